/*
 * Performs one blocking HTTP GET with OkHttp and parses the JSON body with Gson into a BaseResult.
 * fetch checks connectivity and arguments, builds the request, then runs the call on the caller's
 * thread. It maps outcomes to codes: 1 on success, -30001 with no network, and -30002 for an error
 * HTTP status or socket failures. Bad arguments, a non-positive envelope code and other exceptions
 * give -30004, and a negative server state code is passed through. cancel aborts the call held in
 * the field.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.U17AppCfg;
import com.u17.downloader.ChapterImageInfoDeserializer;
import com.u17.loader.deserializer.ComicStaticTypeAdapter;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.models.BaseRespons;
import com.u17.utils.ContextUtil;
import com.u17.utils.HttpExceptionHandler;
import com.u17.utils.OkHttpUtils;
import com.u17.utils.ULog;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ReadBeanJsonRequest<T> {
	private static final boolean ENABLE_LOG = true;

	public static final int CONNECT_TIMEOUT = 20 * 1000;

	public static final int READ_TIMEOUT = 20 * 1000;

	public static final int MAX_RETRY = 3;

	private static final String TAG = ReadBeanJsonRequest.class
			.getSimpleName();

	private Request request;

	private Call call;

	private boolean cancelled = false;

	private String url = "";

	private Context context;

	private Gson gson;
	private GsonBuilder gsonBuilder;

	/**
	 * The full generic response type, captured by an anonymous TypeToken, which Gson needs to
	 * build BaseRespons<T> with typed data.
	 */
	private TypeToken<BaseRespons<T>> typeToken;

	public ReadBeanJsonRequest(Context context, String url, TypeToken<BaseRespons<T>> typeToken) {
		this.context = context;
		this.url = url;
		gsonBuilder = new GsonBuilder();
		// The custom adapters apply to every chapter image entry and comic static object nested
		// anywhere in the parsed response.
		gsonBuilder.registerTypeAdapter(ChapterImageInfo.class,
				new ChapterImageInfoDeserializer());
		gsonBuilder.registerTypeAdapter(ComicStatic.class,
				new ComicStaticTypeAdapter());
		gson = gsonBuilder.create();
		this.typeToken = typeToken;
	}

	public BaseResult<T> fetch() {
		BaseResult<T> result = new BaseResult<T>();

		// Connectivity is checked before anything is built, so an offline device gets -30001
		// without touching the network.
		if (!ContextUtil.isNetworkConnected(context)) {
			result.code = -30001;
			result.message = "连网失败，请重试";

			return result;
		}

		if (TextUtils.isEmpty(url) || typeToken == null) {
			result.code = -30004;
			result.message = "参数异常";
			return result;
		}

		long requestTime = System.currentTimeMillis();

		if (ENABLE_LOG)
			ULog.debug(TAG, "download:" + url);

		// Only measured when HTTP errors are reported, where it gives the elapsed time passed to
		// the exception handler.
		long elapsedRealTimeStart = 0l;
		if (U17AppCfg.SHOULD_REPORT_HTTP_ERROR) {
			elapsedRealTimeStart = SystemClock.elapsedRealtime();
		}
		request = buildRequest();
		// Stored in the field so cancel can reach it while execute blocks.
		call = OkHttpUtils.getInstance().getClient().newCall(request);

		Response response = null;

		try {
			response = call.execute();

			if (null != response && response.isSuccessful()) {
				String s = response.body().string();
				// The envelope carries a top-level code, then data holding stateCode and
				// returnData; a body of any other shape leaves the result's code untouched.
				Object obj = gson.fromJson(s,typeToken.getType());
				if(obj instanceof BaseRespons){
					BaseRespons<T> entity = (BaseRespons<T>)obj;
					// A non-positive envelope code maps to -30004 and no data is kept.
					if (entity.code <= 0){
						result.code = -30004;
					}else if(entity.data.stateCode < 0) {
						result.code = entity.data.stateCode;
						result.message = entity.message;
						result.data = entity.data.returnData;
					} else {
						T data = entity.data.returnData;
						result.code = 1;
						result.data = data;

						// success is set only when a network response with status 200 exists;
						// OkHttp leaves networkResponse null for answers served purely from its
						// cache, so code 1 with success false is possible.
						Response rawResponse = response.networkResponse();
						if (null != rawResponse) {
							if (rawResponse.code() == 200) {
								result.success = true;
							}
						}
					}
				}
				if (ENABLE_LOG)
					ULog.debug(TAG + " download()", "normal response:" + response.toString());
			} else {
				result.code = -30002;
				if (ENABLE_LOG)
					ULog.debug(TAG + " download()", "error response:" + response.toString());
			}

		} catch (OutOfMemoryError memoEx) {
			// Running out of memory while reading or parsing maps to -30004 instead of
			// propagating.
			result.code = -30004;
		} catch (Exception e) {
			// A call aborted through cancel also throws and is handled here.
			if (U17AppCfg.SHOULD_REPORT_HTTP_ERROR) {
				int returnCode = -1;
				if (response != null) {
					returnCode = response.code();
				}
				HttpExceptionHandler.getInstance(null).reportException(e,
						returnCode, request.url().toString(),
						SystemClock.elapsedRealtime() - elapsedRealTimeStart,
						ContextUtil.getNetworkType());
			}
			e.printStackTrace();
			// Socket timeouts and socket errors share -30002 with an error HTTP status; every
			// other exception becomes -30004.
			if (e instanceof SocketTimeoutException
					|| e instanceof SocketException) {
				result.code = -30002;
				result.message = "网络超时，请重试";
			} else {
				result.code = -30004;
			}
		} finally {
			if (response != null) {
				try {
					// Releases the body on every path; a failure to close is only printed.
					response.body().close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		long finishTime = System.currentTimeMillis();
		if (ENABLE_LOG)
			ULog.debug(TAG, "download:" + url + ",use time:" + (finishTime - requestTime));
		return result;
	}

	public void cancel() {
		cancelled = true;
		if (call != null) {
			// Aborting the call makes a blocking execute or body read inside fetch throw.
			call.cancel();
		}
	}

	/**
	 * 构建请求对象
	 */
	protected Request buildRequest() {
		Request.Builder builder = new Request.Builder();
		// An empty CacheControl adds no cache directives, so OkHttp's normal cache rules apply.
		CacheControl build = new CacheControl.Builder().build();
		builder.cacheControl(build);
		builder = builder.url(url);

		// Asks the server to close the connection after this response instead of keeping it alive.
		builder.header("Connection", "close");

		Request request = builder.get().build();

		return request;
	}

	/**
	 * 给请求添加通用的header
	 */
	private Request.Builder addCommonHeaders(Request.Builder reqBuilder) {
		reqBuilder.header("Accept", "***/*//*//**//*")
				.header("Accept-Language", "zh-CN").header("Charset", "UTF-8")
				.header("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)")
				.header("Connection", "Keep-Alive");
		return reqBuilder;
	}

}
