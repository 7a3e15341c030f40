/*
 * Drives a comic-detail RecyclerView whose rows show the cover and info block, the message row
 * with the read button, the chapter list and a recommendation row. Two data sets arrive
 * separately: static data (cover, description, themes, chapters) through setStaticData and
 * realtime data (clicks, monthly tickets, realtime chapters, comments) through setRealtimeData.
 * One holder per row type is created and kept in fields, so later data updates write straight into
 * the live views and then notify the matching positions. The guess-like list is fetched over
 * Volley with a request tag, and cancelRequests drops any still pending.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ComicDetailFragment;
import com.u17.comic.phone.viewholders.ComicDetailViewHolderChapter;
import com.u17.comic.phone.viewholders.ComicDetailViewHolderInfo;
import com.u17.comic.phone.viewholders.ComicDetailViewHolderMessage;
import com.u17.comic.phone.viewholders.ComicDetailViewHolderRecommend;
import com.u17.commonui.RoundImageView;
import com.u17.commonui.blurry.BlurFactor;
import com.u17.commonui.blurry.BlurTask;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItem_1x10;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.GuessLickReturnData;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageRequest;
import image.cache.ImageCache;
import com.u17.utils.ContextUtil;
import com.u17.utils.Installation;
import com.u17.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画详情适配器
 */
public class ComicDetailAdapter extends RecyclerView.Adapter {

    /**
     * For positions below 5, resolveViewType returns the position itself, so these first values
     * also serve as adapter positions in the notifyItemChanged calls below.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_CHAPTER = 2;
    public static final int TYPE_RECOMMEND = 3;
    public static final int TYPE_SPACER = 4;

    /**
     * Comment types are returned only for positions 5 and up, and only when realtime data is
     * present.
     */
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_COMMENT_LAST = 6;
    public static final int TYPE_NO_COMMENT = 7;

    public static final int TYPE_EMPTY = 8;

    public static final String TAG = "com.u17.comic.phone.adapters.ComicDetailAdapter";

    private final LayoutInflater inflater;
    private Context context;
    private ComicDetailFragment fragment;

    /**
     * Passed unchanged to the chapter holder when it is created.
     */
    private int chapterMode;

    /**
     * 静态数据
     */
    private ComicStaticReturnData staticData;

    /**
     * 动态数据
     */
    private ComicRealtimeReturnData realtimeData;

    /**
     * Requested size for the cover image; the constructor always overwrites this -1 default.
     */
    private int imageSize = -1;

    /**
     * 漫画封面等
     */
    private ComicDetailViewHolderInfo infoHolder;

    /**
     * 漫画介绍等
     */
    private ComicDetailViewHolderMessage messageHolder;

    /**
     * 漫画章节列表
     */
    private ComicDetailViewHolderChapter chapterHolder;

    /**
     * Filled by loadGuessLike and read by fillRecommend; while it is non-empty, no new request is
     * made.
     */
    private ArrayList<BoutiqueComicItem> guessLikeItems = new ArrayList<>();

    private String cachePath;

    private ImageFetcher imageFetcher;

    /**
     * Parsed from the static data's thread id in setStaticData; stays unchanged when that id is
     * empty and becomes 0 when it does not parse.
     */
    public int threadId;

    /**
     * 继续阅读的点击监听器
     */
    private OnContinueReadListener continueReadListener;

    public ComicDetailViewHolderInfo getInfoHolder() {
        return infoHolder;
    }

    public int getThreadId2() {
        return threadId;
    }

    /**
     * 构造器
     * @param context
     * @param chapterMode 章节列表模式
     * @param imageSize 图片大小
     * @param path 缓存路径
     * @param fragment
     */
    public ComicDetailAdapter(Context context, int chapterMode, int imageSize, String path, ComicDetailFragment fragment, ImageFetcher imageFetcher) {
        // Apart from the cache path fallback, all arguments are stored as given; a null
        // imageFetcher later makes fillInfo skip both the blurred background and the cover image.
        this.imageSize = imageSize;
        this.cachePath = path;
        this.context = context;
        this.chapterMode = chapterMode;
        this.fragment = fragment;
        this.imageFetcher = imageFetcher;
        // An empty or null path falls back to the default cache directory, so ImageRequest always
        // gets a non-empty path.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = "/u17phone/cache/lrucache";
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    @Override
    public int getItemCount() {
        return getFixedItemCount();
    }

    /**
     * Fixed at three rows (positions 0 to 2), so only the info, message and chapter types are ever
     * requested, whatever data has arrived.
     */
    private int getFixedItemCount() {
        /**
         * item布局包括：
         * 漫画封面等、漫画简介等、漫画章节列表
         */
        int count = 3;
        return count;
    }

    /**
     * 根据position的位置判断当前应该创建哪种类型的ViewHolder，TYPE_COMMENT是可以复用的，
     * 最后一项使用TYPE_COMMENT_LAST
     * @param position
     * @return
     */
    private int resolveViewType(int position) {
        // Positions 0 to 4 map to types 0 to 4 directly. From 5 on, the type depends on the
        // comments: no realtime data gives TYPE_EMPTY, an empty or missing comment list gives
        // TYPE_NO_COMMENT, the last position gives TYPE_COMMENT_LAST and any other gives
        // TYPE_COMMENT.
        int realPosition = position;

        if (realPosition >= 5) {
            if (realtimeData == null) {
                return TYPE_EMPTY;
            } else {
                ComicCommentRD commentRD = realtimeData.getComicCommentRD();

                if (commentRD == null || commentRD.getComicCommentList() == null || commentRD.getComicCommentList().isEmpty()) {
                    return TYPE_NO_COMMENT;
                } else {
                    if (realPosition == getItemCount() - 1) {
                        return TYPE_COMMENT_LAST;
                    } else {
                        return TYPE_COMMENT;
                    }
                }
            }
        }
        return realPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than info, message, chapter and recommend.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_INFO) {
            View root = inflater.inflate(R.layout.item_comic_detail_info, parent, false);
            // Only the first holder of each type is kept. A later call inflates a new root but
            // discards it and returns the stored holder, so the fields always point at the holder
            // whose views are on screen.
            if (infoHolder == null) {
                infoHolder = new ComicDetailViewHolderInfo(root, fragment);
            }
            viewHolder = infoHolder;
        } else if (viewType == TYPE_MESSAGE) {
            View root = inflater.inflate(R.layout.item_comic_detail_mesage, parent, false);
            if (messageHolder == null) {
                messageHolder = new ComicDetailViewHolderMessage(root, fragment);
            }
            viewHolder = messageHolder;
        } else if (viewType == TYPE_CHAPTER) {
            View root = inflater.inflate(R.layout.item_comic_detail_chapter, parent, false);
            if (chapterHolder == null) {
                chapterHolder = new ComicDetailViewHolderChapter(root, context, fragment, chapterMode);
            }
            viewHolder = chapterHolder;
        } else if (viewType == TYPE_RECOMMEND) {
            View root = inflater.inflate(R.layout.main_comic_detail_recommend, parent, false);
            // Recommend holders are not cached, so each creation builds a fresh one.
            viewHolder = new ComicDetailViewHolderRecommend(root, context, fragment);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not on the position, so the cached holders rebind
        // correctly wherever they are asked for.
        if (holder != null) {
            if (holder instanceof ComicDetailViewHolderInfo) {
                bindInfo((ComicDetailViewHolderInfo) holder);
            } else if (holder instanceof ComicDetailViewHolderMessage) {
                bindMessage((ComicDetailViewHolderMessage) holder);
            } else if (holder instanceof ComicDetailViewHolderChapter) {
                bindChapter((ComicDetailViewHolderChapter) holder);
            } else if (holder instanceof ComicDetailViewHolderRecommend) {
                bindRecommend((ComicDetailViewHolderRecommend) holder);
            }
        }
    }

    /**
     * 绑定ComicDetailViewHolderChapter
     * @param holder
     */
    private void bindChapter(ComicDetailViewHolderChapter holder) {
        // The chapter holder's inner adapter is set up only once; later binds only push the
        // current static and realtime chapters.
        if (holder.getAdapter() == null) {
            holder.bind();
        }
        updateChapterList();
        updateRealtimeChapters();
    }

    /**
     * 绑定ComicDetailViewHolderInfo
     * @param holder
     */
    private void bindInfo(ComicDetailViewHolderInfo holder) {
        // Either data set may still be missing when a bind happens; each part is filled only once
        // its data has arrived, and later setters fill the rest.
        if (staticData != null) {
            fillInfo(holder);
        }
        if (realtimeData != null) {
            fillRealtime(holder);
        }
    }

    /**
     * 绑定ComicDetailViewHolderMessage
     * @param holder
     */
    private void bindMessage(ComicDetailViewHolderMessage holder) {
        if (realtimeData != null) {
            // The listener is attached only after realtime data has arrived, and it reads
            // continueReadListener at click time, so a listener set later still receives the
            // click.
            holder.continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueReadListener != null) {
                        continueReadListener.onContinueRead();
                    }
                }
            });
        }

        if (fragment != null) {
            // Label choice: a saved last-read chapter above 0 gives "继续阅读". Otherwise, for a comic
            // whose VIP flag is not "0", a current user with group 1 gets "开始阅读" and anyone else
            // gets "免费试读". All other cases get "开始阅读".
            if (fragment.loadLastReadChapter() > 0) {
                holder.continueButton.setText("继续阅读");
            } else if (staticData != null && staticData.getComicStatic() != null
                    && staticData.getComicStatic().getIsVip() != null) {
                if (!staticData.getComicStatic().getIsVip().equals("0")) {
                    if (U17UserCfg.getCurrentUser() != null && U17UserCfg.getCurrentUser().getGroupUser() == 1) {
                        holder.continueButton.setText("开始阅读");
                    } else {
                        holder.continueButton.setText("免费试读");
                    }
                } else {
                    holder.continueButton.setText("开始阅读");
                }
            } else {
                holder.continueButton.setText("开始阅读");
            }
        }
    }

    /**
     * 绑定ComicDetailViewHolderRecommend
     * @param holder
     */
    private void bindRecommend(ComicDetailViewHolderRecommend holder) {
        if (staticData != null) {
            fillRecommend(holder);
        }
    }

    /**
     * 填充静态内容到ComicDetailViewHolderInfo
     * @param infoHolder
     */
    private void fillInfo(ComicDetailViewHolderInfo infoHolder) {
        ComicStatic info = staticData.getComicStatic();

        if (info != null) {
            // A missing author object shows an empty name instead of failing.
            String authorName = info.getComicStaticAuthor() != null ? info.getComicStaticAuthor().getName() : "";
            infoHolder.authorName.setText(authorName);
            // A null theme list hides the tag row with INVISIBLE, so its space stays reserved in
            // the layout.
            if (info.getThemeIds() != null) {
                infoHolder.categoryLayout.setVisibility(View.VISIBLE);
                showThemes(info, infoHolder);
            } else {
                infoHolder.categoryLayout.setVisibility(View.INVISIBLE);
            }

            String description = TextUtils.isEmpty(info.getDescription()) ? "这家伙很懒，什么都没留下" : info.getDescription();
            infoHolder.introduction.setText(description);

            //替换为模糊背景
            String key;

            // Blurred backgrounds are cached in memory under a key built from cover URL, screen
            // width in pixels and "blur". For a 1080 px screen the key is generated from url +
            // "1080blur", so a different width misses the cache and blurs again.
            if (imageFetcher != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    key = ImageCache.generateKey(info.getCover() + ContextUtil.getScreenWidth(context) + "blur");
                    // The cache is initialised before its static memoryCache is read.
                    imageFetcher.initImageCache();
                    BitmapDrawable drawable = ImageCache.memoryCache.get(key);
                    if (drawable == null) {
                        loadBlurredCover(infoHolder.coverBg, info.getCover());
                    } else {
                        infoHolder.coverBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        infoHolder.coverBg.setImageDrawable(drawable);
                    }
                } else {
                    // Below API 14 no blur is attempted, and a translucent dark colour is used as
                    // the background instead.
                    infoHolder.coverBg.setBackgroundColor(Color.parseColor("#8f000000"));
                }


                // The cover itself goes through the shared Drawee controller at imageSize,
                // separately from the blurred copy.
                ImageRequest request = new ImageRequest(info.getCover(), imageSize, cachePath);

                AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();

                infoHolder.cover.setController(controller);
            }

            infoHolder.name.setText(info.getName());

            infoHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The left badge appears only for the VIP value "3".
            infoHolder.leftImage.setVisibility("3".equals(info.getIsVip()) ? View.VISIBLE : View.GONE);

            // accredit 6, 2 and 1 each pick their own badge icon; any other value hides the badge.
            int accredit = info.getAccredit();

            if (accredit == 6) {
                infoHolder.exclusiveTag.setImageResource(R.mipmap.icon_exclusive);
                infoHolder.exclusiveTag.setVisibility(View.VISIBLE);
            } else if (accredit == 2) {
                infoHolder.exclusiveTag.setImageResource(R.mipmap.icon_comic_info_sign);
                infoHolder.exclusiveTag.setVisibility(View.VISIBLE);
            } else if (accredit == 1) {
                infoHolder.exclusiveTag.setImageResource(R.mipmap.icon_comic_info_first);
                infoHolder.exclusiveTag.setVisibility(View.VISIBLE);
            } else {
                infoHolder.exclusiveTag.setVisibility(View.GONE);
            }
        }
    }

    //模糊显示
    private void loadBlurredCover(final RoundImageView view, final String url) {
        // Loads the cover at screen width and then blurs it in a BlurTask. The result is stored
        // under the same key fillInfo reads, so a later bind takes it straight from memory.
        ImageFetcher.NormalBitmapLoadListener listener = new ImageFetcher.NormalBitmapLoadListener() {

            @Override
            public void onBitmapLoaded(final String imageUrl, BitmapDrawable drawable, ImageView imageView, int i, boolean b) {
                // A failed or empty load leaves the default placeholder in the view, because the
                // load-failed callback does nothing.
                if (drawable != null && drawable.getBitmap() != null) {
                    Bitmap sourceBitmap = drawable.getBitmap();
                    BlurFactor factor = new BlurFactor(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    BlurTask task = new BlurTask(context, factor, sourceBitmap, new BlurTask.Callback() {
                        @Override
                        public void onBlurred(Bitmap bitmap) {
                            // The blur finishes after a delay, so the host activity is checked
                            // first; if it is gone or finishing, the bitmap is neither cached nor
                            // shown.
                            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                if (imageFetcher != null) {
                                    String key = ImageCache.generateKey(imageUrl + ContextUtil.getScreenWidth(context) + "blur");
                                    imageFetcher.initImageCache();
                                    ImageCache.memoryCache.put(key, new BitmapDrawable(bitmap));
                                }
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                    task.start();
                }
            }

            @Override
            public void onLoadStarted(ImageView imageView) {

            }

            @Override
            public void onLoadFailed(int i, String s) {

            }
        };
        imageFetcher.loadImage(url, view, listener, R.mipmap.main_recycler_image_default, ContextUtil.getScreenWidth(context));
    }

    /**
     * 显示主题、标签等
     * @param info
     * @param infoHolder
     */
    private void showThemes(ComicStatic info, ComicDetailViewHolderInfo infoHolder) {
        // Old tags are cleared first, so rebinding the same holder does not add the themes twice.
        if (infoHolder.categoryLayout.getChildCount() != 0) {
            infoHolder.categoryLayout.removeAllViews();
        }
        List<String> category = info.getThemeIds();
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.rightMargin = ContextUtil.dip2px(U17App.getAppContext(), 7);
        int paddingSize = ContextUtil.dip2px(U17App.getAppContext(), 1);
        int color = context.getResources().getColor(R.color.text_color_FF6000);
        int screenWidth = ContextUtil.getScreenWidth(context);

        for (int i = 0; i < category.size(); i++) {
            // Screens 480 px wide or narrower show at most three tags; for example, five themes at
            // 480 px stop at i == 3, which leaves three tags.
            if (i == 3 && screenWidth <= 480) {
                break;
            }
            TextView tv = new TextView(context);
            tv.setText(category.get(i));
            tv.setTextColor(color);
            tv.setBackgroundResource(R.drawable.shape_comic_category_f68b60);
            tv.setTextSize(10);
            tv.setPadding(paddingSize * 2, paddingSize, paddingSize * 2, paddingSize);
            tv.setLayoutParams(containerLp);
            infoHolder.categoryLayout.addView(tv);
        }
    }

    /**
     * 填充动态内容到ComicDetailViewHolderInfo
     * @param infoHolder
     */
    private void fillRealtime(ComicDetailViewHolderInfo infoHolder) {
        ComicRealtime realtime = realtimeData.getComic();

        if (realtime != null) {
            showMonthlyTicket(infoHolder, realtime);
        }

        // A missing realtime object or a click total of 0 or less shows "0 "; positive totals go
        // through DataTypeUtils.formatCount.
        if (realtime != null && realtime.getTotalClick() > 0) {
            long totalInt = realtime.getTotalClick();
            infoHolder.clickCount.setText(DataTypeUtils.formatCount(totalInt));
        } else {
            infoHolder.clickCount.setText("0 ");
        }

    }

    /**
     * 显示月票数
     * @param holder
     * @param realtime
     */
    private void showMonthlyTicket(ComicDetailViewHolderInfo holder, ComicRealtime realtime) {
        // Zero or negative ticket counts are shown as "0".
        if (realtime.getMonthlyTicket() > 0) {
            holder.ticketCount.setText(realtime.getMonthlyTicket() + "");
        } else {
            holder.ticketCount.setText("0");
        }
    }

    /**
     * 更新章节列表
     */
    public void updateChapterList() {
        // Runs only after both the chapter holder exists and static data has arrived; an empty or
        // null chapter list returns before the holder gets any chapters.
        if (chapterHolder != null && staticData != null) {
            List<ComicStaticChapter> chapters = staticData.getComicStaticChapterList();
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            chapterHolder.setStaticChapters(chapters);
            ComicStatic comic = staticData.getComicStatic();
            if (comic != null) {
                // The server time is in seconds and is multiplied by 1000 to get milliseconds for
                // formatDate; for example, 100 becomes 100000. A value of 0 or less leaves the
                // update line unchanged.
                long lastUpdateTime = comic.getLastUpdateTime() * 1000L;
                if (lastUpdateTime > 0) {
                    String updateTime = DataTypeUtils.formatDate(lastUpdateTime);
                    if (!DataTypeUtils.isEmpty(staticData.getComicStaticChapterList())) {
                        // The latest chapter is taken as the last element of the static chapter
                        // list.
                        ComicStaticChapter latest = staticData.getComicStaticChapterList().get(staticData.getComicStaticChapterList().size() - 1);
                        if (latest != null) {
                            chapterHolder.lastReadInfo.setText(Html.fromHtml(" <font color=\"#909fa2\">" + updateTime + "&nbsp;&nbsp;更新到 " + latest.getName() + "</font>"));
                        } else {
                            chapterHolder.lastReadInfo.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新ComicDetailViewHolderChapter中的章节显示
     */
    public void updateRealtimeChapters() {
        if (chapterHolder != null && realtimeData != null) {
            // The sort button is shown once realtime data exists, even if the comic object inside
            // it is null.
            chapterHolder.sortButton.setVisibility(View.VISIBLE);
            if (realtimeData.getComic() != null) {
                List<ComicRealtimeChapter> chapters = realtimeData.getChapterList();
                chapterHolder.setRealtimeChapters(chapters);
            }
        }
    }

    /**
     * 填充推荐内容到ComicDetailViewHolderRecommend
     * @param holder
     */
    private void fillRecommend(ComicDetailViewHolderRecommend holder) {
        // With no guess-like items, the recommend holder keeps its previous data.
        if (guessLikeItems != null && !guessLikeItems.isEmpty()) {
            holder.adapter.setData(guessLikeItems);
        }
    }

    public ComicStaticReturnData getStaticData() {
        return staticData;
    }

    public ComicRealtimeReturnData getRealtimeData() {
        return realtimeData;
    }

    /**
     * 请求猜你喜欢
     */
    public void loadGuessLike() {
        // Requests run only while the list is empty. An empty uid falls back to the installation
        // id, so the request always carries some id.
        if (guessLikeItems.isEmpty()) {
            String uid = U17AppCfg.getUid();

            if (TextUtils.isEmpty(uid)) {
                uid = Installation.getInstallationId(context);
            }

            GsonVolleyLoaderFactory.createListLoader(U17App.getAppContext(), U17NetCfg.getGuessLikeUrl(context, uid), GuessLickReturnData.class)
                    .load(new GsonVolleyLoaderForList.GsonListLoaderCallback<GuessLickReturnData>() {

                        @Override
                        public void onSuccess(List<GuessLickReturnData> list) {
                            // Each result becomes a BoutiqueComicItem_1x10 appended to the shared
                            // list. Integer.parseInt throws NumberFormatException out of onSuccess
                            // for a non-numeric comic id, and items added before it remain in the
                            // list.
                            if (list != null) {
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    BoutiqueComicItem_1x10 item = new BoutiqueComicItem_1x10();
                                    item.setComicId(Integer.parseInt(list.get(i).getComicId()));
                                    item.setCover(list.get(i).getCover());
                                    item.setName(list.get(i).getName());
                                    guessLikeItems.add(item);
                                }
                                c(TYPE_RECOMMEND);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {

                        }
                    }, TAG);
        } else {
            c(TYPE_RECOMMEND);
        }
    }

    /**
     * 设置静态数据
     * @param data 静态数据实体
     * @param refresh 是否刷新
     */
    public void setStaticData(ComicStaticReturnData data, boolean refresh) {
        staticData = data;
        // data and its ComicStatic must be non-null here, since both are dereferenced without a
        // check.
        String id = staticData.getComicStatic().getThreadId();
        if (!TextUtils.isEmpty(id)) {
            try {
                // A non-numeric id such as "abc" makes Integer.valueOf throw, and threadId is then
                // set to 0.
                threadId = Integer.valueOf(id);
            } catch (Exception e) {
                threadId = 0;
            }
        }
        if (refresh) {
            f();
        }
    }

    public void setRealtimeData(ComicRealtimeReturnData data) {
        // The cached info holder is filled at once, because the info row is not notified here.
        realtimeData = data;
        if (infoHolder != null) {
            fillRealtime(infoHolder);
        }
        // The payload makes the item animator rebind the shown holders in place. Without it the
        // change animation asks onCreateViewHolder for a second holder, which hands back the one
        // already shown.
        notifyItemChanged(TYPE_MESSAGE, TAG);
        notifyItemChanged(TYPE_CHAPTER, TAG);
    }

    /**
     * 刷新章节显示
     */
    public void refreshChapterView() {
        if (chapterHolder != null) {
            chapterHolder.refresh();
        }
    }

    /**
     * The count is written into the realtime model first, so any later rebind of the info row
     * shows the same value; with no realtime data only the notification happens.
     */
    public void setMonthlyTicket(int num) {
        if (realtimeData != null) {
            ComicRealtime realtime = realtimeData.getComic();
            if (realtime != null) {
                realtime.setMonthlyTicket(num);
                if (infoHolder != null) {
                    showMonthlyTicket(infoHolder, realtime);
                }
            }
        }
        notifyItemChanged(TYPE_INFO, TAG);
    }

    /**
     * Both setters are empty and have no effect.
     */
    public void setSubtitle(String text) {
    }

    public void setDescriptionSpan(SpannableString text) {
    }

    /**
     * Does nothing until the message holder has been created; a later bindMessage overwrites this
     * text.
     */
    public void setMessageText(String text) {
        if (messageHolder != null) {
            messageHolder.continueButton.setText(text);
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelRequests() {
        // Cancels every pending request tagged with TAG in the shared Volley queue, which covers
        // the guess-like request.
        if (context != null) {
            VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().cancelAll(TAG);
        }
    }

    public void setOnContinueReadListener(OnContinueReadListener listener) {
        this.continueReadListener = listener;
    }

    /**
     * 点击“继续阅读”之后的回调接口
     */
    public interface OnContinueReadListener {
        /**
         * Called when the message-row button is clicked, after realtime data has set its listener.
         */
        void onContinueRead();
    }

}
