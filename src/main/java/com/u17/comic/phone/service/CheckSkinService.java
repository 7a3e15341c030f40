/*
 * Runs a background check for a festival skin package. It fetches the latest skin description from
 * the server and decides, from the shown-skin record, the time window and the local version,
 * whether to act. If so, it downloads the apk into a staging directory, verifies its MD5, version
 * code and package name, writes a JSON description, and copies the apk into the skin install
 * directory. On success the caller's ResultReceiver gets STATUS_SUCCESS with the skin file name.
 * startSkinCheck is the entry point and starts the service only on Wi-Fi with the skin switch on.
 */
package com.u17.comic.phone.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.U17IntentService;
import com.u17.comic.phone.U17App;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.SkinEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;

import app.json.JsonFileLoader;
import download.http.DownloadTask;
import download.http.DownloadTask2;
import download.http.JsonRequestTask;
import skinloader.SkinConfig;
import skinloader.SkinPathUtils;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;

public class CheckSkinService extends U17IntentService {

    /**
     * Extra keys that pass the ResultReceiver in and carry the skin name and progress message back
     * out.
     */
    public static final String RESULT_RECEIVER_KEY = "com.u17.comic.phone.service.checkskinservice.resultreiver";
    public static final String SKIN_NAME_KEY = "com.u17.comic.phone.service.checkskinservice.skinname";

    public static final String SKIN_LAYOUT_VERSION_KEY = "SKIN_FESTIVAL_LAYOUT_VERSION";

    public static final String RESULT_CODE_KEY = "com.u17.comic.phone.service.checkskinservice.skin.load.resultcode";
    public static final String RESULT_MESSAGE_KEY = "com.u17.comic.phone.service.checkskinservice.skin.load.resultmessage";

    public static final boolean DEBUG = false;

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PROGRESS = 2;

    /**
     * Set at the start of each handleIntent from the intent extras; it stays null if the starter
     * passed no receiver.
     */
    private ResultReceiver resultReceiver;

    private JsonRequestTask<SkinEntity> skinRequest;

    private GsonProvider gsonProvider;

    private Context context;

    /**
     * Staging directory for downloads, separate from the install directory given by SkinPathUtils;
     * it is emptied after a successful install or a failed check.
     */
    private String skinDir = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        gsonProvider = new GsonProvider();
        // Built once per service instance from the app files directory, so it is ready before any
        // intent is handled.
        skinDir = AppConfig.getInstance().getFilesDir() + File.separator + AppConfig.SKIN_DOWNLOAD_DIR;
    }

    public static void startSkinCheck(Context context, SkinUpdateReceiver updateReceiver) {
        if(!AppConfig.getInstance().isSkinSwitchManage()) {//皮肤包总开关
            return;
        }
        String networkType = DensityUtils.getNetworkType(U17App.getInstance());
        // Requires an exact match on "WIFI"; mobile or unknown networks never start the check.
        if (TextUtils.isEmpty(networkType) || !networkType.equals("WIFI")){
            return;
        }
        Intent intent = new Intent(context, CheckSkinService.class);
        intent.putExtra(RESULT_RECEIVER_KEY, updateReceiver);
        context.startService(intent);
    }

    @Override
    protected void handleIntent(@Nullable Intent intent) {
        // Each step below returns early when it fails; only a full pass reaches the STATUS_SUCCESS
        // send.
        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);

        sendProgress(STATUS_PROGRESS, "开始检查最新皮肤包");
        SkinEntity skinEntity = requestSkinEntity();
        if (DEBUG && skinEntity != null) {
            LogUtils.info("skin", "skinmsg:" + skinEntity.toString());
        }
        // Without a download address there is nothing to fetch, so a null or address-less response
        // ends the check.
        if (skinEntity == null || TextUtils.isEmpty(skinEntity.getAddress())) {
            sendProgress(STATUS_PROGRESS, "接口缺少apk地址");

            if (DEBUG) {
                LogUtils.info("skin", "onHandleIntent: skinentiy 为空啦");
            }
            return;
        }

        //未使用该专题皮肤且其ID与显示过的皮肤ID一致时不处理
        if(AppConfig.getInstance().isFestivalSkinTimeShown()
                && !skin.support.SkinCompatManager.getInstance().getCurSkinName().equals(skinEntity.getName())
                && skinEntity.getId() == AppConfig.getInstance().getFestivalSkinId()){
            return;
        }

        // The ID is recorded before the time-window check, so an expired or not-yet-started skin
        // is still remembered as the latest one.
        AppConfig.getInstance().setFestivalSkinId(skinEntity.getId()); //记录最新专题皮肤ID

        // Start time and keep-live value are compared as Unix seconds. With start 1000, keep-live
        // 2000 and now 1500, the skin proceeds; with now 2000 or now 900, the check ends.
        long curTime = System.currentTimeMillis()/1000;//取秒
        if (skinEntity.getKeepLiveDuration() <= curTime || skinEntity.getStartTime() > curTime){
            return;
        }

        String skinInstallDir = SkinPathUtils.getSkinInstallDir(context);

        // This is -1 when no skin is installed or the file cannot be parsed, so any server version
        // code of 0 or more counts as newer.
        int localVersionCode = getLocalVersionCode(skinInstallDir);

        if (DEBUG) {
            LogUtils.info("skin", "onHandleIntent: 有skinentity了" + skinEntity.toString());
        }

        if (localVersionCode >= skinEntity.getVersionCode()) {
            if (DEBUG) {
                LogUtils.info("skin", "onHandleIntent: 没有最新的版本 不升级");
            }
            sendProgress(STATUS_PROGRESS, "没有可用或可升级的皮肤包");
            return;
        }

        sendProgress(STATUS_PROGRESS, "开始加载皮肤包");

        // Only return code 1 continues; any other code ends the check, with the staged file left
        // in place.
        int ret = downloadSkinApk(skinEntity, skinDir);
        if (ret == 1) {
            //1 下载成功
            boolean isMd5Valid = verifyMd5(skinEntity, skinDir);

            // The version is read from the apk only after the MD5 matched, so a file with a wrong
            // hash is never parsed.
            boolean isVersionValid = isMd5Valid && verifyApkVersion(skinEntity, skinDir);

            if (isMd5Valid && isVersionValid) {
                File dstFile = new File(skinDir, skinEntity.getName());
                File targetFile = new File(skinInstallDir, skinEntity.getName());

                // The package name inside the downloaded apk must equal the one the server
                // announced; otherwise nothing is installed.
                String packageName = readApkPackageName(dstFile.getAbsolutePath());
                if (TextUtils.isEmpty(packageName) || !packageName.equals(skinEntity.getPackageName())) {
                    sendProgress(STATUS_PROGRESS, "皮肤包包名错误");

                    return;
                }

                // The JSON description is written before the apk is copied. If either step fails,
                // the whole install directory is wiped, so no half-installed skin remains.
                boolean jsonsaved = gsonProvider.saveJson(skinInstallDir, packageName, skinEntity, System.currentTimeMillis());
                if (jsonsaved && FileUtils2.copyFile(dstFile, targetFile)) {
                    // The staging copy is removed only after the install copy succeeded.
                    FileUtils2.deleteFiles(skinDir);

                    if (resultReceiver != null) {
                        sendProgress(STATUS_PROGRESS, "准备安装皮肤包");
                        Bundle resultData = new Bundle();
                        resultData.putString(SKIN_NAME_KEY, targetFile.getName());
                        resultReceiver.send(STATUS_SUCCESS, resultData);
                    }
                } else {
                    FileUtils2.deleteFiles(skinInstallDir);
                }
            } else {
                //MD5 不对 || 版本号不对
                FileUtils2.deleteFiles(skinDir);
                sendProgress(STATUS_PROGRESS, "皮肤包数据损坏");

            }


        }
    }

    private int getLocalVersionCode(String skinDir) {
        // The configured skin file name points to the currently installed apk inside the given
        // install directory.
        String skinPackageName = SkinConfig.getInstance().getSkinFileName();
        if (TextUtils.isEmpty(skinPackageName)) {
            return -1;
        }
        String skinFilePath = skinDir.concat(File.separator).concat(skinPackageName);
        PackageInfo packageInfo = AndroidUtils.getApkInfo(context, skinFilePath);
        if (packageInfo == null) {
            return -1;
        } else {
            return packageInfo.versionCode;
        }
    }

    private String readApkPackageName(String filePath) {
        PackageInfo packageInfo = AndroidUtils.getApkInfo(context, filePath);
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.packageName;
    }

    private SkinEntity requestSkinEntity() {
        // The layout version from the app's manifest metadata goes into the request URL alongside
        // the context.
        String localLayoutVersion = AndroidUtils.getMetaData(context, SKIN_LAYOUT_VERSION_KEY);
        if (DEBUG) {
            LogUtils.info("skin", "requestSkinEntityFromNet: localSkinLayoutVersion:" + localLayoutVersion);
        }

        String url = ApiUrls.getSkinUrl(context, localLayoutVersion);
        if (DEBUG) {
            LogUtils.info("skin", "requestSkinEntityFromNet: url:" + url);
        }

        TypeToken<BaseRespons<SkinEntity>> typeToken =
                new TypeToken<BaseRespons<SkinEntity>>() {};

        // The request runs on this worker thread, and its result is read directly after execute().
        skinRequest =
                new JsonRequestTask<SkinEntity>(context, url, typeToken, null) {
            @Override
            protected void notifyError(int errorCode, String errorMessage) {
                // Codes -100 and -103 clear the festival-shown flag. If a skin is active, it
                // switches back to the user's saved skin, or to the default theme when none is
                // saved. If no skin is active, it loads the saved skin, or changes nothing when
                // none is saved.
                if (errorCode == -103 || errorCode == -100) {//请求接口返回-100、或者-103时，恢复皮肤设置
                    AppConfig.getInstance().setFestivalSkinTimeShown(false);

                    String curSkinName = skin.support.SkinCompatManager.getInstance().getCurSkinName();
                    String userSkinName = AppConfig.getInstance().getCurrentSkinName();// 用户自定的皮肤名称

                    if(!TextUtils.isEmpty(curSkinName)){//如果当前-----正在使用皮肤不为空
                        if(!TextUtils.isEmpty(userSkinName)){//如果用户自定的皮肤名称不为空
                            skin.support.SkinCompatManager.getInstance().loadSkin(userSkinName, null, 0x7FFFFF9B); //切回用户之前显式
                        }else{//如果用户自定的皮肤名称为空
                            skin.support.SkinCompatManager.getInstance().restoreDefaultTheme(); //切回默认
                        }
                    }else {//如果当前-----正在使用皮肤为空，
                        if(!TextUtils.isEmpty(userSkinName)){//如果用户自定的皮肤名称不为空
                            skin.support.SkinCompatManager.getInstance().loadSkin(userSkinName, null, 0x7FFFFF9B); //切回用户之前显式
                        }
                    }
                }
            }
        };
        skinRequest.execute();

        return skinRequest.getResult();
    }

    /**
     * start download the skin apk, save it in to dstPath.
     *
     * @param skinEntity
     * @param dstPath
     * @return return code 1 OK others failed
     */
    private int downloadSkinApk(final SkinEntity skinEntity, String dstPath) {
        // Returns -205 for a missing target directory and -10 when the file URI or download
        // address is missing. Otherwise it returns the download task's own code.
        if (TextUtils.isEmpty(dstPath)) {
            return -205;
        }
        if (DEBUG) {
            LogUtils.info("skin", "startDownloadSkinApk: path" + dstPath);
        }

        File dstDirs = new File(dstPath);
        if (!dstDirs.exists()) {
            dstDirs.mkdirs();
        }

        File dstFile = new File(dstDirs, skinEntity.getName());

        URI dstUri = null;
        try {
            dstUri = dstFile.toURI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String filePath = skinEntity.getAddress();

        if (dstUri == null || TextUtils.isEmpty(filePath)) {
            return -10;
        }

        new DecimalFormat("0.0");


        // The listener only reports progress text; success or failure is taken from the value
        // execute() returns.
        DownloadTask2 downloadTask = new DownloadTask2(context, filePath, dstUri, 3,
                new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(int finished, int max) {

            }

            @Override
            public void onComplete() {
                if (DEBUG) {
                    LogUtils.info("skin", "onRequestSuccess: 成功");
                }
                sendProgress(STATUS_PROGRESS, "准备安装皮肤包");
            }

            @Override
            public void onError(int code, String msg) {
                if (DEBUG) {
                    LogUtils.info("skin", "onError: msg:" + msg);
                }
                sendProgress(STATUS_PROGRESS, "皮肤包加载失败:" + msg);
            }
        }, true);
        return downloadTask.execute();
    }

    private boolean verifyApkVersion(SkinEntity skinEntity, String dstPath) {
        File apkFile = new File(dstPath, skinEntity.getName());
        if (!apkFile.exists()) {
            return false;
        }
        PackageInfo packageInfo = AndroidUtils.getApkInfo(context, apkFile.getAbsolutePath());
        if (packageInfo == null) {
            return false;
        }
        if (DEBUG) {
            LogUtils.info("skin", "verifyApkVersion: 本地versionCode:" + packageInfo.versionCode
                    + " skinEntityCode：" + skinEntity.getVersionCode());
        }

        // Exact equality is required: a downloaded apk with a newer or older version than
        // announced is rejected with the data-damaged message.
        return packageInfo.versionCode == skinEntity.getVersionCode();
    }

    @Nullable
    private boolean verifyMd5(SkinEntity skinEntity, String dstPath) {
        String skinEntityMd5 = skinEntity.getSkinApkMd5();
        // A response without an MD5 fails verification, so such a skin is never installed.
        if (TextUtils.isEmpty(skinEntityMd5)) {
            return false;
        }

        File skinFile = new File(dstPath, skinEntity.getName());
        String localMd5Str = "";
        if (skinFile.exists() && skinFile.isFile()) {
            localMd5Str = ImageFileUtils.getFileMd5(skinFile);
        }
        if (DEBUG) {
            LogUtils.info("skin", "localMd5Str:" + localMd5Str + "skinEntityMd5Str:" + skinEntityMd5);
        }
        // A missing file gives an empty local hash and fails. The comparison is case-sensitive, so
        // both sides must use the same hex letter case.
        return !TextUtils.isEmpty(localMd5Str) && localMd5Str.equals(skinEntityMd5);
    }

    private void sendProgress(int status, String msg) {
        // DEBUG is a compile-time false here, so no progress message reaches the receiver; only
        // the STATUS_SUCCESS send in handleIntent does.
        if (!DEBUG) {
            return;
        }

        Bundle resultData = new Bundle();
        resultData.putString(RESULT_MESSAGE_KEY, msg);
        resultReceiver.send(status, resultData);
    }

    /**
     * Supplies the app's shared Gson to JsonFileLoader, so saveJson serializes SkinEntity with the
     * same Gson that ResponseLoaderFactory provides for responses.
     */
    public static class GsonProvider extends JsonFileLoader {


        @Override
        public <T> Gson getGson(Class<T> clazz) {
            return ResponseLoaderFactory.getGson();
        }
    }
}
