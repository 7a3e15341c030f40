/*
 * Reads, writes, creates and deletes files under a directory path, with optional ByteCipher
 * encryption on write and decryption on read. Most methods first check DensityUtils.hasSdCard.
 * Without a card, listFiles, ensureFileExists, deleteFile and deleteDirectoryRecursively throw
 * U17NoSDCardException, ensureDirectory throws only in debug builds, and readFileBytes and
 * writeFileBytes return null or nothing. The listing and ensure methods create missing directories
 * on demand.
 */
package com.u17.loader.imageloader;

import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdCardFileHelper {
    private static final String logTag = "f";

    private static boolean storageStrict = true;

    public static boolean ensureDirectory(String directoryPath) throws U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            if (LogUtils.isDebug) throw new U17NoSDCardException();
            return false;
        }
        File directory = new File(directoryPath);
        // An existing path counts as success even if it is a regular file; otherwise the result is
        // whether mkdirs created it.
        if (!directory.exists()) {
            return directory.mkdirs();
        }
        return true;
    }

    public static File[] listFiles(String directoryPath) throws U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            throw new U17NoSDCardException();
        }
        File directory = new File(directoryPath);
        // A missing directory is created first; File.listFiles still gives null when the path is
        // not a readable directory, for instance if mkdirs failed.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.listFiles();
    }

    /**
     * The boolean from ensureFileExists is not used; the File is built from the same two parts
     * either way.
     */
    public static File ensureFile(String directoryPath, String fileName) throws IOException, U17NoSDCardException {
        ensureFileExists(directoryPath, fileName);
        return new File(directoryPath, fileName);
    }

    public static boolean ensureFileExists(String directoryPath, String filename) throws IOException, U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            throw new U17NoSDCardException();
        }
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, filename);
        // For a new file, the result of createNewFile is returned; an existing file returns true
        // and is left untouched.
        if (!file.exists()) {
            return file.createNewFile();
        }
        return true;
    }

    public static void deleteFile(String directoryPath, String fileName) throws U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            throw new U17NoSDCardException();
        }
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            return;
        }
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return;
        }
        // The cleanup below runs only after a successful delete; a missing directory, a missing
        // file or a failed delete returns silently.
        if (!file.delete()) {
            return;
        }

        // 如果文件夹是空文件夹, 同时删除文件夹.
        File[] files = directory.listFiles();
        if (files != null && files.length == 0) {
            directory.delete();
        }

    }

    /**
     * 删除文件夹及其中的所有文件
     *
     * @param path String 文件夹路径 如 sdcard/
     */
    public static void deleteDirectoryRecursively(String path) throws U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            throw new U17NoSDCardException();
        }
        // The name check applies at every level of the recursion, so any subdirectory named
        // localcomic or app is kept with its contents, and the final delete of its parent then
        // leaves that parent in place because it is not empty.
        File file = new File(path);
        // 如果为漫画文件夹，则不删除该文件夹
        if (!file.exists() || file.getName().equals("localcomic") || file.getName().equals("app")){
            return;
        }
        // 如果不是漫画文件夹，则删除该文件夹
        File[] tempList = file.listFiles();
        // /删除里面的文件
        if (tempList != null && tempList.length > 0) {
            // Files are deleted directly and subdirectories recursively; a failed delete of a
            // single entry is ignored.
            for (File temp : tempList) {
                if (temp.isFile()) {
                    if (temp.exists()) {
                        temp.delete();
                    }
                } else if (temp.isDirectory()) {
                    deleteDirectoryRecursively(temp.getAbsolutePath());
                }
            }
        }

        file.delete();
    }

    /**
     * 判断目录下的文件是否存在
     */
    public static boolean fileExists(String directoryPath, String filename) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            return false;
        }

        File file = new File(directory, filename);
        return file.exists();
    }

    public static byte[] readFileBytes(String directoryPath, String fileName, ByteCipher encryptor) throws FileNotFoundException {
        if (!DensityUtils.hasSdCard()) {
            return null;
        }
        File file = new File(directoryPath, fileName);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from file.length() cast to int and filled by one read; a read
        // IOException is only printed, and the array is still returned.
        byte[] readed = new byte[(int) file.length()];
        FileInputStream inputStream = new FileInputStream(file);
        try {
            inputStream.read(readed);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.logError(logTag, "file close error when read");
            }
        }
        // With a cipher, decrypt2 is called on the array and that same array is returned; the
        // call's return value is not used.
        if (encryptor != null) {
            encryptor.decrypt2(readed);
            return readed;
        } else {
            return readed;
        }

    }

    public static void writeFileBytes(String directoryPath, String fileName, byte[] bytes, boolean append, ByteCipher encryptor) throws IOException, U17NoSDCardException {
        if (!DensityUtils.hasSdCard()) {
            return;
        }
        // fileExists short-circuits, so ensureFileExists, which may throw or create the directory
        // and file, runs only for a missing file; if creation reports false, nothing is written.
        if ((fileExists(directoryPath, fileName)) || (ensureFileExists(directoryPath, fileName))) {
            File file = new File(directoryPath, fileName);
            FileOutputStream os = new FileOutputStream(file, append);
            byte[] enctypted = null;
            // The output of encrypt2 replaces the plain bytes unless it is null; append chooses
            // between adding to the end and overwriting.
            if (encryptor != null) {
                enctypted = encryptor.encrypt2(bytes);
            }

            os.write(enctypted != null ? enctypted : bytes);
            try {
                os.close();
            } catch (IOException e) {
            }

        }
    }


    public static void copyStreamToFile(InputStream inputStream, File outputFile) {

        // The output file must already exist; a null stream or missing file returns without
        // copying, and the input stream is left open for the caller either way.
        if (inputStream == null || !outputFile.exists()) {
            return;
        }

        final int BUFFER_SIZE = 32 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileOutputStream outputStream = null;
        boolean copied = false;

        try {
            // Opening without append truncates any previous content, which is then replaced in 32
            // KB chunks.
            outputStream = new FileOutputStream(outputFile);
            int readPos = -1;

            while ((readPos = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readPos);
            }
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The timestamp is set on every path, before the cleanup below may delete a failed
            // copy.
            outputFile.setLastModified(System.currentTimeMillis());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A partial copy is removed, so the caller sees the file missing.
            if (!copied) {
                outputFile.delete();
            }
        }
    }
}
