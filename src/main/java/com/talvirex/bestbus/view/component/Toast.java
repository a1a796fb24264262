/*
 * Creates a platform Toast that uses the app's toast layout, is centred on screen and carries the
 * given text; the caller still has to call show() on the returned Toast.
 */
package com.talvirex.bestbus.view.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvirex.bestbus.R;

public class Toast {
	public static android.widget.Toast makeText(Activity activity, String text, int duration) {
		View layout = activity.getLayoutInflater().inflate(R.layout.toast, null);
		// The toast is built on the application context, while its layout is inflated through the
		// activity.
		android.widget.Toast toast = new android.widget.Toast(activity.getApplicationContext());

		toast.setView(layout);
		// Only LENGTH_LONG is kept; any other value becomes LENGTH_SHORT.
		toast.setDuration(duration == android.widget.Toast.LENGTH_LONG ? duration : android.widget.Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);
		return toast;
	}
}
