package cn.cmgame.billing.model;

import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;
import cn.cmgame.sdk.util.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The game's charge information (Charge.xml): content code, channel, user and fee code; and the
 * requests that ask the portal about it.
 */
public class ChargeInfo extends Resource {
	private static final String TAG = "ChargeInfo";
	private String contentCode;
	private String channelId;
	private String userId;
	private String feeCode;

	public interface ChargeCallback {
		void onFail(String error);

		void onSuccess(String result);
	}

	public static ResourceDescriptor getDescriptor() {
		ResourceDescriptor descriptor = new ResourceDescriptor(ChargeInfo.class, "charge");
		descriptor.getProperties().put("contentCode", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeInfo) resource).contentCode;
			}

			public void setString(Resource resource, String value) {
				((ChargeInfo) resource).contentCode = value;
			}
		});
		descriptor.getProperties().put("channelId", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeInfo) resource).channelId;
			}

			public void setString(Resource resource, String value) {
				((ChargeInfo) resource).channelId = value;
			}
		});
		descriptor.getProperties().put("userId", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeInfo) resource).userId;
			}

			public void setString(Resource resource, String value) {
				((ChargeInfo) resource).userId = value;
			}
		});
		descriptor.getProperties().put("feeCode", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeInfo) resource).feeCode;
			}

			public void setString(Resource resource, String value) {
				((ChargeInfo) resource).feeCode = value;
			}
		});
		return descriptor;
	}

	/**
	 * The key under which this user's value of the given name is kept.
	 */
	public String resolveKey(String name) {
		// A null user id yields the bare name; e.g. user "u1" and name "flag" give "u1flag".
		return (userId == null ? "" : userId) + name;
	}

	public String getContentCode() {
		return contentCode;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getUserId() {
		return userId;
	}

	public String getFeeCode() {
		return feeCode;
	}

	/**
	 * Asks the portal, on a thread of its own, whether this user has ordered the package.
	 */
	public static void queryOrderRelation(String url, String packageId, ChargeCallback callback) {
		// Joins with "&" when the URL already has a query, e.g. "x?a=1" becomes
		// "x?a=1&packageId=...". The id is URL-encoded as UTF-8.
		try {
			sendRequest(url + (url.contains("?") ? "&" : "?") + "packageId="
					+ URLEncoder.encode(packageId, "UTF-8"), callback);
		} catch (Exception e) {
			// Failures here, such as a null url or packageId, reach onFail on the caller's thread;
			// later ones arrive on the request thread.
			callback.onFail(e.toString());
		}
	}

	/**
	 * Gets the URL on a thread of its own and hands its text to the callback.
	 */
	public static void sendRequest(final String url, final ChargeCallback callback) {
		// Both callbacks run on this new thread, not the UI thread, so a callback that touches
		// views must post back to it.
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// The body is decoded as UTF-8 whatever the server declares; an HTTP error
					// status makes getInputStream throw, which ends in onFail.
					String result = new String(CommonUtils.readStream(connection.getInputStream()), "UTF-8");
					connection.disconnect();
					// onSuccess runs inside the try, so an exception it throws is logged and also
					// reported through onFail.
					callback.onSuccess(result);
				} catch (Exception e) {
					CommonUtils.log(TAG, "Request to " + url + " failed: " + e);
					callback.onFail(e.toString());
				}
			}
		}.start();
	}
}
