/*
 * Hosts a vertical nested list of hints: the constructor sets up a RecyclerView with its own
 * HintAdapter, giving the adapter the detail listener, and bindHints replaces what that adapter
 * shows.
 */
package app.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.ComicDetailAdapter;
import app.adapter.HintAdapter;

import com.u17.loader.entitys.comic.ComicDetailHintRD;
import com.u17.read.core.R;

import java.util.List;

public class HintListViewHolder extends RecyclerView.ViewHolder{

    public RecyclerView recyclerView;
    public HintAdapter hintAdapter;

    public HintListViewHolder(final View itemView, ComicDetailAdapter.DetailListener listener) {
        super(itemView);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Nested scrolling is turned off for this inner list, which sits inside another scrolling
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        hintAdapter = new HintAdapter(itemView.getContext(),listener);
        recyclerView.setAdapter(hintAdapter);
    }

    public void bindHints(List<ComicDetailHintRD> hints) {
        hintAdapter.setItems(hints);
        // Called after setItems, so the refresh works on the new hints.
        hintAdapter.onDataChanged();
    }
}
