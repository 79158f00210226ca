package com.garritia.mcollege.bean.config;

/**
 * A character range [start, end) of a text that is drawn in the highlight colour.
 */
public class SegmentColorsInfo {

    private int start;
    private int end;

    public SegmentColorsInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
