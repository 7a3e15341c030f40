package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.model.User;
import com.u17.comic.pageview.ComicReadUIPageView$OnMenuClickListenner;
import com.u17.comic.util.AppUtil;

/**
 * Maps UI menu item ids to actions on the activity.
 */
public class ComicReadActivity$ControlPannelClickListener implements ComicReadUIPageView$OnMenuClickListenner {
    final ComicReadActivity activity;

    public ComicReadActivity$ControlPannelClickListener(ComicReadActivity comicReadActivity) {
        activity = comicReadActivity;
    }

    @Override
    public void onMenuClick(int resId) {
        switch (resId) {
            case R.id.menu_item_comicread_chapter:
                activity.chapterPageView.visible();
                break;
            // Reapplies the stored orientation preference and shows the help panel if it is
            // hidden.
            case R.id.menu_item_onclickrotate:
                activity.setHorizontalOrientation(Config.getInstance().isReadHorizatal(activity));
                if (!activity.helpPageView.isVisible()) {
                    activity.helpPageView.visible();
                }

                break;
            case R.id.menu_item_comicread_bookmark:
                activity.labelPageView.visible();
                break;
            case R.id.menu_item_comicread_exit:
                // When opened from a capture, exiting first opens the comic info screen. finish()
                // then records the read position.
                if (activity.fromCapture) {
                    Intent intent = new Intent(activity,ComicInfoActivity.class);
                    intent.putExtra("comic_id",activity.comicDetail.getComicId());
                    activity.startActivity(intent);
                }
                activity.finish();
                break;
            case R.id.menu_item_comicread_capture:
                ComicReadActivity.setWallpaper(activity);
                break;

            case R.id.menu_item_comicread_lightpanel:
                activity.lightPageView.visible();
                break;
            case R.id.menu_item_comicread_sound:
                // Logged in and recordable shows the toggle and asks the server. Not logged in
                // shows a login prompt. Logged in but not recordable does nothing.
                User user = U17Comic.getUser_2();
                if (user != null && activity.isComicCanRecord()) {
                    activity.uiPageView.setRecordToggleVisiable(true);
                    activity.checkUserCanRecord();
                }
                if (user == null) {
                    AppUtil.showDialog(activity, "提示", "请先登陆再使用配音功能", 0);
                    ComicReadActivity.recordLoginState = 2;
                }

                break;

            case R.id.menu_item_comicread_addbookmark:
                ComicReadActivity.addBookmark(activity);
                break;

            case R.id.menu_item_comicread_collect:
                // Nothing happens while favoriteManager is null. Otherwise the favorite state is
                // toggled.
                if (activity.favoriteManager != null) {
                    if (activity.favoriteManager.isFavorite()) {
                        activity.favoriteManager.deleteComicFavorite(new DeleteFavoriteListener(this));
                    } else {
                        activity.favoriteManager.insertFavoriteComic(new InsertFavoriteListener(this));
                    }
                }
                break;
            default:
                break;
        }
    }

}
