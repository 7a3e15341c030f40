/*
 * Offers two ways to drop the signed-in session. logoutAndClearData uploads favorites while the
 * user is still set, then clears local lists, last-read, user, session key, counters and caches.
 * logoutQuietly first cancels every queued network request and clears session state without
 * uploading.
 */
package app.session;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.database.BookListDatabaseHelper;
import com.u17.loader.services.BookListManager;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserLastRead;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.RequestManager;
import com.u17.utils.event.MessageAnimationEvent;

import org.greenrobot.eventbus.EventBus;

import push.PushTagHandler;
import u17.basesplitcore.U17BaseApplication;

/**
 * 注销登录的抽象
 */
public class LogoutHelper {

    public void logoutAndClearData() {
        // Lowers the same needSyncFavorite flag that a successful login raises.
        PreferenceStore.putBooleanToFile("com.u17.phone.SharedPreferences", "needSyncFavorite",
                false);

        // The upload runs before UserManager.login(null), while the current user is still known.
        if (UserManager.getCurrentUser() != null) {
            FavoriteManager.getInstance().uploadFavorites(true, ApiUrls.getFavoriteSyncUrl(AppConfig.getContext()));
        }

        BookListDatabaseHelper.getInstance().clearAllBookList(U17App.getInstance());// 清空收藏夹
        EventBus.getDefault().post(new MessageAnimationEvent(false));
        AppConfig.setLastRead((UserLastRead) null);
        UserManager.login(null);
        UserManager.setLoginKey("");
        PreferenceStore.putString("sp_score_dialog_pre_show_time", "");
        // Collection and share counters on the base application are reset to zero.
        U17BaseApplication.MARK_COLLECT_NUM = 0;
        U17BaseApplication.MARK_SHARE_NUM = 0;
        ComicPreLoadManager.getInstance().reset();

        FavoriteManager.getInstance().startFavoriteSync();

        BookListManager.getInstance().clearBookLists(U17App.getInstance());
        PushTagHandler.getInstance().onUserLogout();

        BookLoadDataManager.getInstance().clearBookInfo();
    }

    /**
     * Skips the favorite upload and score-dialog reset done by logoutAndClearData, and cancels
     * queued requests instead.
     */
    public void logoutQuietly() {
        // cancel every pending request
        RequestManager.getInstance(U17App.getInstance()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // The filter accepts every request, so the whole queue is cancelled, including
                // requests unrelated to the session.
                return true;
            }
        });
        EventBus.getDefault().post(new MessageAnimationEvent(false));
        AppConfig.setLastRead((UserLastRead) null);
        UserManager.login(null);
        UserManager.setLoginKey("");
        ComicPreLoadManager.getInstance().reset();

        FavoriteManager.getInstance().startFavoriteSync();
        FavoriteManager.getInstance().stopFavoriteSync();
        //清空收藏夹
        BookListManager.getInstance().clearBookLists(U17App.getInstance());
        BookLoadDataManager.getInstance().clearBookInfo();
    }
}
