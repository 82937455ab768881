/*
 * Adds no members of its own; everything it carries comes from Params.
 */
package com.app.model;

import params.Params;

public class WeexCallbackDataB extends Params {
}
