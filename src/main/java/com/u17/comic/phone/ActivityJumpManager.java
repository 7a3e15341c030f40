/*
 * Holds one pending launch URI in a lazily created singleton and turns its query into navigation
 * data. The query is Base64 text that decodes to a JSON object whose "go" field picks a
 * destination. getJumpBundle decodes and parses it into a Bundle of extras. needsLogin decodes the
 * same query again and reports whether that destination needs a signed-in user who is absent. The
 * URI stays set until clearUri runs, so callers set it, read it and then clear it once the jump is
 * handled.
 */
package com.u17.comic.phone;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJumpManager {
    /** 支持的跳转类型 */
    public String[] jumpTypes  =  {"userMessage","userCenter","comicDetails","website","pay","userCoupon","exchangeVoucher"};
    /**
     * Only these go values make needsLogin look at the current user; "website" and "comicDetails"
     * are absent, so they never require login.
     */
    private String[] loginRequiredTypes = {"userMessage","userCenter","pay","userCoupon","exchangeVoucher"};
	public static final String KEY_JUMP = "jump";
	public static final String KEY_GO = "go";
	public static final String KEY_COMIC_ID  = "comic_id";
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "title";
	public static final String KEY_HAS_TOOLBAR_SHARE = "has_toolBar_share";
	public static final String KEY_SHARE_CONTENT = "shareContent";
	public static final String KEY_SHARE_URL = "shareUrl";
	public static final String KEY_SHARE_TITLE = "shareTitle";
	public static final String KEY_SHARE_COVER = "shareCover";
	public static final String KEY_TAG = "tag";
	private Uri uri=null;

	private static ActivityJumpManager instance;
	private ActivityJumpManager(){};
	/**
	 * Creates the instance on first call with no locking; every later caller gets the same object
	 * and so shares its uri field.
	 */
	public static ActivityJumpManager getInstance(){
		if (instance==null){
			instance = new ActivityJumpManager();
		}
		return instance;
	}
	public void setUri(Uri uri){
		this.uri = uri;
	}

	public boolean hasUri(){
		return uri!=null;
	}

	/**
	 * Returns null only when no URI is set; a query that fails to decode or parse still yields a
	 * Bundle, possibly empty, except the "pay" case in parseJumpParams.
	 */
	public Bundle getJumpBundle(){
		if (!hasUri()){
			return null;
		}
		String base64_queryEncoded = uri.getQuery();
		String queryDecoded = decodeQuery(base64_queryEncoded);
		Bundle bundle = parseJumpParams(queryDecoded);
		return bundle;
	}

	/**
	 * Every failure path returns "": an empty query, a Base64 error or a null decode result. ""
	 * then fails JSON parsing downstream, giving an empty bundle or false.
	 */
	private String decodeQuery(String queryBase64){
        if (TextUtils.isEmpty(queryBase64)){
			return "";
		}
		byte[] decode;
		try {
			decode = Base64.decode(queryBase64, Base64.DEFAULT);
		}catch (Exception e){
			//有可能: java.lang.IllegalArgumentException: bad base-64
			if (U17AppCfg.errorReportEnabled){
				// The report carries the full URI and the raw query so the bad input can be seen.
				String msg = "auto jump error target URI = "+uri.toString()+"\n"+"query = "+queryBase64;
				MobclickAgent.reportError(U17AppCfg.getAppContext(),msg);
			}
			return "";
		}
		if (decode == null){
			return "";
		}
		// Decodes the bytes with the platform default charset.
		String queryDecoded = new String(decode);
        return queryDecoded;
	}

	/**
	 * True only when go is in loginRequiredTypes and there is no current user; any decode or JSON
	 * failure, or a missing go, gives false.
	 */
	public boolean needsLogin() {
		if (!hasUri()){
			return false;
		}
		String base64_queryEncoded = uri.getQuery();
		String queryDecoded = decodeQuery(base64_queryEncoded);
        try {
            JSONObject jsonObject = new JSONObject(queryDecoded);
            String go = jsonObject.getString(KEY_GO);
            for (String loginRequiredType : loginRequiredTypes) {
                if (loginRequiredType.equals(go)){
                    return U17UserCfg.getCurrentUser() == null;
                }
            }
        } catch (JSONException e) {
        } catch (Exception e){
        }
		return false;
	}


	/**
	 * 解析跳转参数
	 */
	private Bundle parseJumpParams(String queryBase64_decoded) {
		// go is stored first, so later failures leave a bundle holding only go;
		// {"go":"comicDetails"} with no comic_id throws at getInt and returns just go.
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(queryBase64_decoded);
			String go = jsonObject.getString(KEY_GO);
			bundle.putString(KEY_GO,go);
			// userMessage and userCenter need no extra fields; other go values such as userCoupon
			// also fall through with only go.
			if ("userMessage".equals(go)||"userCenter".equals(go)){
			}else if ("comicDetails".equals(go)){
				int comic_id = jsonObject.getInt(KEY_COMIC_ID);
				bundle.putInt(KEY_COMIC_ID,comic_id);
			}else if ("website".equals(go)){
				// Missing website fields become "" through optString rather than aborting the
				// parse.
				String url = optString(jsonObject, KEY_URL);
				String title = optString(jsonObject,KEY_TITLE);
				String has_toolBar_share = optString(jsonObject,KEY_HAS_TOOLBAR_SHARE);
                String shareContent = optString(jsonObject, KEY_SHARE_CONTENT);
                String shareUrl = optString(jsonObject, KEY_SHARE_URL);
                String shareTitle = optString(jsonObject, KEY_SHARE_TITLE);
                String shareCover = optString(jsonObject, KEY_SHARE_COVER);
				bundle.putString(KEY_URL,url);
				bundle.putString(KEY_TITLE,title);
				bundle.putString(KEY_HAS_TOOLBAR_SHARE,has_toolBar_share);
                bundle.putString(KEY_SHARE_CONTENT, shareContent);
                bundle.putString(KEY_SHARE_URL, shareUrl);
                bundle.putString(KEY_SHARE_TITLE, shareTitle);
                bundle.putString(KEY_SHARE_COVER, shareCover);
			}else if ("pay".equals(go)){
				int tag = optInt(jsonObject, KEY_TAG);
				// -1 is optInt's missing-value result, so {"go":"pay"} with no valid tag makes
				// getJumpBundle return null instead of a bundle.
				if (tag == -1){
					return null;
				}
				bundle.putInt(KEY_TAG,tag);
			}
		} catch (JSONException e) {
		} catch (Exception e){
		}
		return bundle;
	}

	private int optInt(JSONObject jsonObject, String key){
		// -1 marks a missing or non-integer value, so a real value of -1 cannot be told apart from
		// an absent one.
		int v = -1;
		try {
			v = jsonObject.getInt(key);
		} catch (JSONException e) {
		}
		return v;
	}

	private String optString(JSONObject jsonObject,String key){
		// Missing key yields "", never null.
		String v = "";
		try {
			v = jsonObject.getString(key);
		} catch (JSONException e) {
		}
		return v;
	}

	public void clearUri() {
		this.uri = null;
	}
}
