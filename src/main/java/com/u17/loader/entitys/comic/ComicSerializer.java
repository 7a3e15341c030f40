/*
 * Saves and loads one comic's static data, realtime data and chapter list as three JSON files. The
 * files sit under the external storage root, in a folder named after the comic id. The full
 * constructor supplies the data for save, while the id-only constructor serves load, which fills
 * the three fields from disk. Both paths share the file names and the lazily cached storage root.
 */
package com.u17.loader.entitys.comic;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.u17.utils.ZipFileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class ComicSerializer {
    private Gson gson = new GsonBuilder().create();
    /**
     * Type tokens keep the generic types; this matters for List<ChapterInfo>, where erasure would
     * otherwise leave Gson without the element type.
     */
    private Type typeRealtimeReturnData = new TypeToken<ComicRealtimeReturnData>() {
    }.getType();
    private Type typeStaticReturnData = new TypeToken<ComicStaticReturnData>() {
    }.getType();
    private Type typeChapterList = new TypeToken<List<ChapterInfo>>() {
    }.getType();
    private File sdcard = null;
    private int mComicId;
    private ComicStaticReturnData mComicStaticReturnData;
    private ComicRealtimeReturnData mComicRealtimeReturnData;
    private List<ChapterInfo> mChapters;

    public ComicSerializer(int comicId) {
        mComicId = comicId;
    }

    /**
     * The id is read from the static data, so both that data and its getComicStatic result must be
     * non-null.
     */
    public ComicSerializer(ComicStaticReturnData comicStaticReturnData, ComicRealtimeReturnData comicRealtimeReturnData, List<ChapterInfo> chapterList) {
        this.mComicStaticReturnData = comicStaticReturnData;
        this.mComicId = comicStaticReturnData.getComicStatic().getComicId();
        this.mComicRealtimeReturnData = comicRealtimeReturnData;
        this.mChapters = chapterList;
    }

    private String getCurrentComicStaticFile() {
        // For comic id 42 this gives "/42/static", which File resolves below the storage root.
        return "/" + mComicId + "/" + "static";
    }

    private String getCurrentComicRealtimeFile() {
        return "/" + mComicId + "/" + "realtime";
    }

    private String getCurrentChapterListFile() {
        return "/" + mComicId + "/" + "chapters";
    }

    /**
     * @return return false if failed
     */
    public boolean save() {
        boolean succ = true;
        String jsonRealtime = gson.toJson(mComicRealtimeReturnData, typeRealtimeReturnData);
        // All three files are written even if an earlier write fails; the flags are combined so
        // that any failure makes save return false.
        succ &= saveStrToFile(getCurrentComicRealtimeFile(), jsonRealtime);

        String jsonStatic = gson.toJson(mComicStaticReturnData, typeStaticReturnData);
        succ &= saveStrToFile(getCurrentComicStaticFile(), jsonStatic);

        String jsonChapters = gson.toJson(mChapters, typeChapterList);
        succ &= saveStrToFile(getCurrentChapterListFile(), jsonChapters);

        return succ;
    }

    /**
     * @return return false if failed
     */
    public boolean load() {
        boolean succ = true;

        String jsonRealtime = loadStrFromFile(new File(getSdcardFile(), getCurrentComicRealtimeFile()));
        // A missing or empty file leaves the field as it was and marks the load as failed, but the
        // remaining files are still read; malformed JSON makes Gson throw instead.
        if (!TextUtils.isEmpty(jsonRealtime)) {
            mComicRealtimeReturnData = gson.fromJson(jsonRealtime, typeRealtimeReturnData);
        }else {
            succ = false;
        }

        String jsonStatic = loadStrFromFile(new File(getSdcardFile(), getCurrentComicStaticFile()));
        if (!TextUtils.isEmpty(jsonStatic)) {
            mComicStaticReturnData = gson.fromJson(jsonStatic, typeStaticReturnData);
        }else {
            succ = false;
        }

        String jsonChapters = loadStrFromFile(new File(getSdcardFile(), getCurrentChapterListFile()));
        if (!TextUtils.isEmpty(jsonChapters)) {
            mChapters = gson.fromJson(jsonChapters, typeChapterList);
        }else {
            succ = false;
        }

        return succ;
    }

    private boolean saveStrToFile(String filename, String content) {
        File file = new File(getSdcardFile(), filename);
        return ZipFileUtil.writeStringToFile(file, content);
    }


    private String loadStrFromFile(File file) {

        return ZipFileUtil.readStringFromFile(file);
    }

    private File getSdcardFile() {
        // The storage root is looked up once and then reused.
        if (this.sdcard == null) {
            this.sdcard =  Environment.getExternalStorageDirectory();
        }
        return sdcard;
    }
}
