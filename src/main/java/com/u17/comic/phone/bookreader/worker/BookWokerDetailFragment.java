/*
 * Shows an author's own novel for editing. It loads the novel's detail over the network and fills
 * a collapsing header with the cover, blurred backgrounds, counts, tags, activity labels and a
 * status badge, then lists the chapters. onViewCreated binds the views, reads the novel id from
 * the arguments, builds the chapter adapter and starts the first load; pull-to-refresh reloads,
 * and so does onResume when AppConfig.editPending is set. detailEntity holds the last loaded
 * response and is read by the status badge, share, edit, new-chapter and chapter-modify actions,
 * which open BookCommonActivity with different targets. Chapter rows call back into the fragment
 * to open a modify dialog or to delete a chapter, and a successful delete sets editPending.
 */
package com.u17.comic.phone.bookreader.worker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookedit.paragraph.BookTagAdapter;
import app.bookedit.paragraph.ChapterAuditAdapter;
import app.callback.ValueCallback2;

import com.u17.commonui.dialog.ConfirmDialog;
import com.u17.loader.imageloader.ImageRequest;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.comic.phone.bookreader.reader.ui.ShareDialog;
import com.u17.comic.phone.custom_ui.BookWorkerGuideView;
import com.u17.comic.phone.dialog.FavouriteDeleteDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.BaseGuideView;
import com.u17.commonui.StatusDrawable;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.workermodel.BookTag;
import com.u17.loader.entitys.bookread.workermodel.BookWorkerDetailEntity;
import com.u17.loader.entitys.bookread.workermodel.BookWorkerUpdateTimes;
import com.u17.loader.entitys.bookread.workermodel.ChapterListItemEntity;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BookWokerDetailFragment extends BaseFragment{
    /**
     * Argument key for the novel id. A missing value reads as -1, which loadDetail treats as
     * nothing to load.
     */
    public static final String NOVEL_ID = "NOVELID";

    private ImageView shareButton;
    private FavouriteDeleteDialog deleteDialog;
    private ConfirmDialog updateDialog;
    /**
     * Read from the arguments in onViewCreated and -1 when absent. Before that it holds its
     * default 0, which is the value the first adapter build in initViews sees.
     */
    private int novelId;
    /**
     * Pixel bounds for the status badge drawn after the book name, computed once in onCreate from
     * dp values.
     */
    private int iconLeft,iconWidth,iconTop,iconHeight;
    /**
     * Last successful detail response. It stays null until the first load succeeds, which is why
     * the click handlers check it before use.
     */
    private BookWorkerDetailEntity detailEntity;
    private View toolbarBgContainer,allBgView,activeContainer;
    private SmartRefreshLayout refreshLayout;
    private TextView toolbarNameText,bookNameText,bookInfoText,chapterInfoText,
            clickNumText,collectNumText,commentNumText,activeText,errorEditText;
    private U17DraweeView coverView,bgView,toolbarBgView;
    private RecyclerView bookListView;
    private ChapterAuditAdapter chapterAdapter;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private BookTagAdapter tagAdapter;
    private ShareDialog shareDialog;
    private View bottomView;
    private ImageView editButton;
    private TextView stateText;
    /**
     * Cached AppBarLayout scroll range. It is re-read on each offset callback while it is still
     * zero or less, for example before the header has been measured.
     */
    private int totalScrollRange;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_work_detail,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent so the header image can draw under it; initViews pads
        // the toolbar by the status bar height to keep its content below.
        hostActivity.setTransparentStatusBar();
        // The badge bounds used by applyStatus are left 8dp, top 1dp, right 58dp and bottom 20dp;
        // at a density of 2 that is 16, 2, 116 and 40 pixels.
        iconLeft = DensityUtils.dipToPx(getContext(),8f);
        iconTop = DensityUtils.dipToPx(getContext(),1f);
        iconWidth = DensityUtils.dipToPx(getContext(),50f);
        iconHeight = DensityUtils.dipToPx(getContext(),20f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initChapterList and loadDetail run, because both use
        // bookListView and the text views.
        initViews(view);
        Bundle args = getArguments();
        if(args != null){
            novelId = args.getInt(NOVEL_ID,-1);
            // Rebuilds the chapter adapter so that it carries the novel id just read; the earlier
            // build inside initViews ran with novelId still at its default.
            initChapterList();
            loadDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This flag is set after a chapter delete here, so returning to the fragment refreshes the
        // counts and chapter list from the server.
        if(AppConfig.editPending){
            loadDetail();
        }
    }

    private void loadDetail(){
        // A value of -1 comes from a missing NOVEL_ID argument, and no request is made then.
        if(novelId != -1){
            String url = ApiUrls.getNovelDetailUrl(getActivity(),novelId);
            ResponseLoaderFactory.createLoader(getContext(),url,
                    BookWorkerDetailEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookWorkerDetailEntity>() {

                @Override
                public void onSuccess(BookWorkerDetailEntity response) {
                    // The response can arrive after the fragment is detached or its activity is
                    // finishing. Touching views then would fail, so the result is dropped.
                    if(getActivity() == null || getActivity().isFinishing() || !isAdded()){
                        return;
                    }

                    if(response != null){
                        // Ends the pull-to-refresh animation when the load came from a refresh,
                        // and has no visible effect otherwise.
                        if(refreshLayout != null){
                            refreshLayout.finishRefresh();
                        }
                        detailEntity = response;
                        List<ChapterListItemEntity> chapterList = detailEntity.chapter_list;
                        // Replaces the whole chapter list, so rows removed locally are reconciled
                        // with the server copy.
                        chapterAdapter.setItems(chapterList);

                        bookNameText.setText(response.name);
                        toolbarNameText.setText(response.name);
                        bookInfoText.setText(response.description);

                        clickNumText.setText(String.valueOf(detailEntity.total_click));
                        collectNumText.setText(String.valueOf(detailEntity.total_favorite));
                        commentNumText.setText(String.valueOf(detailEntity.total_comment));

                        int status = detailEntity.status;
                        // applyStatus may overwrite the plain name set above with a
                        // name-plus-badge span, so it must run after that text is set.
                        applyStatus(status);
                        // loadCover reads detailEntity.cover, so detailEntity must be assigned
                        // first.
                        loadCover(coverView);

                        if(response.tags != null){
                            tagAdapter.setTags(detailEntity.tags);
                        }

                        List<BookTag> activeTags = detailEntity.active_tags;
                        if(activeTags != null && activeTags.size() != 0){
                            activeContainer.setVisibility(View.VISIBLE);
                            String summery = null;
                            // Several tags are joined with a middle dot. Names A and B give "[A,
                            // B]", then "A, B", then "A,B" once spaces are stripped, then "A · B".
                            // Spaces inside a tag name are stripped as well.
                            if(activeTags.size() > 1){
                                List<String> strings = new ArrayList<>();
                                for(BookTag tag : activeTags){
                                    strings.add(tag.name);
                                }
                                summery = strings.toString().replace("[","").replace("]", "").
                                        replaceAll(" ","").replaceAll(",", " · ");
                            }else{
                                summery = activeTags.get(0).name;
                            }
                            activeText.setText(String.valueOf("活动：" + summery));
                        }else{
                            // Hidden when the list is null or empty, so a label left over from a
                            // previous load disappears.
                            activeContainer.setVisibility(View.GONE);
                        }

                        // Chapter count and word total share one line; for example, 12 chapters
                        // and 30000 words read "共12章 30000字".
                        chapterInfoText.setText(String.valueOf("共" + detailEntity.chapter_list.size()
                                + "章 " + detailEntity.words_num
                                + "字"));
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Shows the message from the loader and stops the refresh spinner; the detail
                    // already on screen stays in place.
                    showToast2(msg);
                    if(refreshLayout != null){
                        refreshLayout.finishRefresh();
                    }
                }
            },"getNovelDetail",false);
        }
    }

    /**
     * Status 1 shows the audit badge and hides edit. Statuses 0, 2 and 4 show no badge, and edit
     * is visible only for 0. Every other code shows the to-modify badge with edit visible. The
     * header's state line names the status.
     */
    private void applyStatus(int status){
        // The nested conditions follow the same order as the branches below; for example, status 3
        // matches none of 0, 1, 2 or 4 and gets the last text.
        stateText.setText(status == 0 ? "草稿" : status == 1 ? "审核中" : status == 2 ? "已发布"
                : status == 4 ? "待发布" : "待修改");
        // The badge reuses the background shape of errorEditText and recolours it per status. The
        // cast requires that background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) errorEditText.getBackground();
        if(status == 1){
            editButton.setVisibility(View.INVISIBLE);
            drawable.setColor(Color.parseColor("#33FED240"));
            StatusDrawable auditDrawable = new StatusDrawable(getContext(),"审核中",drawable);
            auditDrawable.setBounds(iconLeft,iconTop,iconWidth + iconLeft,iconHeight);
            auditDrawable.setTextColor(ContextCompat.getColor(getContext(),R.color.color_DFB62E));
            auditDrawable.setTextSize(DensityUtils.spToPx(getContext(),12f));
            ImageSpan auditSpan = new ImageSpan(auditDrawable);
            // The trailing space is the character the ImageSpan replaces. A name "Book" becomes
            // "Book " of length 5, and the span covers index 4 to 5, so the badge is drawn right
            // after the name.
            SpannableString auditSpanString = new SpannableString(detailEntity.name + " ");
            auditSpanString.setSpan(auditSpan,auditSpanString.length() -1,auditSpanString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bookNameText.setText(auditSpanString);
            // Tapping the name shows the error description as a toast, and does nothing when that
            // description is empty.
            bookNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(detailEntity.error_description)){
                        showToast2(detailEntity.error_description);
                    }
                }
            });
        }else if(status == 0 || status == 2 || status == 4){
            if(status != 0){
                editButton.setVisibility(View.INVISIBLE);
            }else{
                editButton.setVisibility(View.VISIBLE);
            }
            // errorEditText is hidden only in this branch; the other branches leave its visibility
            // as it was.
            errorEditText.setVisibility(View.GONE);
        }else{
            editButton.setVisibility(View.VISIBLE);
            drawable.setColor(Color.parseColor("#33FF655D"));
            // Same steps as the audit branch, with the to-modify text and colours.
            StatusDrawable editDrawable = new StatusDrawable(getContext(),"待修改",drawable);
            editDrawable.setBounds(iconLeft,iconTop,iconWidth + iconLeft,iconHeight);
            editDrawable.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF655D));
            editDrawable.setTextSize(DensityUtils.spToPx(getContext(),12f));
            ImageSpan editSpan = new ImageSpan(editDrawable);
            SpannableString editSpanString = new SpannableString(detailEntity.name + " ");
            editSpanString.setSpan(editSpan,editSpanString.length() -1,editSpanString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            bookNameText.setText(editSpanString);
            bookNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(detailEntity.error_description)){
                        showToast2(detailEntity.error_description);
                    }
                }
            });
        }
    }

    private void loadCover(U17DraweeView target){
        // The cover is requested at screen width. The same URL is loaded three times: once sharp
        // here, and twice blurred for the header and the pinned toolbar backgrounds.
        ImageRequest imageRequest = new ImageRequest(detailEntity.cover,
                DensityUtils.getScreenWidth(hostActivity),AppConfig.needLoadDefaultFavourite);
        target.setController(
                target.getControllerBuilder().setImageRequest(imageRequest).
                        setTapToRetryEnabled(false).setAutoPlayAnimations(true).build());
        loadBlurCover(bgView);
        loadBlurCover(toolbarBgView);
    }

    private void loadBlurCover(U17DraweeView target){
        ImageRequest imageRequest = new ImageRequest(detailEntity.cover,
                DensityUtils.getScreenWidth(hostActivity),AppConfig.needLoadDefaultFavourite);
        // The blur radius is set through a static call before each blurred request is built.
        ImageDecodeUtils.setBlurRadius(16);
        imageRequest.setBlurEnabled(true);
        target.setController(
                target.getControllerBuilder().setImageRequest(imageRequest).
                        setTapToRetryEnabled(false).setAutoPlayAnimations(true).build());
    }

    private void initViews(View view){
        coordinatorLayout = view.findViewById(R.id.v_parent);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        appBarLayout = view.findViewById(R.id.abl_book);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The title is left empty; the name appears through toolbarNameText once the header
        // collapses.
        hostActivity.initToolbar(toolbar,"",R.mipmap.icon_comic_detail_back);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams)
                toolbar.getLayoutParams();
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        // Toolbar height is the status bar height plus 56dp, and the status bar part becomes top
        // padding. With a 24dp status bar the toolbar is 80dp tall, with 56dp left for content.
        int height = statusBarHeight + DensityUtils.dipToPx(AppConfig.getContext(),56f);
        layoutParams.height = height;
        toolbar.setPadding(0,statusBarHeight,0,0);
        toolbarBgContainer = view.findViewById(R.id.all_toolbar_bg);
        allBgView = view.findViewById(R.id.all_bg);
        toolbarNameText = view.findViewById(R.id.tv_toolbar_name);
        shareButton = view.findViewById(R.id.iv_share);

        bookListView = view.findViewById(R.id.rv_book_list);
        // This call runs with novelId still at its default; onViewCreated calls initChapterList
        // again after reading the arguments.
        initChapterList();
        // Distance in pixels, measured back from the end of the header's scroll range, at which
        // the pinned background appears.
        final  int threshold = DensityUtils.dipToPx(AppConfig.getContext(),280f);
        // Created only once per fragment instance, so a listener made for an earlier view keeps
        // the height and threshold it captured then.
        if(offsetListener == null){
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // Show the pinned toolbar background once the header has scrolled past the threshold
                    int offset = Math.abs(i);
                    if(totalScrollRange <= 0){
                        totalScrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // Suppose the scroll range is 900px and the threshold is 840px (280dp at
                    // density 3). Then range is 60, and the background shows once the header has
                    // moved 60px or more. If the threshold is larger than the scroll range, abs
                    // still yields the positive difference. A range of 0 keeps the background
                    // hidden.
                    int range = Math.abs(totalScrollRange - threshold);
                    if(offset < range || range <= 0){
                        // The visibility checks make each branch act only when the state changes,
                        // not on every scroll callback.
                        if (toolbarBgContainer.getVisibility() == View.VISIBLE){
                            toolbarBgContainer.setVisibility(View.GONE);
                            toolbarNameText.setVisibility(View.GONE);
                            // Pull-to-refresh is enabled only while the header is expanded, and
                            // turned off once the pinned background is shown.
                            refreshLayout.setEnableRefresh(true);
                        }
                    }else{
                        if (toolbarBgContainer.getVisibility() == View.GONE){
                            toolbarBgContainer.setVisibility(View.VISIBLE);
                            // Gives the pinned background the toolbar height computed above,
                            // status bar included.
                            toolbarBgContainer.getLayoutParams().height = height;
                            toolbarNameText.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableRefresh(false);
                        }
                    }
                }
            };
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        coverView = view.findViewById(R.id.iv_cover);
        bgView = view.findViewById(R.id.bg);
        toolbarBgView = view.findViewById(R.id.toolbar_bg);
        stateText = view.findViewById(R.id.tv_state);
        bookNameText = view.findViewById(R.id.tv_book_name);
        bookInfoText = view.findViewById(R.id.tv_book_info);
        errorEditText = view.findViewById(R.id.tv_book_error_edit);
        clickNumText = view.findViewById(R.id.tv_click_num);
        collectNumText = view.findViewById(R.id.tv_collect_num);
        commentNumText = view.findViewById(R.id.tv_comment_num);

        chapterInfoText = view.findViewById(R.id.tv_list_info);

        bottomView = view.findViewById(R.id.bottomContainer);
        activeContainer = view.findViewById(R.id.ll_active);
        activeText = view.findViewById(R.id.tv_active);

        bottomView = view.findViewById(R.id.bottomContainer);
        // Opens target 4 with the novel id and a title for the next chapter; a list of 3 chapters
        // gives "第4章  ".
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens before the first detail load has succeeded.
                if(detailEntity == null){
                    return;
                }
                Bundle args = new Bundle();
                args.putInt(NOVEL_ID,novelId);
                args.putString("CHAPTERTITLE","第" + (detailEntity.chapter_list.size() + 1) +"章  ");
                BookCommonActivity.startWithTarget(getActivity(), 4,args);
            }
        });
        editButton = view.findViewById(R.id.iv_book_edit);
        // Passes the whole detail entity as a Parcelable to target 1. applyStatus sets this
        // button's visibility per status.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailEntity == null){
                    return;
                }
                Bundle args = new Bundle();
                args.putParcelable("novel_data",detailEntity);
                BookCommonActivity.startWithTarget(getActivity(), 1,args);
            }
        });

        FlowTagLayout tagLayout = view.findViewById(R.id.book_tag);
        tagAdapter = new BookTagAdapter(getActivity(),1);
        tagLayout.setAdapter(tagAdapter);

        final ImageView infoButton = view.findViewById(R.id.iv_show_info);
        // Toggles the description and swaps the arrow icon to match.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bookInfoText.getVisibility() == View.VISIBLE){
                    bookInfoText.setVisibility(View.GONE);
                    infoButton.setImageResource(R.mipmap.icon_book_info_down);
                }else{
                    bookInfoText.setVisibility(View.VISIBLE);
                    infoButton.setImageResource(R.mipmap.icon_book_info_show);
                }
            }
        });
        // A guide overlay covers the whole layout while the swipe-guide flag in AppConfig is
        // false, and tapping it removes it. This class does not change that flag.
        if(!AppConfig.getInstance().isBookWorkerSwipe()){
            final BookWorkerGuideView guideView = new BookWorkerGuideView(getActivity());
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            coordinatorLayout.addView(guideView,layoutParams1);
            guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                @Override
                public void onGuideClick() {
                    coordinatorLayout.removeView(guideView);
                }
            });
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // A refresh re-runs loadDetail, whose callbacks end the spinner through finishRefresh.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                loadDetail();
            }
        });
    }

    /**
     * Sets a vertical layout and a new ChapterAuditAdapter bound to the current novelId. The
     * adapter callback passes a type and a value. An Integer value with type -1 opens the modify
     * dialog for that chapter position, any other type with an Integer opens the delete
     * confirmation, and a non-Integer value may switch the header to the audit badge.
     */
    private void initChapterList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookListView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterAuditAdapter(hostActivity, novelId, new ValueCallback2() {
            @Override
            public void onValueChanged(int type, Object value) {
                if(value instanceof Integer){
                    final int position = (Integer)value;
                    if(type == -1){

                        // A null update_times means no modify quota came with the detail, so a
                        // toast is shown instead of the dialog.
                        BookWorkerUpdateTimes updateTimes = detailEntity.update_times;
                        if(updateTimes == null){
                            showToast2("没有修改哦~");
                            return;
                        }

                        // One dialog is kept and reused; each opening rewrites its texts and
                        // listeners for the current quota and position.
                        if(updateDialog == null){
                            updateDialog = new ConfirmDialog(getActivity());
                        }
                        updateDialog.show();
                        updateDialog.tipView.setVisibility(View.VISIBLE);
                        // With quota left, confirm opens target 7 for the chapter at this
                        // position; for example, an unused_times of 3 shows "当前作品还可修改3次".
                        if(updateTimes.unused_times > 0){
                            updateDialog.confirmView.setText("进入修改");
                            updateDialog.tipView.setText("每个月已过审作品有5次修改机会");
                            updateDialog.tipView.setPadding(0,0,0,
                                    DensityUtils.dipToPx(getActivity(),22f));
                            updateDialog.cancelView.setText("取消修改");
                            updateDialog.messageView.setText(String.valueOf("当前作品还可修改" + updateTimes.unused_times
                            + "次"));
                            updateDialog.messageView.setPadding(0,0,0,DensityUtils.dipToPx(getActivity(),51f));
                            updateDialog.cancelView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateDialog.dismissDialog();
                                }
                            });
                            updateDialog.confirmView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle args = new Bundle();
                                    args.putInt(BookWokerEditFragment.novelIdKey,novelId);
                                    args.putInt(BookWokerEditFragment.chapterIdKey,
                                            detailEntity.chapter_list.get(position).chapter_id);
                                    BookCommonActivity.startWithTarget(getActivity(),
                                            7,args);
                                    updateDialog.dismissDialog();

                                }
                            });
                        }else{
                            // With no quota left, confirm and cancel are hidden and only the close
                            // view dismisses the dialog.
                            updateDialog.confirmView.setVisibility(View.GONE);
                            updateDialog.tipView.setText("本月修改次数已用完，下个月再来改吧");
                            updateDialog.tipView.setPadding(0,0,0,DensityUtils.dipToPx(getActivity(),22f));
                            updateDialog.cancelView.setVisibility(View.GONE);
                            updateDialog.closeView.setVisibility(View.VISIBLE);
                            updateDialog.messageView.setText("修改次数已用完");
                            updateDialog.messageView.setPadding(0,0,0,DensityUtils.dipToPx(getActivity(),51f));
                            updateDialog.closeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateDialog.dismissDialog();
                                }
                            });
                        }
                    }else{
                        // Reused like the update dialog. Its listener is replaced on each opening,
                        // so it deletes the row that was just tapped.
                        if(deleteDialog == null){
                            deleteDialog = new FavouriteDeleteDialog(getActivity());
                        }
                        deleteDialog.show();
                        deleteDialog.titleView.setText("是否删除该章节，不能后悔哟～");
                        deleteDialog.cancelButton.setText("取消");
                        deleteDialog.confirmButton.setText("删除");
                        deleteDialog.setListener(new FavouriteDeleteDialog.DeleteCallback() {
                            @Override
                            public void onButtonClick(View view) {
                                switch (view.getId()){
                                    case R.id.tv_cancel_btn:
                                        deleteDialog.dismissDialog();
                                        break;
                                    case R.id.tv_positive_btn:
                                        deleteChapter(position);
                                        deleteDialog.dismissDialog();
                                        break;
                                }
                            }
                        });
                    }
                }else{
                    // Status 0, and any status other than 1, 2 and 4, gets the audit badge
                    // locally. detailEntity.status itself is left unchanged, so the next load
                    // decides the real state.
                    if (detailEntity.status == 0){
                        applyStatus(1);
                    }else if(detailEntity.status != 1
                            && detailEntity.status != 2
                            && detailEntity.status != 4){
                        applyStatus(1);
                    }
                }
            }
        });
        bookListView.setAdapter(chapterAdapter);
    }

    /**
     * Deletes one chapter on the server by its id. On success it removes the row from the adapter
     * without a full reload.
     */
    private void deleteChapter(final int position){
        ChapterListItemEntity item = chapterAdapter.getItem(position);
        // A position with no item skips the request.
        if(item == null){
            return;
        }
        String deleteUrl = ApiUrls.chapterRemoveUrl(hostActivity, novelId, item.chapter_id);
        ResponseLoaderFactory.createLoader(hostActivity,deleteUrl,Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                showToast2("删除成功");
                chapterAdapter.removeItemAt(position);
                // Rows after the removed one shift up and are rebound. With 5 rows, deleting
                // position 1 leaves 4 and rebinds 3 rows starting at position 1.
                chapterAdapter.onItemRangeChanged(position,chapterAdapter.getItems().size() - position);
                // The header's chapter count and word total keep their old values until the next
                // detail load, which this flag triggers on resume.
                AppConfig.editPending = true;
            }

            @Override
            public void onError(int errorCode, String msg) {
                showToast2("删除失败");
            }
        },"novelChapterAudit",false);
    }

    /**
     * Sharing needs a loaded detail that carries share data; without that data a toast is shown
     * instead.
     */
    private void share(){
        if(detailEntity == null){
            return;
        }
        if(detailEntity.share == null){
            showToast2("发布后才可以分享~");
            return;
        }
        if (shareDialog == null){
            // Built once and reused, and share data is set before every show so it reflects the
            // latest load. The callback's three methods each show a toast: success, failure or
            // cancel.
            shareDialog = new ShareDialog(getActivity(), R.style.read_share_bg, new com.u17.commonui.ShareDialog.ShareCallback() {
                @Override
                public void onShareSuccess(String platform) {
                    showToast2("分享成功");
                }

                @Override
                public void parseJsonMap(String json) {
                    showToast2("分享失败");
                }

                @Override
                public void collectComic(String comicId) {
                    showToast2("取消分享");
                }
            },null);
        }
        shareDialog.hideBottomParent(true);
        if (detailEntity.share != null) {
            String title = detailEntity.share.getTitle();
            String imageUrl = detailEntity.share.getCover();
            String content = detailEntity.share.getContent();
            String dir = detailEntity.share.getUrl();
            // The novel id is passed to the dialog as the share's book id string.
            String bookId = String.valueOf(novelId);
            shareDialog.setShareData(title, imageUrl, content, dir, bookId);
        }
        shareDialog.show();
    }
}
