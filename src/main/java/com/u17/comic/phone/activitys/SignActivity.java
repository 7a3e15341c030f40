/*
 * Shows the popular signing screen. It loads a list of CommonArgueMapData from the sign URL. On a
 * non-empty result, the first entry's name, value and con become the fragment's starting
 * arguments. The whole list is passed under sortsKey and ComicSignFragment is shown in the
 * container. An empty result shows the empty view, and an error shows the error for its code.
 * Retry and the empty listener both reload, and onDestroy cancels pending requests tagged with
 * this activity.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ComicSignFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.U17Loading.OnLayoutShowEmptyListener;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.entitys.CommonArgueMapData;
import com.u17.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity {

    /**
     * Bundle keys read by the fragment. The name, value and con keys hold the first entry, and
     * sortsKey holds the full list.
     */
    public final static String argueNameKey = "argue_name";
    public final static String argueValueKey = "argue_value";
    public final static String argueConKey = "argue_con";
    public final static String sortsKey = "sorts";

    private NewU17LoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_sign);

        initViews();
        startLoad();

    }

    /**
     * loadSignData shows the loading state itself, so no separate call is needed here.
     */
    private void startLoad() {
        loadSignData();
    }

    private void initViews() {
        loadingLayout = (NewU17LoadingLayout) findViewById(R.id.sign_loading_layout);
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                loadingLayout.showLoading();
                loadSignData();
            }
        });

        // Whenever the loading layout fires this listener, it reloads the same way as the retry
        // listener above.
        loadingLayout.setOnLayoutShowEmptyListener(new OnLayoutShowEmptyListener() {
            @Override
            public void onEmptyShown(View btn) {
                loadingLayout.showLoading();
                loadSignData();
            }
        });


        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("人气签约");

        if(toolbar != null){
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                //设置标题栏目不显示名称
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
            }
        }

    }

    private void loadSignData() {
        loadingLayout.showLoading();
        GsonVolleyLoaderForList<CommonArgueMapData> loader = GsonVolleyLoaderFactory.createListLoader(this, U17NetCfg.getSignUrl(this),CommonArgueMapData.class);
        loader.load(new GsonVolleyLoaderForList.GsonListLoaderCallback<CommonArgueMapData>() {
            @Override
            public void onSuccess(List<CommonArgueMapData> datas) {
                // The first entry supplies the starting arguments. For example, with three
                // entries, entry 0 fills name, value and con, and all three go under sortsKey.
                if (!DataTypeUtils.isEmpty(datas)) {
                    loadingLayout.showContent();
                    Bundle args = new Bundle();
                    args.putString(argueNameKey, datas.get(0).argueName);
                    args.putInt(argueValueKey, datas.get(0).argueValue);
                    args.putInt(argueConKey, datas.get(0).argueCon);
                    // The raw cast requires the loader's list to be an ArrayList at runtime whose
                    // items are Parcelable, as putParcelableArrayList needs.
                    args.putParcelableArrayList(sortsKey, (ArrayList) datas);
                    showFragment(SignActivity.this, R.id.container, ComicSignFragment.class.getName(), args);
                } else {
                    loadingLayout.showEmpty();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Unlike the ranking screen, every error replaces the current view, because this
                // screen keeps no earlier result.
                loadingLayout.showErrorByCode(code);
            }
        },this);
    }



    public static void start(Context context){

        Intent intent = new Intent(context,SignActivity.class);

        context.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any sign request still queued under this activity's tag, so its callback does not
        // run after the screen is gone.
        VolleySingleton.getInstance(U17AppCfg.getAppContext()).getRequestQueue().cancelAll(this);
    }
}
