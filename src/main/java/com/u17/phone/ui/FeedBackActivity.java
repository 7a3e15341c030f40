/*
 * Collects a feedback message and an optional contact of a chosen type, then submits both through
 * the feedback SDK's FeedbackAgent. The three type buttons set selectedContactType. Submit uses
 * that value to pick a validation rule and as the key under which the contact is stored. On
 * submit, the contact map in the agent's user info gets the contact and a user id entry. The text
 * is added to the default conversation and synced, and the SDK's own feedback screen opens.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private FeedbackAgent feedbackAgent;
    private EditText contentInput;
    private EditText contactInput;

    /**
     * The hint texts also serve as keys in the contact map sent with the feedback, so changing one
     * changes the stored key.
     */
    private static String qqHintText="QQ号码";
    private static String phoneHintText="电话号码";
    private static String emailHintText="邮箱";
    private static String userIdHintText="用户ID";

    /**
     * Starts as the QQ type until another type button is tapped, and keeps its value across
     * submissions.
     */
    private String selectedContactType=qqHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackAgent=new FeedbackAgent(this);
        // Syncs with the feedback service when the screen opens, before any submit.
        feedbackAgent.sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        setActionBar("返回", "使用反馈", "历史", this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        contentInput=(EditText)findViewById(R.id.id_fb_content);
        contactInput=(EditText)findViewById(R.id.contact_info);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.id_feedback_btn_qq).setOnClickListener(this);
        findViewById(R.id.id_feedback_btn_phone).setOnClickListener(this);
        findViewById(R.id.id_feedback_btn_email).setOnClickListener(this);
        findViewById(R.id.id_fb_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_feedback_btn_qq:
                contactInput.setHint(qqHintText);
                selectedContactType=qqHintText;
                break;
            case R.id.id_feedback_btn_phone:
                contactInput.setHint(phoneHintText);
                selectedContactType=phoneHintText;
                break;
            case R.id.id_feedback_btn_email:
                contactInput.setHint(emailHintText);
                selectedContactType=emailHintText;
                break;
            case R.id.id_fb_submit:
                String text = contentInput.getText().toString().trim();
                if(TextUtils.isEmpty(text)){
                    showToast("说好的反馈呢？");
                    break;
                }

                String contact = contactInput.getText().toString().trim();
                // An empty contact skips validation but is still stored, as an empty string, under
                // the selected type.
                if(!TextUtils.isEmpty(contact)){
                    // The QQ type accepts digits only, the phone type uses AppUtil.isMobileNO, and
                    // any other type is checked as an email; a failed check shows a toast and
                    // leaves the typed text in place.
                    if(selectedContactType.equals(qqHintText)){
                        if(!TextUtils.isDigitsOnly(contact)){
                            showToast("QQ号好像不对");
                            break;
                        }
                    }else if(selectedContactType.equals(phoneHintText)){
                        if(!AppUtil.isMobileNO(contact)){
                            showToast("手机号好像不对");
                            break;
                        }
                    }else{
                        if(!AppUtil.checkEmail(contact)){
                            showToast("邮箱地址好像不对");
                            break;
                        }
                    }
                }
                UserInfo info = feedbackAgent.getUserInfo();
                if(info == null){
                    info = new UserInfo();
                }
                // Reuses the existing user info and contact map when present, so entries from
                // earlier submissions under other types are kept.
                Map<String,String> contactInfo=info.getContact();
                if(contactInfo==null){
                    contactInfo=new HashMap<String,String>();
                }
                contactInfo.put(selectedContactType,contact);
                // If there is no logged-in user or no user id, the user-id entry holds a
                // not-logged-in marker instead.
                if(U17Comic.getCurrentUser()!=null&&U17Comic.getCurrentUser().getUserId()!=null)
                    contactInfo.put(userIdHintText,String.valueOf(U17Comic.getCurrentUser().getUserId()));
                else{
                    contactInfo.put(userIdHintText,"未登录");
                }
                info.setContact(contactInfo);
                feedbackAgent.setUserInfo(info);

                Conversation conversation = feedbackAgent.getDefaultConversation();
                conversation.addUserReply(text);
                conversation.sync(new FeedbackSyncListener(this));
                feedbackAgent.startFeedbackActivity();
                // The input is cleared only after the reply has been added and the feedback screen
                // started; the sync result goes to FeedbackSyncListener.
                contentInput.setText("");
                break;
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            case R.id.id_action_bar_right_tv3:
                feedbackAgent.startFeedbackActivity();
                break;
            default:
                break;
        }
    }
}
