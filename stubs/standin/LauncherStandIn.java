/*
 * Stand-in for the launcher's member service (com.android.launcher /
 * com.tortafen.aidl.service.LauncherEngineService, interface LauncherCommonAidl), a sign-in
 * service of the device that is not rebuilt. It is ready, and checks a member password against
 * the member's password on file: there is none, so it refuses every password. The start registers
 * it for binding as the device would.
 */
package standin;

import android.content.ComponentName;

import com.tortafen.service.LauncherCommonAidl;

public class LauncherStandIn extends LauncherCommonAidl.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.launcher", "com.tortafen.aidl.service.LauncherEngineService");

    /** The signed-in member's password: none, as nobody signs in here. */
    public static String memberPassword;

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean launch(String password) {
        return memberPassword != null && memberPassword.equals(password);
    }
}
