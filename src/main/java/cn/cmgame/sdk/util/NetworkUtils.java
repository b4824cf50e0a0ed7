package cn.cmgame.sdk.util;

/**
 * Connectivity under the name the billing code uses; NetworkUtils.NetworkType is Connectivity.NetworkType.
 */
public class NetworkUtils extends Connectivity {
}
