package cn.cmgame.sdk.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import cn.cmgame.sdk.util.CommonUtils;

/**
 * Sends the SDK's billing SMS and reports whether each went out.
 */
public class SmsHelper {
    private static final String TAG = "SmsHelper";
    private static final String ACTION_SENT = "cn.cmgame.sdk.sms.SENT";
    private static Context context;
    private static int sequence;

    public interface SendCallback {
        void onSent(boolean sent);
    }

    /**
     * Must run before send, which uses this field. Only the application context is kept, so the
     * static field does not hold the activity.
     */
    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static void send(String number, String text, final SendCallback callback) {
        // Each send gets its own action, so each receiver hears only its own message's result.
        String action = ACTION_SENT + (++sequence);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context received, Intent intent) {
                // Unregister first: each receiver serves a single result.
                received.unregisterReceiver(this);
                callback.onSent(getResultCode() == Activity.RESULT_OK);
            }
        };
        // Registered before sending, so a result that arrives at once is not missed.
        context.registerReceiver(receiver, new IntentFilter(action));
        try {
            PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(action), 0);
            SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
        } catch (Exception e) {
            CommonUtils.log(TAG, "Cannot send SMS: " + e);
            // No broadcast will come after a failure, so the receiver is dropped here and the
            // callback still gets exactly one answer.
            context.unregisterReceiver(receiver);
            callback.onSent(false);
        }
    }
}
