/*
 * Signs a user in with a username and password, through the OpenAPI passport SDK or a plain
 * account URL, or through QQ via the Tencent SDK. It also handles follow-up checks: a security
 * card, a four-position token and a captcha, each shown in a dialog whose submit listener carries
 * the session forward. The static helpers take the activity explicitly and are called from its
 * listener classes. Account and user-info requests run as JsonVisitor jobs on the single data
 * strategy, which finish clears. Saved credentials live in the "account" preferences under a
 * prefix chosen by isU17Account. handleLogin hands LOGIN_RESULTCODE back to the caller.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.woa.android.OpenAPI;
import com.tencent.tauth.Tencent;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.phone.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.MySharedPreferences;

/**
 * 用户登录Activity，登录方式：盛大、腾讯qq
 */
public class U17LoginActivity extends BaseActivity {
	static final String TAG15 = U17LoginActivity.class.getSimpleName();
	/**
	 * handleLogin passes this to setResult, so the calling screen can tell a completed login from
	 * a plain back press, which yields RESULT_CANCELED.
	 */
	public static int LOGIN_RESULTCODE = 20001;// 登录请求结果代码
	boolean debugEnabled = ULog.isDebugU17LoginActivity;
	EditText usernameEditText = null;
	EditText passportEditText = null;
	private Button loginButton = null;
	private View sdoLoginView = null;
	Button qqLoginButton = null;
	private Button registerButton = null;
	private Button forgetButton = null;
	TopBar topBar = null;
	boolean created = false;
	/**
	 * getAccountPrefix turns this into "U17" or "SDO"; onCreate sets it to false, so saves and
	 * refills on this screen use the "SDO" keys.
	 */
	boolean isU17Account = true;// 判断当前账号类型，决定保存账号时使用的前缀
	/**
	 * Credentials that saveAccount persists, only when both are non-empty.
	 */
	String savedUsername = null;
	String savedPassport = null;
	private MySharedPreferences accountPrefs = null;
	/**
	 * One listener instance is shared by every passport login that loginSnda starts.
	 */
	SndaLoginListener sndaLoginListener = new SndaLoginListener(this);

	/**
	 * 是否点击me页面的“我喜欢的漫画”来登录，而并非点击“用户信息”来登录
	 */
	private boolean favoriteLogin = false;

	private Handler handler = new Handler();

	/**
	 * 使用账号密码登录
	 */
	static void loginByAccount(U17LoginActivity activity, String username,
			String password) {
		activity.showProgressDialog("登录", "正在登录...");
		JsonVisitor visitor = new JsonVisitor(activity);
		visitor.setUrl(NetAccessURL.getLoginURL(activity, username, password));
		visitor.setVisitorListener(new AccountLoginListener(activity));
		// Sent on the single data strategy, the same one that finish clears.
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	/**
	 * 弹出安全卡密码输入框
	 */
	static void showSecurityCardDialog(U17LoginActivity activity,
			String[] cardPositions, String session) {
		// cardPositions must have at least three entries, one label for each input; a shorter
		// array throws ArrayIndexOutOfBoundsException.
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				2130903082, null);
		((TextView) view.findViewById(2131165438)).setText(cardPositions[0]);
		((TextView) view.findViewById(2131165440)).setText(cardPositions[1]);
		((TextView) view.findViewById(2131165442)).setText(cardPositions[2]);
		EditText firstInput = (EditText) view.findViewById(2131165439);
		EditText secondInput = (EditText) view.findViewById(2131165441);
		EditText thirdInput = (EditText) view.findViewById(2131165443);
		// Restricts the inputs to digits.
		firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		thirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The inputs and the session go to SecurityCardSubmitListener, which reads them when 提交 is
		// pressed; the dialog has only this one button.
		new AlertDialog.Builder(activity)
				.setTitle("请输入安全卡密码")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setPositiveButton(
						"提交",
						new SecurityCardSubmitListener(activity, firstInput,
								secondInput, thirdInput, session)).create()
				.show();
	}

	/**
	 * 盛大通行证账号密码登录
	 */
	static void loginSnda(U17LoginActivity activity, String username,
			String password) {
		activity.showProgressDialog("登录", "正在登录...");
		// The result arrives asynchronously on the shared sndaLoginListener, not on this call's
		// return.
		OpenAPI.pwdLogin(activity.sndaLoginListener, username, password, true,
				false, activity, null);
	}

	/**
	 * 弹出密宝输入框，positions的前四个字符为需要输入的位数
	 */
	static void showSecurityTokenDialog(U17LoginActivity activity,
			String positions, String session) {
		// positions must hold at least four characters, and each one becomes one label: for
		// example "3718" gives 第3位, 第7位, 第1位, 第8位. A shorter string throws
		// StringIndexOutOfBoundsException.
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				2130903083, null);
		((TextView) view.findViewById(2131165438)).setText("第"
				+ positions.substring(0, 1) + "位");
		((TextView) view.findViewById(2131165440)).setText("第"
				+ positions.substring(1, 2) + "位");
		((TextView) view.findViewById(2131165442)).setText("第"
				+ positions.substring(2, 3) + "位");
		((TextView) view.findViewById(2131165444)).setText("第"
				+ positions.substring(3, 4) + "位");
		EditText firstInput = (EditText) view.findViewById(2131165439);
		EditText secondInput = (EditText) view.findViewById(2131165441);
		EditText thirdInput = (EditText) view.findViewById(2131165443);
		EditText fourthInput = (EditText) view.findViewById(2131165445);
		firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		thirdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		fourthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Like the card dialog, the four inputs and the session are read by the submit listener
		// only when 提交 is pressed.
		new AlertDialog.Builder(activity)
				.setTitle("请输入密宝")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(view)
				.setPositiveButton(
						"提交",
						new SecurityTokenSubmitListener(activity, firstInput,
								secondInput, thirdInput, fourthInput, session))
				.create().show();
	}

	/**
	 * 弹出验证码输入框并加载验证码图片
	 */
	static void showCaptchaDialog(U17LoginActivity activity, String session,
			String imageUrl) {
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				2130903176, null);
		EditText captchaInput = (EditText) view.findViewById(2131165439);
		ImageView captchaImage = (ImageView) view.findViewById(2131165766);
		new AlertDialog.Builder(activity).setTitle("验证码")
				.setIcon(android.R.drawable.ic_dialog_info).setView(view)
				.setPositiveButton("提交",
						new CaptchaSubmitListener(activity, captchaInput, session))
				.create().show();
		// The placeholder and a null cache file are set on the activity's image fetcher just
		// before this load, so they apply to the captcha image; CaptchaImageLoadListener gets the
		// outcome.
		activity.mImageFetcher.setLoadingBitmap(2130837626);
		activity.mImageFetcher.setLocalCacheFile(null);
		activity.mImageFetcher.loadBitmap(imageUrl, captchaImage,
				new CaptchaImageLoadListener(activity));
	}

	static void postLoginMessage(U17LoginActivity activity, String message) {
		// Posts to the UI thread, so the message can be shown whichever thread calls this.
		activity.runOnUiThread(new LoginMessageRunnable(activity, message));
	}

	/**
	 * 盛大登录成功后获取用户信息
	 */
	static void fetchSndaUserInfo(U17LoginActivity activity, String sndaToken) {
		activity.showProgressDialog("登录", "正在获取用户信息");
		String url = "";
		try {
			url = NetAccessURL.getSndaLoginURL(activity, sndaToken);
		} catch (Exception e) {
			// 获取地址失败时使用空地址
		}
		// This request starts whether or not the URL was built.
		JsonVisitor visitor = new JsonVisitor(activity);
		visitor.setUrl(url);
		visitor.setVisitorListener(new SndaUserInfoListener(activity));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	/**
	 * qq登录，会话有效时则注销
	 */
	static void toggleQqLogin(U17LoginActivity activity) {
		// Acts as a toggle: with no valid session it logs in with the listed permission scopes and
		// reports to QqLoginUiListener; with a valid session it only logs out.
		if (!activity.tencent.isSessionValid()) {
			QqLoginUiListener qqListener = new QqLoginUiListener(activity);
			activity.tencent.login(activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					qqListener);
		} else {
			activity.tencent.logout(activity);
		}
	}

	/**
	 * 跳转到主页面的第五个标签页
	 */
	static void openMainPage(U17LoginActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// Index 4 selects the fifth tab. CLEAR_TOP removes the activities above an existing
		// MainActivity, so that one comes to the front with this extra, and then this screen
		// finishes.
		intent.putExtra("intent_extra_tagindex", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 使用qq授权信息登录服务器
	 */
	static void loginQqServer(U17LoginActivity activity) {
		JsonVisitor visitor = new JsonVisitor(activity);
		// A null nickname becomes empty, and the trimmed value is Base64-encoded before going into
		// the URL. qqOpenId and qqToken are used as they stand at call time.
		String nickname = activity.qqNickname == null ? "" : activity.qqNickname
				.trim();
		visitor.setUrl(NetAccessURL.getQQLogin(activity, activity.qqOpenId,
				activity.qqToken, Base64.encode(nickname)));
		visitor.setVisitorListener(new QqServerLoginListener(activity));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 保存用户名和密码
	 */
	static void saveAccount(U17LoginActivity activity) {
		// Nothing is written unless both values are non-empty, so a half-filled pair never
		// replaces a saved account.
		if (!DataTypeUtils.isEmpty(activity.savedUsername)
				&& !DataTypeUtils.isEmpty(activity.savedPassport)) {
			MySharedPreferences preferences = activity.getAccountPrefs();
			preferences.putValue(activity.getAccountPrefix() + "username",
					activity.savedUsername);
			preferences.putValue(activity.getAccountPrefix() + "passport",
					activity.savedPassport);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);
		usernameEditText = (EditText) this.findViewById(R.id.input_username);
		passportEditText = (EditText) this.findViewById(R.id.input_password);
		loginButton = (Button) this.findViewById(R.id.user_login_login_button);
		registerButton = (Button) this.findViewById(R.id.user_login_register);
		forgetButton = (Button) this.findViewById(R.id.user_login_forget);
		sdoLoginView = this.findViewById(R.id.sdo_login);
		qqLoginButton = (Button) this.findViewById(R.id.qq_login);
		topBar = (TopBar) findViewById(R.id.top_bar);
		created = true;

		// This overrides the field's default just after the views are found, so every later refill
		// and save uses the "SDO" prefix, and the button and title show these fixed texts.
		isU17Account = false;
		qqLoginButton.setText("示例站登录");
		topBar.setTitle("盛大通行证登录");

		fillSavedAccount();// 回填用户名密码信息

		loginButton.setOnClickListener(new LoginClickListener(this));
		sdoLoginView.setOnClickListener(new SdoLoginClickListener(this));
		qqLoginButton.setOnClickListener(new QqLoginClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		forgetButton.setOnClickListener(new ForgetClickListener(this));
		topBar.setClickListner(new LoginTopBarListener(this));

		fillSavedAccount();
		// Defaults to false when the caller did not set the extra.
		favoriteLogin = getIntent().getBooleanExtra("favorite_login", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用于处理登录成功后的response
	 * 
	 */
	public void handleLogin() {
		// Sets only a result code, with no data Intent.
		setResult(U17LoginActivity.LOGIN_RESULTCODE);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the Tencent SDK so its login flow can deliver its
		// callback; no other request codes are handled here.
		tencent.onActivityResult(requestCode, resultCode, data);
	}

	Tencent tencent;// 腾讯QQ
	/**
	 * QQ session values read by loginQqServer; each is null until set.
	 */
	String qqToken = null;
	String qqOpenId = null;
	String qqNickname = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created on first use and reused after that.
	 */
	final MySharedPreferences getAccountPrefs() {
		if (accountPrefs == null)
			accountPrefs = new MySharedPreferences(this, "account");
		return accountPrefs;
	}

	final String getAccountPrefix() {
		return isU17Account ? "U17" : "SDO";
	}

	final void fillSavedAccount() {
		MySharedPreferences preferences = getAccountPrefs();
		if (preferences != null) {
			// Keys are the prefix plus "username" or "passport", for example "SDOusername", the
			// same keys saveAccount writes.
			usernameEditText.setText(preferences.getValue(getAccountPrefix()
					+ "username"));
			passportEditText.setText(preferences.getValue(getAccountPrefix()
					+ "passport"));
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish so that every way this screen closes, including handleLogin and
		// openMainPage, clears the single data strategy.
		U17Comic.getSingleDataStrategy().clear();
	}
}
