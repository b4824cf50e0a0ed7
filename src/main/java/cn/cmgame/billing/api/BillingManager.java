/*
 * Sets up and runs an in-game billing layer around one shared instance, which initializeApp
 * creates and must run before the other entry points. It decrypts and parses XML assets into
 * charge, consume-code, extended config and package objects, and keeps counters and order flags
 * encrypted in the "game_data" SharedPreferences. Dialogs are posted to a static Handler, whose
 * message codes connect the startup check, the periodic order-status timer and the billing flow.
 * The order status is asked for over the CMWAP network with up to three retries, and encrypted log
 * records are POSTed over HTTP. releaseResources tears the shared state down, and after that most
 * static methods return early or throw.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.cmgame.billing.auth.AuthInfo;
import cn.cmgame.billing.auth.AuthRequest;
import cn.cmgame.billing.data.LogData;
import cn.cmgame.billing.data.PackageConfig;
import cn.cmgame.billing.data.StatData;
import cn.cmgame.billing.model.BillingConfig;
import cn.cmgame.billing.model.ChargeInfo;
import cn.cmgame.billing.model.ChargeItem;
import cn.cmgame.billing.model.ChargePackage;
import cn.cmgame.billing.model.ConsumeCodeInfo;
import cn.cmgame.billing.ui.BillingDialog;
import cn.cmgame.billing.util.Const;
import cn.cmgame.sdk.network.ApnManager;
import cn.cmgame.sdk.network.HttpRequest;
import cn.cmgame.sdk.network.NetworkChangeReceiver;
import cn.cmgame.sdk.parser.SimCardInfo;
import cn.cmgame.sdk.parser.XmlRegistry;
import cn.cmgame.sdk.sms.SmsHelper;
import cn.cmgame.sdk.util.CommonUtils;
import cn.cmgame.sdk.util.DesCipher;
import cn.cmgame.sdk.util.DesUtils;
import cn.cmgame.sdk.util.NetworkUtils;
import cn.cmgame.sdk.util.ResourceUtils;
import cn.cmgame.sdk.util.SdkContext;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends SdkContext, which supplies the activity, context, appContext, handler and
 * networkReceiver used here but not declared. Each initializeApp call replaces the static instance
 * with a new one.
 */
public class BillingManager extends SdkContext {
	/**
	 * Set by initializeApp and cleared by releaseResources. Nearly every static method checks it
	 * for null before doing anything.
	 */
	private static BillingManager instance;
	/**
	 * Shared by all dialogs. doBilling replaces it only when given a non-null callback, so a Unity
	 * call keeps whatever callback was set last.
	 */
	private static GameInterface.BillingCallback billingCallback;
	private static boolean musicEnabled;
	/**
	 * Each result can be read once: getBillingResult removes the entry it returns. Keys come from
	 * ChargeInfo.resolveKey, or from signatureKeyName when that gives an empty key.
	 */
	private Map<String, String> billingResults = new HashMap<String, String>();
	private ConsumeCodeInfo consumeInfo;
	private ChargeInfo chargeInfo;
	private List<ChargeItem> chargeItems;
	private List<ChargePackage> packageList;
	/**
	 * Holds the last attempt time in milliseconds for each code. checkOperationRateLimit uses it
	 * to apply its 30-second window.
	 */
	private Map<String, Long> checkTimes = new HashMap<String, Long>();
	/**
	 * True once onRoResult has saved an answer, or when sendBillingMessage started without
	 * billing. The handler and the order timer both read it so they stop checking again.
	 */
	private boolean checkingOrder;
	/**
	 * Shared by fetchOrderRelation and submitStatistics and capped at 3. onRoResult resets it to
	 * 0, so the statistics request gets its own three tries.
	 */
	private int retryCount = 0;
	/**
	 * Counts ticks of the order timer that had network but no answer yet. The timer is cancelled
	 * on the tick where it equals 4.
	 */
	private int checkCount = 0;
	private AuthInfo authInfo;
	private BillingConfig config;
	/**
	 * Set by startBilling and cleared by the 1002 callbacks. While it is true, canBill skips its
	 * package order check.
	 */
	private boolean orderPending = false;
	/**
	 * reportBillingLog sends nothing while this is true.
	 */
	private boolean billingBusy;
	private Activity activity2;
	private GameInterface.GameExitCallback exitCallback;
	private String externalParam;
	/**
	 * Passed as the key name to AuthInfo. It is also the fallback key in billingResults when
	 * resolveKey returns an empty string.
	 */
	private static final String signatureKeyName = "Signature-OF-Key";
	private static final String signatureSecretName = "Signature-OF-Secret";
	/**
	 * The last three characters of the first charge item's billing code, as set by
	 * verifyChargeCode.
	 */
	private String orderCode;
	/**
	 * sendUnityMessage sends only when both this and unityMethod are non-empty.
	 */
	private String unityGameObject;
	private String unityMethod;
	/**
	 * Cached by resolvePackage after the first lookup, so later id lookups don't scan packageList
	 * again.
	 */
	private ChargePackage currentPackage;
	/**
	 * One timer slot is shared by scheduleBillingTimer and startOrderTimer. Each schedules only
	 * when the slot is null, so at most one of their tasks is started here.
	 */
	private Timer timer;
	/**
	 * Each value is handed out once: popExtraParam removes it, and releaseResources clears them
	 * all.
	 */
	private Map<String, String> externalParams = new HashMap<String, String>();

	public static final BillingManager getInstance() {
		return instance;
	}

	/**
	 * Message codes: -1 shows the startup dialog after a failed network check, and 1001 forces
	 * that dialog after the timer found no network. 1002 opens billing with orderCode and exits
	 * the app on cancel or failure. Any other code sends the billing log and, when billing is
	 * wanted, moves toward the order check. The no-argument Handler binds to the Looper of the
	 * thread that loads this class.
	 */
	private static Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			// Messages -1 and 0 carry the activity in obj. Messages 1001 and 1002 go out through
			// sendEmptyMessage, so obj is null and the instance's activity is used. Without either
			// of them the message is dropped.
			Activity activity = (Activity) message.obj;
			if (activity == null) {
				if (BillingManager.getInstance() != null
						&& BillingManager.getInstance().activity != null) {
					activity = BillingManager.getInstance().activity;
				} else {
					return;
				}
			}
			// arg1 is 1 when billing is wanted. Passing it as the billing flag makes the dialog
			// show even when CommonUtils suppresses dialogs.
			if (message.what == -1) {
				showBillingDialog(activity, message.arg1 == 1 ? true : false);
			} else if (message.what == 1001) {// 网络改变了
				showBillingDialog(activity, true);
			} else if (message.what == 1002) {
				// With withoutDeal true, doBilling uses dialog mode 0. With testBilling false,
				// canBill runs its activation and order checks, and orderPending, set by
				// startBilling, makes it skip the package order check.
				startBilling(activity, true, false, getInstance().getOrderCode(),
						new GameInterface.BillingCallback() {

							@Override
							public void onUserOperCancel(String result) {
								getInstance().setOrderPending(false);
								if (getInstance().getExitCallback() != null) {
									getInstance().getExitCallback().onConfirmExit();
									exitApp();
								} else {
									quitApp(true);
								}
							}

							@Override
							public void onBillingSuccess(String result) {
								getInstance().setOrderPending(false);
							}

							@Override
							public void onBillingFail(String result) {
								// A failed payment ends the app in the same way as a cancel.
								onUserOperCancel(result);
							}

						});
			} else {
				// 检查网络
				// 完成解析之后，先发送日志
				getInstance().reportBillingLog(getInstance().externalParam,
						true, null);
				// Goes on only when billing was wanted, no "RO_YES" flag is saved and no answer
				// has been recorded. CMWAP queries right away. On Wi-Fi the code only turns Wi-Fi
				// off and doesn't query. Any other network type switches the APN through
				// ApnManager.
				if (message.arg1 != 0
						&& (!isActivated(getInstance().getOrderCode()))
						&& !isOrdered()
						&& !getInstance().isCheckingOrder()) {
					NetworkUtils.NetworkType networkType = getNetworkType();
					if (networkType == NetworkUtils.NetworkType.CMWAP) {
						// 需要验证服务状态
						getInstance().fetchOrderRelation();
					} else if (NetworkUtils.NetworkType.WIFI == networkType) {
						WifiManager manager = (WifiManager) BillingManager
								.getContext().getSystemService(Context.WIFI_SERVICE);
						if (manager.isWifiEnabled()) {
							manager.setWifiEnabled(false);
						}
					} else {
						System.out.println("change apn");
						ApnManager.switchApn(BillingManager.getContext());
					}
				}
			}
		};
	};

	/**
	 * Only passes the activity to SdkContext. initializeApp is the path that also publishes the
	 * instance and loads the configuration.
	 */
	public BillingManager(Activity activity) {
		super(activity);
	}

	/**
	 * Appends size independent decimal digits, each 0 to 9. For example, size 6 can give "402917".
	 * sendLog adds six of them to its request URL.
	 */
	private String randomDigits(int size) {
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; ++i)
			buffer.append(String.valueOf(random.nextInt(10)));

		return buffer.toString();
	}

	private String buildSdkParams(boolean present, String[] events,
			String channel) {
		if (!present)
			return "";
		else if (events == null || events.length != 9)
			return CommonUtils.format("&sdkType=Unify&sdkVersion=1.0.0.0{0}",
					new String[] { TextUtils.isEmpty(channel) ? "" : channel });
		else
			return CommonUtils.format("&sdkType={0}&sdkVersion={1}{2}", new String[] {
					events[7], events[8],
					TextUtils.isEmpty(channel) ? "" : channel });
	}

	/**
	 * A null context does nothing. An exception while starting the activity, such as no app to
	 * handle the URI, is printed and not thrown.
	 */
	public static void openUrl(Context context, String url) {
		if (context != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs initializeApp again, which builds a new instance, and reads orderCode from that
	 * instance. One billing dialog is scheduled after delay milliseconds, but only with no saved
	 * order flag, an empty package id and no running timer. If the user cancels or payment fails,
	 * the exit callback runs, or else the activity finishes and the process exits.
	 */
	public static void scheduleBillingTimer(final Activity activity, int delay) {
		initializeApp(activity);
		final String orderCode = getInstance().getOrderCode();
		if (!isActivated(orderCode) && !isOrdered()) {
			if (TextUtils.isEmpty(getCurrentPackageId())
					&& getInstance().getTimer() == null) {
				getInstance().setTimer(new Timer());
				getInstance().getTimer().schedule(new TimerTask() {

					public void run() {
						// Runs on the Timer thread. doBilling posts the dialog work to the
						// handler, so no view is built on this thread.
						doBilling(activity, true, false, orderCode,
								new GameInterface.BillingCallback() {

									@Override
									public void onUserOperCancel(String result) {
										onBillingFail(result);
									}

									@Override
									public void onBillingSuccess(String result) {
									}

									@Override
									public void onBillingFail(String result) {
										if (getInstance().getExitCallback() != null) {
											getInstance().getExitCallback()
													.onConfirmExit();
											exitApp();
										} else {
											activity.finish();
											quitApp(true);
										}
									}

								});
						// Cancels this task and frees the shared slot, so a later call can
						// schedule again.
						cancel();
						getInstance().setTimer(null);
					}

				}, delay);
			}
		}
	}

	/**
	 * Posts creation of the startup dialog. Nothing happens without an instance, or when dialogs
	 * are suppressed and billing is false.
	 */
	private static void showBillingDialog(final Context context, boolean billing) {
		if (getInstance() != null
				&& (!CommonUtils.isDialogSuppressed() || billing)) {
			getHandler().post(new Runnable() {
				public void run() {
					try {
						BillingDialog dialog = new BillingDialog(context,
								ResourceUtils.getStyleId("Theme_billing_dialog"));
						dialog.setupStartup(context);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Sets orderPending before the dialog opens, so canBill skips the package order check for this
	 * charge.
	 */
	private static void startBilling(Context context, boolean withoutDeal,
			boolean testBilling, String code, GameInterface.BillingCallback callback) {
		getInstance().setOrderPending(true);
		doBilling(context, withoutDeal, testBilling, code, callback);
	}

	/**
	 * checkingOrder is set to !billing, so a start without billing never reaches the order-status
	 * path. On the UI thread it creates AuthInfo, enables the receiver and, when billing, starts
	 * the order timer. A worker thread then runs checkNetwork and sends -1 on failure or 0 on
	 * success, with arg1 set to 1 for billing.
	 */
	private static void sendBillingMessage(final Activity activity,
			final boolean billing) {
		getInstance().setCheckingOrder(!billing);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				getInstance().setAuthInfo(
						new AuthInfo(signatureKeyName, signatureSecretName));
				getInstance().getNetworkReceiver().setEnabled(true);
				if (billing) {
					getInstance().startOrderTimer();
				}
				new Thread() {
					public void run() {

						Message message = null;
						if (!getInstance().checkNetwork()) {
							message = getHandler().obtainMessage(
									-1,
									billing ? 1 : 0, 0, activity);
						} else {
							message = getHandler().obtainMessage(
									0,
									billing ? 1 : 0, 0, activity);
						}
						getHandler().sendMessage(message);
					};
				}.start();
			}
		});

	}

	/**
	 * Decrypts and parses three assets in order: Charge.xml, or ChargeCMGC.xml when that is empty,
	 * into ChargeInfo; ConsumeCodeInfo.xml into consume info and its item list;
	 * CMGC/ConfigExtend.xml into BillingConfig. An exception stops the remaining steps and is only
	 * printed, leaving later fields null. initializeApp then fails on its null checks.
	 */
	private void loadConfigFiles(Context context) {
		try {
			String url = CommonUtils.readAsset(context, "Charge.xml");
			if (TextUtils.isEmpty(url)) {
				url = CommonUtils.readAsset(context, "ChargeCMGC.xml");
			}
			byte[] bytes = DesUtils.decryptFromHex(url);
			String text = new String(bytes);
			// Escapes every ampersand before parsing, so a bare & in the decrypted text doesn't
			// stop the XML parser.
			Object configObject = CommonUtils.parseXml(text.replace("&", "&amp;").getBytes("UTF-8"));
			if (configObject instanceof ChargeInfo) {
				this.chargeInfo = (ChargeInfo) configObject;
			}
			url = CommonUtils.readAsset(context, "ConsumeCodeInfo.xml");
			bytes = DesUtils.decryptFromHex(url);
			configObject = CommonUtils.parseXml(bytes);
			if (configObject instanceof ConsumeCodeInfo) {
				setConsumeInfo((ConsumeCodeInfo) configObject);
				this.chargeItems = getConsumeInfo().getChargeItems();
			}
			// This asset uses a second decryption path: hex to bytes, then decryptBytesToString,
			// then re-encoding as UTF-8 before parsing.
			url = CommonUtils.readAsset(context, "CMGC/ConfigExtend.xml");
			bytes = DesUtils.hexToBytes(url);
			text = DesUtils.decryptBytesToString(bytes);
			bytes = text.getBytes("UTF-8");
			configObject = CommonUtils.parseXml(bytes);
			if (configObject != null) {
				if (configObject instanceof BillingConfig) {
					setConfig((BillingConfig) configObject);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the billing dialog only when canBill passes, with mode 0 when withoutDeal is true and
	 * mode 2 otherwise. The dialog is created on the handler's thread through post, so this may be
	 * called from any thread.
	 */
	public static void doBilling(final Context context,
			final boolean withoutDeal, final boolean testBilling,
			final String code, GameInterface.BillingCallback callback) {
		if (getInstance() != null && canBill(testBilling, code)) {
			if (callback != null) {
				setBillingCallback(callback);
			}
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						BillingDialog dialog = new BillingDialog(context,
								ResourceUtils.getStyleId("Theme_billing_dialog"));
						dialog.setupBilling(context, withoutDeal ? 0 : 2, testBilling,
								code);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Saves the Unity target for sendUnityMessage, then bills with a null callback, so the earlier
	 * static callback stays in place.
	 */
	public static void doBillingForUnity(final Context context,
			final boolean withoutDeal, final boolean testBilling,
			final String code, final String unityGameObject,
			final String unityMethod) {
		if (getInstance() != null) {
			getInstance().unityGameObject = unityGameObject;
			getInstance().unityMethod = unityMethod;
		}
		doBilling(context, withoutDeal, testBilling, code, null);
	}

	/**
	 * Tears down shared state but leaves the process running. quitApp adds the process exit.
	 */
	public static void exitApp() {
		if (getInstance() != null) {
			getInstance().releaseResources();
		}
	}

	/**
	 * With no instance or no charge info, the NullPointerException is caught and printed, and the
	 * result is dropped.
	 */
	public static void saveBillingResult(String flag, String res) {
		try {
			String sig_key = null;
			if (BillingManager.getInstance() != null) {
				sig_key = BillingManager.getInstance().getChargeInfo()
						.resolveKey(flag);
			}
			if (TextUtils.isEmpty(sig_key)) {
				sig_key = signatureKeyName;
			}
			BillingManager.getInstance().billingResults.put(sig_key, res);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored value and removes it, or "0" when nothing is stored or the instance or
	 * charge info is missing. For example, after saveBillingResult(f, "1"), two calls with f
	 * return "1" and then "0".
	 */
	public static String getBillingResult(String flag) {
		String result;
		try {
			String sig_key = null;
			if (BillingManager.getInstance() != null) {
				sig_key = BillingManager.getInstance().getChargeInfo()
						.resolveKey(flag);
			}
			if (TextUtils.isEmpty(sig_key)) {
				sig_key = signatureKeyName;
			}
			result = "0";
			if (BillingManager.getInstance().billingResults
					.containsKey(sig_key)) {
				result = BillingManager.getInstance().billingResults
						.get(sig_key);
				BillingManager.getInstance().billingResults.remove(sig_key);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			result = "0";
		}
		return result;
	}

	public static final void setInstance(BillingManager instance) {
		BillingManager.instance = instance;
	}

	/**
	 * Empty keys or values are ignored. Keys are stored exactly as given, while popExtraParam
	 * looks them up by resolveKey(key), so a value is found only when both forms are the same.
	 */
	public static void putExternalParam(String key, String value) {
		if (getInstance() != null && !TextUtils.isEmpty(key)
				&& !TextUtils.isEmpty(value)) {
			getInstance().externalParams.put(key, value);
		}
	}

	/**
	 * The key is packageId + "_" + the telephony device id, hex-encrypted. The stored value is
	 * decrypted on read. The result is "RO_UNKOWN" when there is no context, no package id or no
	 * saved value.
	 */
	private static String getRoState() {
		String roState = "RO_UNKOWN";
		String packageId = getCurrentPackageId();
		if (getContext() != null && !TextUtils.isEmpty(packageId)) {
			TelephonyManager manager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String key = packageId + "_" + manager.getDeviceId();
			try {
				key = DesUtils.encryptBytesToHex(key.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SharedPreferences sharedPreferences = getContext()
					.getSharedPreferences("game_data", Context.MODE_PRIVATE);
			String res = sharedPreferences.getString(key, null);
			if (!TextUtils.isEmpty(res)) {
				res = DesUtils.decryptBytesToString(DesUtils.hexToBytes(res));
				roState = res;
			}
		}
		return roState;
	}

	/**
	 * Writes to the same key that getRoState reads, with the flag encrypted. commit writes
	 * synchronously. Nothing is written without an instance, a context or a package id.
	 */
	private static void saveOrderFlag(String flag) {
		String packageId = getCurrentPackageId();
		if (getInstance() != null && getContext() != null
				&& !TextUtils.isEmpty(packageId)) {
			TelephonyManager manager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String key = packageId + "_" + manager.getDeviceId();
			try {
				key = DesUtils.encryptBytesToHex(key.getBytes("UTF-8"));
				flag = DesUtils.encryptBytesToHex(flag.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = getContext()
					.getSharedPreferences("game_data", Context.MODE_PRIVATE).edit();
			editor.putString(key, flag);
			editor.commit();
		}
	}

	public static boolean isOrdered() {
		return "RO_YES".equalsIgnoreCase(getRoState());
	}

	/**
	 * Counts calls to initializeApp as a decimal string. For example, a saved "4" becomes "5", and
	 * a missing value starts at "1". A saved value that isn't numeric makes Integer.valueOf throw.
	 */
	private static void incrementStartCount() {
		String result = loadSavedValue("starting_flag_");
		if (TextUtils.isEmpty(result)) {
			result = "1";
		} else {
			// 有了，则+1
			result = String.valueOf(Integer.valueOf(result) + 1);
		}
		saveBillingFlag("starting_flag_", result);
	}

	public static void initializeApp(Activity activity) {
		initializeApp(activity, null, null, null);
	}

	/**
	 * The order matters. Serializers are registered before any parse, and the handler is set
	 * before sendBillingMessage. Configs load before the service id, channel id and key overrides,
	 * which call methods on the loaded consume info. The packages load before verifyChargeCode
	 * sets orderCode. The start count needs charge info, because loadSavedValue throws without it.
	 */
	public static void initializeApp(Activity activity, String serviceId,
			String channelId, String key) {
		registerSerializers();
		ResourceUtils.init(activity);
		instance = new BillingManager(activity);
		getInstance().initialize();
		setHandler(messageHandler);
		// 清空原结果
		getInstance().billingResults.clear();
		getInstance().registerNetworkReceiver();
		// 加载Charge文件
		// Charge需要解密
		getInstance().loadConfigFiles(activity);
		if (!TextUtils.isEmpty(serviceId)) {
			getInstance().getConsumeInfo().setServiceId(serviceId);
		}
		if (!TextUtils.isEmpty(channelId)) {
			getInstance().getConsumeInfo().setChannelId(channelId);
		}
		if (!TextUtils.isEmpty(key)) {
			getInstance().getConsumeInfo().setKey(key);
		}
		getInstance().setPackageList(loadPackages(activity));
		// Has no effect, because the receiver was already registered above and
		// registerNetworkReceiver returns when the field is set.
		getInstance().registerNetworkReceiver();
		getInstance().verifyChargeCode();
		// 初始化短信
		SmsHelper.init(activity);
		incrementStartCount();
		if (getInstance().getConsumeInfo() == null
				|| getInstance().getChargeInfo() == null
				|| getInstance().getChargeItems() == null
				|| getInstance().getChargeItems().isEmpty()) {
			throw new RuntimeException("Cannot find billing information!");
		}
		// Config.xml is only checked for non-empty content here and isn't parsed.
		if (TextUtils.isEmpty(CommonUtils
				.readAsset(activity, "Config.xml"))) {
			throw new RuntimeException("Cannot find configuration file of SDK!");
		}
		String packageId = getCurrentPackageId();
		boolean activated = isActivated(getInstance().getOrderCode());
		// Billing is true only for a game with a package id, an order code that isn't activated
		// and no saved "RO_YES". For example, package id "123" with no saved flag gives true, and
		// the order timer starts.
		sendBillingMessage(activity, TextUtils.isEmpty(packageId)
				|| activated || isOrdered() ? false : true);
	}

	/**
	 * Returns null when the asset is missing or can't be decrypted, or when the parsed object
	 * isn't a PackageConfig.
	 */
	private static List<ChargePackage> loadPackages(Context context) {
		String text = CommonUtils.readAsset(context,
				"CMGC/ChPkgs.xml");
		List<ChargePackage> packages = null;
		try {
			text = DesUtils.decryptBytesToString(DesUtils.hexToBytes(text));
			byte[] packageByte = text.getBytes("UTF-8");
			Object configObject = CommonUtils.parseXml(packageByte);
			if (configObject instanceof PackageConfig) {
				PackageConfig packageConfig = (PackageConfig) configObject;
				packages = packageConfig.getPackages();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packages;
	}

	/**
	 * Registers the descriptor of each type that this class parses, so initializeApp must call it
	 * before loadConfigFiles and loadPackages.
	 */
	private static void registerSerializers() {
		XmlRegistry.register(ChargeInfo.getDescriptor());
		XmlRegistry.register(ChargeItem.getDescriptor());
		XmlRegistry.register(LogData.getDescriptor());
		XmlRegistry.register(ConsumeCodeInfo.getDescriptor());
		XmlRegistry.register(ChargePackage.getDescriptor());
		XmlRegistry.register(BillingConfig.getDescriptor());
		XmlRegistry.register(PackageConfig.getDescriptor());
		XmlRegistry.register(SimCardInfo.getDescriptor());
		XmlRegistry.register(StatData.getDescriptor());
	}

	/**
	 * Returns the cached package if there is one. Otherwise it takes the first package whose code
	 * or alt code matches the charge content code. Failing that, it builds a package from the
	 * gc_billing_package_id and name resources. Whichever result it finds is cached, and a
	 * resource id can be empty, which is how an unpackaged game ends up with an empty package id.
	 */
	private static ChargePackage resolvePackage() {
		String packageId = ResourceUtils
				.getStringOrEmpty("gc_billing_package_id");
		String packageName = ResourceUtils
				.getStringOrEmpty("gc_billing_package_name");
		if (getInstance() == null) {
			return null;
		}
		ChargePackage billingPackage;
		if (getInstance().getCurrentPackage() != null) {
			// 已经有当前的单机包
			billingPackage = getInstance().getCurrentPackage();
		} else {
			// 获取当前的单机包
			billingPackage = findPackageByCode();
			if (billingPackage != null) {
				getInstance().setCurrentPackage(billingPackage);
			} else {
				getInstance().setCurrentPackage(
						new ChargePackage(packageId, packageName));
				billingPackage = getInstance().getCurrentPackage();
			}
		}
		return billingPackage;
	}

	/**
	 * The first match wins. Returns null without charge info, with an empty content code, or with
	 * a null or empty list.
	 */
	private static ChargePackage findPackageByCode() {
		ChargePackage billingPackage = null;
		if (getInstance() != null && getInstance().getChargeInfo() != null) {
			String code = getInstance().getChargeInfo()
					.getContentCode();
			if (!TextUtils.isEmpty(code)) {
				List<ChargePackage> packages = getInstance().getPackageList();
				if (packages != null && !packages.isEmpty()) {
					for (ChargePackage packageItem : packages) {
						if (code.equals(packageItem.getCode())
								|| code.equals(packageItem.getAltCode())) {
							billingPackage = packageItem;
							break;
						}
					}
				}
			}
		}
		return billingPackage;
	}

	public static String getCurrentPackageId() {
		String packageId = null;
		ChargePackage billingPackage = resolvePackage();
		if (billingPackage != null) {
			packageId = billingPackage.getPackageId();
		}
		return packageId;
	}

	public static String getPackageName() {
		ChargePackage billingPackage = resolvePackage();
		return billingPackage != null ? billingPackage.getPackageName() : null;
	}

	/**
	 * billFlag is the testBilling flag, and when it is true every check is skipped. An empty code
	 * is always rejected, and an activated code shows a toast and is rejected. When no order is
	 * pending in a packaged game, a saved "RO_YES" or a code equal to orderCode is rejected. For
	 * example, code "005" with orderCode "005" gives false, or true while orderPending is set.
	 */
	private static boolean canBill(boolean billFlag, String code) {
		if (getInstance() != null) {
			if (TextUtils.isEmpty(code)) {
				return false;
			}
			if (!billFlag) {
				boolean activated = isActivated(code);
				if (activated) {
					CommonUtils.showToast(
							getContext(),
							ResourceUtils
									.getStringId("gc_billing_ok_history"));
					return false;
				}
				if (!getInstance().isOrderPending()
						&& !TextUtils.isEmpty(getCurrentPackageId())) {
					boolean ordered = isOrdered();
					// activated is always false at this point, because the method already returned
					// when it was true.
					boolean existCode = !activated && !ordered
							&& code.equals(getInstance().getOrderCode());
					if (activated || ordered || existCode) {
						return false;
					}
					return true;
				}
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Looks up the resolved key and removes the entry it returns. Gives "" when the key is absent
	 * or there is no instance or charge info.
	 */
	public static String popExtraParam(String key) {
		String result = "";
		if (getInstance() != null && getInstance().getChargeInfo() != null) {
			key = getInstance().getChargeInfo().resolveKey(key);
			if (getInstance().externalParams.containsKey(key)) {
				result = getInstance().externalParams.get(key);
				getInstance().externalParams.remove(key);
			}
		}
		return result;
	}

	/**
	 * The default callback ends the process through quitApp(true) on confirm and does nothing on
	 * cancel.
	 */
	public static void exit(Context context) {
		exit(context, new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				quitApp(true);
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	/**
	 * The dialog is posted only when both the instance and the context exist. gameCallback is
	 * passed to it unchanged.
	 */
	public static void exit(final Context context,
			final GameInterface.GameExitCallback gameCallback) {
		if (getInstance() != null && getContext() != null) {
			getHandler().post(new Runnable() {

				@Override
				public void run() {
					try {
						BillingDialog dialog = new BillingDialog(context,
								ResourceUtils.getStyleId("Theme_billing_dialog"));
						dialog.setupExit(context,  gameCallback);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * The key is Const.gameId + "_" + resolveKey("") + key, hex-encrypted. For example, gameId
	 * "g1", resolved "u" and "starting_flag_" give "g1_ustarting_flag_" before encryption. Throws
	 * when the context, instance or charge info is missing. Returns null when nothing is saved.
	 */
	public static String loadSavedValue(String key) {
		if (getContext() == null || getInstance() == null
				|| getInstance().getChargeInfo() == null) {
			throw new RuntimeException(
					"Cannot find instance or context of billing SDK...");
		}
		String userId = getInstance().getChargeInfo().resolveKey("");
		key = Const.gameId + "_" + userId + key;
		try {
			key = DesUtils.encryptBytesToHex(key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("game_data", Context.MODE_PRIVATE);
		String res = sharedPreferences.getString(key, null);
		if (TextUtils.isEmpty(res)) {
			return null;
		}
		return DesUtils.decryptBytesToString(DesUtils.hexToBytes(res));
	}

	/**
	 * Sources are tried in order: derived from gameId when set, then the Wi-Fi MAC address without
	 * colons, then the serial number, then android_id, then nine @ characters. Any exception also
	 * gives the placeholder. For example, MAC "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff", which is
	 * 12 characters.
	 */
	public static String getDeviceId(boolean limitLength) {
		if (getContext() == null) {
			return "@@@@@@@@@";
		}
		String deviceId;
		try {
			String gameId = Const.gameId;
			if (!TextUtils.isEmpty(gameId)) {
				deviceId = CommonUtils.deriveId(gameId);
			} else {
				String macAddress = ((WifiManager) getContext()
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo().getMacAddress();
				if (!TextUtils.isEmpty(macAddress)) {
					deviceId = macAddress.replace(":", "");
				} else {
					deviceId = CommonUtils.getSerialNumber();
					if (TextUtils.isEmpty(deviceId)) {
						deviceId = Settings.Secure.getString(getContext()
								.getContentResolver(), "android_id");
						if (TextUtils.isEmpty(deviceId)) {
							deviceId = "@@@@@@@@@";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "@@@@@@@@@";
		}
		// ids longer than nine characters are replaced by the placeholder
		if (limitLength && deviceId.length() > 9) {
			deviceId = "@@@@@@@@@";
		}
		return deviceId;
	}

	/**
	 * Increments the counter stored under "counter_flag__" + consume. buildCounterSummary reads
	 * these counters using the last three characters of each billing code, so only those suffixes
	 * appear in the log.
	 */
	public static void incrementCounter(String consume) {
		String flag = "counter_flag__" + consume;
		String result = loadSavedValue(flag);
		if (TextUtils.isEmpty(result)) {
			result = "1";
		} else {
			// 有了，则+1
			result = String.valueOf(Integer.valueOf(result) + 1);
		}
		saveBillingFlag(flag, result);
	}

	/**
	 * Uses the same key scheme as loadSavedValue, but encrypts the value too. Throws under the
	 * same missing-state conditions, and commit writes synchronously.
	 */
	public static void saveBillingFlag(String key, String value) {
		if (getContext() == null || getInstance() == null
				|| getInstance().getChargeInfo() == null) {
			throw new RuntimeException(
					"Cannot find instance or context of billing SDK...");
		}
		String userId = getInstance().getChargeInfo().resolveKey("");
		key = Const.gameId + "_" + userId + key;
		try {
			key = DesUtils.encryptBytesToHex(key.getBytes("UTF-8"));
			value = DesUtils.encryptBytesToHex(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("game_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// Intentionally does nothing.
	public static void updateFlag(String key, boolean value) {
	}

	/**
	 * Iterating a null list throws a NullPointerException. Codes that aren't present are skipped.
	 */
	public static void removeBillingKeys(List<String> codes) {
		if (getInstance() != null && getInstance().getCheckTimes() != null) {
			for (String code : codes) {
				if (getInstance().getCheckTimes().containsKey(code)) {
					getInstance().getCheckTimes().remove(code);
				}
			}
		}
	}

	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * Returns true and shows a toast when the last recorded attempt for code was at most 30,000 ms
	 * ago. Otherwise it records the current time and returns false. A blocked attempt doesn't
	 * refresh the time. For example, attempts at 0 s, 20 s and 31 s give false, true and false.
	 */
	public static boolean checkOperationRateLimit(String code) {
		if (getInstance() != null && getInstance().getCheckTimes() != null) {
			Map<String, Long> timeMap = getInstance().getCheckTimes();
			if (timeMap.containsKey(code)) {
				// 已经找到上一次充值记录， 如果与上上次超过半分钟，则可以继续
				if ((System.currentTimeMillis() - timeMap.get(code)) <= 30000L) {
					CommonUtils.showToast(
							getContext(),
							ResourceUtils
									.getStringId("gc_billing_more_time_error"));
					return true;
				}
			}
			timeMap.put(code, System.currentTimeMillis());
		}
		return false;
	}

	/**
	 * Dropping the timestamp lets the next attempt for this code pass the rate limit at once.
	 */
	public static void clearOperation(String code) {
		if (getInstance() != null && getInstance().getCheckTimes() != null) {
			if (getInstance().getCheckTimes().containsKey(code)) {
				getInstance().getCheckTimes().remove(code);
			}
		}
	}

	public static boolean isActivated(String code) {
		return false;
	}

	public static void setBillingCallback(GameInterface.BillingCallback callback) {
		BillingManager.billingCallback = callback;
	}

	public static GameInterface.BillingCallback getBillingCallback() {
		return BillingManager.billingCallback;
	}

	/**
	 * Does nothing without a Unity target. An exception from UnitySendMessage is printed and not
	 * thrown.
	 */
	public static void sendUnityMessage(String result) {
		if (getInstance() != null
				&& !TextUtils.isEmpty(getInstance().unityGameObject)
				&& !TextUtils.isEmpty(getInstance().unityMethod)) {
			try {
				UnityPlayer.UnitySendMessage(getInstance().unityGameObject,
						getInstance().unityMethod, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key is just the hex-encrypted pay code, with no game or user prefix. The context
	 * parameter is only null-checked, and reads go through getContext().
	 */
	public static String getPayFlag(Context context, String payCode) {
		if (context == null || TextUtils.isEmpty(payCode)) {
			return null;
		}
		try {
			payCode = DesUtils.encryptBytesToHex(payCode.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("game_data", Context.MODE_PRIVATE);
		String res = sharedPreferences.getString(payCode, null);
		if (TextUtils.isEmpty(res)) {
			return null;
		}
		return DesUtils.decryptBytesToString(DesUtils.hexToBytes(res));
	}

	/**
	 * Mirrors getPayFlag: an empty code or flag writes nothing, and both the key and the value are
	 * stored encrypted.
	 */
	public static void setPayFlag(Context context, String payCode, String flag) {
		if (context == null || TextUtils.isEmpty(payCode)
				|| TextUtils.isEmpty(flag)) {
			return;
		}
		try {
			payCode = DesUtils.encryptBytesToHex(payCode.getBytes("UTF-8"));
			flag = DesUtils.encryptBytesToHex(flag.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("game_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(payCode, flag);
		editor.commit();
	}

	/**
	 * Throws when the list is empty or the first code is shorter than 3 characters. For example,
	 * billing code "ABC12005" sets orderCode to "005".
	 */
	private void verifyChargeCode() {
		List<ChargeItem> items = getChargeItems();
		if (items == null || items.isEmpty()) {
			throw new RuntimeException(
					"Cannot find charge information, be sure that your game have add a avail config file.");
		}
		String feeCode = items.get(0).getBillingCode();
		if (TextUtils.isEmpty(feeCode) || feeCode.length() < 3) {
			throw new RuntimeException("Cannot find available billing code.");
		}
		setOrderCode(feeCode.substring(feeCode.length() - 3));
	}

	/**
	 * True only when every part is loaded and the config's excluded codes contain the charge
	 * content code.
	 */
	public static boolean isExcluded() {
		return getInstance() != null && getInstance().getConfig() != null
				&& getInstance().getChargeInfo() != null
				&& getInstance().getConfig().getExcludedCodes()
						.contains(getInstance().getChargeInfo().getContentCode());
	}

	/**
	 * Runs exitApp first. Then it ends the VM with System.exit(0), with finalizers enabled, or
	 * kills the process by pid.
	 */
	public static void quitApp(boolean exitVM) {
		exitApp();
		if (exitVM) {
			System.runFinalizersOnExit(true);
			System.exit(0);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Tries each way in order: start the installed game-hall app; if external storage isn't
	 * mounted, open the web page; otherwise install the stored GH.apk, preparing it first when it
	 * is missing; otherwise open the WAP page. Any exception falls back to the first web page.
	 * Excluded content codes do nothing.
	 */
	public static void openGameHall(Context context) {
		if (!isExcluded()) {
			try {
				Intent intent = CommonUtils.getGameHallIntent(context);
				if (intent != null) {
					context.startActivity(intent);
				} else if (!Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					BillingManager.openUrl(context,
							"http://games.portal.example/a/?utm=pl3");
				} else {
					File file = new File(Environment
							.getExternalStorageDirectory() + "/GameHall/GH.apk");
					if (file.exists()) {
						context.startActivity(CommonUtils.getInstallIntent(file));
					} else if (CommonUtils.prepareGameHallApk(context)) {
						context.startActivity(CommonUtils.getInstallIntent(file));
					} else {
						// 启用wap进入
						BillingManager.openUrl(context,
								"http://games.portal.example/gamecms/go/sdyxdt");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BillingManager.openUrl(context, "http://games.portal.example/a/?utm=pl3");
			}
		}
	}

	public static void openMoreGames(Context context) {
		if (!isExcluded()) {
			BillingManager
					.openUrl(context, "http://games.portal.example/a/?utm=pl3");
		}
	}

	public static void viewMoreGames(Context context) {
		openMoreGames(context);
	}

	public boolean isCheckingOrder() {
		return checkingOrder;
	}

	public void setCheckingOrder(boolean checkingOrder) {
		this.checkingOrder = checkingOrder;
	}

	/**
	 * Asks for the current package's order status over CMWAP. It is skipped without a package id,
	 * off CMWAP, once an answer exists, or after 3 tries. A response holding the marker with the
	 * package id and a _true suffix saves "RO_YES", and one with a _false suffix saves "RO_NO".
	 * For example, package "42" with the _false marker gives "RO_NO".
	 */
	public void fetchOrderRelation() {
		final String packageId = getCurrentPackageId();
		if (getInstance() == null || TextUtils.isEmpty(packageId) || !isCmwap()
				|| isCheckingOrder() || retryCount >= 3) {
			return;
		}
		retryCount += 1;
		CommonUtils.log("Network", "Fetch order relationship.");
		ChargeInfo.queryOrderRelation("http://games.portal.example/gamecms/wap/item1/client", packageId,
				new ChargeInfo.ChargeCallback() {
					@Override
					public void onFail(String error) {
						CommonUtils.log("Network",
								"Get order relationship through wap fail:" + error);
						if (retryCount >= 3) {
							ApnManager.restoreApn(appContext);
						} else {
							// Retries by calling again. Each call adds one to retryCount, so a
							// third failure restores the APN instead of trying again.
							fetchOrderRelation();
						}
					}

					@Override
					public void onSuccess(String res) {
						if (TextUtils.isEmpty(res)) {
							onFail("Http result is null when try to verify order relationship...");
						} else if (res.contains("cmcc_emag_" + packageId
								+ "_true")) {
							onRoResult(true);
						} else if (res.contains("cmcc_emag_" + packageId
								+ "_false")) {
							onRoResult(false);
						} else {
							onFail("Http result is null when try to verify game player... and result is:"
									+ res);
						}
					};
				});
	}

	/**
	 * Sets checkingOrder before saving the flag, so the next timer tick reads the answer. Resets
	 * retries so the statistics request starts from zero.
	 */
	private void onRoResult(boolean ro) {
		setCheckingOrder(true);
		saveOrderFlag(ro ? "RO_YES" : "RO_NO");
		retryCount = 0;
		submitStatistics();
	}

	/**
	 * Makes up to three attempts, counted by the shared retryCount. After a success, the APN is
	 * restored 5 seconds later through the handler. After the third failure, it is restored at
	 * once.
	 */
	private void submitStatistics() {
		if (retryCount < 3) {
			retryCount += 1;
			ChargeInfo.sendRequest(
					"http://games.portal.example/gamecms/wap/game/fairy/210222244000?qufen=azzjbn",
					new ChargeInfo.ChargeCallback() {
						@Override
						public void onFail(String error) {
							CommonUtils.log("GameBilling", "Submit sta request fail:"
									+ error);
							if (retryCount >= 3) {
								ApnManager.restoreApn(appContext);
							} else {
								submitStatistics();
							}
						}

						@Override
						public void onSuccess(String res) {
							CommonUtils.log("GameBilling", "Submit sta request success:"
									+ res);
							getHandler().postDelayed(new Runnable() {
								public void run() {
									ApnManager.restoreApn(appContext);
								};
							}, 5000);
						}
					});
		}
	}

	public static void setExitListener(GameInterface.GameExitCallback callback) {
		if (getInstance() != null) {
			getInstance().setExitCallback(callback);
		}
	}

	/**
	 * Read by the handler's log step. A value that splits on "#UNI_PAY#" into nine parts supplies
	 * the game id, key, user agent and SDK type and version for reportBillingLog.
	 */
	public static void setExternalParam(String param) {
		if (instance != null) {
			instance.externalParam = param;
		}
	}

	private static String getStartingFlag() {
		return loadSavedValue("starting_flag_");
	}

	/**
	 * Builds "code:count" pairs joined by "|" for items that have a saved counter, and then drops
	 * the trailing pipe. For example, counts 2 and 5 give "ABC001:2|ABC002:5". Returns "" when no
	 * counters are saved, and null without a context or items.
	 */
	private static String buildCounterSummary() {
		if (getContext() == null) {
			return null;
		}
		List<ChargeItem> items = getInstance().getChargeItems();
		if (items == null || items.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (ChargeItem item : items) {
			if (item != null && !TextUtils.isEmpty(item.getBillingCode())) {
				String fullCode = item.getBillingCode();
				String code = fullCode.substring(fullCode.length() - 3);
				String counter = loadSavedValue("counter_flag__" + code);
				if (!TextUtils.isEmpty(counter)) {
					builder.append(CommonUtils.format("{0}:{1}|", new String[] { fullCode,
							counter }));
				}
			}
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Registers on the application context, so the receiver doesn't depend on the activity. Does
	 * nothing if one is already registered.
	 */
	public void registerNetworkReceiver() {
		if (networkReceiver == null && getContext() != null) {
			IntentFilter intentFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			networkReceiver = new NetworkChangeReceiver();
			getContext().getApplicationContext().registerReceiver(
					networkReceiver, intentFilter);
		}
	}

	/**
	 * Clearing the field lets registerNetworkReceiver register again later.
	 */
	public void unregisterNetworkReceiver() {
		if (networkReceiver != null && getContext() != null) {
			getContext().getApplicationContext().unregisterReceiver(
					networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * Unregisters the receiver before clearing the context, because unregistering needs
	 * getContext(). Clearing the handler, callback and instance comes last. An exception skips the
	 * remaining steps and is only printed.
	 */
	private void releaseResources() {
		try {
			billingResults.clear();
			getCheckTimes().clear();
			getExternalParams().clear();
			if (getTimer() != null) {
				getTimer().cancel();
				setTimer(null);
			}
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
			unregisterNetworkReceiver();
			setContext(null);
			setHandler(null);
			setBillingCallback(null);
			setInstance(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the code is activated, the game is unpackaged or the order is saved. The
	 * first tick comes after 30 s, then one every 5 s. With an answer, a saved "RO_NO" sends 1002.
	 * With no network, the APN is restored if on Wi-Fi and 1001 is sent. Otherwise ticks are
	 * counted: at 30, 35, 40 and 45 s the count goes 0 to 4, and at 50 s it is cancelled.
	 */
	private void startOrderTimer() {
		if (isActivated(getOrderCode())) {
			CommonUtils.log("GameBilling", "Has been activated...");
			return;
		} else if (TextUtils.isEmpty(getCurrentPackageId())) {
			CommonUtils.log("GameBilling",
					"This is not a packaged game, do not need start timer...");
			return;
		} else if (isOrdered()) {
			CommonUtils.log("GameBilling",
					"The current user is existing order relationship, don't need start timer...");
			return;
		} else {
			CommonUtils.log("GameBilling",
					"Has start checking order relationship timer...");
		}
		if (getTimer() == null) {
			setTimer(new Timer());
			getTimer().schedule(new TimerTask() {
				public void run() {
					if (isCheckingOrder()) {
						getTimer().cancel();
						setTimer(null);
						if ("RO_NO".equals(getRoState())) {
							CommonUtils.log("GameBilling",
									"Current user is not exist order relationship...");
							getHandler().sendEmptyMessage(1002);
						} else {
							CommonUtils.log("GameBilling",
									"Do nothing when verify package RO by cmwap failure...");
						}
					} else {
						if (!CommonUtils.isNetworkAvailable(appContext)) {
							if (isWifi()) {
								ApnManager.restoreApn(appContext);
							}
							getTimer().cancel();
							setTimer(null);
							getHandler().sendEmptyMessage(1001);
						} else {
							if (getCheckCount() == 4) {
								CommonUtils.log("GameBilling",
										"Check order relationship by wap failure...");
								getTimer().cancel();
								setTimer(null);
							}
							CommonUtils.log("GameBilling",
									"Try verify order relationship and times is="
											+ checkCount);
							checkCount += 1;
						}
					}
				}
			}, 30000L, 5000L);
		}
	}

	/**
	 * Sends a session record whose message field is null.
	 */
	public void reportSession() {
		reportGameEvent(null);
	}

	/**
	 * Sends seven comma fields: network type, game id, game key, service id, channel id, content
	 * code and message. Nothing is sent without charge or consume info. If formatting throws, an
	 * empty content is sent.
	 */
	public void reportGameEvent(String message) {
		if (instance != null && chargeInfo != null && consumeInfo != null) {
			String type = "" + getNetworkType();
			String gameId = Const.gameId;
			String key = Const.gameKey;
			String serviceId = getConsumeInfo()
					.getServiceId();
			String channelId = chargeInfo.getChannelId();
			String payCode = chargeInfo.getContentCode();
			String content = "";
			try {
				content = CommonUtils.formatFields(
						"{0},{1},{2},{3},{4},{5},{6}",
						true,
						new String[] { type, gameId, key, serviceId, channelId,
								payCode, message });
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendLog(content);
		}
	}

	/**
	 * Sends fifteen fields in a fixed order: game id, key, start count, manufacturer, model,
	 * release, width_height, network type, encrypted user agent, user id plus SDK suffix, content
	 * code, service id, fee code, counter summary and device id. The two branches differ only in
	 * where the game id, key, user agent and SDK suffix come from. imsi fills the channel slot of
	 * buildSdkParams.
	 */
	public void reportBillingLog(String params, boolean extValues, String imsi) {
		if (instance != null && this.chargeInfo != null
				&& this.consumeInfo != null && !isBillingBusy()) {
			String content = "";
			try {
				if (TextUtils.isEmpty(params)
						|| params.split("#UNI_PAY#").length != 9) {
					String type = "" + getNetworkType();
					// A WebView is created only to read its default user-agent string, which is
					// then hex-encrypted.
					WebView webView = new WebView(getContext());
					WebSettings webSettings = webView.getSettings();
					String ua = webSettings.getUserAgentString();
					ua = DesUtils.encryptStringToHex(ua);
					String payCode = chargeInfo.getContentCode();
					String serviceId = getConsumeInfo()
							.getServiceId();
					String gameId = Const.gameId;
					String key = Const.gameKey;
					int width = getScreenWidth();
					int height = getScreenHeight();
					String phone = getDeviceId(false);
					String userId = chargeInfo.getUserId();
					userId += buildSdkParams(extValues, null, imsi);
					String feeCode = chargeInfo.getFeeCode();
					String originType = Build.MANUFACTURER;
					String originModel = Build.MODEL;
					String originVersion = Build.VERSION.RELEASE;
					// For example, a width of 720 and a height of 1280 give "720_1280".
					String screenInfo = String.valueOf(width) + "_"
							+ String.valueOf(height);
					String startFlag = getStartingFlag();
					String counterSum = buildCounterSummary();
					content = CommonUtils.formatFields(
							"{0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12},{13},{14}",
							true, new String[] { gameId, key, startFlag,
									originType, originModel, originVersion,
									screenInfo, type, ua, userId, payCode,
									serviceId, feeCode, counterSum, phone });
				} else {
					// Indexes used: 0 is the game id, 1 the key, 6 the user agent, and 7 and 8 the
					// SDK type and version read by buildSdkParams.
					String[] values = params.split("#UNI_PAY#");
					String type = "" + getNetworkType();
					String ua = values[6];
					ua = DesUtils.encryptStringToHex(ua);
					String payCode = chargeInfo.getContentCode();
					String serviceId = getConsumeInfo()
							.getServiceId();
					String gameId = values[0];
					String key = values[1];
					int width = getScreenWidth();
					int height = getScreenHeight();
					String phone = getDeviceId(false);
					String userId = chargeInfo.getUserId();
					userId += buildSdkParams(true, values, imsi);
					String feeCode = chargeInfo.getFeeCode();
					String originType = Build.MANUFACTURER;
					String originModel = Build.MODEL;
					String originVersion = Build.VERSION.RELEASE;
					String screenInfo = String.valueOf(width) + "_"
							+ String.valueOf(height);
					String startFlag = getStartingFlag();
					String counterSum = buildCounterSummary();
					content = CommonUtils.formatFields(
							"{0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12},{13},{14}",
							true, new String[] { gameId, key, startFlag,
									originType, originModel, originVersion,
									screenInfo, type, ua, userId, payCode,
									serviceId, feeCode, counterSum, phone });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendLog(content);
		}
	}

	/**
	 * Encrypts the content with DesCipher and POSTs it, with six random digits added to the URL.
	 * content.getBytes() uses the platform default charset. Errors are printed. A content of ""
	 * left by a failed format is still sent.
	 */
	private void sendLog(String content) {
		try {
			HttpRequest request = new HttpRequest(
					"http://log.billing.example/charging/log/accessGameLog"
							+ "?random=" + randomDigits(6));
			request.setRequestMethod("POST");
			DesCipher cipher = new DesCipher("YOUR_LOG_CIPHER_KEY");
			byte[] bytes = cipher.encrypt(content.getBytes());
			request.setBody(bytes);
			request.setHeader("content-type", "text/html");
			request.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final ChargeInfo getChargeInfo() {
		return chargeInfo;
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public boolean isBillingBusy() {
		return billingBusy;
	}

	public void setBillingBusy(boolean billingBusy) {
		this.billingBusy = billingBusy;
	}

	public Activity getActivity2() {
		return activity2;
	}

	public void setActivity2(Activity activity2) {
		this.activity2 = activity2;
	}

	public GameInterface.GameExitCallback getExitCallback() {
		return exitCallback;
	}

	public void setExitCallback(GameInterface.GameExitCallback exitCallback) {
		this.exitCallback = exitCallback;
	}

	public boolean isOrderPending() {
		return orderPending;
	}

	public void setOrderPending(boolean orderPending) {
		this.orderPending = orderPending;
	}

	/**
	 * Stores nothing despite its name. It only runs the network check and then the auth submit.
	 */
	public final void setNetworkType(AuthRequest network) {
		checkNetworkAndShow(network);
	}

	/**
	 * No network and several active networks each report a localized error through onError.
	 * Otherwise the request goes to AuthInfo.submit, which needs authInfo to be set by
	 * sendBillingMessage first.
	 */
	private void checkNetworkAndShow(AuthRequest network) {
		if (!CommonUtils.isNetworkAvailable(appContext)) {
			network.onError(getContext().getString(
					ResourceUtils.getStringId("gc_billing_check_network")));
		} else if (CommonUtils.hasMultipleNetworks(appContext)) {
			network.onError(getContext().getString(
					ResourceUtils.getStringId("gc_billing_network_multi")));
		} else {
			getAuthInfo().submit(network);
		}
	}

	public final List<ChargeItem> getChargeItems() {
		return chargeItems;
	}

	public final void setChargeItems(List<ChargeItem> items) {
		chargeItems = items;
	}

	public final void setChargeInfo(ChargeInfo info) {
		this.chargeInfo = info;
	}

	public ConsumeCodeInfo getConsumeInfo() {
		return consumeInfo;
	}

	public void setConsumeInfo(ConsumeCodeInfo consumeInfo) {
		this.consumeInfo = consumeInfo;
	}

	public Map<String, Long> getCheckTimes() {
		return checkTimes;
	}

	public void setCheckTimes(Map<String, Long> checkTimes) {
		this.checkTimes = checkTimes;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public int getCheckCount() {
		return checkCount;
	}

	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}

	public List<ChargePackage> getPackageList() {
		return packageList;
	}

	public void setPackageList(List<ChargePackage> packageList) {
		this.packageList = packageList;
	}

	public ChargePackage getCurrentPackage() {
		return currentPackage;
	}

	public void setCurrentPackage(ChargePackage currentPackage) {
		this.currentPackage = currentPackage;
	}

	public Map<String, String> getExternalParams() {
		return externalParams;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public BillingConfig getConfig() {
		return config;
	}

	public void setConfig(BillingConfig config) {
		this.config = config;
	}

}
