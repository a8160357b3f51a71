package com.evtenex.driver360.internal.notification.model;

/**
 * Content of the foreground service notification the host app asked for; stored as JSON keyed by
 * its id.
 */
public class D360Notification {

    private int id;
    private int drawableId;
    private String contentTitle;
    private String contentText;

    /**
     * Values are kept as given; null title or text is not checked. Reusing an id addresses the
     * same stored entry.
     */
    public D360Notification(int id, int drawableId, String contentTitle, String contentText) {
        this.id = id;
        this.drawableId = drawableId;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
    }

    public int getId() {
        return id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }
}
