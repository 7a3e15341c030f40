/*
 * Holds the three child views of an author-work row. They are found by id once, when the holder is
 * created, so each bind in AuthorWorkAdapter can set them without searching the layout again.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class AuthorWorkHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;
    public TextView typeLabel;
    public TextView nameLabel;

    public AuthorWorkHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_cover);
        typeLabel = itemView.findViewById(R.id.tv_work_type);
        nameLabel = itemView.findViewById(R.id.tv_work_name);
    }
}
