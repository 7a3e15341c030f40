package com.u17.comic.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.u17.comic.fragment.favorite.LableRecordsFragment;
import com.u17.comic.fragment.favorite.ReadRecordsFragment;
import com.u17.comic.fragment.favorite.ShelfRecodsFragment;

import java.util.ArrayList;

/**
 * Fixed order: 0 is the shelf, 1 bookmarks, 2 recent reading. FavoriteFragment's saved page index
 * refers to these positions.
 */
public class FavoriteFragment$ViewPagerAdapter extends FragmentPagerAdapter {
    final FavoriteFragment fragment;

    private ArrayList<FavoriteFragment$PageInfo> pageInfos = new ArrayList<FavoriteFragment$PageInfo>();

    private Context context;

    public FavoriteFragment$ViewPagerAdapter(FavoriteFragment fragment, FragmentManager fm, Context context) {
        super(fm);
        this.fragment = fragment;
        this.context = context;
        // initPages appends, so calling it again would duplicate every page.
        initPages();
    }

    public void initPages() {
        pageInfos.add(new FavoriteFragment$PageInfo(fragment, "我的书架",
                ShelfRecodsFragment.class, null));
        pageInfos.add(new FavoriteFragment$PageInfo(fragment, "我的书签",
                LableRecordsFragment.class, null));
        pageInfos.add(new FavoriteFragment$PageInfo(fragment, "最近阅读",
                ReadRecordsFragment.class, null));
    }

    @Override
    public int getCount() {
        return pageInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).getPageTitle();
    }

    // 通过反射的原理获取 实现类
    @Override
    public Fragment getItem(int position) {
        // This creates the page by reflection from its class name, with a null bundle meaning no
        // arguments. FragmentPagerAdapter calls this only when no fragment exists yet for the
        // position.
        return Fragment.instantiate(context, pageInfos.get(position)
                .getmClazz().getName(), pageInfos.get(position).getBundle());
    }
}
