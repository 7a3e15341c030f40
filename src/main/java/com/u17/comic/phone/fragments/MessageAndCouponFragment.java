package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.UserMessageAdapter2;

import com.u17.ToastUtils;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.commonui.skin.SkinChangeListener;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.greendao.DbUserMessageItem;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.OffLineDataRecorder;
import com.u17.loader.ResponseLoaderFactory;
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
import com.u17.utils.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供系统消息列表、评论列表、赞列表（个人中心-消息）
 */
public class MessageAndCouponFragment extends U17RecyclerFragment implements SkinChangeListener {
    public static final int TAB_UNSPECIFIED = -1;

    public static final int TAB_COMMENT = 0;

    public static final int TAB_PRAISE = 1;

    public static final int TAB_SYSTEM = 2;

    public static final String KEY_TAG_INDEX = "tag_index";

    private int tagIndex = TAB_UNSPECIFIED;

    private int toolbarColor = 0;

    private int userId;

    private List<Fragment> fragments;

    private Toolbar toolbar;

    private TextView noticeText;

    private ImageView commentReadIcon;

    private ImageView commentUnreadIcon;

    private ImageView praiseReadIcon;

    private ImageView praiseUnreadIcon;

    private ImageView systemReadIcon;

    private ImageView systemUnreadIcon;

    private boolean hasLoaded;


    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createMessageAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initFragments();
        UserEntity userEntity = UserManager.getUserEntity();
        if (userEntity != null) {
            this.userId = userEntity.getUserId();
        } else {
            showToast("数据异常，请重新登录");
            getActivity().finish();
        }
        setHasOptionsMenu(true);
        if(getActivity() instanceof MineSecondActivity){
            ((MineSecondActivity) getActivity()).setSkinListener(this);
            ((MineSecondActivity) getActivity()).applySkin();
        }
        Bundle bundle = getArguments();
        if (null != bundle) {
            tagIndex = bundle.getInt(KEY_TAG_INDEX, TAB_UNSPECIFIED);
            toolbarColor = bundle.getInt("toolbar_background_color");
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new CommentListFragment());
        fragments.add(new PraiseListFragment());
        fragments.add(SystemNoticeFragment.newInstance());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_all_read, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_all_read) {
            AppConfig.getInstance().setUnreadCommentCount(0);
            AppConfig.getInstance().setUnreadActiveCount(0);
            AppConfig.getInstance().setUnreadNotificationCount(0);
            // 取消所有为消息读取标示，用户未读消息，直接清空
            AppConfig.getInstance().setUnreadMessageCount(0);
            AppConfig.getInstance().setUnreadPraiseCount(0);

            CommentListFragment commentListFragment = (CommentListFragment) fragments.get(TAB_COMMENT);
            commentListFragment.refreshUnreadCount();
            commentListFragment.postUnreadEvent();

            PraiseListFragment praiseFragment = (PraiseListFragment) fragments.get(TAB_PRAISE);
            praiseFragment.refreshUnreadCount();
            praiseFragment.postRefreshEvent();

            //刷新消息列表
            loadMessageList();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMessageList(){
        String url = ApiUrls.getUserMessageUrl(getActivity(), 6);
        url = buildPageUrl(url);
        url = ApiUrls.appendCommonParamsWithFlag(getActivity(), url, false,true) ;
        ResponseLoaderFactory.createLoader(getActivity(), url, UserMessageReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UserMessageReturnData>() {
                    @Override
                    public void onSuccess(UserMessageReturnData message) {
                        if (null != message
                                && getActivity() != null && !getActivity().isFinishing() && !isDetached()){
                            SystemNoticeFragment fragment =  ((SystemNoticeFragment)fragments.get(TAB_SYSTEM));
                            List<UserMessageItem> list = message.getUserMessageItemList();
                            mergeMessageItems(list);
                        }
                    }
                    @Override
                    public void onError(int statusCode, String errorInfo) {}
                },"getMessageList",false);

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        noticeText = (TextView) view.findViewById(R.id.tv_notice);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        ((MineSecondActivity)getActivity()).initToolbarTitleRes(toolbar,R.string.message);
        TextView subTitleView = (TextView) view.findViewById(R.id.toolbar_subTitle);
        subTitleView.setVisibility(View.GONE);
        float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(toolbar, elevation);
    }

    @Override
    protected void initItemDecoration() {
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setFirstDividerRes(R.drawable.shape_recycler_vertical_head_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected  String getRequestUrl() {
        return  ApiUrls.getUserMessageUrl(getActivity(), 5);
    }


    @Override
    protected  Class<UserMessageReturnData> getDataClass() {
        return  UserMessageReturnData.class;
    }


    protected UserMessageAdapter2 createMessageAdapter() {
        return new UserMessageAdapter2(getActivity());
    }

    @Override
    protected void onLoadingStarted() {
        View headerView = View.inflate(getActivity(), R.layout.layout_user_message_classify_item, null);
        commentReadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_comment_reade);
        commentUnreadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_comment_unreade);
        praiseReadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_praise_reade);
        praiseUnreadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_praise_unreade);
        systemReadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_system_reade);
        systemUnreadIcon = (ImageView) headerView.findViewById(R.id.iv_msg_system_unreade);
        ((UserMessageAdapter2) getAdapter()).setHeaderView(headerView);
        refreshRedDots();
        headerView.findViewById(R.id.rl_message_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSecondActivity.startMineSecondActivity(getActivity(),CommentListFragment.class.getName(),null);
            }
        });

        headerView.findViewById(R.id.rl_message_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSecondActivity.startMineSecondActivity(getActivity(),PraiseListFragment.class.getName(),null);
            }
        });

        headerView.findViewById(R.id.rl_message_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSecondActivity.startMineSecondActivity(getActivity(),SystemNoticeFragment.class.getName(),null);
            }
        });
    }

    @Override
    protected void onAfterDataSet() {
        UserMessageReturnData resultData = (UserMessageReturnData) returnData;
        List<UserMessageItem> userMessageItems = resultData.getUserMessageItemList();
        if (userMessageItems == null) {
            userMessageItems = new ArrayList<>();
            UserMessageItem messageItem = new UserMessageItem();
            userMessageItems.add(messageItem);
            resultData.setUserMessageItemList(userMessageItems);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        UserMessageAdapter2 adapter = (UserMessageAdapter2) getAdapter();
        UserMessageItem item = adapter.getItem(position);
        if (item != null && !getActivity().isFinishing()) {

            if (!item.isHasRead()) {
                item.setHasRead(true);
                saveReadItem(item);
                adapter.onItemChanged(position);
                postReadEvent();
            }

            //如果消息已经过期则直接提示
            if (item.isExpired()) {
                ToastUtils.showToast(getActivity(),"消息已过期");
                return;
            }

            int action = item.getActionType();
            UserMessageExtBase messageExtBase = item.getUserMessageExtBase();
            if (action > 0 && messageExtBase != null) {
                switch (action) {
                    case 2:
                        // 给漫画
                        UserMessageExtType2 messageType2 = (UserMessageExtType2) messageExtBase;
                        if (messageType2.getComicId() > 0) {
                            NewComicDetailActivity.startDetail(getActivity(), messageType2.getComicId());
                        }
                        break;
                    case 3:
                        // 专题地址
                        UserMessageExtType3 messageType3 = (UserMessageExtType3) messageExtBase;
                        String url = ApiUrls.getSpecialUrl(messageType3.getSpecialId(), messageType3.getIsComment());
                        if (messageType3.isCanToolBarShare()) {
                            U17HtmlActivity.startWithShare(getActivity(), url,
                                    messageType3.getTitle(),
                                    messageType3.getDescription(),
                                    url,
                                    messageType3.getTitle(),
                                    messageType3.getCover());
                        } else {
                            U17HtmlActivity.startWithToolbar(getActivity(), url, messageType3.getTitle());
                        }
                        break;
                    case 4:
                        // 给H5
                        UserMessageExtType4 messageType4 = (UserMessageExtType4) messageExtBase;
                        String urlHtml = messageType4.getUrl();
                        if(!TextUtils.isEmpty(urlHtml)){
                            if(urlHtml.startsWith("https://m.u17.com/wap/cartoon/")){
                                if (AppConfig.getInstance().isUseX5Core()) {
                                    U17HtmlActivity.startWithFragmentUrlToolbar(getActivity(), CartoonHtmlFragmentX5.class, urlHtml,
                                            messageType4.getTitle());
                                } else {
                                    U17HtmlActivity.startWithFragmentUrlToolbar(getActivity(), CartoonHtmlFragment.class, urlHtml,
                                            messageType4.getTitle());
                                }
                                return;
                            }

                            if (messageType4.isCanToolBarShare()) {
                                U17HtmlActivity.startWithShare(getActivity(), urlHtml,
                                        messageType4.getTitle(),
                                        messageType4.getDescription(),
                                        urlHtml,
                                        messageType4.getTitle(),
                                        messageType4.getCover());
                            } else {
                                U17HtmlActivity.startWithToolbar(getActivity(), urlHtml, messageType4.getTitle());
                            }
                        }
                        break;
                    case 5:
                        // 打开浏览器
                        UserMessageExtType5 messageType5 = (UserMessageExtType5) messageExtBase;
                        String url5 = messageType5.getUrl();
                        if(!TextUtils.isEmpty(url5)){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url5));
                            getActivity().startActivity(intent);
                        }
                        break;
                    case 6:
                        // 本地支付界面
                        Bundle payBundle = new Bundle();
                        BasePayActivity.startPayWithBundle(getActivity(), payBundle);
                        break;
                    case 7:
                        // 给漫画
                        UserMessageExtType7 messageType7 = (UserMessageExtType7) messageExtBase;
                        if (messageType7.getComicId() > 0) {
                            NewComicDetailActivity.startDetail(getActivity(), messageType7.getComicId());
                        }
                        break;
                    case 8:
                        // 给订阅界面
                        ComicListActivity.startComicList(getActivity(),2, "topic", 12, "订阅漫画");
                        break;
                    case 9:
                        // 带申请的H5界面
                        UserMessageExtType9 messageType9 = (UserMessageExtType9) messageExtBase;
                        if (messageType9.getState() == 1) {
                            ToastUtils.showToast(getActivity(),"您的信息已提交，请耐心等待");
                        } else {
                            if (CommonUtil.isBlank(messageType9.getUrl())) {
                                break;
                            }
                            U17HtmlActivity.startWithUrl(getActivity(), messageType9.getUrl());
                        }
                        break;
                    case 10:
                        // 支付界面
                        Bundle otherPayBundle = new Bundle();
                        BasePayActivity.startPayWithBundle(getActivity(), otherPayBundle);
                        break;
                    case 11:
                        // 给充值界面
                        Bundle bundle = new Bundle();
                        bundle.putInt("ui_tag", 3);
                        bundle.putString("from", "");
                        BasePayActivity.startPayFragmentWithBundle(this, bundle);
                        break;
                    case 13:
                        ClassifyActivity.launchVip(getActivity(),null);
                        getActivity().finish();
                        break;
                    default:
                        // 未知类型
                        break;
                }
            }
        }
    }

    @Override
    protected void onDataPrepared() {
        if (null != returnData
                && getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            UserMessageReturnData resultData = (UserMessageReturnData) returnData;
            int newMessageCount = resultData.getNewMessageCount();
            if (newMessageCount >= 0) {
                AppConfig.getInstance().setUnreadCountValue(newMessageCount);
            }
        }
    }

    @Override
    public void onSkinColorChanged(int color){
        toolbarColor = color;
        if (toolbar != null){
            toolbar.setBackgroundColor(toolbarColor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUI(MessageEvent messageEvent) {
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            if (null == messageEvent) {
                return;
            }
            if (UserManager.getUserEntity() == null) {
                return;
            }
            if (messageEvent.getCurrentTime() == 0) {
                // 直接结束
                return;
            }
            if (messageEvent.getType() == 0
                    || messageEvent.getType() == 1) {
                refreshRedDots();
                ((UserMessageAdapter2) getAdapter()).refresh();
            } else if (messageEvent.getType() == 4) {
                refreshRedDots();
                ((UserMessageAdapter2) getAdapter()).refresh();
            } else if (messageEvent.getType() == 2){
                refreshRedDots();
                ((UserMessageAdapter2) getAdapter()).refresh();

            }
        }

    }

    private void refreshRedDots() {

        if (AppConfig.getInstance().getUnreadCommentCount() > 0) {
            commentReadIcon.setVisibility(View.GONE);
            commentUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            commentReadIcon.setVisibility(View.VISIBLE);
            commentUnreadIcon.setVisibility(View.GONE);
        }

        if (AppConfig.getInstance().getUnreadPraiseCount() > 0) {
            praiseReadIcon.setVisibility(View.GONE);
            praiseUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            praiseReadIcon.setVisibility(View.VISIBLE);
            praiseUnreadIcon.setVisibility(View.GONE);
        }

        if (AppConfig.getInstance().getUnreadNotificationCount() + AppConfig.getInstance().getUnreadMessageCount() > 0) {
            systemReadIcon.setVisibility(View.GONE);
            systemUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            systemReadIcon.setVisibility(View.VISIBLE);
            systemUnreadIcon.setVisibility(View.GONE);
        }
    }

    private void postReadEvent() {
        if (null != returnData) {
            EventBus.getDefault().post(createMessageEvent());
        }
    }


    /**
     * 合并消息处理
     */
    public void mergeMessageItems(List<UserMessageItem> newList) {
        if (getAdapter() != null) {
            List<UserMessageItem> oldList = ((UserMessageAdapter2) getAdapter()).getItems();
            if (!CommonUtil.isEmptyList(oldList) && !CommonUtil.isEmptyList(newList)) {
                List<UserMessageItem> allItemList = new ArrayList<>();

                for (UserMessageItem messageItem : oldList) {
                    messageItem.setHasRead(true);
                    allItemList.add(messageItem);
                }

                for (UserMessageItem messageItem : newList) {
                    messageItem.setHasRead(true);
                    allItemList.add(messageItem);
                }

                refreshRedDots();
                ((UserMessageAdapter2) getAdapter()).refresh();
                ((UserMessageAdapter2) getAdapter()).notifyDataSetChanged();
                saveMessageItems(allItemList);
            }
        }

    }

    private void saveMessageItems(final List<UserMessageItem> itemList) {
        if (userId > 0 && !CommonUtil.isEmptyList(itemList)) {
            List<DbUserMessageItem> dbStatusItems = new ArrayList<>();
            for (UserMessageItem item : itemList) {
                if (item.getMessageId() > 0 && item.getTimeStamp() > 0) {
                    if (item.getMsgType() == 0
                            || item.getMsgType() == 1) {
                        dbStatusItems.add(new DbUserMessageItem(item.getMessageId(), userId, item.getTimeStamp(), item.getMsgType()));
                    }
                    if (item.getMsgType() == 2) {
                        dbStatusItems.add(new DbUserMessageItem(item.getMessageId(), userId, item.getTimeStamp(), 3));
                    }
                }
            }
            OffLineDataRecorder.getInstance(U17App.getInstance()).saveMessages(dbStatusItems, createMessageEvent());
        }
    }

    private void saveReadItem(UserMessageItem item) {
        if (userId > 0 && item.getMessageId() > 0 && item.getTimeStamp() > 0) {
            DbUserMessageItem statusItem = new DbUserMessageItem(item.getMessageId(), userId, item.getTimeStamp(), 3);
            List<DbUserMessageItem> dbStatusItems = new ArrayList<>();
            dbStatusItems.add(statusItem);
            OffLineDataRecorder.getInstance(U17App.getInstance()).saveMessages(dbStatusItems, createMessageEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public MessageEvent createMessageEvent() {
        MessageEvent event = null;
        if (null != returnData) {
            event = new MessageEvent(3);
            event.setCurrentTime(((UserMessageReturnData) returnData).getCurrentTime());
        }
        return event;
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

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}
