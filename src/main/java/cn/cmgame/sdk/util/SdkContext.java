/*
 * Holds the SDK's runtime state. Static fields shared by every instance hold the network flags and
 * type, the display density, the app Context and a Handler. Each instance holds its activity,
 * screen size, network receiver and connected flag. initialize clears the connected flag and
 * measures the screen from the activity, which also sets the density. checkNetwork asks
 * ConnectivityManager for the connection state, trying Wi-Fi before mobile, and records the result
 * in both the static and instance state. updateScreenMetrics needs a non-null activity, from the
 * Activity constructor or setActivity.
 */
package cn.cmgame.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.cmgame.sdk.network.NetworkChangeReceiver;

public class SdkContext {
    protected static Connectivity.NetworkType networkType;
    protected static float density;
    protected static boolean wifi = false;
    protected static boolean cmwap = false;
    protected static Context appContext;
    protected static Handler handler;
    private int screenWidth;
    private int screenHeight;
    protected NetworkChangeReceiver networkReceiver;
    protected Activity activity;
    protected boolean connected = false;

    static {
        // Density stays 1.0 until updateScreenMetrics or setDensity changes it.
        density = 1.0F;
    }

    public SdkContext(Activity act) {
        this.activity = act;
        // Every new instance overwrites the static application Context seen by all code.
        appContext = act.getApplicationContext();
    }

    public SdkContext(Context context) {
        appContext = context;
    }

    public static void setDensity(float value) {
        density = value;
    }

    public static void setNetworkType(Connectivity.NetworkType type) {
        networkType = type;
    }

    public static void setHandler(Handler value) {
        handler = value;
    }

    public static boolean isWifi() {
        return wifi;
    }

    public static boolean isCmwap() {
        return cmwap;
    }

    public static Connectivity.NetworkType getNetworkType() {
        return networkType;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static float getDensity() {
        return density;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setWifi(boolean value) {
        wifi = value;
    }

    public static void setCmwap(boolean value) {
        cmwap = value;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public void setNetworkReceiver(NetworkChangeReceiver receiver) {
        this.networkReceiver = receiver;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();

        // This throws NullPointerException if the instance was built from a plain Context and
        // setActivity was never called.
        WindowManager windowManager = this.activity.getWindowManager();

        Display display = windowManager.getDefaultDisplay();

        display.getMetrics(metrics);

        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();

        SdkUtils.log("GameBillling", "Screen_Size=" + this.screenWidth + "_" + this.screenHeight);
        // Density is measured against 240 dpi. For example, 320 dpi gives about 1.33, 240 gives
        // 1.0 and 160 gives about 0.67.
        float f = metrics.densityDpi / 240.0F;
        if (f > 1.0F) {
            // Only above 240 dpi is the stored height reduced by 50 pixels. For example, 1280
            // becomes 1230.
            this.screenHeight -= 50;
        }
        if ((SdkUtils.shouldScaleDown()) && (240 == metrics.densityDpi)) {
            // At exactly 240 dpi f is 1.0, and when shouldScaleDown is true it becomes 0.7.
            f = (float) (f * 0.7D);
        }
        setDensity(f);
    }

    /**
     * Returns false when there is no Context. If this instance is already marked connected, it
     * returns true without asking the system again, so the static flags keep their earlier values.
     */
    public synchronized boolean checkNetwork() {
        boolean ret = true;

        if (appContext == null) {
            ret = false;
        } else if (isConnected())
            ret = true;
        else {
            // The type and both flags are reset before probing, so a probe that finds nothing
            // leaves type NONE and both flags false.
            SdkContext.setNetworkType(Connectivity.NetworkType.NONE);

            Connectivity.NetworkType netWorkType = Connectivity.NetworkType.NONE;

            cmwap = false;
            wifi = false;

            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;

            if (SdkUtils.isConnected(state)) {
                SdkUtils.log("Network", "Network=Wi-Fi");
                netWorkType = Connectivity.NetworkType.WIFI;
                wifi = true;
                SdkContext.setNetworkType(netWorkType);
                setConnected(true);
                ret = true;
            } else {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                state = mobileInfo != null ? mobileInfo.getState() : null;

                if (SdkUtils.isConnected(state)) {
                    // A mobile link counts as cmwap only when its extra info is exactly "cmwap",
                    // matched case-sensitively. Any other connected mobile link is recorded as
                    // CMNET.
                    if ((mobileInfo != null) && ("cmwap".equals(mobileInfo.getExtraInfo()))) {
                        cmwap = true;
                        netWorkType = Connectivity.NetworkType.CMWAP;
                        SdkUtils.log("Network", "Network=CMWAP");
                    } else {
                        cmwap = false;
                        netWorkType = Connectivity.NetworkType.CMNET;
                        SdkUtils.log("Network", "Network=CMNET");
                    }
                    SdkContext.setNetworkType(netWorkType);

                    setConnected(true);
                    ret = true;
                } else {
                    // Neither Wi-Fi nor mobile is connected, so the type stays NONE from the reset
                    // above.
                    setConnected(false);
                    ret = false;
                }
            }
        }
        return ret;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public NetworkChangeReceiver getNetworkReceiver() {
        return this.networkReceiver;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void initialize() {
        // Clearing the flag makes the next checkNetwork call probe the system again instead of
        // returning early.
        setConnected(false);

        updateScreenMetrics();
    }

    public void setConnected(boolean value) {
        this.connected = value;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }
}
