/*
 * Stand-in for the device service of the outside app com.tortafen.autoking (its service
 * com.tortafen.aidl.service.AutokingCommonService), which is not part of this app and is not
 * rebuilt. It answers getDeviceId() with this device's own id, its ANDROID_ID, and makes up no id
 * of its own. The start registers it for binding under that app's component, as the device would.
 */
package standin;

import android.content.Context;
import android.provider.Settings;

import com.tortafen.service.AutokingCommonAidl;

public class DeviceServiceStandIn extends AutokingCommonAidl.Stub {
    private final Context context;

    public DeviceServiceStandIn(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
