package com.telrelix.PaymentSdkV2.Logic;

import android.os.Environment;

import java.util.ArrayList;

/**
 * Shared constants for the payment SDK: data paths, config file names, numeric payment type ids
 * and a lazily built list of icon resource paths.
 */
public class PaymentConst {
	/**
	 * Where getDataDirectory() returns /data, this yields "/data/data/"; PAYMENT_SMS_DIR reuses
	 * the same path.
	 */
	public final static String PAYMENT_DIR_DATA = Environment
			.getDataDirectory().getAbsolutePath() + "/data/";

	// 短信文件存放目
	public final static String PAYMENT_SMS_DIR = PAYMENT_DIR_DATA;

	public final static String PAYMENT_CFG_FILE = "joy_payment.chg";
	public final static String PAYMENT_CFG_FILE_CM = "joy_payment_cm.chg";
	public final static String PAYMENT_CFG_FILE_CT = "joy_payment_ct.chg";
	public final static String PAYMENT_CFG_FILE_CU = "joy_payment_cu.chg";
	
	public final static String LOGO_CFG_FILE = "joy_logo.chg";
    public final static String MOREGAME_CFG_FILE = "joy_moregame.chg";

	public static final int PAY_RESULT_UNIT = 0;
	public static final int PAY_RESULT_AMOUNT = 1;
	
	/**
	 * The ids run from 1 to 22, then 25; no constant here takes 23 or 24.
	 */
	public static final int PAYMENT_TYPE_FORTUMO = 1; // fortumo
	public static final int PAYMENT_TYPE_PAYPAL = 2; // paypal
	public static final int PAYMENT_TYPE_CHECKOUT = 3; // checkout
	public static final int PAYMENT_TYPE_SMS = 4; // sms
	public static final int PAYMENT_TYPE_YOUMI = 5; // youmi
	public static final int PAYMENT_TYPE_TAPJOY = 6; // tapjoy
	public static final int PAYMENT_TYPE_LETANG = 7; // letang
	public static final int PAYMENT_TYPE_MM = 8; // mm
	public static final int PAYMENT_TYPE_CMG = 9; // cmg
	public static final int PAYMENT_TYPE_CT = 10; // ct
	public static final int PAYMENT_TYPE_QQ = 11; // qq
	public static final int PAYMENT_TYPE_QC = 12; // qc
	public static final int PAYMENT_TYPE_JY = 13;
	public static final int PAYMENT_TYPE_UC = 14; // uc
	public static final int PAYMENT_TYPE_KP = 15;
	public static final int PAYMENT_TYPE_91 = 16; // 91
	public static final int PAYMENT_TYPE_MI = 17; // mi
	public static final int PAYMENT_TYPE_LW = 18;
	public static final int PAYMENT_TYPE_OPPO = 19; // oppo
	public static final int PAYMENT_TYPE_UNICOM = 20; // 联通
	public static final int PAYMENT_TYPE_DX = 21; // telecom 电信
	public static final int PAYMENT_TYPE_NEWCM = 22; //new cmgame
	public static final int PAYMENT_CMG_CU = 25;

	// 支付方式图标资源路径
	public static ArrayList<String> Paymenticon = null;

	/**
	 * The null check makes repeated calls no-ops. Index 0 is a default icon, and indices 1 to 9
	 * follow FORTUMO through CMG in id order. The list has ten entries, so any id of 10 or higher
	 * is past its end.
	 */
	static void init() {
		if (Paymenticon == null) {
			Paymenticon = new ArrayList<String>();
			Paymenticon.add("paymentSdkV2_res/payment_default2.png");
			Paymenticon.add("paymentSdkV2_res/payment_fortumo.png");
			Paymenticon.add("paymentSdkV2_res/payment_paypal.png");
			Paymenticon.add("paymentSdkV2_res/payment_checkout.png");
			Paymenticon.add("paymentSdkV2_res/payment_sms.png");
			Paymenticon.add("paymentSdkV2_res/payment_youmi.png");
			Paymenticon.add("paymentSdkV2_res/payment_tapjoy.png");
			Paymenticon.add("paymentSdkV2_res/payment_letang.png");
			Paymenticon.add("paymentSdkV2_res/payment_mm.png");
			Paymenticon.add("paymentSdkV2_res/payment_cmg.png");
		}
	}
}
