/*
 * Checks, under Robolectric, what each sharing call on MainActivity.Instance() leaves behind.
 * setUp builds an Activity and places it in UnityPlayer.currentActivity before any test calls the
 * plug-in. Each test then reads back the intents that this Activity was asked to start, or the
 * clipboard it holds. For shares that go through a chooser, innerOf checks the chooser and returns
 * the wrapped send intent for the remaining checks.
 */
package com.elrorex.aidemandroidnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Activity activity;

	@Before
	public void setUp() {
		// setup() drives the Activity through create, start and resume, so the plug-in starts
		// activities from one that is already running.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test gets a fresh Activity here, so intents started in one test never show up in
		// another.
		UnityPlayer.currentActivity = activity;
	}

	private Intent nextStarted() {
		// Each call takes the oldest started intent not yet read, so a second call sees the next
		// start, or null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fails the test unless the chooser has the given title and wraps an ACTION_SEND intent, then
	 * returns that wrapped intent.
	 */
	private static Intent innerOf(Intent chooser, String title) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		return inner;
	}

	@Test
	public void shareTextSendsPlainTextThroughChooser() {
		MainActivity.Instance().shareText("Subject", "Message", "Share via");
		Intent inner = innerOf(nextStarted(), "Share via");
		assertEquals("text/plain", inner.getType());
		assertEquals("Subject", inner.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Message", inner.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareTextAndPictureWritesImageAndSharesItsUri() throws Exception {
		MainActivity.Instance().shareTextAndPicture("Subject", "Message", "Share via", "AQIDBA==");
		// The test expects the picture under this fixed name in the public Downloads folder, with
		// the same file shared through a file Uri.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sharingPic.png");
		// The picture argument must end up in the file as exactly these four bytes.
		assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
		Intent inner = innerOf(nextStarted(), "Share via");
		assertEquals("image/png", inner.getType());
		assertEquals(Uri.fromFile(file), inner.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Subject", inner.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Message", inner.getStringExtra(Intent.EXTRA_TEXT));

		// A folder in the file's place makes the write fail: the caller gets the error, nothing is shared.
		assertTrue(file.delete() && file.mkdir());
		try {
			MainActivity.Instance().shareTextAndPicture("Subject", "Message", "Share via", "AQIDBA==");
			fail();
		} catch (RuntimeException expected) {
			// Null shows that the failed call started nothing, because the earlier chooser was
			// already taken by nextStarted above.
			assertNull(nextStarted());
		}
	}

	@Test
	public void shareViaWhatsAppTargetsWhatsApp() {
		MainActivity.Instance().shareViaWhatsApp("Message");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("com.whatsapp", intent.getPackage());
		assertEquals("Message", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareViaSmsTargetsDefaultSmsAppOnlyWhenThereIsOne() {
		// With a default SMS app set, the send intent is aimed at that app's package.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
		MainActivity.Instance().shareViaSMS("Message");
		Intent intent = nextStarted();
		assertEquals("com.example.sms", intent.getPackage());
		assertEquals("Message", intent.getStringExtra(Intent.EXTRA_TEXT));

		// With no default SMS app, the intent names no package and stays a plain ACTION_SEND for
		// any matching app.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
		MainActivity.Instance().shareViaSMS("Message");
		intent = nextStarted();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertNull(intent.getPackage());
		assertEquals("Message", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyToClipboardSetsPrimaryClip() {
		MainActivity.Instance().copyToClipboard("Message");
		// The clipboard is read only after the main looper has run its queued work, so a copy
		// posted to the main thread has landed before the check.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Message", clipboard.getPrimaryClip().getItemAt(0).getText());
	}
}
