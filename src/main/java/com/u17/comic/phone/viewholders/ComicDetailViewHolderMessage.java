/*
 * Holds the download and continue buttons of the comic detail message row. Only the download
 * button gets a click handler here, and it opens chapter selection on the fragment.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ComicDetailFragment;

public class ComicDetailViewHolderMessage extends RecyclerView.ViewHolder {
    public TextView downloadButton;
    public TextView continueButton;

    public ComicDetailViewHolderMessage(View view, final ComicDetailFragment fragment) {
        super(view);
        downloadButton = (TextView) view.findViewById(R.id.id_comic_detail_download);
        // continueButton is looked up but gets no listener in this class.
        continueButton = (TextView) view.findViewById(R.id.id_comic_detail_continue);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openChapterSelect();
            }
        });
    }
}
