package com.example.assetexam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a fresh Welcome. The first child of the content view is the layout under
	 * test.
	 */
	private ViewGroup start() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		return (ViewGroup) welcome.findViewById(android.R.id.content);
	}

	private ViewGroup layout() {
		return (ViewGroup) start().getChildAt(0);
	}

	private static int[] size(ImageView view) {
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		return new int[] { drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight() };
	}

	@Test
	public void adCloseStartsGameOnce() {
		ViewGroup layout = layout();
		// Three children: background, a 60×60 close image and a 240×80 install image.
		assertEquals(3, layout.getChildCount());
		ImageView close = (ImageView) layout.getChildAt(1);
		assertArrayEquals(new int[] { 60, 60 }, size(close));
		assertArrayEquals(new int[] { 240, 80 }, size((ImageView) layout.getChildAt(2)));
		close.performClick();
		// The second click starts nothing further; the queue holds one start only.
		close.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brilevan.SanguoHeros.SanguoHeros_LT_SMS_PS", started.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void adBackgroundFollowsOrientation() {
		int[] portrait = size((ImageView) layout().getChildAt(0));
		// The portrait background is taller than wide, and the "land" qualifier below switches to
		// a wider one.
		assertTrue(portrait[1] > portrait[0]);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeAdUsesHorizontalBackground() {
		int[] landscape = size((ImageView) layout().getChildAt(0));
		assertTrue(landscape[0] > landscape[1]);
	}

	@Test
	public void installCopiesApkAndOpensInstaller() throws Exception {
		// The install image copies VqsPhone.apk into the files directory readable by other apps
		// but not writable by them, so the package installer can open it.
		layout().getChildAt(2).performClick();
		File copy = new File(app.getFilesDir(), "VqsPhone.apk");
		assertTrue(copy.length() > 0);
		Set<PosixFilePermission> mode = Files.getPosixFilePermissions(copy.toPath());
		assertTrue(mode.contains(PosixFilePermission.OTHERS_READ) && !mode.contains(PosixFilePermission.OTHERS_WRITE));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(copy.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void installedPackageShowsPageAndPlay() {
		// With this package installed the layout changes: a WebView comes first and child 1 starts
		// the game.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.vqs.iphoneassess";
		shadowOf(app.getPackageManager()).installPackage(info);
		ViewGroup layout = layout();
		WebView page = (WebView) layout.getChildAt(0);
		assertEquals("http://www.portal.example/gamestart/", shadowOf(page).getLastLoadedUrl());
		layout.getChildAt(1).performClick();
		assertEquals("com.brilevan.SanguoHeros.SanguoHeros_LT_SMS_PS",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
