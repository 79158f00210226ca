package com.garritia.mcollege.bean.order;

import java.io.Serializable;

/**
 * An order row of the order list, or an order request handed over by a web page (toWxpay). The
 * creation time is in Unix seconds; amount is in fen.
 */
public class OrderInfo implements Serializable {

    private String orderName;
    private String accuratePrice;
    private long created;
    private int amount;
    private int orderType;
    private Integer orderTypeId;
    private Integer storeAuthorId;
    private Integer lashShareAuthorId;

    public String getOrderName() {
        return orderName;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public long getCreated() {
        return created;
    }

    public int getAmount() {
        return amount;
    }

    public int getOrderType() {
        return orderType;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }

    public Integer getStoreAuthorId() {
        return storeAuthorId;
    }

    public Integer getLashShareAuthorId() {
        return lashShareAuthorId;
    }
}
