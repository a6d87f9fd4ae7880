// Stand-in for the outside runtime-permission library: no request is shown; the listener hears
// a() when the context already holds every permission asked for, else b().
package com.intentfilter.androidpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Collection;

public class PermissionManager {
    private final Context context;

    public interface PermissionRequestListener {
        void a();

        void b();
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
                listener.b();
                return;
            }
        }
        listener.a();
    }
}
