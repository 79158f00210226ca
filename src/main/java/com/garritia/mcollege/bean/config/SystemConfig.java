/*
 * Read-only pair of strings: program names an entry and programValue holds its value as text.
 */
package com.garritia.mcollege.bean.config;

import java.io.Serializable;

public class SystemConfig implements Serializable {

    private String program;
    private String programValue;

    public String getProgram() {
        return program;
    }

    public String getProgramValue() {
        return programValue;
    }
}
