package cn.cmgame.sdk.network;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.cmgame.sdk.util.CommonUtils;

/**
 * Switches the preferred APN to cmwap and back, where the device lets the app write APN settings.
 */
public class ApnManager {
    private static final String TAG = "ApnManager";
    private static final Uri APNS = Uri.parse("content://telephony/carriers");
    private static final Uri PREFERRED = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * The preferred APN's id before the switch; null when there is nothing to restore.
     */
    private static String previousId;

    private static String queryId(ContentResolver resolver, Uri uri, String selection, String[] args) {
        Cursor cursor = resolver.query(uri, new String[] { "_id" }, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row counts; no row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void prefer(ContentResolver resolver, String id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        resolver.update(PREFERRED, values, null, null);
    }

    public static synchronized void switchApn(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String cmwap = queryId(resolver, APNS, "apn = ?", new String[] { "cmwap" });
            if (cmwap == null) {
                CommonUtils.log(TAG, "No cmwap APN on this device");
                return;
            }
            String current = queryId(resolver, PREFERRED, null, null);
            // Already on cmwap: previousId keeps its value, so a repeated switch does not
            // overwrite the id to restore.
            if (!cmwap.equals(current)) {
                // May be null when no APN is preferred; restore then does nothing.
                previousId = current;
                prefer(resolver, cmwap);
            }
        } catch (Exception e) {
            CommonUtils.log(TAG, "Cannot switch APN: " + e);
        }
    }

    public static synchronized void restoreApn(Context context) {
        if (previousId == null || context == null) {
            return;
        }
        try {
            prefer(context.getContentResolver(), previousId);
            // Cleared only after the update succeeds, so a failed restore can be tried again.
            previousId = null;
        } catch (Exception e) {
            CommonUtils.log(TAG, "Cannot restore APN: " + e);
        }
    }
}
