/*
 * Binds classification results into rows showing a cover, a name with keyword characters tinted,
 * tags, author, serial status, hit count and a pair of add/remove favourite buttons. The buttons
 * are hidden when a community type preference is stored; otherwise their shown state comes from
 * FavoriteManager, and clicks check login and the local greenDAO favourites before changing
 * anything. Adding or removing writes one DbBookFavoriteListItem through
 * FavoriteManager.saveBookFavorites and posts a HandleFavoriteBookEvent on the greenrobot
 * EventBus.
 */
package app.adapter;

import android.content.Context;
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
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbBookReadRecordItem;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.HandleFavoriteBookEvent;
import com.u17.loader.imageloader.CoverImageRequest;
import app.viewholder.ComicInfoViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClassifyResultAdapter2 extends HeaderFooterAdapter<ComicTypeOfGeneralItem, ComicInfoViewHolder>{

    public static final int VIEW_TYPE = 1;

    private Context context17;

    private String sourceTag;

    private String keyword;

    /**
     * Passed as the second argument of each cover request.
     */
    private int categoryId = -1;

    /**
     * Read once at construction; any non-null value hides both favourite buttons in every row.
     */
    private String communityType;

    private int maxTitleWidth;

    /**
     * Refreshed from UserManager on each bind that shows the buttons and read by every click
     * listener, so a click sees the user from the most recent bind, not from when its own row was
     * bound.
     */
    private UserEntity user;

    public ClassifyResultAdapter2(Context context, String keyword, int categoryId) {
        super(context);
        this.keyword = keyword;
        this.context17 = context;
        this.categoryId = categoryId;
        this.communityType = PreferenceStore.getString("CommunityType",null);
        // Title width left beside the cover: screen width minus the cover width dimension minus
        // 90dp; e.g. a 1080px screen, a 240px cover and 90dp at density 3 (270px) give 570px.
        this.maxTitleWidth = DensityUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width) - DensityUtils.dip2px(context, 90);
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    public ComicInfoViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context17).inflate(com.u17.comic.phone.R.layout.item_classify_result,parent,false);
        return new ComicInfoViewHolder(itemView);
    }

    @Override
    public void onBindItem(ComicInfoViewHolder holder, int position) {
        final ComicTypeOfGeneralItem item = getItem(position);
        if(item==null){
            return;
        }
        String url = DensityUtils.getDisplayCover(item);
        // Falls back to the plain cover when the display cover URL is empty.
        url = TextUtils.isEmpty(url) ? item.getCover() : url;
        final CoverImageRequest request = new CoverImageRequest(url, categoryId, sourceTag);

        AbstractDraweeController controller = holder.cover.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);

        holder.name.setMaxWidth(maxTitleWidth);
        String text = item.getName();
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        final int length = text.length();
        // Highlighting is per character, not per substring: each name character equal to any
        // keyword character, ignoring case for letters, gets the primary colour and every other
        // one the title colour. With keyword "Ab" and name "bat", "b" and "a" are tinted and "t"
        // is not. The keyword arrays are set here because matchesKeyword reads them.
        keywordChars = keyword.toCharArray();
        keywordLength = keywordChars.length;
        for(int i=0; i<length; i++){
            char c = text.charAt(i);
            if(matchesKeyword(c)){
                style.setSpan(new ForegroundColorSpan(context17.getResources().getColor(com.u17.read.core.R.color.colorPrimary)), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                style.setSpan(new ForegroundColorSpan(context17.getResources().getColor(R.color.colorTitle)), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.name.setText(style);

        holder.tickModule.setVisibility(View.GONE);

        bindTags(item.getTags(), holder.tagContainer);
        holder.author.setText(item.getAuthor());
        // Status 0 shows the serial text with the chapter count, where 话 is replaced by 章; any
        // other status shows the finished text.
        if(item.getStatus()==0){
            String statusAndUpdate = item.getPassChapterNum().replace("话", "章");
            holder.description.setText("连载中 " + "更新至" + statusAndUpdate);
        }else{
            holder.description.setText("已完结");
        }
        holder.hotNum.setText(item.getClickTotal());

        if(communityType!=null){
            holder.favourite.setVisibility(View.GONE);
            holder.unfavourite.setVisibility(View.GONE);
        }else{
            // Exactly one button is shown: favourite when FavoriteManager reports the book as not
            // available, unfavourite when it does.
            holder.favourite.setVisibility(isNovelAvailable(item.getNovelId()) ? View.GONE : View.VISIBLE);
            holder.unfavourite.setVisibility(isNovelAvailable(item.getNovelId()) ? View.VISIBLE : View.GONE);

            user = UserManager.getCurrentUser();

            holder.favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No user or a user id of 0 or below opens login instead; the database check
                    // plus the button's visibility keep a repeated tap from adding twice.
                    if(user==null||user.getUserId()<=0){
                        openLogin();
                        return;
                    }
                    if(!isFavorite(context17,item.getNovelId())){
                        if(holder.favourite.getVisibility()==View.VISIBLE){
                            addFavorite(item.getNovelId(),item,holder);
                        }
                    }
                }
            });

            holder.unfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user==null||user.getUserId()<=0){
                        openLogin();
                        return;
                    }
                    if(isFavorite(context17,item.getNovelId())){
                        if(holder.unfavourite.getVisibility()==View.VISIBLE){
                            removeFavorite(item.getNovelId(),holder);
                        }
                    }
                }
            });
        }
    }

    /**
     * Click guards ask the local greenDAO store here, while the shown button state comes from
     * FavoriteManager in isNovelAvailable.
     */
    private boolean isFavorite(Context context, int novelId){
        IDatabaseManForFav manForFav = getDatabase();
        return manForFav.isBookFavoriteExist(context,novelId);
    }

    private boolean isNovelAvailable(int novelId){
        return FavoriteManager.getInstance().isBookFavoriteAvailable(novelId);
    }

    private char[] keywordChars;
    private int keywordLength;
    /**
     * Compares c with each keyword character; when both are letters the swapped case also matches,
     * so keyword 'A' matches 'a'. Non-letters need an exact match, and an empty keyword matches
     * nothing.
     */
    private boolean matchesKeyword(char c){
        for(int i=0; i<keywordLength; i++){
            if(Character.isLetter(keywordChars[i]) && Character.isLetter(c)){
                char alternate = swapCase(keywordChars[i]);
                if(c==keywordChars[i] || c==alternate){
                    return true;
                }
            }else{
                if(c==keywordChars[i]){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lowercase maps to title case, which for ASCII letters is upper case; anything else maps to
     * lower case.
     */
    private char swapCase(char c){
        if (Character.isLowerCase(c)) {
            return Character.toTitleCase(c);
        } else {
            return Character.toLowerCase(c);
        }
    }


    private void openLogin() {
        LoginActivity.startLogin(context17);
    }

    /**
     * Row holders are reused, so old tag views are removed before new ones go in. Each tag gets
     * 4dp side padding and an 8dp right margin except the last, e.g. three tags give two 8dp gaps.
     * An empty list hides the container instead.
     */
    private void bindTags(List<String> tags, LinearLayout container) {
        if (CommonUtil.isEmptyList(tags)) {
            container.setVisibility(View.GONE);
        } else {
            if (container.getChildCount() != 0) {
                container.removeAllViews();
            }
            int paddingH = DensityUtils.dip2px(AppConfig.getContext(), 4);
            int paddingQ = paddingH * 2;
            final int size = tags.size();
            for (int i = 0; i < size; i++) {
                TextView tag = new TextView(context);
                tag.setText(tags.get(i));
                tag.setTextColor(context.getResources().getColor(com.u17.comic.phone.R.color.color_999999));
                tag.setPadding(paddingH, 0, paddingH, 0);
                tag.setBackgroundResource(com.u17.comic.phone.R.drawable.shape_comic_common_list_tag_bg);
                tag.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
                tag.setTag(i);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (i != size - 1) {
                    layoutParams.rightMargin = paddingQ;
                }
                tag.setGravity(Gravity.CENTER_VERTICAL);
                tag.setLayoutParams(layoutParams);
                container.addView(tag);
            }
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored record is not deleted: type and worksType are both set to 2 and the record is
     * saved again through FavoriteManager. Buttons flip to the add state first, and the posted
     * event carries add=false with the book's id, name, serial status and update time.
     */
    private void removeFavorite(int bookId, ComicInfoViewHolder holder){
        IDatabaseManForFav manForFav = getDatabase();
        HandleFavoriteBookEvent event = new HandleFavoriteBookEvent();
        DbBookFavoriteListItem item = (DbBookFavoriteListItem) manForFav.getBookFavoriteItem(context17,bookId).getDaoInfo();
        item.setType(2);
        item.setWorksType(2);
        ToastUtil.showToast(context17,context17.getResources().getString(R.string.comic_collect_remove));
        holder.favourite.setVisibility(View.VISIBLE);
        holder.unfavourite.setVisibility(View.GONE);
        event.setAdd(false);
        event.setBookId(bookId);
        event.setName(item.getName());
        event.setSeriesStatus(item.getSeriesStatus());
        event.setLastUpdateTime(item.getLastUpdateTime());
        ArrayList<DbBookFavoriteListItem> collects = new ArrayList<>();
        collects.add(item);
        FavoriteManager.getInstance().saveBookFavorites(collects);
        EventBus.getDefault().post(event);
    }

    /**
     * Does nothing when a record for bookId already exists. The cap counts book favourites and the
     * other favourites list together, so with 598 and 2 stored (600) the add is refused and the
     * add button stays shown.
     */
    private void addFavorite(int bookId, ComicTypeOfGeneralItem searchItemInfo, ComicInfoViewHolder holder){
        IDatabaseManForFav manForFav = getDatabase();
        if (manForFav.getBookFavoriteItem(context17, bookId) == null) {
            long comicsCount = manForFav.loadBookFavoriteListCount(context17);
            long bookCount = manForFav.loadFavoriteListCount(context17);
            if (comicsCount + bookCount >= 600L) {
                ToastUtil.showToast(context17,context17.getResources().getString(com.u17.comic.phone.R.string.toast_out_max_favourite_count));
                holder.favourite.setVisibility(View.VISIBLE);
                holder.unfavourite.setVisibility(View.GONE);
                return;
            }

            DbBookFavoriteListItem gdCollectItem = buildFavoriteItem(searchItemInfo);
            if (gdCollectItem == null) {
                return;
            }
            HandleFavoriteBookEvent event = new HandleFavoriteBookEvent();
            event.setAdd(true);
            ToastUtil.showToast(context17,context17.getResources().getString(R.string.comic_collect_add));
            holder.favourite.setVisibility(View.GONE);
            holder.unfavourite.setVisibility(View.VISIBLE);
            // The event id is the new record's id, which buildFavoriteItem took from the novel id.
            event.setAddData(gdCollectItem.getId().intValue(), gdCollectItem.getCover(), gdCollectItem.getName(), gdCollectItem.getLastUpdateChapterName(), gdCollectItem.getLastUpdateTime(), gdCollectItem.getSeriesStatus());

            ArrayList<DbBookFavoriteListItem> collects = new ArrayList<>();
            collects.add(gdCollectItem);
            FavoriteManager.getInstance().saveBookFavorites(collects);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * All favourite reads and writes here go through the greenDAO singleton for this context.
     */
    IDatabaseManForFav getDatabase() {
        return DatabaseManGreenDaoImp.getInstance(context17);
    }

    /**
     * Builds an unsaved record from a result row and returns null for null input. Add time is in
     * seconds, e.g. 5,500 ms becomes 5. lastUpdateTime must be a decimal string, since
     * Long.parseLong throws NumberFormatException otherwise, and 第 in the chapter text becomes 共.
     */
    public DbBookFavoriteListItem buildFavoriteItem(ComicTypeOfGeneralItem searchItemInfo) {
        if (searchItemInfo == null) {
            return null;
        }
        DbBookFavoriteListItem gdCollectItem = new DbBookFavoriteListItem();
        gdCollectItem.setId((long) searchItemInfo.getNovelId());
        gdCollectItem.setChangeState(0);
        gdCollectItem.setType(0);
        gdCollectItem.setWorksType(2);

        gdCollectItem.setCover(searchItemInfo.getCover());
        gdCollectItem.setAddTime(System.currentTimeMillis() / 1000);
        gdCollectItem.setName(searchItemInfo.getName());
        gdCollectItem.setLastUpdateTime(Long.parseLong(searchItemInfo.getLastUpdateTime()));
        gdCollectItem.setLastUpdateChapterName(searchItemInfo.getPassChapterNum().replace("第", "共"));
        gdCollectItem.setSeriesStatus(searchItemInfo.getSeriesStatus());

        // A stored read record supplies the last read chapter id and name; without one, the
        // chapter name is set to the unread label.
        DbBookReadRecordItem dbBookReadRecordItem = getDatabase().loadBookReadRecordItem(context17, searchItemInfo.getNovelId());
        if (!CommonUtil.isNull(dbBookReadRecordItem)) {
            gdCollectItem.setLastReadChapterId(dbBookReadRecordItem.getReadChapterId().intValue());
            gdCollectItem.setLastReadChapterName(dbBookReadRecordItem.getReadChapterName());
        } else {
            gdCollectItem.setLastReadChapterName(context17.getString(com.u17.comic.phone.R.string.text_unread));
        }
        return gdCollectItem;
    }


}
