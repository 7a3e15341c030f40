/*
 * Lets the user finish publishing a community post whose draft, a CommunityUpload, arrives as a
 * Parcelable argument. The user can pick up to five tags, a linked comic, a CC share option, a CC
 * commercial-use option and a watermark flag. Hot tags load from the server when the view is
 * created, and tags or a comic picked in CommunityActivity return through onActivityResult.
 * Choices are held in selectedTags, ccShare and ccBusiness, and are copied into the shared draft
 * by syncTagData and buildReleasePayload before a Base64 JSON post, or handed back to the caller
 * on back press. Nearly every user action first passes isUploadIdle, which reads the host
 * CommunityActivity's idle flag.
 */
package com.u17.comic.phone.community.communityrelease;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.TagListAdapter;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.flowtags.FlowTagClickListener;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.GetTagBase;
import com.u17.loader.entitys.community.CommunityReleaseReturn;
import com.u17.loader.entitys.community.CommunityReleaseTag;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;

import app.dialog.LicenseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects to be hosted by a CommunityActivity, which is also a BaseActivity, because several
 * methods cast getActivity() to those types.
 */
public class CommunityReleaseFragment extends BaseFragment {
    /**
     * Result-intent extra that tells onActivityResult which kind of selection came back; its value
     * is compared against VIEW_TYPE_COMIC and VIEW_TYPE_TAG.
     */
    public static final String KEY_VIEW_TYPE="view_type";
    public static final int VIEW_TYPE_COMIC=273;
    //视图标签
    public static final int VIEW_TYPE_TAG=274;
    /**
     * Request codes chosen by startSelectActivity; REQUEST_SELECT is the one used by the tag
     * search and comic name clicks.
     */
    public static final int REQUEST_SELECT = 257;
    public static final int REQUEST_IMAGES = 258;
    /**
     * Extra key for the image path list that startSelectActivity sends with view target 5.
     */
    public static final String KEY_IMAGES = "images";
    /**
     * Used three ways: as the argument key for the Parcelable draft, as the result extra on back
     * press, and as the JSON string extra in picker results.
     */
    public static final String KEY_COMMUNITY_DATA = "CommunityData";
    private TextView topCcShareView;
    private TextView topCcBusinessView;
    private TextView tagSearchView;
    private TextView comicNameView;
    private TextView selectTitleView;
    /**
     * Holds the chosen tags and feeds selectedAdapter. The limit of five is checked by the callers
     * before adding, not inside updateSelectedTags.
     */
    private List<Tag> selectedTags;
    private TagAdapter<Tag> selectedAdapter;
    private TagAdapter<Tag> hotTagAdapter;
    /**
     * ccShare is 0 when unset, 1 or 2 for the first two share boxes, and 3 for cbShareYesSame;
     * ccBusiness is 0 when unset, 1 for yes and 2 for no. Both digits are combined into the CC
     * icon name.
     */
    private int ccShare;
    private int ccBusiness;
    private TextView ccTextView;
    private CheckBox cbWatermark;
    private TextView releaseView;
    /**
     * Each list works as a radio group: onCcOptionChecked unchecks every other box in the tapped
     * box's list.
     */
    private List<CheckBox> shareCheckBoxes;
    private List<CheckBox> businessCheckBoxes;
    private CheckBox cbShareYes;
    private CheckBox cbShareNo;
    private CheckBox cbShareYesSame;
    private CheckBox cbBusinessYes;
    private CheckBox cbBusinessNo;
    private ImageView ccIconView;
    /**
     * The draft being published. It stays null when no arguments are given, and most methods
     * dereference it without a check.
     */
    private CommunityUpload communityUpload;
    private CommunityReleaseTagAgreementFragment tagAgreementFragment;
    /**
     * The hot tag waiting for the agreement screen. It is added only when the agreement listener
     * reports true.
     */
    private Tag pendingTag;
    /**
     * Any step other than 2 makes syncTagData restore tags from the draft into the screen.
     */
    private static final  int INIT_STEP = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_release, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it creates the adapters, check boxes and text views
        // that initEvent and initData use.
        initViews(view);
        initEvent();
        initData();
    }
    private void initData() {
        // The hot tag request does not depend on the draft; its callback only replaces
        // hotTagAdapter's items.
        loadHotTag();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The draft-dependent UI is restored only when arguments exist.
            communityUpload = arguments.getParcelable(KEY_COMMUNITY_DATA);
            initViewFromArguments();
        }
    }
    private void initViewFromArguments() {
        // Copies the draft's tags into selectedTags and refreshes the selected-tag title and
        // adapter.
        syncTagData(INIT_STEP);
        displayComicName();
        setUploadCartoonCc();
        // Any nonzero value counts as on. The listener attached in initViews is already in place,
        // so setChecked also runs it, and it writes 1 or 0 back into the draft when the host is
        // idle.
        if (communityUpload.getIs_watermark() != 0) {
            cbWatermark.setChecked(true);
        } else {
            cbWatermark.setChecked(false);
        }
    }
    private void setUploadCartoonCc() {
        //直接从草稿中获取cc版权信息
        ccBusiness = communityUpload.getCc_business();
        ccShare = communityUpload.getCc_share();
        // Boxes are restored only when both codes are nonzero; for example, share 3 with business
        // 2 checks cbShareYesSame and cbBusinessNo. setChecked does not fire the click listeners
        // from bindCcCheckBox, so ccIconView is not updated here.
        if (ccShare!=0&&ccBusiness!=0){
            if (ccShare==1) {
                cbShareYes.setChecked(true);
            } else if (ccShare==2){
                cbShareNo.setChecked(true);
            } else {
                cbShareYesSame.setChecked(true);
            }
            if (ccBusiness==1) {
                cbBusinessYes.setChecked(true);
            } else if(ccBusiness==2){
                cbBusinessNo.setChecked(true);
            }
        }
    }
    private void displayComicName() {
        // Shows the bare name. A comic picked later in onActivityResult is wrapped in 《》 and given
        // a dark text colour.
        ClassifySearchHintItem comicItem = communityUpload.getComicItem();
        if (comicItem!=null) {
            comicNameView.setText(comicItem.getName());
        }
    }
    /**
     * 加载热门标签，失败时不做处理
     */
    private void loadHotTag() {
        String tagUrl = ApiUrls.hotTagUrl(getActivity(), 0, 1);
        GsonVolleyLoaderForObject loader = ResponseLoaderFactory.createLoader(getContext(),tagUrl,CommunityReleaseTag.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityReleaseTag>() {
            @Override
            public void onSuccess(CommunityReleaseTag communityReleaseTag) {
                // A null response is ignored, so the hot list keeps whatever it already shows;
                // errors are ignored as well.
                if (communityReleaseTag != null) {
                    List<Tag> tag_list = communityReleaseTag.getTag_list();
                    hotTagAdapter.setItems(tag_list);
                }
            }
            @Override
            public void onError(int errorCode, String error) {
            }
        },"getCommunityReleaseHotTag",false);
    }
    private void initViews(View view) {
        //工具栏
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        TextView subTitle = (TextView) view.findViewById(R.id.toolbar_subTitle);
        subTitle.setVisibility(View.GONE);
        releaseView = (TextView) view.findViewById(R.id.tv_release);
        // Release requires the network and an idle host. The tag and CC checks happen inside
        // submitRelease.
        releaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtils.isNetworkAvailable(getActivity())) {
                    if(isUploadIdle()){
                        submitRelease();
                    }
                }else {
                    showToast("网络走丢啦，稍后再试一下吧");
                }
            }
        });
        // The cast assumes the host extends BaseActivity; initToolbar is called before the action
        // bar is read.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.initToolbar(toolbar,"发布", R.mipmap.ic_community_edit_back);
        activity.getSupportActionBar().setElevation(0f);
        toolbar.setTitleTextAppearance(getActivity(), R.style.community_toolbar_title);
        selectTitleView = (TextView) view.findViewById(R.id.search_title_select);
        tagSearchView = (TextView) view.findViewById(R.id.tv_search_tag);
        comicNameView = (TextView) view.findViewById(R.id.search_hot_manhua);
        // Bold span applied later to the first four characters of the CC description text.
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        FlowTagLayout selectFlowTagLayout = (FlowTagLayout) view.findViewById(R.id.search_flowTagLayout_select);
        // Created empty here, before initData restores draft tags into it.
        selectedTags = new ArrayList<>();
        selectedAdapter = new TagAdapter<>(getActivity());
        selectFlowTagLayout.setAdapter(selectedAdapter);
        FlowTagLayout hotFlowTagLayout = (FlowTagLayout) view.findViewById(R.id.search_flowTagLayout);
        hotTagAdapter = new TagAdapter<>(getActivity());
        hotFlowTagLayout.setAdapter(hotTagAdapter);
        hotFlowTagLayout.setOnTagClickListener(new FlowTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                if(isUploadIdle()){
                    if (selectedTags.size()<5){
                        pendingTag = hotTagAdapter.getItems().get(position);
                        // Type 0 makes TagAdapter draw the tag with a close icon and colour. This
                        // changes the object held by the hot list, which is the same instance that
                        // gets added to selectedTags.
                        pendingTag.setType(0);
                        if (pendingTag.getIs_original()==1){
                            showTagAgreement();
                        }else {
                            updateSelectedTags(pendingTag,true);
                        }
                    }else {
                        showToast("标签不能超过5个");
                    }
                }
            }
        });
        topCcShareView = (TextView) view.findViewById(R.id.tv_top_cc_share);
        ccTextView = (TextView) view.findViewById(R.id.tv_cc);
        // The layout text must be at least four characters long or setSpan throws. The first four
        // become bold, and the rest turns grey at 0.8 of the normal size.
        CharSequence shareText = ccTextView.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(shareText);
        builder.setSpan(styleSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),4,shareText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.8f),4,shareText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ccTextView.setText(builder);
        topCcBusinessView = (TextView) view.findViewById(R.id.tv_top_cc_business);
        cbShareYes = (CheckBox) view.findViewById(R.id.cb_cc_share_yes);
        cbShareNo = (CheckBox) view.findViewById(R.id.cb_cc_share_no);
        cbShareYesSame = (CheckBox) view.findViewById(R.id.cb_cc_share_yes_same);
        cbBusinessYes = (CheckBox) view.findViewById(R.id.cb_cc_business_yes);
        cbBusinessNo = (CheckBox) view.findViewById(R.id.cb_cc_business_no);
        cbWatermark = (CheckBox) view.findViewById(R.id.cb_add_watermark);
        ccIconView = (ImageView) view.findViewById(R.id.iv_show_cc);
        // Groups the boxes by the type numbers passed to bindCcCheckBox: share boxes use type 1
        // and business boxes use type 2.
        shareCheckBoxes = new ArrayList<>();
        shareCheckBoxes.add(cbShareYes);
        shareCheckBoxes.add(cbShareNo);
        shareCheckBoxes.add(cbShareYesSame);
        businessCheckBoxes = new ArrayList<>();
        businessCheckBoxes.add(cbBusinessYes);
        businessCheckBoxes.add(cbBusinessNo);
        topCcShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploadIdle()){
                    // The share label opens the licence dialog with 1 and the business label opens
                    // it with 2, matching the group type numbers.
                    new LicenseDialog(getActivity(),1).show();
                }
            }
        });
        topCcBusinessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploadIdle()){
                    new LicenseDialog(getActivity(),2).show();
                }
            }
        });
        //创作共用选择
        bindCcCheckBox(cbShareYes,1);
        bindCcCheckBox(cbShareNo,1);
        bindCcCheckBox(cbShareYesSame,1);
        bindCcCheckBox(cbBusinessYes,2);
        bindCcCheckBox(cbBusinessNo,2);
        //绑定是否加水印
        cbWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUploadIdle()) {
                    if (communityUpload != null) {
                        if (isChecked) {
                            communityUpload.setIs_watermark(1);
                        } else {
                            communityUpload.setIs_watermark(0);
                        }
                    }
                }
            }
        });
    }
    /**
     * Returns false with no message when the activity is gone or finishing. It shows a busy toast
     * and returns false when the host's idle flag is false.
     */
    private  boolean isUploadIdle(){
        if(getActivity()!=null&&!getActivity().isFinishing()) {
            boolean idle = ((CommunityActivity) getActivity()).idle;
            if (idle) {
                return true;
            } else {
                showToast("动态上传中，请稍后~");
                return false;
            }
        }
        return false;
    }
    /**
     * Uses a click listener instead of a checked-change listener, so the setChecked calls inside
     * onCcOptionChecked and setUploadCartoonCc do not call back into it.
     */
    private void bindCcCheckBox(final CheckBox checkBox, final int i) {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploadIdle())
                    onCcOptionChecked(checkBox,i);
            }
        });
    }
    private void initEvent() {
        // Tag search needs the network and opens view target 6. The comic name click opens target
        // 4 with no network check. Both results come back under REQUEST_SELECT.
        tagSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtils.isNetworkAvailable(getActivity())) {
                    if(isUploadIdle()) {
                        startSelectActivity(getActivity(), 6);
                    }
                }else {
                    showToast("网络走丢啦，稍后再试一下吧");
                }
            }
        });
        comicNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUploadIdle()){
                    startSelectActivity(getActivity(), 4);
                }
            }
        });
    }
    /**
     * Collects image_path for every content item of type 1 whose file exists. The check is made on
     * the item's content name under the root image directory, while the value added is the item's
     * image_path. An item whose file is missing is skipped.
     */
    private ArrayList<String> getBitmapPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (ContentList contentList:communityUpload.getContent_list()){
            if (contentList.getType()==1){
                String absolutePath = contentList.getImage_path();
                boolean exists = FileUtils2.exists2(DensityUtils.getRootDir()+AppConfig.IMAGE_DIR+"/"+contentList.getContent());
                if (exists){
                    list.add(absolutePath);
                }
            }
        }
        return list;
    }
    /**
     * Worked example: with nothing chosen, tapping the "不" share box clears the other share boxes
     * and sets ccShare to 2. Because ccBusiness is 0, it also checks cbBusinessYes and sets
     * ccBusiness to 1, then shows the icon named icon_cc_21. Tapping the same box again unchecks
     * it, which sets ccShare to 0 and hides the icon. isChecked already reflects the state after
     * the click.
     */
    private void onCcOptionChecked(CheckBox checkBox, int type) {
        List<CheckBox> checkBoxes = (type == 1) ? shareCheckBoxes : businessCheckBoxes;
        for (CheckBox cb:checkBoxes){
            // Boxes are matched by view id, so each box needs a distinct id.
            if (checkBox.getId()!=cb.getId()){
                cb.setChecked(false);
            }
        }
        if(type==2){
            if (checkBox.isChecked()) {
                // The code depends on the box label: "是" maps to 1 and any other label maps to 2,
                // so changing the layout text changes the value sent.
                if (checkBox.getText().equals("是")) {
                    ccBusiness = 1;
                }else {
                    ccBusiness = 2;
                }
                // Choosing a business option with no share option auto-selects the first share
                // box, so the two groups are never left half set by this path.
                if (ccShare==0){
                    cbShareYes.setChecked(true);
                    ccShare=1;
                }
            }else {
                ccBusiness = 0;
            }
        }else {
            if (checkBox.isChecked()) {
                // For share boxes, "是" maps to 1, "不" maps to 2 and any other label maps to 3.
                if (checkBox.getText().equals("是")) {
                    ccShare = 1;
                }else if(checkBox.getText().equals("不")){
                    ccShare = 2;
                }else{
                    ccShare = 3;
                }
                if (ccBusiness ==0){
                    cbBusinessYes.setChecked(true);
                    ccBusiness = 1;
                }
            }else {
                ccShare = 0;
            }
        }
        //共享和商业都选了才显示对应的cc图标
        if (ccShare==0||ccBusiness==0){
            ccIconView.setVisibility(View.GONE);
        }else {
            // The name is built by joining the two digits; for example, share 3 and business 1
            // gives icon_cc_31. getIdentifier returns 0 when no mipmap has that name.
            int id = getResources().getIdentifier("icon_cc_"+ccShare+ccBusiness,"mipmap",getActivity().getPackageName());
            ccIconView.setImageResource(id);
            ccIconView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The target goes in the "view_target" extra. Target 5 also carries the image paths and uses
     * REQUEST_IMAGES; every other target uses REQUEST_SELECT.
     */
    private void startSelectActivity(Context context, int viewTarget) {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("view_target",viewTarget);
        if (viewTarget==5){
            intent.putStringArrayListExtra(KEY_IMAGES,getBitmapPaths());
            startActivityForResult(intent,REQUEST_IMAGES);
        }else {
            startActivityForResult(intent,REQUEST_SELECT);
        }
    }
    /**
     * 更新发布界面的标签列表，同时标签列表数量也需要根据List的Size更新
     * @param tag  传过来一个标签
     * @param isAdd true 添加，false 移除
     */
    private void updateSelectedTags(Tag tag, boolean isAdd) {
        // A null tag skips the list change but still refreshes the UI, which is how syncTagData
        // redraws after filling the list in bulk.
        if (tag!=null){
            if (isAdd){
                // A tag is rejected if the list already contains an equal object, or if any chosen
                // tag's id or name has the same hashCode. So a tag with a new id but an existing
                // name is not added.
                boolean contains = selectedTags.contains(tag);
                if (!contains) {
                    boolean exist = false;
                    for (Tag tag1:selectedTags){
                        if (tag1.getTag_id().hashCode()==tag.getTag_id().hashCode()||tag1.getTag_name().hashCode()==tag.getTag_name().hashCode()){
                            exist = true;
                        }
                    }
                    if (!exist) {
                        selectedTags.add(tag);
                    }
                }
            }else {
                selectedTags.remove(tag);
            }
        }
        // The adapter is handed the same list reference every time.
        selectedAdapter.setItems(selectedTags);
        // The title is shown once there is at least one tag and hidden again when the list is
        // empty. While visible, it shows the count out of five; for example, three tags display
        // 3/5.
        if (selectedTags.size() > 0 && selectTitleView.getVisibility() == View.GONE) {
            selectTitleView.setVisibility(View.VISIBLE);
        }
        if (selectTitleView.getVisibility() == View.VISIBLE) {
            selectTitleView.setText(String.valueOf("已选择标签（" + selectedTags.size() +"/5" + "）"));
        }
        if (selectedTags.size() == 0 && selectTitleView.getVisibility() == View.VISIBLE) {
            selectTitleView.setVisibility(View.GONE);
        }
    }
    /**
     * 发布按钮
     */
    private void submitRelease() {
        // Checks run in order: at least one tag, then tags are synced to the draft, then both CC
        // groups must be set together or both left unset. Both unset is allowed.
        if (selectedTags.size()<=0) {
            showToast("选择标签才可以发布啦");
            return;
        }
        // Writes selectedTags into the draft so the serialized JSON carries the current choice.
        syncTagData(2);
        if (ccShare!=0&&ccBusiness==0) {
            showToast("请选择你的作品是否允许商业使用！");
            return;
        }
        if (ccShare==0&&ccBusiness!=0) {
            showToast("请选择你的作品是否允许分享！");
            return;
        }
        // A null or empty result means building the JSON failed; the release then stops without a
        // message.
        String data = buildReleasePayload();
        if(TextUtils.isEmpty(data))return;
        String releaseUrl = ApiUrls.getCommunityReleaseUrl(getActivity());
        GsonVolleyLoaderForObject loader = ResponseLoaderFactory.createLoader(getContext(),releaseUrl,CommunityReleaseReturn.class);
        Map<String,String> postParams =  new HashMap<>();
        postParams.put("content_block",data);
        postParams.put("act",communityUpload.getAct());
        loader.loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityReleaseReturn>() {
            @Override
            public void onSuccess(CommunityReleaseReturn communityReleaseReturn) {
                // The response may arrive after the screen has closed or the fragment has
                // detached, so later calls that need the activity are skipped.
                if (getActivity()==null||getActivity().isFinishing()){
                    return;
                }
                if (!isAdded()){
                    return;
                }
                // On full success, it stores RELEASECODE as 1, closes the editing activity by its
                // class name and finishes the host.
                if (communityReleaseReturn.isAllOk()){
                    PreferenceStore.putInt("RELEASECODE",1);
                    //全部成功，关闭编辑页并结束
                    ActivityStack.getInstance().finishActivityByName("CommunityEditActivity");
                    getActivity().finish();
                }else {
                    //还有一些失败的，就需要我们在本地重传了
                    communityUpload.setCommunity_id(communityReleaseReturn.getCommunity_id());
                    ((CommunityActivity) getActivity()).startUpload(communityUpload);
                }
            }
            @Override
            public void onError(int errorCode, String error) {
                if (getActivity()==null||getActivity().isFinishing()){
                    return;
                }
                // Only these two error codes show the server's message; every other error is
                // silent.
                if (errorCode == -30003||errorCode == -5001){
                    showToast(error);
                }
            }
        },"commnityUploadData",null, postParams,false);
    }
    /**
     * step 为 2 时把已选标签写入草稿，否则从草稿恢复已选标签
     */
    private void syncTagData(int step) {
        // With step 2 and an empty selection, the draft keeps its previous tags. The restore
        // branch appends without a duplicate check and resets each tag to type 0 so it renders as
        // removable.
        if (step==2) {
            if (selectedTags.size()>0){
                communityUpload.setTags(selectedTags);
            }
        }else{
            List<Tag> tags = communityUpload.getTags();
            if (tags!=null&&tags.size()>0){
                for (Tag tag:tags){
                    tag.setType(0);
                    selectedTags.add(tag);
                }
                updateSelectedTags(null,false);
            }
        }
    }
    /**
     * Builds the upload body from the draft. CC codes are written only when both are set;
     * otherwise the draft keeps its old values. The watermark flag comes from the box. The Gson
     * JSON is then reshaped: tags becomes a comma-joined tag string, comic_item becomes comic_id
     * (0 when none), each content item loses image_path and is_success, and cover is dropped. Any
     * exception yields null.
     */
    private String buildReleasePayload() {
        String encodedStr;
        if (ccShare!=0&&ccBusiness!=0) {
            communityUpload.setCc_business(ccBusiness);
            communityUpload.setCc_share(ccShare);
        }
        if (cbWatermark.isChecked()){
            communityUpload.setIs_watermark(1);
        } else {
            communityUpload.setIs_watermark(0);
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(communityUpload);
        List<String> tagIDs = new ArrayList<>();
        for (Tag tag : selectedTags) {
            tagIDs.add(tag.getTag_id());
        }
        // List.toString gives, for example, "[12, 34]", which becomes "12,34". replaceAll also
        // strips any space inside an id.
        String str = tagIDs.toString().replace("[","").replace("]","").replaceAll(" ","");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject.remove("tags");
            jsonObject.put("tag",str);
            jsonObject.remove("comic_item");
            if (communityUpload.getComicItem()!=null) {
                jsonObject.put("comic_id", communityUpload.getComicItem().getComicId());
            }else {
                jsonObject.put("comic_id",0);
            }
            // If the draft JSON has no content_list, optJSONArray returns null and the loop
            // throws, which the catch turns into a null payload.
            JSONArray contentArray = jsonObject.optJSONArray("content_list");
            for(int i=0;i<contentArray.length();i++){
                JSONObject object = contentArray.optJSONObject(i);
                object.remove("image_path");
                object.remove("is_success");
            }
            jsonObject.remove("cover");
            encodedStr = jsonObject.toString();
            // Base64.DEFAULT inserts line breaks into the output. getBytes uses the platform
            // default charset.
            return Base64.encodeToString(encodedStr.getBytes(),Base64.DEFAULT);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 显示标签协议界面
     */
    private void showTagAgreement() {
        // The agreement fragment is created once and cached, then shown again on later taps. The
        // listener is set every time, and it reads pendingTag when the user answers, so the most
        // recently tapped tag is the one added.
        if (tagAgreementFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("html_url", ApiUrls.getOriginalClauseHttpUrl());
            tagAgreementFragment = (CommunityReleaseTagAgreementFragment)showFragment(getActivity(),R.id.fragment_container_community, CommunityReleaseTagAgreementFragment.class.getName(), bundle, true, true);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The show() call evaluated as the third argument is what queues the cached fragment
            // to appear in this transaction.
            VdsAgent.onFragmentShow(fragmentTransaction, tagAgreementFragment, fragmentTransaction.show(tagAgreementFragment));
            // Allowing state loss avoids the exception a normal commit throws after the activity
            // has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
        tagAgreementFragment.setAgreementListener(new CommunityReleaseTagAgreementFragment.AgreementListener() {
            @Override
            public void onAgreed(boolean result) {
                if(result){
                    updateSelectedTags(pendingTag,true);
                }
            }
        });
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT) {
            if (data==null) return;
            int viewType = data.getIntExtra(KEY_VIEW_TYPE, 0);
            String extra_data = data.getStringExtra(KEY_COMMUNITY_DATA);
            // A returned tag is parsed from JSON, set to type 0 and added if fewer than five are
            // chosen. A returned comic is shown in 《》 with dark text and stored on the draft, so
            // it reaches comic_id in the payload.
            if (viewType==VIEW_TYPE_TAG) {
                if (selectedTags.size()<5){
                    Gson g = new Gson();
                    Tag tag = g.fromJson(extra_data, Tag.class);
                    tag.setType(0);
                    updateSelectedTags(tag,true);
                }else {
                    showToast("标签不能超过5个");
                }
            }else if (viewType==VIEW_TYPE_COMIC) {
                Gson g = new Gson();
                ClassifySearchHintItem classifySearchHintItem = g.fromJson(extra_data, ClassifySearchHintItem.class);
                comicNameView.setText("《"+classifySearchHintItem.getName()+"》");
                comicNameView.setTextColor(Color.parseColor("#353535"));
                communityUpload.setComicItem(classifySearchHintItem);
            }
        }
    }
    /**
     * Back does not discard edits: tags are synced into the draft and the draft is returned as
     * RESULT_OK before the host finishes. Returning true marks the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        syncTagData(2);
        Intent data = new Intent();
        data.putExtra(KEY_COMMUNITY_DATA, communityUpload);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        return true;
    }
    /**
     * Serves both the hot list and the selected list. getView ignores convertView and inflates a
     * new row each call; when the item list is empty it returns null.
     */
    private class TagAdapter<T extends GetTagBase> extends TagListAdapter<T> {
        private Context context2;
        public TagAdapter(Context context) {
            super(context);
            this.context2=context;
        }
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view =null;
            if (!CommonUtil.isEmptyList(getItems())) {
                LayoutInflater inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.community_release_tag_item, parent,false);
                // Items are cast to Tag, so both adapters must hold Tag objects.
                final Tag tagBean =(Tag) getItems().get(position);
                final TextView tagView = (TextView) view.findViewById(R.id.tv_tag);
                tagView.setText("#"+tagBean.getTag()+"#");
                // mutate() gives this row its own background so recolouring does not affect other
                // rows that share the drawable.
                GradientDrawable bgDrawable= (GradientDrawable) tagView.getBackground().mutate();
                // Type 1 rows show no icon and a light grey background. Other rows get a close
                // icon, and both the background (alpha 20) and the text use the tag's hex colour
                // with "#" prepended, or #fb8673 when no colour is given.
                if (((GetTagBase) getItems().get(position)).getType()==1) {
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    bgDrawable.setColor(context2.getResources().getColor(R.color.color_F1F1F1));
                }else {
                    Drawable drawable = context2.getResources().getDrawable(R.mipmap.icon_close_gray);
                    tagView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                    bgDrawable.setAlpha(20);
                    if(TextUtils.isEmpty(tagBean.getColor())){
                        bgDrawable.setColor(Color.parseColor("#fb8673"));
                        tagView.setTextColor(Color.parseColor("#fb8673"));
                    }else {
                        bgDrawable.setColor(Color.parseColor("#"+tagBean.getColor()));
                        tagView.setTextColor(Color.parseColor("#"+tagBean.getColor()));
                    }
                    // On ACTION_UP, a touch to the right of width minus right padding minus icon
                    // width counts as a tap on the close icon. For example, with width 200,
                    // padding 10 and icon 30, x must exceed 160. That tap removes selectedTags at
                    // this row's position. Returning false lets the event continue to other
                    // handlers.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if( event.getAction() == MotionEvent.ACTION_UP) {
                                Drawable drawable = tagView.getCompoundDrawables()[2];
                                if (null == drawable) return false;
                                if (event.getX() > tagView.getWidth()- tagView.getPaddingRight()- drawable.getIntrinsicWidth()) {
                                    if(isUploadIdle()){
                                        Tag tag = selectedTags.get(position);
                                        updateSelectedTags(tag,false);
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }
            }
            return view;
        }
        @Override
        public int getItemLayoutId() {
            return R.layout.community_release_tag_item;
        }
        @Override
        public int getTextViewId() {
            return R.id.tv_tag;
        }
    }
    @Override
    public void onDestroy() {
        // Runs after super.onDestroy and casts the host to CommunityActivity to release its upload
        // service connection.
        super.onDestroy();
        ((CommunityActivity) getActivity()).disconnectUploadService();
    }
}
