/*
 * Popup menu handler that acts on the activity's currentUrl. With no URL yet, every item returns
 * false. Item ids other than the three handled ones also return false, so the click is left to
 * other handlers.
 */
package com.u17.phone.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * 网页页面"更多"菜单：复制链接、分享链接、在浏览器中打开
 */
class HtmlViewMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final HtmlViewActivity activity;

    HtmlViewMenuListener(HtmlViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String url = activity.currentUrl;
        if (url == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == R.id.action_copy_link) {
            activity.copyToClipboard(url);
            return true;
        } else if (id == R.id.action_share_link) {
            // Sharing goes through the activity's shareLink rather than the url read here.
            activity.shareLink();
            return true;
        } else if (id == R.id.action_open_browser) {
            ContextUtil.openWebUrl(activity, url);
            return true;
        }
        return false;
    }
}
