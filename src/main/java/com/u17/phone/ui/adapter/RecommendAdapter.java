/*
 * Builds each recommended-comic cell in code as a vertical LinearLayout with a cover ImageView
 * above a one-line name TextView. A recycled LinearLayout is reused with the same structure.
 * Covers load through BitmapLoaderHelper with a default drawable and a file cache under
 * /u17phone/cache/cover. Item ids are comic ids, so row ids follow the data rather than positions.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.model.U17Recommend;
import com.u17.phone.ui.BitmapLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐的漫画：封面在上、名字在下（横向列表的一项）
 */
public class RecommendAdapter extends BaseAdapter {

    private final Context context;
    private final List<U17Recommend> items = new ArrayList<U17Recommend>();

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<U17Recommend> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public U17Recommend getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getComicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        ImageView cover;
        TextView name;
        // A recycled cell is taken to be one built below, with the cover as child 0 and the name
        // as child 1; changing the order in which children are added below means changing these
        // indices too.
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
            cover = (ImageView) item.getChildAt(0);
            name = (TextView) item.getChildAt(1);
        } else {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(5), dp(5), dp(5), dp(5));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Covers are fixed at 75 by 100 dp, a 3:4 frame filled by center crop. The name is
            // held to the same 75dp width, so a long title is cut to one line.
            item.addView(cover, new LinearLayout.LayoutParams(dp(75), dp(100)));
            name = new TextView(context);
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(name, new LinearLayout.LayoutParams(dp(75), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        U17Recommend recommend = getItem(position);
        name.setText(recommend.getName());
        BitmapLoaderHelper.loadBitmap(recommend.getCover(), cover, R.drawable.bg_default_cover, true,
                U17Comic.getInstance().getFileCache("/u17phone/cache/cover"));
        return item;
    }

    /**
     * Converts dp to whole pixels by truncation; for example, 5dp at density 1.5 gives 7.5, which
     * becomes 7.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
