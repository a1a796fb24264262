/*
 * Plays the main video from the VideoParam URL and closes the host activity when the video ends.
 * It uses the same arguments handshake as the ad fragment: newInstance stores the param, onCreate
 * reads it, and onCreateView finds the player and starts it. Each onTimeUpdate callback stores the
 * reported time in playLength. playVideo passes that time back through setPlayTime, so after a
 * pause the onResume path restarts from the last reported time.
 */
package com.talvirex.bestbus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.player.BasePlayer;
import com.talvirex.bestbus.player.VideoPlayer;

public class VideoFragment extends BaseFragment implements BasePlayer.VideoListener {

    private static final String EXTRA_VIDEOINFO = "io.ubt.drmplayer.fragment.VideoFragment.videoParam";

    private VideoParam videoParam;
    private VideoPlayer videoPlayer;
    /**
     * Last time the player reported through onTimeUpdate; newInstance starts it at 0, and
     * setPlayLength can seed it.
     */
    private int playLength;


    public static VideoFragment newInstance(VideoParam videoParam) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEOINFO, videoParam);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        // Starts playback from the beginning unless the host later calls setPlayLength.
        fragment.setPlayLength(0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoParam = getArguments().getParcelable(EXTRA_VIDEOINFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoPlayer = (VideoPlayer) rootView.findViewById(R.id.player);

        playVideo();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer.isPause()) {
            // playVideo sets the same position again after setParams.
            videoPlayer.setPlayTime(playLength);
            playVideo();
        }
    }

    @Override
    public void onPause() {

        // No position is saved here; onResume relies on the value last stored by onTimeUpdate.
        videoPlayer.pause();
        super.onPause();
    }

    public void playVideo() {

        // Uses the main URL, not the pre-roll source.
        videoPlayer.setParams(videoParam.getUrl(), videoParam.getTitle());
        videoPlayer.setVideoListener(this);
        // Called after setParams and setVideoListener; on the first show the value is 0 unless
        // setPlayLength was called before the view was created.
        videoPlayer.setPlayTime(playLength);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onPlay(int length) {

    }

    @Override
    public void onPause(int length) {

    }

    @Override
    public void onEnd() {
        // When the main video ends, the host activity closes.
        getActivity().finish();
    }

    @Override
    public void onTimeUpdate(int playLength) {
        // The parameter shadows the field, hence the explicit this.
        this.playLength = playLength;
    }

    /**
     * Lets the host read the last reported position, for example to save it.
     */
    public int getPlayLength() {
        return playLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }

    @Override
    public void onBackBtnClick() {

        getActivity().finish();
    }
}
