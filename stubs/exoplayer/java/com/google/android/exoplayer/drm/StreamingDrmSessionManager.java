// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.drm;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * A DRM session on a software device. Its first open hands the init data to the callback as a key
 * request on the playback looper, and reports the outcome through the event handler.
 */
public class StreamingDrmSessionManager<T> {

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final UUID uuid;
    private final Handler playbackHandler;
    private final MediaDrmCallback callback;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private boolean opened;

    private StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
                                       Handler eventHandler, EventListener eventListener) {
        this.uuid = uuid;
        this.playbackHandler = new Handler(playbackLooper);
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(
            Looper playbackLooper, MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        return new StreamingDrmSessionManager<>(WIDEVINE_UUID, playbackLooper, callback, eventHandler, eventListener);
    }

    /**
     * A software device: Widevine level 3.
     */
    public final String getPropertyString(String key) {
        // ExoPlayer's manager asks the platform MediaDrm; here every other key gives an empty
        // string.
        return "securityLevel".equals(key) ? "L3" : "";
    }

    public synchronized void open(final byte[] initData) {
        if (opened) {
            return;
        }
        opened = true;
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is dropped and no provisioning request is ever made; ExoPlayer
                    // hands the response to MediaDrm to load the keys.
                    callback.executeKeyRequest(uuid, new ExoMediaDrm.KeyRequest(initData, ""));
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onDrmKeysLoaded();
                        }
                    });
                } catch (final Exception e) {
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onDrmSessionManagerError(e);
                        }
                    });
                }
            }
        });
    }
}
