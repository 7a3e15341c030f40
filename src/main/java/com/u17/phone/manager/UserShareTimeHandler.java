/*
 * Stores each user's last share time in a file cache under the sharetime directory. The key is the
 * decimal user id and the value is the millisecond time as a UTF-8 decimal string. Every method
 * returns false or null when the cache is null or an exception is swallowed, so callers cannot
 * tell a missing entry from a failed read.
 */
package com.u17.phone.manager;

import com.u17.core.cache.FileCache;
import com.u17.phone.U17Comic;

/**
 * 用户分享时间的文件存储管理类。
 */
public class UserShareTimeHandler {
    final static String CHARSET = "utf-8";
    private FileCache mFileCache;

    public UserShareTimeHandler() {
        super();
        this.init();
    }

    private void init() {
        mFileCache = U17Comic.getInstance().getFileCache("/u17phone/cache/sharetime");
    }
    /**
     * 分享的时候，插入数据。
     * @param userId 用户ID
     * @param timeMillis 毫秒
     * @return boolean
     */
    public boolean insertAndUpdate(int userId, long timeMillis){
        boolean insertAndUpdateResult = false;
        // Only positive ids and times are written: user 42 at 1000 ms is stored under key "42" as
        // the bytes of "1000". A later call for the same id overwrites it.
        if(mFileCache != null && userId > 0 && timeMillis > 0){
            try {
                mFileCache.update(String.valueOf(userId), String.valueOf(timeMillis).getBytes(CHARSET));
                insertAndUpdateResult = true;
            } catch (Exception e) {
            }
        }
        return insertAndUpdateResult;
    }

    /**
     * 将分享记录删除
     * @param userId
     * @return
     */
    public boolean delete(int userId){
        boolean deleteResult = false;
        // Unlike insertAndUpdate, this does not check the id, so any int is used as a key. It
        // returns true whenever remove does not throw.
        if(mFileCache != null){
            try {
                mFileCache.remove(String.valueOf(userId));
                deleteResult = true;
            } catch (Exception e) {
            }
        }
        return deleteResult;
    }

    /**
     * 获取分享时间
     * @param userId
     * @return 分享时间，不存在或读取失败时返回null。
     */
    public Long getTimeFromFile(int userId) {
        Long signTime = null;
        if(mFileCache == null){
            return signTime;
        }
        try {
            if(mFileCache.isExist(String.valueOf(userId))){
                byte[] timeByte = (byte[]) mFileCache.get(String.valueOf(userId));
                // Content that is not a number makes parseLong throw; the catch turns that into a
                // null return.
                signTime = Long.parseLong(new String(timeByte, CHARSET));
            }
        } catch (Exception e) {
        }
        return signTime;
    }

}
