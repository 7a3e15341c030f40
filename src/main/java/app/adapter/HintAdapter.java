/*
 * Binds detail-page hint rows: each hint's type decides a tag label, whether an operate button
 * shows and which action that button runs. The adapter itself listens for clicks and sends
 * question and operate taps to a ComicDetailAdapter.DetailListener. Because the adapter's own
 * fields are overwritten by every bind, the values a click needs are stored in view tags on each
 * row. One hint type also starts a countdown from the preload manager's reading time.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.HintQuestionViewHolder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.comic.ComicDetailHintRD;
import com.u17.phone.read.core.manager.ComicPreLoadManager;

/**
 * 提示条适配器
 */
public class HintAdapter extends BaseRecyclerAdapter<ComicDetailHintRD, HintQuestionViewHolder> implements View.OnClickListener {

    /**
     * Hint type values compared with the type read from each hint; the switch also matches 6, 7
     * and 8 directly.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;

    /**
     * These fields hold values from the last row bound, not any particular row; clicks use the
     * view tags instead.
     */
    private String questionText;
    private int hintType;
    private AD ad;
    private int operateType;
    private LayoutInflater inflater;
    private ComicDetailAdapter.DetailListener listener;

    /**
     * The listener is used without null checks in onClick, so a null listener would fail on the
     * first question or operate tap.
     */
    public HintAdapter(Context context, ComicDetailAdapter.DetailListener listener) {
        super(context);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHintViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindItem(HintQuestionViewHolder holder, int position) {
        bindHint(getItem(position), holder);
    }

    /**
     * Works out the tag text, operate text and operate type from the hint type, then applies them
     * with visibility set from whether each value is empty.
     */
    private void bindHint(ComicDetailHintRD data, RecyclerView.ViewHolder viewHolder) {
        final HintQuestionViewHolder holder = (HintQuestionViewHolder) viewHolder;
        if (data == null) {
            return;
        }
        // operateType is reset to 0 before the switch, so an unknown hint type leaves no action,
        // no tag and no operate button.
        hintType = data.getHintType();
        String content = data.getHintContent();
        String operateContent = "";
        String tag = "";
        questionText = data.getQuestionStr();
        ad = data.getAd();
        boolean useTimer = false;
        operateType = 0;
        // Types 1 and 8 replace the content with the ad text when an ad is present, and only add
        // the action if the ad's link type is positive; otherwise the hint's own content is kept.
        switch (hintType) {
            case TYPE_ONE:
                if (ad != null) {
                    content = ad.getContent();
                    if (ad.getLinkType() > 0) {
                        // A single space is not empty, so the operate button is shown with blank
                        // text.
                        operateContent = " ";
                        tag = "活动";
                        operateType = 4;
                    }
                }
                break;
            case TYPE_TWO:
                operateType = 0;
                break;
            case TYPE_THREE:
                operateContent = " ";
                tag = "VIP";
                operateType = 1;
                break;
            case TYPE_FOUR:
                operateContent = " ";
                tag = "VIP";
                operateType = 1;
                break;
            case TYPE_FIVE:
                operateType = 0;
                break;
            case 6:
                useTimer = true;
                operateType = 0;
                break;
            case 7:
                operateType = 0;
                break;

            // Same as type 1, but with operate type 5 instead of 4; onClick opens the ad for both.
            case 8:
                if (ad != null) {
                    content = ad.getContent();
                    if (ad.getLinkType() > 0) {
                        operateContent = " ";
                        tag = "活动";
                        operateType = 5;
                    }
                }
                break;
        }
        // The tag is shown only when the switch produced a label.
        holder.tag.setText(tag);
        int tagVisibility = TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE;
        holder.tag.setVisibility(tagVisibility);
        VdsAgent.onSetViewVisibility(holder.tag, tagVisibility);
        holder.description.setText(content);
        holder.description.setSelected(true);
        int questionVisibility = TextUtils.isEmpty(questionText) ? View.GONE : View.VISIBLE;
        holder.questionLayout.setVisibility(questionVisibility);
        VdsAgent.onSetViewVisibility(holder.questionLayout, questionVisibility);
        // Each row keeps its own question text, hint type, operate type and ad in tags, because
        // the adapter fields are replaced by the next bind.
        holder.questionLayout.setTag(new Object[]{questionText, hintType});
        holder.operate.setTag(new Object[]{operateType, ad});
        holder.operate.setText(operateContent);
        int operateVisibility = TextUtils.isEmpty(operateContent) ? View.GONE : View.VISIBLE;
        holder.operate.setVisibility(operateVisibility);
        VdsAgent.onSetViewVisibility(holder.operate, operateVisibility);
        // The countdown appears only for type 6 with a positive reading time, which is multiplied
        // by 1000 before start (for example, 90 becomes 90000); every other case hides it.
        if (useTimer) {
            long localMillis = ComicPreLoadManager.getInstance().getReadingTime();
            if (localMillis > 0) {
                holder.countdown.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.countdown, View.VISIBLE);
                holder.countdown.start(localMillis * 1000);
            } else {
                holder.countdown.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.countdown, View.GONE);
            }
        } else {
            holder.countdown.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.countdown, View.GONE);
        }
    }

    /**
     * The holder is given this adapter as its click listener, which is how taps on its views reach
     * onClick.
     */
    public HintQuestionViewHolder createHintViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_comic_detail_comic_hint, parent, false);
        return new HintQuestionViewHolder(view, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches on the clicked view's id; taps on any other view do nothing.
        int id = v.getId();
        if (id == R.id.rl_hint_question) {
            // The question row opens its own question text along with its hint type.
            Object[] state = (Object[]) v.getTag();
            listener.openUrlWithType((String) state[0], (Integer) state[1]);
        } else if (id == R.id.tv_hint_operate) {
            // Reads the operate type and ad from the tag set by this row's bind. Type 0 does
            // nothing, 1 opens comments, 2 opens the description, and 4 or 5 opens the ad.
            Object[] state = (Object[]) v.getTag();
            AD rowAd = (AD) state[1];

            switch ((Integer) state[0]) {
                case 0:
                    break;
                case 1:
                    listener.openComments();
                    break;
                case 2:
                    listener.openDescription();
                    break;
                case 4:
                    listener.openAd(rowAd);
                    break;
                case 5:
                    listener.openAd(rowAd);
                    break;
            }

        }
    }
}
