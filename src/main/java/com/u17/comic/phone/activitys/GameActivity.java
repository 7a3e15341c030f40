/*
 * Opens the HTML activity with the game fragment chosen at launch time: the X5 variant when the
 * app config enables the X5 core, otherwise GameH5Fragment. The title and the toolbar flag are
 * passed as strings.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;

import com.u17.comic.phone.fragments.GameH5Fragment;
import com.u17.comic.phone.fragments.htmlx5.GameH5FragmentX5;
import com.u17.configs.AppConfig;

/**
 * 游戏中心：带标题栏的网页页面，内容为游戏H5页(默认地址为游戏首页)，按设置选用X5或系统WebView。
 */
public class GameActivity extends U17HtmlActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, GameActivity.class);
        Class fragmentClass = AppConfig.getInstance().isUseX5Core() ? GameH5FragmentX5.class : GameH5Fragment.class;
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.getName());
        intent.putExtra("html_toolbar_title", "游戏");
        intent.putExtra("html_has_toolbar", "true");
        context.startActivity(intent);
    }
}
