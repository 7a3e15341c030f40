/*
 * Backs a user profile screen as a three-row list: a header row, a row that hosts a nested
 * three-column menu grid, and a feedback row. The row index is also the view type, so each
 * position always gets the same kind of holder. The user field drives the header: null shows a
 * login prompt, otherwise the profile, balances and a VIP state chosen from the group and VIP
 * status codes. Tapping the VIP area as a frozen member (group 2) starts a network load whose
 * result opens a dialog. The header holder reports its laid-out height once through
 * layoutCompleteListener.
 */
package com.u17.comic.phone.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.UserMessageActivity;
import com.u17.comic.phone.fragments.SettingFragment;
import com.u17.comic.phone.fragments.UserInformationFragment;
import com.u17.comic.phone.models.UserMenuItem;
import com.u17.commonui.dialog.FrozenUserDialog;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.models.FrozenDayData;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class UserAdapter extends BaseRecyclerViewAdapter<UserMenuItem,RecyclerView.ViewHolder>{

    /**
     * Null means logged out; the header is bound from this object, while the message icon,
     * feedback and deadline text read the globally stored user from U17UserCfg instead.
     */
    private UserEntity user;
    /**
     * Not used directly; it is handed to each new menu adapter when the menu row is bound, so it
     * must be set before that bind to reach the grid.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Replaced with a fresh adapter on every bind of the menu row.
     */
    private UserMenuAdapter menuAdapter;
    private Activity activity;
    /**
     * Avatar request size in pixels, read once from a dimension resource in the constructor.
     */
    private int headerWidth;
    /**
     * Kept so repeated taps reuse the check on whether a dialog is already showing instead of
     * stacking dialogs.
     */
    private FrozenUserDialog frozenDialog;
    private View.OnClickListener feedbackClickListener;
    private OnUserLayoutCompleteListener layoutCompleteListener;

    /**
     * Returns null until the menu row has been bound at least once, and afterwards the adapter
     * from the latest bind.
     */
    public UserMenuAdapter getMenuAdapter() {
        return menuAdapter;
    }
    /**
     * The activity is kept separately from the base class context because the click handlers need
     * it to start other activities.
     */
    public UserAdapter(Activity context) {
        super(context);
        this.activity = context;
        headerWidth = context.getResources().getDimensionPixelOffset(R.dimen.user_header_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 to 2 occur, because getItemType returns the position and the
        // count is 3; any other type would return a null holder.
        switch (viewType){
            case 0:
                View header = LayoutInflater.from(context).inflate(R.layout.item_user_header,parent,false);
                holder = new HeaderViewHolder(header);
                break;
            case 1:
                View menu = LayoutInflater.from(context).inflate(R.layout.item_user_menu,parent,false);
                holder = new MenuViewHolder(menu);
                break;
            case 2:
                View feedback = LayoutInflater.from(context).inflate(R.layout.item_user_tails_feedback,parent,false);
                holder = new FeedbackViewHolder(feedback);
                break;
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header holder rebinds every view's visibility in each branch so a recycled header
        // does not keep state from the other login state.
        if(holder instanceof HeaderViewHolder){
            // Logged-out branch: hides the VIP, balance, level and nickname views and turns
            // nameText into a two-line login prompt.
            if(user==null){
                ((HeaderViewHolder)holder).tipIcon.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).vipMessageLayout.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).propertyLayout.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).nameText.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).pictureView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).levelIcon.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).nameLoginLayout.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).nameText.setText("点击登录\n");
                // The hint becomes the second line, after the newline set above; only it gets the
                // smaller size, so the first line keeps the view's default size.
                SpannableString spannableString = new SpannableString("登录后可以使用书架功能哟");
                // The span runs from 0 to the full string length, so the whole hint uses the 12sp
                // dimension converted to pixels.
                spannableString.setSpan(new AbsoluteSizeSpan((int)activity.getResources().getDimension(R.dimen.common_text_12sp))
                        ,0,"登录后可以使用书架功能哟".length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((HeaderViewHolder)holder).nameText.append(spannableString);
                ((HeaderViewHolder)holder).pictureView.setImageResource(R.mipmap.user_default_header);
                ((HeaderViewHolder)holder).nameText.setOnClickListener(loginClickListener);
            }else{
                ((HeaderViewHolder)holder).vipMessageLayout.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).propertyLayout.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).nameText.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).nameLoginLayout.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).nameLoginText.setText(user.getNickname());
                ((HeaderViewHolder)holder).levelIcon.setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).coinText.setText("x"+user.getCoin());
                ((HeaderViewHolder)holder).readingTicketText.setText("x" + user.getReadingTicket());
                ((HeaderViewHolder)holder).ticketText.setText("x" + user.getTicket());
                //tipIcon存在与否
                int tip = user.getInfoTip();//0 展示信息完成度激励
                // An info tip value of 0 shows the tip icon; any other value hides it.
                if (tip==0){
                    ((HeaderViewHolder)holder).tipIcon.setVisibility(View.VISIBLE);
                }else {
                    ((HeaderViewHolder)holder).tipIcon.setVisibility(View.GONE);
                }
                // Group codes handled here are 1, 0, 2 and 99; any other code leaves the VIP views
                // as the previous bind left them.
                switch (user.getGroupUser()){
                    case 1:
                        try {
                            int vipLevel = user.getVip_level();
                            ((HeaderViewHolder)holder).vipLevelIcon.setVisibility(View.VISIBLE);
                            // The icon is looked up by building a field name from the level, e.g.
                            // level 3 reads R.mipmap.icon_vip3; the static field is read with a
                            // null instance and its id parsed back from its string form.
                            Field nameF = R.mipmap.class.getDeclaredField("icon_vip"+vipLevel);
                            int nameS = Integer.parseInt(nameF.get(null).toString());
                            ((HeaderViewHolder)holder).vipLevelIcon.setImageResource(nameS);
                            // Same lookup for the level badge, e.g. level 3 reads icon_vip_lv3; if
                            // either field is missing, the exception is caught and the VIP icon is
                            // hidden.
                            Field f = R.mipmap.class.getDeclaredField("icon_vip_lv"+user.getVip_level());
                            int s = Integer.parseInt(f.get(null).toString());
                            ((HeaderViewHolder)holder).levelIcon.setImageResource(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((HeaderViewHolder)holder).vipLevelIcon.setVisibility(View.GONE);
                        }
                        ((HeaderViewHolder)holder).vipText.setText("VIP尊贵会员");

                        // Statuses 1, 2 and 5 show the deadline with a trial, monthly or annual
                        // badge respectively; unlisted statuses change neither view.
                        switch (user.getVipStatus()){
                            case 1:
                                ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).deadlineText.setText(getVipEndTimeText());
                                ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).annualVipIcon.setImageResource(R.mipmap.user_state_vip_experiment);
                                break;
                            case 2:
                                ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).deadlineText.setText(getVipEndTimeText());
                                ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).annualVipIcon.setImageResource(R.mipmap.user_state_vip_monthly);
                                break;
                            // For status 3 the deadline always shows; a sign type of 0 hides the
                            // badge, any other value shows the monthly badge.
                            case 3:
                                if (user.getSignType()==0){
                                    ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                                    ((HeaderViewHolder)holder).deadlineText.setText(getVipEndTimeText());
                                    ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                                } else {
                                    ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                                    ((HeaderViewHolder)holder).deadlineText.setText(getVipEndTimeText());
                                    ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.VISIBLE);
                                    ((HeaderViewHolder)holder).annualVipIcon.setImageResource(R.mipmap.user_state_vip_monthly);
                                }
                                break;
                            // INVISIBLE rather than GONE keeps the deadline's space in the layout
                            // while hiding it.
                            case 4:
                                ((HeaderViewHolder)holder).deadlineText.setVisibility(View.INVISIBLE);
                                ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                                break;
                            case 5:
                                ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).deadlineText.setText(getVipEndTimeText());
                                ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.VISIBLE);
                                ((HeaderViewHolder)holder).annualVipIcon.setImageResource(R.mipmap.user_state_vip_annual);
                                break;
                        }
                        break;
                    // Group 0 clears the level icon with resource id 0 and shows the recharge text
                    // with no deadline.
                    case 0:
                        ((HeaderViewHolder)holder).vipLevelIcon.setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).vipText.setText("VIP充值");
                        ((HeaderViewHolder)holder).deadlineText.setVisibility(View.INVISIBLE);
                        ((HeaderViewHolder)holder).levelIcon.setImageResource(0);
                        ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                        break;
                    // Group 2 shows the frozen state icon and replaces the deadline with an
                    // activation prompt; vipText and vipLevelIcon are left as they were.
                    case 2:
                        ((HeaderViewHolder)holder).deadlineText.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder)holder).levelIcon.setImageResource(R.mipmap.user_state_frozen);
                        ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                        ((HeaderViewHolder)holder).deadlineText.setText("需激活");
                        break;
                    // Group 99 uses the same field-name lookup as group 1 but only for the VIP
                    // icon; the level icon is the common state icon.
                    case 99:
                        try {
                            int vipLevel = user.getVip_level();
                            ((HeaderViewHolder)holder).vipLevelIcon.setVisibility(View.VISIBLE);
                            Field f = R.mipmap.class.getDeclaredField("icon_vip"+vipLevel);
                            int s = Integer.parseInt(f.get(null).toString());
                            ((HeaderViewHolder)holder).vipLevelIcon.setImageResource(s);
                        } catch (Exception e) {
                            // Unlike group 1, a failed lookup here does not hide vipLevelIcon,
                            // which was already made visible before the lookup.
                            e.printStackTrace();
                        }
                        ((HeaderViewHolder)holder).vipText.setText("VIP充值");
                        ((HeaderViewHolder)holder).deadlineText.setVisibility(View.INVISIBLE);
                        ((HeaderViewHolder)holder).levelIcon.setImageResource(R.mipmap.user_state_common);
                        ((HeaderViewHolder)holder).annualVipIcon.setVisibility(View.GONE);
                        break;
                }

                // With an empty face URL no controller is set, so the picture keeps whatever it
                // showed before.
                if(!TextUtils.isEmpty(user.getFace())){
                    // The request carries the URL, the target width from the constructor and a
                    // cache directory path.
                    ImageRequest request = new ImageRequest(user.getFace(),headerWidth,"/u17phone/cache/photo");
                    // Uses the app-wide controller builder; tap-to-retry is off and animated
                    // avatars play automatically.
                    AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(request)
                            .setTapToRetryEnabled(false)
                            .setAutoPlayAnimations(true)
                            .build();
                    ((HeaderViewHolder)holder).pictureView.setController(controller);
                }
                //充值开通VIP
                ((HeaderViewHolder)holder).vipMessageLayout.setOnClickListener(new View.OnClickListener() {
                    // The group is read when the tap happens, not when the row was bound, so it
                    // follows the user object at click time.
                    @Override
                    public void onClick(View v) {
                        //会员被冻结
                        if(user.getGroupUser() == 2){
                            loadFrozenDays();
                        }else{
                            //非被冻结用户进入充值界面
                            Bundle bundle = new Bundle();
                            // Tells the pay screen the request came from this page.
                            bundle.putString("from", "mine");
                            PayActivity.startPayWithBundle(activity, bundle);
                            MobclickAgent.onEvent(activity, "my_becomevip_click_V3");
                        }
                    }
                });
            }
            ((HeaderViewHolder)holder).settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings page is opened by passing the fragment's class name to the
                    // generic second-level activity.
                    MineSecondActivity.startMineSecondActivity(activity,SettingFragment.class.getName());
                }
            });

            ((HeaderViewHolder)holder).messageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing user or a user id of zero or less both count as logged out and
                    // lead to login.
                    if (U17UserCfg.getUser()==null||U17UserCfg.getUser().getUserId()<=0){
                        LoginActivity.startLogin(activity);
                    }else {
                        UserMessageActivity.start(activity);
                        MobclickAgent.onEvent(U17AppCfg.getContext(), "my_message_click_V3");
                    }
                }
            });

            ((HeaderViewHolder)holder).pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's user field, so a null user opens login and a logged-in
                    // user opens the profile fragment.
                    if(user == null){
                        LoginActivity.startLogin(activity);
                    }else{
                        MobclickAgent.onEvent(activity,"user_information_click_V3");
                        MineSecondActivity.startMineSecondActivity(activity,UserInformationFragment.class.getName());
                    }

                }
            });
        }else if(holder instanceof MenuViewHolder){
            // A new nested adapter is built on each bind and shares this adapter's data list, so
            // the menu items come from getDataList.
            menuAdapter = new UserMenuAdapter(activity);
            menuAdapter.setDataList(getDataList());
            menuAdapter.setOnItemClickListener(itemClickListener);
            // Three columns in a vertical staggered grid.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            ((MenuViewHolder)holder).menuList.setLayoutManager(manager);
            ((MenuViewHolder)holder).menuList.setAdapter(menuAdapter);
        }
        else if(holder instanceof FeedbackViewHolder){
            ((FeedbackViewHolder)holder).feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a user is stored, the user id and phone number are attached to the
                    // feedback session before it opens.
                    if (U17UserCfg.getUser()!=null){
                        // A JSONException is only printed, so the feedback page still opens with
                        // whatever fields were added.
                        JSONObject appExtInfo = new JSONObject();
                        try {
                            appExtInfo.put("userId",U17UserCfg.getUser().getUserId());
                            appExtInfo.put("mobile",U17UserCfg.getUser().getPhoneNumber());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FeedbackAPI.setAppExtInfo(appExtInfo);
                    }
                    FeedbackAPI.openFeedbackActivity();
                    MobclickAgent.onEvent(context, "my_backinfo_click_V3");
                }
            });
        }
    }

    /**
     * 会员冻结
     */
    private void loadFrozenDays() {
        // Without a token or a stored user, nothing is loaded and no dialog appears.
        if (TextUtils.isEmpty(U17UserCfg.getToken()) || U17UserCfg.getUser() == null) {
            return;
        }
        String url = U17NetCfg.getFrozenDayUrl(activity);
        // Loads the frozen-day count from the URL built for this activity and parses it into
        // FrozenDayData.
        GsonVolleyLoaderFactory.createLoader(activity, url, FrozenDayData.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<FrozenDayData>() {
            @Override
            public void onSuccess(FrozenDayData frozenDayData) {
                // A null result shows no dialog at all.
                if(frozenDayData != null){
                    showFrozenDialog(frozenDayData.getDay());
                }
            }

            @Override
            public void onError(int i, String s) {
                // On any error the dialog is shown with -1, which selects the variant without a
                // day count.
                showFrozenDialog(-1);
            }
        },this);
    }

    /**
     * 展示会员冻结弹出框
     */
    private void showFrozenDialog(int day) {
        // A new dialog is built only when none exists or the last one was dismissed.
        if(frozenDialog == null || !frozenDialog.isShowing()){
            // Zero and negative counts both use the constructor without a day, e.g. the -1 sent on
            // a load error.
            if(day <= 0){
                frozenDialog = new FrozenUserDialog(context);
            }else{
                frozenDialog = new FrozenUserDialog(context,day);
            }
            frozenDialog.show();
        }
    }

    /**
     * Passing null switches the header to the login prompt once the rows are rebound.
     */
    public void setUser(UserEntity user){
        this.user = user;
        notifyDataChanged();
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getDataItemCount() {
        // The row count is fixed at 3; it must stay in step with the view types handled in
        // onCreateItemViewHolder.
        return 3;
    }

    @Override
    public int getItemType(int position) {
        // Reordering or adding rows means changing the switch in onCreateItemViewHolder as
        // well.
        return position;
    }

    /**
     * Holds the header views; the login-state views are toggled in onBindItemViewHolder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private U17DraweeView  pictureView;
        private TextView nameText,ticketText,deadlineText,rechargeVipText,coinText,readingTicketText,vipText,nameLoginText;
        private ImageView settingIcon,messageIcon,headerBackground,levelIcon,annualVipIcon,vipLevelIcon,tipIcon;
        private RelativeLayout vipMessageLayout,contentLayout;
        private LinearLayout propertyLayout,nameLoginLayout;
        private TextView messageCountText;
        public HeaderViewHolder(final View view) {
            super(view);
            pictureView = (U17DraweeView) view.findViewById(R.id.user_header_pic);
            nameText = (TextView) view.findViewById(R.id.user_header_name);
            ticketText = (TextView) view.findViewById(R.id.id_user_header_ticket);
            coinText = (TextView) view.findViewById(R.id.id_user_header_coin);
            readingTicketText = (TextView) view.findViewById(R.id.id_user_header_reading_ticket);
            annualVipIcon = (ImageView) view.findViewById(R.id.user_vip_pic_annual);
            settingIcon = (ImageView) view.findViewById(R.id.iv_mine_setting);
            messageIcon = (ImageView) view.findViewById(R.id.iv_mine_message);
            messageCountText = (TextView) view.findViewById(R.id.iv_mine_message_count);
            headerBackground = (ImageView) view.findViewById(R.id.iv_header_bg);
            deadlineText = (TextView) view.findViewById(R.id.id_user_header_deadline);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_header_content);
            levelIcon = (ImageView) view.findViewById(R.id.iv_mine_user_level);
            rechargeVipText = (TextView) view.findViewById(R.id.tv_mine_recharge_vip);
            propertyLayout = (LinearLayout) view.findViewById(R.id.ll_mine_user_property);
            vipLevelIcon = (ImageView) view.findViewById(R.id.iv_mine_vip_level);
            vipText = (TextView) view.findViewById(R.id.tv_mine_vip_text);
            vipMessageLayout = (RelativeLayout) view.findViewById(R.id.rl_mine_vip_msg);
            nameLoginText = (TextView)view.findViewById(R.id.user_header_nameLogin);
            nameLoginLayout = (LinearLayout)view.findViewById(R.id.ll_user_header_nameLogin);
            tipIcon = (ImageView)view.findViewById(R.id.id_proper_info_tip);
            // 布局完成后回调头部高度，只回调一次
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs after the first global layout, when the view's height is known.
                @Override
                public void onGlobalLayout() {

                    int w = view.getMeasuredWidth();
                    int h = view.getMeasuredHeight();
                    int vw = view.getWidth();
                    int vh = view.getHeight();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // The listener is read when layout happens, so it only needs to be set before
                    // the first layout; y is always 0 here and height is the view's laid-out
                    // height.
                    if(layoutCompleteListener!=null){
                        layoutCompleteListener.onLayoutComplete(0,vh);
                    }
                    // Removing itself keeps later layout passes from firing the callback again.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
    /**
     * Wraps the nested RecyclerView that shows the menu grid.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView menuList;
        public MenuViewHolder(View view) {
            super(view);
            menuList = (RecyclerView) view.findViewById(R.id.id_user_menu_list);
            // setMotionEventSplittingEnabled exists only from Honeycomb on; turning it off keeps
            // the grid from dispatching touches to two menu items at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                menuList.setMotionEventSplittingEnabled(false);
            }
        }
    }
    private class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView feedbackText;
        public FeedbackViewHolder(View view) {
            super(view);
            feedbackText = (TextView) view.findViewById(R.id.iv_tails_feedback);
            // setFlags replaces the paint's flags, so only underline and anti-aliasing remain set.
            feedbackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * 获取会员到期时间展示文字
     */
    private String getVipEndTimeText(){
        // The end time is multiplied by 1000 to get milliseconds, with the cast to long first so
        // the product cannot overflow an int, e.g. 1500000000 becomes 1500000000000.
        return DataTypeUtils.formatTime(((long) U17UserCfg.getUser().getVipEndTime() ) *1000,0);

    }

    /**
     * Receives the header's position and height after its first layout.
     */
    public interface OnUserLayoutCompleteListener {
        /**
         *
         * @param height 实际的高度
         */
        void onLayoutComplete(int y,int height);
    }

    public void setLayoutCompleteListener(OnUserLayoutCompleteListener listener){
        this.layoutCompleteListener = listener;
    }

    /**
     * Attached to nameText only in the logged-out branch.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing once a user is set, even if this listener is still attached.
            if(user == null){
                LoginActivity.startLogin(activity);
            }
        }
    };

}
