/*
 * Shows a detail entity's title and, unless the holder was built with type 1, its creation time.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.community.CommunityDetailEntity;

public class DetailTitleViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView timeView;

    public DetailTitleViewHolder(@NonNull View itemView, int type) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_detail_title);
        timeView = itemView.findViewById(R.id.tv_time);
        // Type 1 hides the time view for the life of the holder; bind then checks the view's
        // visibility rather than the type.
        if(type == 1){
            timeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeView, View.GONE);
        }
        itemView.setTag(false);
    }

    public void bind(CommunityDetailEntity item){
        if(item == null){
            return;
        }
        titleView.setText(item.title);
        // An empty creation time leaves the previous time text in place.
        if(timeView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(item.createTime)){
            timeView.setText(item.createTime);
        }
    }
}
