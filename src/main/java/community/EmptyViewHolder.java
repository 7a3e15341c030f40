/*
 * Binds the empty-state row. Its three views, a tag, a line and a release button, are all shown or
 * all hidden together by setVisible. When they are shown, tapping the release view passes that
 * view to the item click callback with position 0 and no data.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.callback.ItemClickCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public View tagView;
    public View lineView;
    public View releaseView;

    private ItemClickCallback listener;

    public EmptyViewHolder(@NonNull View itemView, ItemClickCallback callback) {
        super(itemView);
        listener = callback;
        tagView = itemView.findViewById(R.id.v_tag);
        lineView = itemView.findViewById(R.id.v_line);
        releaseView = itemView.findViewById(R.id.v_release);
    }

    public void setVisible(boolean visible){
        if(visible){
            tagView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tagView, View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            releaseView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(releaseView, View.VISIBLE);
            // A new listener replaces the old one on every visible bind; hiding the views leaves
            // the last listener attached to the now gone view.
            releaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // With a null callback, the tap does nothing beyond the tracking call.
                    if(listener != null){
                        listener.onItemClick(releaseView, 0, null);
                    }
                }
            });
        } else {
            tagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tagView, View.GONE);
            lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineView, View.GONE);
            releaseView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(releaseView, View.GONE);
        }
    }
}
