/*
 * Shows one chapter as a scrollable preview inside ComicReadActivity, with a button whose label
 * depends on the chapter's purchase state. The comic and chapter ids travel in the fragment
 * arguments and are read in onAttach. onCreate takes the preload manager and image fetcher
 * singletons, and onViewCreated wires the sliding list view to a ListModeAdapter.
 * onActivityCreated then checks the preloaded read model and chapter and binds that single chapter
 * to the adapter. The purchase state is re-read from the preload manager's chapter entry whenever
 * the button label is set or a purchase is started. Reaching the chapter's end or tapping the buy
 * button hands that state to the activity.
 */
package com.u17.phone.read.core.pannel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ListModeAdapter;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.phone.read.core.render.AbsPageHelper;
import com.u17.phone.read.core.render.ImageTile;
import com.u17.phone.read.core.render.ListImageView;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.phone.read.core.render.SlidingImageView;
import com.u17.phone.read.core.ui.ComicReadPageView;
import com.u17.phone.read.core.ui.ReadTouchZones;
import com.u17.read.core.R;

import java.util.ArrayList;

import app.layout.ReadPosition;

/**
 * 预览
 */
public class ReadPreviewFragment extends BaseFragment {


    private static String logTag = ReadPreviewFragment.class.getSimpleName();

    /**
     * Only read, never assigned in this class, so it stays false. While false, bad ids or a
     * missing model or chapter hide the buy layout instead of throwing.
     */
    private static boolean debugEnabled;

    private Button buyWholeButton;
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout buyLayout;

    private SlidingImageView slidingView;
    private ListImageView listImageView;
    private ListModeAdapter adapter;

    private ReadTouchZones touchZones;
    private ImageFetcher imageFetcher;
    private ComicPreLoadManager preLoadManager;


    /**
     * -1 marks an id that was missing from the arguments.
     */
    private int comicId = -1;
    private int chapterId = -1;
    /**
     * Stays 0 here and is passed to bindChapters as the start position.
     */
    private int initialPosition = 0;

    /**
     * Last read-load code read from the preload manager. It is 0 until loadPurchaseState finds an
     * entry, and 0 falls into updateBuyButton's default branch.
     */
    private int purchaseState;
    private int spareInt;
    private ComicReadActivity readActivity;

    /**
     * Both callbacks do nothing; the listener exists only because the ListModeAdapter constructor
     * takes one.
     */
    private ComicReadPageView.ReadStateListener pageListener = new ComicReadPageView.ReadStateListener() {
        @Override
        public void onResume() {

        }

        @Override
        public void onPause(boolean showImmediately) {

        }
    };

    /**
     * Uses Fragment.instantiate with an argument bundle, so the ids are restored when the system
     * recreates the fragment.
     */
    public static ReadPreviewFragment newInstance(Context context, int comicId, int chapterId) {
        Bundle args = new Bundle();
        args.putInt(PARAM_COMICID, comicId);
        args.putInt(PARAM_CHAPTERID, chapterId);
        return (ReadPreviewFragment) instantiate(context, ReadPreviewFragment.class.getName(), args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a ComicReadActivity; any other activity throws
        // ClassCastException here.
        readActivity = (ComicReadActivity) getActivity();
        touchZones = new ReadTouchZones(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            comicId = bundle.getInt(PARAM_COMICID, -1);
            chapterId = bundle.getInt(PARAM_CHAPTERID, -1);
        }

        // Outside debug, missing ids are left at -1 and pass on to the model and chapter checks in
        // onActivityCreated.
        if ((chapterId == -1 || comicId == -1) && debugEnabled) {
            throw new IllegalArgumentException("illegal params, mChpaterId:" + chapterId + ",mComicId:" + comicId);
        }
    }

    private static final String PARAM_COMICID = "comic_id";
    private static final String PARAM_CHAPTERID = "chapter_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These must be set before onActivityCreated, which reads preLoadManager.
        preLoadManager = ComicPreLoadManager.getInstance();
        imageFetcher = ImagePipelineFactory.getInstance().getImageFetcher();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(R.id.id_iv_back);
        titleView = (TextView) view.findViewById(R.id.id_tv_title);
        slidingView = (SlidingImageView) view.findViewById(R.id.id_preview_slidingview);
        // The list view belongs to the sliding view; the adapter is built on it with the no-op
        // page listener.
        listImageView = slidingView.getListImageView();
        buyWholeButton = (Button) view.findViewById(R.id.id_bt_buywhole);
        buyLayout = (FrameLayout) view.findViewById(R.id.id_bt_buy_layout);
        adapter = new ListModeAdapter(getContext(), listImageView, imageFetcher, pageListener);
        listImageView.setComicReadContainerView(null);
        bindListeners();
    }

    private void bindListeners() {
        // Reaching the end of the chapter starts the purchase flow and reports true. The other
        // load requests return false, so no neighbouring chapter is loaded into the preview.
        listImageView.setChapterLoaderListener(new ListImageView.ChapterLoaderListener() {
            @Override
            public boolean onChapterEndReached(int position) {
                purchaseChapter();
                return true;
            }

            @Override
            public boolean onChapterNextLoad(int page, int position) {
                return false;
            }

            @Override
            public boolean onChapterPrevLoad(int page) {
                return false;
            }

            @Override
            public boolean onChapterPrevLoadAt(int page, int position) {
                return false;
            }
        });

        listImageView.setOnClickListener(new ListImageView.OnItemClickListener() {
            @Override
            public void onPageClick(int page, int position) {

            }

            @Override
            public void onChildItemClick(int position, ImageTile tile) {
                // Only touch position 4 on a tile in status 800025 starts a reload. The status
                // moves to 800026 before loadChildImage, so a repeat click no longer matches.
                if (position == 4) {
                    if (tile.getStatus() == 800025) {
                        tile.setStatus(800026);
                        adapter.loadChildImage(tile);
                    }
                }
            }

            @Override
            public void onPageClickDetail(int page, int positon, AbsPageHelper currentPage, SingleImageHelper singleImageHelper) {
                // Reloads the page image only for touch position 3 while the helper's state code
                // is 800020.
                if (positon == 3 && singleImageHelper.getStateCode() == 800020) {
                    adapter.loadImage(currentPage, singleImageHelper);
                }
            }

            @Override
            public boolean onEdgeClick(int position) {
                return false;
            }

            @Override
            public boolean onCenterClick() {
                return false;
            }

            @Override
            public void onPageLongClick(int page, int position) {

            }

            @Override
            public boolean onPrevPageRequest() {
                return false;
            }

            @Override
            public boolean onNextPageRequest() {
                return false;
            }

            @Override
            public void onShowMenu() {
            }

            @Override
            public void onHideMenu() {
            }
        });
        // The back arrow and the system back key (onBackPressed) both just ask the activity to
        // hide this preview.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != readActivity) {
                    readActivity.hidePreviewFragment();
                }
            }
        });
        buyWholeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                purchaseChapter();
            }
        });
    }


    /**
     * Always returns true, so the back press is consumed even when readActivity is null.
     */
    @Override
    public boolean onBackPressed() {
        if (null != readActivity) {
            readActivity.hidePreviewFragment();
        }
        return true;
    }

    /**
     * Binding happens here and not in onViewCreated because it needs the preload manager from
     * onCreate and the activity's landscape flag.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes a copy of the chapter entry for the adapter, while loadPurchaseState reads the
        // live entry through getPreloadItem.
        WrappedChapterDetail detail = preLoadManager.getPreloadItemCopy(chapterId);
        // 防止reader为null
        ComicReadModel model = preLoadManager.getReadEntity();
        // The model must exist and belong to this comic. Otherwise the buy layout is hidden and
        // nothing is bound, leaving the list empty.
        if (null == model || model.getComicId() != comicId) {
            if (debugEnabled) {
                throw new IllegalArgumentException("Illegal argument，comicid:" + comicId);
            }
            buyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyLayout, View.GONE);
            return;
        }
        if (null == detail) {
            if (debugEnabled) {
                throw new IllegalArgumentException("can not find specific chapterdetail:" + chapterId);
            }
            buyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyLayout, View.GONE);
            return;
        } else {
            // updateBuyButton calls loadPurchaseState again. If no label applies it hides the
            // preview, but binding below still continues.
            loadPurchaseState();
            updateBuyButton();
        }

        boolean isLandScapeMode = readActivity.isLandscapeMode();

        ComicStaticReturnData data = model.getStaticData();
        ComicStatic staticData = data == null ? null : data.getComicStatic();

        titleView.setText(staticData == null ? "" : staticData.getName());

        // Clears the previous list before switching view mode. Landscape gives mode 1, otherwise
        // 0.
        slidingView.recycleList();
        slidingView.getListImageView().setViewMode(
                isLandScapeMode ? 1 : 0,
                touchZones,
                true
        );
        // The chapter index comes from the model's lookup of chapterId. A single-element list
        // limits the adapter to this one chapter.
        ReadPosition readPosition = new ReadPosition(0, model.getChapterIndexById(chapterId), comicId, chapterId, 0);
        ArrayList<WrappedChapterDetail> wrappedChapterDetails = new ArrayList<>();
        wrappedChapterDetails.add(detail);
        adapter.bindChapters(wrappedChapterDetails, model, readPosition, initialPosition);

        // The adapter's current position after binding is passed to setAdapter as its mode
        // argument.
        int mode = adapter.getCurrentPosition();
        listImageView.setAdapter(adapter, mode);
    }

    /**
     * Returns early when the fragment is not added, so a caller outside the lifecycle touches no
     * views. Example: state 800012 shows the open-VIP text. Any code not listed, including the
     * initial 0, leaves the text empty, and the preview is then hidden.
     */
    public void updateBuyButton() {
        if (!isAdded()) {
            return;
        }
        loadPurchaseState();
        String buttonText = "";
        switch (purchaseState) {
            case 800010:
            case 800013:
                buttonText = AppConfig.getContext().getString(R.string.text_btn_login);
                break;
            case 800012:
                buttonText = AppConfig.getContext().getString(R.string.text_btn_open_vip);
                break;
            case 800014:
                buttonText = AppConfig.getContext().getString(R.string.text_btn_buy_whole);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(buttonText)) {
            buyWholeButton.setText(buttonText);
        } else {
            readActivity.hidePreviewFragment();
        }

    }

    /**
     * 读取章节状态
     */
    private void loadPurchaseState() {
        // If no entry is preloaded, purchaseState keeps its previous value.
        WrappedChapterDetail readerChapterInfo = preLoadManager.getPreloadItem(chapterId);
        if (readerChapterInfo != null) {
            purchaseState = readerChapterInfo.getReadLoadCode();
        }
    }

    /**
     * Does nothing while the activity is missing or finishing. Otherwise it refreshes the state
     * first, so the activity gets the entry's current code and not one cached at bind time.
     */
    private void purchaseChapter() {
        if (null != readActivity && !readActivity.isFinishing()) {
            loadPurchaseState();
            readActivity.turnToPageState(purchaseState);
        }
    }


}
