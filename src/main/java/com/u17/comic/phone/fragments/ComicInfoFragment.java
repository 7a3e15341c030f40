/*
 * Builds the comic information page: a header with the author's avatar and name plus a blurred
 * cover background, above a two-tab pager. The pager's pages are a ComicInfoDetailFragment and an
 * AuthorWorksFragment. onCreate reads comic_id, user_id and author_name from the arguments and
 * builds both child fragments before any view exists. onViewCreated then fills the header,
 * attaches the pager adapter and finally links the tabs. Like the detail tab, the header uses only
 * the app's preloaded read model, and only when its comic id matches.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.RoundImageView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.HeaderImageRequest;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;
import com.u17.loader.imageloader.cache.ImageCache;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 漫画信息页Fragment
 */
public class ComicInfoFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RoundImageView coverBgView;

    /**
     * Holds the pager pages in tab order: index 0 is the detail page and index 1 the author works
     * page, matching titles.
     */
    private ArrayList<Fragment> fragmentList=new ArrayList<>();
    /**
     * getPageTitle indexes this array by pager position, so it needs as many entries as
     * fragmentList has, in the same order.
     */
    private String[] titles={"漫画详情","其他作品"};

    /**
     * The default "0" applies only when there are no arguments. A Bundle lacking the key makes
     * getString return null, which replaces the default, as it also does for authorName.
     */
    private String userId = "0";
    private int comicId;

    private String authorName = "";

    private ImageFetcher imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoFragment:"+hashCode()+"onCreate()创建了");
        }
        super.onCreate(savedInstanceState);
        // The fetcher may be null; loadHeader then skips the cover background entirely.
        imageFetcher = ImageLoaderManager.getInstance().getImageFetcher();
        if (getArguments()!=null){
            comicId = getArguments().getInt("comic_id");
            userId = getArguments().getString("user_id");
            authorName = getArguments().getString("author_name");
        }
        // Children are created here, before any view exists, so the list is ready when the adapter
        // first asks for items.
        createFragments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoFragment:"+hashCode()+"onCreateView()");
        }
        return inflater.inflate(R.layout.fragment_comic_info,container,false);
    }

    @Override
    public void onDestroy() {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoFragment:"+hashCode()+"onDestroy()销毁了");
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if(LogUtils.DEBUG){
            LogUtils.log("****>","ComicInfoFragment:"+hashCode()+"onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Order matters: setupTabs links the TabLayout to viewPager, which setupViewPager assigns, so
     * swapping them would pass null.
     */
    private void setupViews(View view) {
        loadHeader(view);
        setupViewPager(view);
        setupTabs(view);
    }

    private void loadHeader(View view) {

        U17DraweeView coverView = (U17DraweeView) view.findViewById(R.id.fragment_comic_info_cover);
        coverBgView = (RoundImageView) view.findViewById(R.id.fragment_comic_info_cover_bg);
        TextView authorNameView = (TextView) view.findViewById(R.id.fragment_comic_info_name);
        View backView = view.findViewById(R.id.fragment_comic_info_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick reports the tap to the GrowingIO SDK before the back press is
                // forwarded to the activity.
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });

        ComicReadModel preloadEntry = U17App.getInstance().getComicPreLoadManager().getReadEntity();
        // Same rule as the detail tab: the preload entry is used only for this comic id, and only
        // when both static and realtime data are present.
        if (preloadEntry!=null&&comicId==preloadEntry.getComicId()){
            ComicStaticReturnData comicStaticReturnData = preloadEntry.getStaticData();
            ComicRealtimeReturnData comicRealtimeData = preloadEntry.getRealtimeData();

            if (comicStaticReturnData!=null&&comicRealtimeData!=null){
                ComicStatic comicStatic = comicStaticReturnData.getComicStatic();
                if (comicStatic!=null){
                    ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
                    if (author!=null){
                        String avtarUrl =  author.getAvatar();

                        // The request size is the user_header_width dimension in pixels. The
                        // author avatar, not the cover, is loaded into the view with id
                        // fragment_comic_info_cover.
                        HeaderImageRequest request = new HeaderImageRequest(avtarUrl,getActivity().getResources().getDimensionPixelOffset(R.dimen.user_header_width), AppConfig.IMAGE_REQUEST_TAG);
                        ImageLoaderDraweeControllerBuilder builder = (ImageLoaderDraweeControllerBuilder) coverView.getControllerBuilder().setImageRequest(request);
                        // Tap-to-retry is off, and animated images play on their own once loaded.
                        ImageLoaderDraweeControllerBuilder controller = builder.setTapToRetryEnabled(false).setAutoPlayAnimations(true);
                        coverView.setController(controller.build());
                        authorNameView.setText(author.getName());
                    }

                    // The background step runs even when there is no author, but only when
                    // imageFetcher exists.
                    if (imageFetcher != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//android 4.X以上使用模糊
                            // The key text is cover URL + screen width + "blur". For example,
                            // "c.jpg" on a 1080px screen gives "c.jpg1080blur" before hashing, so
                            // a different screen width misses the cache. The memory cache is
                            // static and ready before the first read.
                            String cacheKey = ImageFetcher.toHashedKey(comicStatic.getCover() + DensityUtils.getScreenWidth(getActivity()) + "blur");
                            BitmapDrawable cacheD = ImageCache.memoryCache.get(cacheKey);
                            if (cacheD == null) {//如果缓存中没有缓存图片，则去请求图片，否则直接设置模糊图片
                                loadCover(coverBgView,comicStatic.getCover());
                            } else {
                                // CENTER_CROP is set before the drawable so the cached blur fills
                                // the round view without distortion.
                                coverBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                coverBgView.setImageDrawable(cacheD);
                            }
                        } else {//Android 4.x 以下直接设置背景色
                            coverBgView.setBackgroundColor(Color.parseColor("#8f000000"));
                        }
                    }

                }
            }
        }

    }

    private void loadCover(RoundImageView imageView, String coverUrl) {
    }

    private void setupTabs(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.fragment_comic_info_tab);
        // setupWithViewPager takes its tab labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                // Each selection sends one Umeng event for positions 0 and 1. Reselecting the
                // current tab sends nothing, since onTabReselected is empty.
                if (i == 0) {
                    MobclickAgent.onEvent(getActivity(), "comic_info_detail_V3");
                } else if (i == 1) {
                    MobclickAgent.onEvent(getActivity(), "comic_info_other_work_V3");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.fragment_comic_info_view_pager);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The child fragment manager nests the two pages under this fragment, so they follow its
        // lifecycle. FragmentPagerAdapter calls getItem only for positions that manager does not
        // already hold.
        viewPager.setAdapter(new ComicInfoPagerAdapter(childFragmentManager));
    }

    private void createFragments() {
        // Clearing first keeps the list at exactly two entries if this method runs again.
        fragmentList.clear();

        //实例化comicInfoDetailFragment
        Bundle bundle = new Bundle();
        bundle.putInt("comic_id",comicId);
        // Fragment.instantiate sets the bundle as the new fragment's arguments, which
        // ComicInfoDetailFragment reads in its own onCreate.
        Fragment infoDetailFragment = Fragment.instantiate(getActivity(), ComicInfoDetailFragment.class.getName(),bundle);

        //实例化authorWorksFragment
        Bundle authorBundle = new Bundle();
        authorBundle.putString("user_id", userId);
        authorBundle.putInt("comic_id" , comicId);
        Fragment authorWorksFragment = Fragment.instantiate(getActivity(), AuthorWorksFragment.class.getName(), authorBundle);

        fragmentList.add(infoDetailFragment);
        fragmentList.add(authorWorksFragment);
        if (LogUtils.DEBUG){
            LogUtils.log("****>","fragmentList.add comicInfoDetailFragment:"+infoDetailFragment.hashCode());
            LogUtils.log("****>","fragmentList.add authorWorksFragment:"+authorWorksFragment.hashCode());
        }

    }

    /**
     * Serves fragmentList and titles by position; its count follows the list size.
     */
    private class ComicInfoPagerAdapter extends FragmentPagerAdapter{

        public ComicInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList==null?null:fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList==null?0:fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


}
