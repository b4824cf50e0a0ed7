package cn.cmgame.sdk.util;

import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class SdkUtils {
    /**
     * Forwards to CommonUtils.log, so both write at debug level.
     */
    public static void log(String tag, String message) {
        CommonUtils.log(tag, message);
    }

    /**
     * Small screens (under 800 pixels on the long side) take the dialogs smaller.
     */
    public static boolean shouldScaleDown() {
        // Before SdkContext holds a context, nothing is scaled. Example: 480x800 is not scaled;
        // 320x480 is.
        if (SdkContext.getContext() == null) {
            return false;
        }
        DisplayMetrics metrics = SdkContext.getContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) < 800;
    }

    public static boolean isConnected(NetworkInfo.State state) {
        return state == NetworkInfo.State.CONNECTED;
    }
}
