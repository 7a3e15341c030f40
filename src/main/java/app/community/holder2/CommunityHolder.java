/*
 * Base row holder for community list items: a RecyclerView holder that also binds items, leaving
 * bind to subclasses.
 */
package app.community.holder2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.loader.entitys.community.CommunityListResultItem;

public abstract class CommunityHolder  extends RecyclerView.ViewHolder implements ItemBinder<CommunityListResultItem> {

    public CommunityHolder(@NonNull View itemView) {
        super(itemView);
    }
}
