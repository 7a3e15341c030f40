/*
 * Maps a reading-history JSON object to a NetReadRecordItem and back through Gson's streaming
 * reader and writer. read dispatches each key to a setter and parks the four cover URLs in
 * instance fields, which it clears on entry. After endObject it picks one cover by screen density
 * before storing it. write emits only key names that read recognises, including the plain cover
 * but none of the high-density ones. Nulls, unknown keys and unparsable values are dropped per
 * key, so one bad field does not fail the whole record.
 */
package com.u17.loader.deserializer;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.NetReadRecordItem;
import com.u17.utils.LogUtils;

import java.io.IOException;

public class ComicRecordTypeAdapter extends TypeAdapter<NetReadRecordItem> {

    /**
     * These hold the cover URLs of the record being parsed until the object ends; read resets them
     * before use.
     */
    String localxxxhCover;
    String localhCover;
    String localxhCover;
    String localCover;

    @Override
    public void write(JsonWriter out, NetReadRecordItem value) throws IOException {
        // The key names here must stay equal to the case labels in read, or a written record loses
        // that property when parsed again.
        out.beginObject();
        out.name("user_id").value(value.getUserId());
        out.name("author_id").value(value.getAuthorId());
        out.name("author_name").value(value.getAuthorName());
        out.name("id").value(value.getComicId());
        out.name("name").value(value.getComicName());
        out.name("cate_id").value(value.getCateId());
        out.name("cover").value(value.getComicCover());
        out.name("create_time").value(value.getCreateTime());
        out.name("first_letter").value(value.getFirstLetter());//首字母
        out.name("is_vip").value(value.getIsVip());
        out.name("sort").value(value.getSort());//排序
        out.name("last_read_chapter_id").value(value.getLastReadChapterId());
        out.name("last_read_chapter_name").value(value.getLastReadChapterName()); //上次阅读的章节名
        out.name("last_read_time").value(value.getLastReadTime());//上次阅读时间
        out.name("last_read_chapter_index").value(value.getLastReadChapterIndex());//上一话index
        out.name("is_view").value(value.getIsView()); //是否可见（用户删除漫画）
        out.name("chapterBuyed").value(value.getChapterBuyed());//章节是否购买
        out.name("last_read_image_id").value(value.getLastReadImageId());//最近阅读图片ID
        out.name("pass_chapter_num").value(value.getPassChapterNum());
        out.name("last_update_chapter_id").value(value.getLastUpdateChapterId());
        out.name("last_update_chapter_name").value(value.getLastUpdateChapterName());
        out.name("last_update_time").value(value.getLastUpdateTime());
        out.name("chapterPrice").value(value.getChapterPrice());
        out.name("chapterType").value(value.getChapterType());
        out.name("last_read_page_index").value(value.getLastReadPageIndex());
        out.name("log_type").value(value.getLogType());
        out.endObject();
    }

    @Override
    public NetReadRecordItem read(JsonReader in) throws IOException {
        NetReadRecordItem value = new NetReadRecordItem();
        // The reset runs before parsing so that a record without cover keys gets null instead of
        // the previous record's URL.
        localCover = null;
        localhCover = null;
        localxhCover = null;
        localxxxhCover = null;
        in.beginObject();
        while (in.hasNext()) {
            String nextName = in.nextName();
            // The peek happens after the name is consumed; a null value is skipped here so the
            // typed next calls below never meet a NULL token.
            if (in.peek().equals(JsonToken.NULL)) {
                in.skipValue();
                continue;
            }
            try {
                switch (nextName) {
                    case "user_id":
                        value.setUserId(in.nextInt());
                        break;
                    case "author_id":
                        value.setAuthorId(in.nextInt());
                        break;
                    case "author_name":
                        value.setAuthorName(in.nextString());
                        break;
                    case "id":
                        value.setComicId(in.nextInt());
                        break;
                    case "name":
                        value.setComicName(in.nextString());
                        break;
                    case "cate_id":
                        value.setCateId(in.nextInt());
                        break;
                    case "cover":
                        // The plain cover is kept aside as the fallback and used as-is unless all
                        // three high-density URLs arrive.
                        localCover=in.nextString();
                        break;
                    case "create_time":
                        // Here create_time is read as a long, as is last_read_chapter_id below; a
                        // value that is not an integer, such as "abc" or 1.5, ends in the catch
                        // block with the property left at its default.
                        value.setCreateTime(in.nextLong());
                        break;
                    case "first_letter":
                        value.setFirstLetter(in.nextString());
                        break;
                    case "is_vip":
                        value.setIsVip(in.nextInt());
                        break;
                    case "sort":
                        value.setSort(in.nextInt());
                        break;
                    case "last_read_chapter_id":
                        value.setLastReadChapterId(in.nextLong());
                        break;
                    case "last_read_chapter_name":
                        value.setLastReadChapterName(in.nextString());
                        break;
                    // The position of these three keys relative to cover does not matter, since
                    // the selection happens only after endObject.
                    case "highCover":
                        localhCover=in.nextString();
                        break;
                    case "xHighCover":
                        localxhCover=in.nextString();
                        break;
                    case "xxxHighCover":
                        localxxxhCover=in.nextString();
                        break;
                    case "last_read_time":
                        value.setLastReadTime(in.nextLong());
                        break;
                    case "last_read_chapter_index":
                        value.setLastReadChapterIndex(in.nextInt());
                        break;
                    case "is_view":
                        value.setIsView(in.nextString());
                        break;
                    case "chapterBuyed":
                        value.setChapterBuyed(in.nextInt());
                        break;
                    case "last_read_image_id":
                        value.setLastReadImageId(in.nextInt());
                        break;
                    case "pass_chapter_num":
                        value.setPassChapterNum(in.nextInt());
                        break;
                    case "last_update_chapter_id":
                        value.setLastUpdateChapterId(in.nextInt());
                        break;
                    case "last_update_chapter_name":
                        value.setLastUpdateChapterName(in.nextString());
                        break;
                    case "last_update_time":
                        value.setLastUpdateTime(in.nextLong());
                        break;
                    case "chapterPrice":
                        value.setChapterPrice(in.nextString());
                        break;
                    case "chapterType":
                        value.setChapterType(in.nextString());
                        break;
                    case "last_read_page_index":
                        value.setLastReadPageIndex(in.nextInt());
                        break;
                    case "log_type":
                        value.setLogType(in.nextInt());
                        break;
                    default:
                        // skipValue consumes the whole value, including nested arrays or objects,
                        // and leaves the reader on the next key.
                        in.skipValue();
                        break;
                }

            } catch (Exception e) {
                // The failure is logged only when LogUtils.debug is set; parsing then continues
                // with the next key.
                if (LogUtils.debug) Log.d("------->", "解析捕获到异常" + e.toString());
                JsonToken token = in.peek();
                // When nextInt or nextLong throws and leaves the value unread, peek returns that
                // value and skipValue drops it. A NAME or END_OBJECT token means nothing is left
                // to drop for this key.
                if (token != JsonToken.NAME && token != JsonToken.END_OBJECT) {
                    in.skipValue();
                }
            }
        }
        in.endObject();
        // 三种高清封面都有时按屏幕密度选择封面
        if (!TextUtils.isEmpty(localxxxhCover) && !TextUtils.isEmpty(localhCover) && !TextUtils.isEmpty(localxhCover)) {

            // Example: a density of 2.75 passes both thresholds and takes xxxHighCover, while 1.0
            // takes highCover.
            float denfity=AppConfig.getContext().getResources().getDisplayMetrics().density;

            if(denfity<=1.5){
                localCover=localhCover;
            }else if(denfity<=2){
                localCover=localxhCover;
            }else {
                localCover=localxxxhCover;
            }
        }
        // The cover is stored even when it is null, replacing whatever cover NetReadRecordItem
        // held after construction.
        value.setComicCover(localCover);

        return value;
    }
}
