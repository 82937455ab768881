/*
 * Adds nothing to Form; it carries only its two inherited flags.
 */
package com.app.model.form;

public class VideoForm extends Form {
}
