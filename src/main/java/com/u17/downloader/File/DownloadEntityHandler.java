/*
 * Turns downloaded data into file locations under two roots and reads or writes it there. init
 * takes the download and game roots from FileUtils and, when the download root is non-empty, fills
 * a static class-to-directory map. saveData, loadData, dataExists and deleteData look a class up
 * in that map and hand the directory to DataEntityVisitor, which stores entities as Gson JSON
 * under their given file name. Images go through ImageFileVisitor, which usually stores them under
 * an MD5 of the name, and game APKs go through ZipFileVisitor, which keeps the name as is. Every
 * path is joined by buildFilePath, so init must run before these methods return useful paths.
 */
package com.u17.downloader.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.u17.downloader.ChapterAdDeserializer;
import com.u17.downloader.ChapterImageInfoDeserializer;
import com.u17.downloader.utils.FileUtils;
import com.u17.downloader.utils.Md5Utils;
import com.u17.loader.entitys.comic.ChapterAdEntity;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OChapterImageList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.util.HashMap;

public class DownloadEntityHandler {
    /**
     * In the image path methods, TYPE_DOWNLOAD picks the download root and any other value picks
     * the game root.
     */
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_GAME = 1;

    /**
     * Each directory below is relative and is appended to a root from init; for example, COMIC_DIR
     * is /comicphone/download/comic.
     */
    public static final String BASE_DIR = "/comicphone";
    public static final String DOWNLOAD_DIR = BASE_DIR + "/download";
    public static final String GAME_DIR = BASE_DIR + "/game";
    private static final boolean DEBUG = false;
    public static final String DYNAMIC_DETAIL_DIR = DOWNLOAD_DIR + "/dynamicdetail";
    public static final String COMIC_DIR = DOWNLOAD_DIR + "/comic";
    public static final String CHAPTER_V3_DIR = DOWNLOAD_DIR + "/chapter_v3";
    public static final String SEAL_PICTURE_DIR = DOWNLOAD_DIR + "/sealPicture";
    public static final String CHAPTER_DIR = DOWNLOAD_DIR + "/chapter";
    public static final String COVER_DIR = DOWNLOAD_DIR + "/cover";
    public static final String IMAGE_DIR = DOWNLOAD_DIR + "/image";
    public static final String AD_DIR = DOWNLOAD_DIR + "/ad";
    public static final String IMAGE_FILE_FORMAT = IMAGE_DIR + "/%s";
    public static final String GAME_COVER_DIR = GAME_DIR + "/cover";
    public static final String GAME_APK_DIR = GAME_DIR + "/apk";
    /**
     * Static, so all handler instances share it and each init overwrites its entries. Until an
     * init with a non-empty download root, every class lookup gives null and the data methods
     * return false or null.
     */
    private static HashMap<Class, String> DIR_BY_CLASS = new HashMap<>();
    /**
     * Empty until init, so the methods that check the root return null before then.
     */
    private String downloadRoot = "";
    private String gameRoot = "";
    private DataEntityVisitor dataVisitor;
    private ImageFileVisitor imageVisitor;
    private ZipFileVisitor zipVisitor;

    public DownloadEntityHandler() {
        this.dataVisitor = new DataEntityVisitor();
        this.imageVisitor = new ImageFileVisitor();
        this.zipVisitor = new ZipFileVisitor();
    }

    public void init(Context context) {
        this.downloadRoot = FileUtils.getDownloadDir(context);
        this.gameRoot = FileUtils.getDefaultDir(context);
        if (!TextUtils.isEmpty(this.downloadRoot)) {
            DIR_BY_CLASS.put(ComicStaticReturnData.class, this.downloadRoot + COMIC_DIR);
            DIR_BY_CLASS.put(ComicRealtimeReturnData.class, this.downloadRoot + DYNAMIC_DETAIL_DIR);
            DIR_BY_CLASS.put(ChapterInfo.class, this.downloadRoot + CHAPTER_V3_DIR);
            DIR_BY_CLASS.put(OChapterImageList.class, this.downloadRoot + CHAPTER_DIR);
            DIR_BY_CLASS.put(ChapterAdEntity.class, this.downloadRoot + AD_DIR);
        }
    }

    public String getDirForClass(Class classEntity) {
        return DIR_BY_CLASS.get(classEntity);
    }

    public <T> boolean saveData(T data, String fileName, long version) {
        // The lookup uses the exact runtime class, so an instance of a subclass of a mapped class
        // finds no directory and the method returns false.
        String dirPath = DIR_BY_CLASS.get(data.getClass());
        return TextUtils.isEmpty(dirPath) ? false : dataVisitor.saveData(dirPath, fileName, data, version);
    }

    public URI getCoverUri(String comicId) {
        // The cover file name is the MD5 of comicId. No root check is made here, so with an empty
        // download root the path begins at /comicphone.
        URI uri = this.imageVisitor.getImageUri(this.downloadRoot + COVER_DIR, comicId, true);
        if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
            try {
                uri = new URI("file:" + uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public URI getSealPictureUri(String comicId) {
        URI uri = this.imageVisitor.getImageUri(this.downloadRoot + SEAL_PICTURE_DIR, comicId, true);
        if (uri != null && TextUtils.isEmpty(uri.getScheme())) {
            try {
                uri = new URI("file:" + uri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Returns null when the class has no directory, and also when the file is missing or fails to
     * parse.
     */
    public <T> T loadData(String fileName, Class<T> classEntity) {
        String dirPath = DIR_BY_CLASS.get(classEntity);
        return TextUtils.isEmpty(dirPath) ? null : dataVisitor.loadData(dirPath, fileName, classEntity);
    }

    /**
     * identifier must itself be a Class object, such as ChapterInfo.class; passing an entity
     * instance returns false.
     */
    public <T> boolean dataExists(T identifier, String fileName) {
        if (!(identifier instanceof Class)) {
            return false;
        }

        Class<T> classEntity = (Class<T>) identifier;
        String dirPath = DIR_BY_CLASS.get(classEntity);
        return TextUtils.isEmpty(dirPath) ? false : dataVisitor.dataExists(dirPath, fileName);
    }

    public boolean deleteData(String fileName, Class classEntity) {
        String dirPath = DIR_BY_CLASS.get(classEntity);
        return TextUtils.isEmpty(dirPath) ? false : dataVisitor.deleteData(dirPath, fileName);
    }

    public boolean coverExists(String comicId) {
        return TextUtils.isEmpty(comicId) ? false : this.imageVisitor.imageExists(this.downloadRoot + COVER_DIR, comicId);
    }

    public String getImageFolder(String comicId, int downloadType) {
        return buildImageFolder(comicId, downloadType);
    }

    /**
     * With a download root of /r and comicId 42, TYPE_DOWNLOAD gives
     * /r/comicphone/download/image/42, and the game root uses the same image subpath. The result
     * is null when the chosen root is empty. The root is joined into the format string, so only
     * comicId fills the %s.
     */
    public String buildImageFolder(String comicId, int downloadType) {
        String rootPath = downloadType == TYPE_DOWNLOAD ? this.downloadRoot : this.gameRoot;
        return TextUtils.isEmpty(rootPath) ? null : String.format(rootPath + IMAGE_FILE_FORMAT, comicId);
    }

    public URI getImageUri(String comicId, String imageMd5, int downloadType, int netState) {
        String rootPath = downloadType == TYPE_DOWNLOAD ? this.downloadRoot : this.gameRoot;
        URI uri;
        if (TextUtils.isEmpty(rootPath)) {
            uri = null;
        } else {
            rootPath = String.format(rootPath + IMAGE_FILE_FORMAT, comicId);
            // Only a netState of 200 makes the file name the MD5 of imageMd5; any other value uses
            // imageMd5 as the file name.
            boolean shouldChecksum = netState == 200;
            uri = this.imageVisitor.getImageUri(rootPath, imageMd5, shouldChecksum);
        }
        return uri;
    }

    public URI getGameCoverUri(String gameId) {
        URI uri;
        // The game cover directory is built on the download root, not the game root, so this
        // checks downloadRoot.
        if (TextUtils.isEmpty(this.downloadRoot)) {
            uri = null;
        } else {
            String dirPath = this.downloadRoot + GAME_COVER_DIR;
            uri = this.imageVisitor.getImageUri(dirPath, gameId, true);
        }
        return uri;
    }

    public URI getGameApkUri(String apkMd5) {
        URI uri;
        if (TextUtils.isEmpty(this.downloadRoot)) {
            uri = null;
        } else {
            String dirPath = this.downloadRoot + GAME_APK_DIR;
            // APK files keep their name unhashed, so the path ends with apkMd5 itself.
            uri = this.zipVisitor.getZipUri(dirPath, apkMd5);
        }
        return uri;
    }

    /**
     * Returns an empty string for an empty dirPath; otherwise joins with a slash. For example, /a
     * and b give /a/b, or /a/ followed by the MD5 of b when shouldChecksum is true.
     */
    public String buildFilePath(String dirPath, String fileName, boolean shouldChecksum) {
        return TextUtils.isEmpty(dirPath) ? "" : dirPath + "/" + (shouldChecksum ? Md5Utils.md5(fileName) : fileName);
    }

    /**
     * Reads and writes entities as JSON files named exactly by fileName.
     */
    public class DataEntityVisitor {
        /**
         * Two Gson instances are kept; each is built on first use and reused afterwards.
         */
        private Gson gson = null;
        private Gson adGson = null;

        public DataEntityVisitor() {
        }

        public <T> Gson getGson(Class<T> clz) {
            // ChapterAdEntity needs ChapterAdDeserializer. Every other class is read with
            // ChapterImageInfoDeserializer registered for nested ChapterImageInfo values.
            if (clz == ChapterAdEntity.class) {
                if (this.adGson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(ChapterAdEntity.class, new ChapterAdDeserializer());
                    this.adGson = builder.create();
                }

                return this.adGson;
            } else {
                if (this.gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(ChapterImageInfo.class, new ChapterImageInfoDeserializer());
                    this.gson = builder.create();
                }

                return this.gson;
            }
        }

        public <T> T loadData(String dirPath, String fileName, Class<T> classEntity) {
            T data = null;
            Reader reader = null;
            try {
                // The file name is used unhashed. A missing file leaves data null, and the reader
                // is closed in finally whenever it was opened.
                reader = FileUtils.openReader(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, false));
                data = this.getGson(classEntity).fromJson(reader, classEntity);
            } catch (FileNotFoundException e) {

            } catch (Throwable e) {
                // any read or parse failure yields the value loaded so far
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return data;
        }

        public <T> boolean saveData(String dirPath, String fileName, T data, long version) {
            if (!TextUtils.isEmpty(dirPath)) {
                // Serializes with the Gson chosen by the data's runtime class and passes version
                // through to FileUtils.writeString.
                String content = this.getGson(data.getClass()).toJson(data);
                return FileUtils.writeString(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, false), content, version);
            }

            return false;
        }

        public boolean dataExists(String dirPath, String fileName) {
            return !TextUtils.isEmpty(dirPath) ? FileUtils.exists2(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, false)) : false;
        }

        public boolean deleteData(String dirPath, String fileName) {
            return !TextUtils.isEmpty(dirPath) ? FileUtils.delete(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, false)) : false;
        }
    }

    /**
     * Image files are stored under the MD5 of fileName; only getImageUri lets the caller turn
     * hashing off.
     */
    public class ImageFileVisitor {
        public ImageFileVisitor() {
        }

        public boolean saveBitmap(String dirPath, String fileName, String url, Bitmap bitmap, boolean shouldConvert) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Encodes the whole bitmap as PNG in memory, then writes the bytes with version 0.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] content = bos.toByteArray();
            return FileUtils.writeBytes(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, true), content, 0L);
        }

        public boolean saveStream(String dirPath, String fileName, InputStream stream, boolean shouldConvert) {
            // An empty directory or name returns false before any file access.
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return false;
            }

            return FileUtils.writeStream(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, true), stream);
        }

        public boolean imageExists(String dirPath, String fileName) {
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return false;
            }

            return FileUtils.exists2(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, true));
        }

        public boolean deleteImage(String dirPath, String fileName) {
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return false;
            }

            return FileUtils.delete(DownloadEntityHandler.this.buildFilePath(dirPath, fileName, true));
        }

        public URI getImageUri(String dirPath, String fileName, boolean shouldChecksum) {
            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return null;
            }

            return URI.create("file://" + DownloadEntityHandler.this.buildFilePath(dirPath, fileName, shouldChecksum));
        }

        private InputStream toJpegStream(Bitmap bitmap, boolean shouldConvert) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 100 in memory and returns a stream over those
            // bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    /**
     * Builds APK locations with unhashed file names.
     */
    public class ZipFileVisitor {
        public ZipFileVisitor() {
        }

        public URI getZipUri(String dirPath, String fileName) {
            // Uses the file: prefix without slashes, unlike ImageFileVisitor, and makes no
            // emptiness check first.
            return URI.create("file:" + DownloadEntityHandler.this.buildFilePath(dirPath, fileName, false));
        }

        /**
         * These three checks return true for any arguments without looking at the file system.
         */
        public boolean canWrite(String dirPath, String fileName) {
            return true;
        }

        public boolean canRead(String dirPath, String fileName) {
            return true;
        }

        public boolean canCopy(URI from, URI to) {
            return true;
        }
    }
}
