/*
 * Records which community posts a user has liked today and sends the like request to the server.
 * Likes are kept in a per-user JSON file named "<userId>.txt" under the app's community-like
 * directory. The file maps each post id to a "day##count" string and is loaded into likeEntity
 * when the helper is built. likeCommunity asks isLikedToday first, then sends the request and
 * rewrites the file with today's day key and the given count. getLikeCount reads the count part
 * back out, and both parsers share the likeParts and dateFormat fields.
 */
package com.u17.comic.phone.community.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.community.CommunityDynamicLikeEntity;
import com.u17.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.json.JsonFileLoader;

/**
 * 功能描述：点赞请求帮助类
 */
public class CommunityLikeHelper {
    private long userId;
    private String cacheDir;
    /**
     * Scratch array that getLikeCount and isLikedToday overwrite on each parse; it carries nothing
     * from one call to the next.
     */
    private String[] likeParts;
    private LikeGsonFactory cache;
    /**
     * Produces the eight-digit day key stored before "##"; "same day" means these strings are
     * equal in the device's local time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final String SEPARATOR = "##";
    private CommunityDynamicLikeEntity likeEntity;
    public static final boolean DEBUG = LogUtils.DEBUG;

    public CommunityLikeHelper(long userId) {
        this.userId = userId;
        cacheDir = AppConfig.getInstance().getFilesDirPath() + AppConfig.COMMUNITY_LIKE_DIR;
        cache = new LikeGsonFactory();
        // Loading here guarantees likeEntity and its map are non-null, which isLikedToday relies
        // on because it dereferences them without a check.
        loadLikeEntity(userId);
    }

    public void loadLikeEntity(long userId) {
        likeEntity = readLikeEntity(userId);
        if (DEBUG) Log.i("testlike", "getLikeInfo: entity:" + likeEntity.toString());
    }

    public boolean likeCommunity(Context context, String communityId, int likeCount) {
        if (DEBUG) Log.i("testlike", "setLike: communityId:" + communityId + "  likeCount:" + likeCount);
        if (TextUtils.isEmpty(communityId)) return false;
        if (!isLikedToday(communityId)) {
            // The request goes out before the local save, and the local record is written whatever
            // the network result is, since the callbacks only log.
            sendLikeRequest(context, communityId);
            saveLikeCount(communityId, likeCount);
            return true;
        } else return false;
    }

    public void saveLikeCount(String communityId, int likeCount) {
        if (likeEntity != null && likeEntity.dynamicLikeMap != null) {
            if (likeEntity.dynamicLikeMap.containsKey(communityId)) likeEntity.dynamicLikeMap.remove(communityId);
            if (DEBUG) Log.i("testlike", "setLikeInfo: communityId:" + communityId);
            // put alone would already replace an old entry; the stored value becomes today's key
            // plus the count, so a count of 5 gives "<day>##5".
            likeEntity.dynamicLikeMap.put(communityId, buildLikeValue(todayString(), likeCount));
        }
        // Rewrites the whole entity to disk on every call, even when the map was missing and
        // nothing changed.
        boolean saveState = cache.saveJson(cacheDir, userId + ".txt", likeEntity, System.currentTimeMillis());
        if (DEBUG) {
            if (saveState) Log.i("testlike", "setLikeInfo: 保存成功");
            else Log.i("testlike", "setLikeInfo: 保存失败");
        }
    }

    public int getLikeCount(String dynamicId) {
        if (likeEntity != null && likeEntity.dynamicLikeMap != null) {
            if (!likeEntity.dynamicLikeMap.containsKey(dynamicId)) return 0;
            String value = likeEntity.dynamicLikeMap.get(dynamicId);
            if (!TextUtils.isEmpty(value)) {
                likeParts = value.split(SEPARATOR);
                // "<day>##5" splits into [day, "5"] and returns 5, while a value with no "##"
                // returns 0; a non-numeric count makes Integer.valueOf throw
                // NumberFormatException.
                return CommonUtil.isEmptyStringArray(likeParts) || likeParts.length <= 1 ? 0 : Integer.valueOf(likeParts[1]);
            } else return 0;
        }
        return 0;
    }

    private CommunityDynamicLikeEntity readLikeEntity(long userId) {
        CommunityDynamicLikeEntity likeEntity = cache.loadJson(cacheDir, userId + ".txt", CommunityDynamicLikeEntity
                .class, false);
        // A missing or unreadable file yields a fresh entity with an empty map, so a new user
        // starts with no likes.
        if (likeEntity == null) {
            likeEntity = new CommunityDynamicLikeEntity();
            likeEntity.userId = userId;
            likeEntity.dynamicLikeMap = new HashMap<>();
        }
        return likeEntity;
    }


    private String todayString() {
        return dateFormat.format(new Date());
    }

    public void sendLikeRequest(Context context, String communityId) {

        // The callback only logs success or failure, so a failed request is neither retried nor
        // rolled back.
        ResponseLoaderFactory.createLoader(context, ApiUrls.getCommunityLikeUrl(context,
                communityId), Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback() {
            @Override
            public void onSuccess(Object o) {
                if (DEBUG) Log.i("testlike", "onGsonObjectRequestOk: 动态点赞成功");
            }

            @Override
            public void onError(int i, String s) {
                if (DEBUG) Log.i("testlike", "onGsonRequestErr: 点赞失败  msg:" + s);
            }
        }, this);
    }

    public boolean isLikedToday(String communityId) {
        Map<String, String> dynamicLikeMap = likeEntity.dynamicLikeMap;
        if (dynamicLikeMap.containsKey(communityId)) {
            String value = dynamicLikeMap.get(communityId);
            if (!TextUtils.isEmpty(value)) {
                likeParts = value.split(SEPARATOR);
                if (CommonUtil.isEmptyStringArray(likeParts)) return false;
                String date = likeParts[0];
                // A like recorded on an earlier day compares unequal and returns false, so the
                // same post can be liked again each new day.
                if (dateFormat.format(new Date()).equals(date)) {
                    if (DEBUG) Log.i("testlike", "isLikeInToday: 已经点赞过了");
                    return true;
                } else {
                    if (DEBUG) Log.i("testlike", "isLikeInToday: 没点赞过");
                    return false;
                }
            } else return false;
        } else return false;
    }


    private String buildLikeValue(String date, int likeCount) {
        if (!TextUtils.isEmpty(date)) {
            // Returns null only for an empty date; todayString never yields one, so saved values
            // always contain "##".
            return date + SEPARATOR + likeCount;
        } else return null;
    }

    private File getCacheFile() {
        return new File(cacheDir);
    }

    /**
     * Makes JsonFileLoader read and write the like file with the shared Gson instance from
     * ResponseLoaderFactory.
     */
    public static class LikeGsonFactory extends JsonFileLoader {
        @Override
        public <T> Gson getGson(Class<T> entityClass) {
            return ResponseLoaderFactory.getGson();
        }
    }
}
