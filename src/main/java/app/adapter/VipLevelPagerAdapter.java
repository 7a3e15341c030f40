/*
 * Builds one ViewPager page per VIP level, each with a level badge and the two half-bars of the
 * experience track on either side. The user's experience and VIP flag are read once in the
 * constructor; setLevels supplies the pages and setCurrentPosition picks the page styled as the
 * user's level. Since getItemPosition returns POSITION_NONE, every notifyDataSetChanged from those
 * setters rebuilds all pages. The track between neighbouring pages is split: the right half-bar of
 * page p and the left half-bar of page p+1 together show progress through level p's range.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.VIPUserLevelItem;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

import java.util.List;

public class VipLevelPagerAdapter extends PagerAdapter {


    private String tag = "YPH";

    private Context context;

    //用户当前等级
    private int currentPosition = 0;

    /**
     * Snapshot taken only in the constructor, so later experience changes need a new adapter.
     */
    private int vipExp;

    //是否为Vip
    private boolean isVip = false;

    private UserEntity user;

    private List<VIPUserLevelItem> levels;

    /**
     * Screen width minus the pager padding on both sides; each half-bar is at most half of it.
     */
    private int barWidth;

    public VipLevelPagerAdapter(Context context){
        this.context = context;
        // A current user must exist here, because its fields are read straight away.
        user = UserManager.getCurrentUser();
        barWidth = DensityUtils.getScreenWidth(context)
                - context.getResources().getDimensionPixelSize(R.dimen.vip_user_level_view_pager_padding)*2;
        vipExp = user.getVip_exp();
        // Group value 1 counts as VIP, which colors level text with the fixed hex color instead of
        // the grey resource.
        isVip =  user.getGroupUser()==1;
    }

    public void setLevels(List<VIPUserLevelItem> levels){
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (CommonUtil.isEmptyList(levels)) {
            return 0;
        }
        return levels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context,R.layout.user_item_vip_level, null);
        VIPUserLevelItem levelItem = levels.get(position);

        bindProgress(position, view, levelItem);

        bindLevelView(position, view, levelItem);

        container.addView(view);
        return view;
    }

    /**
     * 绑定等级信息
     * @param position 位置信息
     * @param view view
     * @param levelItem 等级信息
     */
    private void bindLevelView(int position, View view,VIPUserLevelItem levelItem){
        TextView levelTv = (TextView) view.findViewById(R.id.id_user_level_text);
        U17DraweeView header = (U17DraweeView) view.findViewById(R.id.id_user_header);
        TextView currentLevelTv = (TextView) view.findViewById(R.id.id_user_current_level_text);
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.id_user_header_layout);

        // Three styles: any page other than currentPosition gets a small 26dp badge; the current
        // page shows the avatar with level text when inLevel(vipExp) holds; otherwise the current
        // page gets a large 56dp badge.
        if (position != currentPosition) {
            //非当前等级,1.隐藏头像
            headerLayout.setVisibility(View.GONE);
            //2.仅显示等级文字
            levelTv.setText("V" + levelItem.getLevel());
            //3.设置字体大小
            levelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            levelTv.getLayoutParams().width = DensityUtils.dp2px(context,26f);
            levelTv.getLayoutParams().height = DensityUtils.dp2px(context,26f);
            //4.设置已达成等级和未达成等级的文字颜色区分
            if (levelItem.reach(vipExp)){
                levelTv.setBackgroundResource(R.drawable.bg_white_circle_white_solid);
                if(isVip)
                    levelTv.setTextColor(Color.parseColor("#FEC880"));
                else
                    levelTv.setTextColor(context.getResources().getColor(R.color.text_color_b3b3b3));
            }else{
                levelTv.setBackgroundResource(R.drawable.bg_white_circle);
                levelTv.setTextColor(Color.WHITE);
            }
        } else if (levelItem.inLevel(vipExp)){
                //Fresco加载会员头像
                headerLayout.setVisibility(View.VISIBLE);

                ImageRequest imageRequest = new ImageRequest(user.getFace(),
                        -1, AppConfig.IMAGE_REQUEST_TAG);

                AbstractDraweeController dc = header.getControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();

                header.setController(dc);
                currentLevelTv.setText("V" + levelItem.getLevel());

                if(isVip)
                    currentLevelTv.setTextColor(Color.parseColor("#FEC880"));
                else
                    currentLevelTv.setTextColor(context.getResources().getColor(R.color.text_color_b3b3b3));
        } else {
            headerLayout.setVisibility(View.GONE);
            levelTv.setText("V" + levelItem.getLevel());
            levelTv.getLayoutParams().width = DensityUtils.dp2px(context,56f);
            levelTv.getLayoutParams().height = DensityUtils.dp2px(context,56f);
            levelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            if (levelItem.reach(vipExp)){
                levelTv.setBackgroundResource(R.drawable.bg_white_circle_white_solid);
                if(isVip)
                    levelTv.setTextColor(Color.parseColor("#FEC880"));
                else
                    levelTv.setTextColor(context.getResources().getColor(R.color.text_color_b3b3b3));
            }else{
                levelTv.setBackgroundResource(R.drawable.bg_white_circle);
                levelTv.setTextColor(Color.WHITE);
            }
        }
    }

    private void bindProgress(int position, View view, VIPUserLevelItem levelItem){
        View rightProgress = view.findViewById(R.id.user_exp_progress_right);
        View rightProgressBg = view.findViewById(R.id.user_exp_level_right_progress_bg);
        View leftProgress = view.findViewById(R.id.user_exp_progress_left);
        View leftProgressBg = view.findViewById(R.id.user_exp_level_left_progress_bg);

        // 设置进度
        if (position == 0) {
            leftProgress.setVisibility(View.GONE);
            leftProgressBg.setVisibility(View.GONE);
        } else {
            leftProgress.setVisibility(View.VISIBLE);
            leftProgressBg.setVisibility(View.VISIBLE);
                // Uses the second half of the previous level's range, continuing the previous
                // page's right half-bar.
                leftProgress.getLayoutParams().width = rightProgressWidth(levels.get(position-1),vipExp);

        }
        // The last page has no later level, so its right half-bar is hidden.
        if (position == getCount() - 1) {
            rightProgress.setVisibility(View.GONE);
            rightProgressBg.setVisibility(View.GONE);
        } else {
            rightProgress.setVisibility(View.VISIBLE);
            rightProgressBg.setVisibility(View.VISIBLE);
                // Uses the first half of this level's range.
                rightProgress.getLayoutParams().width =leftProgressWidth(levelItem,vipExp);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, notifyDataSetChanged would keep existing pages and the new levels or
        // current position would not show.
        return POSITION_NONE;
    }


    /**
     * 0 below min, the full barWidth/2 at or above the midpoint, linear between. Example: min 100,
     * max 300, barWidth 400 gives midpoint 200 and full width 200; exp 150 gives (50/100)*200 =
     * 100 pixels.
     */
    int leftProgressWidth(VIPUserLevelItem level,int exp){
        int mMax = level.getMax();
        int mMin = level.getMin();
        int mMid = mMin + (mMax - mMin) / 2;
        int max = barWidth/2;

        if (exp >= mMid) {
            return max;
        }else if (exp < mMin){
            return 0;
        }else{
            return (int)((exp - level.getMin()) /(float)(mMid - level.getMin()) * max);
        }

    }

    /**
     * 0 below the midpoint, full barWidth/2 at or above max, linear between. With min 100, max
     * 300, barWidth 400, exp 250 gives (50/100)*200 = 100 pixels.
     */
    int rightProgressWidth(VIPUserLevelItem level,int exp){
        int mMax = level.getMax();
        int mMin = level.getMin();
        int mMid = mMin + (mMax - mMin) / 2;
        int max = barWidth/2;
        if (exp >= mMax){
            return max;
        }else if (exp < mMid){
            return 0;
        }else{
            return (int)((exp - mMid) / (float)(mMax - mMid) * max);
        }
    }

    /**
     * The index should point into levels; the refresh rebuilds every page so the new one gets the
     * avatar or large badge.
     */
    public void setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }
}
