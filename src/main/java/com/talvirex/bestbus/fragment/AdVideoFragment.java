/*
 * Plays a pre-roll ad clip from the VideoParam passed in the fragment arguments, and reports to an
 * AdEndListener when the clip ends or fails. newInstance stores the param in the arguments Bundle
 * and onCreate reads it back. onCreateView finds the player and calls playVideo, which gives the
 * player the pre-roll source and title and registers this fragment as its listener. onPause saves
 * the player's position and pauses it. onResume restores that position and calls playVideo again
 * when the player reports a pause.
 */
package com.talvirex.bestbus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.bestbus.R;
import com.talvirex.bestbus.model.VideoParam;
import com.talvirex.bestbus.player.AdVideoPlayer;
import com.talvirex.bestbus.player.BasePlayer;

public class AdVideoFragment extends BaseFragment implements BasePlayer.VideoListener {

    /**
     * Bundle key that newInstance writes and onCreate reads; VideoFragment uses the same string.
     */
    private static final String EXTRA_VIDEOINFO = "io.ubt.drmplayer.fragment.VideoFragment.videoParam";

    private VideoParam videoParam;
    private AdVideoPlayer videoPlayer;
    /**
     * Position taken from getCurrentTime in onPause and handed back through setPlayTime in
     * onResume.
     */
    private int playLength;
    /**
     * Told when the ad is over; while it is null, onEnd does nothing, so it must be set before the
     * ad ends for the hand-over to happen.
     */
    private AdEndListener listener;



    /**
     * The param travels in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static AdVideoFragment newInstance(VideoParam videoParam) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_VIDEOINFO, videoParam);
        AdVideoFragment fragment = new AdVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAdVideoListener(AdEndListener adVideoListener){
        this.listener = adVideoListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance; without arguments,
        // getArguments() returns null here.
        videoParam = getArguments().getParcelable(EXTRA_VIDEOINFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad_video_player, container, false);
        videoPlayer = (AdVideoPlayer) rootView.findViewById(R.id.ad_player);

        // The player is configured as soon as the view exists, so the ad starts with the screen.
        playVideo();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops the first onResume after onCreateView from configuring the player a
        // second time.
        if (videoPlayer.isPause()) {
            videoPlayer.setPlayTime(playLength);
            playVideo();
        }
    }

    @Override
    public void onPause() {

        // The position is read before pause() so that the saved value is where the viewer stopped.
        playLength =  videoPlayer.getCurrentTime();
        videoPlayer.pause();
        super.onPause();

    }

    public void playVideo() {

        // Uses the pre-roll source, not the main URL that VideoFragment plays.
        videoPlayer.setParams(videoParam.getPreRoll(), videoParam.getTitle());

        videoPlayer.setVideoListener(this);
    }

    @Override
    public void onError() {
        // A failed ad hands over to the main video. The listener is dropped, so the onEnd that
        // follows a playback error does not hand over twice.
        onEnd();
        listener = null;
    }

    @Override
    public void onPlay(int length) {

    }

    @Override
    public void onPause(int length) {

    }

    @Override
    public void onEnd() {
        // The listener may never have been set, or onError may have cleared it.
        if(listener != null){
            listener.onAdEnd();
        }
    }

    @Override
    public void onTimeUpdate(int length) {

    }

    @Override
    public void onBackBtnClick() {

        // Back closes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    public interface AdEndListener{
        void onAdEnd();
    }
}
