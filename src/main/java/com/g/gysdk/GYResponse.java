/*
 * Carries a result code and message, plus a success flag that the constructor leaves false;
 * success is never derived from the code and changes only through setSuccess.
 */
package com.g.gysdk;

public class GYResponse {
    private int code;
    private String msg;
    private boolean success;

    public GYResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
