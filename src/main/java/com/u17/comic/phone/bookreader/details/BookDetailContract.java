/*
 * Defines the two sides of the novel detail screen: the view asks the presenter to load, collect
 * and follow tags, and the presenter answers through the view's show and update callbacks.
 */
package com.u17.comic.phone.bookreader.details;

import android.content.Context;

import com.u17.commonui.BasePresenter;
import com.u17.commonui.BaseView;

public class BookDetailContract {
    /**
     * Calls the activity makes into the presenter; the activity calls setNovelId before
     * loadDetail.
     */
    public interface BookDetailPresenter extends BasePresenter {
        void setCollectState(boolean isFavorite); // 记录收藏状态

        void onTagClick(String tagName); //按标签跳转

        int getChapterCount();

        void setNovelId(int novelId);
        
        void toggleCollect(); //收藏书籍或取消收藏书籍

        void loadDetail(); //加载详情
    }

    /**
     * Callbacks the presenter makes into the screen; getState lets it check whether loading, an
     * error or content is current.
     */
    public interface BookDetailView extends BaseView<BookDetailPresenter> {

        void showCollectState(boolean isCollected); // 显示收藏状态
        void updateCollectCount(boolean isAdd); // 更新收藏数量

        void showSkeleton(); // 显示骨架屏
        void showLoadFailed(); // 加载失败
        void showContent(); // 展示详情内容
        void showBookInfo(); // 展示书籍详情数据
        void refreshBookInfo(); // 刷新书籍详情数据
        void updateContinueRead(); // 刷新阅读进度按钮
        void showOffShelf(); // 小说下架
        void showNotOnline(); // 小说未上线
        void showLoginDialog(); // 未登录, 提示登录
        void showScoreDialog(); // 显示评分弹框

        Context getContext(); // 获取当前页面上下文

        void showToast2(String message); // 显示提示

        int getState(); // 返回当前页面状态
        void updateComment(long commentid, String commentContent, boolean isPraised, int praiseNum); //更新评论点赞状态

        void openWebPage(String url); // 跳转到网页显示
    }
}
