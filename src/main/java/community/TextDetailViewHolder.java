/*
 * Shows a post detail's text in a link-clickable text view after passing it through
 * EmoticonBitmapCache.parseEmoticons.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.LinkCanClickTextView;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.community.CommunityTextDetailData;

public class TextDetailViewHolder extends RecyclerView.ViewHolder {

    private LinkCanClickTextView contentView;

    public TextDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_detail_text);
        itemView.setTag(false);
    }

    public void bind(CommunityTextDetailData item) {
        // A null item leaves the previous text in place on this recycled view.
        if(item == null){
            return;
        }
        contentView.setText(EmoticonBitmapCache.parseEmoticons(item.content));
    }
}
