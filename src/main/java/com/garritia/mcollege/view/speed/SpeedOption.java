package com.garritia.mcollege.view.speed;

/**
 * 倍速/清晰度选项
 * One entry of the full-screen player's right-hand list: its label ("1X", "标清" ...), its value
 * (the playback speed, or the clarity state 0/1/2) and whether it is the chosen one.
 */
public class SpeedOption {

    private String text;
    private float value;
    private boolean selected;

    public SpeedOption(String text, float value, boolean selected) {
        this.text = text;
        this.value = value;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public float getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
