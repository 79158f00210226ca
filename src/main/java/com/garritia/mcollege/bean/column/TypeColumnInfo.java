package com.garritia.mcollege.bean.column;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One row of ColumnAdapter: type 1 wraps a ColumnInfo card, type 2 is the refresh row and carries
 * nothing.
 */
public class TypeColumnInfo implements MultiItemEntity, Serializable {

    /**
     * Returned by getItemType; 0 until setType is called.
     */
    private int type;

    private ColumnInfo columnInfo;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(ColumnInfo columnInfo) {
        this.columnInfo = columnInfo;
    }
}
