/*
 * Lets a logged-in user cast one, two or three monthly tickets for the comic named by the
 * "comic_id" extra, together with a required message. Each onStart asks the server for the
 * available ticket count through a JsonVisitor reporting to TicketLoadListener. The commit button
 * posts the Base64-encoded message, comic id and chosen count to the "cast" ticket URL, with
 * TicketCastListener handling the reply. The three count buttons work as one segmented choice that
 * writes ticketNum. When no user is logged in, both the load and the send show a login prompt
 * instead of making a request.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.phone.model.User;
import com.u17.comic.phone.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.util.AppUtil;
import com.u17.comic.util.Base64;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;

import java.util.HashMap;

/**
 * 投月票的activity
 */
public class TicketActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG13 = TicketActivity.class.getSimpleName();
	boolean debugEnabled = true;

	private String comicId;
	private Button oneTicketButton, twoTicketButton, threeTicketButton;
	private EditText ticketEditText;
	TextView ticketCountView;
	/**
	 * Count sent as ticket_num; it starts at 1 to match the one-ticket button that onCreate leaves
	 * disabled, and only onClick changes it, to 1, 2 or 3.
	 */
	private int ticketNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_activity);

		// Null when the extra is absent; sendTicket then makes no request.
		comicId = getIntent().getStringExtra("comic_id");
		ticketCountView = (TextView) findViewById(R.id.tickets_count);
		// 投的票的数量控件
		oneTicketButton = (Button) findViewById(R.id.one_ticket);
		twoTicketButton = (Button) findViewById(R.id.two_ticket);
		threeTicketButton = (Button) findViewById(R.id.three_ticket);
		// 初始化票的数量选择按钮
		oneTicketButton.setEnabled(false);

		ticketEditText = (EditText) findViewById(R.id.ticket_content_edittext);
		Button ticketCommitButton = (Button) findViewById(R.id.ticket_content_commit);// 发送月票寄语

		TextView vipBecome = (TextView) findViewById(R.id.vip_become);
		vipBecome.setText(Html.fromHtml("<u>[怎样成为VIP]</u>"));
		vipBecome.setOnClickListener(this);

		oneTicketButton.setOnClickListener(this);
		twoTicketButton.setOnClickListener(this);
		threeTicketButton.setOnClickListener(this);
		ticketCommitButton.setOnClickListener(this);

		TopBar topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setClickListner(new TicketTopBarListener(this));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back from login or another screen reloads the available
		// count.
		getLoadingDataTask();

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 获取可用票的数量
	 * 
	 */
	private void getLoadingDataTask() {
		User user = U17Comic.getCurrentUser();
		if (user != null) {
			showProgressDialog("投月票", "正在获取月票,请稍等...");
			JsonVisitor visitor = new JsonVisitor(this);
			// The "get" action asks for the current count, while sendTicket uses "cast" on the
			// same URL builder.
			String url = NetAccessURL.getTicketURL(this, "get");
			visitor.setUrl(url);
			visitor.setVisitorListener(new TicketLoadListener(this));
			U17Comic.getDataStratey().startVisitor(visitor);
		} else {
			needLogin("投月票");
		}

	}

	/**
	 * 提示登录
	 * 
	 * @param action 提示框标题
	 * 
	 */
	private void needLogin(String action) {
		AppUtil.loginRemind(this, action, "请先登录,再进行操作", null);
	}

	/**
	 * 发送投票评论请求
	 * 
	 */
	private void sendTicket() {
		if (ticketEditText == null)
			return;
		// An EditText never returns null here, so the null check below only guards in theory; the
		// empty-string check is the one that matters.
		String ticketContent = ticketEditText.getText().toString(); // 投票留言评语

		User user = U17Comic.getCurrentUser();
		if (user != null) {
			// Only an exactly empty string is refused; a message of spaces passes and is sent.
			if (ticketContent == null || "".equals(ticketContent)) {
				Toast.makeText(TicketActivity.this, "投票寄语不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				// With no comic id the click does nothing: no dialog, no toast.
				if (comicId != null) {
					showProgressDialog("投月票", "发送数据,请稍等...");
					JsonVisitor visitor = new JsonVisitor(this);
					String url = NetAccessURL.getTicketURL(this, "cast");

					HashMap<String, String> postData = new HashMap<String, String>();
					// Only the message is Base64-encoded; comic_id and ticket_num go as plain
					// strings, for example two tickets sends "2".
					postData.put("ticket_content", Base64.encode(ticketContent));
					postData.put("comic_id", comicId);
					postData.put("ticket_num", ticketNum + "");// 投不同的票数
					if (debugEnabled)
						ULog.record(TAG13
								+ "  sendTicket",
								"ticket content:" + Base64.encode(ticketContent)
										+ " comic_id:" + comicId
										+ "  ticket_num" + ticketNum + "get 方式Url:"
										+ url);
					visitor.setUrl(url);
					visitor.setPostData(postData);
					visitor.setVisitorListener(new TicketCastListener(this));
					U17Comic.getDataStratey().startVisitor(visitor);
				}
			}
		} else {
			// 提示用户先登录，再来投票
			needLogin("投月票");
		}
	}

	/**
	 * The three count cases all follow one pattern: the picked button is disabled, white on
	 * button_right, the other two are enabled, black on button_left, then ticketNum takes the
	 * picked count. Because the picked button is disabled, clicking it again fires nothing.
	 */
	@Override
	public void onClick(View v) {
		// 点击不同的确认按钮，ticket票的数目不同
		switch (v.getId()) {
		// 点击投月票
		case R.id.ticket_content_commit:
			sendTicket();
			break;
		// 点击成为vip
		case R.id.vip_become:
			// The VIP link opens the user info screen only for a logged-in user; otherwise it
			// shows the login prompt with its own title.
			User user_eht = U17Comic.getCurrentUser();
			if (user_eht == null) {
				// 用户未登录
				needLogin("成为vip会员");
			} else {
				// 用户已登录
				Intent intent = new Intent(this, U17UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.one_ticket:
			oneTicketButton.setEnabled(false);
			twoTicketButton.setEnabled(true);
			threeTicketButton.setEnabled(true);
			oneTicketButton.setTextColor(Color.WHITE);
			twoTicketButton.setTextColor(Color.BLACK);
			threeTicketButton.setTextColor(Color.BLACK);
			oneTicketButton.setBackgroundResource(R.drawable.button_right);
			twoTicketButton.setBackgroundResource(R.drawable.button_left);
			threeTicketButton.setBackgroundResource(R.drawable.button_left);
			ticketNum = 1;
			break;
		case R.id.two_ticket:
			twoTicketButton.setEnabled(false);
			oneTicketButton.setEnabled(true);
			threeTicketButton.setEnabled(true);
			twoTicketButton.setTextColor(Color.WHITE);
			oneTicketButton.setTextColor(Color.BLACK);
			threeTicketButton.setTextColor(Color.BLACK);
			twoTicketButton.setBackgroundResource(R.drawable.button_right);
			oneTicketButton.setBackgroundResource(R.drawable.button_left);
			threeTicketButton.setBackgroundResource(R.drawable.button_left);
			ticketNum = 2;
			break;
		case R.id.three_ticket:
			oneTicketButton.setEnabled(true);
			twoTicketButton.setEnabled(true);
			threeTicketButton.setEnabled(false);
			threeTicketButton.setTextColor(Color.WHITE);
			twoTicketButton.setTextColor(Color.BLACK);
			oneTicketButton.setTextColor(Color.BLACK);
			threeTicketButton.setBackgroundResource(R.drawable.button_right);
			oneTicketButton.setBackgroundResource(R.drawable.button_left);
			twoTicketButton.setBackgroundResource(R.drawable.button_left);
			ticketNum = 3;
			break;
		default:
			break;
		}
	}
}
