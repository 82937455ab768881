/*
 * Checks, under Robolectric, how the Oppo push provider turns its configuration into a
 * registration and hands the resulting id, prefixed with "oppo_", to its callbacks. Each test
 * calls loadConfig first and then register, which sets tokenCallback and drains the main looper so
 * posted callbacks run before the assertions. setUp clears the heytap_push preferences so a
 * registration id kept from earlier is not reused. tearDown restores
 * HeytapPushManager.supportPush, a static flag that one test clears.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pushbase.PushConfig;

@RunWith(RobolectricTestRunner.class)
public class OppoPushProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OppoPushProvider provider = new OppoPushProvider();
    private final List<String> tokens = new ArrayList<>();

    @Before
    public void forgetTheIdRegisteredAtStart() {
        // Draining the main looper first lets work queued while the application started run to
        // completion before the clear, so that work cannot write to the preferences afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // commit() writes synchronously, so the clear is finished before the test body runs.
        context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void restoreDevice() {
        // supportPush is static, so without this reset a test that sets it to false would carry
        // over into later tests in the same process.
        HeytapPushManager.supportPush = true;
    }

    private void register() {
        // Both tokenCallback and the register callback append to the same list, so a duplicate
        // delivery would show up as two entries.
        provider.tokenCallback = tokens::add;
        provider.register(context, tokens::add);
        // Registration results are posted to the main looper; idling runs them so tokens is filled
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAndHandsOnThePrefixedId() {
        provider.loadConfig(context, new PushConfig("key", "secret"));
        register();
        String id = HeytapPushManager.getRegisterID();
        assertTrue(id.length() > 0);
        assertEquals(List.of("oppo_" + id), tokens);

        tokens.clear();
        // No idle follows this second register, so the test expects the already known id to be
        // delivered at once, and exactly once.
        provider.register(context, tokens::add);
        assertEquals(List.of("oppo_" + id), tokens);
    }

    @Test
    public void emptyConfigFallsBackToManifestMetaData() {
        // A null key and an empty secret both count as absent, so both values come from the
        // manifest meta-data instead.
        provider.loadConfig(context, new PushConfig(null, ""));
        assertEquals("oppo-push-app-key", provider.appKey);
        assertEquals("oppo-push-app-secret", provider.appSecret);
    }

    @Test
    public void missingSecretWarnsAndRegistersNothing() {
        // With the secret removed from the package meta-data, neither the config nor the manifest
        // supplies one, so registration must not happen and the logged warning must name the
        // missing key.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("com.oppo.push.app_secret");
        provider.loadConfig(context, new PushConfig("key", null));
        register();
        assertEquals(List.of(), tokens);
        assertEquals("", HeytapPushManager.getRegisterID());
        assertTrue(ShadowLog.getLogsForTag("OppoPushProvider").stream()
                .anyMatch(l -> l.msg.contains("com.oppo.push.app_secret")));
    }

    @Test
    public void unsupportedDeviceOrFailedRegistrationDeliversNothing() {
        // With push unsupported, no id is registered.
        HeytapPushManager.supportPush = false;
        provider.loadConfig(context, new PushConfig("key", "secret"));
        register();
        assertEquals("", HeytapPushManager.getRegisterID());

        // A direct onRegister with code -1 checks that a failure code drops the id instead of
        // passing it to the callbacks.
        provider.onRegister(-1, "id");
        assertEquals(List.of(), tokens);
    }
}
