/*
 * Caches a notice label and a vote label; only vote gets the click listener passed in, so taps on
 * the notice are not handled here.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class NoticeVoteViewHolder extends RecyclerView.ViewHolder {

    public TextView notice;
    public TextView vote;

    public NoticeVoteViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        notice = (TextView)itemView.findViewById(R.id.tv_notice);
        vote = (TextView)itemView.findViewById(R.id.tv_vote);
        vote.setOnClickListener(listener);
    }
}
