/*
 * Returns a new array of five fixed package names on each call.
 */
package com.g.gysdk.device;

public class PackageWhitelist {
    public static String[] getPackageNames() {
        return new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.eg.android.AlipayGphone", "com.taobao.taobao", "com.sina.weibo"};
    }
}
