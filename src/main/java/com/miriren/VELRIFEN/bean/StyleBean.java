package com.miriren.VELRIFEN.bean;

/**
 * One entry of the style list: a palette name and whether it is the selected one.
 */
public class StyleBean {
    private String name;
    /**
     * The adapter sets this so that only one entry in its list is selected at a time.
     */
    private boolean selected;

    public StyleBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
