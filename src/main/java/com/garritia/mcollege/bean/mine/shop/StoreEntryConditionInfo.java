/*
 * Holds a prompt and a separate highlightPrompt, both read-only strings with no formatting applied
 * here.
 */
package com.garritia.mcollege.bean.mine.shop;

import java.io.Serializable;

public class StoreEntryConditionInfo implements Serializable {

    private String prompt;
    private String highlightPrompt;

    public String getPrompt() {
        return prompt;
    }

    public String getHighlightPrompt() {
        return highlightPrompt;
    }
}
