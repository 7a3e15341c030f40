/*
 * Wraps raw response bytes, offering them as a String, the array itself, or a new stream.
 */
package com.growingio.android.sdk.gtouch.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ResponseBody {
    private byte[] mBody;

    public ResponseBody(byte[] body) {
        mBody = body;
    }

    public String string() {
        // Decodes with the platform default charset; a null body yields null.
        return mBody == null ? null : new String(mBody);
    }

    public byte[] byteArray() {
        return mBody;
    }

    public InputStream stream() {
        return new ByteArrayInputStream(mBody);
    }
}
