/*
 * Lists comics that have update notices, one ComicNoticeEntity per row, and lets the user cancel a
 * notice. bindNotice fills in the name, description, a series-state suffix and the cover. The
 * delete button asks for confirmation in a dialog and, on the positive button, reports the comic
 * id to the NoticeCancelListener. The adapter does not remove the row itself; that is left to
 * whoever handles the callback.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ComicNoticeEntity;
import com.u17.loader.imageloader.CoverImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

public class NoticeAdapter extends HeaderFooterAdapter {

    /**
     * Pixel size for cover requests, read once from dimensions in the constructor.
     */
    private int coverHeight;
    /**
     * May be null; it is checked before each use.
     */
    private NoticeCancelListener listener;

    public NoticeAdapter(Context context, NoticeCancelListener listener) {
        super(context);
        coverHeight = context.getResources().getDimensionPixelOffset(R.dimen.general_comic_list_cover_height);
        this.listener = listener;
    }

    @Override
    public int getDataViewType(int position) {
        // All rows share the item_comic_notice layout, so there is one view type.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int position) {
        return onCreateNoticeHolder(parent, position);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindNotice((NoticeViewHolder) holder, position);
    }

    public NoticeViewHolder onCreateNoticeHolder(ViewGroup parent, int position) {
        return new NoticeViewHolder(LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.item_comic_notice, parent, false));
    }

    public void bindNotice(NoticeViewHolder holder, int position) {
        final ComicNoticeEntity notice = (ComicNoticeEntity) getItem(position);
        holder.nameView.setText(notice.getName());
        holder.descriptionView.setText(notice.getDescription());
        final String cover = notice.getCover();
        // Series status 0, 1 and 2 map to ongoing, completed and paused-update suffixes. Any other
        // value gives an empty string, which also clears text left by a recycled row.
        String state = "";
        if (notice.getSeries_status() == 0) {
            state = "（连载中）";
        } else if (notice.getSeries_status() == 1) {
            state = "（已完结）";
        } else if (notice.getSeries_status() == 2) {
            state = "（暂停更新）";
        }
        holder.stateView.setText(state);

        CoverImageRequest request = new CoverImageRequest(cover, coverHeight, AppConfig.noticeCoverType);

        // Built on each bind so a recycled row shows the new cover; tap-to-retry is off.
        final AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) holder.coverView.getControllerBuilder()
                .setImageRequest(request))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.coverView.setController(controller);

        // The notice is captured at bind time, so the dialog reports the id of the comic this row
        // was bound to.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                AlertDialog dialog =
                        DialogUtils.createDialog(context, "确定取消提醒？", "取消后将无法获得更新提醒", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialogInterface, int i) {
                                VdsAgent.onClick(this, dialogInterface, i);
                                // Only the positive button cancels the notice; the other button
                                // does nothing.
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    if (listener != null) {
                                        listener.onCancelNotice(notice.getComic_id());
                                    }
                                }
                            }
                        });
                DialogUtils.showDialog(context, dialog);
            }
        });
    }

    public interface NoticeCancelListener {
        void onCancelNotice(int comicId);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; its views are looked up
     * once, when the row is inflated.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView deleteView;
        private TextView descriptionView;
        private TextView stateView;
        private U17DraweeView coverView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.tv_comic_notice_name);
            deleteView = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.tv_comic_notice_delete);
            descriptionView = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.tv_comic_notice_description);
            stateView = (TextView) itemView.findViewById(com.u17.comic.phone.R.id.tv_comic_notice_comic_state);
            coverView = (U17DraweeView) itemView.findViewById(com.u17.comic.phone.R.id.iv_comic_notice_cover);
        }
    }
}
