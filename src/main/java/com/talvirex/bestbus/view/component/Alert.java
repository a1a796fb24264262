/*
 * Builds a non-cancelable dialog with a custom layout and shows it at once, then lets the caller
 * fill in the title, message, image and buttons. The constructor calls show() before it sets the
 * window content, because the dialog installs its own layout when first shown. The views are
 * looked up only after that, so every setter works on the visible dialog. The button setters
 * decide which buttons are visible, and the key listener maps Enter and Back onto those buttons'
 * click listeners.
 */
package com.talvirex.bestbus.view.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirex.bestbus.R;

public class Alert {
	/**
	 * Codes for setImage; since they are private, callers outside this class pass the raw values
	 * 0, 1 or 2.
	 */
	private static final int ALERT_TYPE_WARNING = 0;
	private static final int ALERT_TYPE_SUCCESSED = 1;
	private static final int ALERT_TYPE_FAILED = 2;

	private View rootView;
	private AlertDialog alertDialog;
	private ImageView alertImage;
	private TextView alertTitle;
	private TextView alertMessage;
	private Button alertOkBtn;
	private Button alertLeftBtn;
	private Button alertRightBtn;
	
	public Alert(Context context) {
		this.alertDialog = new AlertDialog.Builder(context).create();
		// Neither Back nor a touch outside closes the dialog; only dismiss() does.
		this.alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCodeArg, KeyEvent event) {
				// Handles key-down only, so each press acts once rather than again on release.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					int keyCode = event.getKeyCode();
					switch(keyCode){
						case KeyEvent.KEYCODE_ENTER:
							if(alertOkBtn != null) {
								// callOnClick invokes a button's listener whether or not the
								// button is visible, so Enter triggers both the ok and the right
								// listeners if both were ever set.
								alertOkBtn.callOnClick();
								
							}
							if(alertRightBtn != null) {
								alertRightBtn.callOnClick();
							}
							// Consumed, so a focused button does not click a second time.
							return true;
						case KeyEvent.KEYCODE_BACK:
							if(alertLeftBtn != null) {
								alertLeftBtn.callOnClick();
							}
							break;
						// 这两个按键被消费，不再向下传递
						case 229:
						case 232:
							return true;
						default:
							break;
					}
				}
				// Other keys, including the handled Back, continue to default handling.
				return false;
			}
		});
		Window window = alertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(R.layout.alert);
		rootView = window.findViewById(R.id.root_view);
		alertOkBtn = (Button) window.findViewById(R.id.alert_ok_btn);
		alertMessage = (TextView) window.findViewById(R.id.alert_message);
		alertTitle = (TextView) window.findViewById(R.id.alert_title);
		alertLeftBtn = (Button) window.findViewById(R.id.alert_left_btn);
		alertRightBtn = (Button) window.findViewById(R.id.alert_right_btn);
		alertImage = (ImageView) window.findViewById(R.id.alert_image);
	}
	
	public void setMessage(String message) {
		this.alertMessage.setText(message);
		this.alertMessage.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		this.alertTitle.setText(title);
		this.alertTitle.setVisibility(View.VISIBLE);
	}
	
	public void setImage(int alertType) {
		int imageSrc = R.drawable.alert_image_warning;
		switch (alertType) {
		case ALERT_TYPE_SUCCESSED:
			imageSrc = R.drawable.alert_image_successed;
			break;
		case ALERT_TYPE_FAILED:
			imageSrc = R.drawable.alert_image_failed;
			break;
		case ALERT_TYPE_WARNING:
		default:
			imageSrc = R.drawable.alert_image_warning;
			break;
		}

		this.alertImage.setImageResource(imageSrc);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		// Switches to the single-button form by hiding left and right; if this is called after
		// setLeftButton or setRightButton, only the ok button remains.
		this.alertLeftBtn.setVisibility(View.GONE);
		this.alertRightBtn.setVisibility(View.GONE);
		this.alertOkBtn.setVisibility(View.VISIBLE);
		this.alertOkBtn.setText(text);
		this.alertOkBtn.setOnClickListener(listener);
	}

	public void setLeftButton(String text, View.OnClickListener listener) {
		// Hides the ok button but not the right one, so calling setLeftButton and then
		// setRightButton gives the two-button form.
		this.alertOkBtn.setVisibility(View.GONE);
		this.alertLeftBtn.setVisibility(View.VISIBLE);
		this.alertLeftBtn.setText(text);
		this.alertLeftBtn.setOnClickListener(listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		// Leaves the ok button as it is, so after setPositiveButton and then this call, both ok
		// and right are shown.
		this.alertRightBtn.setVisibility(View.VISIBLE);
		this.alertRightBtn.setText(text);
		this.alertRightBtn.setOnClickListener(listener);	
	}

	public void dismiss() {
		this.alertDialog.dismiss();
	}

	public void setRotation(int rotation) {
		// Rotates only the inflated root layout, not the dialog window; nothing happens if the
		// layout has no root_view.
		if(rootView != null){
			rootView.setRotation(rotation);
		}
	}

}
