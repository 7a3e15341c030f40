/*
 * Represents one user push message and fills itself from a Gson JSON tree through parseJson. That
 * method reads the top-level fields and sets the read flag from the message's age and a list of
 * read ids. It then uses actionType to pick a UserMessageExtBase subclass for the ext object. Each
 * action type has a private initUserMessageExtTypeN helper that casts the new instance to its
 * matching subclass and copies that variant's keys, after which initUserMessageExtBase adds
 * description and cover to every variant. For comment messages (type 11), a text paint and width
 * are first computed on this instance and the description is turned into emoticon spans.
 */
package com.u17.loader.entitys;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.u17.configs.AppConfig;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.JsonFieldReader;
import com.u17.utils.DensityUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 推送消息实体
 *
 */
public class UserMessageItem {

    private int messageId;
    private String senderName ="";
    private String time ="";
    private int uiType;
    private int actionType;
    private UserMessageExtBase userMessageExtBase;
    /**
     * Defaults to 1, the only value isExpired treats as live; parseJson overwrites it only when
     * the JSON has a state key.
     */
    private int state = 1;

    /**
     * Set by parseJson from the message age and the read-id list; stays false on a fresh item when
     * neither rule applies.
     */
    private boolean hasRead;

    @SerializedName("msg_type")
    private int msgType;//0普通消息，1未做任务推送

    @SerializedName("task_id")
    private int taskId;//任务id

    /**
     * Compared with now in parseJson against a 90-day limit expressed in seconds, so both values
     * must be in seconds.
     */
    private long timeStamp;

    /**
     * Copied from the ext object's object_type key before the action-type switch, so it is set for
     * every positive action type whenever ext is present.
     */
    private String object_type;

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTime() {
        return time;
    }

    public int getUiType() {
        return uiType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public UserMessageExtBase getUserMessageExtBase() {
        return userMessageExtBase;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setUserMessageExtBase(UserMessageExtBase userMessageExtBase) {
        this.userMessageExtBase = userMessageExtBase;
    }

    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Any state other than 1 counts as expired, so 0 and 2 both return true.
     */
    public boolean isExpired(){
        return state != 1;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Fills this item from one message object; readMessageIdList holds ids the user has already
     * read, and now is the current time in seconds. Missing keys leave the matching field
     * unchanged, a null element returns at once, and a non-object element makes getAsJsonObject
     * throw. Parsing of ext stops early when ext is absent or actionType is zero or negative,
     * which leaves userMessageExtBase null.
     */
    public void parseJson(JsonElement element, JsonDeserializationContext context,
                          List<Integer> readMessageIdList, long now){
        if(element==null){
            return;
        }
        JsonObject jsonObject = element.getAsJsonObject();

        element = jsonObject.get("messageId");
        if(element!=null){
            int messageId = element.getAsInt();
            setMessageId(messageId);
        }

        // Read before the 90-day check below, which uses the field; when this key is missing the
        // field keeps its old value, 0 on a new item, so any now above 7776000 marks the message
        // read.
        element = jsonObject.get("timeStamp");
        if(element!=null){
            long timeStamp = element.getAsLong();
            setTimeStamp(timeStamp);
        }

        // 超过90天(秒)的消息视为已读
        if(now-timeStamp>7776000L){
            // Example: now 8000000 and timeStamp 100000 differ by 7900000, more than 7776000 (90 ×
            // 86400), so the message counts as read whatever the id list says.
            setHasRead(true);
        }else if(readMessageIdList!=null && !readMessageIdList.isEmpty()){
            // getMessageId is boxed to Integer and contains compares with equals, so ids match by
            // value. When the list is null or empty and the message is recent, hasRead keeps its
            // earlier value.
            if(readMessageIdList.contains(getMessageId())){
                setHasRead(true);
            }else{
                setHasRead(false);
            }
        }

        // state, senderName, time, uiType and actionType keep their defaults when absent;
        // senderName and time default to empty strings, not null.
        element = jsonObject.get("state");
        if(element!=null){
            int state = element.getAsInt();
            setState(state);
        }
        element = jsonObject.get("senderName");
        if(element!=null){
            String senderName = element.getAsString();
            setSenderName(senderName);
        }
        element = jsonObject.get("time");
        if(element!=null){
            String time = element.getAsString();
            setTime(time);
        }
        element = jsonObject.get("uiType");
        if(element!=null){
            int uiType = element.getAsInt();
            setUiType(uiType);
        }
        element = jsonObject.get("actionType");
        if(element!=null){
            int actionType = element.getAsInt();
            setActionType(actionType);
        }

        element = jsonObject.get("msg_type");
        if(element!=null){
            int msgType = element.getAsInt();
            setMsgType(msgType);
        }
        // task_id is read only when msgType is 1, whether that came from the key just parsed or
        // from an earlier value; for other types taskId keeps its previous value.
        if(msgType==1){
            element = jsonObject.get("task_id");
            if(element!=null){
                int taskId = element.getAsInt();
                setTaskId(taskId);
            }
        }

        element = jsonObject.get("ext");
        if(element == null){
            return;
        }
        // An extension is built only for a positive actionType; the ext object is ignored for 0 or
        // negative values even when it is present.
        int actionType = getActionType();
        if(actionType<=0){
            return;
        }
        // A JSON null ext passes the null check above, and Gson's getAsJsonObject throws
        // IllegalStateException for it and for any non-object value.
        JsonObject extJsonObject = element.getAsJsonObject();
        if(extJsonObject==null){
            return;
        }

        setObject_type(JsonFieldReader.getString(extJsonObject, "object_type"));
        UserMessageExtBase userMessageExtBase = null;
        // Each case creates the subclass its init helper casts to, so changing one without the
        // other causes a ClassCastException. Types 1, 6, 8 and 10 have empty helpers and get only
        // the base fields.
        switch (actionType){
            case 1:
                userMessageExtBase = new UserMessageExtType1();
                initUserMessageExtType1(extJsonObject, userMessageExtBase);
                break;
            case 2:
                userMessageExtBase = new UserMessageExtType2();
                initUserMessageExtType2(extJsonObject, userMessageExtBase);
                break;
            case 3:
                userMessageExtBase = new UserMessageExtType3();
                initUserMessageExtType3(extJsonObject, userMessageExtBase);
                break;
            case 4:
                userMessageExtBase = new UserMessageExtType4();
                initUserMessageExtType4(extJsonObject, userMessageExtBase);
                break;
            case 5:
                userMessageExtBase = new UserMessageExtType5();
                initUserMessageExtType5(extJsonObject, userMessageExtBase);
                break;
            case 6:
                userMessageExtBase = new UserMessageExtType6();
                initUserMessageExtType6(extJsonObject, userMessageExtBase);
                break;
            case 7:
                userMessageExtBase = new UserMessageExtType7();
                initUserMessageExtType7(extJsonObject, userMessageExtBase);
                break;
            case 8:
                userMessageExtBase = new UserMessageExtType8();
                initUserMessageExtType8(extJsonObject, userMessageExtBase);
                break;
            case 9:
                userMessageExtBase = new UserMessageExtType9();
                initUserMessageExtType9(extJsonObject, userMessageExtBase);
                break;
            case 10:
                userMessageExtBase = new UserMessageExtType10();
                initUserMessageExtType10(extJsonObject, userMessageExtBase);
                break;
            case 11:
                userMessageExtBase = new UserMessageExtType11();
                // Sets textPaint and textWidth on this item before the type-11 fields are copied,
                // recomputing them each time a type-11 message is parsed.
                preInitUserMessageType11();
                initUserMessageExtType11(extJsonObject, userMessageExtBase);
                break;
            // Action types above 11 still get a plain UserMessageExtBase, so their description and
            // cover are kept.
            default:
                userMessageExtBase = new UserMessageExtBase();
                break;
        }

        // Runs after the type-specific helper for every variant, so description and cover from ext
        // always end up on the result; for type 11 it writes description a second time with the
        // same value.
        initUserMessageExtBase(extJsonObject, userMessageExtBase);
        setUserMessageExtBase(userMessageExtBase);
    }

    /**
     * Copies the description and cover keys shared by all variants; an absent key leaves its field
     * untouched.
     */
    private void initUserMessageExtBase(JsonObject jsonObject, UserMessageExtBase extBase){
        JsonElement element = jsonObject.get("description");
        if(element!=null){
            extBase.setDescription(element.getAsString());
        }
        element = jsonObject.get("cover");
        if(element!=null){
            extBase.setCover(element.getAsString());
        }
    }

    private void initUserMessageExtType1(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
    }

    /**
     * Reads comicId as an int; a non-numeric string value makes getAsInt throw
     * NumberFormatException.
     */
    private void initUserMessageExtType2(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("comicId");
        if(element!=null){
            int comicId = element.getAsInt();
            ((UserMessageExtType2) userMessageExtBase).setComicId(comicId);
        }
    }

    /**
     * canToolBarShare goes through getAsBoolean, which parses a non-boolean primitive with
     * Boolean.parseBoolean on its string form, so only "true" in any case gives true and a numeric
     * 1 gives false.
     */
    private void initUserMessageExtType3(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("specialId");
        if(element!=null){
            int specialId = element.getAsInt();
            ((UserMessageExtType3) userMessageExtBase).setSpecialId(specialId);
        }
        element = jsonObject.get("isComment");
        if(element!=null){
            int isComment = element.getAsInt();
            ((UserMessageExtType3) userMessageExtBase).setIsComment(isComment);
        }
        element = jsonObject.get("title");
        if(element!=null){
            String title = element.getAsString();
            ((UserMessageExtType3) userMessageExtBase).setTitle(title);
        }
        element = jsonObject.get("canToolBarShare");
        if(element!=null){
            boolean canToolBarShare = element.getAsBoolean();
            ((UserMessageExtType3) userMessageExtBase).setCanToolBarShare(canToolBarShare);
        }
    }

    /**
     * Uses the same title and canToolBarShare keys as type 3, plus url; specialId and isComment
     * are not read here.
     */
    private void initUserMessageExtType4(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("title");
        if(element!=null){
            String title = element.getAsString();
            ((UserMessageExtType4) userMessageExtBase).setTitle(title);
        }
        element = jsonObject.get("url");
        if(element!=null){
            String url = element.getAsString();
            ((UserMessageExtType4) userMessageExtBase).setUrl(url);
        }
        element = jsonObject.get("canToolBarShare");
        if(element!=null){
            boolean canToolBarShare = element.getAsBoolean();
            ((UserMessageExtType4) userMessageExtBase).setCanToolBarShare(canToolBarShare);
        }
    }

    /**
     * Only url is copied; description and cover are added afterwards by initUserMessageExtBase.
     */
    private void initUserMessageExtType5(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("url");
        if(element!=null){
            String url = element.getAsString();
            ((UserMessageExtType5) userMessageExtBase).setUrl(url);
        }
    }

    private void initUserMessageExtType6(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){}

    /**
     * Like type 2 it reads comicId as an int, but stores it in UserMessageExtType7.
     */
    private void initUserMessageExtType7(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("comicId");
        if(element!=null){
            int comicId = element.getAsInt();
            ((UserMessageExtType7) userMessageExtBase).setComicId(comicId);
        }
    }

    private void initUserMessageExtType8(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){}

    /**
     * The ext state key goes into the extension's own state, not into this item's state field,
     * which comes from the top-level key.
     */
    private void initUserMessageExtType9(JsonObject jsonObject,
                                         UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("state");
        if(element!=null){
            int state = element.getAsInt();
            ((UserMessageExtType9) userMessageExtBase).setState(state);
        }
        element = jsonObject.get("url");
        if(element!=null){
            String url = element.getAsString();
            ((UserMessageExtType9) userMessageExtBase).setUrl(url);
        }
    }

    private void initUserMessageExtType10(JsonObject jsonObject,
                                       UserMessageExtBase userMessageExtBase){}

    /**
     * Builds an anti-aliased paint with a 14dp text size and the app context's display density,
     * sets the text and link colors to the same value, and sets the width to the screen width
     * minus 80dp, both converted by DensityUtils.
     */
    private void preInitUserMessageType11(){
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        textPaint.density = AppConfig.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(DensityUtils.dp2px(AppConfig.getContext(), 14.0F));
        textWidth = DensityUtils.getScreenWidth(AppConfig.getContext())
                - DensityUtils.dp2px(AppConfig.getContext(), 80.0F);

    }

    /**
     * Written only by preInitUserMessageType11, so they stay null and 0 on items whose action type
     * is not 11.
     */
    private TextPaint textPaint;
    private int textWidth;
    /**
     * Copies the comment fields: ids, face and name as strings, and status, thread_id and
     * comment_type as ints. The ext object_type key is stored both as this item's object_type and
     * as the extension's message type.
     */
    private void initUserMessageExtType11(JsonObject jsonObject,
                                          UserMessageExtBase userMessageExtBase){
        JsonElement element = jsonObject.get("face");
        if(element!=null){
            String face = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setFace(face);
        }
        element = jsonObject.get("last_comment_id");
        if(element!=null){
            String last_comment_id = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setLastCommentId(last_comment_id);
        }
        element = jsonObject.get("reply_id");
        if(element!=null){
            String reply_id = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setReplyId(reply_id);
        }
        element = jsonObject.get("comment_id");
        if(element!=null){
            String comment_id = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setCommentId(comment_id);
        }
        element = jsonObject.get("status");
        if(element!=null){
            int status = element.getAsInt();
            ((UserMessageExtType11) userMessageExtBase).setStatus(status);
        }
        element = jsonObject.get("thread_id");
        if(element!=null){
            int threadId = element.getAsInt();
            ((UserMessageExtType11) userMessageExtBase).setThreadId(threadId);
        }
        element = jsonObject.get("object_id");
        if(element!=null){
            String object_id = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setObjectId(object_id);
        }
        element = jsonObject.get("name");
        if(element!=null){
            String type = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setName(type);
        }
        element = jsonObject.get("comment_type");
        if(element!=null){
            int type = element.getAsInt();
            ((UserMessageExtType11) userMessageExtBase).setCommentType(type);
        }
        element = jsonObject.get("object_type");
        if(element!=null){
            String type = element.getAsString();
            ((UserMessageExtType11) userMessageExtBase).setMessageType(type);
        }
        element = jsonObject.get("description");
        if(element!=null){
            String description = element.getAsString();
            userMessageExtBase.setDescription(description);
            // An empty description is still stored, but the early return skips emoticon parsing,
            // so the extension's spannable string is never set.
            if(TextUtils.isEmpty(description)){
                return;
            }
            SpannableString spannableString = EmoticonBitmapCache.parseEmoticons(description);
            ((UserMessageExtType11) userMessageExtBase).setSpannableString(spannableString);
        }
    }

    /**
     * Matches a bracketed token of the letter f followed by one or more digits, such as [f12]; [f]
     * and [F1] do not match.
     */
    public static final Pattern PATTERN = Pattern.compile("\\[f[0-9]+\\]");

}
