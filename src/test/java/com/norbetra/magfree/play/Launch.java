/*
 * Walks the app's activities in order. Each one is built with the intent the previous one started,
 * given up to SCREEN_WAIT_MS to start its successor, recorded, and then followed. The loop stops
 * when an activity starts nothing within the wait, or starts an intent that does not name a
 * loadable class. Recording prints the visible texts and any showing dialog, and draws the decor
 * view into a PNG.
 */
package com.norbetra.magfree.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the content server, then GLLoading as Android would, and each
 * activity that the app asks for until it asks for none; for each screen prints its name and texts and writes
 * target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
	// how long a screen may take to ask for the next one
	private static final long SCREEN_WAIT_MS = 8000;

	@Test
	public void launch() throws IOException {
		TestServer.start();
		// Pictures go under the buildDir system property, or under target when it is not set.
		File screens = new File(System.getProperty("buildDir", "target"), "screens");
		screens.mkdirs();
		Class<? extends Activity> cls = GLLoading.class;
		Intent intent = new Intent();
		// n numbers the screens from 1; a third screen that is MainActivity, for example, is saved
		// as 03-MainActivity.png.
		for (int n = 1; cls != null; n++) {
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// The wait's result is ignored: a screen that starts nothing is still recorded, and
			// the null next intent then ends the loop.
			TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, SCREEN_WAIT_MS);
			show(activity, new File(screens, String.format("%02d-%s.png", n, cls.getSimpleName())));
			intent = shadowOf(activity).getNextStartedActivity();
			cls = intent == null ? null : classOf(intent);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("-> " + intent + " (not an activity of the app)");
			return null;
		}
	}

	private static void show(Activity activity, File picture) throws IOException {
		System.out.println("== " + activity.getClass().getSimpleName());
		View decor = activity.getWindow().getDecorView();
		for (String text : texts(decor, new ArrayList<String>()))
			System.out.println("   " + text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("   [dialog] " + shadowOf(dialog).getMessage());
		// Width and height are raised to at least 1 because Bitmap.createBitmap rejects a zero
		// size, as a decor view that was never laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + picture);
	}

	/**
	 * Walks the tree depth-first in child order. A view that is not shown is skipped with its
	 * whole subtree, and only non-empty TextView texts are added to the shared list, which is then
	 * returned.
	 */
	private static List<String> texts(View view, List<String> found) {
		if (!view.isShown())
			return found;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			found.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), found);
		return found;
	}
}
