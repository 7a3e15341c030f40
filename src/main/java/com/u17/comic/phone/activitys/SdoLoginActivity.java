/*
 * Hosts the account login screen and the chain of extra verification steps that SdoApi can demand
 * before it issues a session id. onCreate places an HTML fragment in the layout; the rest of the
 * class reacts to SdoApi callbacks. Each callback hides the progress dialog, then either logs in
 * with the returned session id or opens the next challenge dialog: an image captcha, three e-card
 * positions or four e-key digits. Each dialog's submit button sends its answer back through
 * SdoApi. login exchanges the id for a user via NetLoader, stores the session and user, and
 * finishes with RESULT_LOGIN. finishWithBinding instead returns a name and password with
 * RESULT_BIND.
 */
package com.u17.comic.phone.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quararex.woa.android.SdoApi;
import com.quararex.woa.android.callback.SdoCallback;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.U17HtmlFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.PreferenceUtil;
import com.u17.configs.UrlConfig;
import com.u17.configs.UserManager;
import com.u17.loader.ContentLoader;
import com.u17.loader.NetLoader;
import com.u17.loader.services.FavoriteManager;
import com.u17.models.UserReturnData;
import com.u17.utils.VolleySingleton;

/**
 * 盛大帐号登录
 */
public class SdoLoginActivity extends BaseActivity {

    private static final int MAX_INT = Integer.MAX_VALUE;
    private static final int SDO_ERROR_CODE = -1303;

    /**
     * Result codes the caller can tell apart: 1 is set after a completed login, 2 after binding,
     * and only the binding result carries an Intent with extras.
     */
    public static final int RESULT_LOGIN = 1;
    public static final int RESULT_BIND = RESULT_LOGIN + 1;

    public static final String SDO_NAME_KEY = "sdoName";
    public static final String SDO_PWD_KEY = "sdoPwd";

    private Toolbar toolbar;

    private TextView titleText;

    private EditText accountInput, passwordInput;

    private String pendingName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdo_login);
        initToolbar();
        // The page address reaches the fragment through the arguments Bundle under the key
        // html_url, and the fragment is added into fragment_container_html.
        Bundle arguments = new Bundle();
        arguments.putString("html_url","https://passport.comic.example/member_v2/login.php?type=1");
        addFragment(this,R.id.fragment_container_html, U17HtmlFragment.class.getName(), arguments);
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        initToolbarTitle(toolbar, getString(R.string.toolbar_title_sdologin));
    }

    /**
     * 显示盛大验证码
     */
    private void showVerifyCodeDialog(final String code, final String iconUrl) {

        //生成验证码view
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; builder.setView attaches it to the dialog further down.
        View layout = inflater.inflate(R.layout.ui_sdo_verify_code, null);
        final EditText codeInput = (EditText) layout.findViewById(R.id.et1);
        final ImageView verifyImage = (ImageView) layout.findViewById(R.id.verify_img);
        // Each tap starts a new request for the same iconUrl, and loadVerifyImage turns caching
        // off, so the image is fetched again rather than taken from Volley's cache.
        verifyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof ImageView) {
                    loadVerifyImage(iconUrl, (ImageView) v);
                }
            }
        });

        // 生成AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("验证码");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input is trimmed first, so a field holding only spaces, e.g. "  ", becomes ""
                // and takes the toast branch without reaching SdoApi.
                String verifyCode = codeInput.getText().toString().trim();
                if (verifyCode != null && !"".equals(verifyCode)) {
                    showProgressDialog("验证", "正在验证...");
                    // The challenge code from the callback goes with the user's answer, and the
                    // reply arrives in verifyCodeListener, whose methods hide the progress dialog
                    // shown just above.
                    SdoApi.verifyCode(verifyCodeListener, code, verifyCode, SdoLoginActivity.this, false, true);
                } else {
                    showToast("请输入正确验证码");
                }
            }
        });
        builder.setView(layout);
        // The dialog is shown before the image request is queued, so the captcha appears in the
        // ImageView once the response arrives.
        builder.create().show();
        //加载验证码
        loadVerifyImage(iconUrl, verifyImage);
    }

    /**
     * maxWidth and maxHeight of 0 make Volley decode the bitmap at its full size, and ARGB_4444
     * uses two bytes per pixel. A null bitmap or a network error leaves whatever image the view
     * already shows.
     */
    private void loadVerifyImage(String url, final ImageView imageView) {
        RequestQueue mQueue = VolleySingleton.getInstance(this).getRequestQueue();
        ImageRequest imageRequest = new ImageRequest(
                url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null)
                    imageView.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        imageRequest.setShouldCache(false);
        mQueue.add(imageRequest);
    }

    /**
     * 用盛大的accessToken登录
     */
    private void login(String accessToken) {
        // A null or empty token does nothing: no progress dialog and no request.
        if (!TextUtils.isEmpty(accessToken)) {
            showProgressDialog("登录", "正在登录...");
            NetLoader.create(this, UrlConfig.getSdoLoginUrl(this, accessToken), UserReturnData.class)
                    .load(new ContentLoader.Callback<UserReturnData>() {
                        @Override
                        public void onSuccess(UserReturnData data) {
                            // Only a response carrying a user is handled as a login; any other
                            // successful response causes no action in this callback.
                            if (data != null && data.getUser() != null) {
                                showToast("登录姿势正确登录成就达成");
                                // 登录成功后需要同步收藏
                                PreferenceUtil.putBoolean("com.u17.phone.SharedPreferences", "needSyncFavorite", true);
                                FavoriteManager.getInstance().loadFavorites();
                                onLoginSuccess(data);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Network or server failure hides the progress dialog and shows the
                            // loader's message as a toast.
                            hideLoading();
                            showToast(message);
                        }
                    }, this);
        }
    }

    /**
     * The session key and user are saved before the result is set. finish is posted to the
     * app-wide handler 300 ms later rather than called directly.
     */
    private void onLoginSuccess(UserReturnData data) {
        UserManager.saveSessionKey(data.getSesionkey());
        UserManager.saveUser(data.getUser());
        setResult(RESULT_LOGIN);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300L);
    }

    /**
     * Public entry point for the binding path: the credentials go back under the extras "name" and
     * "pwd" with RESULT_BIND, and finish follows after the same 300 ms delay.
     */
    public void finishWithBinding(String name, String pwd) {
        showToast("盛大账号绑定成功，以后请使用绑定账号登录！");
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("pwd", pwd);
        setResult(RESULT_BIND, intent);
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * cards must hold at least three entries, one label per field, in order. The answers are
     * checked by secureCardListener, so a failed check shows its message and a further challenge
     * opens its own dialog.
     */
    private void showEcardDialog(String[] cards, final String code) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ui_sdo_ecard, null);
        TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
        tv1.setText(cards[0]);
        TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
        tv2.setText(cards[1]);
        TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
        tv3.setText(cards[2]);
        final EditText card1 = (EditText) layout.findViewById(R.id.et1);
        final EditText card2 = (EditText) layout.findViewById(R.id.et2);
        final EditText card3 = (EditText) layout.findViewById(R.id.et3);
        card1.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        card2.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        card3.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // 生成AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入安全卡密码");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String co1 = card1.getText().toString().trim();
                String co2 = card2.getText().toString().trim();
                String co3 = card3.getText().toString().trim();
                // The three answers keep the order of the labels. An empty field is sent as an
                // empty string, and no progress dialog is shown before this call.
                SdoApi.verifyEcard(secureCardListener, code, new String[]{co1, co2, co3},
                        SdoLoginActivity.this, true, true);
            }
        });
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * grid must have at least four characters; each character becomes one label, so grid "3719"
     * shows positions 3, 7, 1 and 9 (第3位 … 第9位).
     */
    private void showEkeyDialog(String grid, final String code) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ui_sdo_ekey, null);
        TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
        tv1.setText("第" + grid.substring(0, 1) + "位");
        TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
        tv2.setText("第" + grid.substring(1, 2) + "位");
        TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
        tv3.setText("第" + grid.substring(2, 3) + "位");
        TextView tv4 = (TextView) layout.findViewById(R.id.tv4);
        tv4.setText("第" + grid.substring(3, 4) + "位");
        final EditText et1 = (EditText) layout.findViewById(R.id.et1);
        final EditText et2 = (EditText) layout.findViewById(R.id.et2);
        final EditText et3 = (EditText) layout.findViewById(R.id.et3);
        final EditText et4 = (EditText) layout.findViewById(R.id.et4);
        et1.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        et2.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        et3.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        et4.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // 生成AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入密宝");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The four digits are joined in field order, so "1", "2", "", "4" gives "124", and
                // a blank field shifts the later digits left by one.
                String result = "";
                result += et1.getText().toString().trim();
                result += et2.getText().toString().trim();
                result += et3.getText().toString().trim();
                result += et4.getText().toString().trim();
                SdoApi.verifyEkey(secureCardListener, code, result, SdoLoginActivity.this, true, true);
            }
        });
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 安全卡、密宝校验的回调
    private SdoCallback secureCardListener = new SdoCallback() {

        // Shared by the e-card and e-key dialogs. Error 0 means sessionId is used as the access
        // token for login. Any other value only shows msg, leaving the user to retry from the
        // page.
        @Override
        public void onResult(int error, String msg, String sessionId) {
            hideLoading();
            if (error == 0) {
                login(sessionId);
            } else {
                showToast(msg);
            }
        }

        @Override
        public void onVerifyCode(int error, String msg, String code, String iconUrl) {
            // A new challenge of any kind can follow a check, so dialogs can chain, for example
            // e-key, then captcha, then the session id.
            hideLoading();
            showVerifyCodeDialog(code, iconUrl);
        }

        @Override
        public void onEkey(int error, String msg, String code, String grid) {
            hideLoading();
            showEkeyDialog(grid, code);
        }

        @Override
        public void onEcard(int error, String msg, String code, String[] positions) {
            hideLoading();
            showEcardDialog(positions, code);
        }
    };

    // 验证码校验的回调
    private SdoCallback verifyCodeListener = new SdoCallback() {

        // Same routing as secureCardListener; the only difference is that a failed check shows msg
        // in a centered toast built on the base context.
        @Override
        public void onResult(int error, String msg, String sessionId) {
            hideLoading();
            if (error == 0) {
                login(sessionId);
            } else {
                Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        @Override
        public void onVerifyCode(int error, String msg, String code, String iconUrl) {
            hideLoading();
            showVerifyCodeDialog(code, iconUrl);
        }

        @Override
        public void onEkey(int error, String msg, String code, String grid) {
            hideLoading();
            showEkeyDialog(grid, code);
        }

        @Override
        public void onEcard(int error, String msg, String code, String[] positions) {
            hideLoading();
            showEcardDialog(positions, code);
        }
    };


}
