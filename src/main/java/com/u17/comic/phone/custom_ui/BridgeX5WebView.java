package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5内核的JsBridge WebView：页面通过 yy:// 地址通知有消息，本View取回消息队列，
 * 分发给按名字注册的BridgeHandler，并把处理结果回传给页面。
 * 页面加载完成、桥接脚本注入前发出的消息先存在startupMessage中，由宿主在注入后分发。
 */
public class BridgeX5WebView extends WebView {

    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    /**
     * %s receives the escaped message JSON inside a single-quoted JavaScript string.
     */
    private static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    private static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String JAVASCRIPT_STR = "javascript:WebViewJavascriptBridge.";

    /**
     * Keyed by function name, such as "_fetchQueue", or by response id; each entry is removed
     * after one use.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * While this list is non-null, handler replies are collected here instead of being sent;
     * setting it to null switches to immediate dispatch.
     */
    private List<Message> startupMessage = new ArrayList<>();

    public BridgeX5WebView(Context context) {
        super(context);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * 注册页面可调用的本地方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any existing registration in place.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 处理页面经 yy://return/函数名/数据 送回的数据
     */
    public void handlerReturnData(String url) {
        String functionName = parseFunctionName(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = getDataFromReturnUrl(url);
        // When no callback is registered under that name, the data is dropped.
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    /**
     * 页面通知有新消息时取回消息队列并逐条处理
     */
    public void flushMessageQueue() {
        // Off the main thread this returns without fetching anything.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // A second flush before the page answers replaces the pending "_fetchQueue" callback.
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list = Message.toArrayList(data);
                for (Message m : list) {
                    String responseId = m.getResponseId();
                    if (!TextUtils.isEmpty(responseId)) {
                        // 页面对本地调用的返回
                        CallBackFunction function = responseCallbacks.get(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        // The entry is removed even when no callback was found.
                        responseCallbacks.remove(responseId);
                    } else {
                        // 页面调用本地方法
                        CallBackFunction responseFunction;
                        final String callbackId = m.getCallbackId();
                        if (!TextUtils.isEmpty(callbackId)) {
                            // The reply is wrapped with responseId set to the page's callbackId,
                            // so the page can match it to its call.
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                    Message responseMsg = new Message();
                                    responseMsg.setResponseId(callbackId);
                                    responseMsg.setResponseData(data);
                                    queueMessage(responseMsg);
                                }
                            };
                        } else {
                            // Without a callbackId the page expects no answer, so the handler's
                            // reply is discarded.
                            responseFunction = new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            };
                        }
                        // A message with a missing or unregistered handler name is dropped, and no
                        // reply is sent.
                        BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName()) ? null : messageHandlers.get(m.getHandlerName());
                        if (handler != null) {
                            handler.handler(m.getData(), responseFunction);
                        }
                    }
                }
            }
        });
    }

    /**
     * 把消息交给页面，转义后通过 _handleMessageFromNative 传入
     */
    public void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // Each backslash not followed by u, t, r or n gets two more in front, so \/ becomes \\\/,
        // which the single-quoted JavaScript string turns back into \/.
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // A quote not preceded by a backslash is escaped; for example, {"a":1} becomes {\"a\":1}.
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        String javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // Off the main thread the message is not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        }
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * The callback is keyed by the parsed name, so
     * "javascript:WebViewJavascriptBridge._fetchQueue();" is stored as "_fetchQueue".
     */
    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
    }

    /** javascript:WebViewJavascriptBridge._fetchQueue(); 或 yy://return/_fetchQueue/数据 中的函数名 */
    private static String parseFunctionName(String url) {
        // The prefix and the trailing "(...);" are removed, leaving the bare function name.
        if (url.startsWith(JAVASCRIPT_STR)) {
            return url.replace(JAVASCRIPT_STR, "").replaceAll("\\(.*\\);", "");
        }
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] functionAndData = temp.split("/");
        return functionAndData.length >= 1 ? functionAndData[0] : null;
    }

    private static String getDataFromReturnUrl(String url) {
        // Queue data is taken whole, so any slashes inside the JSON are kept.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, "");
        }
        String temp = url.replace(YY_RETURN_DATA, "");
        String[] functionAndData = temp.split("/");
        if (functionAndData.length >= 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < functionAndData.length; i++) {
                sb.append(functionAndData[i]);
            }
            return sb.toString();
        }
        return null;
    }
}
