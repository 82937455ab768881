/*
 * Extends Form with a User reference and a title string, each having only a setter.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class UserTa extends Form {
    public User user;
    public String title;

    public void setUser(User user) { this.user = user; }
    public void setTitle(String title) { this.title = title; }
}
