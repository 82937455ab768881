/*
 * Drives DeviceInfo's static readers against Robolectric's device. The Android ID comes from
 * secure settings, and the network reads as connected and mobile. SIM cards are counted by slot
 * state, and CPU ABIs are joined with a comma. Device IDs stay empty until READ_PHONE_STATE is
 * granted and a usable ID is set.
 */
package com.g.gysdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void readsDeviceFactsAndPutsTheDeviceIdsSideBySide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getAndroidId(app));
        assertTrue(DeviceInfo.isNetworkConnected(app));
        // Robolectric's default active network is mobile, so no network shadow is changed here.
        assertEquals(ConnectivityManager.TYPE_MOBILE, DeviceInfo.getActiveNetworkType(app));

        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(0, TelephonyManager.SIM_STATE_READY);
        phone.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // Only slots in SIM_STATE_READY count: one ready and one absent gives 1, and two ready
        // gives 2.
        assertEquals(1, DeviceInfo.getSimCardCount(app));
        phone.setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertEquals(2, DeviceInfo.getSimCardCount(app));

        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI2", "");
        // An empty second ABI still leaves the separating comma: "arm64-v8a" + "," + "".
        assertEquals("arm64-v8a,", DeviceInfo.getCpuAbis());

        // Without READ_PHONE_STATE granted, every level is empty.
        assertEquals("{\"level0\":\"\",\"level1\":\"\",\"level2\":\"\"}", DeviceInfo.getDeviceIdJson(app).toString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setDeviceId("000000000000000");
        // A device ID made only of zeros reads back as empty even with the permission granted.
        assertEquals("", DeviceInfo.getDeviceId(app));
        phone.setDeviceId("356938035643809");
        JSONObject ids = DeviceInfo.getDeviceIdJson(app);
        // With a usable ID, all three levels carry the same value.
        assertEquals("{\"level0\":\"356938035643809\",\"level1\":\"356938035643809\",\"level2\":\"356938035643809\"}", ids.toString());
    }
}
