/*
 * Turns a deep-link Uri into a navigation Bundle. setUri stores the Uri on the one shared
 * instance; parseBundle Base64-decodes its query into a JSON string, and buildBundle copies the
 * route name and that route's fields into a Bundle. isAuthRoute decodes the same query to decide
 * whether the route needs a login that is missing.
 */
package com.u17.comic.phone;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.u17.configs.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpRouter {
	public static final String JUMP = "jump";
	public static final String EMPTY = "";
	public static final String COMIC_ID = "comic_id";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String HAS_TOOLBAR_SHARE = "has_toolBar_share";
	public static final String SHARE_CONTENT = "shareContent";
	public static final String SHARE_URL = "shareUrl";
	public static final String SHARE_TITLE = "shareTitle";
	public static final String SHARE_COVER = "shareCover";
	public static final String TAG = "tag";

	/**
	 * Created on first call and reused, so a Uri set by one caller is seen by all others until
	 * clear.
	 */
	public static JumpRouter getInstance() {
		if (instance == null) {
			instance = new JumpRouter();
		}
		return instance;
	}

	private static JumpRouter instance;
	public String[] ROUTES = new String[] { "userMessage", "userCenter",
			"comicDetails", "website", "submitPay", "userCoupon", "exchangeVoucher" };


	/**
	 * isAuthRoute returns true for these only when UserManager has no current user; comicDetails
	 * and website are not listed.
	 */
	private String[] AUTH_ROUTES = new String[] {
			"userMessage",
			"userCenter",
			"submitPay",
			"userCoupon",
			"exchangeVoucher"};



	private Uri uri = null;

	private JumpRouter() {
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean hasUri() {
		return uri != null;
	}

	/**
	 * Null without a Uri; otherwise a Bundle, empty when the query is not valid Base64 JSON,
	 * except that a submitPay route without its integer field gives null.
	 */
	public Bundle parseBundle() {
		if (!hasUri()) {
			return null;
		}
		String uriQuery = uri.getQuery();
		String jsonString = decodeBase64(uriQuery);

		return buildBundle(jsonString);
	}

	/**
	 * Null, empty or undecodable input all become EMPTY, so callers only notice the problem when
	 * JSON parsing then fails.
	 */
	private String decodeBase64(String base64String) {
		if (TextUtils.isEmpty(base64String)) {
			return EMPTY;
		}
		byte[] jsonByteArray = null;
		try {
			jsonByteArray = Base64.decode(base64String, Base64.DEFAULT);
		} catch (Exception e) {
			return EMPTY;
		}
		if (jsonByteArray == null) {
			return EMPTY;
		}
		return new String(jsonByteArray);
	}


	public boolean isAuthRoute(){
		if (!hasUri()){
			return false;
		}
		String uriQuery = uri.getQuery();
		String jsonString = decodeBase64(uriQuery);
		try{
			JSONObject object = new JSONObject(jsonString);
			String jumpString = object.getString("");
			for (String authRouteSign : AUTH_ROUTES){
				if (authRouteSign.equals(jumpString)){
					if (UserManager.getCurrentUser() == null) {
						return true;
					}else{
						return false;
					}
				}
			}
		}catch (JSONException e){
			return false;
		}catch (Exception e){
			return false;
		}
		return false;
	}

	// 在这里添加路由
	private Bundle buildBundle(String jsonString) {
		// Created before parsing, so a JSON error leaves the Bundle empty or partly filled instead
		// of null.
		Bundle bundle = null;
		try {
			bundle = new Bundle();
			JSONObject object = new JSONObject(jsonString);
			String jumpString = object.getString("");
			bundle.putString("", jumpString);
			if ("userMessage".equals(jumpString)) {
			} else if ("userCenter".equals(jumpString)) {

			} else if ("comicDetails".equals(jumpString)) {
				// getInt throws if comic_id is absent or not a number; the catch then keeps the
				// Bundle holding only the route string.
				int comic_id = object.getInt(COMIC_ID);
				bundle.putInt(COMIC_ID, comic_id);
			} else if ("website".equals(jumpString)) {
				// Absent fields fall back to EMPTY, so this route always puts all seven keys in
				// the Bundle.
				String url = optStringOrDefault(object, URL);
				String title = optStringOrDefault(object, TITLE);
				String hasToolBarShare = optStringOrDefault(object,
						HAS_TOOLBAR_SHARE);
				String shareContent = optStringOrDefault(object, SHARE_CONTENT);
				String shareUrl = optStringOrDefault(object, SHARE_URL);
				String shareTitle = optStringOrDefault(object, SHARE_TITLE);
				String shareCover = optStringOrDefault(object, SHARE_COVER);

				bundle.putString(URL, url);
				bundle.putString(TITLE, title);
				bundle.putString(HAS_TOOLBAR_SHARE, hasToolBarShare);
				bundle.putString(SHARE_CONTENT, shareContent);
				bundle.putString(SHARE_URL, shareUrl);
				bundle.putString(SHARE_TITLE, shareTitle);
				bundle.putString(SHARE_COVER, shareCover);

			}else if ("submitPay".equals(jumpString)){
				int tag = optIntOrDefault(object, "");
				// -1 is the missing-field result of optIntOrDefault; a stored -1 is read the same
				// way and also yields null.
				if (tag == -1){
					return null;
				}
				bundle.putInt(TAG, tag);
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return bundle;
	}

	private int optIntOrDefault(JSONObject jsonObject, String urlCompanent) {
		try {
			return jsonObject.getInt(urlCompanent);
		} catch (JSONException e) {
			return -1;
		}
	}

	private String optStringOrDefault(JSONObject jsonObject, String urlCompanent) {
		try {
			return jsonObject.getString(urlCompanent);
		} catch (JSONException e) {
			return EMPTY;
		}
	}

	/**
	 * Afterwards hasUri is false, so parseBundle returns null and isAuthRoute returns false until
	 * the next setUri.
	 */
	public void clear() {
		uri = null;
	}

}
