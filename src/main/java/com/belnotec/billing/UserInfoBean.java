package com.belnotec.billing;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.cmgame.billing.util.Const;

/**
 * 用户信息。toString 给出计费日志读取的九段信息，以 #UNI_PAY# 分隔：游戏 id、key、IMSI、厂商、机型、系统版本、
 * User-Agent、SDK 类型、SDK 版本
 */
public class UserInfoBean {
	private static final String SEPARATOR = "#UNI_PAY#";
	/**
	 * Empty until setIMSI, so the third field is "" rather than "null".
	 */
	private String imsi = "";
	private String sdkType;
	private String sdkVer;

	public UserInfoBean(Context context, String sdkType, String sdkVer) {
		this.sdkType = sdkType;
		this.sdkVer = sdkVer;
	}

	public void setIMSI(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public String toString() {
		// Field order is what the log reader expects. A value containing #UNI_PAY# would shift
		// every later field.
		return TextUtils.join(SEPARATOR, new String[] { Const.gameId, Const.gameKey, imsi, Build.MANUFACTURER,
				Build.MODEL, Build.VERSION.RELEASE, System.getProperty("http.agent", ""), sdkType, sdkVer });
	}
}
