/*
 * Carries one notification. It is either read from a push payload through the JsonParams
 * constructor, or filled field by field through the no-argument constructor and the setters, as
 * when a stored row is loaded. The push path always marks the item new. The setter path leaves
 * status at 0 and both types at -1 until they are set. Every field except alert can be changed
 * after construction.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * One stored message. The fields follow the columns of the notification table, and a push carries
 * them under the same keys (id, ms, alert, mt, dt, mc, url, jc, jsc, ts).
 */
public class NotificationItem {
    private String id;
    /** ms: the text */
    private String content;
    /**
     * alert has only a getter. The push constructor fixes it, and it stays null on the no-argument
     * path.
     */
    private String alert;
    /** mt: the category, 1 to 6 */
    private int msgType = -1;
    /** dt: what the message shows: 1 text, 2 image, 3 and 4 both */
    private int contentType = -1;
    private String merchantName;
    /** url: the image */
    private String url;
    /** jc / jsc: the function and sub-function that a tap opens */
    private String jumpCode;
    private String jumpScreenCode;
    private String timestamp;
    /** 1 new, 2 read */
    private int status;

    /**
     * Leaves msgType and contentType at -1 and status at 0, so a caller building from a row must
     * set each of them.
     */
    public NotificationItem() {
    }

    /** A pushed message is new; a push without mt or dt keeps -1 there, which the store refuses. */
    public NotificationItem(JsonParams j) {
        id = j.optString("id");
        content = j.optString("ms");
        alert = j.optString("alert");
        // mt and dt are read as longs and cast to int. The -1 default marks a value that was
        // missing from the push.
        msgType = (int) j.getLong("mt", -1);
        contentType = (int) j.getLong("dt", -1);
        merchantName = j.optString("mc");
        url = j.optString("url");
        jumpCode = j.optString("jc");
        jumpScreenCode = j.optString("jsc");
        // ts stays the raw string; nothing here parses it or orders items by it.
        timestamp = j.optString("ts");
        // Every pushed item starts as new (1), whatever the payload carries.
        status = 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlert() {
        return alert;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpCode() {
        return jumpCode;
    }

    public void setJumpCode(String jumpCode) {
        this.jumpCode = jumpCode;
    }

    public String getJumpScreenCode() {
        return jumpScreenCode;
    }

    public void setJumpScreenCode(String jumpScreenCode) {
        this.jumpScreenCode = jumpScreenCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
