package com.brilevan.SanguoHeros;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;


import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher intent on a device with a CMCC SIM, follows each screen it opens by itself and
 * saves a screenshot of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a CMCC SIM, so that the launcher plays its splash
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460000000000000");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Follows each activity the previous one started and stops at the first screen that starts
		// none. i numbers the screenshots.
		for (int i = 1; intent != null; i++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("screen " + i + ": " + type.getName());
			View view = activity.getWindow().getDecorView();
			// Relies on setup() having laid the decor view out at a nonzero size, since
			// createBitmap rejects a zero width or height. NATIVE graphics mode makes draw()
			// produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// The target directory must already exist.
			try (FileOutputStream out = new FileOutputStream("target/screen-" + i + "-" + type.getSimpleName() + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Ten seconds of main-looper time lets splash timers fire and start the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
