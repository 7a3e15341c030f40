/*
 * Builds and submits the feedback form. onCreate creates a FeedbackAgent and calls saveContactInfo
 * with an empty contact. That call stores the user id in the agent's user info and loads the
 * default conversation and its id. The submit label trims both inputs, rejects empty text or a bad
 * contact, and saves the contact again. It then adds the text as a user reply and opens
 * FeedBackConversationActivity with the conversation id. The history label opens the same screen.
 * conversation and conversationId are set only inside saveContactInfo, so it must run before
 * either click handler fires.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.configs.U17UserCfg;
import com.u17.utils.ContextUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    private FeedbackAgent feedbackAgent;
    private EditText contentInput;
    private EditText contactInput;
    private TextView historyView;
    private String conversationId;
    /**
     * Key in the agent's contact map that holds the user id, or the fallback text when no user is
     * returned.
     */
    private static String userIdKey = "user_id";

    private Conversation conversation;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView subTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
        feedbackAgent = new FeedbackAgent(this);
        String contactInfo = "";
        // This runs before any view is wired because it is the only place that loads the
        // conversation. It also overwrites any stored contact with the empty string.
        saveContactInfo(contactInfo);
        // Sync最新的自定义扩展字段
        feedbackAgent.sync();
        findViews();

        setupTitleViews();

        setupToolbarAndListeners();
    }

    private void loadDefaultConversation() {
        // Get the default conversation
        conversation = feedbackAgent.getDefaultConversation();
        conversationId = conversation.getId();
    }

    private void findViews() {
        contentInput = (EditText) findViewById(R.id.mine_feedback_content);
        contactInput = (EditText) findViewById(R.id.mine_feedback_contact_info);
        historyView = (TextView) findViewById(R.id.mine_feedback_history);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        subTitleView = (TextView) findViewById(R.id.toolbar_subTitle);
    }

    private void setupTitleViews() {

        // The toolbar subtitle serves as the submit button, so it is made visible and padded
        // below. The title is shown here as well.
        titleView.setText("使用反馈");
        titleView.setTextColor(getResources().getColor(R.color.text_color_type4));
        titleView.setTextSize(ContextUtil.px2sp(this,getResources().getDimension(R.dimen.common_text_17sp)));
        titleView.setVisibility(View.VISIBLE);

        subTitleView.setText("提交");
        subTitleView.setTextSize(ContextUtil.px2sp(this,getResources().getDimension(R.dimen.common_text_15sp)));
        subTitleView.setTextColor(getResources().getColor(R.color.text_color_type3));
        subTitleView.setVisibility(View.VISIBLE);

        int padding = ContextUtil.dip2px(this,5.0F);
        subTitleView.setPadding(padding,padding,padding,padding);
    }

    private void setupToolbarAndListeners() {

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                //设置标题栏目不显示名称
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationIcon(R.drawable.selector_toolbar_navigation);
            }
        }

        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConversation();
            }
        });
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = contentInput.getText().toString().trim();
                String contactInfo = contactInput.getText().toString().trim();
                // The content was trimmed, so text made only of spaces counts as empty and is
                // never sent.
                if(TextUtils.isEmpty(content)){
                    showToast("您还没有留下反馈！");
                }else{
                    // Contact checks run only after the content is known to be non-empty. A
                    // rejected contact leaves both inputs untouched.
                    if (!hasInvalidInput(content, contactInfo)) {
                        // 保存常用联系方式
                        saveContactInfo(contactInfo);

                        // The reply goes to the default conversation reloaded by the
                        // saveContactInfo call just above.
                        conversation.addUserReply(content);
                        // 打开会话页面
                        openConversation();
                        // The input is cleared only after the conversation screen has been
                        // started.
                        contentInput.setText("");
                    }
                }
            }
        });
    }

    /**
     * Reuses the agent's existing user info and contact map, or creates new ones when either is
     * null. It sets the contact text and the user id, writes the info back, and then refreshes
     * conversation and conversationId.
     */
    private void saveContactInfo(String contactInfo) {
        UserInfo info = feedbackAgent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }

        contact.put("contactInfo", contactInfo);

        if(U17UserCfg.getUser() != null){
            // Appending "" turns the numeric user id into the String that the contact map needs.
            String userId = U17UserCfg.getUser().getUserId()+"";
            contact.put(userIdKey,userId);
        }else{
            contact.put(userIdKey,"未登录");
        }

        info.setContact(contact);
        feedbackAgent.setUserInfo(info);

        // get default conversation;
        loadDefaultConversation();
    }

    private void openConversation() {
        Intent intent = new Intent(this, FeedBackConversationActivity.class);
        intent.putExtra("conId", conversationId);
        startActivity(intent);
    }



    /**
     * Returns true and shows a toast when the contact is invalid. An empty contact is allowed.
     * Otherwise it must be 5 to 12 characters and all digits. For example, "1234" fails on length,
     * "12345a" fails the digit check, and "12345678" passes.
     */
    private boolean hasInvalidInput(String content, String contactInfo) {
        if (!TextUtils.isEmpty(contactInfo)) {

            if(contactInfo.length() < 5 || contactInfo.length() > 12){
                showToast("联系方式有问题");
                return true;
            }

            if(!TextUtils.isDigitsOnly(contactInfo)){
                showToast("联系方式有问题");
                return true;
            }

        }
        return false;
    }


    /**
     * Launches the feedback form from any Context with no extras.
     */
    public static void start(Context context){

        Intent intent = new Intent(context,FeedBackActivity.class);

        context.startActivity(intent);

    }


}
