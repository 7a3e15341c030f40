/*
 * Lists the signed-in user's system notices in one page with no pull-to-refresh or load-more, and
 * opens whatever target a notice points to when tapped. The base recycler fragment fetches the
 * list from getRequestUrl into returnData. Once loading finishes, onDataFinished marks every
 * adapter item read, zeroes the unread notification and message counters, saves the read messages
 * to the local database and posts a MessageEvent carrying the response's current time. onItemClick
 * routes on the item's action type and casts its ext object to the matching subclass. The user id
 * is read in onCreate, and the host activity is finished when no user is signed in.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.adapter.NoticeAdapter2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.database.greendao.DbUserMessageItem;
import com.u17.loader.entitys.UserMessageExtBase;
import com.u17.loader.entitys.UserMessageExtType2;
import com.u17.loader.entitys.UserMessageExtType3;
import com.u17.loader.entitys.UserMessageExtType4;
import com.u17.loader.entitys.UserMessageExtType5;
import com.u17.loader.entitys.UserMessageExtType7;
import com.u17.loader.entitys.UserMessageExtType9;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.loader.OffLineDataRecorder;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统通知消息列表页。
 */
public class SystemNoticeFragment extends U17RecyclerFragment {
    //消息类别：系统
    public static final int TYPE_SYSTEM = 0;

    private TextView noticeText;

    private Toolbar toolbar;

    /**
     * 当前登录用户的ID
     */
    private int userId;

    private boolean loaded;

    /**
     * Base-class hook; it delegates to createAdapter so the list uses a NoticeAdapter2 of
     * TYPE_SYSTEM.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId is kept for the rows saveMessagesToDb writes. Without a current user, a toast is
        // shown, the host activity is finished and userId stays 0.
        UserEntity currentUser = UserManager.getCurrentUser();
        if (null != currentUser) {
            userId = currentUser.getUserId();
        } else {
            showToast("数据异常，请重新登录");
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        ((MineSecondActivity)getActivity()).initToolbarTitleRes(toolbar,R.string.title_notice);
        TextView subTitle = (TextView) rootView.findViewById(R.id.toolbar_subTitle);
        subTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(subTitle,View.GONE);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getUserMessageUrl(getActivity(), 6);
    }

    @Override
    protected Class<UserMessageReturnData> getDataClass() {
        return UserMessageReturnData.class;
    }

    //创建RecyclerView适配器
    protected NoticeAdapter2 createAdapter() {
        return new NoticeAdapter2(getActivity(),TYPE_SYSTEM);
    }

    //设置RecyclerView内的分割线
    @Override
    protected void initItemDecoration() {
        // Only the first item gets the head divider drawable.
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity()).setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration).build();
        getRecyclerView().addItemDecoration(decoration);
    }


    @Override
    protected void onItemClick(View view, int position) {
        // A null item, a finishing activity or an expired message stops here; the last case also
        // shows a toast.
        UserMessageItem messageItem = ((NoticeAdapter2) getAdapter()).getItem(position);
        if (null == messageItem) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (messageItem.isExpired()){
            showToast("消息已过期");
            return;
        }
        int viewActionType = messageItem.getActionType();
        UserMessageExtBase messageExtObj = messageItem.getUserMessageExtBase();
        // Nothing happens for action types of 0 or below, when there is no ext object, or for
        // types without a case, such as 1 or 12. Each case that reads the ext object expects it to
        // be the subclass for its type. Cases 6, 8, 10, 11 and 13 ignore it but are still only
        // reached when it is non-null.
        if (viewActionType > 0 && null != messageExtObj) {
            switch (viewActionType) {
                case 2:
                    UserMessageExtType2 extType2 = (UserMessageExtType2) messageExtObj;
                    // The comic detail page opens only for a positive comic id.
                    if (extType2.getComicId() > 0) {
                        NewComicDetailActivity.startDetail(getActivity(), extType2.getComicId());
                    }
                    break;
                case 3:
                    UserMessageExtType3 extType3 = (UserMessageExtType3)messageExtObj;
                    String specialUrl = ApiUrls.getSpecialUrl(extType3.getSpecialId(),extType3.getIsComment());
                    // When the special allows toolbar sharing, it opens with its title,
                    // description and cover as share data; otherwise it opens as a plain toolbar
                    // page.
                    if (extType3.isCanToolBarShare()){
                        U17HtmlActivity.startWithShare(getActivity(),specialUrl,extType3.getTitle(),extType3.getDescription(),specialUrl,extType3.getTitle(),extType3.getCover());
                    }else{
                        U17HtmlActivity.startWithToolbar(getActivity(),specialUrl,extType3.getTitle());
                    }
                    break;
                case 4:
                    UserMessageExtType4 extType4 = (UserMessageExtType4)messageExtObj;
                    String annnounceUrl = extType4.getUrl();
                    if (!TextUtils.isEmpty(annnounceUrl)) {
                        // URLs under one fixed cartoon path open in a cartoon HTML fragment, using
                        // the X5 variant when the config enables the X5 core. Other URLs open the
                        // same way as case 3.
                        if (annnounceUrl.startsWith("https://m.comics.example/wap/cartoon/")){
                            if (AppConfig.getInstance().isUseX5Core()) {
                                U17HtmlActivity.startWithFragmentUrlToolbar(getActivity(), CartoonHtmlFragmentX5.class, annnounceUrl, extType4.getTitle());
                            } else {
                                U17HtmlActivity.startWithFragmentUrlToolbar(getActivity(), CartoonHtmlFragment.class, annnounceUrl, extType4.getTitle());
                            }
                        }else{
                            if (extType4.isCanToolBarShare()){
                                U17HtmlActivity.startWithShare(getActivity(),annnounceUrl,extType4.getTitle(),extType4.getDescription(),annnounceUrl,extType4.getTitle(),extType4.getCover());
                            }else{
                                U17HtmlActivity.startWithToolbar(getActivity(),annnounceUrl,extType4.getTitle());
                            }
                        }
                    }
                    break;
                case 5:
                    UserMessageExtType5 extType5 = (UserMessageExtType5) messageExtObj;
                    String wildUrl = extType5.getUrl();
                    if (!TextUtils.isEmpty(wildUrl)) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        final Uri uriWild = Uri.parse(wildUrl);
                        intent.setData(uriWild);
                        // Hands the URL to any app that handles ACTION_VIEW. An exception, such as
                        // no app being able to handle it, is swallowed, so the tap simply does
                        // nothing.
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e){
                        }
                    }
                    break;
                case 6:
                    // Cases 6 and 10 open the pay fragment with an empty bundle; case 11 adds a
                    // ui_tag of 3 and an empty from value.
                    Bundle bundle5=new Bundle();
                    BasePayActivity.startPayFragmentWithBundle(this, bundle5);
                    break;
                case 7:
                    UserMessageExtType7 extType7 = (UserMessageExtType7)messageExtObj;
                    int comicId = extType7.getComicId();
                    if (comicId > 0){
                        NewComicDetailActivity.startDetail(getActivity(), comicId);
                    }
                    break;
                case 8:
                    // Opens a comic list with fixed arguments and a fixed title.
                    ComicListActivity.startComicList(getActivity(), 2, "topic",12,"订阅漫画");
                    break;
                case 9:
                    UserMessageExtType9 type9 = (UserMessageExtType9)messageExtObj;
                    // State 1 only shows a toast; any other state opens the url when it is not
                    // blank.
                    if (type9.getState() == 1) {
                        showToast("您的信息已提交，请耐心等待");
                    } else {
                        if (!CommonUtil.isBlank(type9.getUrl())) {
                            U17HtmlActivity.startWithUrl(getActivity(), type9.getUrl());
                        }
                    }
                    break;
                case 10:
                    Bundle bundle9 = new Bundle();
                    BasePayActivity.startPayFragmentWithBundle(this, bundle9);
                    break;
                case 11:
                    Bundle bundle11 = new Bundle();
                    bundle11.putInt("ui_tag", 3);
                    bundle11.putString("from", "");
                    BasePayActivity.startPayFragmentWithBundle(this, bundle11);
                    break;
                case 13:
                    // Launches the VIP classify screen and then closes the current activity.
                    ClassifyActivity.launchVip(getActivity(),null);
                    getActivity().finish();
                    break;
            }
        }

    }

    /**
     * Every item is set read in place, including ones already read, and both unread counters are
     * zeroed before saving. An empty list changes nothing.
     */
    public void markMessagesRead(List<UserMessageItem> messageItems) {
        if (!CommonUtil.isEmptyList(messageItems)) {
            List<UserMessageItem> messageItemList = new ArrayList<>();
            for (UserMessageItem item : messageItems) {
                item.setHasRead(true);
                messageItemList.add(item);
            }
            AppConfig.getInstance().setUnreadNotificationCount(0L);
            AppConfig.getInstance().setUnreadMessageCount(0L);
            saveMessagesToDb(messageItemList);

        }
    }

    private void saveMessagesToDb(List<UserMessageItem> messageItems) {
        // The current user's id only gates the save; each row is stored under the userId read in
        // onCreate. Rows without a positive message id and timestamp are skipped, and a newly
        // built MessageEvent is passed to saveMessages with the batch.
        int currentUserId = UserManager.getCurrentUser().getUserId();
        if (currentUserId > 0 && !CommonUtil.isEmptyList(messageItems)) {
            List<DbUserMessageItem> dbMessageItems = new ArrayList<>();
            for (UserMessageItem item : messageItems) {
                if (item.getMessageId() > 0 && item.getTimeStamp() > 0) {
                    DbUserMessageItem dbItem = new DbUserMessageItem(item.getMessageId(),
                            userId, item.getTimeStamp(), item.getMsgType());
                    dbMessageItems.add(dbItem);
                }
            }
            OffLineDataRecorder.getInstance(U17App.getInstance()).saveMessages(dbMessageItems, buildMessageEvent());
        }
    }

    @Override
    protected void onDataFinished() {
        // Runs after a load finishes. The whole adapter list is marked read and saved before the
        // event is posted.
        markMessagesRead(((NoticeAdapter2) getAdapter()).getItems());
        postMessageEvent();
    }

    public void postMessageEvent() {
        // Posts only after a response has loaded, because buildMessageEvent returns null before
        // that.
        if (returnData != null) {
            EventBus.getDefault().post(buildMessageEvent());
        }
    }

    public MessageEvent buildMessageEvent() {
        // The event is constructed with 1 and carries the response's current time; before any data
        // arrives, the method returns null.
        MessageEvent messageEvent = null;
        if (null != returnData) {
            messageEvent = new MessageEvent(1);
            messageEvent.setCurrentTime(((UserMessageReturnData) returnData).getCurrentTime());
        }
        return messageEvent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this one request/result pair resets incomplete preloaded comic state; every result
        // still reaches the super call.
        if (requestCode == 4097 && resultCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static SystemNoticeFragment newInstance() {
        return new SystemNoticeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_message;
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

    /**
     * Load-more and refresh are both off, so the list comes from a single first load.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }
}
