/*
 * Writes an object as UTF-8 JSON to dir/fileName and reads it back, with the subclass choosing the
 * Gson for each class. saveJson creates the directory on demand, and both methods report failure
 * by returning false or null instead of throwing.
 */
package app.json;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 把对象以 JSON 存成目录下的文件并读回；Gson 由子类提供。文件的修改时间记为保存时传入的时间。
 */
public abstract class JsonFileLoader {

    /**
     * On save this receives data's runtime class; on load it receives the requested class.
     */
    public abstract <T> Gson getGson(Class<T> clzz);

    public boolean saveJson(String dir, String fileName, Object data, long time) {
        if (data == null) {
            return false;
        }
        File folder = new File(dir);
        // Fails only when the folder is missing and cannot be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, fileName);
        // The writer is closed by try-with-resources before setLastModified, so the flush on close
        // does not overwrite the stamped time.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            getGson(data.getClass()).toJson(data, writer);
        } catch (Exception e) {
            return false;
        }
        file.setLastModified(time);
        return true;
    }

    /**
     * 读不到文件或解析失败返回 null；deleteOnError 为 true 时同时删掉解析失败的文件。
     */
    public <T> T loadJson(String dir, String fileName, Class<T> clzz, boolean deleteOnError) {
        File file = new File(dir, fileName);
        // isFile rules out directories as well as missing paths.
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return getGson(clzz).fromJson(reader, clzz);
        } catch (IOException | RuntimeException e) {
            if (deleteOnError) {
                file.delete();
            }
            return null;
        }
    }
}
