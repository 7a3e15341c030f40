/*
 * Maps cached downloads to filesystem paths under two roots that init resolves. Comic, chapter and
 * ad entities are stored as JSON in one directory per class, using the id as the file name, and
 * are written and read with Gson. Covers, seal pictures, game covers, apks and chapter images are
 * returned as local file URIs. init must run first: until then the roots and the class map are
 * empty, so object saves and loads fail and the root-based getters return null. Only chapter
 * images choose their root by storage type.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.u17.configs.AppConfig;
import com.u17.downloader.ChapterAdDeserializer;
import com.u17.downloader.ChapterImageInfoDeserializer;
import com.u17.downloader.utils.FileUtils;
import com.u17.downloader.utils.Md5Utils;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OChapterImageList;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.HashMap;

/**
 * 下载缓存：json实体按类各放一个目录（文件名为id），图片按名字的md5存放。
 * 保存时的version记为文件的修改时间，version为0的对象不算新鲜（下次重新取）。
 * storageType 0 为默认存储，其它为外置SD卡。
 */
public class ComicCache {
    /** 下载的apk(游戏、皮肤)目录，接在 getFilesDirPath() 后面 */
    public static String apkDir = "/skin/apk";

    /**
     * Relative directories, each appended to a root.
     */
    private static final String DOWNLOAD_DIR = "/comicphone/download";
    private static final String GAME_DIR = "/comicphone/game";
    private static final String COVER_DIR = DOWNLOAD_DIR + "/cover";
    private static final String SEAL_PICTURE_DIR = DOWNLOAD_DIR + "/sealPicture";
    private static final String IMAGE_DIR = DOWNLOAD_DIR + "/image";

    /** 按类名存目录 */
    private final HashMap<String, String> dirByClass = new HashMap<>();
    /**
     * Empty until init. An empty root makes the getters built on it return null.
     */
    private String defaultRoot = "";
    /**
     * Falls back to defaultRoot when there is no download dir, so a non-zero storageType still
     * yields a path.
     */
    private String sdcardRoot = "";
    /**
     * Created lazily and then reused.
     */
    private Gson gson;
    private Gson adGson;

    public ComicCache() {
    }

    public void init(Context context) {
        // nonNull turns a missing dir into "", so later checks only need TextUtils.isEmpty.
        defaultRoot = nonNull(FileUtils.getDefaultDir(context));
        sdcardRoot = nonNull(FileUtils.getDownloadDir(context));
        if (TextUtils.isEmpty(sdcardRoot)) {
            sdcardRoot = defaultRoot;
        }
        // Cleared so that calling init again does not keep directories from an earlier root.
        dirByClass.clear();
        // Without a default root no class is mapped, so every object method returns null or false.
        if (!TextUtils.isEmpty(defaultRoot)) {
            dirByClass.put(ComicStaticReturnData.class.getName(), defaultRoot + DOWNLOAD_DIR + "/comic");
            dirByClass.put("com.u17.loader.entitys.comic.ComicRealtimeReturnData", defaultRoot + DOWNLOAD_DIR + "/dynamicdetail");
            dirByClass.put(ChapterInfo.class.getName(), defaultRoot + DOWNLOAD_DIR + "/chapter_v3");
            dirByClass.put(OChapterImageList.class.getName(), defaultRoot + DOWNLOAD_DIR + "/chapter");
            dirByClass.put(ChapterAdEntity.class.getName(), defaultRoot + DOWNLOAD_DIR + "/ad");
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Matches only the exact class name: an unmapped subclass gives null.
     */
    public String getPathForClass(Class clz) {
        return clz == null ? null : dirByClass.get(clz.getName());
    }

    private String objectPath(String id, Class clz) {
        String dir = getPathForClass(clz);
        // For example, the comic dir plus id "7" gives ".../download/comic/7". An empty id or an
        // unmapped class gives null.
        return TextUtils.isEmpty(dir) || TextUtils.isEmpty(id) ? null : dir + "/" + id;
    }

    /**
     * ChapterAdEntity uses its own deserializer. Every other class shares one Gson that has the
     * ChapterImageInfo deserializer registered.
     */
    private Gson getGson(Class clz) {
        if (clz == ChapterAdEntity.class) {
            if (adGson == null) {
                adGson = new GsonBuilder().registerTypeAdapter(ChapterAdEntity.class, new ChapterAdDeserializer()).create();
            }
            return adGson;
        }
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(ChapterImageInfo.class, new ChapterImageInfoDeserializer()).create();
        }
        return gson;
    }

    public <T> boolean saveObject(T data, String id, long version) {
        if (data == null) {
            return false;
        }
        // The path is chosen by the runtime class of data, so an instance of an unmapped subclass
        // is not saved.
        String path = objectPath(id, data.getClass());
        return path != null && FileUtils.writeString(path, getGson(data.getClass()).toJson(data), version);
    }

    public boolean hasObject(String id, Class clz) {
        String path = objectPath(id, clz);
        return path != null && new File(path).exists();
    }

    /** 存在且保存时带了version（非0） */
    public boolean isObjectFresh(String id, Class clz) {
        String path = objectPath(id, clz);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // File.lastModified returns 0 for a missing or unreadable file, so that case also counts
        // as not fresh.
        return file.exists() && file.lastModified() > 0;
    }

    public <T> T loadObject(String id, Class<T> clz) {
        String path = objectPath(id, clz);
        if (path == null) {
            return null;
        }
        Reader reader = null;
        try {
            // Any failure is caught as Throwable and returns null, including a missing file or
            // malformed JSON, so callers cannot tell absent from corrupt.
            reader = FileUtils.openReader(path);
            return getGson(clz).fromJson(reader, clz);
        } catch (Throwable e) {
            return null;
        } finally {
            // Closed in finally even when parsing throws. A failure to close is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 读不出来的文件删掉，免得下次还当作已有 */
    public <T> T loadObjectStrict(String id, Class<T> clz) {
        T data = loadObject(id, clz);
        if (data == null) {
            // Also runs when the file is simply absent, in which case the delete just returns
            // false.
            deleteObject(clz, id);
        }
        return data;
    }

    public boolean deleteObject(Class clz, String id) {
        String path = objectPath(id, clz);
        return path != null && new File(path).delete();
    }

    /**
     * The name is hashed with Md5Utils.md5 when md5 is set and used as given otherwise. The result
     * is null when dir or name is empty. getRawPath gives the percent-encoded absolute path, so
     * URI.create accepts names that contain spaces.
     */
    private static URI fileUri(String dir, String name, boolean md5) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        // "file:///…": the image loader knows local files by the "file://" prefix (ImageFetcher.Scheme.FILE)
        return URI.create("file://" + new File(dir, md5 ? Md5Utils.md5(name) : name).toURI().getRawPath());
    }

    /**
     * Covers always sit under defaultRoot, whatever storage type the comic's images use.
     */
    public URI getCoverUri(String cover) {
        return fileUri(TextUtils.isEmpty(defaultRoot) ? null : defaultRoot + COVER_DIR, cover, true);
    }

    public boolean deleteCover(String cover) {
        URI uri = getCoverUri(cover);
        return uri != null && new File(uri).delete();
    }

    public URI getSealPictureUri(String url) {
        return fileUri(TextUtils.isEmpty(defaultRoot) ? null : defaultRoot + SEAL_PICTURE_DIR, url, true);
    }

    public URI getGameCoverUri(String cover) {
        return fileUri(TextUtils.isEmpty(defaultRoot) ? null : defaultRoot + GAME_DIR + "/cover", cover, true);
    }

    /** 下载的apk(游戏、皮肤)放在 getFilesDirPath()+apkDir，皮肤加载时从这里读取 */
    public URI getApkUri(String fileName) {
        // The root comes from AppConfig's files dir rather than from init. apkDir is public and
        // mutable, so changing it moves every later lookup.
        String filesDir = AppConfig.getInstance().getFilesDirPath();
        return fileUri(TextUtils.isEmpty(filesDir) ? null : filesDir + apkDir, fileName, false);
    }

    /** 章节图片目录，例：root "/r"、id "12" 得 "/r/comicphone/download/image/12" */
    public String getImagePath(String id, int storageType) {
        // storageType 0 selects defaultRoot. Any other value, such as 1, selects sdcardRoot, which
        // equals defaultRoot when there is no download dir.
        String root = storageType == 0 ? defaultRoot : sdcardRoot;
        return TextUtils.isEmpty(root) || TextUtils.isEmpty(id) ? null : root + IMAGE_DIR + "/" + id;
    }

    public String buildImagePath(String id, int storageType) {
        // Returns the same result as getImagePath.
        return getImagePath(id, storageType);
    }

    /** netState 为200时文件名是图片名的md5，其它为原名 */
    public URI getImageUri(String id, String imageName, int storageType, int netState) {
        // For example, netState 200 and "a.jpg" give the md5 of "a.jpg" under ".../image/12",
        // while netState 0 gives ".../image/12/a.jpg".
        return fileUri(getImagePath(id, storageType), imageName, netState == 200);
    }
}
