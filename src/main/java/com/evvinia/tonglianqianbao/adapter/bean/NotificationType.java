/*
 * Describes one message-centre row as an immutable value. Its title, text, icon resource id,
 * category number and new-messages flag are all set in the constructor.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

/**
 * One row of the message centre: a category of messages and whether it has new ones.
 */
public class NotificationType {
    private String title;
    private String desc;
    private int iconRes;
    private int type;
    private boolean hasNew;

    public NotificationType(String title, String desc, int iconRes, int type, boolean hasNew) {
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
        this.type = type;
        this.hasNew = hasNew;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }

    /**
     * The flag is fixed at construction, so a row must be rebuilt to show that its new messages
     * were read.
     */
    public boolean hasNew() {
        return hasNew;
    }
}
