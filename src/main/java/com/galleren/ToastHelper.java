/*
 * Shows messages through one shared Toast, so a new message replaces the current one, and cancels
 * the toast after a delay.
 */
package com.galleren;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {

	static Toast toast;
	
	private static Handler handler = new Handler();
	private static Runnable hideTask = new HideToastTask();
	
	public static void show(Context context, String message, int duration) {
		handler.removeCallbacks(hideTask);
		if (toast != null) {
			toast.setText(message);
		} else {
			// The toast is built once, with the first caller's context and short length.
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		// Cancel time is duration plus one second: 2000 gives 3000 ms.
		handler.postDelayed(hideTask, duration + 1000);
		toast.show();
	}
	
	public static void show(Context context, int id, int duration) {
		String text = context.getResources().getString(id);
		show(context, text, duration);
	}

	public static void showResource(Context context, int id, int duration) {
		show(context, id, duration);
	}
}
