/*
 * Volley request that sends a multipart body built from MultipartRequestParams and hands the
 * decoded response text to a String listener. Volley calls getBody first, which builds the entity
 * from the params and stores it in a field. getBodyContentType then reads that stored entity, so
 * the entity is the state the two methods share. A reply is decoded in parseNetworkResponse using
 * the charset from its headers, then passed through deliverResponse and notifyListener to the
 * listener given to the constructor.
 */
package com.u17.utils.multipartrequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * This class can be used to make a multi-part request
 *
 */
public class MultipartRequest extends Request {

	private static final boolean DEBUG = false;

	private static final String TAG = "mlrq---";

    private Response.ErrorListener errorListener = null;
    private Response.Listener responseListener = null;

	private MultipartRequestParams params = null;

	private HttpEntity entity = null;

	public MultipartRequest(int method,
							MultipartRequestParams params,
							String url,
							Response.Listener<String> responseListener,
							Response.ErrorListener errorListener) {
		// Only the error listener goes to Volley's Request; the success listener is kept here and
		// called from notifyListener.
		super(method, url, errorListener);
        this.params = params;
        this.responseListener = responseListener;
	}

	/**
	 * Builds the entity from params and keeps it in a field, because getBodyContentType() reads its content type;
	 * this must run before getBodyContentType(). With null params the body is an empty array.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (params != null) {
            entity = params.buildEntity();
			try {
                entity.writeTo(bos);
			} catch (IOException e) {
			}
		}
		return bos.toByteArray();
	}

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // A null from the superclass is replaced with an empty HashMap, so this method never
        // returns null.
        if(headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        if (entity == null) {
            // With null params, or before getBody has built an entity, the superclass's default
            // content type is used.
            return super.getBodyContentType();
        }
        return entity.getContentType().getValue();
    }

    /**
     * The cast relies on parseNetworkResponse() only producing String results.
     */
    @Override
    protected void deliverResponse(Object response) {
        notifyListener((String) response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The raw bytes are decoded with the charset named in the Content-Type header;
            // Volley's parser falls back to ISO-8859-1 when none is named.
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name becomes a ParseError, which Volley sends to the error
            // listener, so deliverResponse is not reached.
            return Response.error(new ParseError(e));
        }
        // The cache entry is derived from response headers such as Cache-Control and Expires.
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(String response){
        responseListener.onResponse(response);
    }
}
