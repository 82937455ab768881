/*
 * Serializable base carrying two page flags inherited by every subclass.
 */
package com.app.model.form;

import java.io.Serializable;

public class Form implements Serializable {
    public boolean isOpenNewTask;
    public boolean closeCurrentPage;
}
