/*
 * One page of account transaction records, held as accountTransactionRecordList, plus the long
 * pageTime that arrives with the page.
 */
package com.garritia.mcollege.bean.setting;

import java.io.Serializable;
import java.util.List;

public class BaseTransferRecordInfo implements Serializable {

    private long pageTime;
    private List<TransferRecordInfo> accountTransactionRecordList;

    public long getPageTime() {
        return pageTime;
    }

    public List<TransferRecordInfo> getAccountTransactionRecordList() {
        return accountTransactionRecordList;
    }
}
