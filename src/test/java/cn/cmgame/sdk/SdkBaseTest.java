package cn.cmgame.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.cmgame.sdk.network.ApnManager;
import cn.cmgame.sdk.network.HttpRequest;
import cn.cmgame.sdk.network.NetworkChangeReceiver;
import cn.cmgame.sdk.parser.XmlRegistry;
import cn.cmgame.sdk.property.ArrayProperty;
import cn.cmgame.sdk.property.NestedProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;
import cn.cmgame.sdk.response.BaseResponse;
import cn.cmgame.sdk.response.ListResponse;
import cn.cmgame.sdk.util.CommonUtils;
import cn.cmgame.sdk.util.SdkContext;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Both descriptors are registered again before every parse, so each test can parse without
	 * relying on another test having run first.
	 */
	private static Object parse(String xml) {
		XmlRegistry.register(BaseResponse.createResponseDescriptor());
		XmlRegistry.register(ListResponse.createResponseDescriptor());
		return CommonUtils.parseXml(xml.getBytes());
	}

	@Test
	public void parsesResponsesNestedObjectsAndLists() {
		// The status comes from element text, and the surrounding spaces in " ok " are trimmed
		// away.
		BaseResponse response = (BaseResponse) parse("<response><status>3</status><message> ok </message></response>");
		assertEquals(3, response.getStatus());
		assertEquals("ok", response.getMessage());
		// 12345678901 is above the int maximum of 2147483647, so totalRows has to be held as a
		// long. The lower-case pagecount tag still fills getPageCount.
		ListResponse list = (ListResponse) parse(
				"<ListResponse><totalRows>12345678901</totalRows><pagecount>4</pagecount><currentPage>2</currentPage></ListResponse>");
		assertEquals(12345678901L, (long) list.getTotalRows());
		assertEquals(4, (int) list.getPageCount());
		assertEquals(2, (int) list.getCurrentPage());

		final Resource[] nested = new Resource[1];
		final List<Resource> items = new ArrayList<Resource>();
		// The descriptor is named "Box" but is read from <box>. ListResponse is read both as
		// <ListResponse> and <listresponse>, so element names match without regard to case.
		ResourceDescriptor box = new ResourceDescriptor(Resource.class, "Box");
		box.getProperties().put("inner", new NestedProperty(BaseResponse.class) {
			public void setNested(Resource resource, Resource value) {
				nested[0] = value;
			}
		});
		box.getProperties().put("items", new ArrayProperty() {
			public void setList(Resource resource, ArrayList<Resource> list) {
				items.addAll(list);
			}
		});
		XmlRegistry.register(box);
		// The status="5" attribute fills the same property as a <status> child. The list keeps
		// mixed response types in document order.
		assertNotNull(parse("<box><inner><status>7</status></inner>"
				+ "<items><response status=\"5\"/><listresponse><pagecount>9</pagecount></listresponse></items></box>"));
		assertEquals(7, ((BaseResponse) nested[0]).getStatus());
		assertEquals(5, ((BaseResponse) items.get(0)).getStatus());
		assertEquals(9, (int) ((ListResponse) items.get(1)).getPageCount());
	}

	@Test
	public void unknownOrBadDocumentsGiveNoObject() {
		// An unregistered root and a non-numeric int both yield null rather than an exception.
		assertNull(parse("<unknown><status>1</status></unknown>"));
		assertNull(parse("<response><status>one</status></response>"));
	}

	@Test
	public void httpRequestSendsMethodHeadersAndBody() throws Exception {
		// Capacity 1 fits the one request expected. A second add on the full queue would throw
		// inside the server's handler thread.
		final BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system choose a free port. A backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/log", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("content-type") + " "
					+ new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
			request.setRequestMethod("POST");
			request.setHeader("content-type", "text/html");
			request.setBody("hello".getBytes());
			request.start();
			// The request is awaited for up to 10 s instead of being read at once, as the handler
			// may run after start() returns.
			assertEquals("POST text/html hello", received.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		// The server is stopped by now, so this request cannot connect and must log "failed" under
		// the HttpRequest tag. The loop waits up to 100 × 50 ms = 5 s for that.
		new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/log").start();
		for (int i = 0; i < 100 && !logged("failed"); i++) {
			Thread.sleep(50);
		}
		assertTrue(logged("failed"));
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("HttpRequest").stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void utilities() throws Exception {
		// A null argument formats as an empty string, giving "a-b-".
		assertEquals("a-b-", CommonUtils.format("{0}-{1}-{2}", new String[] { "a", "b", null }));
		// With the flag true each value is URL-encoded, so "a,b" becomes "a%2Cb", while the comma
		// in the pattern is kept.
		assertEquals("a%2Cb,", CommonUtils.formatFields("{0},{1}", true, new String[] { "a,b", null }));
		assertNull(CommonUtils.readAsset(app, "missing.xml"));
		assertTrue(CommonUtils.readAsset(app, "Config.xml").contains("<config"));
		int message = app.getResources().getIdentifier("gc_billing_check_network", "string", app.getPackageName());
		CommonUtils.showToast(app, message);
		// The toast is only recorded once the main looper runs what was posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
		Intent install = CommonUtils.getInstallIntent(new File("/sdcard/a.apk"));
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("/sdcard/a.apk", install.getData().getPath());
	}

	@Test
	public void networkStates() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(wifi);
		// Wifi and mobile are both connected here, which is what hasMultipleNetworks needs.
		assertTrue(CommonUtils.isNetworkAvailable(app));
		assertTrue(CommonUtils.hasMultipleNetworks(app));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(CommonUtils.hasMultipleNetworks(app));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(CommonUtils.isNetworkAvailable(app));

		SdkContext context = new SdkContext(app);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Active network info is still null from above, so checkNetwork is judged by the per-type
		// entries.
		assertTrue(context.checkNetwork());
		assertTrue(SdkContext.isWifi());
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		context.setConnected(false);
		// With only mobile present after the connected flag is cleared, the check still passes.
		// The static isWifi follows the latest check.
		assertTrue(context.checkNetwork());
		assertFalse(SdkContext.isWifi());
	}

	@Test
	public void networkChangeReachesHandlerOnlyWhileEnabled() {
		Handler handler = new Handler(Looper.getMainLooper());
		SdkContext.setHandler(handler);
		NetworkChangeReceiver receiver = new NetworkChangeReceiver();
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver starts disabled, so a connectivity broadcast posts no message 1001 until
		// setEnabled(true).
		assertFalse(handler.hasMessages(1001));
		receiver.setEnabled(true);
		receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(handler.hasMessages(1001));
	}

	/**
	 * Provider registered under the "telephony" authority. It serves the preferred APN id and the
	 * id of the cmwap entry.
	 */
	public static class Carriers extends ContentProvider {
		/**
		 * Static, so it keeps its value across instances and is read directly by the test.
		 */
		static String preferred = "1";

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
			// A preferapn query returns the current preferred id. An "apn = ?" query for cmwap
			// returns id "2". Any other query gives an empty cursor.
			if (uri.getPath().endsWith("preferapn")) {
				cursor.addRow(new Object[] { preferred });
			} else if ("apn = ?".equals(selection) && "cmwap".equals(args[0])) {
				cursor.addRow(new Object[] { "2" });
			}
			return cursor;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Every update replaces the preferred id with the apn_id value.
			preferred = values.getAsString("apn_id");
			return 1;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void apnSwitchesToCmwapAndBack() {
		// Called before the provider exists; switching and restoring must not throw then.
		ApnManager.switchApn(app);
		ApnManager.restoreApn(app);
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		// Switching makes cmwap's id "2" preferred, and restoring puts back the earlier "1".
		ApnManager.switchApn(app);
		assertEquals("2", Carriers.preferred);
		ApnManager.restoreApn(app);
		assertEquals("1", Carriers.preferred);
	}
}
