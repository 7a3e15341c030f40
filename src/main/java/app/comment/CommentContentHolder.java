/*
 * Renders a comment's text with emoticons, and in list rows (type 0) it folds long text to four
 * lines behind a toggle. The constructor sets fixed behaviour for each type: click forwarding and
 * link handling for the other types, the fold button only for type 0, and the margins. bindItem
 * stores the entity as the tag of both the text and the fold button, so the two click listeners
 * act on whatever row is currently bound.
 */
package app.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.loader.R;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.utils.DensityUtils;

/**
 * 评论内容
 */
public class CommentContentHolder implements IndexedCallback<BookCommentListEntity> {
    private int collapsedLines = 4;
    private int placeholderColor;

    private TextView titleView;

    /**
     * Pixel size of 1dp. Margins are multiples of it, so at a density of 3 the detail indent of 65
     * units is 195px.
     */
    private int unit;
    private int placeholderSize;
    /**
     * Width used to measure the line count: screen width minus 30dp. For example, 1080px minus
     * 90px at density 3 gives 990px.
     */
    private int contentWidth;

    private Drawable placeholder;
    public static final int TYPE_DETAIL = 2;
    private int commentType;
    private ImageLoadTracker imageLoader;

    public TextView contentView;
    public TextView foldView;

    public CommentContentHolder(View view, int commentType, ImageLoadTracker imageLoader, final ValueCallback2 callback) {

        this.imageLoader = imageLoader;
        Context context = view.getContext();
        placeholder = context.getResources().getDrawable(R.mipmap.icon_u17_drawee_default);
        placeholderColor = view.getResources().getColor(com.u17.commonui.R.color.color_BBBBBB);

        unit = DensityUtils.dp2px(view.getContext(), 1);
        placeholderSize = DensityUtils.dp2px(view.getContext(), 28);
        contentWidth = DensityUtils.getScreenWidth(view.getContext()) - DensityUtils.dp2px(view.getContext(), 30);
        placeholder.setBounds(0, 0, placeholderSize, placeholderSize);

        this.commentType = commentType;
        contentView = view.findViewById(com.u17.comic.phone.R.id.tv_comment);
        foldView = view.findViewById(com.u17.comic.phone.R.id.tv_all);
        titleView = view.findViewById(com.u17.utils.R.id.tv_title);

        // 点击内容
        if (commentType != 0)
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (callback != null) {
                        callback.onValueChanged(view.getId(), contentView.getTag());
                    }
                }
            });

        // 点击折叠数据
        foldView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The tag set in bindItem identifies the entity, so the fold state lives in the
                // entity and survives view recycling. The label and maxLines are then redrawn from
                // its isFold value.
                BookCommentListEntity data = (BookCommentListEntity) view.getTag();
                data.setIsFold();
                foldView.setText(data.isFold ? "全文" : "收起");
                contentView.setMaxLines(data.isFold ? collapsedLines : Integer.MAX_VALUE);
            }
        });

        if (commentType == 0) {
            // The initial collapsed state for list rows is set here; bind applies each item's fold flag.
            contentView.setMaxLines(collapsedLines);
            // The ellipsis marks the cut at the fourth line while the text is folded.
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // 只有 commentType 为 0 时才显示展开/收起
        if (commentType != 0) {
            foldView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(foldView, View.GONE);
        }

        // TYPE_DETAIL 的内容布局带左侧缩进
        if (commentType == TYPE_DETAIL) {
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = unit * 65;
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).topMargin = unit * 6;
        } else {
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).topMargin = unit * 8;
        }
    }


    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        if (data != null) {
            foldView.setTag(data); // 折叠布局的tag
            contentView.setTag(data); // 内容布局的tag

            String content = data.content;
            // The text is cleared first so that empty content does not leave the previous row's
            // text in a recycled view.
            contentView.setText("");
            titleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleView, View.GONE);
            if (!TextUtils.isEmpty(content)) {
                SpannableString spString = EmoticonBitmapCache.parseEmoticons(content);
                contentView.setText(spString);
            }

            if (commentType == 0) {
                // 超过折叠行数时显示展开按钮
                StaticLayout staticLayout = new StaticLayout(contentView.getText(), contentView.getPaint(),
                        contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f,
                        0f, true);
                // StaticLayout measures the full text at contentWidth, apart from the current
                // maxLines. So a five-line comment shows the toggle even while it is folded to
                // four lines.
                int foldVisibility = staticLayout.getLineCount() > collapsedLines ? View.VISIBLE : View.GONE;
                foldView.setVisibility(foldVisibility);
                VdsAgent.onSetViewVisibility(foldView, foldVisibility);
                foldView.setText(data.isFold ? "全文" : "收起");
                // When isFold is true, the label reads "全文" and the text is capped at four lines.
                // When it is false, the label reads "收起" and the cap is lifted.
                contentView.setMaxLines(data.isFold ? collapsedLines : Integer.MAX_VALUE);
            } else {
                // Link spans in the parsed text become tappable only for non-list types.
                contentView.setMovementMethod(LinkClickMovementMethod.getInstance());
            }
        }
    }

    /**
     * Marks the text and the fold button as not clickable. A later setOnClickListener call would
     * make them clickable again.
     */
    public void disableClicks() {
        contentView.setClickable(false);
        foldView.setClickable(false);
    }

}
