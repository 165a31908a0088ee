/*
 * Read-only pair of text and value strings; nothing in this class sets them, so both start null.
 */
package com.evvinia.tonglianqianbao.list;

/** One text/value row, e.g. an authentication kind and its time. */
public class Item {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
