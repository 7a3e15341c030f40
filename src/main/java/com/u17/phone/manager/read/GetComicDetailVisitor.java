/*
 * Loads one comic's detail for the read screen, preferring a stored copy and falling back to the
 * server. onVisitor runs the lookup: unless the user forced a refresh it tries
 * loadComicDetailLocal, which reads the download store when the database holds a download task for
 * the comic and the detail cache otherwise; if that gives nothing usable it calls
 * loadComicDetailNet, which fetches the JSON and stores it in the same store under the same key. A
 * stored copy is rejected when the list's update time differs from the detail's, or, for the plain
 * cache only, when the file is older than the detail's own expiry. The outcome goes out through
 * sendErrorMsg, or through setResult followed by sendCompleteMsg.
 */
package com.u17.phone.manager.read;

import android.content.Context;
import android.text.TextUtils;

import com.u17.core.cache.FileCache;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.impl.JsonVisitor;
import com.u17.core.visit.impl.ModelJsonCacheVisitor;
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.ComicDetailParser;
import com.u17.phone.util.Logger;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.model.ComicDetail;

import java.io.File;

/**
 * 
 *@description: 获取漫画详情visitor
 */
public class GetComicDetailVisitor extends BaseVisitor<ComicDetail> {
    
    private static final String TAG = GetComicDetailVisitor.class.getCanonicalName();
    
    /**
     * Static and created at class load, so U17Comic's singleton must be ready before this class is
     * first used; getDownComicDetail checks entries here.
     */
    private static FileCache downComicInfoCache = U17Comic.getInstance().getFileCache("/u17phone/download/comic");

    private int comicId;
    
    private ModelJsonCacheVisitor modelVisitor = null;
    
    private boolean isManualRefresh = false; //用户是否手动加载
    
    /**
     * -1 means the caller has no list time, and it turns off the update-time comparison in both
     * local readers.
     */
    private long latestUpdateTime = -1;  //列表中的最后更新时间戳，用于与漫画详情中的最后更新时间比较
    
    public GetComicDetailVisitor(Context context, long latestUpdateTime,
            int comicId,boolean isManulRefresh) {
        super(context);
        this.comicId = comicId;
        setAsynVisitor(true);
        
        this.isManualRefresh = isManulRefresh;
        this.latestUpdateTime = latestUpdateTime;
        
        modelVisitor = new ModelJsonCacheVisitor<ComicDetail>(downComicInfoCache, context);
    }

    @Override
    public boolean isNeedCheckUi() {
        return true;
    }

    @Override
    protected VisitResult onVisitor() {
        VisitResult result = null;
        // On a manual refresh result stays null, so the network path below is always taken.
        if(!isManualRefresh){ //非手动更新时，先解析下载和缓存的漫画信息
            result = loadComicDetailLocal();
        }
        if (!isResultAvailable(result)) {
            result = loadComicDetailNet();
        }

        // This holds the network result, or the local one when it was already usable; a failure is
        // reported with code -1.
        if (!isResultAvailable(result)) {
            sendErrorMsg(-1, "加载失败");
        } else {
            setResult((ComicDetail) result.getResult());
            sendCompleteMsg();
        }
        return result;
        
    }
    /**
     * 联网获取漫画详情
     * @return
     */
    private VisitResult loadComicDetailNet() {
        Logger.log(TAG+" loadComicDetailNet()","loadComicDetail net:"+getCachedKey());
        String url = ApiUrls.getComicDetailUrl(mContext, comicId);
        ComicDetailParser comicDetailParser = new ComicDetailParser(comicId);
        JsonVisitor<ComicDetail> visitor = new JsonVisitor<ComicDetail>(mContext, comicDetailParser);
        visitor.setUrl(url);
        visitor.setTag(url);
        // Comics with a download task get the download store, so the fetched JSON lands where
        // loadComicDetailLocal looks next time; the id tag below uses the same "_v1" key.
        if(isDownLoad()){
            visitor.setCache(U17Comic.getInstance().getFileCache(
                    "/u17phone/download/comic"));
        }else{
            visitor.setCache(U17Comic.getInstance().getFileCache(
                    "/u17phone/cache/comicdetail"));
        }
        visitor.setIdTag(getCachedKey());
        visitor.isUseCache = true;
        // The inner visitor does not run its own async step, because onVisitor uses the value
        // start() returns as its result.
        visitor.setAsynVisitor(false);
        return visitor.start();
    }
    /**
     * 从本地（下载目录或缓存）获取漫画详情。
     * @return
     */
    private VisitResult loadComicDetailLocal() {
        // Code 1 with a detail and -1 when the chosen reader gave null, which is what sends
        // onVisitor on to the network.
        VisitResult result = new VisitResult();
        ComicDetail comicDetail = null;
        if(isDownLoad()){
            comicDetail = getDownComicDetail();
            Logger.log(TAG+"loadComicDetailLocal()","cache from download:"+getCachedKey());
        }else{
            comicDetail = getCacheComidInfo();
            Logger.log(TAG+"loadComicDetailLocal()","cache from commoncache:"+getCachedKey());
        }
        
        result.setResult(comicDetail);
        result.setCode(1);
        if(comicDetail == null){
            result.setCode(-1);
        }
        return result;
    }
    /**
     * 获取本地缓存的key
     * @return
     */
    private String getCachedKey(){
        // Example: comic 1234 is stored as "1234_v1"; both stores and the network visitor's id tag
        // share this key.
        return comicId+"_v1";
    }
    /**
     * 获取被下载的漫画详情(ComicDetail类型)
     * 
     * @return
     */
    private ComicDetail getDownComicDetail() {
        ComicDetail comic = null;
        String key =getCachedKey();
        
        // The existence check avoids reading an absent entry; parserDownComidInfo is called with
        // the new key form here.
        if (downComicInfoCache.isExist(key)) {
           comic = parserDownComidInfo(true);
        }
        
        return comic;
    }
    /**
     * 解析下载漫画详情
     * @param isNewKey true：新key（id_v1）形式 ，false：使用旧key（Id）形式
     * @return
     */
    private ComicDetail parserDownComidInfo(boolean isNewKey) {
        ComicDetail comic = null;
        try {
            FileCache downloadCache = U17Comic.getInstance().getFileCache("/u17phone/download/comic");
            // false selects the bare id form, e.g. "1234" instead of "1234_v1".
            String key = isNewKey?getCachedKey():comicId+"";
            // A missing entry gives null bytes and the String constructor throws; that, a decoding
            // or parse error, or a null comic below all end in the empty catch, so the method
            // returns whatever comic held, null if parsing did not finish.
            byte[] bytesString = (byte[]) downloadCache.get(key);
            String strJson = new String(bytesString, "utf-8");

            ComicDetailParser comicDetailParser = new ComicDetailParser(comicId);
            comic = comicDetailParser.parser(strJson);
            
            // Downloaded details have no expiry check; they are dropped only when the list gives a
            // time that differs, e.g. list 1500 vs detail 1490 gives null and forces a network
            // load.
            if(latestUpdateTime!=-1 && latestUpdateTime != comic.getLastUpdateTime()){
                comic=null;
            }else{
                Logger.log(TAG+"parser down comicInfo","detail"+comic.getName());
            }

        }catch (Exception e) {
        }
        
        return comic;
    }
    /**
     * 获取缓存的漫画详情
     * @return
     */
    private ComicDetail getCacheComidInfo(){
        ComicDetail comic = null;
        try {
            String resultStr = "";
            FileCache commonCache = U17Comic.getInstance().getFileCache("/u17phone/cache/comicdetail");
            // Fetched before reading so its lastModified can be set against the detail's expiry
            // below.
            File commonFile = commonCache.getFile(getCachedKey());
            
            byte[] bytes = (byte[]) commonCache.get(getCachedKey());
            if (!DataTypeUtils.isEmpty(bytes)) {
                resultStr = new String(bytes, "utf-8");
            }
                            
            if (!TextUtils.isEmpty(resultStr)) {
                ComicDetailParser comicDetailParser = new ComicDetailParser(comicId);
                comic = comicDetailParser.parser(resultStr);
            }else{
                comic = null;
            }
                            
            if(comic!=null&&commonFile!=null){
                long validTime = comic.getExpiredTime();
                long nowTime = System.currentTimeMillis();
                Logger.log(TAG+" getCacheComidInfo()", "now"+nowTime+",file lastModified:"+commonFile.lastModified()+",latestUpdateTime in list:"+latestUpdateTime+",latestUpdateTime in detail:"+comic.getLastUpdateTime());
                // Age check: with an expiry of 3600000 ms and a file written 7200000 ms ago,
                // 7200000 > 3600000, so the cached detail is discarded.
                if((nowTime - commonFile.lastModified()) > validTime){
                    comic = null;
                }else{
                    // A fresh entry still needs a matching update time, unless latestUpdateTime is
                    // -1.
                    if(!(latestUpdateTime==-1 || (latestUpdateTime == comic.getLastUpdateTime()))){
                        comic = null;
                    }
                }
            }
        
        }catch (Exception e) {
           
        }
        return comic;
    }

    /**
     * 查看数据库中是否有这个漫画的下载任务
     * @return
     */
    private boolean isDownLoad() {
        boolean isDown = false;
        try {
            Logger.log("", "test visitor isDownLoad  thread  = " + Thread.currentThread().getName());
            DataBaseUtils dbUtils = DataBaseUtils.getInstance(mContext);
            // A non-empty task list for the comic counts as downloaded; a database error is
            // printed and counts as not downloaded. The lookup runs on each call, and one visit
            // can make it twice, once for the local read and once for the network.
            if (!DataTypeUtils.isEmpty(dbUtils.getTaskByComic(comicId))) {
                isDown = true;
            }
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        return isDown;
    }

}
