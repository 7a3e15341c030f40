/*
 * Shows one book-detail comment in a row and wires its taps, with behavior picked by the type
 * given to the constructor. Type 0 is a folding mode: bindItem measures the text off-screen and
 * shows the expand label only when it runs past foldLines, and that label's click handler switches
 * between folded and full height. Any other type hides the label, lets links in the text be
 * tapped, and sends content taps to the listener. The constructor must run first, since it fixes
 * the measuring width and margins that bindItem relies on.
 */
package app.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.R;
import com.u17.loader.entitys.CommentContentEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.utils.DensityUtils;

import app.callback.ValueCallback2;

public class CommentHolder implements IndexedCallback<BookDetailCommentListItem> {

    public static final int defaultStyle = 2;
    private ImageLoadTracker imageLoader;
    /**
     * Width used to measure comment text, in pixels: screen width less 30dp. On a 1080px-wide
     * screen at density 3 this is 1080 - 90 = 990.
     */
    private int textWidth;
    // lines shown while a comment is folded
    private int foldLines = 4;

    private Drawable placeholder;
    private int grayColor;
    private int dp;
    public TextView contentView;
    private int avatarSize;
    private TextView titleView;

    public TextView expandView;
    private int type;

    public CommentHolder(View containerView, int type, ImageLoadTracker imageLoader, final ValueCallback2 listener) {
        this.imageLoader = imageLoader;
        this.placeholder = containerView.getContext().getResources().getDrawable(R.mipmap.icon_u17_drawee_default);
        this.grayColor = containerView.getResources().getColor(com.u17.commonui.R.color.color_BBBBBB);
        this.dp = DensityUtils.dpToPx(containerView.getContext(), 1.0F);
        this.avatarSize = DensityUtils.dpToPx(containerView.getContext(), 28.0F);
        // This width has to match the width the TextView really gets, or the line count in
        // bindItem will show or hide the expand label wrongly.
        this.textWidth = DensityUtils.getScreenWidth(containerView.getContext()) - DensityUtils.dpToPx(containerView.getContext(),30.0F);
        placeholder.setBounds(0, 0, avatarSize, avatarSize);
        this.type = type;

        contentView = (TextView) containerView.findViewById(com.u17.comic.phone.R.id.tv_comment);
        expandView = (TextView) containerView.findViewById(com.u17.comic.phone.R.id.tv_all);
        titleView = (TextView) containerView.findViewById(com.u17.utils.R.id.tv_title);
        titleView.setVisibility(View.GONE);

        // Only non-folding types forward content taps; the listener gets the tapped view's id and
        // the item that bindItem stored as the tag.
        if ( type != 0 ) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    if (listener != null ) {
                        listener.onValueChanged(v.getId(), contentView.getTag());
                    }
                }
            });
        }
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The tag was set by bindItem, so a tap before any bind has no entity to read.
                CommentContentEntity contentEntity = (CommentContentEntity)v.getTag();
                contentEntity.setIsFold();
                expandView.setText(contentEntity.isFold()?"全文":"收起");
                // Folded goes back to foldLines lines; expanded lifts the limit entirely.
                contentView.setMaxLines(contentEntity.isFold()? foldLines :Integer.MAX_VALUE);
            }
        });
        if (type == 0) {
            contentView.setMaxLines(foldLines);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (type != 0) {
            expandView.setVisibility(View.GONE);
        }

        // Type 2 indents the text by 65dp and uses a 6dp top gap; every other type keeps the left
        // margin and uses 8dp.
        if ( type == 2) {
            ((LinearLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = dp*65;
            ((LinearLayout.LayoutParams)contentView.getLayoutParams()).topMargin = dp*6;
        } else {
            ((LinearLayout.LayoutParams)contentView.getLayoutParams()).topMargin = dp*8;
        }

    }

    @Override
    public void bindItem(BookDetailCommentListItem item, int position) {
        if (item != null) {
            expandView.setTag(item);
            contentView.setTag(item);
            SpannableString emoContent;
            // Clearing before append keeps text from a recycled row from carrying over.
            contentView.setText("");
            String visContent = item.content;
            if ( !TextUtils.isEmpty(visContent)) {
                emoContent = EmoticonBitmapCache.parseEmoticons(visContent);
                contentView.append(emoContent);
            }
            if (type == 0) {
                // Lays the text out at textWidth with the TextView's own paint to count the lines
                // it would need without the limit; for example 6 lines against foldLines 4 shows
                // the label, and 4 lines hides it.
                StaticLayout layout = new StaticLayout(contentView.getText(), contentView.getPaint()
                        , textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                expandView.setVisibility((layout.getLineCount() > foldLines) ? View.VISIBLE : View.GONE);
                // Each bind resets the row to folded with the expand label, so a recycled row
                // never keeps an earlier expanded state.
                expandView.setText("全文");
                contentView.setMaxLines(foldLines);
            } else {
                contentView.setMovementMethod(LinkClickMovementMethod.getInstance());
            }
        }
    }

    public void disableClicks() {
        contentView.setClickable(false);
        expandView.setClickable(false);
    }

}
