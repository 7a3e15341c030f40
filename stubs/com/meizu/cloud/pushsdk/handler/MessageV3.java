// Stand-in for Meizu push's raw message (com.meizu.cloud.pushsdk.handler.MessageV3), as carried in a push intent.
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries only the web URL and the parameter map, in a parcel layout of its own; the SDK class
 * holds many more message fields.
 */
public class MessageV3 implements Parcelable {

    private String webUrl;
    private Map<String, String> paramsMap = new HashMap<>();

    public MessageV3() {
    }

    protected MessageV3(Parcel in) {
        webUrl = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            paramsMap.put(in.readString(), in.readString());
        }
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(webUrl);
        dest.writeInt(paramsMap.size());
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };
}
