/*
 * A started-only service that checks the user's favorite comics for updates, runs at most once in
 * a timed window, and posts a notification. onStart reads the saved config and returns early when
 * the update option is off, the network is down, or too little time has passed since the last
 * check. It then initializes the database layer and queries the favorites. Each step runs as a
 * visitor on the shared visitStrategy and reports to a listener that receives the service. The
 * static helpers take the service as a parameter so those listeners can start the next step, and
 * each helper does nothing once onDestroy has nulled the strategy.
 */
package com.u17.comic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.u17.comic.Config;
import com.u17.phone.ui.FirstActivity;
import com.u17.comic.NetAccessURL;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 定点更新关注的漫画
 */
public class ComicCheckUpdateService extends Service {
    
    
    static final String TAG = ComicCheckUpdateService.class.getSimpleName();
    
    /**
     * Shared by every query and request this service starts. It is created lazily and set back to
     * null in onDestroy, which is why each helper checks it before use.
     */
    VisitStrategy visitStrategy = null;
    
    /**
     * 查询已标记为有变化的收藏漫画
     */
    static void loadChangedFavorites(ComicCheckUpdateService service) {
        // The query object has only changeState set to 1, so the favorites visitor filters on
        // items flagged as changed. Its result goes to ChangedFavoriteSelectListener.
        if (service.visitStrategy != null) {
            FavoriteListItem select = new FavoriteListItem();
            select.setChangeState(1);
            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setSelect(select);
            visitor.setVisitorListener(new ChangedFavoriteSelectListener(service));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 有漫画更新时发出通知
     */
    static void notifyComicUpdate(ComicCheckUpdateService service, int count) {
        ULog.d(TAG, "notifyComicUpdate count:" + count);
        // A count of zero or less posts nothing, so a check that finds no updates stays silent.
        if (count > 0) {
            String text = "有" + count + "本漫画更新了，快去吐槽吧！";
            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setClass(service.getApplicationContext(), FirstActivity.class);
            // CLEAR_TOP finishes any activities above an existing FirstActivity, so tapping
            // returns to that screen instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fixed request code 100 together with FLAG_UPDATE_CURRENT makes later checks
            // reuse and update the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 100, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The icon is given as a fixed drawable resource id, and the text is repeated as the
            // ticker and as the body.
            Notification notification = new Notification(2130837676, text, System.currentTimeMillis());
            notification.setLatestEventInfo(service.getApplicationContext(),
                    "妖气娘:有漫画更新了o(≧v≦)o~~", text, pendingIntent);
            // AUTO_CANCEL removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Notification id 0 is fixed, so each new update notice replaces the previous one
            // instead of adding another.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * 把收藏漫画的id和最后更新时间提交到服务器检查更新
     */
    static void requestComicUpdate(ComicCheckUpdateService service, List<FavoriteListItem> favorites) {
        if (service.visitStrategy != null) {
            // The body is built as id|lastUpdateTime|| for each favorite. For example, ids 5 and 7
            // with times 100 and 200 give "5|100||7|200||". An empty list still sends an empty
            // string.
            String postData = "";
            for (FavoriteListItem item : favorites) {
                postData = postData + item.getId() + "|" + item.getLastUpdateTime() + "||";
            }
            String checkComicUpdateURL = NetAccessURL.getCheckComicUpdateURL();
            JsonVisitor visitor = new JsonVisitor(service);
            visitor.setUrl(checkComicUpdateURL);
            HashMap<String, String> map = new HashMap<String, String>();
            // The whole list goes to the server as the single form field post_data, and
            // CheckUpdateListener receives the reply.
            map.put("post_data", postData);
            visitor.setPostData(map);
            visitor.setVisitorListener(new CheckUpdateListener(service));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 保存有更新的收藏漫画
     */
    static void saveUpdatedFavorites(ComicCheckUpdateService service, List<FavoriteListItem> favorites) {
        // A null or empty list starts no write, so the database is only touched when the server
        // reported updated items.
        if (service.visitStrategy != null && !DataTypeUtils.isEmpty(favorites)) {
            FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
            visitor.setUpdateList(favorites);
            // The listener receives the same list that is written, so it can act on those items
            // after the save finishes.
            visitor.setVisitorListener(new FavoriteUpdateListener(service, favorites));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    /*
     *  (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ensureVisitStrategy();
        
    }
    private void ensureVisitStrategy() {
        if (visitStrategy == null) {
            // The same strategy serves every visitor until onDestroy. Creating it only when it is
            // null avoids replacing a live one.
            visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (visitStrategy != null) {
            visitStrategy.destroy();
            visitStrategy = null;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Reloads the stored config before reading the flags, so changes saved elsewhere since the
        // last start are seen.
        Config.getInstance().readConfig(this);
        boolean isNeedUpdate = Config.getInstance().isNeedComicUpdate(this);
        if (!isNeedUpdate) {
            return;
        }
        // Without a network the method returns before touching the check timestamp, so the next
        // start tries again.
        if (ContextUtil.isNetWorking(this)) {//网络可用
            
            long lastCheckTime = Config.getInstance().getCheckUpdateTime(this);
            long now = System.currentTimeMillis();
            boolean isContinue = false;
            // A stored time of 0 means no check has run yet, so the first start always proceeds
            // and records the current time.
            if (lastCheckTime == 0) {
                Config.getInstance().setCheckUpdateTime(now);
                isContinue = true;
            } else if ((now - lastCheckTime) >= 21600000L) {// 6 小时
                Config.getInstance().setCheckUpdateTime(now);
                isContinue = true;
            } else if ((now - lastCheckTime) >= 10800000L) {// 3 小时
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY lies in 0 to 23, so in effect this passes for hours 7 through 23.
                if (hour >= 7 || hour < 0) {
                    isContinue = true;
                    Config.getInstance().setCheckUpdateTime(now);
                }
            }
            if (!isContinue) {
                return;
            }
            // Persists the new timestamp only on runs that go ahead; skipped runs return before
            // reaching here.
            Config.getInstance().saveConfig(this);
            // The database layer is initialized first, and then the full favorites list is queried
            // to begin the update check.
            initDatabase();
            getFavList();
        } 
    
    }
    
    public  void initDatabase() {
        ContextUtil.initCoreORM(this, new DatabaseInitListener(this));
    }

    public void getFavList() {
        // getFavList is public, so it recreates the strategy in case it is called while the
        // strategy is null.
        ensureVisitStrategy();
        // The query object has no fields set, unlike the changeState filter in
        // loadChangedFavorites, and FavoriteSelectListener receives the result.
        FavoriteListItem select = new FavoriteListItem();
        FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
        visitor.setSelect(select);
        visitor.setVisitorListener(new FavoriteSelectListener(this));
        visitStrategy.startVisitor(visitor);
    }
    
    
}
