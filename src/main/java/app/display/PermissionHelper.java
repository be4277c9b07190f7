/*
 * Asks for external storage read and write access through XXPermissions and hands the result to a
 * PermissionCallback for the same activity.
 */
package app.display;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.lanridor.kboxnewtran.R;

/**
 * Utility for requesting storage-related permissions.
 */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    public final void requestStoragePermission(Activity activity) {
        try {
            XXPermissions.with(activity)
                    .constantRequest()
                    .permission(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                    )
                    .request(new PermissionCallback(activity));
        } catch (Exception e) {
            // Any exception raised while building or sending the request is reported with the same
            // toast as a refusal, instead of propagating.
            Toast.makeText(activity, activity.getString(R.string.tipsquanxian), Toast.LENGTH_SHORT).show();
        }
    }
}
