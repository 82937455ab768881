/*
 * Checks RuntimeData's URL building and the values it keeps in shared preferences. setUp installs
 * a new instance as the singleton with xCode c1 and channel store, which show up as code and fr in
 * URLs built with the extra flag. The login test simulates a restart by installing a fresh
 * instance and reading back the sid, the user id and the theme version.
 */
package com.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.WeexUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeDataTest {
    private RuntimeData data;

    @Before
    public void setUp() {
        AppConfig config = new AppConfig();
        config.xCode = "c1";
        config.channel = "store";
        data = new RuntimeData();
        RuntimeData.setInstance(data);
        data.init(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void urlsJoinTheServerSettingAndTheKey() {
        assertEquals(RuntimeEnvironment.getApplication().getString(com.bravatro.assemble.R.string.server_url), data.getCurrentServerUrl());
        // Relative keys are joined to the server URL with or without a leading slash, and absolute
        // URLs pass through unchanged. The true flag appends code, fr and pf.
        data.setCurrentServerUrl("http://backend.test");
        assertEquals("http://backend.test/api/users/report", data.getURL("/api/users/report"));
        assertEquals("http://backend.test/m/products/diamond", data.getURL("m/products/diamond"));
        assertEquals("https://other.test/x", data.getURL("https://other.test/x"));
        assertEquals("http://backend.test/m/a?code=c1&fr=store&pf=android", data.getURL("m/a", true));

        // NUtil.get adds lang and the URL-encoded sid to URLs on the current server only; the
        // space in "s 1" becomes +.
        data.setSid("s 1");
        assertEquals("http://backend.test/m/a?x=1&lang=" + data.commonFields.get("lang") + "&sid=s+1", NUtil.get("http://backend.test/m/a?x=1"));
        assertEquals("https://other.test/x", NUtil.get("https://other.test/x"));
        assertTrue(WeexUtil.hasDomainName("browser://www.example.com/a"));
        assertFalse(WeexUtil.hasDomainName("url://m/products/diamond"));
    }

    @Test
    public void loginStateIsKeptInSharedPreferences() {
        SPManager.getInstance().putInt("videonumber", 3);
        assertEquals(3, SPManager.getInstance().getInt("videonumber", 0));
        assertEquals("none", SPManager.getInstance().getString("missing", "none"));
        // The theme version reads "0" before any has been set.
        assertEquals("0", data.getThemeVersion());
        data.setThemeVersion("7");

        data.setSid("sid-1");
        data.setUserId("42");
        // A fresh instance with an empty config stands in for a restart: everything asserted after
        // this comes from shared preferences.
        RuntimeData restarted = new RuntimeData();
        RuntimeData.setInstance(restarted);
        restarted.init(RuntimeEnvironment.getApplication(), new AppConfig());
        restarted.initUserInfo();
        assertEquals("sid-1", restarted.getSid());
        assertTrue(restarted.getLoginStatus());
        assertEquals(42, restarted.getUser().getId());
        assertEquals("7", restarted.getThemeVersion());

        // Once login status is set to false, initUserInfo must not turn it back on.
        restarted.setLoginStatus(false);
        restarted.initUserInfo();
        assertFalse(restarted.getLoginStatus());
    }
}
