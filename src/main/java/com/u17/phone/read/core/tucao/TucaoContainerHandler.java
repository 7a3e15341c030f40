/*
 * Moves messages posted from other threads onto this handler's looper, and turns each message code
 * into calls on the NewTucaoContainerView it was built with. MSG_SHOW_TUCAO and MSG_DATA_LOADED
 * expect a String in obj. The other codes carry no payload. Every branch checks the container for
 * null, so a handler built with a null container only logs.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.u17.utils.LogUtils;

public class TucaoContainerHandler extends Handler {

    private static final String TAG = "o";

    /** 显示吐槽 */
    public static final int MSG_SHOW_TUCAO = 0x01;
    /** 数据加载完成 */
    public static final int MSG_DATA_LOADED = 0x02;
    /** 数据加载失败 */
    public static final int MSG_LOAD_FAILED = 0x03;
    /** 首次进入 */
    public static final int MSG_FIRST_ENTER = 0x04;

    public static final int MSG_UPDATE_VIEW = 0x05;

    public static final int MSG_REFRESH = 0x06;

    private Context context;
    private NewTucaoContainerView container;

    public TucaoContainerHandler(Context context, NewTucaoContainerView container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Unknown codes fall to default and are dropped. In the two branches that cast obj, a
        // payload that is not a String throws ClassCastException.
        switch (msg.what) {
            case MSG_SHOW_TUCAO:
                if (container != null) {
                    container.playTucao((String) msg.obj);
                }
                break;
            case MSG_DATA_LOADED:
                if (container != null) {
                    String imageId = (String) msg.obj;
                    log("handleMessage", "数据加载成功 imageId:" + imageId);
                    container.showTucao(imageId);
                }
                break;
            case MSG_LOAD_FAILED:
                log("handleMessage", "数据加载失败");
                if (container != null) {
                    container.onLoadFailed();
                }
                break;
            case MSG_FIRST_ENTER:
                log("handleMessage", "首次进入加载childImageId");
                // The switch location is read before prepareTucao runs.
                if (container != null) { //准备容器
                    container.getTucaoSwitchLocation();
                    container.prepareTucao();
                }
                break;
            case MSG_UPDATE_VIEW:
                if (container != null) {
                    container.playPendingSingle();
                }
                break;
            case MSG_REFRESH:
                if (container != null) {
                    container.showSwitchBtn();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes only when LogUtils.DEBUG is on, at info level under TAG, with the method name as a
     * prefix.
     */
    private void log(String method, String msg) {
        if (LogUtils.DEBUG) {
            Log.i(TAG, method + ": " + msg);
        }
    }
}
