/*
 * Dialog with no title or body that requests the task list and fills itself from the reply.
 */
package com.app.dialog;

import android.content.Context;

import app.api.ApiLocator;
import popup.BaseDialog;

public class TaskDialog extends BaseDialog {

    public TaskDialog(Context context) {
        super(context, null, null, null);
        ApiLocator.user().fetchTaskList(fill());
    }
}
