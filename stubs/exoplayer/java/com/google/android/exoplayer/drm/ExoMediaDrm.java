// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.drm;

public interface ExoMediaDrm {

    /**
     * What the DRM asks of a server: the request's data and the URL that it names ("" for none).
     */
    class Request {
        private final byte[] data;
        private final String defaultUrl;

        Request(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    final class KeyRequest extends Request {
        public KeyRequest(byte[] data, String defaultUrl) {
            super(data, defaultUrl);
        }
    }

    final class ProvisionRequest extends Request {
        public ProvisionRequest(byte[] data, String defaultUrl) {
            super(data, defaultUrl);
        }
    }
}
