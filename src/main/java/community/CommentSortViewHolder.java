/*
 * Binds the comment header of a detail page: a comment total and up to two sort labels taken from
 * the entity's spinner list. The first list entry goes on newView and the second on hotView.
 * Tapping either label recolours both, giving the tapped one the title colour and the other grey.
 * It then reports the tapped view's id and its list entry through the ValueCallback2 listener, so
 * the listener decides what the sort does.
 */
package community;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.callback.ValueCallback2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.community.CommunityDetailCommentSortData;
import com.u17.loader.entitys.community.CommunityDetailEntity;

import java.util.List;

public class CommentSortViewHolder extends RecyclerView.ViewHolder {

    private TextView hotView;
    private TextView newView;
    private TextView commentCountView;
    private Context context;
    private ValueCallback2 listener;

    public CommentSortViewHolder(@NonNull View itemView, Context context, ValueCallback2 listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        itemView.setTag(true);
        itemView.setBackgroundColor(Color.WHITE);
        hotView = itemView.findViewById(R.id.tv_hot);
        newView = itemView.findViewById(R.id.tv_new);
        commentCountView = itemView.findViewById(R.id.tv_comment_count);
    }

    public void bind(final CommunityDetailEntity item) {
        // With no entity or no comment block, the count shows zero and the sort labels keep
        // whatever text, visibility and listeners an earlier bind gave this recycled view.
        if(item == null || item.comment == null){
            commentCountView.setText("(共0条)");
            return;
        }
        List<CommunityDetailCommentSortData> spinnerList = item.comment.getSpinnerList();
        // An empty spinner list, as judged by CommonUtil.isEmptyList, hides both labels, but the
        // count line below is still written.
        if(CommonUtil.isEmptyList(spinnerList)){
            hotView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hotView, View.GONE);
            newView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(newView, View.GONE);
        } else {
            // With exactly one option, only newView shows it; hotView is hidden and gets no click
            // listener from this bind.
            if(spinnerList.size() == 1){
                newView.setText(spinnerList.get(0).name);
                hotView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(hotView, View.GONE);
            } else {
                newView.setText(spinnerList.get(0).name);
                hotView.setText(spinnerList.get(1).name);
                hotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        newView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.color_BBBBBB));
                        hotView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorTitle));
                        // The listener receives hotView's id together with the second list entry,
                        // which tells it which sort was picked.
                        listener.onValueChanged(hotView.getId(), spinnerList.get(1));
                    }
                });
            }
            // newView always carries the first entry, whether the list holds one item or more.
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    newView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorTitle));
                    hotView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.color_BBBBBB));
                    listener.onValueChanged(newView.getId(), spinnerList.get(0));
                }
            });
        }
        // For example, a count of 12 gives "(共12条)".
        commentCountView.setText("(共" + item.comment.getCommentCount() + "条)");
    }
}
