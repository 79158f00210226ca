/*
 * Category node that can nest: childList and mainTagInfos each hold further MainTagInfo nodes, so
 * a tree of any depth fits. Unlike most beans here, nearly every field has a setter, so a node can
 * be filled by parsing and then edited, or built entirely on the client.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;
import java.util.List;

/**
 * A course category node: a home tab, a search filter or a second-level tab.
 * keyWord, liveStatus, haveChild, navigation and select are set on the client only.
 */
public class MainTagInfo implements Serializable {

    private int id;
    private String name;
    /**
     * Nested nodes of the same type. They are kept apart from mainTagInfos, and neither list has a
     * setter.
     */
    private List<MainTagInfo> childList;
    private List<MainTagInfo> mainTagInfos;
    private String keyWord;
    private int showType;
    /**
     * Held as text rather than as a number.
     */
    private String liveStatus;
    private boolean haveChild;
    private boolean navigation;
    /**
     * Starts false; setSelect changes it on this node only and leaves nested nodes as they are.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MainTagInfo> getChildList() {
        return childList;
    }

    public List<MainTagInfo> getMainTagInfos() {
        return mainTagInfos;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public boolean isHaveChild() {
        return haveChild;
    }

    public void setHaveChild(boolean haveChild) {
        this.haveChild = haveChild;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
