/*
 * Reports completion of one score task, named by a task key, to the server and passes the result
 * on. commitTask loads a JSON response, reads desc and taskTime from it, and compares taskTime
 * with the value AppConfig stores for the same key. The new time is saved and onSuccess is called
 * only when nothing was stored yet and a time arrives, or when a non-empty time differs from the
 * stored one. Network errors go straight to onError.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.utils.LogUtils;

import org.json.JSONObject;

/**
 * 积分任务助手：向服务器提交任务完成情况，
 * 任务时间有更新时通过回调通知调用方
 */
public class ScoreTaskHelper {

    /**
     * 阅读漫画任务
     */
    public static final String READ_COMIC="readComic";

    //阅读社区任务
    public static final String READ_COMMUNITY="readCommunity";

    public static final String FAV_COMIC="favComic";

    private String taskKey;

    private Context context;

    public ScoreTaskHelper(Context context,String taskKey){
        this.context=context;
        this.taskKey=taskKey;
    }

    /**
     * 通知服务器，该用户完成了taskKey对应的任务
     */
    public void commitTask(final TaskCallback callback){
        String url= ApiUrls.getCommitScoreTaskUrl(context,"","",taskKey);
        ResponseLoaderFactory.createLoader(context,url,Object.class).startLoad(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // A null response ends silently, and neither onSuccess nor onError is called.
                if(CommonUtil.isNull(response))
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (!CommonUtil.isNull(jsonObject)) {
                        // getString throws if either key is missing; the catch below only logs it,
                        // and no callback fires.
                        String desc = jsonObject.getString("desc");
                        String taskTime = jsonObject.getString("taskTime");
                        // Example: with nothing stored and the server returning "t1", the time is
                        // saved and reported. A later "t1" reaches the else branch and is ignored,
                        // while "t2" is saved and reported.
                        if (TextUtils.isEmpty(AppConfig.getInstance().getTaskTime(taskKey)) && !TextUtils.isEmpty(taskTime)) {//第一次提交
                            AppConfig.getInstance().setTaskTime(taskKey, taskTime);
                            if(callback!=null){
                                callback.onSuccess(desc,taskTime);
                            }
                        } else {
                            String oldTaskTime = AppConfig.getInstance().getTaskTime(taskKey);
                            // oldTaskTime can be empty here only when taskTime is empty too, and
                            // then the first check short-circuits before equals is reached.
                            if (!TextUtils.isEmpty(taskTime) && !oldTaskTime.equals(taskTime)) {
                                AppConfig.getInstance().setTaskTime(taskKey, taskTime);
                                if(callback!=null){
                                    callback.onSuccess(desc,taskTime);
                                }
                            }
                        }

                    }
                }catch (Exception ex){
                    LogUtils.logError("ScoreTaskHelper","commitTaskForNet: "+ex.getMessage());
                }
            }

            @Override
            public void onError(int error, String message) {
                if(callback!=null){
                    callback.onError(error,message);
                }
            }
        },"commitScoreTask");
    }

    /**
     * Results of commitTask. onSuccess runs only when the stored task time changes, and onError
     * runs on a load failure.
     */
    public interface TaskCallback{
        /**
         * 提交任务成功之后的回调方法
         * @param desc  积分描述
         * @param time  完成任务时的服务端时间
         */
        void onSuccess(String desc,String time);

        void onError(int error,String errMsg);
    }

}
