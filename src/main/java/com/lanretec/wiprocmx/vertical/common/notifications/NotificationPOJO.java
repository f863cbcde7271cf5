/*
 * Holds one notification as plain strings: an id, a title, a message and an expiry date, each
 * stored and returned unchanged.
 */
package com.lanretec.wiprocmx.vertical.common.notifications;

import java.io.Serializable;

public class NotificationPOJO implements Serializable {

    /**
     * The list screen displays title, message and expiry; the id is carried alongside them.
     */
    private String notificationId;
    private String title;
    private String message;
    private String expiryDate;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(final String notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(final String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
