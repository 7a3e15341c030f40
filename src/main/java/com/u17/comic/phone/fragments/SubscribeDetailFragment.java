/*
 * Shows one subscribed comic's purchase summary and its list of purchase records, and lets the
 * user switch automatic purchase on or off. onCreate takes the SubscribeItem from the arguments.
 * onCreateView fills the header and toolbar from it and starts loadDetails, which fills the
 * adapter and moves the loading layout between its loading, content and error states. A click on
 * the button runs toggleAutoBuy. Only after the server accepts does it flip autoBuy, update the
 * item, redraw the button, refresh the reader's preload cache and pass the changed item to the
 * host.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.adapters.SubscribeDetailAdapter;
import com.u17.comic.phone.dialog.LoadingDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.configs.U17NetCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.SubscribeDetailItem;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.ContextUtil;
import com.u17.utils.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SubscribeDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Comes from the arguments and must be non-null by onCreateView, because initViews and
     * setupToolbar read it directly. Its isAutoBuy is rewritten after each successful toggle.
     */
    private SubscribeItem subscribeItem;

    private View rootView;

    private TextView chapterTotal;

    private TextView buyChapterNum;

    private TextView costNum;

    private TextView subscribeButton;

    private RecyclerView detailList;

    private SubscribeDetailAdapter adapter;

    /**
     * Set only when the host is a MineSecondActivity; otherwise it stays null.
     */
    private MineSecondActivity activity;

    private NewU17LoadingLayout loadingLayout;

    /**
     * Local copy of the auto-purchase state: true exactly when subscribeItem.isAutoBuy is 1. It
     * decides the button's text and background.
     */
    private boolean autoBuy;

    /**
     * Tag given to the detail list request, so onDestroy can cancel that request by the same tag.
     */
    private String requestTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MineSecondActivity) {
            activity = (MineSecondActivity) getActivity();
        }
        if (getArguments() != null) {
            // With no arguments, subscribeItem stays null.
            subscribeItem = getArguments().getParcelable("subscribe_item_tag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initViews assigns loadingLayout and adapter, which setRetryListener
        // and loadDetails both use.
        rootView = inflater.inflate(R.layout.fragment_subscribe_detail, container, false);
        initViews();
        setRetryListener();
        loadDetails();
        return rootView;
    }

    public void initViews() {

        setupToolbar();

        loadingLayout = (NewU17LoadingLayout) rootView.findViewById(R.id.id_subscribe_loading_layout);

        adapter = new SubscribeDetailAdapter(getContext());
        detailList = (RecyclerView) rootView.findViewById(R.id.id_subscribe_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        detailList.setLayoutManager(layoutManager);
        detailList.setAdapter(adapter);

        chapterTotal = (TextView) rootView.findViewById(R.id.id_subscribe_detail_chapter_total);
        buyChapterNum = (TextView) rootView.findViewById(R.id.id_subscribe_detail_buy_chapter_num);
        costNum = (TextView) rootView.findViewById(R.id.id_subscribe_detail_cost_num);

        // Values are shown as stored; for example, comicChapters 30 shows "共30章" and costNum 500
        // shows "共消费500妖气币".
        chapterTotal.setText("共" + subscribeItem.comicChapters + "章");
        buyChapterNum.setText("已购买" + subscribeItem.buyChapterNum + "章");
        costNum.setText("共消费" + subscribeItem.costNum + "妖气币");

        // Only the value 1 counts as on; 0 or any other value is treated as off.
        autoBuy = subscribeItem.isAutoBuy == 1;
        subscribeButton = (TextView) rootView.findViewById(R.id.subscribe_button);
        subscribeButton.setOnClickListener(this);

        updateAutoBuyButton();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            // The back icon is set only when an action bar exists.
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }
        TextView title = (TextView) toolbar.findViewById(R.id.tvTitle);
        title.setText(subscribeItem.comicName);
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    public void setRetryListener() {
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // A retry runs the same request again from its loading state.
                loadingLayout.showLoading();
                loadDetails();
            }
        });
    }

    public void loadDetails() {

        loadingLayout.showLoading();

        // The URL is built from the comic's id, and each list element is parsed into a
        // SubscribeDetailItem.
        GsonVolleyLoaderFactory.createListLoader(getActivity(), U17NetCfg.getSubscribeDetailUrl(getContext(), subscribeItem.comicId), SubscribeDetailItem.class)
                                 .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<SubscribeDetailItem>() {

                    @Override
                    public void onSuccess(List<SubscribeDetailItem> gsonObj) {
                        // The response can arrive after the fragment is detached; the views are
                        // then left alone.
                        if (!isDetached()) {
                            loadingLayout.showContent();
                            adapter.setItems(gsonObj);
                        }
                    }

                    @Override
                    public void onError(int irErrorCode, String strErrorReason) {
                        if (!isDetached()) {
                            loadingLayout.showErrorByCode(irErrorCode);
                        }
                    }
                }, requestTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_button:
                // Encodes the request from the current state: 1 asks to turn auto purchase off
                // when it is on, and 2 asks to turn it on when it is off. For example, isAutoBuy 1
                // gives action 1.
                int action = 0;
                // Re-read from the item so the analytics event below reflects the state before
                // this click.
                autoBuy = subscribeItem.isAutoBuy == 1;
                if (subscribeItem.isAutoBuy == 1) {
                    action = 1;
                } else {
                    action = 2;
                }
                toggleAutoBuy(subscribeItem.comicId, action);
                // The event is logged when the request starts, whatever its result; autoBuy true
                // logs "auto_subscribe_close".
                MobclickAgent.onEvent(getActivity(), autoBuy ? "auto_subscribe_close" : "auto_subscribe_open");
                break;
            default:

                break;
        }
    }

    /**
     * When auto purchase is on, the button offers to close it with the unchecked selector; when
     * off, it offers to open it with the checked selector.
     */
    private void updateAutoBuyButton() {
        if (autoBuy) {
            subscribeButton.setText("关闭自动订阅");
            subscribeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_base_unchecked));
        } else {
            subscribeButton.setText("打开自动订阅");
            subscribeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_base_checked));
        }
    }

    private void toggleAutoBuy(final String comicId, final int action) {
        // All three dialog texts depend on action: 1 uses the closing wording and any other value
        // uses the opening wording.
        String loadingText = action == 1 ?  "正在关闭订阅漫画" : "正在开启订阅漫画";
        String successText = action == 1 ? "关闭订阅漫画成功" : "开启订阅漫画成功";
        String errorText = action == 1 ? "关闭订阅漫画失败" : "开启订阅漫画失败";
        // The dialog stays up through the request: success dismisses it and error switches it to
        // showState(2).
        final LoadingDialog loadingDialog = new LoadingDialog(getContext(), loadingText, successText, errorText);
        loadingDialog.show();
        // Tagged with the fragment itself, not with requestTag.
        GsonVolleyLoaderFactory.createObjectLoader(getContext(),
                U17NetCfg.getAutoBuySwitchUrl(getContext(), comicId, action),
                Object.class)
                .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<Object>() {

                    @Override
                    public void onSuccess(Object gsonObj) {
                        loadingDialog.dismiss();
                        // autoBuy is flipped before the attached check, so the field matches the
                        // server even when the button cannot be redrawn.
                        autoBuy = !autoBuy;
                        if (isAdded()) {
                            updateAutoBuyButton();
                        }
                        // Set from action rather than from autoBuy: action 1 stores 0 and action 2
                        // stores 1.
                        subscribeItem.isAutoBuy = action == 1 ? 0 : 1;

                        ComicReadModel comicDetail = ComicPreLoadManager.getInstance().getReadEntity();
                        // A cached read model for this comic still holds the old setting, so it
                        // is discarded. comicId is a String here and is compared as an int.
                        if (comicDetail != null &&
                            comicDetail.getComicId() == ContextUtil.toInt(comicId)) {
                            ComicPreLoadManager.getInstance().reset();
                        }
                        // Writes the new flag into this comic's cached realtime data through the
                        // preload manager.
                        ComicPreLoadManager.getInstance().loadComicStatus(U17App.getInstance().getHandler(), ContextUtil.toInt(comicId), subscribeItem.isAutoBuy);

                        // This local shadows the field of the same name and holds whatever
                        // activity hosts the fragment now.
                        FragmentActivity activity = getActivity();
                        // The host is only notified when it implements OnSubscribeItemChangedListener; other
                        // hosts keep their stale copy.
                        if (activity instanceof SubscribeFragment.OnSubscribeItemChangedListener) {
                            ((SubscribeFragment.OnSubscribeItemChangedListener) activity).onItemChanged(subscribeItem);
                        }
                    }

                    @Override
                    public void onError(int irErrorCode, String strErrorReason) {
                        // On failure, autoBuy, the item and the button keep their old state, so
                        // the user can try again.
                        loadingDialog.showState(2);
                    }
                }, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list request from loadDetails that has not yet finished.
        VolleySingleton.getInstance(getContext()).getRequestQueue()
                .cancelAll(requestTag);
    }
}
