/*
 * Shows the join-as-author web page in an HTML fragment (X5 or standard, per AppConfig). For users
 * flagged as authors, it also adds a toolbar label for real-person verification. The label follows
 * the user's real_auth value: 0 means in progress, 1 means done, and anything else means
 * unverified. Tapping the label either re-queries the status, reports completion, or confirms the
 * registered name and then fetches a token, starts the RPVerify flow and refreshes the status on a
 * pass. Failed or errored attempts are timestamped in AppConfig, so a new attempt within an hour
 * is refused.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.U17HtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.U17HtmlFragmentX5;
import com.u17.commonui.ToolbarActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.VerifyEntity;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

public class U17AuthorHtmlActivity extends ToolbarActivity {
    private AlertDialog verifyDialog;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_only_fragment);
        checkAuthorStatus();
        Bundle bundle = new Bundle();
        bundle.putString("html_url", ApiUrls.getJoinUsUrl());
        if (AppConfig.getInstance().isUseX5Core()) {
            showFragment(U17AuthorHtmlActivity.this, R.id.fl_fragment_parent, U17HtmlFragmentX5.class.getName(), bundle);
        } else {
            showFragment(U17AuthorHtmlActivity.this, R.id.fl_fragment_parent, U17HtmlFragment.class.getName(), bundle);
        }
    }


    @Override
    public String getToolbarTitle() {
        return "成为作者";
    }

    /**
     * 如果是作者，增加认证按钮显示认证信息状态
     */
    private void checkAuthorStatus() {
        UserEntity entity = UserManager.getCurrentUser();
        // Non-authors get no label and none of the verification setup.
        if (entity != null && entity.getIsAuthor() == 1) {
            // The shared flag keeps RPVerify.init from running again once the flag has been set.
            if (!AppConfig.realVerifyInited) {
                initRealVerify();
            }
            refreshAuthStatus();
            addAuthButton(entity);
            // Must come after addAuthButton, because statusView is null until that method creates
            // it.
            updateAuthStatusText(entity);
        }
    }

    private void initRealVerify() {
        AppConfig.realVerifyInited = true;
        RPVerify.init(getApplicationContext());
    }

    private void updateAuthStatusText(UserEntity entity) {
        if (entity.getReal_auth() == 0) {
            statusView.setText("认证中");
        } else if (entity.getReal_auth() == 1) {
            statusView.setText("已完成认证");
        } else {
            statusView.setText("点击认证");
        }
    }

    private void addAuthButton(final UserEntity entity) {
        statusView = new TextView(U17AuthorHtmlActivity.this);
        // Right gravity with a 20 dp margin places the label at the toolbar's end. Full height
        // lets the centred text line up vertically with the title.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = DensityUtils.dp2px(U17AuthorHtmlActivity.this, 20.0F);
        statusView.setLayoutParams(params);
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(getResources().getColor(R.color.textColorPrimary));
        getToolbar().addView(statusView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Branches on entity's real_auth with the same three cases as
                // updateAuthStatusText: re-query, report done, or confirm the name.
                if (entity.getReal_auth() == 0) {
                    //认证中
                    refreshAuthStatus();
                } else if (entity.getReal_auth() == 1) {
                    //已认证
                    showToast2("您已认证");
                } else {
                    //未认证
                    String message = "您注册作者时填写的真实姓名为<br><br><b>" + entity.getRealName() + "</b><br><br>请务必使用该姓名下的身份证进行验证!<br><br>否则，当您通过实人认证后，您在本站填写的姓名和身份证信息将被默认修改为通过实人认证时提交的信息.";
                    // The message is HTML so the registered real name appears in bold. The
                    // positive button proceeds to fetchVerifyToken.
                    verifyDialog = DialogUtils.createDialog(U17AuthorHtmlActivity.this, Html.fromHtml(message), "继续认证", "去PC修改姓名", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Any other button only dismisses the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                fetchVerifyToken();
                            } else {
                                DialogUtils.dismissDialog(U17AuthorHtmlActivity.this, verifyDialog);
                            }
                        }
                    });
                    DialogUtils.showDialog(U17AuthorHtmlActivity.this, verifyDialog);
                }
            }
        });
    }

    /**
     * 获取实人认证的token凭证信息
     */
    private void fetchVerifyToken() {
        // Tagged getVerifyToken. The success path starts verification only while the activity is
        // not finishing, the body is present and a user is still logged in.
        GsonVolleyLoaderForObject<VerifyEntity> loader = ResponseLoaderFactory.createLoader(U17AuthorHtmlActivity.this, ApiUrls.cloudAuthTokenUrl(U17AuthorHtmlActivity.this), VerifyEntity.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VerifyEntity>() {
            @Override
            public void onSuccess(VerifyEntity body) {
                if (!isFinishing() && body != null && UserManager.getCurrentUser() != null) {
                    U17AuthorHtmlActivity.this.startRealVerify(body.getToken());
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                showToast2("获取认证token失败");
            }
        }, "getVerifyToken", false);
    }


    private void startRealVerify(String token) {
        // 60 * 60 * 1000 is 3,600,000 ms, or one hour. Example: a failed attempt saved at time T
        // blocks any new start until T plus one hour. A pass or a cancel saves no time, so neither
        // blocks a retry.
        if (System.currentTimeMillis() - AppConfig.getLastVerifyTime() > 60 * 60 * 1000) {
            RPVerify.start(U17AuthorHtmlActivity.this, token, new RPEventListener() {
                @Override
                public void onFinish(RPResult auditResult, String code, String msg) {
                    // Only a pass refreshes the status from the server. A fail or a system
                    // exception records the attempt time, and a cancel records nothing.
                    if (auditResult == RPResult.AUDIT_PASS) {
                        showToast2("认证通过");
                        refreshAuthStatus();
                    } else if (auditResult == RPResult.AUDIT_FAIL) {
                        showToast2("认证不通过");
                        saveVerifyAttempt();
                    } else if (auditResult == RPResult.AUDIT_NOT) {
                        showToast2("认证取消");
                    } else if (auditResult == RPResult.AUDIT_EXCEPTION) {
                        showToast2("系统异常,认证失败");
                        saveVerifyAttempt();
                    }
                }
            });
        } else {
            showToast2("请不要重复认证，1小时后再来试试吧");
        }

    }

    private void saveVerifyAttempt() {
        AppConfig.setLastVerifyTime(System.currentTimeMillis());
    }


    private void refreshAuthStatus() {
        GsonVolleyLoaderForObject<VerifyEntity> loader = ResponseLoaderFactory.createLoader(U17AuthorHtmlActivity.this, ApiUrls.cloudAuthStatusUrl(U17AuthorHtmlActivity.this), VerifyEntity.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<VerifyEntity>() {
            @Override
            public void onSuccess(VerifyEntity body) {
                if (!isFinishing() && body != null && UserManager.getCurrentUser() != null) {
                    // A state code that is missing or not an integer parses to -1 and is shown as
                    // unverified, like any other unknown code.
                    switch (CommonUtil.parseIntOrDefault(body.getStateCode(), -1)) {
                        case 0:
                            showToast2("系统处理中，请稍后查看认证结果");
                            UserManager.getCurrentUser().setReal_auth(0);
                            break;
                        case 1:
                            UserManager.getCurrentUser().setReal_auth(1);
                            break;
                        default:
                            //其他状态按未认证显示
                            UserManager.getCurrentUser().setReal_auth(2);
                            break;
                    }
                    // Redraws the label from the updated user for every code, after the same
                    // liveness and login checks as the token fetch.
                    updateAuthStatusText(UserManager.getCurrentUser());
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                // On failure, the user's real_auth and the label are left as they were.
                showToast2("查询认证信息失败");
            }
        }, "checkVerifyStatus", false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, U17AuthorHtmlActivity.class);
        context.startActivity(intent);
    }
}
