/*
 * Binds paragraph edit entries into a RecyclerView and styles each row by its kind: a heading
 * (para_id 0), a deleted paragraph, or a kept paragraph. Kept paragraphs with content that passes
 * both blank checks get a small tag label. The label is rendered offscreen into a bitmap and
 * appended as a clickable image span, and tapping it reports the row position and entity to the
 * ValueCallback2 listener. Update rows also get a background highlight over their content, and
 * deleted rows are greyed and struck through. Every body row is prefixed with the two-character
 * indent, and all span offsets are computed from that indent's length.
 */
package app.bookedit.paragraph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;
import text.TextFormatter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.worker.BookWokerEditFragment;
import com.u17.comic.phone.bookreader.worker.EditParagraphFragement;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.bookread.workermodel.BookParagraphEditEntity;
import com.u17.utils.DensityUtils;

public class ParagraphEditAdapter extends BaseRecyclerAdapter<BookParagraphEditEntity,ParagraphEditAdapter.ParagraphViewHolder> {

    /**
     * Receives onValueChanged(position, entity) when a tag span is tapped; if it is null, taps do
     * nothing. The click span reads this field when tapped, so setListener also affects rows that
     * are already bound.
     */
    private ValueCallback2 listener;

    /**
     * Starts null; openEditFragment creates and stores it on the first call and only shows it
     * again on later calls.
     */
    private EditParagraphFragement editFragment;

    /**
     * Two ideographic spaces (U+3000), so indent.length() is 2. That value is the start offset of
     * every highlight and strikethrough span below.
     */
    private String indent = "\u3000\u3000";

    public ParagraphEditAdapter(Context context, ValueCallback2 listener) {
        super(context);
        this.listener = listener;
    }

    public void setListener(ValueCallback2 listener) {
        this.listener = listener;
    }

    /**
     * Sets contentView to indent + text + tag, drawing the tag characters as a bitmap label that
     * can be tapped. For text "abc" and a two-character tag, content is 7 characters long and both
     * spans cover offsets 5 to 7. Empty or null text gives just indent plus tag, with spans at 2
     * to 4.
     */
    private void addEditTag(Context context, TextView contentView, String text, String tag, final int pos, final BookParagraphEditEntity entity) {

        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        final String content = indent + text + tag;

        LinearLayout resultLayout = new LinearLayout(context);

        TextView textView = new TextView(context);
        textView.setText(tag);
        ViewCompat.setBackground(textView, context.getResources().getDrawable(R.drawable.book_worker_edit_tag_bg));
        textView.setTextSize(10);
        textView.setTextColor(Color.parseColor("#1DDD8F"));
        textView.setIncludeFontPadding(false);
        int pHorizontal = DensityUtils.dpToPx(context, 2);
        int pHeight = DensityUtils.dpToPx(context, 15);
        textView.setPadding(pHorizontal, 0, pHorizontal, 0);
        textView.setHeight(pHeight);
        textView.setGravity(Gravity.CENTER);


        // The 5dp left margin separates the label from the preceding text inside the rendered
        // bitmap.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llParams.leftMargin = DensityUtils.dpToPx(context, 5);
        llParams.gravity = Gravity.CENTER;
        llParams.bottomMargin = DensityUtils.dpToPx(context, 1);

        // The tag is drawn into a bitmap and shown as an image span after the text
        resultLayout.addView(textView, llParams);
        resultLayout.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the label measure at its natural size, because this layout is
        // never attached to a window.
        resultLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0,	View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The bounds add 5dp to the width and 3dp to the height of the label, leaving room for its
        // 5dp left margin and 1dp bottom margin.
        resultLayout.layout(0, 0, textView.getMeasuredWidth() + DensityUtils.dpToPx(context, 5), textView.getMeasuredHeight() + DensityUtils.dpToPx(context, 3));

        Bitmap resultBitmap = Bitmap.createBitmap(resultLayout.getDrawingCache());
        resultLayout.destroyDrawingCache();

        ImageSpan imageSpan = new ImageSpan(context, resultBitmap);

        SpannableStringBuilder spb = new SpannableStringBuilder(content);
        // The image span covers exactly the tag characters, from the end of indent + text to the
        // end of content.
        spb.setSpan(imageSpan, (indent + text).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan span = new android.text.style.ClickableSpan() {

            @Instrumented
            @Override
            public void onClick(@NonNull View widget) {
                VdsAgent.onClick(this, widget);
                if (listener != null) {
                    listener.onValueChanged(pos, entity);
                }
            }
        };
        // The clickable span uses the same range as the image span, so taps on the drawn label
        // reach onClick. The LinkMovementMethod set next is what dispatches those taps to
        // ClickableSpans.
        spb.setSpan(span, (indent + text).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(spb);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The first call shows EditParagraphFragement in fragment_container_book, passing the clause
     * URL under "html_url", and caches it. Later calls show the cached instance with a transaction
     * committed allowing state loss.
     */
    private void openEditFragment(BookWokerEditFragment fragment) {

        if (editFragment == null) {

            Bundle args = new Bundle();
            args.putString("html_url", ApiUrls.getOriginalClauseHttpUrl());

            editFragment = (EditParagraphFragement) fragment.showFragment(fragment.getContext(), R.id.fragment_container_book, EditParagraphFragement.class.getName(), args, true,true);
        } else {

            FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            VdsAgent.onFragmentShow(transaction, editFragment, transaction.show(editFragment));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_book_pararaph_item, parent, false);
        return new ParagraphViewHolder(view);
    }

    @Override
    public void onBindItem(ParagraphViewHolder holder, int position) {

        // Null entries return early, and the view keeps whatever it showed before.
        BookParagraphEditEntity entity = getItem(position);


        if (entity == null) {
            return;
        }

        // para_id 0 marks the heading row: 23sp bold text with 19dp bottom padding, and no indent,
        // tag or spans.
        if (entity.para_id == 0) {

            holder.contentView.setText(entity.content);
            holder.contentView.setTextSize(23);
            holder.contentView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.contentView.setPadding(0,0,0,DensityUtils.dpToPx(context,19));
            holder.contentView.setTextColor(context.getResources().getColor(com.u17.read.core.R.color.color_353535));

        }else {

            // Size, typeface and padding are reset here because a recycled holder may last have
            // been bound as a heading.
            holder.contentView.setTextSize(17);
            holder.contentView.setTypeface(Typeface.DEFAULT);
            holder.contentView.setPadding(0,DensityUtils.dpToPx(context,4),0,DensityUtils.dpToPx(context,4));
            final String action_type = entity.action_type;

            if (!action_type.equals("delete")) {

                holder.contentView.setTextColor(context.getResources().getColor(com.u17.read.core.R.color.color_353535));
                // Clears STRIKE_THRU_TEXT_FLAG so no paint-level strike stays on a recycled view;
                // deleted rows strike through with a span instead.
                holder.contentView.setPaintFlags(holder.contentView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                // shown turns null content into an empty string, so indent + shown and the
                // highlight offsets below stay valid.
                final String shown = entity.content == null ? "" : entity.content;
                boolean tagged = false;
                // A tag is added only when both blank checks reject the content; otherwise tagged
                // stays false and the plain indented text is set, with no clickable label.
                if (!CommonUtil.isBlank(entity.content)) {
                    if (!TextFormatter.isBlank(entity.content)) {
                        addEditTag(context, holder.contentView, entity.content, "修改", position, entity);
                        tagged = true;
                    }
                }
                if (!tagged) {
                    holder.contentView.setText(indent + shown);
                }

                // This relies on the text just set above. The highlight runs from the end
                // of the indent to the end of the content and leaves the tag out. For "abc" it
                // covers 2 to 5.
                if (action_type.equals("update")) {
                    SpannableStringBuilder str = new SpannableStringBuilder(holder.contentView.getText());
                    BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.parseColor("#DDFAEE"));
                    str.setSpan(bgSpan, indent.length(), (indent + shown).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(str);
                }else {
                    // Rows whose action is neither update nor delete get a plain white background
                    // and no highlight span.
                    holder.contentView.setBackgroundColor(Color.WHITE);
                }
            }
            else {
                // Deleted rows get grey text, a white background and a strikethrough over
                // everything after the indent.
                holder.contentView.setBackgroundColor(Color.WHITE);
                holder.contentView.setTextColor(context.getResources().getColor(com.u17.commonui.R.color.color_BBBBBB));
                holder.contentView.setText(indent + entity.content);
                SpannableStringBuilder str = new SpannableStringBuilder(holder.contentView.getText());
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The span end is read back from the text just set, so for content "abc" the
                // strikethrough runs from 2 to 5.
                str.setSpan(strikethroughSpan, indent.length(), holder.contentView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(str);
            }
        }
    }

    /**
     * Holds the single TextView, tv_paragraph, that every row kind renders into.
     */
    class ParagraphViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        private ParagraphViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_paragraph);
        }
    }
}
