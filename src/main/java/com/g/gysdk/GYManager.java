/*
 * Holds a nested SdkInfo type that declares no members.
 */
package com.g.gysdk;

public class GYManager {
    public static class SdkInfo {
    }
}
