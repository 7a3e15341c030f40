/*
 * Shows one book list, identified by groupId, as a collapsing header above a list of its comics.
 * onCreate draws the header at once from the caller's extras, registers with EventBus and asks
 * BookListManager to load the group. The result comes back as a BookListEvent in
 * loadBookListDetailsCallback, which reads the data from the manager, updates the name,
 * description and covers, switches PageStateLayout and fills the adapter. Palette colors taken
 * from the first cover tint the header text and gradient, and are handed on to the description
 * screen. The edit button opens BookListEditActivity. An OK result is passed up to the caller and
 * triggers a reload.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import app.adapter.BookListDetailsAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.MultiImageView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.loader.entitys.BookListDetailsReturnData;
import com.u17.loader.entitys.BookListGroupInfo;
import com.u17.loader.services.BookListManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.BookListEvent;

import com.u17.commonui.drawee.U17DraweeController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListDetailsActivity extends BaseActivity {

    /**
     * Two title states: STATE_INFO (0) while the header is mostly visible, STATE_INFO + 1 once it
     * has mostly collapsed.
     */
    private static final int STATE_INFO = 0;

    /**
     * Defaults to 0 when the caller supplies no "groupId" extra.
     */
    private long groupId;

    private TextView toolbarNameView;
    private TextView nameView;
    private TextView authorView;
    private TextView descriptionView;
    private U17DraweeView photoView;
    private U17DraweeView bgPhotoView;
    private MultiImageView coverView;
    private ImageView backView;
    private ImageView editView;
    private AppBarLayout appBarLayout;
    private RelativeLayout descriptionLayout;
    private View bgView;

    private RecyclerView recyclerView;
    private BookListDetailsAdapter adapter;
    private PageStateLayout pageStateLayout;

    /**
     * Starts at 0, which equals STATE_INFO, so the first refreshTitle shows the generic title.
     */
    private int titleState;
    /**
     * Makes loadBackgroundImage run at most once per activity instance. Later bindHeader calls
     * after each event do not reload the background, even when covers have changed.
     */
    private boolean gradientLoaded = false;
    private int cornerRadius;

    private ArrayList<String> covers;
    private String bookName;
    private String bookDescription;

    /**
     * darkVibrantColor and vibrantColor stay 0 until Palette finishes, and whatever they hold at
     * click time is what BookListDescriptionActivity receives.
     */
    private int darkVibrantColor;
    private int vibrantColor;
    /**
     * True when the list uses one user-chosen cover image; the edit button then passes
     * covers.get(0) instead of an empty string.
     */
    private boolean customCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The caller's values let the header be drawn before any loaded data arrives.
        bookName = getIntent().getStringExtra("name");
        covers = getIntent().getStringArrayListExtra("cover");
        bookDescription = getIntent().getStringExtra("description");
        customCover = getIntent().getBooleanExtra("isCustomCover", false);
        super.onCreate(savedInstanceState);
        // Registration must come before loadGroupDetails so the result event is not missed. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_book_list_details);
        if (getIntent() == null){
            showToast2("数据异常，请重试！");
            finish();
            return;
        }
        groupId = getIntent().getLongExtra("groupId", 0l);

        // Converts 24 dp to pixels for the avatar's corner rounding; for example, on a density-3
        // screen that is 72 px.
        cornerRadius = DensityUtils.dip2px(this, 24);

        findViews();

        bindHeader();

        bindListeners();

        // The loading state stays up until loadBookListDetailsCallback chooses content, empty or
        // error.
        pageStateLayout.showLoading();
        BookListManager.getInstance().loadGroupDetails(this, groupId);
    }

    /**
     * Runs in onCreate and again after each successful load. It expects a signed-in user, because
     * getUser() is dereferenced without a check.
     */
    private void bindHeader() {
        nameView.setText(bookName);
        // With an empty description a fixed label plus " >" is shown. Otherwise the description is
        // wrapped, so "abc" becomes "简介：abc >".
        descriptionView.setText(TextUtils.isEmpty(bookDescription) ? "书单简介 >" : "简介：" + bookDescription + " >");
        authorView.setText(UserManager.getUser().getNickname());
        refreshTitle();
        coverView.setCovers(covers);
        loadBackgroundImage();
        ImageRequest imageRequest1 = new ImageRequest(UserManager.getUser().getFace(), AppConfig.IMAGE_LOAD_CONFIG);
        imageRequest1.setCornerRadius(cornerRadius);
        AbstractDraweeController draweeController1 = photoView.getControllerBuilder()
                .setOldController(photoView.getController())
                .setImageRequest(imageRequest1)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        photoView.setController(draweeController1);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Events with an action other than
     * ACTION_LOAD_DETAILS are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBookListDetailsCallback(BookListEvent event) {
        if (isFinishing()) {
            return;
        }
        if (event.getAction() == BookListEvent.ACTION_LOAD_DETAILS) {
            // The details come from the manager singleton, not the event, so this assumes the
            // manager has stored them before posting.
            BookListDetailsReturnData returnData = BookListManager.getInstance().getGroupDetails();
            List<BookListDetailsEntity> details = returnData.getComics();
            BookListGroupInfo info = returnData.getGroupInfo();
            if (info != null) {
                bookName = info.getGroup_name();
                bookDescription = info.getDescription();
                String cover = info.getUserCover();
                // An empty user cover means the list's own cover set is used. Otherwise covers
                // becomes a one-item list holding the custom cover, which is what covers.get(0) in
                // the edit button relies on.
                if (TextUtils.isEmpty(cover)) {
                    customCover = false;
                    covers = info.getCovers();
                } else {
                    customCover = true;
                    covers = new ArrayList<>();
                    covers.add(cover);
                }
            }

            // A TYPE_DATABASE event carries cached data. If the cache is empty, loading stays
            // visible while the network is connected (a later result is expected); offline, the
            // network error page shows.
            if (event.getType() == BookListEvent.TYPE_DATABASE){
                if (CommonUtil.isEmptyList(details)) {
                    if (DensityUtils.isNetConnected(this)) {
                        pageStateLayout.showLoading();
                    } else {
                        pageStateLayout.showNetworkError();
                    }
                } else {
                    bindHeader();
                    pageStateLayout.showContent();
                    adapter.setItems(details);
                }
                // This runs for every database event, with bookName already replaced by the loaded
                // group name when group info was present.
                BookListManager.getInstance().renameBookList(this, groupId, bookName);
            } else {
                // Any non-database event: success with no comics shows the empty page, while
                // success with comics shows them and redraws the header.
                if (event.getTag() == BookListEvent.SUCCESS_TAG) {
                    if (CommonUtil.isEmptyList(details)) {
                        pageStateLayout.showEmpty();
                    } else {
                        pageStateLayout.showContent();
                        adapter.setItems(details);
                        bindHeader();
                    }
                } else {
                    // On failure the error page replaces the list only if nothing is shown yet;
                    // already-displayed comics stay, and the toast appears in both cases.
                    if (CommonUtil.isEmptyList(adapter.getItems())) {
                        pageStateLayout.handleErrorCode(event.getErrorCode());
                    }
                    showToast2(event.getErrorMsg());
                }
            }
        }
    }

    private void findViews() {
        bgView = findViewById(R.id.v_book_list_details_bg);
        descriptionLayout = (RelativeLayout) findViewById(R.id.rl_book_list_details_description);
        authorView = (TextView) findViewById(R.id.tv_book_list_details_author);
        descriptionView = (TextView) findViewById(R.id.tv_book_list_details_description);
        nameView = (TextView) findViewById(R.id.tv_book_list_details_name);
        toolbarNameView = (TextView) findViewById(R.id.tv_book_list_details_toolbar_name);
        coverView = (MultiImageView) findViewById(R.id.iv_book_list_details_cover);
        photoView = (U17DraweeView) findViewById(R.id.iv_book_list_details_photo);
        bgPhotoView = (U17DraweeView) findViewById(R.id.iv_book_list_details_bg);
        backView = (ImageView) findViewById(R.id.iv_book_list_details_back);
        editView = (ImageView) findViewById(R.id.iv_book_list_details_edit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Show the list name in the toolbar once most of the header has scrolled away
                if ((double) (Math.abs(verticalOffset)) < appBarLayout.getTotalScrollRange() * 0.64) {
                    updateTitle(STATE_INFO);
                    if (titleState != STATE_INFO) {
                        titleState = STATE_INFO;
                        toolbarNameView.setText("书单详情");
                    }
                } else {
                    updateTitle(STATE_INFO + 1);
                    if (titleState != STATE_INFO + 1) {
                        titleState = STATE_INFO + 1;
                        toolbarNameView.setText(bookName);
                    }
                }
            }
        });

        initRecyclerView();

        initPageState();
    }

    private void initPageState() {
        pageStateLayout = (PageStateLayout) findViewById(R.id.pageStateLayout);
        // Retry on the error page repeats the same load, and the result returns through
        // loadBookListDetailsCallback.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pageStateLayout.showLoading();
                BookListManager.getInstance().loadGroupDetails(BookListDetailsActivity.this, groupId);
            }
        });
        pageStateLayout.showLoading();
    }

    /**
     * Changes the text only on a transition between states, so the many offset callbacks during a
     * scroll do not reset the title each time.
     */
    private void updateTitle(int state) {
        if (state == STATE_INFO && titleState != STATE_INFO) {
            titleState = STATE_INFO;
            toolbarNameView.setText("书单详情");
        } else if (state == STATE_INFO + 1 && titleState != STATE_INFO + 1) {
            titleState = STATE_INFO + 1;
            toolbarNameView.setText(bookName);
        }
    }

    /**
     * Reapplies the text for the current state unconditionally, which picks up a changed bookName
     * without needing a transition.
     */
    private void refreshTitle() {
        if (titleState == STATE_INFO) {
            toolbarNameView.setText("书单详情");
        } else if (titleState == STATE_INFO + 1) {
            toolbarNameView.setText(bookName);
        }
    }

    private void loadBackgroundImage() {
        // The flag is set before the covers are checked. An empty covers list therefore also uses
        // up the single attempt, and no background is ever loaded afterwards.
        if (gradientLoaded) {
            return;
        }
        gradientLoaded = true;
        if (!CommonUtil.isEmptyList(covers)) {
            String coverUrl = covers.get(0);
            ImageRequest imageRequest = new ImageRequest(coverUrl, AppConfig.IMAGE_LOAD_CONFIG);
            // Unlike the description screen, the header shows the cover unblurred.
            imageRequest.setBlur(false);
            AbstractDraweeController draweeController = bgPhotoView.getControllerBuilder()
                    .setOldController(bgPhotoView.getController())
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            if (draweeController instanceof U17DraweeController) {
                U17DraweeController pipelineDraweeController = (U17DraweeController) draweeController;
                pipelineDraweeController.setImageLoadListener(new U17DraweeController.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Drawable drawable) {
                        super.onImageLoaded(drawable);
                        // The image can finish loading after the activity has started finishing,
                        // so the palette work is skipped then.
                        if (!isFinishing()) {
                            if (drawable != null && drawable instanceof BitmapDrawable) {
                                Palette.generateAsync(((BitmapDrawable) drawable).getBitmap(), new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        Palette.Swatch vibrant =
                                                palette.getVibrantSwatch();
                                        Palette.Swatch vibrantDark =
                                                palette.getDarkVibrantSwatch();
                                        if (vibrantDark != null) {
                                            int dt = vibrantDark.getBodyTextColor();
                                            nameView.setTextColor(dt);
                                            authorView.setTextColor(dt);
                                            descriptionView.setTextColor(dt);
                                        }
                                        // When a swatch is missing, the default background color
                                        // is used. The gradient runs from dark vibrant at the top
                                        // to vibrant at the bottom.
                                        darkVibrantColor = palette.getDarkVibrantColor(getResources().getColor(R.color.default_book_list_bg_alpha));
                                        vibrantColor = palette.getVibrantColor(getResources().getColor(R.color.default_book_list_bg_alpha));
                                        bgView.setBackgroundDrawable(createGradientDrawable(darkVibrantColor, vibrantColor));
                                    }
                                });
                            }
                        }
                    }
                });
            }
            bgPhotoView.setController(draweeController);
        }
    }

    /**
     * Top-to-bottom gradient at alpha 245 of 255, roughly 96% opaque.
     */
    private Drawable createGradientDrawable(int colorStart, int colorEnd) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorStart, colorEnd});//创建drawable
        gd.setAlpha(245);
        return gd;
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cast expects the adapter's item list to be an ArrayList.
                ArrayList<BookListDetailsEntity> comicList = (ArrayList<BookListDetailsEntity>) adapter.getItems();
                // An empty string is sent as the cover unless the list uses a custom cover.
                BookListEditActivity.launchUpdate(BookListDetailsActivity.this, comicList, bookName, groupId, customCover?covers.get(0):"", bookDescription);
            }
        });
        descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the palette colors so the description screen draws the same gradient;
                // they are 0 if Palette has not finished.
                BookListDescriptionActivity.start(BookListDetailsActivity.this, bookName, covers, bookDescription, darkVibrantColor, vibrantColor);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                BookListDetailsEntity item = (BookListDetailsEntity) adapter.getItem(position);
                if (item != null) {
                    long comicId = item.getComicId();
                    // Type 1 opens the comic detail screen and every other type opens the book
                    // detail screen; both take the id as an int.
                    if (item.getType() == 1) {
                        NewComicDetailActivity.startDetailWithSource(BookListDetailsActivity.this, (int) comicId, "书架书单详情", item.getComicName());
                    } else {
                        BookDetailActivity.start(BookListDetailsActivity.this, (int) comicId);
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.comicListRecyclerView);
        // Disabling motion-event splitting stops two items from taking separate touches at the
        // same time.
        recyclerView.setMotionEventSplittingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // Dividers are drawn for items of view type 1, using the general comic-list decoration
        // shape.
        VerticalDividerDecoration verticalDividerDecoration = DividerBuilders.verticalDividerBuilder(this)
                .setTypeDividerRes(1, R.drawable.shape_general_comic_list_decoration)
                .build();
        recyclerView.addItemDecoration(verticalDividerDecoration);
        adapter = new BookListDetailsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public static void start(Fragment fragment, long groupId, String bookName, ArrayList<String> covers, String description, boolean custom, String source) {
        Intent intent = new Intent(fragment.getActivity(), BookListDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("name", bookName);
        intent.putStringArrayListExtra("cover", covers);
        intent.putExtra("description", description);
        intent.putExtra("isCustomCover", custom);
        intent.putExtra("from", source);
        // Request code 0 makes the result come back to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On an OK result with request code 0, RESULT_OK is forwarded so the fragment that started
        // this screen learns of the change as well.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);

            if (data != null) {
                String name = data.getStringExtra("name");
                // A returned name replaces the header title at once, before the reload finishes.
                if (!TextUtils.isEmpty(name)) {
                    bookName = name;
                    refreshTitle();
                }
            }

            // Reloads the group, so the edited contents arrive through
            // loadBookListDetailsCallback.
            BookListManager.getInstance().loadGroupDetails(BookListDetailsActivity.this, groupId);
        }
    }
}
