/*
 * Top bar for the ad player with a back button, a mute toggle and a remaining-time label. It
 * inflates its own layout, handles both clicks itself and reports them to one registered listener,
 * keeping the mute flag and its icon in step.
 */
package com.talvirex.bestbus.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.bestbus.R;

public class AdVideoPlayerTopBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout backBtn;
    private LinearLayout muteBtn;
    private ImageView muteBtnImage;
    private TextView timeText;

    /**
     * Starts unmuted, so the first mute click reports true to the listener.
     */
    private boolean isMute = false;

    private AdVideoPlayerTopBarListener listener;

    public AdVideoPlayerTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_ad_video_player_top_bar, this, true);

        backBtn = (LinearLayout) findViewById(R.id.back_btn);
        muteBtn = (LinearLayout) findViewById(R.id.mute_btn);
        muteBtnImage = (ImageView) findViewById(R.id.mute_btn_image);
        timeText = (TextView) findViewById(R.id.time_text);

        backBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
    }

    public void setListener(AdVideoPlayerTopBarListener listener) {
        this.listener = listener;
    }

    public void setTimeLast(int timelast) {
        // Pads the number with a space on each side, so 17 shows as " 17 ".
        timeText.setText(" " + timelast + " ");
    }

    public void show() {
        findViewById(R.id.content).setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the content's layout space, so the bar's size does not change when
        // hidden.
        findViewById(R.id.content).setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                if (listener != null) {
                    listener.onBackBtnClick();
                }
                break;
            case R.id.mute_btn:
                // The flag flips before the icon and the callback, so both reflect the new state:
                // sound_off after muting, sound_on after unmuting.
                isMute = !isMute;
                int drawableId = isMute ? R.drawable.sound_off : R.drawable.sound_on;
                Drawable drawable = getResources().getDrawable(drawableId);
                muteBtnImage.setImageDrawable(drawable);
                if (listener != null) {
                    listener.onMuteBtnClick(isMute);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the hosting player; both callbacks are skipped while no listener is set.
     */
    public interface AdVideoPlayerTopBarListener {

        void onBackBtnClick();

        void onMuteBtnClick(boolean isMute);
    }
}
