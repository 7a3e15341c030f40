/*
 * Chooses which fragment class to show from the intent's action, both on first creation and when a
 * new intent arrives. The action's last dotted segment is tried by reflection in a fixed list of
 * packages, and the first class that loads is shown. If the action names no such class, the
 * favourites shelf is shown instead.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 旧版的主页面：显示 intent 的 action 指定的页面（fragment 的类名，如书架 FavoriteFragment），
 * 指定的页面不在本版本中时显示书架。
 */
public class MainActivity extends BaseFragmentActivity {

    private static final String FAVORITE_FRAGMENT = "com.u17.phone.ui.fragment.comicshelf.FavoriteFragment";

    @Override
    protected void initFragment() {
        showFragment(pageOf(getIntent()), null, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the page just shown, so later reads see the new
        // action.
        setIntent(intent);
        showFragment(pageOf(intent), null, false);
    }

    /** action 为 "com.u17.phone.ui.fragment.XxxFragment" 形式的页面名，找到对应的 fragment 类 */
    private String pageOf(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (!TextUtils.isEmpty(action) && action.endsWith("Fragment")) {
            // Only the simple name is kept; the action's own package is ignored. Example:
            // "a.b.HistoryFragment" gives "HistoryFragment", which is tried under comicshelf, then
            // comiccenter, then download, then the plain fragment package.
            String simpleName = action.substring(action.lastIndexOf('.') + 1);
            String[] packages = {"com.u17.phone.ui.fragment.comicshelf.", "com.u17.phone.ui.fragment.comiccenter.",
                    "com.u17.phone.ui.fragment.download.", "com.u17.phone.ui.fragment."};
            // Order matters: a simple name that exists in two packages resolves to the earlier
            // entry in this list.
            for (String pkg : packages) {
                try {
                    Class.forName(pkg + simpleName);
                    return pkg + simpleName;
                } catch (ClassNotFoundException e) {
                    // 不在这个包中
                }
            }
        }
        // A null intent, an empty action, a name not ending in "Fragment", or a name with no
        // matching package all land here.
        return FAVORITE_FRAGMENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
