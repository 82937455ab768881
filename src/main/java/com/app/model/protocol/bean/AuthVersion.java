/*
 * Wraps one boolean flag with an is-style getter named after it.
 */
package com.app.model.protocol.bean;

public class AuthVersion {
    public boolean is_auth_version;

    public boolean isIs_auth_version() { return is_auth_version; }
}
