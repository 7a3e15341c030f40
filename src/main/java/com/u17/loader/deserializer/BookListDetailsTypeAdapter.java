/*
 * Reads and writes one book list detail entry as a JSON object using Gson's streaming reader and
 * writer. read walks the object key by key and skips JSON nulls and unknown keys. It keeps the
 * four cover variants in locals until the object is closed, then picks one by screen density and
 * sets it as the cover. A value that fails to parse is logged in debug builds and skipped, so the
 * rest of the object still loads. write emits a fixed key set with themes as an array and only the
 * chosen cover, so high-density variants do not survive a round trip.
 */
package com.u17.loader.deserializer;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

public class BookListDetailsTypeAdapter extends TypeAdapter<BookListDetailsEntity> {
    @Override
    public void write(JsonWriter out, BookListDetailsEntity value) throws IOException {
        out.beginObject();
        out.name("id").value(value.getComicId());
        out.name("name").value(value.getComicName());
        out.name("author").value(value.getAuthor());
        out.name("cover").value(value.getCover());
        out.name("description").value(value.getDescription());
        out.name("totalClick").value(value.getTotalClick());
        out.name("themes").beginArray();
        for(String s : value.getTheme_ids()) {
            out.value(s);
        }
        out.endArray();
        out.name("type").value(value.getType());
        out.endObject();

    }

    @Override
    public BookListDetailsEntity read(JsonReader in) throws IOException {
        BookListDetailsEntity bookListDetailsEntity = new BookListDetailsEntity();
        String localCover = null;
        String localhCover = null;
        String localxhCover = null;
        String localxxxhCover = null;
        in.beginObject();
        while(in.hasNext()){
            String name = in.nextName();
            // The path is taken before the value is read so the catch block can tell where parsing
            // stopped. For a scalar it stays as, say, $.type, but once beginArray has run for
            // themes it becomes $.themes[0] or further along. That change means the reader is
            // inside an array that must be drained and closed.
            String path = in.getPath();
            JsonToken type = in.peek();
            // JSON null values are consumed without calling any setter, so those fields keep
            // whatever the new entity was constructed with.
            if(type.equals(JsonToken.NULL)){
                in.skipValue();
            }else{
                try {
                    switch (name) {
                        case "id":
                            bookListDetailsEntity.setComicId(in.nextLong());
                            break;
                        case "name":
                            bookListDetailsEntity.setComicName(in.nextString());
                            break;
                        case "author":
                            bookListDetailsEntity.setAuthor(in.nextString());
                            break;
                        case "description":
                            bookListDetailsEntity.setDescription(in.nextString());
                            break;
                        case "totalClick":
                            bookListDetailsEntity.setTotalClick(in.nextLong());
                            break;
                        case "themes":
                            in.beginArray();
                            ArrayList<String> themeList = new ArrayList<>();
                            while(in.hasNext()){
                                themeList.add(in.nextString());
                            }
                            in.endArray();
                            bookListDetailsEntity.setTheme_ids(themeList);
                            break;
                        case "type":
                            bookListDetailsEntity.setType(in.nextInt());
                            break;
                        // The cover keys can come in any order. They are held in locals rather
                        // than set at once, because the final choice needs all variants.
                        case "cover":
                            localCover = in.nextString();
                            break;
                        case "highCover":
                            localhCover = in.nextString();
                            break;
                        case "xHighCover":
                            localxhCover = in.nextString();
                            break;
                        case "xxxHighCover":
                            localxxxhCover = in.nextString();
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                }catch (Exception e){
                    if(LogUtils.isDebug){
                        Log.d("------->","解析捕获到异常" + e.toString());
                    }
                    // A changed path means the exception came from inside the themes array, so the
                    // remaining elements are skipped and the array is closed to put the reader
                    // back at the object level. Otherwise the failed scalar is still pending, and
                    // skipValue moves past it.
                    if(!in.getPath().equals(path)){
                        while(in.hasNext()){
                            in.skipValue();
                        }
                        in.endArray();
                    }else{
                        in.skipValue();
                    }
                }
            }
        }
        in.endObject();
        // pick the cover that matches the screen density
        if (!InputValidator.isBlank(localxxxhCover) && !InputValidator.isBlank(localhCover) && !InputValidator.isBlank(localxhCover)) {
            float density = AppConfig.getContext().getResources().getDisplayMetrics().density;
            // Example: density 1.5 gives highCover, 2.0 gives xHighCover and 3.0 gives
            // xxxHighCover.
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
