/*
 * Shows the chapter catalogue of the book held by BookLoadDataManager and sends the user to a
 * chosen chapter. onCreate takes the book, the current chapter, the entry point and a page index;
 * initViews then sizes the panel, fills the adapter and scrolls to the current chapter. A row
 * click turns the shown position into a catalogue index according to the sort mode. It then either
 * asks a host BookReaderActivity to jump there or starts a new reader at that index. The sort
 * buttons change sortMode, which both the adapter and the click handler read, so the two stay in
 * step.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.utils.DensityUtils;

import reader.list.CatalogAdapter;

/**
 * 目录的fragment
 */

public class BookCatalogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * {@link #ARG_COME_FROM}的值
     * 表示从非阅读界面进入
     */
    public final static int FROM_OTHER = 0;
    /**
     * {@link #ARG_COME_FROM}的值
     * 表示从阅读界面进入
     */
    public final static int FROM_READER = 1;
    /**
     * Sort modes passed to the adapter's setOrder; in SORT_INVERTED a row position p maps back to
     * catalogue index size - p - 1.
     */
    public static final int SORT_POSITIVE = 0;
    public static final int SORT_INVERTED = 1;
    /**
     * 从arguments获取当前话索引
     */
    public final static String ARG_CURR_CHAPTER_POSITION = "curr_chapter_position";
    /**
     * 从arguments获取进入目录的界面
     */
    public final static String ARG_COME_FROM = "come_from";
    /**
     * 从arguments获取当前页面的索引
     */
    public final static String ARG_PAGE_POSITION = "page_position";

    private View parentView;
    private View rootView;
    private ImageView backView;
    private TextView chapterCountView;
    private TextView positiveSortView;
    private TextView invertedSortView;
    private RecyclerView recyclerView;
    private CatalogAdapter catalogAdapter;
    /**
     * Taken from the shared manager once in onCreate and not refreshed if the manager later holds
     * another book.
     */
    private BookInfoData bookInfo;
    private int sortMode = SORT_POSITIVE;
    /**
     * Chapter to highlight and scroll to; stays 0 when no arguments are given.
     */
    private int currChapterPosition;
    private int comeFrom;
    /**
     * Only forwarded as page_id when a new reader is started from outside the reader.
     */
    private int pagePosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views exist so that initViews can fill the count label and the list from
        // it.
        bookInfo = BookLoadDataManager.getInstance().getBookInfo();
        if (getArguments() != null) {
            currChapterPosition = getArguments().getInt(ARG_CURR_CHAPTER_POSITION);
            comeFrom = getArguments().getInt(ARG_COME_FROM);
            pagePosition = getArguments().getInt(ARG_PAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_catalog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews(view);
        bindClickListeners();
    }

    private void bindClickListeners() {
        positiveSortView.setOnClickListener(this);
        invertedSortView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parent_view);
        backView = (ImageView) view.findViewById(R.id.iv_back);
        if (comeFrom == FROM_READER) {
            // Inside the reader the panel takes 29/36 of the screen width, e.g. 870 px on a 1080
            // px screen, and the back button is hidden. Elsewhere it is pushed below the status
            // bar, and the cast there requires FrameLayout.LayoutParams.
            parentView.getLayoutParams().width = (int) (DensityUtils.getScreenWidth(getContext()) * 29 / 36f);
            backView.setVisibility(View.GONE);
        } else {
            ((FrameLayout.LayoutParams) parentView.getLayoutParams()).topMargin = DensityUtils.getStatusBarHeight(getContext());
        }
        chapterCountView = (TextView) view.findViewById(R.id.tv_chapter_count);
        // Without book info the label keeps the text from the layout.
        if (hasCatalogues()) {
            String catalogCount = "全部章节 (" + bookInfo.catalogues.size() + ")";
            chapterCountView.setText(catalogCount);
        }
        positiveSortView = (TextView) view.findViewById(R.id.tv_positive_sort);
        invertedSortView = ((TextView) view.findViewById(R.id.tv_inverted_sort));
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_book_catalog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        catalogAdapter = new CatalogAdapter(getContext());
        catalogAdapter.setCurrentChapter(currChapterPosition);
        recyclerView.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FragmentActivity fragmentActivity = getActivity();
                // Within the reader the host activity jumps to the chapter itself. With 10
                // chapters in inverted order, tapping row 0 goes to index 10 - 0 - 1 = 9.
                if (fragmentActivity instanceof BookReaderActivity && comeFrom == FROM_READER) {
                    BookReaderActivity bookReaderActivity = (BookReaderActivity) fragmentActivity;
                    if (sortMode == SORT_POSITIVE) {
                        bookReaderActivity.gotoPage(position);
                    } else if (sortMode == SORT_INVERTED) {
                        if (hasCatalogues()) {
                            bookReaderActivity.gotoPage(bookInfo.catalogues.size() - position - 1);
                        }
                    }

                } else if (comeFrom == FROM_OTHER) {
                    // With no book info there is nothing to open, and this return also skips
                    // closeFragment, so the catalogue stays shown.
                    if (bookInfo == null) {
                        return;
                    }
                    int realPosition;
                    if (sortMode == SORT_INVERTED && hasCatalogues()) {
                        realPosition = bookInfo.catalogues.size() - position - 1;
                    } else {
                        realPosition = position;
                    }
                    Bundle bundle = new Bundle();
                    // The new reader gets the novel, the catalogue index with any inverted order
                    // undone, and the page index received in the arguments.
                    bundle.putInt("novel_id", bookInfo.novelId);
                    bundle.putInt("chapter_position", realPosition);
                    bundle.putInt("page_id", pagePosition);
                    BookReaderActivity.launch(getActivity(), bundle);
                }
                // Reached after either branch. It is also reached when the entry point is the
                // reader but the host is not a BookReaderActivity, in which case nothing
                // navigates.
                closeFragment();
            }
        });

        if (bookInfo != null) {
            catalogAdapter.setItems(bookInfo.catalogues);
            // Scrolls only to a position inside the list, so an index past the end is ignored.
            if (currChapterPosition < bookInfo.catalogues.size()) {
                recyclerView.scrollToPosition(currChapterPosition);
            }
        }
    }

    private boolean hasCatalogues() {
        return bookInfo != null && bookInfo.catalogues != null;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tv_positive_sort) {
            // Each sort button acts only when it changes the mode and book info exists; the chosen
            // button gets the title color and the other the grey one.
            if (bookInfo != null && sortMode == SORT_INVERTED) {
                sortMode = SORT_POSITIVE;
                catalogAdapter.setOrder(sortMode);
                positiveSortView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
                invertedSortView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BBBBBB));
            }
        } else if (id == R.id.tv_inverted_sort) {
            if (bookInfo != null && sortMode == SORT_POSITIVE) {
                sortMode = SORT_INVERTED;
                catalogAdapter.setOrder(sortMode);
                positiveSortView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BBBBBB));
                invertedSortView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTitle));
            }
        } else if (id == R.id.root_view) {
            // A tap on the root outside the panel closes it only inside the reader, where the
            // panel does not span the full width.
            if (comeFrom == FROM_READER) {
                closeFragment();
            }
        } else if (id == R.id.iv_back) {
            closeFragment();
        }
    }
}
