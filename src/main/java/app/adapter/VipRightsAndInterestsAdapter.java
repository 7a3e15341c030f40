/*
 * Shows eight VIP rights as icon-and-title cells built from two parallel arrays indexed by
 * position; the item list from BaseRecyclerAdapter does not set the count or content. The
 * highlighted flag from the constructor goes to every VipRightsHolder when it is created.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.VipRight;

import app.viewholder.VipRightsHolder;

import java.util.List;

public class VipRightsAndInterestsAdapter extends BaseRecyclerAdapter<VipRight,VipRightsHolder> {
    /**
     * Aligned by index with titles; getItemCount uses this array's length, so titles must be at
     * least as long.
     */
    public int[] icons = new int[]{
            R.mipmap.icon_vip_1,
            R.mipmap.icon_vip_3,
            R.mipmap.icon_vip_4,
            R.mipmap.icon_vip_5,
            R.mipmap.icon_vip_2,
            R.mipmap.icon_vip_6,
            R.mipmap.icon_vip_7,
            R.mipmap.icon_vip_8
    };

    public String[] titles = new String[]{
            "精品免费看",
            "免费月票",
            "付费作品限免",
            "付费作品折扣",
            "阅读券礼包",
            "昵称修改",
            "专属皮肤",
            "尊贵皇冠"
    };

    public String[] subtitles = new String[]{
            "免费看",
            "最低87折",
            "尊贵主题",
            "尊贵身份",
            "舒心阅读",
            "随我心意"
    };

    /**
     * Fixed at construction and handed to each holder when it is created.
     */
    private boolean highlighted;

    private List<String> rightTexts;

    public VipRightsAndInterestsAdapter(Context context,boolean highlighted) {
        super(context);
        this.highlighted = highlighted;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VipRightsHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the item root's layout params.
        return new VipRightsHolder(View.inflate(context, R.layout.item_vip_rights_and_interests,null), highlighted);
    }

    @Override
    public void onBindItem(VipRightsHolder holder, final int position) {
        holder.vipIcon.setImageResource(icons[position]);
        holder.rightsNameView.setText(titles[position]);
    }

    private String resolveRightText(VipRight vipRight) {

        if(CommonUtil.isEmptyList(rightTexts) // 没有特权时,直接返回空
                || vipRight == null
                || vipRight.icon_index >= rightTexts.size()
                || vipRight.icon_index < 0) {
            return "";
        }


        return rightTexts.get(vipRight.icon_index);
    }


    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between rights.
        return position;
    }
}
