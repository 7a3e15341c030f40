/*
 * Renders tags as chip-shaped text views in one of two looks. In the default look, tags that
 * appear in a separately supplied list are highlighted. getView inflates a new view on each call
 * and recolors the GradientDrawable behind its text. Style 1 draws a flat grey chip with smaller
 * text. Any other style draws a filled or outlined chip, depending on whether setTags has listed
 * that tag. setTags replaces the highlight list and calls notifyDataSetChanged, so the chips are
 * rebuilt with the new colors.
 */
package app.bookedit.paragraph;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TagListAdapter;

import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GetTagBase;
import com.u17.loader.entitys.bookread.workermodel.BookTag;
import com.u17.utils.DensityUtils;

import java.util.List;

public class BookTagAdapter<T extends GetTagBase> extends TagListAdapter<T> {
    private Context context;

    /**
     * Tags to highlight. They are matched with List.contains, so a match depends on
     * BookTag.equals. When this is null, nothing is highlighted.
     */
    private List<BookTag> tags;

    /**
     * 1 selects the compact grey look. 0 (the default from the one-argument constructor) or any
     * other value selects the highlightable look.
     */
    private int style = 0;

    public BookTagAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public BookTagAdapter(Context context,int style) {
        super(context);
        this.context = context;
        this.style = style;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // When CommonUtil.isEmptyList reports the items empty, no view is built and null is
        // returned.
        if (!CommonUtil.isEmptyList(getItems())) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored, so each call inflates a new item view.
            View view = inflater.inflate(R.layout.community_release_tag_item, viewGroup, false);

            // Items are cast to BookTag whatever T is, so every item must really be a BookTag or a
            // ClassCastException is thrown.
            final BookTag tag = (BookTag) getItems().get(i);

            TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
            RelativeLayout tagItemParent = (RelativeLayout) view.findViewById(R.id.tag_item_parent);

            // The cast requires the tv_tag background in the layout to be a GradientDrawable; its
            // fill and stroke are set per style below.
            GradientDrawable gd = (GradientDrawable) tvTag.getBackground();
            tvTag.setText(tag.name);
            // Style 1 uses 12sp grey text on a light fill with no stroke, 11dp by 6dp inner
            // padding, no top margin and a 12dp left gap in the parent. The other branch uses 14sp
            // text, 22dp by 9dp padding, a 23dp top margin and a 15dp right gap.
            if(style==1){
                tvTag.setTextColor(context.getResources().getColor(com.u17.commonui.R.color.text_color_999999));
                tvTag.setTextSize(12);
                tvTag.setPadding(DensityUtils.dp2px(context, 11),DensityUtils.dp2px(context, 6),DensityUtils.dp2px(context, 11),DensityUtils.dp2px(context, 6));
                gd.setColor(context.getResources().getColor(com.u17.commonui.R.color.color_F1F1F1));
                gd.setStroke(0, context.getResources().getColor(com.u17.downloader.R.color.white));
                tagItemParent.setPadding(DensityUtils.dp2px(context, 12),0,0,0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 0;
                tvTag.setLayoutParams(lp);
            }else{
                tvTag.setTextSize(14);
                tvTag.setPadding(DensityUtils.dp2px(context, 22),DensityUtils.dp2px(context, 9),DensityUtils.dp2px(context, 22),DensityUtils.dp2px(context, 9));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = DensityUtils.dp2px(context,23);
                tvTag.setLayoutParams(lp);
                tagItemParent.setPadding(0,0,DensityUtils.dp2px(context, 15),0);

                // Listed tags get a toolbar-colored fill, no stroke and white text. Unlisted tags
                // get a white fill, a 0.5dp grey border and dark text.
                if (tags!= null && tags.contains(tag)) {
                    //从数据集合tags中，包含再tag組件時，则更换组件背景色
                    gd.setColor(context.getResources().getColor(com.u17.downloader.R.color.toolbarColor));
                    gd.setStroke(0, context.getResources().getColor(com.u17.downloader.R.color.white));
                    tvTag.setTextColor(context.getResources().getColor(com.u17.downloader.R.color.white));
                } else {
                    gd.setColor(context.getResources().getColor(com.u17.downloader.R.color.white));
                    gd.setStroke(DensityUtils.dp2px(context, 0.5f), context.getResources().getColor(com.u17.commonui.R.color.color_BBBBBB));
                    tvTag.setTextColor(context.getResources().getColor(com.u17.commonui.R.color.text_color_353535));
                }
            }

            return view;
        }
        return null;
    }
    
    /**
     * getView rebuilds every view, so notifyDataSetChanged is enough to apply the new highlight
     * set.
     */
    public void setTags(List<BookTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.community_release_tag_item;
    }

    @Override
    public int getTextViewId() {
        return R.id.tv_tag;
    }
}
