/*
 * Lists the current user's messages or notifications in a RecyclerView through a NoticeAdapter2,
 * with paging and pull-to-refresh turned off. The type argument selects the request URL, and the
 * channel argument selects the adapter mode, the unread counter to update and the channel stored
 * with read records. Tapping an item marks it read in the list and in the offline store, posts an
 * unread event, and then opens the target chosen by the item's action type. markAllRead does the
 * same marking for all unread items in one batch. The user id comes from the session in onCreate,
 * and read records are saved only when that id is positive.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.adapter.NoticeAdapter2;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.CollectionUtils;
import com.u17.configs.UrlBuilder;
import com.u17.configs.UserSession;
import com.u17.database.greendao.DbUserMessageItem;
import com.u17.loader.OffLineDataRecorder;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageExtType2;
import com.u17.loader.entitys.UserMessageExtType3;
import com.u17.loader.entitys.UserMessageExtType4;
import com.u17.loader.entitys.UserMessageExtType5;
import com.u17.loader.entitys.UserMessageExtType7;
import com.u17.loader.entitys.UserMessageExtType9;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.event.MessageEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户消息界面
 *
 */
public class UserMessageFragment extends U17ToolBarRecyclerFragment {

    /**
     * 消息页面
     */
    public static final int TYPE_MESSAGE = 1;

    /**
     * 通知页面
     */
    public static final int TYPE_NOTIFICATION = 2;

    /**
     * 消息频道
     */
    public static final int CHANNEL_MESSAGE = 1;

    /**
     * 通知频道
     */
    public static final int CHANNEL_NOTIFICATION = 2;

    /**
     * Taken from the session user; it stays 0 when nobody is logged in, and that turns off saving
     * read records.
     */
    private int userId;
    /**
     * These defaults apply only when there are no arguments; arguments that lack a key give 0 from
     * getInt, which matches neither constant.
     */
    private int type = TYPE_MESSAGE;
    private int channel = CHANNEL_MESSAGE;

    @Override
    protected NoticeAdapter2 createAdapter() {
        return newAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            channel = bundle.getInt("channel");
        }

        // Without a logged-in user, the page shows a toast and finishes the host activity, and
        // onCreate still completes with userId 0.
        UserEntity userEntity = UserSession.getUser();
        if (userEntity != null) {
            userId = userEntity.getUserId();
        } else {
            showToast("数据异常，请重新登录");
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    /**
     * Stores both values as arguments so they survive when the fragment is recreated.
     */
    public static UserMessageFragment newInstance(int type, int channel) {
        UserMessageFragment messageTabFragment = new UserMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("channel", channel);
        messageTabFragment.setArguments(bundle);
        return messageTabFragment;
    }

    /**
     * Flags every unread item in the adapter's list, redraws the whole list, then saves only the
     * items it just flipped, so already-read items are not written again; unlike a single tap,
     * this posts no unread event.
     */
    public void markAllRead() {
        if (getAdapter() != null) {
            List<UserMessageItem> userMessageItems = ((NoticeAdapter2) getAdapter()).getDataList();
            if (!CollectionUtils.isEmpty(userMessageItems)) {
                List<UserMessageItem> temp = new ArrayList<>();
                for (UserMessageItem item : userMessageItems) {
                    if (!item.isHasRead()) {
                        item.setHasRead(true);
                        temp.add(item);
                    }
                }
                ((NoticeAdapter2) getAdapter()).notifyDataSetChanged();
                markItemsRead(temp);
            }
        }
    }

    /**
     * Posts a MessageEvent with index 0 for the message channel and 1 for any other channel,
     * stamped with the current time from returnData; nothing is posted before any data has loaded.
     */
    public void postUnreadEvent() {
        if (returnData != null) {
            MessageEvent messageEvent = new MessageEvent(channel == CHANNEL_MESSAGE ? 0 : 1);
            messageEvent.setCurrentTime(((UserMessageReturnData) returnData).getCurrentTime());
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_comment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_user_message;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.user_message_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicListSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicListRecyclerView;
    }

    @Override
    protected String getRequestUrl() {
        // The page type, not the channel, decides which messages are requested.
        return UrlBuilder.getUserMessageUrl(getActivity(), type);
    }

    @Override
    protected Class<UserMessageReturnData> getDataClass() {
        return UserMessageReturnData.class;
    }

    protected NoticeAdapter2 newAdapter() {
        return new NoticeAdapter2(getActivity(), channel);
    }

    @Override
    protected void initItemDecoration() {
        // Vertical dividers use a separate drawable for the first divider.
        VerticalDividerDecoration divider = DividerBuilders.verticalDividerBuilder(getActivity()).setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration).build();
        getRecyclerView().addItemDecoration(divider);
    }

    @Override
    protected void onItemClick(View v, int position) {
        // The click is tracked before any checks, so a tap on a missing item or in a finishing
        // activity is still counted.
        MobclickAgent.onEvent(getActivity(), channel == CHANNEL_MESSAGE ? "message_message_click" : "message_notification_click");
        UserMessageItem item = ((NoticeAdapter2) getAdapter()).getItem(position);
        if (item == null || getActivity().isFinishing()) {
            return;
        }
        // Only the first tap on an unread item saves it, redraws that row and posts the unread
        // event; later taps skip this block.
        if (!item.isHasRead()) {
            item.setHasRead(true);
            markItemRead(item);
            ((NoticeAdapter2) getAdapter()).onItemChanged(position);
            postUnreadEvent();
        }

        // Expired messages are still marked read above, but they show a toast instead of opening
        // their target, and the task tracking below is skipped.
        if (item.isExpired()) {
            Toast.makeText(getActivity(), "消息已过期", Toast.LENGTH_SHORT).show();
            return;
        }

        int actionType = item.getActionType();
        UserMessageExtBase extBase = item.getUserMessageExtBase();

        // An action type of 0 or below, or a missing ext payload, skips navigation while the task
        // tracking at the end still runs. Each case casts extBase to the ext class for its type,
        // so the payload has to match the action type or a ClassCastException follows.
        if (actionType > 0 && extBase != null) {
            switch (actionType) {
                case 2://漫画详情
                    UserMessageExtType2 userMessageExtType2 = (UserMessageExtType2) extBase;
                    if (userMessageExtType2.getComicId() > 0) {
                        NewComicDetailActivity.startDetail(getActivity(), userMessageExtType2.getComicId());
                    }
                    break;
                case 3://专题
                    UserMessageExtType3 userMessageExtType3 = (UserMessageExtType3) extBase;

                    // The special id and comment flag build the page URL, and when sharing is
                    // allowed that same URL is also the share link.
                    String url = UrlBuilder.getSpecialUrl(userMessageExtType3.getSpecialId(), userMessageExtType3.getIsComment());

                    if (userMessageExtType3.isCanToolBarShare()) {
                        U17HtmlActivity.startWithShare(getActivity(), url, userMessageExtType3.getTitle(),
                                userMessageExtType3.getDescription(),
                                url, userMessageExtType3.getTitle(), userMessageExtType3.getCover());
                    } else {
                        U17HtmlActivity.startWithToolbar(getActivity(), url, userMessageExtType3.getTitle());
                    }
                    break;
                case 4://链接
                    UserMessageExtType4 userMessageExtType4 = (UserMessageExtType4) extBase;
                    String u = userMessageExtType4.getUrl();
                    if (!TextUtils.isEmpty(u)) {
                        // URLs under the cartoon wap path open in CartoonHtmlFragment and leave
                        // the switch before the share check; other URLs open a plain or a
                        // shareable HTML page.
                        if (u.startsWith("https://m.comicapp.example/wap/cartoon/")) {
                            U17HtmlActivity.startWithFragmentUrlToolbar(getActivity(), CartoonHtmlFragment.class, u, userMessageExtType4.getTitle());
                            break;
                        }
                        if (userMessageExtType4.isCanToolBarShare()) {
                            U17HtmlActivity.startWithShare(getActivity(), u, userMessageExtType4.getTitle(),
                                    userMessageExtType4.getDescription(),
                                    u, userMessageExtType4.getTitle(), userMessageExtType4.getCover());
                        } else {
                            U17HtmlActivity.startWithToolbar(getActivity(), u, userMessageExtType4.getTitle());
                        }
                    }
                    break;
                case 5://点击跳转系统默认的浏览器
                    UserMessageExtType5 userMessageExtType5 = (UserMessageExtType5) extBase;
                    String url1 = userMessageExtType5.getUrl();
                    // An empty URL does nothing; otherwise an ACTION_VIEW intent goes to the
                    // system, and any exception from startActivity, such as no app being able to
                    // open the link, is caught and dropped.
                    if (!TextUtils.isEmpty(url1)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url1);
                        intent.setData(content_url);
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case 6://充值页面
                    // Cases 6 and 10 build the same bundle, which opens the pay screen with
                    // "new_vip" as its source.
                    Bundle payBundle = new Bundle();
                    payBundle.putString("from", "new_vip");
                    BasePayActivity.startPayFragmentWithBundle(UserMessageFragment.this, payBundle);
                    break;
                case 7:
                    UserMessageExtType7 userMessageExtType7 = (UserMessageExtType7) extBase;
                    int comicId = userMessageExtType7.getComicId();
                    if (comicId > 0) {
                        NewComicDetailActivity.startDetail(getActivity(), comicId);
                    }
                    break;
                case 8://订阅漫画
                    ComicListActivity.startComicList(getActivity(), 2, "topic", 12, "订阅漫画");
                    break;
                case 9:
                    UserMessageExtType9 userMessageExtType9 = (UserMessageExtType9) extBase;
                    // State 1 shows the "already submitted" toast and opens nothing; any other
                    // state opens the URL in a web page when the URL is non-empty.
                    if (userMessageExtType9.getState() == 1) {
                        Toast.makeText(getActivity(), "您的信息已提交，请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!CollectionUtils.isEmptyString(userMessageExtType9.getUrl())) {
                        U17HtmlActivity.startWithUrl(getActivity(), userMessageExtType9.getUrl());
                    }
                    break;
                case 10://充值页面
                    Bundle newVipBundle = new Bundle();
                    newVipBundle.putString("from", "new_vip");
                    BasePayActivity.startPayFragmentWithBundle(UserMessageFragment.this, newVipBundle);
                    break;
                case 11:
                    // Opens the pay screen with ui_tag 3 and "message" as the source.
                    Bundle messageBundle = new Bundle();
                    messageBundle.putInt("ui_tag", 3);
                    messageBundle.putString("from", "message");
                    BasePayActivity.startPayFragmentWithBundle(UserMessageFragment.this, messageBundle);
                    break;
                case 13:
                    ClassifyActivity.launchVip(getActivity(), null);
                    // The host activity is finished after it launches the VIP classification
                    // screen, so going back does not return to this list.
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }

        // Items of message type 1 with a positive task id report that id as a string, whether or
        // not a target was opened.
        if (item.getMsgType() == 1 && item.getTaskId() > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messageTaskId", item.getTaskId() + "");
            MobclickAgent.onEvent(AppConfig.getContext(), "user_message_manual_task_V3", map);
        }
    }

    private void markItemsRead(List<UserMessageItem> itemList) {
        // Items whose message id or timestamp is not positive are left out, so the saved batch can
        // be smaller than the list or even empty; each record carries the message id, user id,
        // timestamp and channel.
        if (userId > 0 && !CollectionUtils.isEmpty(itemList)) {
            List<DbUserMessageItem> dbItems = new ArrayList<>();
            for (UserMessageItem item : itemList) {
                if (item.getMessageId() > 0 && item.getTimeStamp() > 0) {
                    dbItems.add(new DbUserMessageItem(item.getMessageId(), userId, item.getTimeStamp(), channel));
                }
            }
            OffLineDataRecorder.getInstance(U17App.getInstance()).saveMessages(dbItems, null);
        }
    }

    private void markItemRead(UserMessageItem item) {
        // Single-item form of markItemsRead, with the same checks on the user id, message id and
        // timestamp.
        if (userId > 0 && item.getMessageId() > 0 && item.getTimeStamp() > 0) {
            DbUserMessageItem dbItem = new DbUserMessageItem(item.getMessageId(), userId, item.getTimeStamp(), channel);
            List<DbUserMessageItem> dbItems = new ArrayList<>();
            dbItems.add(dbItem);
            OffLineDataRecorder.getInstance(U17App.getInstance()).saveMessages(dbItems, null);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void onDataFinished() {
        // Runs only when there is data and a live, attached host. The response's new count is
        // stored as the message count or the notice count according to the channel, and a negative
        // count is not stored. The unread event is posted whenever this guard passes.
        if (returnData != null && getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            if (channel == CHANNEL_MESSAGE) {
                int messageCount = ((UserMessageReturnData) returnData).getNewMessageCount();
                if (messageCount >= 0) {
                    AppConfig.getInstance().setNewMessageCount(messageCount);
                }
            } else if (channel == CHANNEL_NOTIFICATION) {
                int notificationCount = ((UserMessageReturnData) returnData).getNewMessageCount();
                if (notificationCount >= 0) {
                    AppConfig.getInstance().setNewNoticeCount(notificationCount);
                }
            }
            postUnreadEvent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this one pair of request and result codes, incomplete comic preloads are reset
        // before the base class handles the result.
        if (requestCode == 0x1001 && resultCode == 0x123) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
