/*
 * Converts one favourite-comic JSON object to and from a FavoriteComic with Gson's streaming API.
 * write emits the properties under fixed keys. read walks the object key by key and routes each
 * value to a setter, except the cover URLs, which go to instance fields. Those fields are cleared
 * at the start of each read and resolved into a single cover only after the whole object has been
 * consumed. A null value or a value that fails to parse leaves that property at its FavoriteComic
 * default instead of aborting the object.
 */
package com.u17.loader.deserializer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.FavoriteComic;
import com.u17.utils.LogUtils;

import java.io.IOException;

/**
 * 描述：1.漫画收藏
 */
public class ComicFavoriteTypeAdapter extends TypeAdapter<FavoriteComic> {

    /**
     * These hold the cover URLs of the object currently being read and only matter between the
     * reset at the top of read and the setCover call at its end.
     */
    String localxxxhCover;
    String localhCover;
    String localxhCover;
    String localCover;

    @Override
    public void write(JsonWriter out, FavoriteComic value) throws IOException {
        // Only the plain "cover" key is written, never the three high-density keys, so an object
        // written here and read back keeps its stored cover instead of being re-picked by density.
        out.beginObject();
        out.name("id").value(value.getWorksId());//漫画id
        out.name("last_update_chapter_id").value(value.getUpdateChapterId()); //最新章节id
        out.name("name").value(value.getName());//漫画名
        out.name("cover").value(value.getCover());//封面
        out.name("last_update_chapter_name").value(value.getUpdateChapterName());//最近更新章节名
        out.name("last_update_time").value(value.getUpdateTime());//漫画最新发布时间
        out.name("last_read_chapter_name").value(value.getReadChapterName()); //上次阅读的章节名
        out.name("last_read_time").value(value.getReadTime());//上一次阅读的时间
        out.name("last_read_chapter_id").value(value.getReadChapterId());//上一次阅读的的章节id
        out.name("last_read_image_id").value(value.getReadImageId()); //上次阅读此章节的页码
        out.name("groups").value(value.getGroupId());//所属的分组id
        out.name("sort").value(value.getSort());// 排序。收藏的顺序
        out.name("first_letter").value(value.getFirstLetter());//.首字母
        out.name("flag").value(value.getFlag()); //收藏的作品是否被删除（漫画）
        out.name("fav_time").value(value.getFav_time());//收藏时间(漫画)
        out.name("series_status").value(value.getSeries_status());//收藏漫画的状态
        out.name("author_name").value(value.getAuthorName());//漫画作者名
        out.name("cate_id").value(value.getCateId());//分类id
        out.name("create_time").value(value.getCreateTime());//作品创建时间(发表时间)
        out.name("pass_chapter_num").value(value.getPassChapterNum());//已更新的章节数
        out.name("status").value(value.getStatus());// 漫画的状态
        out.name("type").value(value.getType());// 作品类型
        out.name("user_id").value(value.getUserId());//用户id
        out.endObject();
    }

    @Override
    public FavoriteComic read(JsonReader in) throws IOException {
        FavoriteComic comic = new FavoriteComic();
        // The fields are cleared on every call because they live on the adapter, not in locals;
        // without this, a cover seen in an earlier object would survive into one that lacks the
        // key.
        localCover = null;
        localhCover = null;
        localxhCover = null;
        localxxxhCover = null;
        in.beginObject();
        while (in.hasNext()) {
            String nextName = in.nextName();
            // A JSON null is consumed and ignored, so the matching property keeps whatever value
            // FavoriteComic set at construction.
            if (in.peek().equals(JsonToken.NULL)) {
                in.skipValue();
                continue;
            }
            try {

                switch (nextName) {
                    case "id":
                        comic.setWorksId(in.nextInt());
                        break;
                    case "last_update_chapter_id":
                        comic.setUpdateChapterId(in.nextInt());
                        break;
                    case "name":
                        comic.setName(in.nextString());
                        break;
                    case "cover":
                        // The cover is held back instead of being set directly, because a complete
                        // set of high-density covers later in the object replaces it.
                        localCover=in.nextString();
                        break;
                    case "last_update_chapter_name":
                        comic.setUpdateChapterName(in.nextString());
                        break;
                    case "last_update_time":
                        comic.setUpdateTime(in.nextLong());
                        break;
                    case "last_read_chapter_name":
                        comic.setReadChapterName(in.nextString());
                        break;
                    case "last_read_time":
                        comic.setReadTime(in.nextLong());
                        break;
                    case "last_read_chapter_id":
                        comic.setReadChapterId(in.nextInt());
                        break;
                    case "last_read_image_id":
                        comic.setReadImageId(in.nextInt());
                        break;
                    case "groups":
                        comic.setGroupId(in.nextString());
                        break;
                    case "sort":
                        comic.setSort(in.nextInt());
                        break;
                    case "first_letter":
                        comic.setFirstLetter(in.nextString());
                        break;
                    case "flag":
                        comic.setFlag(in.nextInt());
                        break;
                    case "fav_time":
                        comic.setFav_time(in.nextString());
                        break;
                    case "series_status":
                        comic.setSeries_status(in.nextInt());
                        break;

                    // These are only collected here; the choice among them waits until every key
                    // is read, since the key order in the JSON is not fixed.
                    case "highCover":
                        localhCover=in.nextString();
                        break;
                    case "xHighCover":
                        localxhCover=in.nextString();
                        break;
                    case "xxxHighCover":
                        localxxxhCover=in.nextString();
                        break;


                    case "author_name":
                        comic.setAuthorName(in.nextString());
                        break;
                    case "cate_id":
                        comic.setCateId(in.nextInt());
                        break;
                    case "create_time":
                        comic.setCreateTime(in.nextString());
                        break;
                    case "pass_chapter_num":
                        comic.setPassChapterNum(in.nextInt());
                        break;
                    case "status":
                        comic.setStatus(in.nextInt());
                        break;
                    case "type":
                        comic.setType(in.nextInt());
                        break;
                    case "user_id":
                        comic.setUserId(in.nextInt());
                        break;
                    default:
                        // Unknown keys are skipped whole so the reader stays aligned on the next
                        // name.
                        in.skipValue();
                }
            } catch (Exception e) {
                // This is reached, for example, when nextInt meets text such as "abc" and throws
                // NumberFormatException; the remaining keys are still parsed.
                if (LogUtils.debug) Log.d("------->", "解析捕获到异常" + e.toString());
                JsonToken token = in.peek();
                // If the failed value was left unread, peek still shows it and it is skipped. If
                // the reader already sits on the next name or the closing brace, skipping would
                // swallow a real key or break endObject.
                if (token != JsonToken.NAME && token != JsonToken.END_OBJECT) {
                    in.skipValue();
                }
            }
        }
        in.endObject();

        // 三种高清封面都有时按屏幕密度选择封面
        if (!TextUtils.isEmpty(localxxxhCover) && !TextUtils.isEmpty(localhCover) && !TextUtils.isEmpty(localxhCover)) {
            // Example: density 1.5 picks highCover, 2.0 picks xHighCover and 3.0 picks
            // xxxHighCover. If any of the three is empty or absent, the plain cover value is kept
            // unchanged.
            float density=AppConfig.getContext().getResources().getDisplayMetrics().density;
            if(density<=1.5){
                localCover=localhCover;
            }else if(density<=2){
                localCover=localxhCover;
            }else {
                localCover=localxxxhCover;
            }
        }

        // The cover may be null when the JSON had no cover key and not all three high-density
        // covers were present.
        comic.setCover(localCover);
        return comic;
    }
}
