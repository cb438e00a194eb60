/*
 * Lets one plug-in call be tried by hand. run builds an Activity and hands it to UnityPlayer, then
 * reflectively invokes the MainActivity method named by the "call" property with String arguments.
 * It then runs the main looper and prints the started intent, a chooser's inner intent with its
 * extras, and the clipboard text.
 */
package com.elrorex.aidemandroidnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part under Robolectric. Calls on MainActivity.Instance() the method named
 * by -Dcall with the String arguments of -Dargs split on '|', as a game's C# code does, then prints
 * what the host ends with.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The -1 limit keeps trailing empty fields, so "a||" gives three arguments; with no "args"
		// property the array holds one empty string.
		String[] args = System.getProperty("args", "").split("\\|", -1);
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is typed String, so getMethod only matches a method taking exactly that
		// many Strings.
		Arrays.fill(types, String.class);
		MainActivity.class.getMethod(System.getProperty("call"), types).invoke(MainActivity.Instance(), (Object[]) args);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			print("Started", started);
			// A chooser carries the wrapped intent in this extra; for a direct share it is absent
			// and inner is null.
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			if (inner != null) print("Chooser's inner", inner);
		}
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		if (clip != null) System.out.println("Clipboard: " + clip.getItemAt(0).getText());
	}

	private static void print(String label, Intent intent) {
		System.out.println(label + ": " + intent);
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) System.out.println("  " + key + " = " + extras.get(key));
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reports the size of the file behind a shared stream Uri, reading it from the Uri's path.
		if (stream != null) System.out.println("  file bytes: " + new File(stream.getPath()).length());
	}
}
