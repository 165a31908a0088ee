/*
 * Holds a main text and a secondary text, both null until set, through plain getters and setters.
 */
package com.evvinia.tonglianqianbao.adapter;

public class StringPair {
    private String text = null;
    private String subText = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

}
