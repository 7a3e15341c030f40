/*
 * Volley string request that always treats the response body as GZIP data. It inflates the body,
 * joins its lines into one string and caches it by the response headers; a decompression failure
 * becomes a ParseError.
 */
package com.u17.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZIPRequest extends StringRequest {
	public GZIPRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public GZIPRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/**
	 * Decompresses the GZIP response body and reads it as a string.
	 * @param response Response from the network
	 * @return The parsed response, or a ParseError response if decompression fails
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// A body that is not GZIP makes this constructor throw a ZipException, which is an
			// IOException and so ends in ParseError.
			GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
			// No charset is given, so the platform default decodes the bytes, not the charset from
			// the response headers.
			InputStreamReader reader = new InputStreamReader(gStream);
			BufferedReader in = new BufferedReader(reader);
			String read;
			parsed = "";
			while((read=in.readLine()) != null) {
				// readLine drops line terminators, so a body of "a\nb" is returned as "ab".
				parsed += read;
			}
			reader.close();
			in.close();
			gStream.close();
		} catch (IOException e) {
			return Response.error(new ParseError());
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
