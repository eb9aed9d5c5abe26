// Stand-in: offer-wall SDK device info. Says whether the device can run the SDK and describes it.
package offerwall;

import android.content.Context;
import android.os.Build;

public class SdkInfo {
    private SdkInfo() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static SdkInfo create(Context context) {
        return new SdkInfo();
    }
}
