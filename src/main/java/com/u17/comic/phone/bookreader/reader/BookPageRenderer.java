/*
 * Lays out a novel chapter's paragraphs into pages of measured text lines and paints a chosen page
 * into a bitmap that BookReaderView shows. Chapter data comes from BookLoadDataManager. When a
 * chapter finishes loading, onChapterLoaded stores it in bookInfo, computes the first-page line
 * capacity and runs getPages, which breaks paragraphs with contentPaint.breakText and caches the
 * pages under the chapter index in the manager's page cache. The draw methods take the page list
 * from that cache, laying it out on a miss, and call onDrawPage, which paints the title, chapter
 * name, lines, comment icons and, for chapters not open to view, a pay bar. setPageNavigator must
 * run before attach, layout or drawing, since pageNavigator supplies the current chapter and page
 * index; the icon rectangles of the last drawn page and the chapterVisible flag are shared with
 * onTouchPoint for hit testing.
 */
package com.u17.comic.phone.bookreader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.bookreader.reader.ui.BookReaderView;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookCachePageData;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookCommentInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookLineInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookPageInfoData;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphInfoData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;
import app.reader.ReaderSettings;
import reader.paging.PageNavigator;
import text.TextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives chapter load events from BookLoadDataManager and uses the activity for resources and
 * for pay and comment actions.
 */
public class BookPageRenderer implements BookLoadDataManager.ChapterLoadListener
{

    public static final String LOG_TAG = "testpage";

    /**
     * Gates every Log call in this class.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    private BookReaderView readerView;
    private BookLoadDataManager loadDataManager;
    private BookReaderActivity activity;
    private PageNavigator pageNavigator;
    private BookInfoData bookInfo;

    /**
     * Pages of the chapter last laid out or read from the cache; it is the same list object stored
     * in that chapter's cache entry, so clearing it also empties the entry's list.
     */
    private List<BookPageInfoData> pageList;//当前章节data 缓存中拿

    //画笔
    private Paint messagePaint;
    private Paint chapterNamePaint;
    private Paint contentPaint;
    private Paint titlePaint;

    /**
     * Hit rectangles of the comment icons on the page drawn last; onDrawPage clears and refills it
     * and onTouchPoint reads it.
     */
    private List<BookCommentInfoData> commentInfoList = new ArrayList<>();
    /**
     * Chapter name split into at most two lines by splitChapterName or
     * calculateFirstPageLineCount; onDrawPage draws page 0's chapter name from it.
     */
    private List<String> chapterNameLines = new ArrayList<>();

    /**
     * Screen width minus horizontalPadding on both sides; every text line is broken to this width.
     */
    private int contentWidth;//内容宽
    /**
     * Screen height minus 40dp and topOffset; linesPerPage and firstPageLineCount are derived from
     * it.
     */
    private int contentHeight;//竖直高
    private int titleBaseline;
    private int contentTopOffset;
    private float titleTextSize;//标题字号
    private float chapterNameTextSize;//章节名字号
    private int chapterNameTopOffset;
    private int chapterNameBottomOffset;
    private float commentIconMargin;
    /**
     * Baseline of the first text line, the sum titleBaseline + contentTopOffset + titleTextSize.
     */
    private float contentStartY;//正文起始y

    private int lineSpacing;//行间距
    private int chapterNumber; //第几章
    private int pageNumber; //第几页
    /**
     * Line capacity of an ordinary page, set by calculateLineCount.
     */
    private int linesPerPage; //每页的行数
    /**
     * Line capacity of a page that starts in paragraph 0, set by calculateFirstPageLineCount; it
     * is smaller because the chapter name is drawn there.
     */
    private int firstPageLineCount; //首页的行数

    private int backgroundColor;//背景色
    private int textColor;//字体色
    private int titleColor;//标题颜色 主题为0时和textColor不一样
    private int chapterNameColor;//章节名字体色
    private float contentTextSize;//主字体的size

    private int topOffset;//顶部偏移

    private int horizontalPadding;//内容左边距

    private boolean attached;//是否已注册
    private boolean showComment = true;//是否显示评论
    private int themeMode;//主题
    private int fontSizeLevel;//字号

    /**
     * When true, onChapterLoaded moves to the last page of the current chapter instead of the
     * saved page, then clears the flag.
     */
    private boolean toLastPage;
    /**
     * Distance from a line's baseline up to the top of its comment icon; getCommentBitmap also
     * places the count text at this value minus 10.
     */
    private int commentIconOffset;//评论按钮离文字底部距离
    private View payBottomView;
    private TextView buyButton;
    private int payViewWidth;//底部付费view宽
    private int payViewHeight;//付费view高
    private int payViewTop;//付费view起始y
    /**
     * Screen-coordinate area of the pay bar along the bottom edge, used only by onTouchPoint.
     */
    private Rect payViewRect;

    /**
     * Whether the current chapter is open to view; getPages, onDrawPage and onChapterLoaded
     * overwrite it. When false, layout stops after one page, page 0 gets the pay bar, and touches
     * inside payViewRect go to the pay action.
     */
    private boolean chapterVisible = false;//是否可见
    private Paint commentCountPaint;


    /**
     * Registers this renderer as the manager's chapter listener before init runs, so load
     * callbacks arrive here; pageNavigator and readerView must still be set before any callback
     * that draws.
     */
    public BookPageRenderer(BookReaderActivity activity)
    {
        this.activity = activity;
        loadDataManager = BookLoadDataManager.getInstance();
        loadDataManager.setChapterListener(this);//注册加载完成监听
        init();
    }

    /**
     * 初始化文字相关颜色尺寸大小高度
     */
    private void init()
    {
        // Runs first because it needs only the activity and the screen size, not the theme or font
        // fields set below.
        initPayView();//初始化付费组件
        // Theme and font size level start from the saved settings; setThemeMode and setTextSize
        // change them later.
        themeMode = ReaderSettings.getBgColorIndex();//读取出之前存的主题
        fontSizeLevel = ReaderSettings.getTextFontSize();//字号

        backgroundColor = ReaderSettings.getBackgroundColor(activity, themeMode);
        textColor = ReaderSettings.getFontColor(activity, themeMode);
        // Theme 0 uses a dedicated title color resource; every other theme draws the title in the
        // text color.
        if (themeMode == 0)
        {
            titleColor = ContextCompat.getColor(activity, R.color.read_title_color);
        } else
        {
            titleColor = textColor;
        }
        chapterNameColor = ReaderSettings.getTitleColor(activity, themeMode);

        // With density 3 and a 72px status bar, topOffset is 75 + 72 = 147px.
        topOffset = DensityUtils.dip2px(activity, 25) + DensityUtils.getStatusBarHeight(activity);
        horizontalPadding = DensityUtils.dip2px(activity, 26);
        // Continuing the example on a 2340x1080 screen: contentHeight = 2340 - 120 - 147 = 2073
        // and contentWidth = 1080 - 2*78 = 924.
        contentHeight = DensityUtils.getScreenHeight(activity) - DensityUtils.dip2px(activity, 40) - topOffset;
        contentWidth = DensityUtils.getScreenWidth(activity) - horizontalPadding * 2;
        lineSpacing = DensityUtils.dip2px(activity, 20);

        contentTextSize = ReaderSettings.getFontSizePx(activity, fontSizeLevel);//主字体size

        titleTextSize = DensityUtils.sp2px(activity, 14);
        contentTopOffset = DensityUtils.dip2px(activity, 27);//起始位移

        titleBaseline = DensityUtils.dip2px(activity, 25);

        commentIconMargin = DensityUtils.dip2px(activity, 5);

        //章节名字号
        chapterNameTextSize = ReaderSettings.getChapterNameFontSizePx(activity, fontSizeLevel);
        chapterNameTopOffset = DensityUtils.dip2px(activity, 15);

        chapterNameBottomOffset = DensityUtils.dip2px(activity, 23);

        // Assuming a scale of 3, this is 75 + 81 + 42 = 198px: the title baseline, the gap below
        // it and one title height.
        contentStartY = titleBaseline + contentTopOffset + titleTextSize;//正文起始坐标

        commentIconOffset = DensityUtils.dip2px(activity, 13);

        messagePaint = new Paint();
        messagePaint.setAntiAlias(true);
        messagePaint.setTextSize(contentTextSize);
        messagePaint.setColor(textColor);
        // Centered alignment makes the x passed by drawMessage the middle of the message.
        messagePaint.setTextAlign(Paint.Align.CENTER);

        chapterNamePaint = new Paint();
        chapterNamePaint.setAntiAlias(true);
        chapterNamePaint.setTextSize(chapterNameTextSize);
        chapterNamePaint.setColor(chapterNameColor);
        chapterNamePaint.setTypeface(Typeface.DEFAULT_BOLD);

        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setTextSize(contentTextSize);
        contentPaint.setColor(textColor);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);

        commentCountPaint = new Paint();
        commentCountPaint.setAntiAlias(true);
        // Comment counts are drawn in white on top of the icon.
        commentCountPaint.setTextSize(DensityUtils.sp2px(activity,10));
        commentCountPaint.setColor(Color.WHITE);

    }

    /**
     * 初始化付费控件view
     */
    private void initPayView()
    {
        // Inflated without a parent and never added to a window; it is only measured, laid out and
        // drawn into bitmaps by createViewBitmap.
        payBottomView = LayoutInflater.from(activity).inflate(R.layout.layout_bookreader_pay_bottom,null);
        buyButton = (TextView) payBottomView.findViewById(R.id.btn_buy_yaoqi);
        payViewWidth = DensityUtils.getScreenWidth(activity);//宽
        payViewHeight = DensityUtils.dip2px(activity,121);
        // The pay bar sits on the bottom screen edge: with a 2340px screen and 121dp = 363px at
        // density 3, it spans y 1977 to 2340.
        payViewTop = DensityUtils.getScreenHeight(activity) - payViewHeight;//付费view显示在最下面
        payViewRect = new Rect();
        payViewRect.left = 0;
        payViewRect.right = payViewWidth;
        payViewRect.bottom = payViewTop + payViewHeight;
        payViewRect.top = payViewTop;

        // Exact screen width and at most 121dp of height, followed by a layout at the origin, give
        // the parentless view sizes so that draw() can render it.
        int widthmeasurespec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(activity), View.MeasureSpec.EXACTLY);
        int heightmeasurespec = View.MeasureSpec.makeMeasureSpec(payViewHeight, View.MeasureSpec.AT_MOST);
        payBottomView.measure(widthmeasurespec, heightmeasurespec);
        payBottomView.layout(0, 0, payViewWidth, payViewHeight);

    }

    /**
     * Stores the book and computes linesPerPage from the sizes set in init; the first-page
     * capacity is computed separately, when a chapter loads or the text size changes.
     */
    public void setBookInfo(BookInfoData bookInfoData)
    {
        this.bookInfo = bookInfoData;
        calculateLineCount();
    }

    /**
     * setPageNavigator must have been called first; the navigator receives this renderer here.
     */
    public void attach()
    {
        pageNavigator.setReader(this);//外面使用之前注册
        attached = true;
    }

    public void setReaderView(BookReaderView readerView)
    {
        this.readerView = readerView;
    }

    /**
     * 页位置传参-》页信息值
     * @param position
     * @return
     */
    public BookPageInfoData getPageInfo(int position)
    {

        // Reads the page from the cache entry of pageNavigator's current chapter, not from
        // pageList. A negative position, a missing cache or entry, or an empty entry gives null.
        // The position must stay below the entry's page count, because List.get throws
        // IndexOutOfBoundsException past it.
        if (position < 0)
        {
            return null;
        }

        SparseArray<BookCachePageData> bookPageDataArray = loadDataManager.getPageCache();//从缓存中拿
        if (bookPageDataArray != null)
        {
            //章节位置章节缓存  中拿页数据
            BookCachePageData currCacheData = bookPageDataArray.get(pageNavigator.getChapterIndex());
            if (currCacheData != null)
            {
                if (!CommonUtil.isEmptyList(currCacheData.bookPageInfoDataList))
                {
                    //按照页位置取到页信息
                    BookPageInfoData bookPageInfoData = currCacheData.bookPageInfoDataList.get(position);
                    return bookPageInfoData;
                }
            }

        }
        return null;
    }

    public BookChapterInfoData getCurrChapterInfo()
    {
        // Chapter info for pageNavigator's current chapter index.
        return getChapterInfo(pageNavigator.getChapterIndex());
    }

    /**
     * 通过章节的位置 取出BookChapterInfoData（先从bookChapterInfoArray取 取不到再从catalogues取）
     * @param position
     * @return
     */
    public BookChapterInfoData getChapterInfo(int position)
    {
        // Tries bookChapterInfoArray first, which holds chapters with loaded content. Only when
        // that array is non-empty but has no entry for the position does it fall back to
        // catalogues, bounded by its size. A null bookInfo or an empty array gives null, even if
        // catalogues has the position.
        if (bookInfo != null)
        {
            SparseArray<BookChapterInfoData> bookChapterInfoArray = bookInfo.bookChapterInfoArray;
            if (!CommonUtil.isEmptySparseArray(bookChapterInfoArray))
            {
                BookChapterInfoData bookChapterInfoData = bookChapterInfoArray.get(position);
                if (bookChapterInfoData != null)
                {
                    return bookChapterInfoData;
                } else
                {
                    List<BookChapterInfoData> catalogues = bookInfo.catalogues;
                    if (!CommonUtil.isEmptyList(catalogues) && (catalogues.size() > position))
                    {
                        return catalogues.get(position);
                    }
                } 
            }
        }
        return null;
    }

    /**
     * 绘制当前页
     * @param bitmap
     * @param currPage
     */
    public void onDrawPage(Bitmap bitmap, int currPage)
    {

        // Locks on this, as getPages and preLoadChapterData do, so layout and drawing don't
        // interleave. Paints the background, the title and then the page's lines into the given
        // bitmap; when the page is missing it draws an error message instead. A null bitmap or a
        // negative page returns at once without drawing or invalidating.
        synchronized (this)//锁定当前对象
        {

            if (DEBUG)
            {
                Log.i(LOG_TAG, "onDrawPage: bitmap" + bitmap);
                Log.i(LOG_TAG, "onDrawPage: currPage" + currPage);
            }

            if (bitmap == null || currPage < 0)
            {
                return;
            }

            if (DEBUG)
            {
                Log.i(LOG_TAG, "onDrawPage: currPage:" + currPage);
            }

            Canvas canvas = new Canvas(bitmap);//构建Canvas 用传入的bitmap

            // Comes from the current chapter's cache entry, so a prior getPages must have filled
            // that entry for the page to draw.
            BookPageInfoData currPageData =  getPageInfo(currPage);
            canvas.drawColor(backgroundColor);//背景色

            //当前章节信息
            BookChapterInfoData bookChapterInfoData = getCurrChapterInfo();
            if (bookInfo != null)
            {
                String bookChapName = "";
                // Page 0 is titled with the book name because the chapter name is drawn large
                // below it; later pages use the chapter name, or the book name when chapter info
                // is missing.
                if(currPage == 0){
                    bookChapName = bookInfo.name;
                } else {
                    if (bookChapterInfoData != null)
                    {
                        bookChapName = bookChapterInfoData.name;
                    } else
                    {
                        bookChapName = bookInfo.name;
                    }
                }
                titlePaint.setColor(titleColor);

                //标题
                canvas.drawText(bookChapName, horizontalPadding, titleBaseline, titlePaint);

            }

            if (currPageData != null)
            {//检查是否有数据

                if (DEBUG)
                {
                    Log.i(LOG_TAG, "onDrawPage: currPage:" + currPage + "  pageSize:" + currPageData.lines.size());
                }

                // Cleared only when page data exists; on the missing-page branch the list keeps
                // the rectangles of the previous page.
                commentInfoList.clear();
                List<BookLineInfoData> bookLineInfoDataList = currPageData.lines;
                if (!CommonUtil.isEmptyList(bookLineInfoDataList))
                {
                    float baseLine = this.contentStartY;//正文起始y
                    if (currPage == 0)
                    {
                        // Page 0 starts lower by chapterNameTopOffset to leave room above the
                        // chapter name.
                        baseLine += chapterNameTopOffset;//第一页偏移量
                        String bookChapName = "";
                        if (bookChapterInfoData != null)
                        {
                            bookChapName = bookChapterInfoData.name;
                        } else
                        {
                            bookChapName = bookInfo.name;
                        }
                        //画章节名
                        chapterNamePaint.setColor(chapterNameColor);
                        // Refills chapterNameLines with one or two lines that fit contentWidth.
                        splitChapterName(bookChapName);
                        if (!CommonUtil.isEmptyList(chapterNameLines))
                        {
                            for (String title : chapterNameLines)
                            {
                                canvas.drawText(title, horizontalPadding, baseLine, chapterNamePaint);
                                // Each name line advances the baseline by one chapter-name height
                                // plus lineSpacing.
                                baseLine += lineSpacing + chapterNameTextSize;
                            }

                            // The spacing after the last name line is swapped for
                            // chapterNameBottomOffset: with two lines, size 60, spacing 60 and
                            // offset 69, baseLine moves 2*(60+60) + 69 - 60 = 249.
                            baseLine += chapterNameBottomOffset - lineSpacing;
                        } else
                        {
                            // Reached only when chapterNameLines is empty; the name is drawn once
                            // and the baseline moves by its height plus the bottom offset.
                            canvas.drawText(bookChapName, horizontalPadding, baseLine, chapterNamePaint);
                            baseLine += chapterNameBottomOffset + chapterNameTextSize;
                        }

                    }

                    //画正文
                    for (BookLineInfoData bookLineInfoData : bookLineInfoDataList)
                    {
                        if (bookLineInfoData == null)
                        {
                            continue;
                        }

                        // Size and color are set again for each line; this is how a new theme's
                        // textColor reaches contentPaint, since setThemeMode only updates the
                        // field.
                        contentPaint.setTextSize(contentTextSize);
                        contentPaint.setColor(textColor);
                        canvas.drawText(bookLineInfoData.text, horizontalPadding, baseLine, contentPaint);

                        //!TextUtils.isEmpty(bookLineInfoData.text) 段尾有数据
                        //bookLineInfoData.isEnd  段落结尾
                        //showComment 是否显示评论
                        //!TextFormatter.isLineBreak(bookLineInfoData.text) 不是换行符
                        //bookLineInfoData.isShowIcon  是否显示评论图标

                        if (!TextUtils.isEmpty(bookLineInfoData.text) && bookLineInfoData.isEnd && showComment)
                        {
                            if (!TextFormatter.isLineBreak(bookLineInfoData.text) && bookLineInfoData.isShowIcon)
                            {
                                // Returns the count-labelled icon for paragraphs with comments and
                                // the plain icon otherwise; a null result skips both drawing and
                                // the hit rectangle.
                                Bitmap icon = getCommentBitmap(bookLineInfoData.commentCount);
                                if(icon != null){

                                    //bookLineInfoData.endTextWidth 该行文字结尾宽
                                    //commentIconMargin  文字结尾 到 点的 距离
                                    Rect rect = new Rect((int) (bookLineInfoData.endTextWidth + commentIconMargin + horizontalPadding),
                                            (int) (baseLine - commentIconOffset),
                                            (int) (bookLineInfoData.endTextWidth + commentIconMargin + icon.getWidth() + horizontalPadding),
                                            (int) (baseLine - commentIconOffset + icon.getHeight()));
                                    // Each rectangle keeps the paragraph index, so onTouchPoint
                                    // can open that paragraph's comments.
                                    BookCommentInfoData bookCommentInfoData = new BookCommentInfoData();
                                    bookCommentInfoData.rect = rect;
                                    bookCommentInfoData.paragraphIndex = bookLineInfoData.currParagraphNumber;
                                    commentInfoList.add(bookCommentInfoData);

                                    if(DEBUG)
                                    {
                                        Log.i(LOG_TAG, "getCommentBitMap: rect.top:"+rect.top+"   rect.left:"+rect.left);
                                    }

                                    canvas.drawBitmap(icon,bookLineInfoData.endTextWidth + commentIconMargin + horizontalPadding,baseLine - commentIconOffset,null);
                                }

                            }
                        }
                        //正文的间隔
                        baseLine += contentTextSize + lineSpacing;
                    }

                    //底部付费提示栏
                    if(bookChapterInfoData != null){
                        // When chapter info is missing, chapterVisible keeps the value from the
                        // last layout or load.
                        chapterVisible = bookChapterInfoData.is_view;
                    }

                    // The pay bar appears only on page 0, which matches layout keeping a single
                    // page for chapters not open to view; refreshUserInfo is called on every such
                    // draw.
                    if(currPage == 0 && !chapterVisible)
                    {
                        canvas.drawBitmap(createViewBitmap(payBottomView), 0, payViewTop, null);
                        activity.refreshUserInfo();
                    }

                }

            } else
            {
                // drawMessage repaints the whole bitmap, so the title drawn above is replaced by
                // the chapter name.
                drawMessage(bitmap, "获取当前页数据失败");
            }

            // The bitmap is shown through readerView, so it must be redrawn after every page
            // paint.
            readerView.postInvalidate();//view重绘
        }
    }

    /**
     * Renders the pay view onto a white RGB_565 bitmap of payViewWidth by payViewHeight; a new
     * bitmap is allocated on each call.
     */
    private Bitmap createViewBitmap(View view){
        Bitmap bitmap = Bitmap.createBitmap(payViewWidth,payViewHeight,Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.layout(0,0,payViewWidth,payViewHeight);
        view.draw(canvas);
        return bitmap;
    }

    public int getPages()
    {
        // On a cache miss, lays out the current chapter, stores the pages under the chapter index
        // and reports the count to pageNavigator. On a hit, it points pageList at the cached list
        // and returns its size without calling setPageCount. bookInfo must be non-null. The method
        // returns 0, with nothing cached, when bookChapterInfoArray has no entry for the chapter.
        synchronized (this)
        {
            int currChapterPosition = pageNavigator.getChapterIndex();//当前章节位置
            if (DEBUG)
            {
                Log.i(LOG_TAG, "testposition: currChapterPosition:" + currChapterPosition);
            }
            
            SparseArray<BookCachePageData> bookPageDataArray = loadDataManager.getPageCache();//本地缓存数组
            BookCachePageData currCacheData = bookPageDataArray.get(currChapterPosition);//特定章节内的本地缓存数据
            if (currCacheData == null)
            {
                BookPageInfoData bookPageInfoData;
                List<BookLineInfoData> bookLineInfoDataList;//一页内容行
                int paragraphCount;//段落
                //本次渲染需要
                pageList = new ArrayList<>();
                int currPageStartParagraphNumber = 0; //本页起始段落
                BookParagraphInfoData bookParagraphInfoData;
                // Content is read only from bookChapterInfoArray, which onChapterLoaded fills; a
                // chapter with only a catalogue entry cannot be laid out.
                BookChapterInfoData bookChapterInfoData = bookInfo.bookChapterInfoArray.get(currChapterPosition);//章节的具体信息
                if(bookChapterInfoData == null)
                    return 0;
                // Overwrites the shared flag, so onTouchPoint and onDrawPage follow the chapter
                // laid out last.
                chapterVisible = bookChapterInfoData.is_view;
                //章节下详细的段落信息
                List<BookParagraphInfoData> bookParagraphInfoDataList = bookChapterInfoData.content;
                if (bookChapterInfoData != null && !CommonUtil.isEmptyList(bookParagraphInfoDataList))
                {
                    //不可见章节只排第一页
                    boolean isNeedLoadNextPage = false;
                    bookLineInfoDataList = new ArrayList<>();
                    for (paragraphCount = 0; paragraphCount < bookParagraphInfoDataList.size(); paragraphCount++)
                    {
                        //对每个段落
                        if (isNeedLoadNextPage)
                        {
                            break;
                        }

                        //段落内容
                        bookParagraphInfoData = bookParagraphInfoDataList.get(paragraphCount);

                        if(DEBUG){
                            Log.i(LOG_TAG, "bookParagraphInfoData:  :" +bookParagraphInfoData);
                        }

                        String text = new String(bookParagraphInfoData.content);
                        if(DEBUG){
                            Log.i(LOG_TAG, "text:  :" +text);
                        }

                        // 是否显示备注 标志符
                        boolean isShowIcon = !TextFormatter.isBlank(text);
                        //格式化该段落的内容 末尾没有回车的加 \r
                        String temp = TextFormatter.indent(new String(bookParagraphInfoData.content));
                        if(DEBUG){
                            Log.i(LOG_TAG, "paragraphContent:  :" +temp);
                        }

                        //是否带有\n\r
                        if(!TextFormatter.containsLineBreak(temp))
                        {
                            // A paragraph without a line break gets \r appended, so its last chunk
                            // contains a break and is marked as the paragraph end.
                            temp = temp + "\r";
                        }

                        if(DEBUG){
                            Log.i(LOG_TAG, "paragraphContent.length():  :" +temp.length());
                        }


                        // Each pass cuts one line from the front of temp until the paragraph is
                        // used up.
                        while (temp.length() > 0)
                        {
                            //按内容宽 量出文字
                            BookLineInfoData bi = new BookLineInfoData();
                            // breakText counts the characters that fit in contentWidth, measured
                            // forward: if 18 fit, characters 0 to 17 form this line and temp keeps
                            // the rest.
                            int count = contentPaint.breakText(temp, true, contentWidth, null);
                            //截取
                            bi.text = temp.substring(0, count);
                            bi.paraId = bookParagraphInfoData.para_id;
                            bi.commentCount = bookParagraphInfoData.commentCount;

                            //若正文count中不含有\n或者\r符号
                            if (!bi.text.contains("\n") && !bi.text.contains("\r"))
                            {
                                //表明该行的结尾 是满的
                                bi.endTextWidth = contentWidth;
                                // A chunk with no \n or \r is a full-width line in mid paragraph,
                                // so its end width is the whole content width and it gets no icon.
                                bi.isEnd = false;
                                bi.isShowIcon = false;
                            } else
                            {
                                //表明该行是段落结尾
                                bi.endTextWidth = contentPaint.measureText(bi.text);
                                // A chunk holding a break ends the paragraph; its measured width
                                // places the comment icon right after the text.
                                bi.isEnd = true; //代表是段落尾
                                bi.isShowIcon = isShowIcon;//代表是否该显示图标
                            }
                            //当前段落位置
                            bi.currParagraphNumber = paragraphCount;

                            if (DEBUG)
                            {
                                Log.i(LOG_TAG, "bookLineInfoData.text:  :" + bi.text);
                            }

                            // A chunk that TextFormatter.isLineBreak accepts is not kept as a
                            // line; instead it marks the previous kept line as the paragraph end.
                            // If the list is empty, as it is right after a page is cut, nothing is
                            // marked.
                            if (TextFormatter.isLineBreak(bi.text))
                            {
                                if (DEBUG)
                                {
                                    Log.i(LOG_TAG, "isLineFeed:  :" + TextFormatter.isLineBreak(bi.text));
                                }
                                //获取当前的list尾文字
                                int listLast = bookLineInfoDataList.size() - 1;

                                if (listLast >= 0)
                                {
                                    //lastDataLine 正文段落的一行数据
                                    BookLineInfoData lastDataLine = bookLineInfoDataList.get(listLast);
                                    if (lastDataLine != null)
                                        lastDataLine.isEnd = true;
                                }
                            } else
                            {
                                //不为\r \n 的向list中加入
                                bookLineInfoDataList.add(bi);
                            }

                            // The capacity depends on the paragraph the page starts in, not on the
                            // page number, so any page that still starts in paragraph 0 gets
                            // firstPageLineCount.
                            int pageViewCanFillLine = 0;
                            //起始段落为0时按首页行数
                            if (currPageStartParagraphNumber == 0)
                            {
                                pageViewCanFillLine = firstPageLineCount;
                            } else
                            {
                                pageViewCanFillLine = linesPerPage;
                            }

                            //当前段落文字 下一次循环开始文字
                            temp = temp.substring(count);

                            if (DEBUG)
                            {
                                Log.i(LOG_TAG, "bookLineInfoDataList.size():  :" + bookLineInfoDataList.size());
                                Log.i(LOG_TAG, "lineCount:  :" + pageViewCanFillLine);
                            }

                            // A page is cut only when the list grows past the capacity: with
                            // capacity 14 it is cut as the 15th line is added, and all 15 lines
                            // form the page.
                            if (bookLineInfoDataList.size() <= pageViewCanFillLine)
                            {
                                continue;
                            }

                            //行数超过本页可容纳行数 生成一页
                            bookPageInfoData = new BookPageInfoData();//记录页数据 行对象，段落起始位置，段落结束位置
                            // beginParagraphNumber is the paragraph the page started in and
                            // endParagraphNumber the paragraph being broken when it was cut, so
                            // the next page may start in that same paragraph.
                            bookPageInfoData.beginParagraphNumber = currPageStartParagraphNumber;
                            bookPageInfoData.endParagraphNumber = paragraphCount;
                            bookPageInfoData.lines = bookLineInfoDataList;
                            pageList.add(bookPageInfoData);
                            bookLineInfoDataList = new ArrayList<>();

                            // Both branches start the next page in the paragraph still being
                            // broken; only for a chapter not open to view does layout also end
                            // here.
                            if (chapterVisible)
                            {
                                //可见章节继续排版 直到文字全部被排完
                                currPageStartParagraphNumber = paragraphCount;
                            } else
                            {
                                currPageStartParagraphNumber = paragraphCount;

                                isNeedLoadNextPage = true;
                                break;
                            }
                        }

                    }

                    //剩余的行组成最后一页
                    if (bookLineInfoDataList.size() != 0)
                    {
                        // Lines left after the loop form the last page, which ends at the
                        // chapter's last paragraph; for a chapter not open to view, the list is
                        // empty here once a page has been cut.
                        bookPageInfoData = new BookPageInfoData();
                        bookPageInfoData.beginParagraphNumber = currPageStartParagraphNumber;
                        bookPageInfoData.endParagraphNumber = bookParagraphInfoDataList.size() - 1;
                        bookPageInfoData.lines = bookLineInfoDataList;
                        pageList.add(bookPageInfoData);
                    }
                }

                // Also runs when the content is empty, giving a count of 0 and caching an empty
                // list.
                pageNavigator.setPageCount(pageList.size());//记录数据为总页数

                //本地缓存数据
                BookCachePageData bookCachePageData = new BookCachePageData();
                // The cache entry holds the same list object as pageList.
                bookCachePageData.bookPageInfoDataList = pageList;
                bookCachePageData.chapterIndex = currChapterPosition;
                if (DEBUG)
                {
                    Log.i("testposition", "getPages11111111: currChapterPosition:" +currChapterPosition);
                }
                //缓存中放一份当前章节的缓存数据
                bookPageDataArray.put(currChapterPosition, bookCachePageData);

                if (DEBUG)
                {
                    Log.i(LOG_TAG, "getPages11111111: currCacheData: " + bookCachePageData);
                    Log.i(LOG_TAG, "getPages11111111: currCacheData.bookPageInfoDataList: " + bookCachePageData.bookPageInfoDataList);
                    Log.i(LOG_TAG, "getPages11111111: bookPageInfoDataList.size(): " + pageList.size());
                }
            } else
            {
                //缓存中已有 直接取出
                pageList = currCacheData.bookPageInfoDataList;

                return pageList.size();
            }

            return pageList.size();
        }
    }

    /**
     * Splits a chapter name into at most two lines: the characters that fit contentWidth, then the
     * remainder, which is not measured and can run wider. On empty text it returns before
     * clearing, so chapterNameLines keeps its previous lines.
     */
    private void splitChapterName(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        chapterNameLines.clear();
        int length_0 = text.length();
        int length_1 = chapterNamePaint.breakText(text, true, contentWidth, null);

        if (length_0 == length_1)
        {
            chapterNameLines.add(text);
        } else
        {
            chapterNameLines.add(text.substring(0, length_1));
            chapterNameLines.add(text.substring(length_1));
        }
    }


    /**
     * Example: (2073 - 81) / (54 + 60) = 1992 / 114 = 17.47, which truncates to 17 lines per page.
     */
    public void calculateLineCount()
    {
        linesPerPage = (int) ((contentHeight - contentTopOffset) / (contentTextSize + lineSpacing));
        if (DEBUG)
        {
            Log.i(LOG_TAG, "getLineCount: " + linesPerPage);
        }

    }

    /**
     * Mirrors splitChapterName on the current chapter's name and leaves chapterNameLines filled.
     * TempCount is the number of name lines, and it stays 1 when the name is empty or chapter info
     * is missing.
     */
    public void calculateFirstPageLineCount()
    {
        //排版 先取首页行的个数
        BookChapterInfoData bookChapterInfoData = getCurrChapterInfo();
        // Each name line is charged titlePaint's text size, and two lines add one lineSpacing.
        // With height 2073, offsets 81, 69 and 45, title size 42, text 54 and spacing 60: one line
        // gives 1836 / 114 → 16 lines, two lines give (1794 - 60) / 114 → 15.
        int TempCount = 1;
        if (bookChapterInfoData != null)
        {
            //得到这章的名字进行分行
            String str = bookChapterInfoData.name;
            if (!TextUtils.isEmpty(str))
            {
                chapterNameLines.clear();
                int length_0 = str.length();
                int length_1 = chapterNamePaint.breakText(str, true, contentWidth, null);

                if (length_0 == length_1)
                {
                    //一行
                    chapterNameLines.add(str);
                } else
                {
                    //两行
                    TempCount = 2;
                    chapterNameLines.add(str.substring(0, length_1));
                    chapterNameLines.add(str.substring(length_1));
                }
            }

        }

//      (contentHeight - contentTopOffset - chapterNameBottomOffset - chapterNameTopOffset - 标题高度 - 章节名行间隔) / (contentTextSize（字体高度） + lineSpacing（行间间隔）)
        float tempCount = contentHeight - contentTopOffset - chapterNameBottomOffset - chapterNameTopOffset - TempCount * titlePaint.getTextSize();
        //已减去了所有的留白及标题
        firstPageLineCount = (int) ((tempCount - (TempCount - 1) * lineSpacing) / (contentTextSize + lineSpacing));

        if (DEBUG)
        {
            Log.i(LOG_TAG, "getFirstPageLineCount: " + firstPageLineCount);
        }

    }


    /**
     * Replaces the bitmap's contents with the background, the chapter name as title and one
     * centered message; onDrawPage and the load callbacks use it for missing-page, loading and
     * error states.
     */
    public void drawMessage(Bitmap bitmap, String str)
    {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        BookChapterInfoData bookChapterInfoData = getCurrChapterInfo();
        if (bookChapterInfoData != null)
        {
            canvas.drawText(bookChapterInfoData.name, horizontalPadding, titleBaseline, titlePaint);
        }

        // The message box runs from contentStartY down to contentHeight, and the text is centered
        // on the box's centerX. The baseline centers the glyphs vertically: with top 198, bottom
        // 2073, fontMetrics.top -50 and bottom 13, it is (2073 + 198 - 13 + 50) / 2 = 1154.
        Rect rect = new Rect(horizontalPadding, (int) contentStartY, contentWidth, contentHeight);

        //关键点 手机各个版本字体的不一致
        Paint.FontMetricsInt fontMetrics = messagePaint.getFontMetricsInt();
        //因为draw text 的y值取的是字体的基线 根据水平基线算中线
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是实现水平居中，baseline对应中线
        canvas.drawText(str, rect.centerX(), baseline, messagePaint);
        readerView.postInvalidate();
    }


    /**
     * Returns true when a touch is consumed by the pay bar or a comment icon and false otherwise.
     * The pay area is tested first, and only while the current chapter is not open to view.
     */
    public boolean onTouchPoint(int x,int y)
    {
        if(DEBUG)
        {
            Log.i(LOG_TAG, "onTouchPoint: x:"+x + "   y:"+y);
        }
        //付费点击区域处理
        //判断显示
        if (!chapterVisible)
        {
            if(payViewRect !=null && payViewRect.contains(x,y)){
                if (DEBUG)
                {
                    Log.i(LOG_TAG, "onTouchPoint:支付" );
                }

                activity.refreshUserInfo();
                return true;
            }

        }

        for (BookCommentInfoData bookCommentInfoData:commentInfoList) {
            if(bookCommentInfoData.rect.contains(x, y))
            {
                // Access is decided here by the catalogue entry, not by chapterVisible; a tap on
                // an icon of a chapter not open to view shows a toast and is consumed.
                if(!bookInfo.catalogues.get(pageNavigator.getChapterIndex()).is_view){
                    activity.showToast2("购买后才可查看");
                    return true;
                }

                BookChapterInfoData bookChapterInfoData = getCurrChapterInfo();
                if(DEBUG)
                {
                    Log.i(LOG_TAG, "onTouchPoint: content.size()"+bookChapterInfoData.content.size()
                            + "  commentInfo.paragraphIndex"+bookCommentInfoData.paragraphIndex);
                }
                // The paragraph index is checked against the chapter content; a tap that fails the
                // check falls through to the remaining rectangles and then returns false.
                if (bookChapterInfoData != null && bookChapterInfoData.content.size() > bookCommentInfoData.paragraphIndex)
                {
                    BookParagraphInfoData bookParagraphInfoData = bookChapterInfoData.content.get(bookCommentInfoData.paragraphIndex);
                    activity.openCommentFragment(bookParagraphInfoData.content, bookParagraphInfoData.para_id);
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Makes sure pageList holds the current chapter's pages, laying them out on a cache miss, then
     * draws the given page into readerView's next-page bitmap. drawPrePage and drawNextPage take
     * the same steps with the same target bitmap.
     */
    public void drawCurrPage(int nextPosition)
    {
        //取当前章节的缓存页数据
        BookCachePageData bookCachePageData = loadDataManager.getPageCache().get(pageNavigator.getChapterIndex());
        if (bookCachePageData == null)
        {
            //无缓存时重新排版
            getPages();
        } else
        {
            //拿到当前的 缓存页数据
            pageList = bookCachePageData.bookPageInfoDataList;
        }

        onDrawPage(readerView.getNextPage(), nextPosition);//绘制到下一页的bitmap
    }


    /**
     * Same steps as drawCurrPage; prePosition is the page to draw in the current chapter.
     */
    public void drawPrePage(int prePosition)
    {
        if (DEBUG)
        {
            //prePosition 前一页
            Log.i("testprepage", "drawPrePage: currPage:" + prePosition);
        }

        //根据当前指向的章节取其缓存中的值
        BookCachePageData bookCachePageData = loadDataManager.getPageCache().get(pageNavigator.getChapterIndex());
        if (bookCachePageData == null)
        {
            if (DEBUG)
            {
                //prePosition 前一页
                Log.i("testprepage", "drawPrePage: currPage " + prePosition);
            }
            //从上同样的步骤取PageData
            getPages();
        } else
        {
            //拿到 当前页的 缓存数据
            pageList = bookCachePageData.bookPageInfoDataList;
            if (DEBUG)
            {
                Log.i("testprepage", "drawPrePage: currChapterPosition:" + pageNavigator.getChapterIndex()
                        + "   pageSize:" + bookCachePageData.bookPageInfoDataList.size() +
                        "   chapterIndex:"+bookCachePageData.chapterIndex);
            }
        }
        onDrawPage(readerView.getNextPage(), prePosition);
    }

    /**
     * Same steps as drawCurrPage, for the page after the current one.
     */
    public void drawNextPage(int nextPosition)
    {
        //章节缓存
        BookCachePageData bookCachePageData = loadDataManager.getPageCache().get(pageNavigator.getChapterIndex());
        if (bookCachePageData == null)
        {
            getPages();
        } else
        {
            pageList = bookCachePageData.bookPageInfoDataList;
        }
        //取出下一页的bitmap 写入nextposition
        onDrawPage(readerView.getNextPage(), nextPosition);
    }


    /**
     * Drops every chapter's cached pages and rebuilds the current chapter at the present sizes.
     * The cache is cleared first so that getPages misses; pageList is cleared too because it can
     * share its list with a cache entry. getPages sets the new count before drawCurrPage draws the
     * navigator's page index.
     */
    public void reloadPages()
    {
        //重置缓存页数据
        loadDataManager.clearPageCache();
        //清空当前章节的页数据
        if(pageList != null)
        {
            pageList.clear();
        }

        //当前位置复位  刷新总页数
        pageNavigator.refreshPageCount();
        //这里生成页面顺便记录新的页数
        getPages();
        //通过页数 在取出缓存数据里的当前页bitmap 在设置进去
        drawCurrPage(pageNavigator.getPageIndex());
        //bitmap完成 进行view重绘
        readerView.postInvalidate();
    }

    /**
     * 生成评论图标 评论数大于0时在图标上画出评论数
     *
     * @param commentCount
     * @return
     */
    public Bitmap getCommentBitmap(int commentCount)
    {
        //支持评论

        if (commentCount > 0)
        {
            // With comments, the themed icon is copied onto a new RGB_565 bitmap filled with
            // backgroundColor; RGB_565 has no alpha, so the fill gives transparent icon pixels the
            // page color. Counts above 99 show as 99+, centered by measured width: a 60px icon
            // with 20px text puts x at 20. Each call allocates a new bitmap.
            Drawable drawable = ContextCompat.getDrawable(activity, ReaderSettings.getCommentIcon(true,themeMode));

            if (drawable instanceof BitmapDrawable)
            {
                Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (mBitmap != null)
                {
                    int bitMapSize = mBitmap.getWidth();
                    Bitmap icon = Bitmap.createBitmap(bitMapSize, mBitmap.getHeight(), Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(icon);
                    c.drawColor(backgroundColor);
                    c.drawBitmap(mBitmap, 0, 0, null);
                    String mSize = commentCount > 99 ? "99+" : commentCount+"" ;
                    c.drawText(mSize,(int)((bitMapSize - commentCountPaint.measureText(mSize))/2f),commentIconOffset-10,commentCountPaint);//画这张bitmap上
                    Rect rect = new Rect();
                    commentCountPaint.getTextBounds(mSize,0,mSize.length(),rect);
                    return icon;
                }
            }
        } else
        {
            // Zero or negative counts return the plain icon's own bitmap, with no count drawn.
            Drawable drawable = ContextCompat.getDrawable(activity, ReaderSettings.getCommentIcon(false,themeMode));
            if (drawable instanceof BitmapDrawable)
            {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        // Null when the drawable is not a BitmapDrawable; onDrawPage then draws no icon and
        // records no rectangle.
        return null;
    }


    //字号改变调用 字号的变更
    public void setTextSize(float textSizeDest, float nameSizeDest)
    {
        // Applies the new sizes to the paints, then recomputes both capacities before reloadPages,
        // because layout reads them. Other chapters are laid out again when they are next drawn,
        // since their cache entries are dropped.
        contentTextSize = textSizeDest;
        chapterNameTextSize = nameSizeDest;
        contentPaint.setTextSize(contentTextSize);
        chapterNamePaint.setTextSize(chapterNameTextSize);

        //由于字号变更  页面都变化了  所以重新获取排版

        calculateLineCount();//整体行数
        calculateFirstPageLineCount();//首页行数
        reloadPages();//重新设置
    }


    //主题变更调用
    public void setThemeMode(int themeMode)
    {
        // Updates the color fields only; onDrawPage applies them to the paints on the next draw,
        // and getCommentBitmap chooses icons by themeMode. Pages are not laid out again, because
        // colors don't change line breaks.
        this.themeMode = themeMode;
        backgroundColor = ReaderSettings.getBackgroundColor(activity, themeMode);
        textColor = ReaderSettings.getFontColor(activity, themeMode);
        if (this.themeMode == 0)
        {
            titleColor = ContextCompat.getColor(activity, R.color.read_title_color);
        } else
        {
            titleColor = textColor;
        }
        chapterNameColor = ReaderSettings.getTitleColor(activity, themeMode);
        drawCurrPage(pageNavigator.getPageIndex());
        readerView.postInvalidate();
    }


    /**
     * The redraw refills commentInfoList, so hidden icons leave no hit rectangles.
     */
    public void setShowComment(boolean showComment)
    {
        this.showComment = showComment;
        drawCurrPage(pageNavigator.getPageIndex());
        readerView.postInvalidate();
    }


    public void setPageNavigator(PageNavigator pageNavigator)
    {
        this.pageNavigator = pageNavigator;
    }

    /**
     * Falls back to 1 when pageList is null or empty, so callers always see at least one page.
     */
    public int getPageCount()
    {
        if (!CommonUtil.isEmptyList(pageList))
        {
            return pageList.size();
        }
        return 1;
    }


    /**
     * Returns -1 for an unknown chapter; preLoadChapterData skips ids that are not above 0.
     */
    public int getChapterId(int position)
    {
        BookChapterInfoData bookChapterInfoData = getChapterInfo(position);
        if(bookChapterInfoData != null)
        {
            return bookChapterInfoData.chapterId;
        }
        return -1;
    }

    /**
     * onChapterLoaded reads this for the current chapter and clears it after drawing.
     */
    public void setToLastPage(boolean upgate)
    {
        toLastPage = upgate;
    }

    /**
     * Both counts change because layout copies the paragraph's commentCount into each line, and
     * the icon reads the line's copy. Only the first matching paragraph and the first matching end
     * line on the current page are updated, and decrements stop at 0. The current page is then
     * redrawn.
     */
    public void updateCommentCount(int paraid, boolean add)
    {
        //找到当前章节 段落的position对应的数据 对他的评论量做改变
        BookPageInfoData bookPageInfoData = getPageInfo(pageNavigator.getPageIndex());
        BookChapterInfoData bookChapterInfoData = getCurrChapterInfo();
        if (bookChapterInfoData != null)
        {
            for (BookParagraphInfoData bookParagraphInfoData : bookChapterInfoData.content)
            {
                if (bookParagraphInfoData.para_id == paraid)
                {
                    if (add)
                    {
                        bookParagraphInfoData.commentCount++;
                    } else
                    {
                        bookParagraphInfoData.commentCount--;
                        if (bookParagraphInfoData.commentCount < 0)
                        {
                            bookParagraphInfoData.commentCount = 0;
                        }
                    }
                    break;
                }
            }
        }

        if (bookPageInfoData != null)
        {
            for (BookLineInfoData bookLineInfoData : bookPageInfoData.lines)
            {
                if(bookLineInfoData.paraId == paraid && bookLineInfoData.isEnd)
                {
                    if (add)
                    {
                        bookLineInfoData.commentCount++;
                    } else
                    {
                        bookLineInfoData.commentCount--;
                        if (bookLineInfoData.commentCount < 0)
                        {
                            bookLineInfoData.commentCount = 0;
                        }
                    }
                    break;
                }
            }
        }
        drawCurrPage(pageNavigator.getPageIndex());
    }

    /**
     * 预拉取前后章节
     * @param chapterPositon
     */
    public synchronized void preLoadChapterData(int chapterPositon) {
        // Requests the chapters before and after the given position through loadChapterIfMissing.
        // The previous chapter needs a position of at least 0, the next one must exist in
        // catalogues, and both need an id above 0 from getChapterId.
        if(bookInfo == null)
            return;

        //预拉取
        int prePotition = chapterPositon -1;
        int nextPosition = chapterPositon + 1;
        if(prePotition >= 0)
        {
            int chapterId = getChapterId(prePotition);
            if(chapterId > 0)
                loadDataManager.loadChapterIfMissing(activity,prePotition,bookInfo.novelId,chapterId);
        }
        if (!CommonUtil.isEmptyList(bookInfo.catalogues) && (bookInfo.catalogues.size() > nextPosition))
        {
            int chapterId = getChapterId(nextPosition);

            if(DEBUG){
                Log.i("testpre", "preLoadChapterData: nextChapterPosition:"+nextPosition +
                        "  chapterId:"+chapterId);
            }

            if(chapterId > 0)
                loadDataManager.loadChapterIfMissing(activity,nextPosition,bookInfo.novelId,chapterId);
        }
    }


    /**
     * Shows the loading message only when the loading chapter is the one being read; loads of
     * neighbouring chapters draw nothing.
     */
    @Override //开始加载
    public void onChapterStart(int chapterPositon, int cacheLength)
    {
        if (DEBUG)
        {
            Log.i(LOG_TAG, "loadStart: currPagePositon:" + pageNavigator.getPageIndex());
            Log.i(LOG_TAG, "loadStart: 开始加载章节： chapterPosition：" + chapterPositon);
        }

        if(chapterPositon == pageNavigator.getChapterIndex())
        {
            drawMessage(readerView.getNextPage(),"正在加载...");

            activity.updateProgressText();
        }

    }

    /**
     * A null chapter is ignored. Otherwise bookInfo is refreshed from the manager, the chapter's
     * access flag is copied into its catalogue entry, and its data is stored, so catalogues must
     * have an entry at chapterPosition.
     */
    @Override //章节拉取完成
    public void onChapterLoaded(int chapterPosition, BookChapterInfoData bookChapterInfoData)
    {
        if (DEBUG)
        {
            Log.i(LOG_TAG, "loadFinish: 加载成功 chapterPosition:" + chapterPosition);
            Log.i(LOG_TAG, "loadFinish: 加载成功 bookPositionHelp.getCurrChapterPosition():" + pageNavigator.getChapterIndex());
        }

        //该章节数据完成
        if(bookChapterInfoData != null)
        {
            bookInfo = loadDataManager.getBookInfo();
            if (bookInfo != null)
            {
                if (chapterPosition == pageNavigator.getChapterIndex())
                {
                    chapterVisible = bookChapterInfoData.is_view;
                }
                bookInfo.catalogues.get(chapterPosition).is_view = bookChapterInfoData.is_view;
                //同时也更新bookchapterInfoArray
                bookInfo.bookChapterInfoArray.put(chapterPosition,bookChapterInfoData);
                // Both calls work on pageNavigator's current chapter, not on chapterPosition;
                // after a neighbouring chapter loads, getPages returns the cached count if the
                // current chapter is already laid out.
                calculateFirstPageLineCount();//算出首页行数
                getPages();//生成该章的页数 渲染文字排版的
            }


            if (DEBUG)
            {
                Log.i(LOG_TAG, "loadFinish: 加载成功 chapterPosition:1111" + chapterPosition);
                Log.i(LOG_TAG, "loadFinish: 加载成功 bookPositionHelp.getCurrChapterPosition():1111" + pageNavigator.getChapterIndex());
            }

            //该章完成的是现在阅读的章节
            if (chapterPosition == pageNavigator.getChapterIndex())
            {
                // With toLastPage set, a chapter of 9 pages opens at index 8.
                if (toLastPage)
                {
                    //页码放在该章的最后一页
                    pageNavigator.setPageIndex(pageNavigator.getPageCount() - 1);
                }
                else
                {
                    int currPage = activity.getPageId();
                    // A saved page past the end clamps to the last page, or to 0 when the chapter
                    // has no pages: saved page 7 with 5 pages gives 4. The activity's saved page
                    // is reset to 0 only when it is used as is.
                    if(currPage >= pageNavigator.getPageCount())
                    {//如果上次阅读位置页码 大于当前章节 的总页数 仍然写当前章节最后一页
                        int temp = pageNavigator.getPageCount() - 1;
                        if(temp < 0 ) temp =0;
                        pageNavigator.setPageIndex(temp);
                    }else
                    {
                        pageNavigator.setPageIndex(currPage);
                        //直接使用后刷新为默认阅读位置
                        activity.setPageId(0);
                    }
                }

                activity.updateProgressText();

                if (DEBUG)
                {
                    Log.i(LOG_TAG, "loadFinish: 加载成功 bookPositionHelp.getCurrChapterPosition():2222  " + pageNavigator.getChapterIndex());
                    Log.i(LOG_TAG, "loadFinish: 加载成功 bookPositionHelp.getCurrPagePosition():2222   " +pageNavigator.getPageIndex());
                }

                drawCurrPage(pageNavigator.getPageIndex());//将更改的章节和页码 写入bitmap中 重绘
                // Cleared after drawing, so it affects only one load of the current chapter.
                toLastPage = false;
            }

            // Runs for every loaded chapter, and so runs a second time for the current one.
            activity.updateProgressText();
        }

    }

    @Override //拉取出错 或失败
    public void onChapterError(int chapterPosition, int error, String errmsg)
    {
        if (DEBUG)
        {
            Log.i(LOG_TAG, "loadError: 加载失败： chapterPosition：" + chapterNumber + "   errmsg:" + errmsg);
        }

        // Only errors for the chapter being read replace the page with errmsg.
        if(chapterPosition == pageNavigator.getChapterIndex())
        {
            drawMessage(readerView.getNextPage(), errmsg);

            activity.updateProgressText();
        }


    }


    /**
     * Removes the current chapter's cached pages so that its next layout starts fresh, and records
     * the chapter in activity.chapterPosition. For a subscribed book (is_subscribe 1) with
     * clearData false, the chapter is marked viewable and only it is loaded again; in every other
     * case the book info is reloaded through activity.loadListener.
     */
    public void reloadChapter(boolean clearData) {
        BookCachePageData bookCachePageData = loadDataManager.getPageCache().get(pageNavigator.getChapterIndex());
        if (bookCachePageData != null)
        {
            loadDataManager.getPageCache().remove(pageNavigator.getChapterIndex());
        }
        int isSubscribe = bookInfo.is_subscribe;
        int currChapter = pageNavigator.getChapterIndex();
        activity.chapterPosition = currChapter;
        if(isSubscribe == 1 &&  !clearData){
            //已订阅 将当前章节设为可见后重新拉取
            bookInfo.catalogues.get(currChapter).is_view = true;
            loadDataManager.loadChapter(activity,currChapter,bookInfo.novelId,bookInfo.catalogues.get(currChapter).chapterId);
        }else
        {
            loadDataManager.loadBookInfoIfNeeded(activity, bookInfo.novelId, true, activity.loadListener);
        }
    }

    public void release()
    {

    }
}
