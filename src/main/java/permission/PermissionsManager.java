/*
 * Checks the current activity for the camera and microphone grants. If both are held, the callback
 * runs at once. Otherwise a view-less RequestFragment asks for only the missing ones and maps the
 * system answer onto the callback.
 */
package permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/** Asks Android, on the current screen, for what a video call needs: the camera and the microphone. */
public class PermissionsManager {
    public static final int REQUEST_CODE = 1001;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final PermissionsManager instance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return instance;
    }

    public void requestPermissions(PermissionsCallback callback) {
        // Both the checks and the fragment need a current FragmentActivity.
        FragmentActivity activity = RuntimeData.getInstance().getCurrentActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(REQUEST_CODE);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, which the requestPermissions call on the
        // next line needs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Receives the answer of the system dialog for the screen it was added to. */
    public static class RequestFragment extends Fragment {
        PermissionsCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removes itself before reporting, allowing state loss because the answer can arrive
            // after the activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result, given when the request is interrupted, reports nothing.
            if (callback == null || grantResults.length == 0) {
                return;
            }
            List<PermissionItem> denied = new ArrayList<>();
            boolean forced = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(new PermissionItem(permissions[i]));
                    // The rationale check is false after a denial when the user chose not to be
                    // asked again, so one such denial makes the whole result forced; camera
                    // granted and microphone denied that way gives onForceDenied, not
                    // onPermissionsDenied.
                    forced |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                callback.onPermissionsGranted(requestCode);
            } else if (forced) {
                callback.onForceDenied(requestCode);
            } else {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
