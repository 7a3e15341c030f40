/*
 * Turns a comment-page JSON object into the comment result entity. Scalar fields are copied only
 * when present as primitives, and spinner options and default parameters go through the Gson
 * context. Each comment in commentList is deserialized and given a spannable form of its content
 * with emoticons parsed. The constructor prepares a text paint and a text width from the
 * application context, so AppConfig's context must be set before an instance is created.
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
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicCommonListDefault;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ComicCommentRDDeserializer implements JsonDeserializer<ComicCommentRD> {

    private Context mContext;
    private TextPaint textPaint;
    private int size;
    private int textWidth;

    public ComicCommentRDDeserializer() {
        initData(AppConfig.getContext());
    }

    /**
     * Sets up a 14dp anti-aliased paint that uses one color for both text and links, and a width
     * equal to the screen minus 80dp. For example, if 80dp converts to 240px on a 1080px-wide
     * screen, textWidth is 840.
     */
    private void initData(Context context) {
        this.mContext = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(DensityUtils.dip2px(context, 14.0f));
        textWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80.0f);
    }

    @Override
    public ComicCommentRD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ComicCommentRD data = new ComicCommentRD();
        // Gson's getAsJsonObject throws IllegalStateException when the element is not an object,
        // so callers must pass an object.
        JsonObject jobject = json.getAsJsonObject();
        JsonElement jcomment = jobject.get("commentCount");
        // commentCount is stored as a string even when the JSON carries it as a number.
        if (jcomment != null && jcomment.isJsonPrimitive()) {
            data.setCommentCount(jcomment.getAsString());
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
        JsonElement jspinnerlist = jobject.get("spinnerList");
        if (jspinnerlist != null && jspinnerlist.isJsonArray()) {
            Type type = new TypeToken<List<U17ComicListSpinner>>() {
            }.getType();
            data.setSpinnerList((List<U17ComicListSpinner>) context.deserialize(jspinnerlist, type));
        }
        JsonElement defaultParameters = jobject.get("defaultParameters");
        if (defaultParameters != null && defaultParameters.isJsonObject()) {
            data.setCommentListDefault((ComicCommonListDefault) context.deserialize(defaultParameters, ComicCommonListDefault.class));
        }
        JsonElement jcomments = jobject.get("commentList");
        // Comments are read only when commentList is an array. A null result from the context is
        // dropped, and a comment with empty content gets no spannable string.
        if (jcomments != null && jcomments.isJsonArray()) {
            JsonArray jarr = jcomments.getAsJsonArray();
            if (jarr == null) {
                return data;
            }
            List<ComicComment> commentList = new ArrayList<>();
            Type type = new TypeToken<ComicComment>() {
            }.getType();
            for (JsonElement j : jarr) {
                ComicComment comment = context.deserialize(j, type);
                if (comment == null) {
                    continue;
                }
                String str = comment.getContent();
                if (!TextUtils.isEmpty(str)) {
                    comment.setSpannableString(EmoticonBitmapCache.parseEmoticons(str));
                }
                commentList.add(comment);
            }
            data.setComicCommentList(commentList);
        }
        return data;
    }
}
