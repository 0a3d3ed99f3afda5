/*
 * A plain holder for one notification's fields, filled and read through setters and getters. Only
 * some fields can be read back. address, image_url, sender_id, sender_type, event_id and isUnread
 * have setters but no getters in this class. isUnread is kept as a String, not a boolean.
 */
package com.solnerex.Models;

/**
 * One notification as the server sends it.
 */
public class NotificationModel {

    /**
     * Every string starts as null. The adapter calls isEmpty on actionStatus, so it must be given
     * a non-null value, such as "", before a row is bound.
     */
    private String id, notification_category, title, message, address, image_url, sender_id, sender_type,
            event_id, unica_redirection_url, isUnread, actionStatus;
    /**
     * Stays 0 when it is never set.
     */
    private int aap_redirect_page_id;
    /**
     * Stays false when it is never set. Accept and Reject are offered only when it is true and
     * actionStatus is empty.
     */
    private boolean need_action;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNotification_category() { return notification_category; }
    public void setNotification_category(String notification_category) { this.notification_category = notification_category; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getAap_redirect_page_id() { return aap_redirect_page_id; }
    public void setAap_redirect_page_id(int aap_redirect_page_id) { this.aap_redirect_page_id = aap_redirect_page_id; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public void setAddress(String address) { this.address = address; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public void setSender_id(String sender_id) { this.sender_id = sender_id; }
    public void setSender_type(String sender_type) { this.sender_type = sender_type; }
    public void setEvent_id(String event_id) { this.event_id = event_id; }
    public String getUnica_redirection_url() { return unica_redirection_url; }
    public void setUnica_redirection_url(String unica_redirection_url) { this.unica_redirection_url = unica_redirection_url; }
    public void setIsUnread(String isUnread) { this.isUnread = isUnread; }
    public boolean isNeed_action() { return need_action; }
    public void setNeed_action(boolean need_action) { this.need_action = need_action; }
    public String getActionStatus() { return actionStatus; }
    public void setActionStatus(String actionStatus) { this.actionStatus = actionStatus; }
}
