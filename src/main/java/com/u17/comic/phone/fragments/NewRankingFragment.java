/*
 * Shows one ranking page per rank type in the base pager, built from the comics, types and hasMore
 * flag passed in its arguments. All pages are created in onCreate, and createFragment hands them
 * out by index, so tab titles, pages and rankTypes share the same order. Tab changes and option
 * choices are reported to a ClassifyActivity host together with the type's val.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.RankType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 排行
 */
public class NewRankingFragment extends BaseMdPagerFragment {
    /**
     * Argument keys shared with the fragment that builds this one's Bundle.
     */
    public static final String ARG_COMICS = "comics";
    public static final String ARG_TABS = "tabs";
    public static final String ARG_HAS_MORE = "hasMore";
    private ArrayList<NewComicTypeOfRankingFragment> typeFragments;
    private int selectedPosition;
    private List<ComicTypeOfGeneralItem> comics;
    private List<RankType> rankTypes;
    private boolean hasMore;
    public NewRankingFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate and createTypeFragments run;
        // createTypeFragments needs rankTypes to be non-null.
        Bundle args = getArguments();
        if (args != null) {
            comics = args.getParcelableArrayList(ARG_COMICS);
            rankTypes = (List) args.getParcelableArrayList(ARG_TABS);
            hasMore = args.getBoolean(ARG_HAS_MORE);
        }
        super.onCreate(savedInstanceState);
        createTypeFragments();
    }

    private void createTypeFragments() {
        typeFragments = new ArrayList<>();

        for (int i = 0 ; i < rankTypes.size(); i++) {
            RankType rankType = rankTypes.get(i);
            Bundle bundle = new Bundle();
            bundle.putString("period",rankType.getDefaultValue());
            bundle.putInt("type",rankType.getVal());
            // Only the first page receives the preloaded comics and hasMore; the other pages get
            // just their type and default period.
            if (i == 0) {
                bundle.putParcelableArrayList("data", (ArrayList) comics);
                bundle.putBoolean("hasMore",hasMore);
            }

            typeFragments.add((NewComicTypeOfRankingFragment) Fragment.instantiate(getActivity(), NewComicTypeOfRankingFragment.class.getName(), bundle));
        }
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        TabInfo[] infos = null;
        // With no types, the base pager receives null instead of an empty array.
        if (!CommonUtil.isEmptyList(rankTypes)) {
            infos = new TabInfo[rankTypes.size()];
            for (int i = 0; i < rankTypes.size(); i++) {
                RankType rankTab = rankTypes.get(i);
                TabInfo tabInfo = new TabInfo(rankTab.getTitle(), NewComicTypeOfRankingFragment.class);
                infos[i] = tabInfo;
            }
        }
        return infos;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Every position uses the page at its own index.
        Fragment fragment = typeFragments.get(position);
        onFragmentCreated(fragment);
        return fragment;
    }

    @Override
    protected void onTabChanged(int position) {
        // selectedPosition is recorded, but applyOption reads the pager's current item instead.
        selectedPosition = position;
        if(getActivity()!=null&&getActivity() instanceof ClassifyActivity){
            RankType rankType = rankTypes.get(position);
            ((ClassifyActivity) getActivity()).updateRanking(rankType.getVal(), null);

        }
    }

    /**
     * 通过按钮执行option selected action，改变标签，以及刷新ViewPager当前的Page
     * @param tag 按钮的tag
     */
    public void applyOption(String tag) {
        // Nothing happens until the pages exist and the pager view has been created.
        if(!CommonUtil.isEmptyList(typeFragments)&&viewPager!=null){
            // The page is taken from the pager's current item, so a tag applies to the visible
            // type; the host then receives that type's val together with the tag.
            int item = viewPager.getCurrentItem();
            NewComicTypeOfRankingFragment currentFragment = typeFragments.get(item);
            currentFragment.changePeriod(tag);

            if(getActivity()!=null&&getActivity() instanceof ClassifyActivity){
                RankType rankType = rankTypes.get(item);
                ((ClassifyActivity) getActivity()).updateRanking(rankType.getVal(), tag);

            }
        }

     }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

}
