/*
 * Hosts the ranking screen. It fetches the ranking types from the server, places a
 * NewRankingFragment pager in the frame layout, and adds option buttons for ranking values to the
 * toolbar. rankOptionsByType and defaultValueByType, both keyed by each type's val, decide which
 * buttons are visible for a type and which one is selected; selectRankType and updateRankValue
 * re-render the buttons from these maps. A button click passes its argument value to the pager's
 * applyOption, and a click on the error view reloads everything.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ComicTypeOfRankingRD;
import com.u17.loader.entitys.RankType;
import com.u17.loader.entitys.RankingKeyValueEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行Fragment
 */
public class NewRankingBaseFragment extends BaseFragment implements View.OnClickListener{

    private PageStateLayout pageStateLayout;
    private List<RankType> rankTypes;
    /**
     * Maps each type val to the option values that type offers; filled by cacheRankTypes and read
     * by selectRankType.
     */
    private SparseArray<List<RankingKeyValueEntity>> rankOptionsByType;
    /**
     * Maps each type val to the value shown as selected; it starts from each type's default and is
     * replaced by updateRankValue.
     */
    private SparseArray<String> defaultValueByType;
    private Toolbar toolbar;
    private NewRankingFragment rankingFragment;
    /**
     * One button per option from the response, in response order; each button's tag holds its
     * argument value.
     */
    private TextView[] tabButtons;

    /**
     * The maps are created in the constructor, so they exist before the first load and survive
     * view recreation.
     */
    public NewRankingBaseFragment() {
        rankOptionsByType = new SparseArray<>();
        defaultValueByType = new SparseArray<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_ranking_base, null);
        initViews(rootView);
        // Loading happens only when no types are held yet, so a recreated view with types already
        // loaded does not fetch again.
        if(CommonUtil.isEmptyList(rankTypes)){
         loadRankTypes();
        }
        return rootView;
    }

    private void initViews(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.pageStateLayout);
        hostActivity.initToolbarTitle(toolbar,"排行");
        // Clicking the error view calls onClick, which reloads.
        pageStateLayout.setErrorOnClickListener(this);
    }

    private void loadRankTypes() {
        // The loading state stays until onSuccess or onError replaces it.
        pageStateLayout.showLoading();
        String url = ApiUrls.newRankListUrl();
        GsonVolleyLoaderForObject<ComicTypeOfRankingRD> loader = ResponseLoaderFactory.createLoader(getActivity(), url, ComicTypeOfRankingRD.class);
        loader.setRetryPolicy(10000,0);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ComicTypeOfRankingRD>() {
            @Override
            public void onSuccess(ComicTypeOfRankingRD data) {
                // A null response, or a host that is gone, leads to the error state instead of a
                // partial build.
                if (data != null && getActivity() != null && !getActivity().isFinishing()) {
                    rankTypes = data.getRankTab();
                    // Order matters: the child pager must exist before any button can call
                    // applyOption, and selectRankType needs both the cached maps and tabButtons,
                    // so it runs last.
                    showRankingFragment(data);
                    cacheRankTypes(data.getRankTab());
                    buildOptionButtons(data.getMoreRankOptionList());
                    selectRankType(data.getDefaultParameter().getDefaultType()); // 选中默认type
                    pageStateLayout.showContent();
                } else {
                    pageStateLayout.showError();
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Nothing is touched once the host activity is gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                pageStateLayout.showError();
            }
        },this,false);
    }

    private void cacheRankTypes(List<RankType> rankTypes) {
        // When two types share a val, the options and default of the later type win.
        if(!CommonUtil.isEmptyList(rankTypes)){
            for (RankType rankType:rankTypes) {
                rankOptionsByType.put(rankType.getVal(),rankType.getRankOptionList());
                defaultValueByType.put(rankType.getVal(),rankType.getDefaultValue());
            }
        }
    }
    private void showRankingFragment(ComicTypeOfRankingRD data) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // NewRankingFragment hands these comics and the hasMore flag to its first page only.
        bundle.putParcelableArrayList(NewRankingFragment.ARG_COMICS, (ArrayList) data.getComics());
        bundle.putParcelableArrayList(NewRankingFragment.ARG_TABS, (ArrayList) data.getRankTab());
        bundle.putBoolean(NewRankingFragment.ARG_HAS_MORE,data.hasMore());
        rankingFragment = (NewRankingFragment) Fragment.instantiate(getActivity(), NewRankingFragment.class.getName(),bundle);
        VdsAgent.onFragmentTransactionReplace(transaction,R.id.framelayout,rankingFragment,transaction.replace(R.id.framelayout, rankingFragment));
        // commitAllowingStateLoss lets the transaction go through even when the load callback
        // arrives after the host has saved its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }


    private void buildOptionButtons(List<RankingKeyValueEntity> rankingKeyValueEntityList) {
        // An empty option list adds nothing to the toolbar and leaves tabButtons null, which makes
        // selectRankType return early.
        if (!CommonUtil.isEmptyList(rankingKeyValueEntityList)) {
            tabButtons = new TextView[rankingKeyValueEntityList.size()];
            LinearLayout linearLayout = new LinearLayout(getActivity());
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            linearLayout.setGravity(Gravity.RIGHT);
            linearLayout.setLayoutParams(params);
            toolbar.addView(linearLayout);
            // Each button is a 28dp square with a 17dp right margin, laid out in one right-aligned
            // row inside the toolbar.
            int optionWidthAndHeight = DensityUtils.dp2px(getActivity(),28);
            int margin = DensityUtils.dp2px(getActivity(), 17F);
            for (int i = 0; i < rankingKeyValueEntityList.size(); i++) {
                RankingKeyValueEntity entity = rankingKeyValueEntityList.get(i);
                TextView textView = createOptionButton();
                textView.setText(entity.getName());
                textView.setTag(entity.getArgVal());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The tag set above is the value passed on, so changing the tag changes
                        // what applyOption receives.
                        rankingFragment.applyOption((String) v.getTag());
                    }
                });
                tabButtons[i] = textView;
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(optionWidthAndHeight, optionWidthAndHeight);
                tabParams.rightMargin = margin;
                textView.setLayoutParams(tabParams);
                linearLayout.addView(textView);
            }
        }
    }

    private TextView createOptionButton() {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.selector_ranking_button);
        textView.setTextSize(14);
        return textView;
    }

    /**
     * show the current selected option
     *
     * @param selectedType the current selected option
     */
    public void selectRankType(int selectedType) {
        // When there are no buttons, or no options for the type, every button is left as it is.
        // Otherwise a button stays visible only if its tag matches one of the type's options. For
        // options [day, week] and a button tagged week, the first pass hides the button and the
        // match on week shows it again. A button is selected, and tinted with the primary color,
        // only when its tag equals the type's stored default. Buttons with a null tag are not
        // changed.
        List<RankingKeyValueEntity> entities = rankOptionsByType.get(selectedType);
        if (CommonUtil.isEmptyObjectArray(tabButtons) || CommonUtil.isEmptyList(entities)) {
            return;
        }
        for (TextView textView : tabButtons) {
            String argValue = (String) textView.getTag();
            if (CommonUtil.isEmptyList(entities)) {
                textView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(textView, View.GONE);
            } else if (argValue != null) {
                for (RankingKeyValueEntity keyValue : entities) {
                    if (argValue.equals(keyValue.getArgVal())) {
                        textView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(textView, View.VISIBLE);

                        textView.setSelected(argValue.equals(defaultValueByType.get(selectedType)));
                        textView.setTextColor(textView.isSelected() ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#80ffffff"));
                        break;
                    } else {
                        textView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(textView, View.GONE);
                        textView.setSelected(false);
                    }
                }
            }
        }
    }

    public void updateRankValue(int type, String argValue) {
        // An empty or null value keeps the stored default, so the call then only re-renders the
        // buttons for that type.
        if (!TextUtils.isEmpty(argValue)) {
            defaultValueByType.put(type, argValue);
        }
        selectRankType(type);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This listener is registered only on the error layout, so this is the retry path.
        VdsAgent.onClick(this, v);
        loadRankTypes();
    }
}
