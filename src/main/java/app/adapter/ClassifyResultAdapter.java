/*
 * Feeds a RecyclerView of classified or searched comic results, where each row highlights the
 * search keyword in its title and can add or remove the comic from favorites. The item type from
 * the data picks a holder in onCreateItem, and onBindItem sends result rows to bindClassifyItem.
 * bindClassifyItem loads the cover through Fresco, colours the title, builds tag chips and wires
 * up the favorite buttons. The keyword character array, its length and the current user are fields
 * that each bind rewrites and that isKeywordChar and the click listeners then read. A favorite
 * change first flips the buttons and shows a toast, then saves through FavoriteManager and posts a
 * HandleFavoriteEvent on the default EventBus.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.ToastUtil;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.HandleFavoriteEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.viewholder.ComicInfoViewHolder;
import app.viewholder.GuessLikeViewHolder;
import com.u17.loader.imageloader.CoverImageRequest;

public class ClassifyResultAdapter extends HeaderFooterAdapter<ComicTypeOfGeneralItem, RecyclerView.ViewHolder> {
    private Context mContext;
    private String keyword;
    private String referer;
    /**
     * Pixel width passed to each CoverImageRequest; it is -1 only until the constructor stores the
     * caller's value.
     */
    private int coverWidth = -1;
    private int maxTitleWidth;
    public static final int TYPE_RESULT = 1;
    /**
     * Refreshed from UserManager each time a row with favorite buttons is bound; the click
     * listeners read this shared field at tap time, not a per-row copy.
     */
    private UserEntity user;
    /**
     * Read once from preferences; any non-null value hides both favorite buttons on every row.
     */
    private String communityType;
    /**
     * Filled from keyword at the start of each title highlight and read by isKeywordChar, so they
     * must be set before that method runs.
     */
    private char[] keywordChars;
    private int keywordLength;

    public ClassifyResultAdapter(Context context, String referer, int coverWidth, String keyWord) {
        super(context);
        this.keyword = keyWord;
        this.mContext = context;
        this.referer = referer;
        this.coverWidth = coverWidth;
        communityType = PreferenceStore.getString("CommunityType", (String) null);
        // Title width cap is the screen width minus the default rank cover width and a further
        // 90dp; for example, a 1080 px screen, a 270 px cover and 90dp at 3x density (270 px) give
        // 540 px.
        maxTitleWidth = DensityUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width) -
                DensityUtils.dip2px(context, 90);
    }

    @Override
    public int getDataViewType(int position) {
        // Rows take the type carried by the data item; a null item falls back to TYPE_RESULT so it
        // still gets a result layout.
        if (getItem(position) != null)
            return getItem(position).getType();
        else
            return TYPE_RESULT;

    }


    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ComicTypeOfGeneralItem generalItem = getItem(position);
        // Nothing is reset for a null item, so the holder keeps whatever it showed before.
        if (generalItem == null) {
            return;
        }
        // Only ComicInfoViewHolder rows are filled by bindClassifyItem; rows whose holder is not a
        // ComicInfoViewHolder are left as they were created.
        if (holder instanceof ComicInfoViewHolder) {
            bindClassifyItem((ComicInfoViewHolder) holder, generalItem);
        } else if (holder instanceof GuessLikeViewHolder) {
            if (holder instanceof ComicInfoViewHolder) {
                bindClassifyItem((ComicInfoViewHolder) holder, generalItem);
            } else if (holder instanceof GuessLikeViewHolder) {
            } else if (holder instanceof GuessLikeViewHolder) {
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 2, TYPE_RESULT and any other unmatched type inflate the result row; types 3 and 4
        // share the empty-result layout and differ only in the type passed to GuessLikeViewHolder.
        if (viewType == 2) {
            View actionView = LayoutInflater.from(mContext).inflate(com.u17.comic.phone.R.layout.item_classify_result, parent, false);
            viewHolder = new ComicInfoViewHolder(actionView);

        } else if (viewType == 3) {
            View guessLikeView = LayoutInflater.from(mContext).inflate(com.u17.comic.phone.R.layout.classify_fragment_search_result_empty, parent, false);
            viewHolder = new GuessLikeViewHolder(guessLikeView, 3);
        } else if (viewType == 4) {
            View followLikeView = LayoutInflater.from(mContext).inflate(com.u17.comic.phone.R.layout.classify_fragment_search_result_empty, parent, false);
            viewHolder = new GuessLikeViewHolder(followLikeView, 4);
        } else {
            View actionView = LayoutInflater.from(mContext).inflate(com.u17.comic.phone.R.layout.item_classify_result, parent, false);
            viewHolder = new ComicInfoViewHolder(actionView);
        }
        return viewHolder;
    }

    private void bindClassifyItem(ComicInfoViewHolder holder, final ComicTypeOfGeneralItem item) {
        //进行图片url拼接。
        String url = DensityUtils.getImageUrl(item);
        // An empty URL from getImageUrl falls back to the item's raw cover field.
        if (TextUtils.isEmpty(url)) {
            url = item.getCover();
        }
        // The cover is requested at coverWidth with referer as the request's third argument;
        // tap-to-retry is off and animated images start playing on their own once loaded.
        CoverImageRequest imageRequest = new CoverImageRequest(url, coverWidth, referer);
        AbstractDraweeController controller = holder.cover.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.name.setMaxWidth(maxTitleWidth);
        String sourceInfo = item.getName();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sourceInfo);
        int length = sourceInfo.length();
        // Highlighting works per character, not per substring: each title character that occurs
        // anywhere in the keyword gets colorPrimary, and the rest get colorTitle. For keyword "ab"
        // and title "Bad", B and a are highlighted and d is not. With an empty or null keyword no
        // spans are set, and the title keeps the TextView's own colour.
        if (!TextUtils.isEmpty(keyword)) {
            keywordChars = keyword.toCharArray();
            keywordLength = keywordChars.length;
            for (int i = 0; i < length; i++) {
                char c = sourceInfo.charAt(i);
                if (isKeywordChar(c)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(com.u17.read.core.R.color.colorPrimary));
                    // Each span covers exactly one character, i to i + 1, and is exclusive at both
                    // ends, so text inserted at its edges is not coloured.
                    spannableStringBuilder.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTitle));
                    spannableStringBuilder.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        holder.name.setText(spannableStringBuilder);

        // 构建内容
        fillTags(item.getTags(), holder.tagContainer);
        holder.author.setText(item.getAuthor());
        int seriesStatus = item.getSeriesStatus();
        // Series status 0 shows the ongoing label followed by the passed-chapter text with 第
        // removed, so "第12话" becomes "连载中 更新至12话"; any other status shows the finished label.
        if (seriesStatus == 0) {
            holder.description.setText(String.valueOf("连载中" + " 更新至" + item.getPassChapterNum().replace("第", "")));
        } else {
            holder.description.setText("已完结");
        }
        holder.hotNum.setText(item.getClickTotal());
        holder.ticketNum.setText(item.getMonthTicket());
        // Captured by the click listeners below; because the listeners are replaced on each bind,
        // a recycled holder's buttons act on the item most recently bound to it.
        ComicInfoViewHolder finalHolder = holder;
        // With a community type set, neither favorite button is shown and no listeners are
        // attached.
        if (communityType != null) {
            holder.favourite.setVisibility(View.GONE);
            holder.unfavourite.setVisibility(View.GONE);
        } else {
            // Exactly one of the two buttons is visible: a comic that FavoriteManager reports as
            // available shows only the remove button, otherwise only the add button.
            int makeFavoriteVisibility = FavoriteManager.getInstance().isFavoriteAvailable(item.getComicId()) ? View.GONE : View.VISIBLE;
            holder.favourite.setVisibility(makeFavoriteVisibility);
            int makeFavoriteVisibilit = FavoriteManager.getInstance().isFavoriteAvailable(item.getComicId()) ? View.VISIBLE : View.GONE;
            holder.unfavourite.setVisibility(makeFavoriteVisibilit);
            user = UserManager.getCurrentUser();
            holder.favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user id above 0 counts as logged in; otherwise the tap opens the login
                    // screen instead of changing favorites.
                    if (user != null && user.getUserId() > 0) {
                        boolean isFavoriteExist = getFavoriteDao().isFavoriteExist(mContext, item.getComicId());
                        // The add runs only if the database has no entry for the comic and the add
                        // button is still shown, so a repeat tap after a successful add does
                        // nothing.
                        if (!isFavoriteExist && finalHolder.favourite.getVisibility() == View.VISIBLE) {
                            addFavorite(item, finalHolder);
                        }
                    } else {
                        openLogin();
                    }
                }
            });
            holder.unfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null && user.getUserId() > 0) {
                        boolean isFavoriteExist = getFavoriteDao().isFavoriteExist(mContext, item.getComicId());
                        // Mirror of the add check: removal needs an existing database entry and a
                        // visible remove button.
                        if (isFavoriteExist && finalHolder.unfavourite.getVisibility() == View.VISIBLE) {
                            removeFavorite(item.getComicId(), finalHolder);
                        }
                    } else {
                        openLogin();
                    }
                }
            });
        }

    }

    //判断输入字符是否在搜索词内
    private boolean isKeywordChar(char c) {
        // Returns true as soon as c equals any keyword character; when both are letters, the
        // keyword character's swapped case also matches, so letters compare without case. The loop
        // bound comes from keywordLength, so it and keywordChars must come from the same keyword.
        for (int i = 0; i < keywordLength; i++) {
            if (Character.isLetter(keywordChars[i]) && Character.isLetter(c)) {
                char charCase = swapCase(keywordChars[i]);
                if (c == keywordChars[i] || c == charCase) {
                    return true;
                }
            } else if (c == keywordChars[i]) {
                return true;
            }
        }
        return false;
    }

    //大小写转换
    private char swapCase(char c){
        // Lowercase letters map to title case, which for most letters equals upper case; anything
        // else, including upper case, maps to lower case, so 'a' gives 'A' and 'A' gives 'a'.
        if(Character.isLowerCase(c))
            return Character.toTitleCase(c);
        else
            return Character.toLowerCase(c);
    }

    private void openLogin() {
        LoginActivity.startLogin(mContext);
    }

    private void fillTags(List<String> tags, LinearLayout container) {
        // When isEmptyCollection reports no tags, the container is hidden so chips from the
        // holder's previous row do not show.
        if (CommonUtil.isEmptyCollection(tags)) {
            container.setVisibility(View.GONE);
        } else {
            // Recycled holders still carry chips from their last row, so those are cleared before
            // new ones are added.
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
            // 4dp is both each chip's side padding and half of the gap between chips.
            int paddingDp = DensityUtils.dip2px(AppConfig.getContext(), 4);
            int sz = tags.size();
            for (int i = 0; i < sz; i++) {
                TextView view = new TextView(context);
                view.setText(tags.get(i));
                view.setTextColor(context.getResources().getColor(com.u17.comic.phone.R.color.color_999999));
                view.setPadding(paddingDp, 0, paddingDp, 0);
                view.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comic_common_list_tag_bg);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Each chip's view tag is its index in the tag list.
                view.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.MATCH_PARENT);
                // Only chips before the last get an 8dp right margin, so there is no trailing gap
                // after the final chip.
                if (i != sz - 1) {
                    params.rightMargin = paddingDp * 2;
                }
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setLayoutParams(params);
                container.addView(view);
            }
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 取消收藏
     */
    private void removeFavorite(int comicId, final ComicInfoViewHolder holder) {
        // The stored favorite row for comicId is loaded and reused; the event's comic id comes
        // from its database id, or 0 when that id is null, and a null series status becomes 0.
        IDatabaseManForFav databaseMan = DatabaseManGreenDaoImp.getInstance(mContext);
        final HandleFavoriteEvent handleFavoriteEvent = new HandleFavoriteEvent();
        DbFavoriteListItem item = (DbFavoriteListItem) databaseMan.getFavoriteItem(mContext, comicId).getDaoInfo();
        int id = item.getId() != null ? item.getId().intValue() : 0;
        int seriesStatus = item.getSeriesStatus() != null ? item.getSeriesStatus() : 0;
        // Rather than being deleted here, the row is saved back with type 2, where additions use
        // type 0; worksType stays 1.
        item.setType(2);
        item.setWorksType(1);
        handleFavoriteEvent.setAdd(false);
        handleFavoriteEvent.setComicId(id);
        handleFavoriteEvent.setName(item.getName());
        handleFavoriteEvent.setSeriesStatus(seriesStatus);
        handleFavoriteEvent.setLastUpdateTime(0);
        Resources res = mContext.getResources();
        ToastUtil.showToast(mContext, res.getString(R.string.comic_collect_remove));//取消收藏成功
        // Buttons flip back to the add state before the save, right after the toast.
        holder.favourite.setVisibility(View.VISIBLE);
        holder.unfavourite.setVisibility(View.GONE);


        ArrayList<DbFavoriteListItem> delItems = new ArrayList<>();
        delItems.add(item);
        FavoriteManager favoriteManager = FavoriteManager.getInstance();
        // The event is posted only after saveFavorites returns, so subscribers run after
        // FavoriteManager has the change.
        favoriteManager.saveFavorites(delItems);

        EventBus.getDefault().post(handleFavoriteEvent);
    }

    /**
     * 添加到收藏
     */
    private void addFavorite(ComicTypeOfGeneralItem comicInfoUIEntity, final ComicInfoViewHolder holder) {

        List<?> dbAllItem = getFavoriteDao().loadFavoriteListItems(mContext);
        // Adding stops at 600 stored favorites: the toast reports the limit and the add button
        // stays visible.
        if (!CommonUtil.isEmptyCollection(dbAllItem) && dbAllItem.size() >= 600) {
            // 最多允许收藏600部漫画
            ToastUtil.showToast(mContext, mContext.getResources().getString(com.u17.comic.phone.R.string.toast_out_max_favourite_count));
            holder.favourite.setVisibility(View.VISIBLE);
            holder.unfavourite.setVisibility(View.GONE);
            return;
        }

        DbFavoriteListItem item = buildFavoriteItem(comicInfoUIEntity);
        // buildFavoriteItem returns null only for a null entity, in which case nothing changes.
        if (item == null) {
            return;
        }
        final HandleFavoriteEvent handleFavoriteEvent = new HandleFavoriteEvent();
        handleFavoriteEvent.setAdd(true);
        Resources res = mContext.getResources();
        ToastUtil.showToast(mContext, res.getString(R.string.comic_collect_add));//添加收藏成功

        holder.favourite.setVisibility(View.GONE);
        holder.unfavourite.setVisibility(View.VISIBLE);

        // The event uses the built row's id and series status, falling back to the entity's values
        // when they are null.
        int id = item.getId() != null ? item.getId().intValue() : comicInfoUIEntity.getComicId();
        int seriesStatus = item.getSeriesStatus() != null ? item.getSeriesStatus().intValue() : comicInfoUIEntity.getSeriesStatus();
        handleFavoriteEvent.setAddData(id,
                item.getCover(),
                item.getName(),
                item.getLastUpdateChapterName(),
                0,
                seriesStatus);

        ArrayList<DbFavoriteListItem> addItems = new ArrayList<>();
        addItems.add(item);
        FavoriteManager favoriteManager = FavoriteManager.getInstance();
        favoriteManager.saveFavorites(addItems);

        EventBus.getDefault().post(handleFavoriteEvent);
    }

    /**
     * A fresh lookup on every call; both the click checks and the add path read favorites through
     * it.
     */
    IDatabaseManForFav getFavoriteDao() {
        return DatabaseManGreenDaoImp.getInstance(mContext);
    }

    public DbFavoriteListItem buildFavoriteItem(ComicTypeOfGeneralItem item) {
        if (item == null) {
            return null;
        }

        DbFavoriteListItem daoItem = new DbFavoriteListItem();
        // The comic id doubles as the row's database id.
        daoItem.setId((long) item.getComicId());
        daoItem.setChangeState(0);
        daoItem.setType(0);
        daoItem.setWorksType(1);
        daoItem.setCover(item.getCover());
        // Add time is stored in whole seconds, so 12,345 ms becomes 12.
        daoItem.setAddTime(System.currentTimeMillis() / 1000);
        daoItem.setName(item.getName());
        // The update chapter text swaps 第 for 共, so "第12话" is stored as "共12话".
        daoItem.setLastUpdateChapterName(item.getPassChapterNum().replace("第", "共"));
        daoItem.setSeriesStatus(item.getSeriesStatus());


        DbReadRecordItem readRecord = getFavoriteDao().loadReadRecordItem(mContext, item.getComicId());
        // A read record supplies the last-read chapter id and name; without one, only the name is
        // set, to the unread string, and the chapter id keeps its default.
        if (readRecord != null) {
            daoItem.setLastReadChapterId(readRecord.getReadChapterId().intValue());
            daoItem.setLastReadChapterName(readRecord.getReadChapterName());
        } else {
            daoItem.setLastReadChapterName(mContext.getString(com.u17.comic.phone.R.string.text_unread));
        }
        return daoItem;
    }

}
