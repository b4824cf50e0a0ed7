package cn.cmgame.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String GAME_HALL_PACKAGE = "cn.cmgame.gamehall";
    private static final String GAME_HALL_ASSET = "GameHall/GH.apk";

    /**
     * Replaces {0}, {1}, ... in the pattern by the given values.
     */
    public static String format(String pattern, String[] values) {
        // Example: format("{0}-{1}", {"a", null}) gives "a-". Each placeholder is replaced
        // wherever it occurs.
        String result = pattern;
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", values[i] == null ? "" : values[i]);
        }
        return result;
    }

    /**
     * Like format; with encode, each value is URL-encoded first, so that no value can break the
     * record's separators. A missing value is empty.
     */
    public static String formatFields(String pattern, boolean encode, String[] values) throws Exception {
        String[] fields = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Null becomes "" before encoding. URLEncoder writes a space as "+", so "a b&c"
            // becomes "a+b%26c".
            fields[i] = values[i] == null ? "" : encode ? URLEncoder.encode(values[i], "UTF-8") : values[i];
        }
        return format(pattern, fields);
    }

    /**
     * The asset's text in UTF-8, or null when there is no such asset.
     */
    public static String readAsset(Context context, String name) {
        try {
            // readStream closes the asset stream. A missing asset throws here and so yields null.
            return new String(readStream(context.getAssets().open(name)), "UTF-8");
        } catch (Exception e) {
            log(TAG, "Cannot read asset " + name + ": " + e);
            return null;
        }
    }

    /**
     * Reads to the end and always closes in, even when copying fails. The caller's stream is
     * consumed.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at the end. With a 4096-byte buffer it never returns 0, so the loop
        // stops only at end of stream.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The object registered for the document's top element, or null when it cannot be parsed.
     */
    public static Object parseXml(byte[] data) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            // Any failure while parsing yields null rather than an exception.
            return new XmlObjectParser(parser).parseDocument();
        } catch (Exception e) {
            log(TAG, "Cannot parse XML: " + e);
            return null;
        }
    }

    public static boolean isDialogSuppressed() {
        return false;
    }

    public static void showToast(final Context context, final int resId) {
        if (context == null || resId == 0) {
            return;
        }
        // Posted to the main looper so that callers on background threads can show a toast. A null
        // context or resource 0 shows nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A short id of this device for the given game: the hash of the game id and the serial number.
     */
    public static String deriveId(String gameId) {
        // The result is the hex form of a 32-bit hash, up to eight digits. Negative hashes give
        // all eight, e.g. -1 gives "ffffffff".
        return Integer.toHexString((gameId + getSerialNumber()).hashCode());
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, or no info for that type, counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether Wi-Fi and the mobile network are both connected.
     */
    public static boolean hasMultipleNetworks(Context context) {
        // A null context gives false before any lookup.
        return context != null && isConnected(context, ConnectivityManager.TYPE_WIFI)
                && isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * The game hall's launch intent, or null when it is not installed.
     */
    public static Intent getGameHallIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(GAME_HALL_PACKAGE);
    }

    public static Intent getInstallIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a caller that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Copies the game hall's package from the assets to GameHall/GH.apk on external storage;
     * false when the app ships none or it cannot be written.
     */
    public static boolean prepareGameHallApk(Context context) {
        try {
            InputStream in = context.getAssets().open(GAME_HALL_ASSET);
            // The same relative path is used in the assets and on external storage.
            File file = new File(Environment.getExternalStorageDirectory(), GAME_HALL_ASSET);
            // Creates the GameHall folder first; otherwise FileOutputStream fails when it does not
            // exist.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            log(TAG, "No game hall package: " + e);
            return false;
        }
    }
}
