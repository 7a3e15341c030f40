/*
 * Holds one locally stored comic: its name, cover, add time, reading position, chapter paths, read
 * chapters and a count for each chapter. The list and map fields have String getters and setters
 * that turn them into JSON text and back, while the u-prefixed accessors return the list or map
 * field itself. addChapterPath fills the chapter list and the counts together, and getPages writes
 * one entry per chapter path, so the two are meant to stay in step.
 */
package com.u17.phone.db.entity;

import android.text.TextUtils;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.phone.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalComicDetail extends AbstractBaseModel {
    /**
     * Logging tag taken from the runtime class's simple name.
     */
    private String Tag = getClass().getSimpleName();
    private static final long serialVersionUID = -5571865325471533705L;
    private long addTime;
    private String comicName;
    private String coverPath;
    private int chapterIndex = 0;
    private int imageIndex = 0;
    private ArrayList<String> chapterPaths;
    /**
     * Maps each chapter path to how many times addChapterPath received it; it starts empty, not
     * null, so addChapterPath can write to it at once.
     */
    private HashMap<String, Integer> pages = new HashMap<>();
    private int hasNoChapterName;
    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public ArrayList<String> uGetChapterPaths() {
        return chapterPaths;
    }

    /**
     * Returns null when there are no paths, otherwise the paths in list order as a JSON array
     * string such as ["a","b"].
     */
    public String getChapterPaths() {
        String jsonStr = null;

        if (chapterPaths == null || chapterPaths.size() == 0){
            Logger.d(Tag, "test chapterPaths is null");
        }else {
            JSONArray jsonArray = new JSONArray();
            for (String path : chapterPaths) {
                jsonArray.put(path);
            }
            jsonStr = jsonArray.toString();
        }
        return jsonStr;
    }

    /**
     * Null or empty input leaves the list untouched, and so does a parse failure, because the new
     * list is created only after the array parses.
     */
    public void setChapterPaths(String paths) {
        if (!TextUtils.isEmpty(paths)) {
            try {
                JSONArray jsonArray = new JSONArray(paths);
                chapterPaths = new ArrayList<>();
                String path;
                for (int i = 0;i < jsonArray.length(); i++){
                    path = jsonArray.optString(i);
                    chapterPaths.add(path);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getHasNoChapterName() {
        return hasNoChapterName;
    }

    public void setHasNoChapterName(int hasNoChapterName) {
        this.hasNoChapterName = hasNoChapterName;
    }

    /**
     * Keeps chapterPaths free of repeats while counting them in pages: adding a, b, a gives paths
     * [a, b] and pages {a=2, b=1}.
     */
    public void addChapterPath(String chapterPath) {

        if (chapterPaths == null) {
            chapterPaths = new ArrayList<>();
            chapterPaths.add(chapterPath);
            pages.put(chapterPath, 1);
        }else if(!chapterPaths.contains(chapterPath)){
            chapterPaths.add(chapterPath);
            pages.put(chapterPath, 1);
        } else {
            int value = pages.get(chapterPath);
            pages.put(chapterPath, value + 1);
        }
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Only the first non-empty cover is kept; later calls are ignored once coverPath holds text.
     */
    public void setCoverPath(String coverPath) {
        if (TextUtils.isEmpty(this.coverPath)) {
            this.coverPath = coverPath;
        }
    }

    // -------------------- 已阅读章节 --------------------//

    private ArrayList<String> readChapters;

    /**
     * chapterIndex must be a valid index into chapterPaths; the path at that index is appended on
     * each call. Does nothing while chapterPaths is null.
     */
    public void addReadChapters(int chapterIndex) {
        if (chapterPaths != null) {
            if (readChapters == null){
                readChapters = new ArrayList<>();
            }

            String chapterPath = chapterPaths.get(chapterIndex);
            readChapters.add(chapterPath);
        }
    }

    public ArrayList<String> uGetReadChapters(){
        return this.readChapters;
    }

    public void uSetReadChapters(ArrayList<String> readChapters){
        this.readChapters = readChapters;
    }

    public String getReadChapters() {
        String jsonStr = null;

        if (readChapters == null || readChapters.size() == 0){
            Logger.d(Tag, "test chapterPaths is null =====" + " ");
        }else {
            JSONArray jsonArray = new JSONArray();
            for (String path : readChapters) {
                jsonArray.put(path);
            }
            jsonStr = jsonArray.toString();
        }
        return jsonStr;
    }

    /**
     * Empty input or a parse failure keeps the previous read list.
     */
    public void setReadChapters(String readChapters) {
        if (!TextUtils.isEmpty(readChapters)) {
            try {
                JSONArray jsonArray = new JSONArray(readChapters);
                this.readChapters = new ArrayList<>();
                String path;
                for (int i = 0;i < jsonArray.length(); i++){
                    path = jsonArray.optString(i);
                    this.readChapters.add(path);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // -------------------- 存放各个章节对应的页码 --------------------//


    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Writes one single-key object per chapter path, in list order: paths [a, b] with counts {a=2,
     * b=1} give [{"a":2},{"b":1}]. If chapterPaths is null the loop throws, the catch logs it, and
     * "[]" is returned.
     */
    public String getPages(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (String path : chapterPaths) {
                jsonObject = new JSONObject();
                jsonObject.put(path, pages.get(path));
                jsonArray.put(jsonObject);

            }
        } catch (Exception e) {
            Logger.error("LocalComicDetail e = "+e.toString());
        }
        return jsonArray.toString();
    }

    /**
     * Reads the getPages format into a new map, taking only the first key of each object; optInt
     * gives 0 when the value is not a number.
     */
    public void setPages(String pageStr){
        if (!TextUtils.isEmpty(pageStr)) {
            try {
                JSONArray jsonArray = new JSONArray(pageStr);
                int length = jsonArray.length();
                this.pages = new HashMap<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Iterator keys = jsonObject.keys();
                    if (keys.hasNext()) {
                        String key = (String) keys.next();
                        int value = jsonObject.optInt(key);
                        pages.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public HashMap<String, Integer> uGetPages(){
        return pages;
    }

}
