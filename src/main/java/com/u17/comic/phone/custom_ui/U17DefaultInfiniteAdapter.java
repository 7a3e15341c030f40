/*
 * Pager adapter for a looping banner. With looping on, it reports 100 times the real page count
 * and maps each virtual position back by modulo, so swiping seems endless. setLoading switches
 * looping and refreshes. getView reuses views through a ViewHolder tag and sets the image height
 * to screen width times getHeightRatio, computed once and cached. It then loads either a remote
 * URL through the shared Drawee controller or a local resource, depending on the page type.
 * Subclasses may override getLayoutId, getHeightRatio and getItemHeight. Any layout used must
 * contain a U17DraweeView with id pager_image.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.Page;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class U17DefaultInfiniteAdapter extends RecyclingPagerAdapter {

    protected List<Page> pages = new ArrayList<>();

    private boolean loopEnabled = true;

    protected Context context;

    private int cachedHeight;

    private int screenWidth;

    public U17DefaultInfiniteAdapter(Context context) {
        this.context = context;
        screenWidth = ContextUtil.getScreenWidth(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView != null) {
            // A recycled view already carries its holder in the tag set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // With looping on and 3 pages, virtual position 205 maps to page 205%3=1.
        final Page page = pages.get(getRealPosition(position));

        // The listener receives the virtual position together with the resolved page, so callers
        // needing the real index must map it themselves.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(position,page);
                }
            }
        });
        // Zero means not yet computed. The height is fixed after the first non-zero result, so
        // later ratio or screen changes are not picked up.
        if (cachedHeight == 0) {
            cachedHeight = getItemHeight();
        }
        holder.image.getLayoutParams().height = cachedHeight;
        // page type 1: image from url, 2: local resource
        if (page.getPageType() == 1) {
            // The image is requested at screen width and cached under the given static cache
            // directory.
            ImageRequest request = new ImageRequest(page.getUrl(), screenWidth,
                    "/u17phone/cache/static");
            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.image.setController(controller);
        } else if (page.getPageType() == 2) {
            holder.image.setImageResource(page.getResId());
        }
        return convertView;
    }

    public int getItemHeight() {
        return (int) (ContextUtil.getScreenWidth(context) * getHeightRatio());
    }

    public float getHeightRatio() {
        return 1;
    }

    public int getLayoutId() {
        return R.layout.u17_default_page;
    }

    public static class ViewHolder {
        final U17DraweeView image;

        public ViewHolder(View view) {
            image = (U17DraweeView) view.findViewById(R.id.pager_image);
        }
    }

    @Override
    public void setPages(List<Page> list) {
        // The list is stored by reference, so addPage and removePage later modify the caller's
        // list.
        this.pages = list;
    }

    @Override
    public int getRealCount() {
        return pages.size();
    }

    @Override
    public void setLoading(boolean loading) {
        // Changing the flag changes getCount and the position mapping, so the pager has to be
        // notified.
        this.loopEnabled = loading;
        notifyDataSetChanged();
    }

    public void addPage(Page page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    public void removePage(Page page) {
        // The contains check avoids a refresh when the page is absent.
        if (pages.contains(page)) {
            pages.remove(page);
            notifyDataSetChanged();
        }
    }

    public int getRealPosition(int position) {
        // With looping off, the virtual position already equals the real one.
        return loopEnabled ? position % getRealCount() : position;
    }

    @Override
    public int getCount() {
        // With looping on, 3 pages report 300 items. With looping off, the count is exact.
        return loopEnabled ? getRealCount() * 100 : getRealCount();
    }
}
