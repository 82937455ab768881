/*
 * Result callback whose default two-argument form drops the status code and forwards only the data
 * to dataCallback(obj).
 */
package com.app.model.net;

public class RequestDataCallback<T> {

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean withCode) {
    }

    public RequestDataCallback(boolean showProgress, boolean cancelable, Object owner) {
    }

    public void dataCallback(T obj) {
    }

    public void dataCallback(int code, T obj) {
        dataCallback(obj);
    }
}
