/*
 * Form for a web page: its url, a backUri, and flags for title setting and back checking.
 */
package com.app.model.form;

public class WebForm extends Form {
    public String url;
    public String backUri;
    public boolean allowSetTitle;
    public boolean checkBack;

    public void setUrl(String url) { this.url = url; }
    public void setAllowSetTitle(boolean allowSetTitle) { this.allowSetTitle = allowSetTitle; }
    public void setCheckBack(boolean checkBack) { this.checkBack = checkBack; }
}
