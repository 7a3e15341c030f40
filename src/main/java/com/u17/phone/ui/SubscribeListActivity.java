/*
 * Hosts a comic list fragment under a subscription title, and opens a recommendation category from
 * the empty-state link. initFragment names the fragment class by string and passes it a bundle
 * with EXTRA_SUBSCRIBE. The view setup and fragment-added hooks do nothing here.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.U17Comic;
import com.u17.phone.model.SortItem;
import com.u17.phone.model.SubscribeDetail;
import app.adapter.SubscribeAdapter;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.StyledRefreshListView;

import java.util.ArrayList;

public class SubscribeListActivity extends BaseFragmentActivity implements View.OnClickListener{
    public final static String EXTRA_SUBSCRIBE = "extra_subscribe";

    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private RefreshableProgressBar progressBar;
    private StyledRefreshListView listView;
    private ArrayList<SubscribeDetail> subscribes = new ArrayList<SubscribeDetail>();
    private SubscribeAdapter subscribeAdapter;
    private ImageFetcher imageFetcher;
    private boolean loaded = false;

    /**
     * Passed to showFragment by name, so renaming or moving that class breaks this string without
     * any compile error.
     */
    private static final String COMIC_LIST_FRAGMENT_CLASS = "com.u17.phone.ui.fragment.comiccenter.ComicListFragment";

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image fetcher taken from the application singleton once per creation.
        imageFetcher = U17Comic.getInstance().getImageFetcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearTitleBar();
        setActionBar("返回", "订阅详情", "", this, null);
    }

    @Override
    protected void initFragment() {
        Bundle bundle = new Bundle();
        // The bundle carries EXTRA_SUBSCRIBE with a fixed string value for the fragment.
        bundle.putString(EXTRA_SUBSCRIBE, "Perrin");
        showFragment(COMIC_LIST_FRAGMENT_CLASS, bundle, false);
    }


    @Override
    protected void onFragmentAdded(Fragment fragment) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_empty_link:
                // Builds a category item with argument name topic, value 12, con 0 and a
                // recommended-subscriptions title, and passes it to ClassifyDetailActivity as the
                // sortItem extra.
                SortItem ai = new SortItem();
                ai.setArgCon(0);
                ai.setArgName("topic");
                ai.setArgValue(12);
                ai.setSortName("订阅作品推荐");
                Intent intent = new Intent(this, ClassifyDetailActivity.class);
                intent.putExtra("sortItem", ai);
                startActivity(intent);
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
        }
    }
}
