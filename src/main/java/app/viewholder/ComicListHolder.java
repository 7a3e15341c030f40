/*
 * Holds the views of a comic ranking row and forwards taps on the vote view to a ValueCallback2.
 * Rows of type 3 skip every lookup and leave all fields null, so binding code must not touch those
 * fields for that type.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

import app.callback.ValueCallback2;

public class ComicListHolder extends RecyclerView.ViewHolder {
    public U17DraweeView cover;
    public TextView name;
    public LinearLayout tagContainer;
    public TextView description;
    public ImageView rankingIcon;
    public TextView vote;
    public TextView hot;
    public TextView ranking;

    public ComicListHolder(View itemView, int type, final ValueCallback2 callback) {
        super(itemView);
        // 类型 3 的条目不绑定以下视图
        if (type != 3) {
            cover = (U17DraweeView) itemView.findViewById(R.id.ivComicCover);
            name = (TextView) itemView.findViewById(R.id.tvComicName);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.llComicTagContainer);
            description = (TextView) itemView.findViewById(R.id.tvComicDescription);
            rankingIcon = (ImageView) itemView.findViewById(R.id.iv_ranking);
            vote = (TextView) itemView.findViewById(R.id.tv_vote);
            hot = (TextView) itemView.findViewById(R.id.tv_hot);
            ranking = (TextView) itemView.findViewById(R.id.tv_ranking);
            // Only the vote view gets a listener. It is attached once here and stays through
            // recycling, so per-item data reaches the callback only through the tag set on the
            // vote view at bind time.
            vote.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The callback is checked when the tap happens, so a null callback makes taps
                    // do nothing beyond the VdsAgent.onClick hook.
                    if (callback != null) {
                        callback.onValueChanged(v.getId(), v.getTag());
                    }
                }
            });
        }
    }
}
