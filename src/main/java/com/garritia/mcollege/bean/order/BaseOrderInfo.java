/*
 * One page of OrderInfo rows from the order list, together with the long pageTime returned with
 * it.
 */
package com.garritia.mcollege.bean.order;

import java.io.Serializable;
import java.util.List;

public class BaseOrderInfo implements Serializable {

    private long pageTime;
    private List<OrderInfo> orderList;

    public long getPageTime() {
        return pageTime;
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }
}
