/*
 * Builds an author page with a header above a three-column grid of that author's works. The header
 * shows a tinted mask, the avatar, the name and a cover background. onCreate reads the user id,
 * the current comic id, the cover URL, the author and a colour from the arguments. It also
 * computes the header height and card width that bindHeader and the adapter use. Works are loaded
 * from the author-works URL for the user id. onListReceived drops the comic the page was opened
 * from before the list is shown. Tapping a card opens that comic's detail screen. Refresh and
 * load-more are both disabled.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.AuthorWorksAdapter;

import com.u17.loader.imageloader.AppImageRequest;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.SpaceDecoration;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.ComicTypeOfGeneralRD;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;
import com.u17.utils.DensityUtils;

import java.util.List;

public class AuthorWorksFragment extends U17RecyclerFragment {

    private U17DraweeView coverBgView;
    private int bgColor;
    private String userId;
    /**
     * Id of the comic the page was opened from; onListReceived removes the item with this id.
     */
    private int comicId;
    private String coverUrl;
    private ComicStaticAuthor author;
    private int screenWidth;
    /**
     * Header height kept at a 212:360 ratio to the screen width.
     */
    private int coverHeight;
    public static final String COVER_KEY = "authorWorksCover";
    public static final String AUTHOR_KEY = "authorWorksAuthor";
    public static final String COLOR_KEY = "authorWorksColor";
    private ImageFetcher imageFetcher;
    private String coverPlaceholder;
    /**
     * Computed once in onCreate and handed to the adapter.
     */
    private int cardWidth;

    public AuthorWorksFragment() {

    }


    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null or 0. A null userId then goes into the request
        // URL, and a 0 bgColor leaves the mask untouched.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            comicId = getArguments().getInt("comic_id");
            coverUrl = getArguments().getString(COVER_KEY);
            author = (ComicStaticAuthor) getArguments().getSerializable(AUTHOR_KEY);
            bgColor = getArguments().getInt(COLOR_KEY);
        }
        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        // Example: a screen width of 1080 px gives 212 * 1080 / 360 = 636 px.
        coverHeight = (int) (212.f * (float) screenWidth / 360.f);
        imageFetcher = ImageLoaderManager.getInstance().getImageFetcher();
        coverPlaceholder = AppConfig.PLACEHOLDER_COVER;
        cardWidth = computeCardWidth();
    }

    @Override
    protected void initViews(View root) {
        // The header is bound before the base class sets up its list views.
        bindHeader(root);
        super.initViews(root);
    }

    private void bindHeader(View v) {
        // top
        View topLayout = v.findViewById(R.id.author_work_top_layout);
        // change the layout's height
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        // The header layout is resized to coverHeight from onCreate, so the height follows the
        // screen width.
        params.height = coverHeight;
        topLayout.setLayoutParams(params);

        final U17DraweeView topCoverView = (U17DraweeView) topLayout.findViewById(R.id.fragment_author_top_cover);
        coverBgView = (U17DraweeView) topLayout.findViewById(R.id.fragment_author_top_cover_bg);

        TextView authorName = (TextView) topLayout.findViewById(R.id.fragment_author_top_name);
        topLayout.findViewById(R.id.fragment_author_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Delegates to the activity's back handling; the tap is ignored when the fragment
                // is detached.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        View bgMask = topLayout.findViewById(R.id.bg_mask);
        // The mask colour is applied only for a non-zero value. Otherwise the layout's own
        // background stays.
        if (bgColor != 0){
            bgMask.setBackgroundColor(bgColor);
        }

        // The avatar is requested circle-cropped at the user_header_width dimension with the
        // avatar placeholder. Without an author, the avatar and name keep their layout defaults.
        if (author != null) {
            String authorPic = author.getAvatar();
            int reqWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.user_header_width);
            AppImageRequest request = new AppImageRequest(authorPic, reqWidth, AppConfig.PLACEHOLDER_AVATAR);
            request.setCircleCrop(true);
            topCoverView.setController(topCoverView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build());
            authorName.setText(author.getName());
        }

        // load cover pic
        if (imageFetcher != null && !TextUtils.isEmpty(coverUrl)){
            loadCover(coverUrl,coverBgView);
        }

    }

    private void loadCover(String url, U17DraweeView coverImage) {
        // Returns early on an empty URL, so the view keeps what it showed before.
        if (TextUtils.isEmpty(url)) return;
        // The cover is requested at the full screen width because the header spans the screen.
        int width = screenWidth;
        AppImageRequest request = new AppImageRequest(url, width, AppConfig.PLACEHOLDER_COVER);
        coverImage.setController(coverImage.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }

    private int computeCardWidth() {
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        int spaceWidthInPixel = DensityUtils.dpToPx(getActivity(), 6);
        // Three cards and four 6 dp gaps share the width. Example: at 1080 px with 6 dp = 18 px,
        // (1080 - 72) / 3 = 336, then 336 / 112 * 142 = 426.
        double initImgWidth = (screenWidth - spaceWidthInPixel * 4) / 3.0;
        int cardWidth = (int) (initImgWidth / 112d * 142d);
        return cardWidth;
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.authorWorksUrl(userId);
    }

    @Override
    protected Class<ComicTypeOfGeneralRD> getDataClass() {
        return ComicTypeOfGeneralRD.class;
    }

    protected AuthorWorksAdapter createAdapter() {
        return new AuthorWorksAdapter(getActivity(), cardWidth, coverPlaceholder);
    }

    @Override
    protected void initItemDecoration() {
        // Adds the transparent 6 dp vertical spacing shape between grid items.
        SpaceDecoration decoration = DividerBuilders.spaceBuilder(getActivity())
                .setDivider(1, R.drawable.shape_vertical_6dp_transparent)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authorworks;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.author_work_pageState;
    }

    @Override
    protected int getRefreshLayoutId() {
        // No refresh layout id, which matches isRefreshEnabled returning false.
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return  R.id.author_works_recyclerView;
    }

    @Override
    protected void onItemClick(View view, int i) {
        if (getActivity() == null) return;
        // The position is mapped to an adapter item. A null item or a comic id of 0 ends the tap
        // without navigating.
        ComicTypeOfGeneralItem item = (ComicTypeOfGeneralItem) ((AuthorWorksAdapter) (getAdapter())).getItem(i);
        if (item == null) return;
        int comicId = item.getComicId();
        if (comicId != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("comic_id", comicId);
            // Opens the detail screen with the tapped comic's id.
            NewComicDetailActivity.startDetail(getActivity(),comicId);
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void initLayoutManager() {
        // Three spans, matching the three-across split in computeCardWidth.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected void onListReceived(List mList) {
        // A null or empty list is left unchanged.
        if (CommonUtil.isEmptyList(mList)) return;
        int delPos = -1;
        int total = mList.size();
        // Only the first item whose id equals comicId is removed. For example, comicId 42 at index
        // 3 of 10 items leaves 9. When the arguments lack comic_id, comicId is 0 and an item with
        // id 0 would be dropped.
        for (int i = 0; i < total; i++) {
            ComicTypeOfGeneralItem item = (ComicTypeOfGeneralItem) mList.get(i);
            if (item.getComicId() == comicId) {
                delPos = i;
                break;
            }
        }

        // delPos stays -1 when nothing matched, so no item is removed.
        if (delPos >=0  && delPos < total) {
            mList.remove(delPos);
        }
    }
}
