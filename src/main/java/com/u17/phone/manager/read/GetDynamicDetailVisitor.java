/*
 * Loads a comic's serial update ("dynamic") detail, or edits one field of the stored copy,
 * depending on currOperationType. For MOTION_GET_DETIAL, onVisitor asks isCacheAvailable whether
 * the stored JSON is still fresh and, unless the user refreshed by hand, parses it via
 * loadDynamicComicDetailLocal; otherwise loadDynamicComicDetailNet fetches it and stores it under
 * the same key. For MOTION_UPDATE_SUBSCRIBESTATE it rewrites the "is_auto_buy" value in the stored
 * JSON text through updateDynamicComicDetail. Each of these steps picks a download store or a
 * cache store by whether the database has a download task for the comic, and results go out
 * through sendErrorMsg, or setResult then sendCompleteMsg.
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
import com.u17.phone.U17Comic;
import com.u17.phone.common.ApiUrls;
import com.u17.phone.common.parser.DynamicDetailParser;
import com.u17.phone.util.Logger;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.model.DynamicComicDetail;

import java.io.File;

/**
 * 连载中管漫更新详情
 * 
 */
public class GetDynamicDetailVisitor extends BaseVisitor<DynamicComicDetail> {
    private int comicId;
    private static final String TAG = GetDynamicDetailVisitor.class.getSimpleName();
    private boolean isMannulRefresh = false;
    /**
     * Freshness window in milliseconds for the cache store; the two-argument constructor leaves it
     * 0, which needs a file age below 0, so that cache counts as stale unless its file time lies
     * in the future.
     */
    private long validityTime = 0L;
    /**
     * "-1" is the only state onVisitor writes; any other value makes the update branch report
     * failure.
     */
    private String autoSubscribeState = "-1";
    /**
     * Defaults to loading the detail, which both comicId constructors keep.
     */
    private int currOperationType = MOTION_GET_DETIAL;
    private static FileCache downComicInfoCache = U17Comic.getInstance().getFileCache(
            "/u17phone/download/comic");
    public static final int MOTION_UPDATE_SUBSCRIBESTATE = 0;
    public static final int MOTION_GET_DETIAL = 1;
    
    /**
     * 更新连载中管漫的visitor ： 控制获取连载中管漫的详情情况
     * @param mContext
     * @param autoSubscribeState
     * @param currOperationType
     */
    public GetDynamicDetailVisitor(Context mContext, String autoSubscribeState,int currOperationType) {
        // comicId keeps its default of 0 with this constructor, so reads and the update use the
        // "0_v1" entry.
        super(mContext);
        this.autoSubscribeState = autoSubscribeState;
        this.currOperationType = currOperationType;
    }

    public GetDynamicDetailVisitor(Context mContext, int comicId) {
        super(mContext);
        this.comicId = comicId;
    }
    
    public GetDynamicDetailVisitor(Context context, int comicId,boolean isMannulRefresh,long validityTime) {
        super(context);
        this.comicId = comicId;
        setAsynVisitor(true);
        this.isMannulRefresh = isMannulRefresh;
        this.validityTime = validityTime;
    }

    @Override
    public boolean isNeedCheckUi() {
        return true;
    }

    @Override
    protected VisitResult onVisitor() {
        VisitResult result = null;
        Logger.log("", "test visitor thread  = "+ Thread.currentThread().getName());
        if(currOperationType == MOTION_GET_DETIAL){
            // isCacheAvailable is evaluated first, so its database lookup and file check run even
            // on a manual refresh.
            if(isCacheAvailable() && !isMannulRefresh ){
                result = loadDynamicComicDetailLocal();
            }
            if (!isResultAvailable(result)) {
                result = loadDynamicComicDetailNet();
            }
        }else{
            result = new VisitResult();
            // The code is set to 1 whatever updateDynamicComicDetail returns, and getResult stays
            // null, so success here delivers a null detail through setResult.
            if(!DataTypeUtils.isEmpty(autoSubscribeState)&&autoSubscribeState.equals("-1")){ //取消订阅
                updateDynamicComicDetail("is_auto_buy", ""+autoSubscribeState);
                result.setCode(1);
            }else{
                result.setCode(-1);
            }
        }
        if (!isResultAvailable(result)) {
            sendErrorMsg(-1, "加载失败");
        } else {
            setResult((DynamicComicDetail) result.getResult());
            sendCompleteMsg();
        }
        
        return result;
        
    }
    /**
     * 连载详情缓存的可用性：已下载的漫画始终可用，否则按文件修改时间与有效期判断
     * @return
     */
    private boolean isCacheAvailable(){
        boolean isCacheAvailable = true;
        
        FileCache commonCache;
        // Example: with validityTime 600000 and a cache file modified 240000 ms ago, 240000 <
        // 600000 gives true; at 700000 ms it gives false. The download store counts as fresh
        // whenever commonCache is non-null, with no time check.
        boolean isDownLoad = isDownLoad();
        if(isDownLoad){
            commonCache = U17Comic.getInstance().getFileCache("/u17phone/download/dynamicdetail");
        }else{
            commonCache = U17Comic.getInstance().getFileCache("/u17phone/cache/dynamicdetail");
        }
        
      //检查缓存的查询
        if(commonCache!=null){
            File commonFile = commonCache.getFile(getCacheKey());
            long fileModified = -1;
            if(commonFile!=null&&!isDownLoad){
                fileModified = commonFile.lastModified();
                if((System.currentTimeMillis() - fileModified) < validityTime){
                    isCacheAvailable = true;
                }else{
                    isCacheAvailable = false;
                }
            }else{
                if(isDownLoad){
                    //已下载的漫画缓存始终可用
                    isCacheAvailable = true;
                }else{
                    isCacheAvailable = false;
                }
            }
               
          }else{
              isCacheAvailable = false;
          }
        return isCacheAvailable;
    }
    /**
     * 网络获取连载动态详情
     * 
     * @return
     */
    private VisitResult loadDynamicComicDetailNet() {
        Logger.log(TAG+" loadDynamicComicDetailNet()","");
        String url = ApiUrls.getDynamicDetailUrl(mContext, comicId);
        DynamicDetailParser dynamicDetailParser = new DynamicDetailParser();
        JsonVisitor<DynamicComicDetail> visitor = new JsonVisitor<DynamicComicDetail>(mContext, dynamicDetailParser);
        visitor.setUrl(url);
        visitor.setTag(url);
        // Same store choice as isCacheAvailable, so the fetched JSON is written where the next
        // freshness check and local read look.
        if (isDownLoad()) {
            visitor.setCache(U17Comic.getInstance().getFileCache(
                    "/u17phone/download/dynamicdetail"));
        } else {
            visitor.setCache(U17Comic.getInstance().getFileCache(
                    "/u17phone/cache/dynamicdetail"));
        }
        visitor.setIdTag(getCacheKey());
        visitor.isUseCache = true;
        // start() runs inline and its returned result becomes onVisitor's result.
        visitor.setAsynVisitor(false);
        return visitor.start();
    }

    /**
     * 从本地（下载目录或缓存）获取连载动态详情。
     * 
     * @return
     */
    private VisitResult loadDynamicComicDetailLocal() {
        VisitResult result = new VisitResult();
        DynamicComicDetail comicDetail = null;
        // Downloaded comics read from the download store via getDownDynamicComicDetail; others go
        // to parserDynamicInfoFromDownCache, which reads the cache store.
        if (isDownLoad()) {
            comicDetail = getDownDynamicComicDetail();
            Logger.log(TAG+" loadDynamicComicDetailLocal()","dynamic comicDetail from common cache:");
        } else {
            comicDetail = parserDynamicInfoFromDownCache();
            Logger.log(TAG+" loadDynamicComicDetailLocal()","dynamic comicDetail from down cache:");
        }

        result.setResult(comicDetail);
        // Code -1 when the reader gave null sends onVisitor on to the network.
        result.setCode(1);
        if (comicDetail == null) {
            result.setCode(-1);
        }
        return result;
    }
    /**
     * 获取缓存目录下的名称
     * @return
     */
    private String getCacheKey(){
        // Example: comic 1234 maps to "1234_v1", the key used by both readers, the network
        // visitor's id tag and updateDynamicComicDetail.
        return comicId + "_v1";
    }
    /**
     * 获取被下载的连载动态详情(DynamicComicDetail类型)
     * 
     * @return
     */
    private DynamicComicDetail getDownDynamicComicDetail() {
        DynamicComicDetail dynamicComic = null;
        String key = getCacheKey();
        // Existence is tested in the static download comic store, while the parse reads the
        // download dynamicdetail store under the same key.
        if (downComicInfoCache.isExist(key)) {
            dynamicComic = parserDownDynamicInfoFromCommenCache(true);
        }
        return dynamicComic;
    }

    /**
     * 从下载目录下存储的json中解析出连载动态详情
     * 
     * @param isDownLoad 为true时删除旧key（comicId）形式的缓存
     * @return
     */
    private DynamicComicDetail parserDownDynamicInfoFromCommenCache(boolean isDownLoad) {
        DynamicComicDetail comic = null;
        FileCache commonCache = U17Comic.getInstance().getFileCache(
                "/u17phone/download/dynamicdetail");
        try {
            String key = getCacheKey();
            // A missing entry gives null bytes and the String constructor throws; the empty catch
            // turns that, and any parse error, into a null result.
            byte[] bytesString = (byte[]) commonCache.get(key);
            String strJson = new String(bytesString, "utf-8");
            if (!TextUtils.isEmpty(strJson)) {
                DynamicDetailParser comicDetailParser = new DynamicDetailParser();
                comic = comicDetailParser.parser(strJson);
                // With true, the bare-id entry, e.g. "1234", is removed from the download
                // dynamicdetail store after a parse that did not throw, leaving only the "_v1"
                // form.
                if(isDownLoad){
                    commonCache.remove(""+comicId);
                }
            } else {
                comic = null;
            }
        } catch (Exception e) {
        }

        return comic;
    }

    /**
     * 获取缓存目录下的json并解析取得连载动态详情
     * 
     * @return
     */
    private DynamicComicDetail parserDynamicInfoFromDownCache() {
        try {
            FileCache commonCache = U17Comic.getInstance().getFileCache(
                    "/u17phone/cache/dynamicdetail");
            // Missing or empty bytes leave resultStr empty, so null is returned without parsing;
            // exceptions are printed and also give null.
            byte[] bytes = (byte[]) commonCache.get(getCacheKey());
            String resultStr = "";
            if (!DataTypeUtils.isEmpty(bytes)) {
                resultStr = new String(bytes, "utf-8");
            }

            if (!TextUtils.isEmpty(resultStr)) {
                DynamicDetailParser comicDetailParser = new DynamicDetailParser();
                return comicDetailParser.parser(resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据key更新连载关于更新的设置
     * 
     * @param key
     * @param newState
     * @return
     */
    public boolean updateDynamicComicDetail(String key, String newState) {
        try {
            FileCache commonCache;
            // Edits whichever store isDownLoad picks, the same one reads for this comic use.
            if (isDownLoad()) {
                commonCache = U17Comic.getInstance().getFileCache(
                        "/u17phone/download/dynamicdetail");
            } else {
                commonCache = U17Comic.getInstance().getFileCache(
                        "/u17phone/cache/dynamicdetail");
            }
            String cachedKey = getCacheKey();
            byte[] bytes = (byte[]) commonCache.get(cachedKey);
            String resultStr = "";
            if (!DataTypeUtils.isEmpty(bytes)) {
                resultStr = new String(bytes, "utf-8");
            }

            if (!TextUtils.isEmpty(resultStr)) {
                // indexOf takes the first place the key text appears anywhere in the JSON,
                // including inside another key or value.
                int subStart = resultStr.indexOf(key);
                if (subStart == -1) {
                    return false;
                }

                // +2 steps over the key's closing quote and the colon, so no whitespace is
                // expected between them; in {"is_auto_buy":"1","n":2} firstResultStr then ends at
                // ':' and secondResultStr starts with the value's opening quote.
                int lenthdis = key.length() + 2;

                String firstResultStr = resultStr.substring(0, subStart + lenthdis);
                String secondResultStr = resultStr.substring(firstResultStr.length());

                // A quoted value moves the split past its opening quote; an empty remainder throws
                // here and ends in the catch, returning false.
                if (secondResultStr.toCharArray()[0] == '"') {
                    firstResultStr = resultStr.substring(0, subStart + lenthdis + 1);
                    secondResultStr = resultStr.substring(firstResultStr.length());
                }

                char[] realUESList = secondResultStr.toCharArray();
                int realListIndex = 0;
                // Counts characters up to the first ',', '}' or '"', which marks the end of the
                // old value.
                for (char s : realUESList) {
                    if (s == ',' || s == '}' || s == '"') {
                        break;
                    }
                    realListIndex++;
                }
                // Example: {"is_auto_buy":"1","n":2} with newState "-1" becomes
                // {"is_auto_buy":"-1","n":2}; an unquoted {"is_auto_buy":1} becomes
                // {"is_auto_buy":-1}.
                String updateStrJson = firstResultStr + newState
                        + secondResultStr.substring(realListIndex);
                commonCache.update(cachedKey, updateStrJson.getBytes("utf-8"));
                return true;
            }
        } catch (Exception e) {
        }
        // Reached when there are no stored bytes or something threw; a missing key returns false
        // earlier.
        return false;
    }

    /**
     * 查看数据库中是否有这个漫画的下载任务
     * 
     * @return
     */
    private boolean isDownLoad() {
        boolean isDown = false;
        try {
            Logger.log("", "test visitor isDownLoad  thread  = "
                    + Thread.currentThread().getName());
            DataBaseUtils dbUtils = DataBaseUtils.getInstance(mContext);
            // Queried on every call, so one detail load can hit the database three times:
            // freshness check, local read and network. A database error is printed and treated as
            // not downloaded.
            if (!DataTypeUtils.isEmpty(dbUtils.getTaskByComic(comicId))) {
                isDown = true;
            }
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        return isDown;
    }
}
