// Stand-in for the outside runtime-permission library: no request is shown; the listener hears
// granted when the context already holds every permission asked for, else denied.
package com.intentfilter.androidpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Collection;

public class PermissionManager {
    private final Context context;

    public interface PermissionRequestListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public void checkPermissions(Collection<String> permissions, PermissionRequestListener listener) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }
}
