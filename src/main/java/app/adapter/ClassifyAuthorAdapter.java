/*
 * Lists author results, where each entry's type chooses either an author card or an empty-result
 * view. An author card shows the avatar, the nickname with keyword characters coloured and the
 * count of works. Tapping a card opens the author's detail screen with a bundle. The keyword
 * characters are copied into fields on every bind and then read by isHighlightChar, so each bind
 * must set them before highlighting.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.CoverImageRequest;
import app.viewholder.AuthorViewHolder;
import app.viewholder.GuessLikeViewHolder;

/**
 * 作者领域
 */

public class ClassifyAuthorAdapter extends HeaderFooterAdapter<ComicTypeOfGeneralItem, RecyclerView.ViewHolder> {

    /**
     * Bundle key for the author's user id passed to ComicDetailSkipActivity.
     */
    public static final String KEY_USER_ID = "user_id";//用户Id
    public static final String KEY_COMIC_ID = "comic_id";//漫画Id


    private Context context;
    private String searchKeyword;
    private int classifyType = -1;
    private String imageSource;
    private int textMaxWidth;

    public ClassifyAuthorAdapter(Context context, String imageSource, int classifyType, String searchKeyword) {
        super(context);
        this.searchKeyword = searchKeyword;
        this.context = context;
        this.imageSource = imageSource;
        this.classifyType = classifyType;
        // Screen width minus the default cover width and minus 90 dp, all in pixels.
        textMaxWidth = DensityUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width) - DensityUtils.dip2px(context, 90.0f);
    }

    @Override
    public int getDataViewType(int actualPosition) {
        // Uses the item's own type as the view type; a null item falls back to 1, which
        // onCreateItem turns into an author card.
        if (getItem(actualPosition) != null) {
            return getItem(actualPosition).getType();
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 3 and 4 share the empty-result layout and pass their type to the holder; type 2
        // and every other type build an author card.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_classify_author, parent, false);
            viewHolder = new AuthorViewHolder(itemView, context, classifyType, imageSource, searchKeyword);
        } else if (viewType == 3) {
            View emptyView = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.classify_fragment_search_result_empty, parent, false);
            viewHolder = new GuessLikeViewHolder(emptyView, 3);
        } else if (viewType == 4) {
            View emptyView = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.classify_fragment_search_result_empty, parent, false);
            viewHolder = new GuessLikeViewHolder(emptyView, 4);
        } else {
            View itemView = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.layout_classify_author, parent, false);
            viewHolder = new AuthorViewHolder(itemView, context, classifyType, imageSource, searchKeyword);
        }
        return viewHolder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        final ComicTypeOfGeneralItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Only author cards get data here; empty-result holders stay as inflated.
        if (holder instanceof AuthorViewHolder) {
            ((AuthorViewHolder) holder).showAuthorWorks(item.getComicList());
            bindAuthorView((AuthorViewHolder) holder, item, position);
        } else if (holder instanceof GuessLikeViewHolder) {
        }
    }

    /**
     * 绑定作者信息
     */
    private void bindAuthorView(AuthorViewHolder viewHolder, final ComicTypeOfGeneralItem item, final int position) {
        // A local image path, when present, takes the place of the face URL.
        String localPath = DensityUtils.getLocalImagePath(item);
        String imageUrl = TextUtils.isEmpty(localPath) ? item.getFace() : localPath;
        CoverImageRequest imageRequest = new CoverImageRequest(imageUrl, classifyType, imageSource);
        AbstractDraweeController controller = viewHolder.avatar.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        viewHolder.avatar.setController(controller);

        //作者名
        String nickName = item.getNickname();
        // Every character gets its own colour span: the primary colour if it appears in the
        // keyword, the title colour otherwise. For keyword "ab" and nickname "Bob", both B and b
        // are highlighted and o is not. The nickname, the keyword and the comic list must be
        // non-null here.
        SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
        final int len = nickName.length();
        keywordChars = searchKeyword.toCharArray();
        keywordLength = keywordChars.length;
        for (int i = 0; i < len; ++i) {
            if (isHighlightChar(nickName.charAt(i))) {
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.u17.read.core.R.color.colorPrimary)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.u17.commonui.R.color.colorTitle)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        viewHolder.name.setText(builder);

        // More than five works shows the more icon, while the count text always reports the full
        // list size.
        if (item.getComicList().size() > 5) {
            viewHolder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moreIcon.setVisibility(View.GONE);
        }
        //代表作品
        viewHolder.opusCount.setText("代表作品（共" + item.getComicList().size() + "本）");
        viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the item at the bound position from the current list when tapped, but
                // builds the author object from the item captured at bind time.
                ComicTypeOfGeneralItem listItem = getItems().get(position);
                if (listItem == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(KEY_USER_ID, listItem.getUserId());
                ComicStaticAuthor author = new ComicStaticAuthor();
                author.setAvatar(item.getFace());
                author.setName(item.getNickname());
                author.setId(item.getUserId());
                // The first work's wide cover is added only when the list has works.
                if (!CommonUtil.isEmptyList(listItem.getComicList())) {
                    bundle.putString("authorWorksCover", listItem.getComicList().get(0).getWideCover());
                }
                bundle.putSerializable("authorWorksAuthor", author);
                ComicDetailSkipActivity.launch(context, 2, bundle);
            }
        });
    }

    private char[] keywordChars;

    private int keywordLength;

    /**
     * Matches letters without regard to case and any other character exactly, checking each
     * keyword character in turn; an empty keyword matches nothing.
     */
    private boolean isHighlightChar(char ch) {
        char c;
        for (int i = 0; i < keywordLength; ++i) {
            if (Character.isLetter(keywordChars[i]) && Character.isLetter(ch)) {
                c = toggleCase(keywordChars[i]);
                if (ch == keywordChars[i] || ch == c) {
                    return true;
                }
            } else if (ch == keywordChars[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowercase becomes title case and anything else becomes lowercase, so 'a' gives 'A' and 'A'
     * gives 'a'.
     */
    private char toggleCase(char c) {
        if (Character.isLowerCase(c)) {
            return Character.toTitleCase(c);
        } else {
            return Character.toLowerCase(c);
        }
    }

}
