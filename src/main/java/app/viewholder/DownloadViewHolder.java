/*
 * Caches the views of one row in a download manager list: cover, comic name, size, status, a
 * control area with icon and text, a vip hint, and a cap overlay that holds the delete-state
 * views. The fields are private and exposed only through getters, so callers can use each view but
 * cannot replace the reference. Every lookup runs once in the constructor, and each getter just
 * returns the stored view.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class DownloadViewHolder extends RecyclerView.ViewHolder {
    private U17DraweeView cover;
    private TextView comicName;
    private TextView size;
    private TextView controlText;
    private TextView status;
    private ImageView controlIcon;
    private LinearLayout controlLayout;
    private TextView vipHint;
    private View cap;
    private RelativeLayout deleteLayout;
    private ImageView deleteBg;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.iv_item_download_manager_cover);
        controlIcon = (ImageView)itemView.findViewById(R.id.iv_item_download_manager_control);
        comicName = (TextView) itemView.findViewById(R.id.tv_item_download_manager_comicName);
        size = (TextView) itemView.findViewById(R.id.tv_item_download_manager_size);
        status = (TextView) itemView.findViewById(R.id.tv_item_download_manager_status);
        controlText = (TextView) itemView.findViewById(R.id.tv_item_download_manager_control);
        controlLayout = (LinearLayout)itemView.findViewById(R.id.ll_item_download_manager_control);
        vipHint = (TextView)itemView.findViewById(R.id.id_chapter_state_vip_hint);
        // cap has children of its own, and the next two lookups search only inside it, so the
        // delete layout and its background must sit under item_download_cap; if cap is not found,
        // those lookups throw NullPointerException.
        cap = itemView.findViewById(R.id.item_download_cap);
        deleteLayout = (RelativeLayout) cap.findViewById(R.id.rl_delete_state_cap);
        deleteBg = (ImageView) cap.findViewById(R.id.iv_delete_bg);
    }

    public U17DraweeView getCover() {
        return cover;
    }

    public TextView getComicName() {
        return comicName;
    }

    public TextView getStatus() {
        return status;
    }

    public TextView getSize() {
        return size;
    }

    public TextView getControlText() {
        return controlText;
    }

    public ImageView getControlIcon() {
        return controlIcon;
    }

    public LinearLayout getControlLayout() {
        return controlLayout;
    }

    public TextView getVipHint() {
        return vipHint;
    }

    public View getCap() {
        return cap;
    }

    public RelativeLayout getDeleteLayout() {
        return deleteLayout;
    }

    public ImageView getDeleteBg() {
        return deleteBg;
    }
}
