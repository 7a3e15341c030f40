/*
 * Builds the request URLs for the older server API as plain strings. Most go through api(), which
 * joins Config.SERVER_URL, a script path, the request's own parameters and then common(), the
 * login key and version code; several start from other Config addresses and append common()
 * themselves, and a few carry no common parameters at all. encode() URL-encodes single values as
 * UTF-8, while getUploadSoundUrl leaves two names for the caller to encode.
 */
package com.u17.comic;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 旧版的接口地址：都在Config.SERVER_URL（或Config中给出的地址）下，
 * 末尾带登录key与版本号两个公共参数；文字参数按UTF-8编码
 */
public class NetAccessURL {

	/**
	 * Null becomes an empty string, so a missing value yields "name=" rather than "name=null";
	 * other objects are encoded from their String.valueOf form.
	 */
	private static String encode(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 公共参数：登录key与版本号
	 */
	private static String common(Context context) {
		Config config = Config.getInstance();
		// Only the login key is encoded; the version code is appended as returned.
		return "key=" + encode(config.getLoginKey(context)) + "&version=" + config.getVersionCode(context);
	}

	private static String api(Context context, String path, String params) {
		// SERVER_URL and path are concatenated directly, with no separator added between them.
		StringBuilder url = new StringBuilder(Config.SERVER_URL).append(path).append('?');
		// Example: path "search.php" with params "keyword=a&page=2" gives SERVER_URL +
		// "search.php?keyword=a&page=2&key=...&version=..."; with null or empty params the query
		// starts straight at key=.
		if (params != null && params.length() > 0) {
			url.append(params).append('&');
		}
		return url.append(common(context)).toString();
	}

	public static String getComicInfoURL(Context context, Object comicId) {
		return api(context, "comic_info.php", "comicid=" + encode(comicId));
	}

	public static String getChapterInfoURL(Context context, Object chapterId) {
		return api(context, "chapter_info.php", "chapterid=" + encode(chapterId));
	}

	/**
	 * 上传配音；chapterName、comicName由调用方编码，page从1开始
	 */
	public static String getUploadSoundUrl(Context context, int comicId, Object chapterId, Object imageId,
										   String chapterName, int page, int userId, String comicName) {
		// chapterName and comicName go in as given, unlike the encoded ids, matching the rule that
		// callers encode them.
		return Config.SERVER_UPLOAD_URL + "?comicid=" + comicId + "&chapterid=" + encode(chapterId)
				+ "&imageid=" + encode(imageId) + "&chaptername=" + chapterName + "&page=" + page
				+ "&userid=" + userId + "&comicname=" + comicName + "&" + common(context);
	}

	/**
	 * 用户的配音是否已超过限制
	 */
	public static String getIsRecordLimit(Context context, Object userId) {
		return Config.SERVER_RECORD_LIMIT + "?userid=" + encode(userId) + "&" + common(context);
	}

	/**
	 * 月票：act为get（查询）或cast（投票）
	 */
	public static String getTicketURL(Context context, String act) {
		return api(context, "ticket.php", "act=" + encode(act));
	}

	/**
	 * 给漫画评分（post：comic_id、score）
	 */
	public static String getScoreURL(Context context) {
		return api(context, "score.php", null);
	}

	public static String getCommentURL(Context context) {
		return api(context, "comment_add.php", null);
	}

	public static String getReplyURL(Context context) {
		return api(context, "reply_add.php", null);
	}

	public static String getCommentListURL(Context context, Object threadId, Object objectId, int pageNo) {
		return api(context, "comment_list.php", "thread_id=" + encode(threadId) + "&object_id=" + encode(objectId)
				+ "&page=" + pageNo);
	}

	public static String getReplyListURL(Context context, Object threadId, Object commentId, int size, int pageNo) {
		return api(context, "reply_list.php", "thread_id=" + encode(threadId) + "&comment_id=" + encode(commentId)
				+ "&size=" + size + "&page=" + pageNo);
	}

	/**
	 * 账号登录；用户名与密码都为null时按保存的登录key刷新用户信息
	 */
	public static String getLoginURL(Context context, String username, String password) {
		// Both null drops the credentials, leaving only key and version from common(); if only one
		// is null it is sent as an empty value.
		String params = username == null && password == null ? null
				: "username=" + encode(username) + "&password=" + encode(password);
		return api(context, "login.php", params);
	}

	/** 常见问题的网页 */
	public static String getFaqURL(Context context) {
		return api(context, "faq.php", null);
	}

	/** 注册账号的网页 */
	public static String getRegisterURL(Context context) {
		return api(context, "register.php", null);
	}

	/** 找回密码的网页 */
	public static String getForgetPasswordURL(Context context) {
		return api(context, "forget_password.php", null);
	}

	public static String getSndaLoginURL(Context context, String token) {
		return api(context, "login_snda.php", "token=" + encode(token));
	}

	public static String getQQLogin(Context context, String openId, String token, String nickname) {
		return api(context, "login_qq.php", "openid=" + encode(openId) + "&token=" + encode(token)
				+ "&nickname=" + encode(nickname));
	}

	public static String getPayCoinToBuyChapter(Context context) {
		return Config.SERVER_PAYINFO_URL_CHAPTERS_COIN + "?" + common(context);
	}

	public static String getPayCoinToServerUrl(Context context) {
		return Config.SERVER_PAYINFO_URL_VIP_COIN + "?" + common(context);
	}

	/**
	 * 充值订单信息；vip为true时是开通会员
	 */
	public static String getPayinfo(boolean vip, Context context) {
		return Config.SERVER_PAYINFO_URL + "?vip=" + (vip ? 1 : 0) + "&" + common(context);
	}

	public static String getVipDiscount(Context context) {
		// Joined with & rather than ?, so the common parameters follow a query already present in
		// VIPDISCOUNT_URL.
		return Config.VIPDISCOUNT_URL + "&" + common(context);
	}

	public static String getVersionURL(Context context) {
		return api(context, "version.php", null);
	}

	/**
	 * 消费记录：tag与index选Config.SERVER_RECORDS_URL中的一项
	 */
	public static String getRecordsUrl(Context context, int tag, int index, int pageNo) {
		// tag and index must lie within the two-level array, or this throws
		// ArrayIndexOutOfBoundsException.
		String path = Config.SERVER_RECORDS_URL[tag][index];
		// Example: a path "records.php?" gives "records.php?page=1&key=...", while
		// "records.php?type=2" gives "records.php?type=2&page=1&key=...".
		String separator = path.endsWith("?") ? "" : "&";
		return Config.SERVER_URL + path + separator + "page=" + pageNo + "&" + common(context);
	}

	public static String getRecommendURL() {
		// Carries no key or version, unlike the api() addresses; getCheckComicUpdateURL is built
		// the same way.
		return Config.SERVER_URL + "recommend.php";
	}

	/**
	 * 收藏同步，调用方在后面加"&data="
	 */
	public static String getFavoriteURL(Context context) {
		return api(context, "favorite.php", null);
	}

	public static String getHotTagURL(Context context) {
		return api(context, "hot_tag.php", null);
	}

	/**
	 * 分类、题材、状态或排序的漫画列表：type为theme、cate、serial或sort，condition为推荐、最热、最新（1、2、3，0为不限）
	 */
	public static String getComicListURL(Context context, String type, int value, int condition, int pageNo) {
		// type is encoded; value, condition and pageNo are ints and go in as numbers.
		return api(context, "list.php", "type=" + encode(type) + "&value=" + value + "&condition=" + condition
				+ "&page=" + pageNo);
	}

	public static String getSearchURL(Context context, String keyword, int pageNo) {
		return api(context, "search.php", "keyword=" + encode(keyword) + "&page=" + pageNo);
	}

	/**
	 * 一张图片的吐槽：按时间区间（可为null）、是否全部、条数
	 */
	public static String getTucaoURL(Context context, Object startTime, Object endTime, boolean all, int size,
									 int imageId, int comicId) {
		// Example: all=true, size=20, imageId=5, comicId=9 gives
		// "imageid=5&comicid=9&size=20&all=1", with start and end added only when non-null.
		StringBuilder params = new StringBuilder("imageid=").append(imageId).append("&comicid=").append(comicId)
				.append("&size=").append(size).append("&all=").append(all ? 1 : 0);
		if (startTime != null) {
			params.append("&start=").append(encode(startTime));
		}
		if (endTime != null) {
			params.append("&end=").append(encode(endTime));
		}
		return api(context, "tucao.php", params.toString());
	}

	public static String getCheckComicUpdateURL() {
		return Config.SERVER_URL + "check_update.php";
	}

	/**
	 * 阅读记录上传
	 */
	public static String getImageLogURL(Context context, String key) {
		// Uses the given key instead of the saved login key from common(), but still adds the
		// version code.
		return Config.SERVER_URL + "image_log.php?key=" + encode(key) + "&version=" + Config.getInstance().getVersionCode(context);
	}
}
