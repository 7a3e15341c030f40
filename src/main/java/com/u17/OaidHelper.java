/*
 * Starts the Mdid identifier SDK through MdidSdkHelper, with this object as the listener, and
 * reports the outcome to an optional OaidCallback. initAndNotify turns a recognized failure code
 * from InitSdk into onError. The SDK calls OnSupport, which hands the IdSupplier to onSuccess or
 * reports an error. A null callback makes both paths silent.
 */
package com.u17;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.umeng.commonsdk.statistics.common.ULog;

public class OaidHelper implements IIdentifierListener {
    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * The SDK code is returned unchanged in every case. Only the five codes checked below, 1008611
     * to 1008615, reach onError, each with its own fixed message.
     */
    public int initAndNotify(Context context) {
        int result = initHelper(context);
        if (result == 1008612) {
            if (callback != null) {
                callback.onError(result, "不支持的设备");
            }
        } else if (result == 1008613) {
            if (callback != null) {
                callback.onError(result, "加载配置文件出错");
            }
        } else if (result == 1008611) {
            if (callback != null) {
                callback.onError(result, "不支持的设备厂商");
            }
        } else if (result == 1008614) {
            if (callback != null) {
                callback.onError(result, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            }
        } else if (result == 1008615) {
            if (callback != null) {
                callback.onError(result, "反射调用出错");
            }
        }

        return result;
    }

    private int initHelper(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int initDirect(Context context) {
        MdidSdk miitSdk = new MdidSdk();
        return miitSdk.InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean support, IdSupplier idSupplier) {
        // A null supplier is reported with code -1, which initAndNotify never uses, and returns
        // before any identifier is read.
        if (idSupplier == null) {
            if (callback != null) {
                callback.onError(-1, "获取IdSupplier结果为空");
            }

            return;
        }

        // Identifiers are read and logged only when the ULog debug flag is set; otherwise the
        // supplier is passed on unread.
        if (ULog.DEBUG) {
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            String udid = idSupplier.getUDID();

            StringBuilder builder = new StringBuilder();
            builder.append("support: ").append(support ? "true" : "false").append("\n");
            builder.append("UDID: ").append(udid).append("\n");
            builder.append("OAID: ").append(oaid).append("\n");
            builder.append("VAID: ").append(vaid).append("\n");
            builder.append("AAID: ").append(aaid).append("\n");

            Log.i("miithelper", "OnSupport: idtext:" + builder.toString());
        }

        if (callback != null) {
            if (support) {
                //做后续的逻辑操作
                callback.onSuccess(idSupplier);
            } else {
                // Reuses 1008612, which initAndNotify also reports, so a callback cannot tell the
                // two sources apart by code alone.
                callback.onError(1008612, "不支持该设备");
            }
        }
    }

    public interface OaidCallback {
        void onSuccess(IdSupplier idSupplier);
        void onError(int code, String message);
    }
}
