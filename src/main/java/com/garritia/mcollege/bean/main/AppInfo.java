/*
 * Describes an app release with three read-only strings: a version, its description text and a
 * filePath.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private String version;
    private String description;
    private String filePath;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }
}
