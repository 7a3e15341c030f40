/*
 * Builds the home recommendation pager, whose tabs come from a runtime tab configuration, falling
 * back to a cached copy under "tabData" and then to four built-in tabs. getPageDefinitions loads
 * the list, and createTabPages maps each entry's type string to a page fragment class and picks
 * the starting tab. setupViewPager and setupTabs then give each tab a custom TextView and style
 * the current one. currentTabIndex is the shared state: tab clicks, arguments from MainActivity
 * and a configuration reload all write it, and syncPagerWithTab pushes it to the ViewPager and the
 * host activity while updateStatusBar derives the status bar and text colours from it. The tab
 * selection listener is added in onResume and cleared in onPause.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.bookreader.sound.BookSoundRecommendFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.TabConfigManager;
import com.u17.models.TabItemEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedContainerFragment extends BaseMdPagerFragment {

    /**
     * Argument keys: KEY_TAB_INDEX is read by handleArguments, while the other three go into the
     * Bundle of the comic and novel pages built in createTabPages.
     */
    public static final String KEY_TAB_INDEX = "tab_index";
    public static final String KEY_COME_FROM = "come_from";
    public static final String KEY_TAB_ID = "tab_id";
    public static final String KEY_TAB_SEARCH_HOT = "tab_search_hot";

    /**
     * Page definitions rebuilt from tabItems by createTabPages; reloadTabs copies them into the
     * inherited tab list.
     */
    private BaseMdPagerFragment.TabInfo[] tabPages;

    private RelativeLayout topView;

    /**
     * 读取配置表数据源
     */
    private List<TabItemEntity> tabItems;

    /**
     * Host activity captured in onAttach; syncPagerWithTab reports the tag of each child page
     * shown to it.
     */
    private MainActivity mainActivity;

    /**
     * One-shot flag: when set, the next syncPagerWithTab scrolls the tab strip to the current tab
     * and clears it. It is set by the daily reward redirect in getPageDefinitions and by a
     * positive tab index in handleArguments.
     */
    private boolean hasDailyRewardTab;

    /**
     * 默认tab 文字颜色 白色
     */
    private int tabTextColor = R.color.white;
    /**
     * 当前被选中的tab index
     */
    private int currentTabIndex = -1;

    /**
     * 记录选中的tabIndex
     */
    private int selectedTabIndex = -1;
    /**
     * 推荐漫画栏目index
     */
    private int recommendComicTabIndex = -1;

    /**
     * tab文字是否为深色
     */
    private boolean isTopBarDark = false;
    /**
     * 选中tab 字宽
     */
    private int selectedTabCharWidth = 23;
    /**
     * 未选中tab字宽
     */
    private int unselectedTabCharWidth = 16;

    /**
     * Both animations are created lazily on first use and reused for every tab; only their
     * duration changes between calls.
     */
    ScaleAnimation scaleInAnimation;
    ScaleAnimation scaleOutAnimation;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend_container;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    /**
     * The context is cast directly, so the fragment must be attached to a MainActivity; any other
     * host throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * Clearing all tab listeners on pause pairs with bindTabSelectionListener in onResume; without
     * it each resume would add another listener and a single tab click would run the handler once
     * per earlier resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        //通过clearOnTabSelectedListeners取消注册tab点击监听
        tabLayout.clearOnTabSelectedListeners();
    }

    /**
     * 动态创建tab页面
     *
     * @param tabItems
     */
    private void createTabPages(List<TabItemEntity> tabItems) {

        // Raw list of TabInfo objects, turned into a typed array at the end.
        List objects = new ArrayList<>();

        // An entry flagged is_recommend becomes the start tab at its indexOf position, so when
        // several entries are flagged the last one in the list wins.
        for (TabItemEntity tabItemEntity : tabItems) {

            //判断该栏目是否被推荐选中
            if (tabItemEntity.is_recommend) {
                //获取了哪一个栏目被选中了
                currentTabIndex = tabItems.indexOf(tabItemEntity);
                //记录当前被选中的tabIndex
                selectedTabIndex = currentTabIndex;
            }

            // Type strings not listed here keep type -1, match no case below and add no page.
            int type = -1;
            switch (tabItemEntity.type) {
                case "recommend_comic":
                    type = 0;
                    break;
                case "update":
                    type = 1;
                    break;
                //漫画
                case "comic":
                    type = 2;
                    break;
                //小说
                case "novel":
                    type = 3;
                    break;
                //有声
                case "sound":
                    type = 4;
                    break;
                //H5
                case "webview":
                    type = 5;
                    break;
            }

            switch (type) {
                case 0:
                    //记录推荐漫画栏目的index
                    recommendComicTabIndex = tabItems.indexOf(tabItemEntity);
                    // The recommend-comic page also records recommendComicTabIndex, which
                    // updateStatusBar compares against to choose the transparent status bar.
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, NewBoutiqueFragment.class));
                    break;
                case 1:
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, TodayContainerFragment.class));
                    break;
                case 2:
                    // Comic pages get the tab id, the hot search text and the title as their
                    // origin; novel pages get only the hot search text; webview pages get the
                    // entry url under "html_url".
                    Bundle comicBundle = new Bundle();
                    comicBundle.putString(KEY_TAB_ID, tabItemEntity.id);
                    comicBundle.putString(KEY_TAB_SEARCH_HOT, tabItemEntity.search_hot);
                    comicBundle.putString(KEY_COME_FROM, tabItemEntity.title);
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, NewCommendContainerFragment.class, comicBundle));
                    break;
                case 3:
                    Bundle bookBundle = new Bundle();
                    bookBundle.putString(KEY_TAB_SEARCH_HOT, tabItemEntity.search_hot);
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, BookRecommendFragment.class, bookBundle));
                    break;
                case 4:
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, BookSoundRecommendFragment.class));
                    break;
                case 5:
                    Bundle webViewBundle = new Bundle();
                    webViewBundle.putString("html_url", tabItemEntity.url);
                    objects.add(new BaseMdPagerFragment.TabInfo(tabItemEntity.title, NewRecommendHtmlFragment.class, webViewBundle));
                    break;
            }
        }

        // No flagged entry was seen, so the recommend-comic tab becomes the start; if there is
        // none either and nothing set the index earlier, both indexes stay -1.
        if (currentTabIndex == -1) {
            currentTabIndex = recommendComicTabIndex;
            //记录当前被选中的tabIndex
            selectedTabIndex = currentTabIndex;
        }

        // Runs before any tab view exists because createTabView later reads the tabTextColor
        // chosen here.
        updateStatusBar();

        // Arrays.copyOf with TabInfo[].class turns the Object[] from toArray into a TabInfo[] of
        // the same length.
        tabPages = Arrays.copyOf(objects.toArray(), objects.toArray().length, TabInfo[].class);
    }

    /**
     * Any tab other than recommend-comic gets a colorPrimary status bar and dark text; the
     * recommend-comic tab gets a transparent status bar with white text, or a plain status bar
     * with dark text after setTopBarDark(true). Example: with recommendComicTabIndex 1, selecting
     * tab 2 gives colorPrimary and text_color_353535.
     */
    private void updateStatusBar() {
        if (currentTabIndex != recommendComicTabIndex) {
            ((BaseActivity) getActivity()).setStatusBar(-1, true, getResources().getColor(R.color.colorPrimary));
            this.tabTextColor = R.color.text_color_353535;
        } else {
            if (!isTopBarDark) {
                ((BaseActivity) getActivity()).setTransparentStatusBar();
                this.tabTextColor = R.color.white;
            } else {
                ((BaseActivity) getActivity()).setStatusBar(0, true, 0);
                this.tabTextColor = R.color.text_color_353535;
            }
        }
    }


    /**
     * 根据type映射对应的其他栏目的event事件
     *
     * @param type
     * @return
     */
    private String mapTabTypeToEvent(String type) {
        // Maps four fixed tab titles to tracking event names; empty input or any other title
        // returns null.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        String event = null;
        switch (type) {
            case "限时免费":
                event = "mianfei_click";
                break;
            case "热血":
                event = "rexue_click";
                break;
            case "双男主":
                event = "shuangnanzhu_click";
                break;
            case "完结":
                event = "wanjie_click";
                break;
        }
        return event;
    }


    /**
     * 构造默认数据，
     *
     * @return tab数据集
     */
    private List<TabItemEntity> createDefaultTabs() {
        // Fallback tabs in display order are update, comic (recommend_comic), novel and sound; the
        // comic tab is flagged as recommended so it opens first.
        List<TabItemEntity> tabs = new ArrayList<>();
        TabItemEntity update = new TabItemEntity();
        update.title = "更新";
        update.type = "update";

        TabItemEntity comic = new TabItemEntity();
        comic.title = "漫画";
        comic.type = "recommend_comic";
        comic.is_recommend = true;
        // Matches the comic entry's position, second in the list; createTabPages sets it again
        // from the recommend_comic type.
        recommendComicTabIndex = 1;

        TabItemEntity novel = new TabItemEntity();
        novel.title = "轻小说";
        novel.type = "novel";
        TabItemEntity sound = new TabItemEntity();
        sound.title = "有声";
        sound.type = "sound";

        tabs.add(update);
        tabs.add(comic);
        tabs.add(novel);
        tabs.add(sound);

        return tabs;
    }

    @Override
    protected BaseMdPagerFragment.TabInfo[] getPageDefinitions() {

        // A null result here falls through to the file cache fallback below.
        tabItems = TabConfigManager.getInstance().getTabItems();
        //处理每日领奖跳过来的导航
        if (AppConfig.getInstance().isSkipFoundSign() && tabItems != null) {
            // Daily reward redirect: the flag is cleared first so it acts once, then every entry's
            // is_recommend is reset and only the entry titled 每日领奖 is flagged, which makes it the
            // start tab in createTabPages and sets hasDailyRewardTab so the tab strip scrolls to
            // it.
            AppConfig.getInstance().setSkipFoundSign(false);
            for (TabItemEntity itemEntity : tabItems) {
                if (!CommonUtil.isNull(itemEntity)) {
                    itemEntity.is_recommend = false;
                    if (!TextUtils.isEmpty(itemEntity.title) && "每日领奖".equals(itemEntity.title)) {
                        itemEntity.is_recommend = true;
                        hasDailyRewardTab = true;
                    }
                }
            }
        }

        if (AppConfig.getInstance().isSkipFoundSign() && tabItems != null) {
            AppConfig.getInstance().setSkipFoundSign(false);
            for (TabItemEntity itemEntity : tabItems) {
                if (!CommonUtil.isNull(itemEntity)) {
                    itemEntity.is_recommend = false;
                    if (!TextUtils.isEmpty(itemEntity.title) && "每日领奖".equals(itemEntity.title)) {
                        itemEntity.is_recommend = true;
                        hasDailyRewardTab = true;
                    }
                }
            }
        }

        //从配置表读取到的数据源，使用文件缓存获取兜底
        if (tabItems == null) {
            // A cached list is used only when it is non-empty; otherwise the defaults are built
            // and written back so the next start finds them. A configuration that did load is
            // cached in the else branch, so the cache holds the last list used.
            List<TabItemEntity> fileList = PreferenceStore.getObjectList("tabData", TabItemEntity.class);
            //文件缓存有数据
            if (fileList != null && fileList.size() > 0) {
                tabItems = fileList;
            } else {
                //默认tab
                tabItems = createDefaultTabs();
                //将构造的默认数据储存到文件中
                PreferenceStore.putObjectList("tabData", tabItems);
            }
        } else {
            //存储到文件
            PreferenceStore.putObjectList("tabData", tabItems);
        }
        //创建tab页签
        createTabPages(tabItems);

        return tabPages;
    }


    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        // Top padding is the status bar height plus 10 dp converted to pixels, keeping the tab row
        // below a transparent status bar.
        topView = (RelativeLayout) rootView.findViewById(R.id.rl_top_view);
        //设置导航栏的偏移量
        topView.setPadding(0, DensityUtils.getStatusBarHeight(AppConfig.getContext()) + DensityUtils.dpToPx(AppConfig.getContext(), 10.0F), 0, 0);
        // Also runs through reloadTabs, so rebuilt tabs get their custom views and start styling
        // again.
        setupTabs();
    }

    /**
     * tab 点击监听
     */
    private void bindTabSelectionListener() {
        // Each selection logs a page view with the tab text, stores the position in both indexes,
        // recolours the status bar, moves the pager and enlarges the tab over 200 ms.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TrackUtil.trackEventWithParams("lanmu_page_view",
                        "lanmu_type_var", tab.getText());

                currentTabIndex = tab.getPosition();
                //记录当前被选中的tabIndex
                selectedTabIndex = currentTabIndex;
                //切换状态栏
                updateStatusBar();
                //viewPager与指示点关联
                syncPagerWithTab();
                updateTabStyle(true, tab.getCustomView(), 200);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected before reporting the new one as
                // selected, so selectedTabIndex still holds the old position here; the check
                // limits the instant shrink to the tab last marked selected.
                if (selectedTabIndex == tab.getPosition()) {
                    updateTabStyle(false, tab.getCustomView(), 0);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 指示点关联viewpager
     */
    private void syncPagerWithTab() {
        // Does nothing before the pager exists, and consumes a pending hasDailyRewardTab scroll.
        // The tag uses the "android:switcher:<pagerId>:<position>" format that
        // FragmentPagerAdapter gives its fragments, so pager id 100 and index 2 give
        // "android:switcher:100:2".
        if (viewPager != null) {
            if (hasDailyRewardTab) {
                scrollTabIntoView(currentTabIndex);
                hasDailyRewardTab = false;
            }
            viewPager.setCurrentItem(currentTabIndex);
            String tag = "android:switcher:" + viewPager.getId() + ":" + currentTabIndex;
            mainActivity.onRecommendChildSelected(tag);
        }
    }

    /**
     * 适配tab 给每个tab设置布局
     */
    private void setupTabs() {
        //设置viewpager 指向选中的tab index下
        syncPagerWithTab();

        //设置默认文字样式
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tabs that already carry a TextView keep it, so repeated setup does not inflate a
            // second view.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && !(tab.getCustomView() instanceof TextView)) {
                tab.setCustomView(createTabView(tab, i));
            }
        }

        //默认加载的时候去设置选中的 tabIndex 样式
        TabLayout.Tab tab = tabLayout.getTabAt(currentTabIndex);
        // getTabAt returns null for -1 or an out-of-range index, so no start tab is styled then;
        // otherwise the start tab is styled as selected with no animation.
        if (tab != null && tab.getCustomView() != null) {
            updateTabStyle(true, tab.getCustomView(), 0);
        }
    }

    /**
     * 切换tab文字的深浅色
     *
     * @param tabTextIsDark
     */
    public void setTopBarDark(boolean tabTextIsDark) {
        // Ignored until the top view, tabs and adapter exist, so an early call keeps no state. The
        // null view makes updateTabStyle only recolour; isTopBarDark takes effect on the status
        // bar at the next updateStatusBar.
        if (topView == null || tabLayout == null || pagerAdapter == null) {
            return;
        }

        this.isTopBarDark = tabTextIsDark;

        if (tabTextIsDark) {
            this.tabTextColor = R.color.text_color_353535;
        } else {
            this.tabTextColor = R.color.white;
        }

        updateTabStyle(true, null, 0);
    }

    @Override
    protected void setupTabListeners() {
        // Only pager swipes are pushed to the TabLayout here; taps reach the pager through
        // bindTabSelectionListener calling setCurrentItem.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Slot 1 of MainActivity's tab bundles carries arguments for this fragment; it is
            // cleared after use so a later resume does not apply them again.
            Bundle bundles[] = ((MainActivity) getActivity()).getTabBundles();
            Bundle bundle = bundles[1];
            if (bundle != null) {
                handleArguments(bundle);
                bundles[1] = null;
            }

            // The loaded flag marks a refreshed configuration; it is reset before reloading so the
            // rebuild happens once per refresh.
            if (TabConfigManager.getInstance().loaded) {
                TabConfigManager.getInstance().loaded = false;
                reloadTabs();
            }
        }
        // Binding comes after any reload, and the final sync applies an index chosen by
        // handleArguments above.
        bindTabSelectionListener();
        syncPagerWithTab();
    }

    /**
     * 从bundle 对象中解析tabIndex 数据，涉及到参数key
     *
     * @param bundle
     */
    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // A positive index also requests the strip scroll; index 0 selects without scrolling,
            // and -1 means the caller passed no index.
            int tabIndex = bundle.getInt(KEY_TAB_INDEX, -1);
            if (tabIndex > 0)
                hasDailyRewardTab = true;

            //实时获取tab
            List<TabItemEntity> items = TabConfigManager.getInstance().getTabItems();

            // An explicit index is used only when the configuration is non-empty and the index is
            // below the tab count: index 3 with four tabs selects tab 3, index 5 with four tabs
            // falls back to the type mapping. Only currentTabIndex changes here, not
            // selectedTabIndex.
            if (tabIndex >= 0) {
                if (CommonUtil.isEmptyList(items)) {
                    //兜底按类型选择
                    selectTabFromType(bundle);
                } else {
                    //防止配置表与被跳转的参数不匹配
                    if (tabIndex < tabLayout.getTabCount()) {
                        currentTabIndex = tabIndex;
                    } else {
                        //防止配置表与被跳转的参数不匹配
                        selectTabFromType(bundle);
                    }
                }
            } else {
                if (CommonUtil.isEmptyList(items)) {
                    //从配置文件读取不到数据时，兜底走默认的tabIndex
                    selectTabFromType(bundle);
                } else {
                    // Type matching is used only when the tab count equals the configuration size,
                    // so list positions line up with tab positions; the first entry whose type
                    // equals tab_item_type wins, and with no match currentTabIndex is unchanged.
                    if (tabLayout.getTabCount() == items.size()) {
                        String itemType = bundle.getString("tab_item_type");
                        for (int i = 0; i < items.size(); i++) {
                            TabItemEntity entity = items.get(i);
                            if (entity.type.equals(itemType)) {
                                currentTabIndex = i;
                                break;
                            }
                        }
                    } else {
                        //兜底模式：如果前两种都不满足条件，则按类型选择
                        selectTabFromType(bundle);
                    }
                }
            }
        }
    }

    /**
     * 根据tab类型选择对应的选项
     *
     * @param bundle
     */
    @SuppressWarnings("ResourceType")
    private void selectTabFromType(Bundle bundle) {
        // Fixed fallback mapping: no type gives 1, the recommend-comic, update, comic and novel
        // constants give 0 to 3, and any other type leaves currentTabIndex as it was.
        String type = bundle.getString("tab_item_type");
        if (TextUtils.isEmpty(type)) {
            currentTabIndex = 1;
        } else if (AppConfig.getInstance().TAB_TYPE_RECOMMEND_COMIC.equals(type)) {
            currentTabIndex = 0;
        } else if (AppConfig.getInstance().TAB_TYPE_UPDATE.equals(type)) {
            currentTabIndex = 1;
        } else if (AppConfig.getInstance().TAB_TYPE_COMIC.equals(type)) {
            currentTabIndex = 2;
        } else if (AppConfig.getInstance().TAB_TYPE_NOVEL.equals(type)) {
            currentTabIndex = 3;
        }
    }

    /**
     * Recolours every tab first; then a TextView is bolded and widened when selected or unbolded
     * and narrowed when not, and scaled over scaleTime ms.
     */
    private void updateTabStyle(boolean scaleStatus, View tabView, int scaleTime) {
        //设置字体颜色
        updateTabTextColors();
        if (tabView == null || !(tabView instanceof TextView)) {
            return;
        }
        TextView title = (TextView) tabView;
        if (scaleStatus) {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Width bounds are per character in dp: a 2 character title is widened to at least 23
            // × 2 = 46 dp when selected and narrowed to at most 16 × 2 = 32 dp when not.
            if (title.getWidth() < DensityUtils.dpToPx(context, selectedTabCharWidth * title.getText().length())) {
                title.setWidth(DensityUtils.dpToPx(context, selectedTabCharWidth * title.getText().length()));
            }

            startScaleIn(tabView, scaleTime);
        } else {
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (title.getWidth() > DensityUtils.dpToPx(context, unselectedTabCharWidth * title.getText().length())) {
                title.setWidth(DensityUtils.dpToPx(context, unselectedTabCharWidth * title.getText().length()));
            }
            startScaleOut(tabView, scaleTime);
        }
    }

    /**
     * 根据view的下标来给设置tab的字体颜色
     */
    private void updateTabTextColors() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    // When the tab colour is white every tab is white; otherwise the current tab
                    // uses tabTextColor and all others text_color_999999.
                    if ((i != currentTabIndex) && tabTextColor != R.color.white) {
                        ((TextView) tabView).setTextColor(getResources().getColor(R.color.text_color_999999));
                    } else {
                        ((TextView) tabView).setTextColor(getResources().getColor(tabTextColor));
                    }
                }
            }
        }
    }

    private void startScaleIn(View tabView, int scaleTime) {
        if (null == scaleInAnimation) {
            // 1.4375 is 23 / 16, the selected to unselected per-character width ratio, so 16 sp
            // text is drawn about as large as 23 sp. Pivot X is the view's own centre and pivot Y
            // half the parent's height; fillAfter keeps the end scale after the animation ends.
            scaleInAnimation = new ScaleAnimation(1.0f, 1.4375f, 1.0f, 1.4375f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        }
        scaleInAnimation.setDuration(scaleTime);
        scaleInAnimation.setFillAfter(true);
        scaleInAnimation.setRepeatCount(0);
        tabView.startAnimation(scaleInAnimation);
    }

    private void startScaleOut(View tabView, int scaleTime) {
        if (null == scaleOutAnimation) {
            // Reverse of startScaleIn, from 1.4375 back to 1; with scaleTime 0 the end state
            // applies at once.
            scaleOutAnimation = new ScaleAnimation(1.4375f, 1.0f, 1.4375f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        }
        scaleOutAnimation.setDuration(scaleTime);
        scaleOutAnimation.setFillAfter(true);
        scaleOutAnimation.setRepeatCount(0);
        tabView.startAnimation(scaleOutAnimation);
    }

    /**
     * 配置表有刷新时，或者其他情况，刷新tab
     */
    private void reloadTabs() {
        // Order matters: the inherited tab list is emptied and refilled from the new definitions
        // before the pager's fragments are cleared and setupViewPager rebuilds the tabs and their
        // custom views.
        tabs.clear();
        tabPages = getPageDefinitions();
        tabs.addAll(Arrays.asList(tabPages));
        pagerAdapter.clearFragments(viewPager);
        setupViewPager();
    }


    /**
     * 构造tab显示的内容
     *
     * @param tab
     * @param position
     * @return
     */
    private View createTabView(TabLayout.Tab tab, int position) {

        // The returned TextView starts in the unselected look: bottom-centred, normal weight, the
        // current tabTextColor and the unselected size.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_textview, null);
        TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(tab.getText());

        title.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        int color = tabTextColor;
        // setTextSize(float) takes sp, so the unselected width constant also serves as a 16 sp
        // text size.
        float size = unselectedTabCharWidth;
        title.setTextColor(getResources().getColor(color));
        title.setTextSize(size);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return title;
    }

    /**
     * 滚动到目标下标
     *
     * @param tabIndex 目标tab下标
     */
    private void scrollTabIntoView(int tabIndex) {
        // The scroll is posted so it runs on a later main thread turn, after pending layout;
        // computeTabScrollOffset gives dp, scaled here by display density, so 80 dp at density 3
        // is 240 px.
        if (tabLayout == null || getActivity() == null) {
            return;
        }
        float px = computeTabScrollOffset(tabIndex);
        final int scrollX = (int) (px * getActivity().getResources().getDisplayMetrics().density);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.scrollTo(scrollX, 0);
            }
        });
    }

    private int computeTabScrollOffset(int tabIndex) {
        String all = "";
        for (int i = 0; i < tabIndex; ++i) {
            // Estimate: 14 dp per character of the String.valueOf text of each earlier tab plus 12
            // dp per earlier tab; tabIndex 2 with 4 characters before it gives 4 × 14 + 2 × 12 =
            // 80 dp.
            Object title = tabs.get(i);
            all += String.valueOf(title);
        }
        //按前面tab的文字长度与间距估算偏移(dp)
        return all.length() * 14 + tabIndex * 12;
    }


    @Override
    protected void onTabChanged(int position) {

    }

}
