/*
 * Inflates the title bar layout into itself and provides setters that show a text title or a logo
 * and set up the left and right buttons as text or image. Each button click is forwarded to the
 * single registered TitleBarListener, which is read at click time, so registerListener may be
 * called before or after the buttons are set. The plain setters touch views directly and must run
 * on the UI thread. The WithText and WithImage variants post the same work through the Activity's
 * runOnUiThread, so they can be called from other threads but need an Activity as context.
 */
package com.talvirex.bestbus.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.utils.TitleBarListener;

public class TitleBar extends RelativeLayout {

	public static final int LEFT_BTN_TYPE_NULL = 0;
	public static final int LEFT_BTN_TYPE_BACK = 1;

	public static final int RIGHT_BTN_TYPE_NULL = 0;
	public static final int RIGHT_BTN_TYPE_FILTER = 1;
	public static final int RIGHT_BTN_TYPE_CLOSE = 2;
	public static final int RIGHT_BTN_TYPE_MANUAL_INPUT = 3;

	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;

	/**
	 * Null until registerListener is called; clicks are ignored while it is null.
	 */
	private TitleBarListener listener;
	
	private Context context;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
	}
	public void registerListener(TitleBarListener listener) {
		this.listener = listener;
	}

	public void setTitle(String text, boolean isImageDisplay) {
		// Each branch only makes its own view visible and never hides the other, so using both
		// modes shows the logo and the text together.
		if(isImageDisplay) {
			ImageView logo = (ImageView) this.findViewById(R.id.titleLogo);
			logo.setVisibility(View.VISIBLE);
		} else {
			TextView title = (TextView) this.findViewById(R.id.titleTxt1);
			title.setText(text);
			title.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftBtn(final int drawable) {
		this.leftBtn = (RelativeLayout) this.findViewById(R.id.leftBtn);
		TextView leftTextBtn = (TextView) this.findViewById(R.id.leftTextBtn);
		ImageView leftImgBtn = (ImageView) this.findViewById(R.id.leftImgBtn);

		leftImgBtn.setImageResource(drawable);
		leftBtn.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the text's space in the layout while the image is shown in its place.
		leftTextBtn.setVisibility(View.INVISIBLE);
		leftImgBtn.setVisibility(View.VISIBLE);

		// setOnClickListener replaces any earlier listener, so calling a left setter again does
		// not stack clicks.
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftBtnClick();
				}
			}
		});
	}

	public void setLeftBtn(String text) {
		this.leftBtn = (RelativeLayout) this.findViewById(R.id.leftBtn);
		TextView leftTextBtn = (TextView) this.findViewById(R.id.leftTextBtn);
		ImageView leftImgBtn = (ImageView) this.findViewById(R.id.leftImgBtn);

		leftBtn.setVisibility(View.VISIBLE);
		leftTextBtn.setVisibility(View.VISIBLE);
		leftImgBtn.setVisibility(View.INVISIBLE);

		leftTextBtn.setText(text);

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftBtnClick();
				}
			}
		});
	}

	public void setRightBtn(String text) {
		this.rightBtn = (RelativeLayout) this.findViewById(R.id.rightBtn);
		TextView rightTextBtn = (TextView) this.findViewById(R.id.rightTextBtn);
		ImageView rightImgBtn = (ImageView) this.findViewById(R.id.rightImgBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightImgBtn.setVisibility(View.INVISIBLE);
		rightTextBtn.setText(text); 

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightBtnClick();
				}
			}
		});
	}

	public void setRightBtn(final int drawable) {
		this.rightBtn = (RelativeLayout) this.findViewById(R.id.rightBtn);
		TextView rightTextBtn = (TextView) this.findViewById(R.id.rightTextBtn);
		final ImageView rightImgBtn = (ImageView) this.findViewById(R.id.rightImgBtn);

		rightImgBtn.setImageResource(drawable);
		rightBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setVisibility(View.INVISIBLE);
		rightImgBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the image's selected state before notifying, so the image alternates
				// between selected and unselected on each tap; the text variant does not toggle.
				rightImgBtn.setSelected(!rightImgBtn.isSelected());

				if (listener != null) {
					listener.onRightBtnClick();
				}
			}
		});
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE frees the bar's space in the parent, unlike INVISIBLE.
		this.setVisibility(View.GONE);
	}

	/**
	 * Posts the title change to the UI thread; when already on that thread, runOnUiThread runs it
	 * at once.
	 */
	public void setTitleWithText(final String title) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView titleView = (TextView) TitleBar.this.findViewById(R.id.titleTxt1);
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void setRightBtnWithText(final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TitleBar.this.setRightBtn(text);
			}
		});
	}

	public void setLeftBtnWithText(final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TitleBar.this.setLeftBtn(text);
			}
		});
	}

	public void setRightBtnWithImage(final int imgId) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TitleBar.this.setRightBtn(imgId);
			}
		});
	}

}
