/*
 * Performs the HTTP exchanges a DRM session needs. Provisioning goes to the request's default URL.
 * License requests go to the request's URL, or to a configured fallback, with a portal-id header.
 * executeKeyRequest uses its own executePost, which wraps the body and an error flag in a
 * CencLicenseResult instead of throwing on HTTP error statuses.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.os.Handler;
import android.text.TextUtils;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.drm.ExoMediaDrm;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends provisioning and license requests for the DRM session. License errors are reported by
 * posting CencPlayer.MSG_ERROR with an ExoPlaybackException to the event handler.
 */
public class WidevineMediaDrmCallback implements MediaDrmCallback {
    public static final String TAG = "MediaDrmCallback";
    /**
     * Used only when a key request carries no default URL.
     */
    private String _licenseUrl;
    /**
     * Sent as a request header on every license request.
     */
    private String _portalId;
    private Handler _eventHandler;

    public WidevineMediaDrmCallback(String licenseUrl, String portalId, Handler eventHandler) {
        _licenseUrl = licenseUrl;
        _portalId = portalId;
        _eventHandler = eventHandler;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        ObletraLog.i(TAG, "executeProvisionRequest() called");

        // The provisioning payload travels in the URL, not the body. Its bytes are decoded with
        // the platform default charset and appended after an & as the signedRequest parameter, and
        // the POST is sent with no body or headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData(), Charset.defaultCharset());
        ObletraLog.d(TAG, "Provision request url: " + url);
        return Util.executePost(url, null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String packageUrl = request.getDefaultUrl();
        // Another DRM scheme is only logged; its request is still sent.
        if (!uuid.equals(StreamingDrmSessionManager.WIDEVINE_UUID)) {
            ObletraLog.v(TAG, "Non Widevine request received.");
        }

        // Fall back to the configured license URL when the request carries none.
        if (TextUtils.isEmpty(packageUrl)) {
            packageUrl = _licenseUrl;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("SWANKPORTAL", _portalId);
        ObletraLog.v(TAG, String.format("Widevine License Url: %s", packageUrl));
        CencLicenseResult obletraCenc = executePost(packageUrl, request.getData(), headers);
        // isError marks a response with HTTP status 400 or higher.
        if (obletraCenc.isError())
        {
            int result = obletraCenc.getObletraResult();
            // A positive result value is put into the error message; zero or a negative value is
            // reported with a fixed code instead.
            if (result > 0)
            {
                ObletraLog.d(TAG, String.format("ObletraStatusCode value is %d", result));
                _eventHandler.obtainMessage(CencPlayer.MSG_ERROR, new ExoPlaybackException(String.format("Error Starting Video: Error Code %d", result))).sendToTarget();
            }
            else
            {
                ObletraLog.d(TAG, "ObletraStatusCode value is unknown. 699.");
                _eventHandler.obtainMessage(CencPlayer.MSG_ERROR, new ExoPlaybackException("Error Starting Video: Error Code 699")).sendToTarget();

            }
        }

        // The body is returned even after an error was posted, so the DRM session manager gets the
        // server's error body as the key response.
        return obletraCenc.getResponse();
    }


    /**
     * POSTs data with the given headers and returns the body together with a flag for statuses of
     * 400 or more, instead of throwing for them. I/O failures still throw IOException, and the
     * connection is disconnected in every case.
     */
    private static CencLicenseResult executePost(String url, byte[] data, Map<String, String> requestProperties) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");
            // Output is enabled only when there is a body; with null data the POST carries
            // nothing.
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }
            // Write the request body, if there is one.
            if (data != null) {
                OutputStream out = urlConnection.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            // Read and return the response body.
            int responseCode = urlConnection.getResponseCode();
            // Error responses are read from the error stream, because getInputStream throws for
            // statuses of 400 and above.
            boolean hasError = responseCode >= 400;
            InputStream inputStream = hasError ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            // An error status with no body has no error stream; it reads as an empty body.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                return new CencLicenseResult(hasError,byteArrayOutputStream.toByteArray());
            } finally {
                inputStream.close();
            }

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
