/*
 * Holds one author row of a list: a header with avatar, name, works count and a more icon, above a
 * horizontal RecyclerView of the author's works. The constructor wires that inner list to its own
 * AuthorOpusAdapter, passing it the cover width and both keys, and adds an item decoration that
 * pads each cover. After construction, showAuthorWorks is how data reaches the inner adapter, and
 * it caps what it hands over at five works.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AuthorOpusAdapter;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者item
 */

public class AuthorViewHolder extends RecyclerView.ViewHolder{

    public U17DraweeView avatar;
    public TextView name;
    public TextView opusCount;
    public ImageView moreIcon;
    /**
     * Inner list of works; it scrolls horizontally and gets its items through adapter.
     */
    public RecyclerView list;
    public AuthorOpusAdapter adapter;
    public RelativeLayout topLayout;
    private String authorKey;
    /**
     * Horizontal gap in pixels on the inner side of each cover, converted from 5dp in the
     * constructor.
     */
    private int spacing;
    /**
     * Outer gap in pixels before the first cover and after the last one, converted from 15dp.
     */
    private int edgeSpacing;

    public AuthorViewHolder(@NonNull View itemView, Context context, int coverWidth, String authorKey, String sortKey) {
        super(itemView);
        this.authorKey = sortKey;
        avatar = (U17DraweeView)itemView.findViewById(R.id.authorHeadPortrait);
        name = (TextView)itemView.findViewById(R.id.authorName);
        moreIcon = (ImageView)itemView.findViewById(R.id.imageMore);
        opusCount = (TextView)itemView.findViewById(R.id.tvAuthorOpus);
        topLayout = (RelativeLayout)itemView.findViewById(R.id.rl_author_top);
        list = (RecyclerView)itemView.findViewById(R.id.recyclerviewAuthorList);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new AuthorOpusAdapter(context,coverWidth,authorKey,sortKey);
        list.setAdapter(adapter);
        spacing = DensityUtils.dpToPx(context,5);
        edgeSpacing = DensityUtils.dpToPx(context,15);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets add up between neighbours, so two middle covers sit 5dp + 5dp = 10dp
                // apart, while the row starts and ends with 15dp. A single item only reaches this
                // first branch, so it gets 15dp on the left and 5dp on the right.
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.set(edgeSpacing,0,spacing,0);
                }else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1){
                    outRect.set(spacing,0,edgeSpacing,0);
                }else {
                    outRect.set(spacing,0,spacing,0);
                }
            }
        });
    }

    /**
     * 展示作者的作品
     * @param list
     */
    public void showAuthorWorks(List<ComicTypeOfGeneralItem.ComicListBean> list) {
        // A list of more than four items is copied, keeping at most five: a list of 7 yields items
        // 0 to 4, while a list of 3 is passed on as it is. list.size() is called first, so list
        // must not be null.
        if (list.size()>4){
            //只显示前五条作品
            List<ComicTypeOfGeneralItem.ComicListBean> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (i<5){
                    newList.add(list.get(i));
                }
            }
            adapter.setItems(newList);
        }else {
            adapter.setItems(list);
        }
    }
}
