/*
 * Keeps the reading position of each chapter in a text file at
 * directoryPath/comicIdStr/topicId.txt, whose text is a run of tokens c<chapterKey>n<picOrder>,
 * such as c12n5c40n3. A constructor chooses the base directory and loads any existing file into
 * content. appendRecord adds a token to both file and content, and removeRecord deletes one token
 * from content and rewrites the whole file from it. getCount and hasRecord read only content, so
 * they see the file as loaded plus this object's own changes.
 */
package com.u17.comic.phone.other;

import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadRecordStore {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    /**
     * Starts empty so the contains and regex checks work when no file was loaded.
     */
    private String content = "";
    private String directoryPath;

    public ReadRecordStore(String comicIdStr, long topicId) {
        this.directoryPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.LONG_RECORD_PATH;
        File base = getBaseDirectory();
        // Each missing directory or file leaves content empty, so the object reports no records
        // instead of failing.
        if (!base.exists()) return;
        File second = childDirectory(base, comicIdStr);
        if (!second.exists()) return;
        File topicFile = childFile(second, topicId + ".txt");
        if (!topicFile.exists()) return;
        content = readFileText(topicFile);
    }

    public ReadRecordStore(String comicIdStr, String topicId) {
        // Same lookup as the long-topic constructor, but under the directory for string topic ids.
        this.directoryPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.STRING_RECORD_PATH;
        File base = getBaseDirectory();
        if (!base.exists()) return;
        File second = childDirectory(base, comicIdStr);
        if (!second.exists()) return;
        File topicFile = childFile(second, topicId + ".txt");
        if (!topicFile.exists()) return;
        content = readFileText(topicFile);
    }

    public ReadRecordStore(String comicIdStr, String topicId, String path) {
        // An empty path leaves directoryPath null. appendRecord then returns at once and
        // removeRecord stops at its content check, so such an object never touches disk.
        if (TextUtils.isEmpty(path)) return;
        this.directoryPath = path;
        File base = getBaseDirectory();
        if (!base.exists()) return;
        File second = childDirectory(base, comicIdStr);
        if (!second.exists()) return;
        File topicFile = childFile(second, topicId + ".txt");
        if (!topicFile.exists()) return;
        content = readFileText(topicFile);
    }

    /**
     * Maps TYPE_FIRST or TYPE_SECOND to a full directory. Any other type yields an empty string,
     * which the three-argument constructor treats as no path.
     */
    public static String getDirectoryPath(int type) {
        switch (type) {
            default:
                return "";
            case TYPE_FIRST:
                return AppConfig.getInstance().getFilesDirPath() + AppConfig.FIRST_TYPE_PATH;
            case TYPE_SECOND:
                return AppConfig.getInstance().getFilesDirPath() + AppConfig.SECOND_TYPE_PATH;
        }
    }

    /**
     * 移除章节阅读记录并写回文件
     *
     * @param comicIdStr 漫画ID
     * @param topicId    主题ID
     * @param chapterKey 阅读章节Key
     */
    public void saveRecord(String comicIdStr, long topicId, long chapterKey) {
        // Deletes the chapter's token, turning the numeric ids into the strings used for file
        // names and tokens.
        removeRecord(comicIdStr, topicId + "", chapterKey + "");
    }

    public void removeRecord(String comicIdStr, String topicId, String chapterKey) {
        // Nothing is written when the chapter has no token in memory.
        if (!content.contains("c" + chapterKey)) return;
        // content is trimmed before the file checks below, so it changes even when the file turns
        // out to be missing and nothing is written.
        removeFromContent(chapterKey);
        FileWriter writer = null;
        File base = getBaseDirectory();
        try {
            if (!base.exists()) return;
            File second = childDirectory(base, comicIdStr);
            if (!second.exists()) return;
            File topicFile = childFile(second, topicId + ".txt");
            if (!topicFile.exists()) return;
            // Opened without append, so the file is replaced by the full trimmed content.
            writer = new FileWriter(topicFile);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // flush and close run even after a write error; close failures are only printed.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //从content中移除对应章节的记录
    private void removeFromContent(String chapterKey) {
        // Only the first match is removed: removing 12 from c12n5c40n3 leaves c40n3. The trailing
        // n keeps c12 from matching inside c120n2.
        Pattern pattern = Pattern.compile("c" + chapterKey + "n[0-9]+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            content = new StringBuilder(content).replace(matcher.start(), matcher.end(), "").toString();
        }
    }

    /**
     * 保存阅读图片位置记录
     *
     * @param comicIdStr 漫画ID
     * @param topicId    主题ID
     * @param chapterKey 阅读章节Key
     * @param picOrder   阅读图片位置
     */
    public void saveRecord(String comicIdStr, long topicId, long chapterKey, int picOrder) {
        appendRecord(comicIdStr, String.valueOf(topicId), String.valueOf(chapterKey), picOrder);
    }

    public void appendRecord(String comicIdStr, String topicId, String chapterKey, int picOrder) {
        // Returns when the three-argument constructor got an empty path.
        if (TextUtils.isEmpty(directoryPath)) return;
        FileWriter writer = null;
        File base = getBaseDirectory();
        try {
            // Creates the base directory, comic directory and topic file as needed; if any
            // creation fails, the record is dropped without error.
            if (!base.exists() && !base.mkdirs()) return;
            File second = childDirectory(base, comicIdStr);
            if (!second.exists() && !second.mkdirs()) return;
            File topicFile = childFile(second, topicId + ".txt");
            if (!topicFile.exists() && !topicFile.createNewFile()) return;
            // true opens the file in append mode, so earlier tokens stay in it.
            writer = new FileWriter(topicFile, true);
            String toAppend = "c" + chapterKey + "n" + picOrder;
            writer.append(toAppend);
            // content is updated only after append returns, so an IOException from it leaves
            // memory unchanged.
            content += toAppend;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取已读章节图片位置记录
     *
     * @param chapterKey 阅读章节Key
     * @return int 阅读图片位置
     */
    public int getCount(long chapterKey) {
        return getCount(String.valueOf(chapterKey));
    }

    public int getCount(String chapterKey) {
        // The quick substring check runs first; the regex below then picks out a full token.
        if (!hasRecord(chapterKey)) return 0;
        Pattern pattern = Pattern.compile("c" + chapterKey + "n[0-9]+");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            // Splitting the match on n gives the key part and the position: c40n3 becomes c40 and
            // 3, and 3 is returned. If a chapter has two tokens, the first one in the text is
            // read.
            String[] separate = new StringBuilder(content).substring(matcher.start(), matcher.end()).split("n");
            if (CommonUtil.isEmptyStringArray(separate) || separate.length < 2) return 0;
            return DensityUtils.parseInt(separate[1]);
        }
        return 0;
    }

    public boolean hasRecord(long chapter) {
        return hasRecord(String.valueOf(chapter));
    }

    public boolean hasRecord(String chapter) {
        // True when content contains c followed by the chapter text; no regex is used here.
        return !TextUtils.isEmpty(content)
                && content.contains("c" + chapter);
    }

    private File getBaseDirectory() {
        return new File(directoryPath);
    }

    private File childDirectory(File parent, String key) {
        return new File(parent, key);
    }

    private File childFile(File parent, String key) {
        return new File(parent, key);
    }

    private String readFileText(File file) {
        return ImageFileUtils.readFileToString(file);
    }
}
