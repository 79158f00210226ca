package com.garritia.mcollege.bean.main;

import java.io.Serializable;

/**
 * One filter tab of the search screen. It travels to its page as JSON in the "classify" argument.
 */
public class FilterViewBean implements Serializable {

    private String name;
    /**
     * Only the first tab is created selected.
     */
    private boolean selected;

    public FilterViewBean() {
    }

    public FilterViewBean(String name) {
        this.name = name;
    }

    public FilterViewBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
