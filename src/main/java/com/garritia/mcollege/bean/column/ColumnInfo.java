/*
 * A column card with a numeric id, title, cover reference and an integer like flag; every field is
 * read-only.
 */
package com.garritia.mcollege.bean.column;

import java.io.Serializable;

public class ColumnInfo implements Serializable {

    private int id;
    private String title;
    private String cover;
    private int isLike;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getIsLike() {
        return isLike;
    }
}
