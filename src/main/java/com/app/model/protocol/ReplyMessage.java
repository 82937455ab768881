/*
 * Empty subclass of Form, adding nothing beyond what Form defines.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

public class ReplyMessage extends Form {
}
