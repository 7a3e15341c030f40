/*
 * Reads and writes one book list summary as a JSON object with Gson's streaming reader and writer.
 * read walks the keys, skips JSON nulls and unknown keys, and collects four cover arrays into
 * locals. After the object closes it picks one array by screen density and stores it as the cover
 * list. A value that fails to parse is logged in debug builds and skipped, and the reader is
 * brought back to the object level so later keys still load. write emits the same key names the
 * reader accepts, with the chosen cover list under cover and no high-density arrays.
 */
package com.u17.loader.deserializer;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BookListEntity;
import com.u17.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

public class BookListTypeAdapter extends TypeAdapter<BookListEntity> {

    @Override
    public void write(JsonWriter out, BookListEntity value) throws IOException {
        out.beginObject();
        out.name("group_id").value(value.getGroup_id());
        out.name("name").value(value.getName());
        // The JSON key count carries the comic number and group_cover carries the user cover,
        // matching the names read expects.
        out.name("count").value(value.getComic_num());
        out.name("create_time").value(value.getCreate_time());
        out.name("group_cover").value(value.getUserCover());
        out.name("description").value(value.getDescription());
        out.name("cover").beginArray();
        for (String s : value.getCover()) {
            out.value(s);
        }
        out.endArray();
        out.endObject();
    }

    @Override
    public BookListEntity read(JsonReader in) throws IOException {
        BookListEntity bookListDetailsEntity = new BookListEntity();
        ArrayList<String> localCover = null;
        ArrayList<String> localhCover = null;
        ArrayList<String> localxhCover = null;
        ArrayList<String> localxxxhCover = null;
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // Captured before the value is read. If an exception hits inside one of the cover
            // arrays, the path moves to something like $.highCover[2], which tells the catch block
            // it must drain and close that array. For a failed scalar the path is unchanged.
            String path = in.getPath();
            JsonToken type = in.peek();
            if (type.equals(JsonToken.NULL)) {
                in.skipValue();
            } else {
                try {
                    switch (name) {
                        case "group_id":
                            bookListDetailsEntity.setGroup_id(in.nextLong());
                            break;
                        case "name":
                            bookListDetailsEntity.setName(in.nextString());
                            break;
                        case "count":
                            bookListDetailsEntity.setComic_num(in.nextInt());
                            break;
                        case "create_time":
                            bookListDetailsEntity.setCreate_time(in.nextLong());
                            break;
                        case "group_cover":
                            bookListDetailsEntity.setUserCover(in.nextString());
                            break;
                        case "description":
                            bookListDetailsEntity.setDescription(in.nextString());
                            break;
                        // Each of the four cover keys builds a fresh list of strings, so a key
                        // that appears twice keeps only its last array.
                        case "cover":
                            in.beginArray();
                            ArrayList<String> covers = new ArrayList<>();
                            while (in.hasNext()) {
                                covers.add(in.nextString());
                            }
                            in.endArray();
                            localCover = covers;
                            break;
                        case "highCover":
                            in.beginArray();
                            ArrayList<String> hcovers = new ArrayList<>();
                            while (in.hasNext()) {
                                hcovers.add(in.nextString());
                            }
                            in.endArray();
                            localhCover = hcovers;
                            break;
                        case "xHighCover":
                            in.beginArray();
                            ArrayList<String> xhcovers = new ArrayList<>();
                            while (in.hasNext()) {
                                xhcovers.add(in.nextString());
                            }
                            in.endArray();
                            localxhCover = xhcovers;
                            break;
                        case "xxxHighCover":
                            in.beginArray();
                            ArrayList<String> xxxhcovers = new ArrayList<>();
                            while (in.hasNext()) {
                                xxxhcovers.add(in.nextString());
                            }
                            in.endArray();
                            localxxxhCover = xxxhcovers;
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                } catch (Exception e) {
                    if (LogUtils.isDebug) {
                        Log.d("------->", "解析捕获到异常" + e.toString());
                    }
                    // A different path means the failure was inside an array: the rest of its
                    // elements are skipped and endArray returns to the object. The same path means
                    // the failed scalar is skipped as a single value.
                    if (!in.getPath().equals(path)) {
                        while (in.hasNext()) {
                            in.skipValue();
                        }
                        in.endArray();
                    } else {
                        in.skipValue();
                    }
                }
            }
        }
        in.endObject();
        // pick the covers that match the screen density
        if (!CommonUtil.isEmptyList(localxxxhCover) && !CommonUtil.isEmptyList(localhCover) && !CommonUtil.isEmptyList(localxhCover)) {
            float density = AppConfig.getContext().getResources().getDisplayMetrics().density;
            if (density <= 1.5) {
                localCover = localhCover;
            } else if (density <= 2.0f) {
                localCover = localxhCover;
            } else {
                localCover = localxxxhCover;
            }
        }
        bookListDetailsEntity.setCover(localCover);
        return bookListDetailsEntity;
    }
}
