/*
 * Lists the user's shipping addresses in a RecyclerView, loads them from the address-list API, and
 * lets the user add or edit one. When started in selection mode (isWithOut), it also lets the user
 * pick one to return to the caller. onLazyLoad runs the request, the page-state layout and the
 * refresh animation, and finishRefresh resets the loading and refreshing flags that block a second
 * request. Add and edit open AddressManageActivity in editor mode for a result, and
 * onActivityResult either reloads the list or forwards the editor's fields. submitResult
 * URL-encodes and then Base64-encodes name, phone and address into the result Intent and finishes
 * the host activity.
 */
package com.u17.comic.phone.addresmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.addresmanage.ui.AddressListAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.addresmanage.activity.AddressManageActivity;
import com.u17.comic.phone.custom_ui.AddressManagePageStateLayout;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.pageState.RecyclerViewPageStateLayout;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.addresmanage.AddressListItemEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * 地址列表 Fragment
 */
public class AddressListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * openEditor picks REQUEST_WITHOUT_ADDRESS in selection mode, which tells onActivityResult to
     * look for returned address fields instead of just reloading.
     */
    public static final int REQUEST_ADD_ADDRESS = 10001;
    public static final int REQUEST_WITHOUT_ADDRESS = 10002;

    private View rootView;

    private View topBarView;
    private ImageView leftImage;
    private TextView titleText;
    private TextView rightText;

    private SmartRefreshLayout smartRefreshLayout;
    private AddressManagePageStateLayout pageLayout;

    private RecyclerView recyclerView;
    private AddressListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Used in milliseconds both as the delay passed to finishRefresh and as the minimum gap
     * between accepted taps on the add button.
     */
    private static final int REFRESH_DELAY = 1000;

    private boolean loading;//列表是否在请求数据
    private boolean refreshing;//刷新状态标记

    private boolean mIsWithOut;//是否是从外面跳过来
    private String mSkipH5Url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are the bundle AddressManageActivity forwards from KEY_EDITOR_BUNDLE_DATA.
        // With none, mIsWithOut stays false and row taps select nothing.
        if (null != getArguments()){
            mIsWithOut = getArguments().getBoolean(AddressManageActivity.KEY_IS_WITHOUT, false);
            mSkipH5Url = getArguments().getString(AddressManageActivity.KEY_SKIP_H5_URL, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_list, container, false);

        initTopBar(rootView);

        // Must run before initPageState, which binds the page layout to recyclerView and adapter
        // only if the adapter already exists.
        initRecyclerView(rootView);

        initRefreshLayout(rootView);

        initPageState(rootView);

        return rootView;
    }

    /**
     * 初始化刷新控件
     *
     */
    protected void initRefreshLayout(View rootView){

        smartRefreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.address_list_smartRefreshLayout);
        // Pull-to-refresh and load-more both start off. onLazyLoad turns refresh on only to show
        // the animation, and finishRefresh turns it off again.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        if (smartRefreshLayout.isRefreshing()){
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Static, so the tap throttle is shared by every instance of this fragment in the process.
     */
    private static long lastClickTime;//上次点击新增按钮的时间
    /**
     * 设置RecyclerView信息初始化
     *
     */
    private void initRecyclerView(View rootView){

        recyclerView = (RecyclerView)rootView.findViewById(R.id.addressListRecyclerView);
        // Stops one multi-finger touch from being split across two rows, so two items can't be
        // acted on at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        adapter = new AddressListAdapter(getActivity(), new AddressListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, AddressListItemEntity entity) {

                // Taps are dropped once the host is gone, and also while smartRefreshLayout.isRefreshing()
                // returns true.
                if (null == getActivity() || getActivity().isFinishing() || !isAdded() || CommonUtil.isNull(entity) || null == smartRefreshLayout || smartRefreshLayout.isRefreshing()) return;

                int viewId = view.getId();
                if (viewId == R.id.iv_update_addres){// 编辑操作

                    openEditor(false, entity);

                }else if (viewId == R.id.ll_parent_item){// 选择操作

                    // Only selection mode returns a row. Parts are joined with spaces: province
                    // "A", city "B", area "C" and address "D" give "A B C D", and submitResult
                    // then strips the spaces to "ABCD".
                    if(mIsWithOut && !CommonUtil.isNull(entity)){
                        submitResult(entity.name , entity.phone, entity.province + " " + entity.city + " " + entity.area + " " + entity.address);
                    }
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // 分割线
        initItemDecoration();
        // 绑定数据源
        recyclerView.setAdapter(adapter);

    }

    /**
     * 提交数据给上个页面
     *
     */
    private void submitResult(String name, String phone, String address){

        // 判断有效性
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)){
            return;
        }
        // 传递数据给上个页面
        String decodeReceiver_name = null, decodeReceiver_tel = null, decodeAddress = null;
        // Removes every space, including any inside the street address itself.
        address = address.replace(" ", "");
        // 编码
        decodeReceiver_name = encodeField(name);
        decodeReceiver_tel = encodeField(phone);
        decodeAddress = encodeField(address);

        // encodeField returns null on an encoding failure, so this also aborts without a result.
        if(TextUtils.isEmpty(decodeReceiver_name) || TextUtils.isEmpty(decodeReceiver_tel) || TextUtils.isEmpty(decodeAddress)){
            return;
        }

        Intent intent = new Intent();
        // These extras carry the encoded values, not the raw text.
        intent.putExtra("decodeName", decodeReceiver_name);
        intent.putExtra("decodeTel", decodeReceiver_tel);
        intent.putExtra("decodeAddress", decodeAddress);
        intent.putExtra("isAddressResult", true);
        // Hands the result to whoever started the host activity, then closes it, which also leaves
        // this list.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * base-64
     *
     */
    private String encodeField(String source){

        String returnResult = null;

        try {
            // URL-encodes with UTF-8 and then Base64-encodes. For example, "a b" becomes "a+b" and
            // then "YSti" plus the trailing newline that Base64.DEFAULT appends.
            returnResult = new String(Base64.encode(URLEncoder.encode(source, "UTF-8").getBytes(),Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception yields null, which submitResult treats as failure.
            returnResult = null;
            LogUtils.logError("encodingException",e.getMessage());
        }

        return returnResult;
    }

    /**
     * 初始化页面状态视图
     *
     */
    private void initPageState(View rootView){

        pageLayout = (AddressManagePageStateLayout)rootView.findViewById(R.id.address_list_pageLayout);
        if (null != pageLayout){
            pageLayout.setEmptyStr("这里还没有添加地址哦");
            pageLayout.setErrorOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Ignores retry taps while a request is already in flight.
                    if (loading){
                        return;
                    }

                    pageLayout.showLoading();

                    onLazyLoad();
                }
            });
        }

        // Binds the list to the page layout only when the layout is a RecyclerViewPageStateLayout
        // and the adapter has been created.
        if (pageLayout instanceof PageStateLayout && (Object) pageLayout instanceof RecyclerViewPageStateLayout && null != adapter){
            ((RecyclerViewPageStateLayout)(Object)pageLayout).bindRecyclerView(recyclerView, adapter);
        }
    }

    /**
     * 初始化顶部导航栏
     *
     */
    private void initTopBar(View rootView){

        topBarView = rootView.findViewById(R.id.view_address_list_topbar);

        leftImage = (ImageView)topBarView.findViewById(R.id.iv_topbar_back);
        titleText = (TextView)topBarView.findViewById(R.id.tv_topbar_title);
        rightText = (TextView)rootView.findViewById(R.id.tv_topbar_butn);

        titleText.setText("收货地址");
        rightText.setText("添加");

        bindClickListeners();

    }

    /**
     * 绑定点击监听事件
     *
     */
    private void bindClickListeners(){
        leftImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onLazyLoad() {

        // loading blocks a second request until finishRefresh clears it from one of the callbacks
        // below.
        if (null == getActivity() || loading) return;

        loading = true;

        if (null != pageLayout) pageLayout.showLoading();

        // refreshing records that this call started the delayed autoRefresh. finishRefresh checks
        // it as well as isRefreshing(), so the animation is still stopped if the layout has not
        // entered the refreshing state yet.
        if (null != smartRefreshLayout && !smartRefreshLayout.isRefreshing()){
            refreshing = true;// 同步刷新标记
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.autoRefresh(5);
        }

        String activityTag = "addressManage";

        String url = ApiUrls.getAddressListUrl(getActivity());

        ResponseLoaderFactory.createTaskLoader(getActivity(), url, AddressListItemEntity.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AddressListItemEntity>() {
            @Override
            public void onSuccess(List<AddressListItemEntity> data) {

                // Results that arrive after the fragment has left its activity are dropped before
                // any view is touched.
                if (null == getActivity() || getActivity().isFinishing() || !isAdded()) return;

                finishRefresh();

                // On an empty result the adapter is left as it is, and only the page layout
                // switches to its empty state.
                if (CommonUtil.isEmptyList(data)) {// 无数据

                    if (null != pageLayout) pageLayout.showEmpty();

                }else{// 有数据

                    if (null != pageLayout) pageLayout.showContent();
                    if (null != adapter) adapter.setData(data);
                }

            }

            @Override
            public void onError(int errorCode, String message) {

                if (null == getActivity() || getActivity().isFinishing() || !isAdded()) return;

                finishRefresh();

                // The page layout turns the code into its error view, and its error click listener
                // retries through onLazyLoad.
                if (null != pageLayout) pageLayout.handleErrorCode(errorCode);
            }

        }, activityTag);
    }

    /**
     * 刷新状态
     *
     */
    private void finishRefresh(){

        if (null != smartRefreshLayout && (smartRefreshLayout.isRefreshing() || refreshing)){
            smartRefreshLayout.finishRefresh(REFRESH_DELAY);
            // Turns pull-to-refresh off again, so the user cannot start a refresh by dragging.
            smartRefreshLayout.setEnableRefresh(false);
            refreshing = false;
        }

        // Cleared whatever the refresh state is, so the next onLazyLoad can run.
        loading = false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_topbar_back://返回按钮

                if (null != getActivity() && !getActivity().isFinishing() && !isDetached()){
                    getActivity().finish();
                }

                break;

            case R.id.tv_topbar_butn://添加按钮

                // Caps the list at five entries: with five addresses loaded, a toast is shown and
                // the editor does not open.
                if (null != adapter && adapter.getAddressCount() >= 5){
                    showToast("最多可保存5个地址，请删除后添加~");
                    return;
                }

                // 防止快速重复点击
                long currentTime = System.currentTimeMillis();
                // For example, taps at 0 ms and 800 ms: the second is dropped because 800 < 1000,
                // while a tap at 1200 ms is accepted. Only accepted taps move lastClickTime.
                if (currentTime - lastClickTime < REFRESH_DELAY) {
                    return;
                }

                lastClickTime = currentTime;

                openEditor(true, null);

                break;
        }
    }

    /**
     * 打开编辑页
     *
     */
    private void openEditor(boolean isAdd, AddressListItemEntity entity){

        Intent intent = new Intent(getContext(), AddressManageActivity.class);
        intent.putExtra(AddressManageActivity.KEY_START_TO_PAGE_TYPE, AddressManageActivity.PAGE_TYPE_EDITOR);

        Bundle bundle = new Bundle();
        // The editor gets is_add_address true for add and false for edit; editor_data is attached
        // only when an entity is being edited.
        bundle.putBoolean("is_add_address", isAdd);
        bundle.putBoolean(AddressManageActivity.KEY_IS_WITHOUT, mIsWithOut);

        if (!CommonUtil.isNull(entity)){
            bundle.putParcelable("editor_data", entity);
        }

        intent.putExtra(AddressManageActivity.KEY_EDITOR_BUNDLE_DATA, bundle);

        // The request code passed here decides how onActivityResult handles the editor's answer.
        startActivityForResult(intent, mIsWithOut ? REQUEST_WITHOUT_ADDRESS : REQUEST_ADD_ADDRESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, and the list is not reloaded.
        if (resultCode == Activity.RESULT_OK){// 保存地址后返回

            if (requestCode == REQUEST_ADD_ADDRESS){//保存地址成功后刷新列表
                onLazyLoad();
            }else if (requestCode == REQUEST_WITHOUT_ADDRESS){//从外部跳转进入时，返回编辑结果
                // A returned withOut_name means the editor sent back an address to forward to the
                // caller. Without it, the list is fetched again.
                if (!CommonUtil.isNull(data) && data.hasExtra("withOut_name")){
                    submitResult(data.getStringExtra("withOut_name") , data.getStringExtra("withOut_phone"), data.getStringExtra("withOut_address"));
                } else {// 删除地址或返回后，重新获取列表
                    onLazyLoad();
                }
            }
        }
    }


    /**
     *
     * 添加分割线
     *
     */
    private void initItemDecoration(){
        // Gives each row offsetLeft above and below and draws a 1dp line offsetLeft below the
        // row's bottom. At density 3, a row ending at y=200 gets its line at y=248, running from
        // left+48 to the row's right edge.
        RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {

            Path mPath = new Path();
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int offsetLeft = DensityUtils.dip2px(getActivity(), 16.0F);
            int end = DensityUtils.dip2px(getActivity(), 4.0F);
            int width = DensityUtils.dip2px(getActivity(), 1.0F);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

                if (null == adapter) return;

                int count = parent.getChildCount();
                int size = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                    // The last adapter item gets no line; the loop stops at the first child whose
                    // position is not before the last one.
                    if (position < size - 1) {

                        final View v = parent.getChildAt(i);
                        int left = v.getLeft() + offsetLeft;
                        int bottom = v.getBottom();
                        int right = v.getRight();

                        int startX = left; //直线开始位置的x坐标
                        int startY = bottom + offsetLeft; //直线开始位置的y坐标
                        int stopX = right; //直线结束位置的x坐标
                        int stopY = bottom + offsetLeft; //直线结束位置的y坐标

                        // Paint colour, width and style are reset on every drawn line, and mPath
                        // is reused for each segment.
                        mPaint.setColor(Color.parseColor("#F1F1F1"));
                        //指定画笔宽度
                        mPaint.setStrokeWidth(width);
                        //画笔设置为只描边
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPath.reset();
                        mPath.moveTo(startX, startY);
                        mPath.lineTo(stopX, stopY);
                        // 绘制直线
                        c.drawPath(mPath, mPaint);
                    } else {
                        break;
                    }
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int _offsetX = offsetLeft;

                outRect.set(0, _offsetX, 0,_offsetX);
            }

        };
        recyclerView.addItemDecoration(mDecoration);
    }

}
