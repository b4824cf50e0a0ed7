package cn.cmgame.sdk.util;

public class Connectivity {
    /**
     * NetworkUtils inherits this, so NetworkUtils.NetworkType names this same enum.
     */
    public enum NetworkType {
        NONE, WIFI, CMWAP, CMNET
    }
}
