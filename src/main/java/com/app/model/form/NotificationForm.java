/*
 * Form carrying a notification's numeric id, push id, title, text and client_url, filled through
 * the setters; the page flags come from Form.
 */
package com.app.model.form;

public class NotificationForm extends Form {
    public int id;
    public String pushId;
    public String title;
    public String content;
    public String client_url;

    public void setId(int id) { this.id = id; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
