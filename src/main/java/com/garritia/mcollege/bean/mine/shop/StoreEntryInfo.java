/*
 * Holds an isAllow int and a list of StoreEntryConditionInfo entries, each with a plain getter and
 * setter.
 */
package com.garritia.mcollege.bean.mine.shop;

import java.io.Serializable;
import java.util.List;

/**
 * 审核条件
 */
public class StoreEntryInfo implements Serializable {
    private int isAllow;
    /**
     * Null until set; the setter keeps the given list itself, so later changes to that list show
     * here.
     */
    private List<StoreEntryConditionInfo> storeEntryConditionList;

    public int getIsAllow() {
        return isAllow;
    }

    public void setIsAllow(int isAllow) {
        this.isAllow = isAllow;
    }

    public List<StoreEntryConditionInfo> getStoreEntryConditionList() {
        return storeEntryConditionList;
    }

    public void setStoreEntryConditionList(List<StoreEntryConditionInfo> storeEntryConditionList) {
        this.storeEntryConditionList = storeEntryConditionList;
    }
}
