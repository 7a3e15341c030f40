/*
 * Converts a comic's static details between the ComicStatic entity and JSON, using hand-written
 * streaming code. read walks the top-level object key by key and fills the entity through setters.
 * It holds the four cover URLs in locals until the object ends, then picks one cover by screen
 * density. A failure in any single key is logged in debug builds, and the reader is moved past
 * that key's value, so one malformed field does not abort the whole object. write emits the scalar
 * fields and adds the lists and nested objects only when they have content.
 */
package com.u17.loader.deserializer;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComicStaticTypeAdapter extends TypeAdapter<ComicStatic> {

    /**
     * Writes one JSON object. The theme_ids, tagList and classifyTags arrays are left out when
     * CommonUtil.isEmptyList reports them empty, and author and share are left out when null, so
     * on read an absent key means that field had nothing. Only the already chosen cover is
     * written, under "cover". Reading this output back therefore keeps that cover, because no
     * density variants are present.
     */
    @Override
    public void write(JsonWriter out, ComicStatic comicStatic) throws IOException {
        out.beginObject();
        out.name("wideColor").value(comicStatic.getWideColor());
        out.name("status").value(comicStatic.getStatus());
        out.name("orderNum").value(comicStatic.getOrderNum());
        out.name("thread_id").value(comicStatic.getThreadId());
        out.name("comic_id").value(comicStatic.getComicId());
        out.name("description").value(comicStatic.getDescription());
        out.name("name").value(comicStatic.getName());
        out.name("last_update_time").value(comicStatic.getLastUpdateTime());
        out.name("ori").value(comicStatic.getOri());
        out.name("series_status").value(comicStatic.getSeriesStatus());
        out.name("short_description").value(comicStatic.getShort_description());
        out.name("type").value(comicStatic.getType());
        // The comic type is stored under the key is_vip, and read maps that same key back to
        // setComicType.
        out.name("is_vip").value(comicStatic.getComicType());
        out.name("accredit").value(comicStatic.getAccredit());
        out.name("cate_id").value(comicStatic.getCate_id());
        out.name("last_update_week").value(comicStatic.getLast_update_week());
        out.name("wideCover").value(comicStatic.getWideCover());
        out.name("accredit").value(comicStatic.getAccredit());
        out.name("cover").value(comicStatic.getCover());
        out.name("affiche").value(comicStatic.getAffiche());
        List<String> themeIds = comicStatic.getThemeIds();
        if (!CommonUtil.isEmptyList(themeIds)) {
            out.name("theme_ids").beginArray();
            for (String themeId : themeIds) {
                out.value(themeId);
            }
            out.endArray();
        }

        if (!CommonUtil.isEmptyList(comicStatic.getTagList())) {
            out.name("tagList").beginArray();
            for (String tag : comicStatic.getTagList()) {
                out.value(tag);
            }
            out.endArray();
        }

        List<ClassifyEditGridMenuItem> classifyEditGridMenuItemList = comicStatic.getClassifyEditGridMenuItemList();
        if (!CommonUtil.isEmptyList(classifyEditGridMenuItemList)) {
            // Each menu item becomes an object with exactly the three keys name, argName and
            // argVal, which are the keys read accepts inside classifyTags.
            out.name("classifyTags").beginArray();
            for (ClassifyEditGridMenuItem item : classifyEditGridMenuItemList) {
                out.beginObject();
                out.name("name").value(item.getName());
                out.name("argName").value(item.getArgName());
                out.name("argVal").value(item.getArgVal());
                out.endObject();
            }
            out.endArray();
        }

        if (comicStatic.getComicStaticAuthor() != null) {
            // Author fields go under avatar, id and name, matching the nested switch in read;
            // share uses title, url, content and cover in the same way.
            out.name("author").beginObject();
            out.name("avatar").value(comicStatic.getComicStaticAuthor().getAvatar());
            out.name("id").value(comicStatic.getComicStaticAuthor().getId());
            out.name("name").value(comicStatic.getComicStaticAuthor().getName());
            out.endObject();
        }

        if (comicStatic.getShareItem() != null) {
            out.name("share").beginObject();
            out.name("title").value(comicStatic.getShareItem().getTitle());
            out.name("url").value(comicStatic.getShareItem().getUrl());
            out.name("content").value(comicStatic.getShareItem().getContent());
            out.name("cover").value(comicStatic.getShareItem().getCover());
            out.endObject();
        }
        out.endObject();
    }

    /**
     * Reads one ComicStatic object. Keys missing from the switch are skipped, and a key whose own
     * value is JSON null is skipped before any typed read, so its setter is never called and the
     * entity keeps its default. Setters take values as they arrive, so a repeated key leaves the
     * last value.
     */
    @Override
    public ComicStatic read(JsonReader in) throws IOException {
        ComicStatic comicStatic = new ComicStatic();
        // The final cover can only be chosen once the whole object has been seen, and the keys may
        // arrive in any order.
        String localCover = null;
        String localhCover = null;
        String localxhCover = null;
        String localxxxhCover = null;
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // Counts how many containers this key's value has opened and not yet closed, so the
            // catch block knows how many levels to unwind. It starts at 0 again for every key.
            int depth = 0;
            // This check covers only the key's own value. A null inside an array or nested object
            // reaches a typed read such as nextString, which throws and sends control to the catch
            // block.
            if (in.peek().equals(JsonToken.NULL)) {
                in.skipValue();
                continue;
            }
            try {
                switch (name) {
                    case "ticket_desc":
                        comicStatic.setTicket_desc(in.nextString());
                        break;
                    case "wideColor":
                        comicStatic.setWideColor(in.nextString());
                        break;
                    case "status":
                        comicStatic.setStatus(in.nextInt());
                        break;
                    case "orderNum":
                        comicStatic.setOrderNum(in.nextInt());
                        break;
                    case "thread_id":
                        comicStatic.setThreadId(in.nextString());
                        break;
                    case "comic_id":
                        comicStatic.setComicId(in.nextInt());
                        break;
                    case "description":
                        comicStatic.setDescription(in.nextString());
                        break;
                    case "name":
                        comicStatic.setName(in.nextString());
                        break;
                    case "last_update_time":
                        comicStatic.setLastUpdateTime(in.nextLong());
                        break;
                    case "ori":
                        comicStatic.setOri(in.nextString());
                        break;
                    case "series_status":
                        comicStatic.setSeriesStatus(in.nextString());
                        break;
                    case "short_description":
                        comicStatic.setShort_description(in.nextString());
                        break;
                    case "type":
                        comicStatic.setType(in.nextString());
                        break;
                    case "is_vip":
                        comicStatic.setComicType(in.nextInt());
                        break;
                    case "accredit":
                        comicStatic.setAccredit(in.nextInt());
                        break;
                    case "cate_id":
                        comicStatic.setCate_id(in.nextString());
                        break;
                    case "last_update_week":
                        comicStatic.setLast_update_week(in.nextString());
                        break;
                    case "wideCover":
                        comicStatic.setWideCover(in.nextString());
                        break;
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
                    case "affiche":
                        comicStatic.setAffiche(in.nextString());
                        break;
                    case "theme_ids":
                        // If the value is not an array, beginArray throws while depth is still 0,
                        // and the catch block skips the whole value.
                        in.beginArray();
                        // Set right after beginArray, so a bad element is unwound one level.
                        // Example: for ["a", {"x":1}] nextString throws at the object; the catch
                        // skips it, finds no more elements and closes the array. The theme IDs
                        // stay unset because setThemeIds is never reached.
                        depth = 1;
                        List<String> themeIds = new ArrayList<>();
                        while (in.hasNext()) {
                            // Gson's nextString also accepts numbers and returns their text, so a
                            // numeric element such as 7 is stored as "7" rather than failing.
                            themeIds.add(in.nextString());
                        }
                        in.endArray();
                        comicStatic.setThemeIds(themeIds);
                        break;
                    case "tagList":
                        in.beginArray();
                        depth = 1;
                        List<String> taglist = new ArrayList<>();
                        while (in.hasNext()) {
                            taglist.add(in.nextString());
                        }
                        in.endArray();
                        comicStatic.setTagList(taglist);
                        break;
                    case "classifyTags":
                        in.beginArray();
                        depth = 1;
                        List<ClassifyEditGridMenuItem> itemList = new ArrayList<>();
                        // Each element is handled according to its peeked token. An object becomes
                        // a menu item, and any other element (string, number, null, nested array)
                        // is skipped without failing the list.
                        while (true) {
                            JsonToken jsonToken = in.peek();
                            if (jsonToken.equals(JsonToken.END_ARRAY)) {
                                in.endArray();
                                break;
                            }
                            if (jsonToken.equals(JsonToken.BEGIN_OBJECT)) {
                                in.beginObject();
                                // The depth is 2 while inside an item, so a failure there closes
                                // the item first and then the classifyTags array.
                                depth = 2;
                                ClassifyEditGridMenuItem item = new ClassifyEditGridMenuItem();
                                while (in.hasNext()) {
                                    String itemObjectName = in.nextName();
                                    switch (itemObjectName) {
                                        case "name":
                                            item.setName(in.nextString());
                                            break;
                                        case "argName":
                                            item.setArgName(in.nextString());
                                            break;
                                        case "argVal":
                                            // argVal must parse as an int. Otherwise nextInt
                                            // throws, the catch unwinds both levels, and the whole
                                            // classifyTags list is dropped because
                                            // setClassifyEditGridMenuItemList is never reached.
                                            item.setArgVal(in.nextInt());
                                            break;
                                        default:
                                            in.skipValue();
                                            break;
                                    }
                                }
                                itemList.add(item);
                                in.endObject();
                                // Back to depth 1, so a later failing element is unwound only at
                                // the array level.
                                depth = 1;
                            } else {
                                in.skipValue();
                            }
                        }
                        comicStatic.setClassifyEditGridMenuItemList(itemList);
                        break;
                    case "author":
                        in.beginObject();
                        depth = 1;
                        ComicStaticAuthor comicStaticAuthor = new ComicStaticAuthor();
                        // Unknown keys inside author are skipped, but a null value is not. A null
                        // avatar makes nextString throw, and the author is left unset; share
                        // behaves the same way.
                        while (in.hasNext()) {
                            String authorName = in.nextName();
                            switch (authorName) {
                                case "avatar":
                                    comicStaticAuthor.setAvatar(in.nextString());
                                    break;
                                case "name":
                                    comicStaticAuthor.setName(in.nextString());
                                    break;
                                case "id":
                                    comicStaticAuthor.setId(in.nextString());
                                    break;
                                default:
                                    in.skipValue();
                                    break;
                            }
                        }
                        in.endObject();
                        comicStatic.setComicStaticAuthor(comicStaticAuthor);
                        break;
                    case "share":
                        in.beginObject();
                        depth = 1;
                        ShareItem shareItem = new ShareItem();
                        while (in.hasNext()) {
                            String shareName = in.nextName();
                            switch (shareName) {
                                case "title":
                                    shareItem.setTitle(in.nextString());
                                    break;
                                case "url":
                                    shareItem.setUrl(in.nextString());
                                    break;
                                case "cover":
                                    shareItem.setCover(in.nextString());
                                    break;
                                case "content":
                                    shareItem.setContent(in.nextString());
                                    break;
                                default:
                                    in.skipValue();
                                    break;
                            }
                        }
                        in.endObject();
                        comicStatic.setShareItem(shareItem);
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            } catch (Exception e) {
                if (LogUtils.debug) {
                    LogUtils.e("------->", "解析捕获到异常" + e.toString());
                }
                // The first step of recovery. When depth is 0 this skips the whole failed value;
                // when depth is above 0 it skips the element or member value whose read threw.
                in.skipValue();
                // Unwinds innermost first. At depth 2 the classify item object is drained and
                // closed, then the classifyTags array.
                for (; depth > 0; depth--) {
                    while (in.hasNext()) {
                        // Inside an object the name must be consumed before its value can be
                        // skipped; inside an array the elements are skipped directly.
                        if (in.peek().equals(JsonToken.NAME)) {
                            in.nextName();
                        }
                        in.skipValue();
                    }
                    // After draining, the reader sits on this level's closing token, and peeking
                    // it tells whether endArray or endObject matches, since the kind of each level
                    // is not recorded.
                    if (in.peek().equals(JsonToken.END_ARRAY)) {
                        in.endArray();
                    } else {
                        in.endObject();
                    }
                }
            }
        }
        in.endObject();
        // pick the cover that matches the screen density
        if (!TextUtils.isEmpty(localxxxhCover) &&
                !TextUtils.isEmpty(localhCover) &&
                !TextUtils.isEmpty(localxhCover)) {
            // A density variant replaces the plain cover only when all three variants are
            // non-empty; otherwise the plain cover is kept as read, possibly null. A density of
            // 1.5 or less picks highCover, up to 2.0 picks xHighCover, and anything higher picks
            // xxxHighCover. For example, 2.75 selects xxxHighCover.
            float density = AppConfig.getContext().getResources().getDisplayMetrics().density;
            if(density <= 1.5f){
                localCover = localhCover;
            }else if(density <= 2.0f){
                localCover = localxhCover;
            }else{
                localCover = localxxxhCover;
            }
        }
        // Always called, so an object with no usable cover key gets a null cover explicitly.
        comicStatic.setCover(localCover);
        return comicStatic;
    }
}
