// Stand-in for XXPermissions (the old API the app calls; not served by any registry): a small replacement on the platform request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some were granted; all says whether every one was. */
    void hasPermission(List<String> granted, boolean all);

    /** Some were denied; never says whether the user chose never to be asked again. */
    void noPermission(List<String> denied, boolean never);
}
