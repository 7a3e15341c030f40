/*
 * Fills one catalog row from a chapter. It sets the title color by whether the chapter is current,
 * shows the creation time, shows a location marker on the current chapter, and shows a purchase
 * icon only for type 2 chapters. When the chapter is null, nothing is touched and the row keeps
 * whatever it showed before.
 */
package reader.list;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;

public class CatalogViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView timeView;
    private ImageView locationIcon;
    private ImageView buyIcon;

    public CatalogViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_book_chapter);
        timeView = itemView.findViewById(R.id.tv_chapter_time);
        locationIcon = itemView.findViewById(R.id.iv_chapter_location);
        buyIcon = itemView.findViewById(R.id.iv_chapter_buy);
    }

    public void bind(BookChapterInfoData chapter, boolean isCurrentChapter, boolean isViewed, int type) {
        if (chapter != null) {
            titleView.setText(chapter.name);
            // The current chapter gets the highlight color resource and every other chapter gets
            // the common title color.
            titleView.setTextColor(ContextCompat.getColor(isCurrentChapter ? itemView.getContext() : itemView.getContext(), isCurrentChapter ? com.u17.downloader.R.color.text_color_1DDD8F : com.u17.commonui.R.color.colorTitle));
            // Empty or null times clear the text, so a recycled row never keeps another chapter's
            // time.
            if (TextUtils.isEmpty(chapter.createTime)) {
                timeView.setText("");
            } else {
                timeView.setText(chapter.createTime);
            }

            locationIcon.setVisibility(isCurrentChapter ? View.VISIBLE : View.GONE);

            // A recycled holder may have been hidden for a non-type-2 chapter, so visibility is
            // restored before the type is checked.
            if (buyIcon.getVisibility() != View.VISIBLE){
                buyIcon.setVisibility(View.VISIBLE);
            }
            // Only type 2 keeps the icon; isViewed picks the bought or not-bought image, and every
            // other type hides it.
            if (type == 2) {
                if (isViewed) {
                    buyIcon.setImageResource(R.mipmap.icon_catalog_already_buy);
                } else {
                    buyIcon.setImageResource(R.mipmap.icon_catalog_not_buy);
                }
            }else {
                buyIcon.setVisibility(View.GONE);
            }

        }
    }
}
