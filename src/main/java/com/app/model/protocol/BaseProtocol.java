/*
 * Common base for server replies, holding the error code, reason and url plus optional tip popup
 * and recharge data that every response type inherits.
 */
package com.app.model.protocol;

import com.app.model.form.Form;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

public class BaseProtocol extends Form {
    public static final int NEED_LOGIN = -100;

    public int error;
    public int error_code;
    public String error_reason;
    public String error_url;
    public TipPopup tip_popup;
    public Recharge recharge;

    public int getError() { return error; }
    public int getError_code() { return error_code; }
    public String getError_reason() { return error_reason; }
    public String getError_url() { return error_url; }
    public TipPopup getTip_popup() { return tip_popup; }
    public Recharge getRecharge() { return recharge; }

    /**
     * isErrorNone and isSuccess test the same field: an error of zero means success.
     */
    public boolean isErrorNone() { return error == 0; }
    public boolean isSuccess() { return error == 0; }
    /**
     * Login is needed only when error_code, not error, equals -100.
     */
    public boolean isNeedLogin() { return error_code == NEED_LOGIN; }
}
