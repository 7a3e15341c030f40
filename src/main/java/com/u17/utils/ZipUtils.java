package com.u17.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 采用Zip工具类
 */
public final class ZipUtils {

    /**
     * read buffer size
     */
    private static final int BUFFER_SIZE     = 1024;

    /**
     * Static-only utility. Reaching the constructor by reflection fails here as well.
     */
    private ZipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Zip the files.
     *
     * @param srcFiles
     *            The source of files.
     * @param zipFilePath
     *            The path of zip file.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean zipFiles(Collection<File> srcFiles, String zipFilePath) throws IOException {
        return zipFiles(srcFiles, zipFilePath, null);
    }

    public static boolean zipFiles(Collection<File> srcFiles, String zipFilePath,  String comment) throws IOException {
        return zipFiles(srcFiles, FileUtils2.getFile(zipFilePath), comment);
    }

    public static boolean zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        return zipFiles(srcFiles, zipFile, null);
    }


    /**
     * Zip the files.
     *
     * @param resFileList
     *            The source of files.
     * @param toFile
     *            The zip file.目标文件
     * @param comment
     *            The comment.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean zipFiles(Collection<File> resFileList, File toFile, String comment)
            throws IOException {
        // Null arguments give false instead of an exception.
        if (resFileList == null || toFile==null)
            return false;
        ZipOutputStream zipOut = null;
        try {
            // An existing target file is truncated.
            zipOut = new ZipOutputStream(new FileOutputStream(toFile));
            // Each source item becomes a top-level entry named by its file name. Two sources with
            // the same name make putNextEntry throw ZipException for a duplicate entry.
            for (File resFile : resFileList) {
                if (!addToZip(resFile, "", zipOut, comment)) {
                    return false;
                }
            }
        } finally {
            if (zipOut != null) {
                // finish writes the central directory before the stream is closed. This also runs
                // when an exception leaves the loop.
                zipOut.finish();
                closeQuietly(zipOut);
            }
        }
        return true;
    }

    public static boolean zipFiles(String srcFilePath, String zipFilePath) throws IOException {
        return zipFiles(srcFilePath, zipFilePath, null);
    }

    public static boolean zipFiles(String srcFilePath, String zipFilePath, String comment) throws IOException{
        return zipFile(FileUtils2.getFile(srcFilePath), FileUtils2.getFile(zipFilePath), comment);

    }

    public static boolean zipFile(File srcFile, File zipfile)
            throws IOException {
        return zipFile(srcFile, zipfile, null);
    }


    /**
     * Zip the file.
     *
     * @param resFile
     *            The resFile.
     * @param zipFile
     *            The zip file.
     * @param comment
     *            The comment.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean zipFile(File resFile, File zipFile, String comment)
            throws IOException {
        if (resFile == null || zipFile == null)
            return false;
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(
                    zipFile));
            return addToZip(resFile, "", zipOut, comment);
        } finally {
            if (zipOut != null) {
                closeQuietly(zipOut);
            }
        }
    }

    /**
     * 添加文件/文件夹到zip
     *
     * @param file
     *            要添加的文件或文件夹
     * @param parentPath
     *            父目录在zip中的路径
     * @param zipOut
     * @param comment
     * @return 是否全部添加成功
     * @throws IOException
     */
    private static boolean addToZip(final File file, final String parentPath,
            ZipOutputStream zipOut, String comment)
            throws IOException {
        final int BUFFER = 1024;
        // Nested entry names are joined with File.separator, giving for example "docs/img/a.png"
        // on Android. The top-level item has no prefix because parentPath is "".
        String zipName = parentPath + (isBlank(parentPath) ? "" : File.separator)
                + file.getName();
        // A missing source is skipped and counts as success.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            // listFiles returns null for an unreadable directory, which is then treated like an
            // empty one.
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    if (!addToZip(f, zipName, zipOut, comment)) {
                        return false;
                    }
                }
            } else {
                // Only empty directories get an entry of their own, and the trailing "/" marks it
                // as a directory so it is recreated on extraction. Non-empty directories exist in
                // the archive only as name prefixes.
                ZipEntry ze = new ZipEntry(zipName + "/");
                // When a comment is given, the same comment is set on every entry.
                if (!TextUtils.isEmpty(comment)) {
                    ze.setComment(comment);
                }
                zipOut.putNextEntry(ze);
                zipOut.closeEntry();
            }
        } else {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                ZipEntry ze = new ZipEntry(zipName);
                if (!TextUtils.isEmpty(comment)) {
                    ze.setComment(comment);
                }
                zipOut.putNextEntry(ze);
                byte[] buffer = new byte[BUFFER];
                int readCount;
                while ((readCount = in.read(buffer, 0, BUFFER)) != -1) {
                    zipOut.write(buffer, 0, readCount);
                }
                zipOut.closeEntry();
            } finally {
                closeQuietly(in);
            }
        }
        return true;
    }

    /**
     * Unzip the files.
     *
     * @param zipFiles
     *            The zip files.
     * @param destDirPath
     *            The path of destination directory.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean unzipFiles(Collection<File> zipFiles, String destDirPath) throws IOException {
        return unzipFiles(zipFiles, FileUtils2.getFile(destDirPath));
    }

    /**
     * Unzip the files.
     *
     * @param zipFiles
     *            The zip files.
     * @param destDir
     *            The destination directory.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean unzipFiles(Collection<File> zipFiles, File destDir)
            throws IOException {
        if (zipFiles == null || destDir == null)
            return false;
        // Stops at the first archive that fails. Archives before it stay extracted.
        for (File zipFile : zipFiles) {
            if (!unzipFile(zipFile, destDir)) {
                return false;
            }
        }
        return true;
    }

    public static boolean unzipFile(String zipFilePath, String destDirPath)
            throws IOException {
        return unzipFile(FileUtils2.getFile(zipFilePath), FileUtils2.getFile(destDirPath));
    }


    /**
     * Unzip the file.
     *
     * @param zipFile
     *            The zip file.
     * @param destDir
     *            The destination directory.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static boolean unzipFile(File zipFile, File destDir)
            throws IOException {
        // False only when extractFiles returns null, either for null arguments or when it stops
        // early.
        return extractFiles(zipFile, destDir, null) != null;
    }

    /**
     * Extracts the file.
     * <p>
     * 采用filter参数是为了只选择解出来的文件
     * </p>
     *
     * @param zipFilePath
     *            The path of file.
     * @param destDirPath
     *            The path of destination directory.
     * @param filter
     *            The filter of filename.
     * @return the files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<File> extractFiles(String zipFilePath,
            String destDirPath, String filter) throws IOException {
        return extractFiles(FileUtils2.getFile(zipFilePath), FileUtils2.getFile(destDirPath), filter);
    }

    /**
     * Extracts the file.
     *
     * @param zipFile
     *            The zip file.
     * @param destDir
     *            The destination directory.
     * @param filter
     *            The filter of file's name.
     * @return the files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<File> extractFiles(File zipFile, File destDir,
            String filter) throws IOException {
        if (zipFile == null || destDir == null)
            return null;
        List<File> files = new ArrayList<File>();
        ZipFile zf = new ZipFile(zipFile);
        try {
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            String entryName = entry.getName();
            // The filter is a case-insensitive substring match on the name
            // FileUtils2.getNameFromPath gives for the entry. Null or empty takes every entry. For
            // example, filter "PNG" matches "Cover.png".
            if (TextUtils.isEmpty(filter) || FileUtils2.getNameFromPath(entryName).toLowerCase()
                    .contains(filter.toLowerCase())) {

                String filePath = destDir + File.separator + entryName;

                File destFile = new File(filePath);
                // Returns null for an entry whose path leaves destDir, such as "../../x". Files
                // extracted before that point remain on disk.
                if (!isWithinDirectory(destDir, destFile)) {
                    return null;
                }
                // Directory entries that pass the filter are listed too, so the result can hold
                // both files and directories.
                files.add(destFile);
                if (entry.isDirectory()) {
                    // Failing to prepare a directory or file also ends extraction with null.
                    if (!FileUtils2.ensureDirectory(destFile)) {
                        return null;
                    }
                } else {
                    if (!FileUtils2.createFile(destFile)) {
                        return null;
                    }
                    InputStream in = null;
                    BufferedOutputStream out = null;
                    try {
                        in = new BufferedInputStream(zf.getInputStream(entry));
                        out = new BufferedOutputStream(new FileOutputStream(
                                destFile));
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int readCount;
                        while ((readCount = in.read(buffer)) != -1) {
                            out.write(buffer, 0, readCount);
                        }
                    } finally {
                        // in and out are closed even when copying throws. The IOException still
                        // propagates to the caller.
                        closeQuietly(in, out);
                    }
                }
            }
        }
        } finally {
            closeQuietly(zf);
        }
        return files;
    }

    /**
     * Returns the names of the files.
     *
     * @param zipFilePath
     *            The path of zip file.
     * @return the name of files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<String> listEntryNames(String zipFilePath)
            throws IOException {
        return listEntryNames(FileUtils2.getFile(zipFilePath));
    }

    /**
     * Returns the names of the files.
     *
     * @param zipFile
     *            The zip file.
     * @return the name of files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<String> listEntryNames(File zipFile) throws IOException {
        if (zipFile == null)
            return null;
        List<String> list = new ArrayList<String>();
        for (Enumeration<?> entries = getEntries(zipFile); entries.hasMoreElements();) {
            list.add(((ZipEntry) entries.nextElement()).getName());
        }
        return list;
    }

    /**
     * Returns the comments of the files.
     *
     * @param zipFilePath
     *            The path of zip file.
     * @return the comment of files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<String> listEntryComments(String zipFilePath)
            throws IOException {
        return listEntryComments(FileUtils2.getFile(zipFilePath));
    }

    /**
     * Returns the comments of the files.
     *
     * @param zipFile
     *            The zip file.
     * @return the comment of files
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static List<String> listEntryComments(File zipFile)
            throws IOException {
        if (zipFile == null)
            return null;
        List<String> list = new ArrayList<String>();
        for (Enumeration<?> entries = getEntries(zipFile); entries.hasMoreElements();) {
            // getComment is null for entries without a comment, so the list can hold nulls.
            list.add(((ZipEntry) entries.nextElement()).getComment());
        }
        return list;
    }

    /**
     * Return entries.
     *
     * @param zipFilePath
     *            The path of zip file.
     * @return entries
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static Enumeration<?> getEntries(String zipFilePath)
            throws IOException {
        return getEntries(FileUtils2.getFile(zipFilePath));
    }

    /**
     * Return entries.
     *
     * @param zipFile
     *            The zip file.
     * @return entries
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static Enumeration<?> getEntries(File zipFile) throws IOException {
        if (zipFile == null)
            return null;
        // Throws ZipException when the file is not a readable zip.
        ZipFile zf = new ZipFile(zipFile);
        try {
            return Collections.enumeration(Collections.list(zf.entries()));
        } finally {
            closeQuietly(zf);
        }
    }

    private static boolean isWithinDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Same canonical prefix rule as in GzipUtils: "/data/out/../x" resolves to "/data/x" and
        // is rejected, and the added separator keeps "/data/outer" from passing for "/data/out".
        return filePath.equals(dirPath)
                || filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * True for null, "" and whitespace-only strings, so a root-level parentPath adds no separator.
     */
    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int l = s.length();
        for (int i = 0; i < l; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null elements are skipped, and a failing close is printed without stopping the remaining
     * ones.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
