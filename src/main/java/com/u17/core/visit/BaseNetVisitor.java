/*
 * Runs one HTTP request for a visitor and turns the response into a typed result. setUrl stores
 * the address as the visitor tag, and onVisitor reads it back and checks connectivity. It then
 * fetches the body through HttpUtils.loadDataFromUrl with the retry count, short-timeout flag and
 * post parameters kept here, may save the raw text to a FileCache, and parses it with the parser
 * that getParser supplies. In asynchronous mode outcomes are also posted through sendCompleteMsg
 * or sendErrorMsg, and a VisitResult is returned unless a cancellation check returns null.
 */
package com.u17.core.visit;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseParser;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;

public abstract class BaseNetVisitor<T> extends BaseVisitor<T> {
	
	private static final String TAG = BaseNetVisitor.class.getName();
	
	protected static final int BUFFER_SIZE = 1024*4; // 写缓存为4k.
	private static final int CONN_TIME_OUT = 30000;  //连接时间限制
	private static final int READ_TIME_OUT = 30000 * 3;  //读取数据时间限制
	private boolean isDebug = false;
	private int maxRetryTime = 3;  //失败后重试的次数
    protected boolean isUseShortTimeOut = false;  //是否使用短超时
    protected int readTimeOut = 3000; // 读取超时
    public boolean isUseCache = false;
    protected FileCache cache;
    protected boolean useGizp = false;
	protected HashMap<String, String> postData = null;  //POST请求参数
	
	/**
	 * Positive codes mean success, since onVisitor and BaseVisitor.isResultAvailable both test
	 * code > 0; the negative values name the kind of failure.
	 */
	public static final int NETVISITOR_NORMAL = 1; 
	public static final int NETVISITOR_CANCEL = -25;
	public static final int NETVISITOR_ERROR_NO_HOST = -26;
	public static final int NETVISITOR_ERROR_SERVER = -20; // 网络异常，服务器忙请稍后重试。
	public static final int NETVISITOR_ERROR_NONET = -21; // 当前无网络，请稍后重试
	public static final int NETVISITOR_ERROR_TIMEOUT = -22;  //访问超时
	public static final int NETVISITOR_ERROR_DATAPARSER = -23; // 网络异常，服务器忙请稍后重试。
	public static final int NETVISITOR_ERROR_OTHER = -24;  // 未找到相关资源
	
	private String IdTag = null;  //缓存到本地的文件名。不是url
	
	public BaseNetVisitor(Context context) {
		// BaseVisitor ignores this argument; mContext is the application context taken from
		// U17Comic.
		super(context);
	}
	
	/**
	 * @param maxRetryTime
	 * @Summary 设置请求失败时，最多的重试次数
	 */
	public void setMaxRetryTime(int maxRetryTime) {
		this.maxRetryTime = maxRetryTime;
	}
	
	public void setIsUseShortTimeOut(boolean isUseShortTimeOut) {
		this.isUseShortTimeOut = isUseShortTimeOut;
	}

	public void setCache(FileCache cache) {
		this.cache = cache;
	}

	public void setPostData(HashMap<String, String> postData) {
		this.postData = postData;
	}

	protected void setUseGizp(boolean useGizp) {
		this.useGizp = useGizp;
	}


    public Context getContext(){
        return mContext;
    }
	
	/**
	 * @param url
	 * 
	 * @Summary 设置请求地址
	 */
	public void setUrl(String url) {
		// The tag is assigned before the null check, so a null url is still stored as the tag when
		// the exception is thrown; onVisitor then treats the empty tag as a bad URL.
		setTag(url);
		if(url == null){
			throw new IllegalArgumentException("url is null");
		}
	}

	/**
	 * @param readTimeOut
	 * @Summary 设置请求未收到返回数据的超时时间
	 */
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut  = readTimeOut;
	}

	/**
	 * @param key
	 * @Summary 设置请求Key值
	 */
	public void setIdTag(String key) {
		this.IdTag = key;
	}

	/**
	 * @return
	 * @Summary 设置数据解析器
	 */
	protected BaseParser<T> getParser() {
		// With this default null parser every successful fetch ends in the not-found branch, so
		// subclasses override it to get data.
		return null;
	}

	@Override
	protected VisitResult onVisitor() {
        // Cancellation is checked again after each slow step so that a cancelled visitor returns
        // null instead of reporting an outcome.
        if (isCancel()) return null;
		VisitResult vResult = new VisitResult();
		vResult.setCode(NETVISITOR_ERROR_OTHER);
		vResult.setResult(null);

        if(!ContextUtil.isNetWorking(mContext)){
            if (isCancel()) return null;
            if(isAsynVisitor())  {
                sendErrorMsg(NETVISITOR_ERROR_NONET, "当前无网络，请稍候重试");
            }
            vResult.setCode(NETVISITOR_ERROR_NONET);
            vResult.setMessage("当前无网络，请稍候重试");
            return vResult;
        }

		String loadUrl = (String) getTag();
		if(TextUtils.isEmpty(loadUrl)) {
			// Asynchronous listeners get NETVISITOR_ERROR_OTHER here, while the returned result
			// carries NETVISITOR_ERROR_SERVER.
			if(isAsynVisitor())  {
				sendErrorMsg(NETVISITOR_ERROR_OTHER, "URL error");
			}
			vResult.setCode(NETVISITOR_ERROR_SERVER);
			vResult.setMessage("服务器忙，请稍候重试");
			return vResult;
		}
        if (isCancel()) return null;

		if(vResult.getResult() == null && !isCancel()) {
			// A null return or a code of exactly 0 from the loader falls through to the final
			// server-busy branch.
			vResult = HttpUtils.loadDataFromUrl(loadUrl, this, postData, maxRetryTime, mContext, isUseShortTimeOut);
			// The raw response text, not the parsed object, is cached as UTF-8 bytes under IdTag.
			// This happens only when a cache is set, isUseCache is on, IdTag is non-empty and the
			// result is a String; a caching failure is printed and leaves the outcome unchanged.
			if(cache != null && isUseCache && vResult != null && vResult.getCode() > 0) {  //保存到本地缓存
				try {
					if(!TextUtils.isEmpty(IdTag)
							&& vResult.getResult() instanceof String) {
						cache.update(IdTag, ((String)vResult.getResult()).getBytes("utf-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        if (isCancel()) return null;

        Object data = null;
        if(vResult != null && vResult.getCode() > 0){
            BaseParser<T> parser = getParser();
            // A positive code is taken to mean that the loader stored the body as a String.
            String dataString = (String) vResult.getResult();

            // A missing parser or an empty body leaves data null, which leads to the not-found
            // branch below.
            if(parser != null && !TextUtils.isEmpty(dataString)){
                try {
                    data = parser.parser(dataString);
                } catch (U17ServerFail e) {
                    if(isAsynVisitor())  {
                        sendErrorMsg(NETVISITOR_ERROR_SERVER, e.getMessage());
                    }
                    vResult.setCode(NETVISITOR_ERROR_DATAPARSER);
                    vResult.setMessage(e.getMessage());
                    return vResult;
                } catch (JSONException e) {
                    if (isAsynVisitor()) {
                        sendErrorMsg(NETVISITOR_ERROR_DATAPARSER, "parser data error");
                    }
                    vResult.setCode(NETVISITOR_ERROR_DATAPARSER);
                    vResult.setMessage("parser data error");
                    return vResult;

                } catch ( StringIndexOutOfBoundsException se ) {
                    if(isAsynVisitor())  {
                        sendErrorMsg(NETVISITOR_ERROR_DATAPARSER,"parser data error");
                    }
                    vResult.setCode(NETVISITOR_ERROR_DATAPARSER);
                    vResult.setMessage("parser data error");
                    return vResult;
                }
            }

            if (data != null) {
                // In asynchronous mode the parsed object is stored on the visitor and delivered by
                // sendCompleteMsg; in synchronous mode it replaces the raw text in vResult and the
                // code becomes NETVISITOR_NORMAL.
                if(isAsynVisitor()){
                    setResult(data);
                    sendCompleteMsg();
                } else {
                    vResult.setCode(NETVISITOR_NORMAL);
                    vResult.setResult(data);
                }
            } else {
                if(isAsynVisitor())  {
                    sendErrorMsg(NETVISITOR_ERROR_OTHER, "未找到相关资源");
                }else{
                    vResult.setCode(NETVISITOR_ERROR_OTHER);
                    vResult.setResult(data);
                }
            }
        }else if(vResult != null && vResult.getCode() < 0){
			if(isCancel()) return null;
            // A loader failure keeps the loader's own code and message, which are forwarded
            // unchanged to asynchronous listeners.
            if(isAsynVisitor()){
                sendErrorMsg(vResult.getCode(), vResult.getMessage());
            }
        }  else { // 网络问题
            if (isCancel()) return null;
            if (isAsynVisitor()) {
                sendErrorMsg(NETVISITOR_ERROR_SERVER, "服务器忙，请稍候重试");
            }
            // A fresh result is created when the loader returned null, so this branch never
            // returns null.
            if (vResult == null) vResult = new VisitResult();
            vResult.setCode(NETVISITOR_ERROR_SERVER);
            vResult.setMessage("服务器忙，请稍候重试");
        }

		return vResult;
	}
}
