/*
 * A player view that inflates its layout into itself, gives the inflated SurfaceView to BasePlayer
 * for playback, and puts a title line and a back button over it.
 */
package com.talvirex.bestbus.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.talvirex.bestbus.R;

/**
 * Main video view: the playback of BasePlayer with the title and a back button over it.
 */
public class VideoPlayer extends BasePlayer {

    private TextView titleText;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this, true);
        // Must follow the inflate, since the surface view exists only in the inflated layout.
        initSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        titleText = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the back button does nothing.
                if (listener != null) {
                    listener.onBackBtnClick();
                }
            }
        });
    }

    @Override
    public void setParams(String videoUrl, String videoTitle) {
        // BasePlayer takes the parameters first; the title is then shown as given.
        super.setParams(videoUrl, videoTitle);
        titleText.setText(videoTitle);
    }
}
