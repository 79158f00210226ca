/*
 * One transaction record: its name, the amount as an accuratePrice string, and a long creation
 * timestamp.
 */
package com.garritia.mcollege.bean.setting;

import java.io.Serializable;

public class TransferRecordInfo implements Serializable {

    private String recordName;
    private String accuratePrice;
    private long created;

    public String getRecordName() {
        return recordName;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public long getCreated() {
        return created;
    }
}
