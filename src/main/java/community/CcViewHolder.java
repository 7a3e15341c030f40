/*
 * Shows one icon for a post's cc settings and reports taps on it. The drawable is looked up by
 * name at bind time from two fields of the entity. A tap passes the icon's view id and the entity
 * to the callback given at construction.
 */
package community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.callback.ValueCallback2;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.community.CommunityDetailEntity;

public class CcViewHolder extends RecyclerView.ViewHolder {

    private ImageView ccIcon;
    private ValueCallback2 listener;

    public CcViewHolder(@NonNull View itemView, ValueCallback2 listener) {
        super(itemView);
        this.listener = listener;
        itemView.setTag(false);
        ccIcon = itemView.findViewById(R.id.iv_cc);
    }

    public void bind(final CommunityDetailEntity entity, Context context) {
        if (entity == null) {
            return;
        }
        // The mipmap name joins both values with no separator, so ccShare 1 and ccBusiness 2 give
        // icon_cc_12. getIdentifier returns 0 when no mipmap has that name.
        int id = context.getResources().getIdentifier("icon_cc_"+entity.ccShare+entity.ccBusiness, "mipmap", context.getPackageName());
        ccIcon.setImageResource(id);
        ccIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(v.getId(), entity);
                }
            }
        });
    }
}
