/*
 * Shows the logged-in user's profile: nickname, username, level and VIP state, ticket and coin
 * counts, and avatar. Buttons lead to VIP purchase, coin top-up, and the ticket-history and
 * reading-history screens. Views are bound in onCreate, but their content is refilled from
 * U17Comic.getCurrentUser() on every onResume, so changes made on other screens show up on return.
 * With no user, the views keep whatever they showed before. onCreate and onNewIntent read the same
 * extras into isRefreshUser and userInfoTitle.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.phone.model.User;
import com.u17.comic.phone.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.core.ULog;
import com.u17.core.util.MySharedPreferences;

/**
 * 用户信息展示页面,即显示用户信息(用户头像，vip等级，用户等级，月票，阅币)
 */
public class U17UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Site tags; only QQ is compared in this class, to hide the username of QQ users.
	 */
	public static final String SDO = "SDO";// 盛大用户
	public static final String U17 = "U17";// 本站用户
	public static final String QQ = "qq";// qq用户
	private static String TAG16 = U17UserInfoActivity.class.getSimpleName();

	public static final String INTENT_EXTRA_ISREFRESHUSER = "com.u17.comic.activity.U17UserInfoActivity.isrefreshuser";
	/**
	 * Values for the refresh extra; 0 stands for an absent extra, and only YES changes anything.
	 */
	public static final int INTENT_EXTRA_ISREFRESHUSER_YES = 80001;
	public static final int INTENT_EXTRA_ISREFRESHUSER_NO = 80002;
	/**
	 * Static, so it is shared by all instances and outlives any one of them; nothing here sets it
	 * back to false.
	 */
	private static boolean isRefreshUser = false;
	private String userInfoTitle = "";

	private TopBar topBar = null;

	private boolean debugEnabled = ULog.isDebugU17UserInfoActivity;
	

	private ImageView avatarView = null;
	private TextView nicknameView = null;
	private TextView usernameView = null;
	private TextView levelView = null;
	private TextView ticketView = null;
	private TextView vipLevelView = null;
	private ImageView vipIconView = null;
	private LinearLayout userStateLayout = null;
	
	
	private RelativeLayout ticketHistoryLayout;//票记录
	private TextView coinView;
	private RelativeLayout comicHistoryLayout;
	
	private Button vipButton;
	private Button payButton;



	private MySharedPreferences accountPrefs = null;

	/**
	 * 弹出退出登录提示框
	 */
	static void showLogoutDialog(U17UserInfoActivity activity) {
		AppUtil.logoutRemindDialog(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_page);
		
		Intent intent = getIntent();
		// Only YES sets the flag; an absent extra, NO or any other value leaves it as it was,
		// including true from an earlier launch.
		if (intent.getIntExtra(INTENT_EXTRA_ISREFRESHUSER, 0) != 0) {
			if (intent.getIntExtra(INTENT_EXTRA_ISREFRESHUSER, 0) == INTENT_EXTRA_ISREFRESHUSER_YES) {
				isRefreshUser = true;
			}
		}

		userInfoTitle=intent.getStringExtra("userInfoTitle");
		
		topBar = (TopBar) findViewById(R.id.top_bar);
		// A missing extra falls back to the fixed title.
		topBar.setTitle(userInfoTitle == null ? "盛大登录" : userInfoTitle);


		avatarView = (ImageView) findViewById(R.id.user_avatar);
		nicknameView = (TextView) findViewById(R.id.user_nickname);
		vipLevelView = (TextView) findViewById(R.id.user_vip_level);
		usernameView = (TextView) findViewById(R.id.user_username);
		levelView = (TextView) findViewById(R.id.user_level);
		ticketView = (TextView) findViewById(R.id.user_ticket);//月票
		ticketHistoryLayout = (RelativeLayout)findViewById(R.id.user_ticket_history);//票记录
		coinView = (TextView) findViewById(R.id.user_coin);
		comicHistoryLayout = (RelativeLayout)findViewById(R.id.user_history);//阅读记录
		vipIconView = (ImageView) findViewById(R.id.vip_icon);
		userStateLayout = (LinearLayout) findViewById(R.id.user_state_layout);
		vipButton = (Button) findViewById(R.id.go_vip_button);//成为vip页面
		payButton = (Button) findViewById(R.id.pay_option);//充阅币

		topBar.setClickListner(new UserInfoTopBarListener(this));
		vipButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		comicHistoryLayout.setOnClickListener(this);
		ticketHistoryLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = U17Comic.getCurrentUser();
		if (user != null) {
			// 用户登录页面
			Integer vip_level = user.getVip_level();
			// AppUtil applies group, level and VIP level to the state layout, the VIP icon and the
			// two level labels in one call.
			AppUtil.setUserState(user.getGroupUser(),user.getLevel(),vip_level,userStateLayout, vipIconView,vipLevelView,levelView);
			if (accountPrefs == null)
				accountPrefs = new MySharedPreferences(this, "account");
			accountPrefs = accountPrefs;
			
			nicknameView.setText(user.getNickname());
			// QQ accounts show an empty username.
			if (user.getSite().equals(QQ)) {
				usernameView.setText("");
			} else {
				usernameView.setText(user.getUsername());
			}
			// 设置阅币信息
			coinView.setText(user.getCoin() == null ? "0" : user.getCoin() + "个");

			
			// 显示月票
			Object rawTicket = user.getTicket();
			// A null ticket shows just "张".
			StringBuilder ticketText = new StringBuilder().append(rawTicket==null?"":rawTicket).append(
					"张");
		
			
			ticketView.setText(ticketText.toString());

			// 填补上头像
			String avatal = user.getFace();
			// The avatar loads only when a face URL exists, using the cover cache file and the
			// icon_touxiang_main placeholder set just before.
			if (avatal != null) {
				mImageFetcher.setLoadingBitmap(R.drawable.icon_touxiang_main);
				mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
				mImageFetcher.loadBitmap(avatal, avatarView,
						new AvatarLoadListener(this));
			}
		} 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one before readIntentExtras, so it reads the new extras.
		setIntent(intent);
		readIntentExtras();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.getIntExtra(INTENT_EXTRA_ISREFRESHUSER, 0) != 0) {
			if (intent.getIntExtra(INTENT_EXTRA_ISREFRESHUSER, 0) == INTENT_EXTRA_ISREFRESHUSER_YES) {
				isRefreshUser = true;
			}
		}
		userInfoTitle = intent.getStringExtra("userInfoTitle");
	
	}

	/**
	 * Each case opens another screen or dialog; the two history rows open HistoryRecordsActivity
	 * and differ only in the type extra, 50003 for ticket records and 50002 for reading records.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_vip_button://成为vip
			//跳转成为vip页面
			Intent intent_vip = new Intent(U17UserInfoActivity.this,RechargeOrVipActivity.class);
			intent_vip.putExtra("com.u17.comic.activity.RechargeOrVipActivity.paytype",
					30006);
			startActivity(intent_vip);
			break;
		case R.id.pay_option://充阅币
			AppUtil.payTypeRemind(U17UserInfoActivity.this, "请选择购买方式");
			break;
		case R.id.user_ticket_history://票记录
			Intent intent_ticket = new Intent(U17UserInfoActivity.this,HistoryRecordsActivity.class);
			intent_ticket.putExtra("com.u17.comic.activity.HistoryRecordsActivity.type",
					50003);
			startActivity(intent_ticket);
			break;
		case R.id.user_history://阅读记录
			Intent intent_comic = new Intent(U17UserInfoActivity.this,HistoryRecordsActivity.class);
			intent_comic.putExtra("com.u17.comic.activity.HistoryRecordsActivity.type",
					50002);
			startActivity(intent_comic);
			break;
		default:
			break;
		}
	}


}
