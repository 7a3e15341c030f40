/*
 * Offers three rating choices. The two positive ones send the user to the app-market page for this
 * package, and the negative one opens the feedback screen. Before launching the market,
 * openMarketForRating stores a code in the static RatingState.status, and showMarkDialog reads
 * that code to build either a share dialog or a login warning dialog. Clicks from the layout, both
 * dialogs and the action bar all arrive at the single onClick switch. The dialog cases therefore
 * expect showMarkDialog to have already built the matching dialog field.
 */
package com.u17.phone.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.state.RatingState;
import com.u17.phone.ui.fragment.common.util.UiHelper;

public class MarkingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code sent with the market intent in openMarketForRating.
     */
    private static final int MARKET_REQUEST_CODE = 19;
    private AlertDialog shareDialog;
    private AlertDialog loginWarnDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soft_mark;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar is rebuilt each time the screen returns. Passing
        // this as both listeners routes the back text to onClick.
        setupActionBar();
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.id_soft_mark_ll_better).setOnClickListener(this);
        findViewById(R.id.id_soft_mark_ll_good).setOnClickListener(this);
        findViewById(R.id.id_soft_mark_ll_rubbish).setOnClickListener(this);
    }

    private void setupActionBar() {
        initActionBar();
        setActionBar("返回", "软件打分", "", this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_soft_mark_ll_better:
                openMarketForRating();
                break;
            case R.id.id_soft_mark_ll_good:
                openMarketForRating();
                break;
            case R.id.id_soft_mark_ll_rubbish:
                // The negative choice skips the market and goes straight to the feedback screen.
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.id_mark_btn_warn_login:
                // Reached only from loginWarnDialog's own button, which exists once showMarkDialog
                // has built that dialog for status 2.
                loginWarnDialog.dismiss();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.id_mark_btn_share:
                shareDialog.dismiss();
                showToast("//TODO 分享+");
                break;
            case R.id.id_mark_btn_contact_service:
                // Both buttons bound in the status-1 dialog close shareDialog before acting.
                shareDialog.dismiss();
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void openMarketForRating() {
        try {
            // 1 selects the share dialog, 2 the login warning dialog
            if (UiHelper.isMarketAvailable())
                RatingState.status = 1;
            else
                RatingState.status = 2;
            // The status is set before the launch attempt, so it still holds if the market cannot
            // be opened.
            String myAppPackage = getPackageName();
            if (myAppPackage != null) {
                // The URI is built from this app's own package name, so the market opens this
                // app's details page.
                Uri uri = Uri.parse("market://details?id=" + myAppPackage);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the market activity in its own task, separate from this screen's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivityForResult(intent, MARKET_REQUEST_CODE);
            }
        } catch (Exception e) {
            // Any failure, such as no app handling the market: scheme, ends here with a toast
            // instead of a crash.
            showToast("没有找到打分的应用市场，请先安装。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    private void showMarkDialog() {
        // Any status other than 1 or 2 builds no dialog. Each branch binds its buttons to this
        // activity so that onClick handles them.
        if (RatingState.status == 1) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mark_of_luck, null);
            shareDialog = UiHelper.createDialog(this, dialogView);
            shareDialog.findViewById(R.id.id_mark_btn_share).setOnClickListener(this);
            shareDialog.findViewById(R.id.id_mark_btn_contact_service).setOnClickListener(this);
        } else if (RatingState.status == 2) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mark_login_warn, null);
            loginWarnDialog = UiHelper.createDialog(this, dialogView);
            loginWarnDialog.findViewById(R.id.id_mark_btn_warn_login).setOnClickListener(this);
        }
    }
}
