/*
 * Turns a comment-reply JSON object into the reply result entity. Page and count scalars are
 * copied when present as primitives, and the parent comment is parsed only for one page state.
 * Every reply in replyList is deserialized through the Gson context and given a spannable form of
 * its content with emoticons parsed. As in the comment deserializer, the constructor builds a text
 * paint and a text width from AppConfig's context, which must be available first.
 */
package com.u17.loader.deserializer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.configs.AppConfig;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentReply;
import com.u17.loader.entitys.ComicCommentReplyRD;
import com.u17.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ComicCommentReplyRDDeserializer implements JsonDeserializer<ComicCommentReplyRD> {

    private Context mContext;
    private TextPaint textPaint;
    private int size;
    private int textWidth;
    /**
     * Matches bracketed tokens of the letter f followed by one or more digits, such as [f12] or
     * [f3]; [f] alone does not match because at least one digit is required.
     */
    public static final Pattern PATTERN = Pattern.compile(
            "\\[f[0-9]+\\]");

    public ComicCommentReplyRDDeserializer() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        initData(AppConfig.getContext());
    }

    /**
     * The paint is 14dp and anti-aliased, with one color for both text and links. textWidth is the
     * screen width minus 80dp, for example 840 when the screen is 1080px wide and 80dp converts to
     * 240px.
     */
    private void initData(Context context) {
        this.mContext = context;
        this.size = size;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        textPaint.density = mContext.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(DensityUtils.dip2px(context, 14.0f));
        textWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80.0f);
    }

    @Override
    public ComicCommentReplyRD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ComicCommentReplyRD data = new ComicCommentReplyRD();
        JsonObject jobject = json.getAsJsonObject();

        // replyCount is stored as a string, and each scalar stays unset when its key is missing or
        // is not a primitive.
        JsonElement jcomment = jobject.get("replyCount");
        if (jcomment != null && jcomment.isJsonPrimitive()) {
            data.setReplyCount(jcomment.getAsString());
        }
        JsonElement jhasMore = jobject.get("hasMore");
        if (jhasMore != null && jhasMore.isJsonPrimitive()) {
            data.setHasMore(jhasMore.getAsBoolean());
        }
        JsonElement jserverNextPage = jobject.get("serverNextPage");
        if (jserverNextPage != null && jserverNextPage.isJsonPrimitive()) {
            data.setServerNextPage(jserverNextPage.getAsInt());
        }
        JsonElement jpage = jobject.get("page");
        if (jpage != null && jpage.isJsonPrimitive()) {
            data.setPage(jpage.getAsInt());
        }
        JsonElement jUnavailable = jobject.get("isUnavailable");
        if (jUnavailable != null && jUnavailable.isJsonPrimitive()) {
            data.setUnavailable(jUnavailable.getAsBoolean());
        }

        DensityUtils.dip2px(AppConfig.getContext(), 18.0f);
        // The parent comment under commentItem is parsed only when getDataPage returns -1; for any
        // other value commentItem is ignored even if present. Its content becomes a spannable only
        // when it is non-empty.
        if (data.getDataPage() == -1) {
            JsonElement jComItem = jobject.get("commentItem");
            if (jComItem != null && jComItem.isJsonObject()) {
                Type type = new TypeToken<ComicComment>() {
                }.getType();
                ComicComment comicComment = (ComicComment) context.deserialize(jComItem, type);
                if (comicComment != null) {
                    String str = comicComment.getContent();
                    if (!TextUtils.isEmpty(str)) {
                        comicComment.setSpannableString(EmoticonBitmapCache.parseEmoticons(str));
                    }
                    data.setComicComment(comicComment);
                }
            }
        }
        JsonElement jcomments = jobject.get("replyList");
        // Replies keep their array order, and the list is set whenever replyList is an array, so
        // an empty array gives an empty list.
        if (jcomments != null && jcomments.isJsonArray()) {
            List<ComicCommentReply> list = new ArrayList<>();
            JsonArray jarr = jcomments.getAsJsonArray();
            Type type = new TypeToken<ComicCommentReply>() {
            }.getType();
            for (JsonElement jel : jarr) {
                ComicCommentReply comicCommentsReply = (ComicCommentReply) context.deserialize(jel, type);
                comicCommentsReply.setSpannableString(EmoticonBitmapCache.parseEmoticons(comicCommentsReply.getContent()));
                list.add(comicCommentsReply);
            }
            data.setComicCommentReplyList(list);
        }
        return data;
    }
}
