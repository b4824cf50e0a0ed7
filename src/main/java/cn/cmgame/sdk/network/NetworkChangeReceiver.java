package cn.cmgame.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.cmgame.sdk.util.SdkContext;

/**
 * While enabled, tells the SDK's handler (message 1001) that connectivity changed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Starts false, so broadcasts are ignored until setEnabled(true).
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = SdkContext.getHandler();
        // Dropped while disabled or while the SDK has no handler.
        if (enabled && handler != null) {
            handler.sendEmptyMessage(1001);
        }
    }
}
