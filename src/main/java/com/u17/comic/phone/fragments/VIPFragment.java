/*
 * Shows the signed-in user's VIP page: nickname, VIP end date, level icon and auto-renewal status.
 * It has a buy button and a manage button, and both open PayActivity with a different ui_tag. The
 * user is read from U17UserCfg in onCreate and again in onResume, and bindUserInfo writes it into
 * the views each time, so the page picks up changes made on the pay screen. All views are looked
 * up in rootView, so onCreateView must assign rootView before initViews runs.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.MaterialTextView;
import com.u17.configs.U17UserCfg;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

/**
 * 我的VIP界面
 *
 */
public class VIPFragment extends BaseImageLoadFragment {

    private View rootView;//根视图
    private TextView nameAndLevelView;//姓名和等级
    private TextView usableDateView;//有效期
    private ImageView levelIcon;//等级图标
    private MaterialTextView payButton;//充值按钮
    private RelativeLayout manageLayout;
    /**
     * Re-read in onResume. When it is null the views keep their layout text.
     */
    private UserEntity user;
    private MineSecondActivity secondActivity;
    private TextView continueManagerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof MineSecondActivity){
            secondActivity = (MineSecondActivity) getActivity();
        }
        user = U17UserCfg.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vip, container, false);
        initViews();
        bindUserInfo();
        setupClickListeners();
        return rootView;
    }

    /**
     * 设置点击事件监听器
     */
    private void setupClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign types 1 and 9 count as already subscribed and only show a toast. A null
                // user or any other type opens PayActivity with ui_tag 0 and records an analytics
                // event.
                if(user != null && (user.getSignType() == 1 || user.getSignType() == 9)){//已开通VIP
                    showToast("您已开通包月服务，无需购买!");
                }else{
                    Bundle bundle  = new Bundle();
                    bundle.putInt("ui_tag",0);
                    PayActivity.startPayWithBundle(getActivity(), bundle);
                    MobclickAgent.onEvent(getActivity(),"user_center_vip_renewal_V3");
                }
            }
        });

        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle  = new Bundle();
                // Opens PayActivity with ui_tag 7 without checking the user.
                bundle.putInt("ui_tag",7);
                PayActivity.startPayWithBundle(getActivity(), bundle);
            }
        });
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo() {
        if(user != null){
            nameAndLevelView.setText(user.getNickname());

            //绑定等级图标
            int level = user.getVip_level();
            usableDateView.setText("有效期：" + formatVipEndDate());
            int signType = user.getSignType();
            // Renewal status: type 0 shows off, type 9 with group 2 shows frozen, and every other
            // case shows on.
            if(signType == 0){
                continueManagerView.setText("未开启");
            }else if(signType == 9 && user.getGroupUser() == 2){
                continueManagerView.setText("冻结");
            }else{
                continueManagerView.setText("已开启");
            }
            try {
                // Looks the icon up by reflection on R.mipmap as icon_vip plus the level; level 3,
                // for example, reads the field icon_vip3. If no such field exists, the exception
                // hides the icon.
                int redId = Integer.parseInt(R.mipmap.class.getDeclaredField("icon_vip" + level).get(null).toString());
                levelIcon.setImageResource(redId);
            } catch (Exception e) {
                levelIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 格式化VIP日期
     *
     */
    private String formatVipEndDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // getVipEndTime is treated as seconds and scaled to milliseconds; multiplying by 1000L
        // makes the product a long. The date is formatted in the device's default time zone.
        return simpleDateFormat.format(user.getVipEndTime() * 1000L);
    }

    /**
     * 初始化视图及数据(只负责查找视图)
     */
    private void initViews() {
        // The toolbar is set up first. It and findView both read rootView, so this must run after
        // the inflate in onCreateView.
        setupToolbar();
        nameAndLevelView = (TextView) findView(R.id.tv_myVIP_nameAndLvl);
        usableDateView = (TextView) findView(R.id.tv_myVIP_usableDate);
        levelIcon = (ImageView) findView(R.id.iv_myVIP_level);
        payButton = (MaterialTextView) findView(R.id.mtv_myVIP_pay);
        manageLayout=(RelativeLayout) findView(R.id.rl_myVIP_manage);
        continueManagerView = (TextView) findView(R.id.id_vip_continue_manager);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(bar != null){
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
        }

        ((TextView)toolbar.findViewById(R.id.tvTitle)).setText("星漫VIP会员");
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新显示信息
        user = U17UserCfg.getUser();
        bindUserInfo();
    }

    private View findView(int resId){
         return rootView.findViewById(resId);
    }
}
