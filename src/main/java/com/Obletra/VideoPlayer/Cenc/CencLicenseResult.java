package com.Obletra.VideoPlayer.Cenc;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The licence server's answer: its body, and whether it came with an error status. An error body
 * is JSON that carries the server's ObletraStatusCode.
 */
public class CencLicenseResult {
    private final boolean _isError;
    private final byte[] _response;

    public CencLicenseResult(boolean isError, byte[] response) {
        _isError = isError;
        _response = response;
    }

    public boolean isError() {
        return _isError;
    }

    public byte[] getResponse() {
        return _response;
    }

    /**
     * The ObletraStatusCode of an error body, 0 when there is none.
     */
    public int getObletraResult() {
        if (!_isError || _response == null) {
            return 0;
        }
        try {
            return new JSONObject(new String(_response, Charset.forName("UTF-8"))).optInt("ObletraStatusCode", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
