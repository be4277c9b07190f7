/*
 * Reacts to a storage permission request result by showing the same short toast whenever access is
 * incomplete.
 */
package app.display;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lanridor.kboxnewtran.R;

import java.util.List;

/**
 * Callback for permission request result.
 */
public final class PermissionCallback implements OnPermission {
    public final Activity activity;

    public PermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // all is false when only some permissions were granted, so a partial grant still warns.
        if (!all) {
            Toast.makeText(activity, activity.getString(R.string.tipsquanxian),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean all) {
        Toast.makeText(activity, activity.getString(R.string.tipsquanxian),
                Toast.LENGTH_SHORT).show();
        // After the denial toast, the user is sent to the app's permission settings screen.
        XXPermissions.gotoPermissionSettings(activity);
    }
}
