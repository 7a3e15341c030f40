/*
 * Lets the user edit education, occupation and two groups of reading tags, and collects the
 * changes into a map that goes to the host activity on back press. onCreate reads the starting
 * values from the fragment arguments, and onCreateView builds the views, fills them and attaches
 * the listeners, in that order. The tag groups come from the network, or from a cache if the
 * request fails, and tags matching the starting type ids are marked as selected. The dialogs and
 * tag listeners write the user's choices into selectedParams. updateSelectedIds and the adapter's
 * getView both write into the two selected-id lists.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.flowtags.FlowTagLayout;
import com.u17.commonui.flowtags.OnTagSelectListener;
import com.u17.configs.ListUtils;
import com.u17.configs.ObjectCache;
import com.u17.configs.AppPaths;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.entitys.HobbyEntity;
import com.u17.loader.entitys.HobbyItem;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DateUtils;

import com.u17.commonui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInformationPersonalFragment extends BaseFragment{

    /**
     * Cache key: a successful tag list is stored under it, and the error path reads it back so the
     * tags can still be shown.
     */
    public static final String PROPER_INFO_KEY = "key_proper_info";

    private RelativeLayout educationLayout; // 学历布局
    private RelativeLayout occupationLayout; // 职业布局

    private TextView educationText; // 学历内容
    private TextView occupationText; // 职业内容

    // 阅读模式标题
    private TextView readModeTitle;
    // 阅读喜好标题
    private TextView hobbyTitle;

    private FlowTagLayout readModeTagLayout;
    private FlowTagLayout hobbyTagLayout;

    /**
     * Each adapter's type (0 or 1) matches its group's position in hobbyEntities. The adapters
     * survive view recreation because initViews only creates them when null.
     */
    private HobbyTagAdapter readModeAdapter;
    private HobbyTagAdapter hobbyAdapter;

    /**
     * Set only by the load callbacks, so it is null on first creation and initData then starts a
     * load.
     */
    private List<HobbyEntity> hobbyEntities;

    // 学历 && 职业选择dialog
    private AlertDialog educationDialog;
    private AlertDialog occupationDialog;

    private String[] educationOptions;
    private String[] occupationOptions;
    /**
     * Zero-based index into the option arrays, or -1 for no choice. An argument of 3 gives 2, and
     * a missing key gives 0 - 1 = -1.
     */
    private int educationIndex;
    private int occupationIndex;

    /**
     * Raw comma-separated type ids from the arguments. hasArguments tells initData whether the
     * education and occupation indices came from a bundle.
     */
    private String typeIdsArgument;
    private boolean hasArguments;

    /**
     * Type ids chosen in group 1 (hobby). selectedHobbyOneIds below holds those of group 0 (read
     * mode). Both are joined into the typeids parameter.
     */
    private List<Integer> selectedHobbyTwoIds = new ArrayList<>();
    private List<Integer> selectedHobbyOneIds = new ArrayList<>();

    // 用户修改后的参数, 返回时传递给Activity
    private HashMap<String, String> selectedParams = new HashMap<>();
    /**
     * Type ids parsed from the "typeids" argument. markSelectedItems uses them to preselect tags
     * once the groups arrive.
     */
    private List<Integer> initialTypeIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            hasArguments = true;
            // The bundle stores 1-based codes. getInt returns 0 for a missing key, which becomes
            // -1 here, and initData and the dialogs treat that as no selection.
            educationIndex = bundle1.getInt("education") - 1;
            occupationIndex = bundle1.getInt("occupation") - 1;
            typeIdsArgument = bundle1.getString("typeids");
            if (!TextUtils.isEmpty(typeIdsArgument)) {
                // "3,7" becomes [3, 7], and a lone "5" becomes [5]. An empty or null string leaves
                // the list empty, so no tag is preselected.
                if (typeIdsArgument.contains(",")) {
                    String[] split = typeIdsArgument.split(",");
                    for (String aSplit : split) {
                        initialTypeIds.add(DateUtils.parseInt(aSplit));
                    }
                } else {
                    initialTypeIds.add(DateUtils.parseInt(typeIdsArgument));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes titles and texts into the
        // views it finds. Listeners are attached last, after the views exist.
        View view = View.inflate(getActivity(), R.layout.fragment_user_personal, null);
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Array order matches the 1-based codes: code n is element n - 1.
        educationOptions = getResources().getStringArray(R.array.array_education);
        occupationOptions = getResources().getStringArray(R.array.array_occupation);
        // No groups yet starts a load. Exactly two groups only restore titles and selection
        // limits, because the retained adapters still hold the items. Any other count hides the
        // tag section.
        if (ListUtils.isEmpty(hobbyEntities)) {
            loadHobbies();
        } else if (hobbyEntities.size() == 2) {
            readModeTitle.setText(hobbyEntities.get(0).getTitle());
            readModeTagLayout.setTagMaxSelect(hobbyEntities.get(0).getMaxOption());
            hobbyTitle.setText(hobbyEntities.get(1).getTitle());
            hobbyTagLayout.setTagMaxSelect(hobbyEntities.get(1).getMaxOption());
        } else {
            hideHobbyViews();
        }
        if (hasArguments) {
            // Skips the -1 case, which would be out of range for the arrays.
            if (educationIndex >= 0) {
                educationText.setText(educationOptions[educationIndex]);
            }
            if (occupationIndex >= 0) {
                occupationText.setText(occupationOptions[occupationIndex]);
            }
        }
    }

    /**
     * 给布局添加监听
     */
    private void bindListeners() {
        // 学历布局 && 点击事件
        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEducationDialog();
            }
        });
        // 职业布局 && 点击事件
        occupationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOccupationDialog();
            }
        });
        // 阅读模式标签布局监听
        readModeTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                // Only runs with a logged-in user and loaded groups. Group 0 is the read-mode tag
                // layout.
                if (UserManager.getCurrentUser() != null) {
                    if (!ListUtils.isEmpty(hobbyEntities)) {
                        updateSelectedIds(0, selectedList);
                    }
                }
            }
        });
        // 阅读喜好标签布局监听
        hobbyTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelected(FlowTagLayout parent, List<Integer> selectedList) {
                if (UserManager.getCurrentUser() != null) {
                    // Checks for at least two groups, because updateSelectedIds reads position 1
                    // here.
                    if (!ListUtils.isEmpty(hobbyEntities) && hobbyEntities.size() >= 2) {
                        updateSelectedIds(1, selectedList);
                    }
                }
            }
        });
    }

    /**
     * 初始化界面
     *
     * @param view view
     */
    private void initViews(View view) {
        initToolbar(view);
        educationLayout = (RelativeLayout) view.findViewById(R.id.rl_user_information_education);
        occupationLayout = (RelativeLayout) view.findViewById(R.id.rl_user_information_occupation);

        educationText = (TextView) view.findViewById(R.id.tv_user_information_education);
        occupationText = (TextView) view.findViewById(R.id.tv_user_information_occupation);

        readModeTitle = (TextView) view.findViewById(R.id.id_read_mode_title);
        hobbyTitle = (TextView) view.findViewById(R.id.id_hobby_title);

        readModeTagLayout = (FlowTagLayout) view.findViewById(R.id.id_read_mode_tag);
        readModeTagLayout.setTagCheckedMode(2);

        hobbyTagLayout = (FlowTagLayout) view.findViewById(R.id.id_bobby_tag);
        hobbyTagLayout.setTagCheckedMode(2);

        // Reusing the adapters keeps their items and states when the view is rebuilt.
        if (readModeAdapter == null) {
            readModeAdapter = new HobbyTagAdapter(getContext(), 0);
        }
        readModeTagLayout.setAdapter(readModeAdapter);

        if (hobbyAdapter == null) {
            hobbyAdapter = new HobbyTagAdapter(getContext(), 1);
        }
        hobbyTagLayout.setAdapter(hobbyAdapter);
    }

    /**
     * 初始化toolbar
     *
     * @param view view
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.include_toolbar);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        // hostActivity comes from BaseFragment and sets the toolbar title.
        hostActivity.initToolbarTitle(toolbar, getString(R.string.title_user_information_personal));
        // The back arrow is only wired when the host has a support action bar. It runs the same
        // onBackPressed that reports the changes.
        if (hostActivity.getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // 隐藏右侧按钮
        toolbar.findViewById(R.id.btRight).setVisibility(View.GONE);
    }

    /**
     * 创建选择学历对话框
     */
    private void showEducationDialog() {
        // The dialog is built once and reused. Its initially checked row is educationIndex at the
        // moment of creation.
        if (educationDialog == null) {
            educationDialog = DialogUtils.createSingleChoiceDialog(getActivity(),
                    getString(R.string.dialog_education_select),
                    getString(R.string.dialog_positive),
                    getString(R.string.dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item taps pass a position of 0 or more, while button constants are
                            // negative. So a tap only moves the index, and the parameter is
                            // written only when the positive button is pressed.
                            if (which >= 0) {
                                educationIndex = which;
                            }
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (educationIndex >= 0) {
                                    // Stored as the 1-based code: picking the third row (which =
                                    // 2) puts "edu" = "3".
                                    selectedParams.put("edu", String.valueOf(educationIndex + 1));
                                    educationText.setText(educationOptions[educationIndex]);
                                }
                            }
                        }
                    },
                    R.array.array_education,
                    educationIndex);
        }
        educationDialog.show();
    }

    /**
     * 创建选择职业对话框
     */
    private void showOccupationDialog() {
        // Built once, like the education dialog. Row taps update occupationIndex, and the positive
        // button stores it.
        if (occupationDialog == null) {
            occupationDialog = DialogUtils.createSingleChoiceDialog(getActivity(),
                    getString(R.string.dialog_occupation_select),
                    getString(R.string.dialog_positive),
                    getString(R.string.dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which >= 0) {
                                occupationIndex = which;
                            }
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (occupationIndex >= 0) {
                                    // Picking row 0 puts "pro" = "1" and shows the first option
                                    // text.
                                    selectedParams.put("pro", String.valueOf(occupationIndex + 1));
                                    occupationText.setText(occupationOptions[occupationIndex]);
                                }
                            }
                        }
                    },
                    R.array.array_occupation,
                    occupationIndex);
        }
        occupationDialog.show();
    }

    /**
     * 绑定标签数据
     */
    private void bindHobbies(List<HobbyEntity> hobbies) {
        // Expects exactly two groups: index 0 is read mode and index 1 is hobby. Any other count
        // hides both.
        if (hobbies.size() == 2) {
            // 阅读模式
            HobbyEntity hobbyEntity = markSelectedItems(hobbies.get(0));
            readModeTitle.setText(hobbyEntity.getTitle());
            readModeTagLayout.setTagMaxSelect(hobbyEntity.getMaxOption());
            // markSelectedItems has already set the item states, which getView turns into selected
            // tags.
            readModeAdapter.setItems(hobbyEntity.getItems());
            // 阅读喜好
            HobbyEntity hbEntity = markSelectedItems(hobbies.get(1));
            hobbyTagLayout.setTagMaxSelect(hbEntity.getMaxOption());
            hobbyTitle.setText(hbEntity.getTitle());
            hobbyAdapter.setItems(hbEntity.getItems());
        } else {
            hideHobbyViews();
        }
    }

    /**
     * 为已经点选中的item做标记
     *
     * @param entity 标签分组
     */
    private HobbyEntity markSelectedItems(HobbyEntity entity) {
        // An item ends with state 1 if any initial id matches it, and 0 otherwise. With ids [3,
        // 7], item 7 is set to 0 on id 3 and then to 1 on id 7, where the loop breaks. With no
        // initial ids, item states are left as they came.
        if (initialTypeIds.size() > 0) {
            for (HobbyItem item : entity.getItems()) {
                for (int id : initialTypeIds) {
                    if (item.getTypeId() == id) {
                        item.setState(1);
                        break;
                    } else {
                        item.setState(0);
                    }
                }
            }
        }
        return entity;
    }

    /**
     * 隐藏与阅读喜好与模式有关的view
     */
    private void hideHobbyViews() {
        // Hides both groups together, so a partial tag section is never shown.
        readModeTagLayout.setVisibility(View.GONE);
        hobbyTagLayout.setVisibility(View.GONE);
        readModeTitle.setVisibility(View.GONE);
        hobbyTitle.setVisibility(View.GONE);
    }

    /**
     * 更新已选中的typeId
     *
     * @param position     adapter的位置  0  or 1
     * @param selectedList 选中的索引
     */
    private void updateSelectedIds(int position, List<Integer> selectedList) {
        // The group's list is rebuilt from scratch because selectedList holds the full current
        // selection, not a change.
        if (position == 0) {
            selectedHobbyOneIds.clear();
        } else if (position == 1) {
            selectedHobbyTwoIds.clear();
        }
        // Every item is first reset to 0 so that deselected tags lose state 1 before the chosen
        // ones are set again.
        HobbyEntity entity = hobbyEntities.get(position);
        if (entity.getItems() != null) {
            for (HobbyItem groupItem : entity.getItems()) {
                groupItem.setState(0);
            }
        }
        for (int index : selectedList) {
            // Indices are positions in the group's item list, matching the adapter positions.
            if (entity.getItems() != null && entity.getItems().get(index) != null) {
                HobbyItem item = entity.getItems().get(index);
                item.setState(1);
                if (position == 0) {
                    selectedHobbyOneIds.add(item.getTypeId());
                } else if (position == 1) {
                    selectedHobbyTwoIds.add(item.getTypeId());
                }
            }
        }
        // The other group's list is still included. It may hold ids preselected through getView
        // even if the user never touched that group.
        List<Integer> sumSelectedTypeIds = new ArrayList<>();      // 最终数组
        sumSelectedTypeIds.addAll(selectedHobbyOneIds);
        sumSelectedTypeIds.addAll(selectedHobbyTwoIds);
        String typeIds = "";
        // For group 0 ids [2] and group 1 ids [5, 9], the loop builds "2,5,9," and the trim below
        // leaves "2,5,9".
        for (int id : sumSelectedTypeIds) {
            typeIds += id + ",";
        }
        // 去掉末尾的逗号
        if (typeIds.length() > 0) {
            typeIds = typeIds.substring(0, (typeIds.length() - 1));
        }
        // 如果没选择, 就默认为全不选
        typeIds = TextUtils.isEmpty(typeIds) ? "-1" : typeIds;
        // When nothing is selected, "-1" is sent instead of an empty string.
        selectedParams.put("typeids", typeIds);
    }

    /**
     * 加载阅读模式与阅读喜好数据
     */
    private void loadHobbies() {
        // The result is handled only if the fragment is still attached and its activity is not
        // finishing, because the callback can arrive after the user has left.
        String url = AppPaths.getHobbyListUrl(getContext());
        GsonVolleyLoaderFactory.createListLoader(getActivity(), url, HobbyEntity.class)
                .load(new GsonVolleyLoaderForList.ListLoadCallback<HobbyEntity>() {
                    @Override
                    public void onSuccess(List<HobbyEntity> data) {
                        // An empty result changes nothing. The views keep whatever they showed
                        // before.
                        if (!ListUtils.isEmpty(data) && getActivity() != null &&
                                !isDetached() && !getActivity().isFinishing()) {
                            // Set before binding so the tag listeners can read the groups.
                            hobbyEntities = data;
                            bindHobbies(data);
                            // 缓存标签信息, 以备加载失败时显示
                            ObjectCache.putList(PROPER_INFO_KEY, data);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (getActivity() != null && !isDetached() && !getActivity().isFinishing()) {
                            // Falls back to the last cached success. If the cache is empty, the
                            // tag section is hidden.
                            hobbyEntities = ObjectCache.getList(PROPER_INFO_KEY, HobbyEntity.class);
                            if (hobbyEntities.size() > 0) {
                                bindHobbies(hobbyEntities);
                            } else {
                                hideHobbyViews();
                            }
                        }
                    }
                }, getActivity());
    }

    /**
     * 重写返回键, 把用户选择的数据传递给Activity.
     */
    @Override
    public boolean onBackPressed() {
        ((MineSecondActivity) getActivity()).updateUserInfo(selectedParams);
        // By this point selectedParams, holding only the keys the user changed (edu, pro,
        // typeids), has gone to the host activity. The keyboard is hidden before the default back
        // handling.
        AndroidUtils.hideInputMethod(getActivity());
        return super.onBackPressed();
    }

    // 标签的Adapter
    private class HobbyTagAdapter extends BaseAdapter {

        /**
         * The inflater is looked up from this context on each getView call.
         */
        private Context context;
        private List<HobbyItem> items = new ArrayList<>();
        /**
         * 0 or 1: chooses which selected-id list getView adds preselected items to.
         */
        private int type;

        public HobbyTagAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, and FlowTagLayout's selection indices refer to them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when convertView is given. The item state drives the selected look
            // of both the text and its container.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_proper_info_tag_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.id_tv_tag);
            HobbyItem item = items.get(position);
            textView.setText(item.getContent());
            textView.setSelected(item.getState() == 1);
            // 根据状态设置选中
            convertView.setSelected(item.getState() == 1);
            // Adds the ids of items marked by markSelectedItems to the group's list without a tap.
            // The contains check stops repeated getView calls from adding duplicates.
            if (item.getState() == 1) {
                if (type == 0 && !selectedHobbyOneIds.contains(item.getTypeId())) {
                    selectedHobbyOneIds.add(item.getTypeId());
                } else if (type == 1 && !selectedHobbyTwoIds.contains(item.getTypeId())) {
                    selectedHobbyTwoIds.add(item.getTypeId());
                }
            }
            return convertView;
        }

        /**
         * 设置数据
         *
         * @param items items
         */
        public void setItems(List<HobbyItem> items) {
            // The given list is copied rather than kept, and notifyDataSetChanged makes the layout
            // redraw the tags.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
