/*
 * Shows an author's works as a list of cards with a cover, a name and a type label, and opens the
 * work's detail screen when a card is tapped. The adapter inflates one row layout per item and
 * hands it to AuthorWorkHolder, which looks up the child views. On bind it fills them from the
 * CommunityAuthorWorkEntity at that position. The work's type picks both the label and the screen
 * that a tap opens.
 */
package community;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.CommunityAuthorWorkEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.SizedImageRequest;

public class AuthorWorkAdapter extends BaseRecyclerAdapter<CommunityAuthorWorkEntity, AuthorWorkHolder> {

    /**
     * Cover request width in pixels, converted once from 93dp in the constructor so that each bind
     * reuses it.
     */
    private int coverSize;

    public AuthorWorkAdapter(Context context) {
        super(context);
        coverSize = DensityUtils.dpToPx(context, 93.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_author_work, parent, false);
        return new AuthorWorkHolder(view);
    }

    @Override
    public void onBindItem(AuthorWorkHolder holder, int position) {
        final CommunityAuthorWorkEntity work = getItems().get(position);
        // A null entry returns before anything is set, so a recycled row keeps what it showed
        // last.
        if (work == null) {
            return;
        }
        final int type = work.type;

        SizedImageRequest imageRequest = new SizedImageRequest(work.cover, coverSize, AppConfig.authorCoverType);
        AbstractDraweeController controller = holder.cover.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        holder.nameLabel.setText(work.name);
        // Type 2 gets the light-novel label 轻小说. Every other value, including 0, gets the comic
        // label 漫画.
        String workType = type == 2 ? "轻小说" : "漫画";
        holder.typeLabel.setText(workType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    // Type 2 opens the book detail screen and any other type opens the comic
                    // detail screen, both with the work id. The cast requires the adapter's
                    // context to be an Activity.
                    BookDetailActivity.start((Activity) context, work.id);
                } else {
                    NewComicDetailActivity.startDetail(((Activity) context), work.id);
                }
            }
        });
    }

}
