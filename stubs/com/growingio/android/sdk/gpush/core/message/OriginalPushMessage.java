// Stand-in for GrowingIO push's message as sent through a vendor (com.growingio.android.sdk.gpush.core.message.OriginalPushMessage):
// a JSON object with "title", "content" and an "extra" object of strings.
package com.growingio.android.sdk.gpush.core.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.growingio.android.sdk.gpush.core.PushChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class OriginalPushMessage implements Parcelable {

    private String title;
    private String content;
    private HashMap<String, String> extra = new HashMap<>();
    private int messageType;
    private PushChannel pushChannel;

    public OriginalPushMessage() {
    }

    protected OriginalPushMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            extra.put(in.readString(), in.readString());
        }
        messageType = in.readInt();
        int channel = in.readInt();
        pushChannel = channel < 0 ? null : PushChannel.values()[channel];
    }

    /** The message in {@code json}, or null when it is no GrowingIO push message. */
    public static OriginalPushMessage fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            OriginalPushMessage message = new OriginalPushMessage();
            message.title = object.optString("title", null);
            message.content = object.optString("content", null);
            JSONObject extra = object.optJSONObject("extra");
            if (extra != null) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    message.extra.put(key, extra.optString(key));
                }
            }
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }

    GPushMessage toGPushMessage() {
        return new GPushMessage(title, content, new HashMap<>(extra), pushChannel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(extra.size());
        for (java.util.Map.Entry<String, String> entry : extra.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(messageType);
        dest.writeInt(pushChannel == null ? -1 : pushChannel.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OriginalPushMessage> CREATOR = new Creator<OriginalPushMessage>() {
        @Override
        public OriginalPushMessage createFromParcel(Parcel in) {
            return new OriginalPushMessage(in);
        }

        @Override
        public OriginalPushMessage[] newArray(int size) {
            return new OriginalPushMessage[size];
        }
    };
}
