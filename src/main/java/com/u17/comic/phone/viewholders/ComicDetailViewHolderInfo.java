/*
 * Looks up the comic detail header views (cover, name, author, introduction and counts) and wires
 * two taps to the fragment. The more-introduction area opens the author page and logs an analytics
 * event, and the ticket view opens the gift flow. Both listeners capture the fragment, so it must
 * stay usable for as long as this row can be tapped.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.ComicDetailFragment;
import com.u17.commonui.RoundImageView;
import com.u17.commonui.drawee.U17DraweeView;
import com.umeng.analytics.MobclickAgent;

public class ComicDetailViewHolderInfo extends RecyclerView.ViewHolder {

    public RoundImageView coverBg;
    public TextView authorName;
    public U17DraweeView cover;
    public ImageView exclusiveTag;
    public ImageView leftImage;
    public TextView name;
    public TextView ticket;
    public RelativeLayout introMoreLayout;
    public LinearLayout categoryLayout;
    public TextView introduction;
    public ImageView detailImage;
    public TextView clickCount;
    public TextView ticketCount;

    /**
     * fragment is final so the anonymous listeners can capture it; a null fragment would fail only
     * when one of the views is tapped.
     */
    public ComicDetailViewHolderInfo(View view, final ComicDetailFragment fragment) {
        super(view);
        coverBg = (RoundImageView) view.findViewById(R.id.id_comic_detail_info_cover_bg);
        authorName = (TextView) view.findViewById(R.id.id_comic_detail_info_authorname);
        cover = (U17DraweeView) view.findViewById(R.id.id_comic_detail_info_cover);
        exclusiveTag = (ImageView) view.findViewById(R.id.id_comic_detail_exclusive);
        leftImage = (ImageView) view.findViewById(R.id.id_comic_detail_info_image_left);
        name = (TextView) view.findViewById(R.id.id_comic_detail_info_name);
        ticket = (TextView) view.findViewById(R.id.id_comic_detail_ticket);
        introMoreLayout = (RelativeLayout) view.findViewById(R.id.id_comic_detail_info_introduction_more);
        categoryLayout = (LinearLayout) view.findViewById(R.id.id_comic_detail_info_category);
        introduction = (TextView) view.findViewById(R.id.id_comic_detail_info_introduction);
        detailImage = (ImageView) view.findViewById(R.id.id_comic_detail_info_detail);
        clickCount = (TextView) view.findViewById(R.id.id_comic_detail_info_click_count);
        ticketCount = (TextView) view.findViewById(R.id.id_comic_detail_info_ticket_count);

        // The analytics event is sent after the page is opened and uses fragment.getActivity() as
        // its context, which is null for a detached fragment.
        introMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openAuthorPage();
                MobclickAgent.onEvent(fragment.getActivity(), "comicdetail_show_details_click_V3");
            }
        });

        // Ticket taps go straight to the fragment, with no analytics event.
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openGift();
            }
        });
    }

}
