/*
 * Form carrying a map of named parameters along with Form's flags.
 */
package com.app.model.form;

import java.util.HashMap;

public class TabbarForm extends Form {
    public HashMap<String, Object> params;

    public void setParams(HashMap<String, Object> params) { this.params = params; }
}
