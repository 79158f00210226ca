/*
 * Holds one list of SystemConfig entries behind a getter and setter; the list is null until
 * setSystemConfigList is called.
 */
package com.garritia.mcollege.bean.config;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemConfigList implements Serializable {
    private ArrayList<SystemConfig> systemConfigList;

    public ArrayList<SystemConfig> getSystemConfigList() {
        return systemConfigList;
    }

    public void setSystemConfigList(ArrayList<SystemConfig> systemConfigList) {
        this.systemConfigList = systemConfigList;
    }
}
