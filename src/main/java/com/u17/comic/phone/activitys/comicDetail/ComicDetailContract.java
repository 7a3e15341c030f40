/*
 * Declares the comic detail screen's view and presenter as two nested interfaces, with no
 * behaviour of their own. The view side exposes UI operations: refresh control, toasts, dialogs,
 * tab selection, and loading, empty, error and content states. The presenter side exposes the
 * loaded static and realtime data, requests for detail and recommendations, follow and favorite
 * toggles, chapter purchase, and download and progress updates. The only link between them in the
 * types is that the view's BaseView is parameterized with ComicDetailPresenter.
 */
package com.u17.comic.phone.activitys.comicDetail;

import android.content.Context;

import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.commonui.BasePresenter;
import com.u17.commonui.BaseView;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.util.List;

public class ComicDetailContract {

    /**
     * Bound to ComicDetailPresenter through BaseView's type parameter, so an implementation of
     * this view is paired with this presenter type.
     */
    public interface ComicDetailView extends BaseView<ComicDetailPresenter> {

        int getCurrentPosition();

        void updateHeader();

        void showCountdown(long earn, long beginTimeMills, boolean onEarth, int type);

        void showSubscribeDialog();

        void setCollectState(int currentPage, boolean state);

        void showToastWithCode(String s, int type);

        void scrollToTop();

        void setTabSelected(int position, boolean initiative);

        void finishRefresh();

        void onRefresh();

        CommunityLikeHelper getShareHelper();

        void showNetworkError();

        void showErrorMessage(String s);

        void showProgress();

        void hideProgress();

        void showLoading();

        void showDownloadDialog();

        void enableCommentInput();

        void showGuessLikeList(List<ReadRecommendItem> data);

        void setRefreshEnabled(boolean b);

        void showContent();

        void showBanner();

        void hideRecommend();

        void showEmpty();

        void showStatus(int status);


        Context getContext();

        void showPayDialog();

        void showToast2(String str);
    }


    /**
     * Extends BasePresenter only, so this is the full set of operations a view can call on its
     * presenter beyond the base type.
     */
    public interface ComicDetailPresenter extends BasePresenter {
        void showAd(AD ad);


        ComicRealtimeReturnData getRealtimeData();

        void setFollowState(int comicId,boolean state);

        void hideLoading();

        boolean isLoggedIn();

        void onShareTo(String qZone);


        ComicStaticReturnData getStaticData();

        void requestDetail();

        void onFinish();

        void setFavoriteState(int comicId,boolean state);

        void showLoading();

        int getTotalChapters();

        void updateDownloadState(String chapterId,int ok);

        void onBuyChapter(int id);

        void updateProgress(int currentChapter, int chapterCount);

        void requestRecommend();

        int getCurrentPage();

        int getChapterCount();

        void onPageSelected(int position);

        void showErrorView();

        void showNoNetwork();
    }

}
