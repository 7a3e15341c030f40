/*
 * A fragment for adding or editing a shipping address. onCreate reads the arguments, copies the
 * passed entity into the region and default fields, and starts loading city data in the
 * background. onCreateView binds the views, fills the top bar and, in edit mode, the inputs, then
 * attaches listeners. Every text change runs afterTextChanged, which reformats the phone number
 * into 3-4-4 digit groups, toggles the clear icons and error labels, and enables the save button.
 * The region dialog writes province, city and area, and saving or deleting sends a request through
 * the loader and then finishes the activity with RESULT_OK.
 */
package com.u17.comic.phone.addresmanage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.addresmanage.ui.util.CityConfig;
import com.u17.comic.phone.addresmanage.ui.util.CityData;
import com.u17.comic.phone.addresmanage.ui.util.CityDataLoadTask;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.addresmanage.AddressListItemEntity;
import com.u17.loader.entitys.addresmanage.CityEntity;
import com.u17.loader.entitys.addresmanage.DistrictEntity;
import com.u17.loader.entitys.addresmanage.ProvinceEntity;
import com.u17.utils.DensityUtils;

import com.u17.commonui.dialog.ConfirmDialog;
import com.u17.comic.phone.addresmanage.ui.RegionPickerDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建 / 编辑地址界面
 */
public class AddressEditorFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    /**
     * Argument key for the mode flag; when the key is absent, onCreate treats the screen as adding
     * a new address.
     */
    public final static String ADD_ADDRESS_ARG = "is_add_address";
    /**
     * Argument key for the parcelable AddressListItemEntity whose fields pre-fill the form in edit
     * mode.
     */
    public final static String EDITOR_DATA_ARG = "editor_data";

    /**
     * Server id of the address being edited; it stays null in add mode, and deleteAddress does
     * nothing while it is empty.
     */
    private String addressId = null;
    /**
     * province, city and area start from the entity and are overwritten by the region dialog;
     * saveAddress sends them as they are.
     */
    private String province = null;
    private String city = null;
    private String area = null;
    /**
     * True when the entity's isDefault string parses to a nonzero integer, for example "1".
     */
    private boolean isDefault = false;

    /**
     * The phone filter instance this fragment installed, kept so configurePhoneFilter can find it
     * in the filter array by identity and replace it.
     */
    private InputFilter.LengthFilter lengthFilter;
    /**
     * Longest formatted phone text: group sizes plus one separator between groups, 3+4+4+2 = 13.
     */
    private int maxLength;
    /**
     * Digit group sizes for the phone field, so eleven typed digits display as "ddd dddd dddd".
     */
    private int[] phoneGroupSizes = { 3, 4, 4 };
    /**
     * The last formatted phone text; formatPhoneInput skips any text equal to it, which stops its
     * own setText from formatting again.
     */
    private StringBuffer phoneBuffer = new StringBuffer();
    private char separatorChar = ' ';

    private Resources resources;
    private boolean addMode;
    private AddressListItemEntity addressEntity;

    private View topBar;
    private RegionPickerDialog cityPicker;
    private ConfirmDialog deleteDialog;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;

    /**
     * Set from the "isWithOut" argument; when true, a successful save returns name, phone and
     * address as result extras instead of an empty result.
     */
    private boolean withOutMode;

    private ImageView backButton;
    private TextView titleText;
    private TextView deleteText;

    private TextView regionText;
    private TextView nameError;
    private TextView phoneError;
    private TextView addressError;
    private TextView placeholderText;

    private CheckBox defaultCheckBox;
    private Button saveButton;

    private RelativeLayout regionLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout addressLayout;
    private LinearLayout defaultLayout;

    private ImageView selectCityIcon;
    private ImageView removeNameIcon;
    private ImageView removePhoneIcon;
    private ImageView removeAddressIcon;

    private CityDataLoadTask cityLoadTask;
    /**
     * City data delivered by the load task; it stays null until the callback runs, and that
     * callback may also deliver null.
     */
    private CityData selectedCity;
    /**
     * Set when the region dialog was requested before the city data arrived, so the load callback
     * knows to hand the data over.
     */
    private boolean cityPending;
    /**
     * True once the load callback has run, whether or not it delivered data; this tells "still
     * loading" apart from "loaded nothing".
     */
    private boolean cityDataReady;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle;
            bundle = getArguments();
            //根据bundle是否显示空来判断地址是否增加还是编辑
            addMode = bundle.getBoolean(ADD_ADDRESS_ARG, true);
            addressEntity = bundle.getParcelable(EDITOR_DATA_ARG);
            // Read together with the other arguments; only used to choose how the activity
            // finishes after a successful save.
            withOutMode = bundle.getBoolean("isWithOut", false);

        }
        //地址输入框跟随键盘上移
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Must run before onCreateView, because initTopBar reads isDefault and showRegionPicker
        // reads province, city and area.
        fillFromEntity();
        // The load starts before any view exists; its callback only records the data unless the
        // region dialog is already waiting for it.
        loadCityData();
    }

    /**
     * Copies only the non-empty entity fields, so anything missing keeps its null or false
     * default; it does nothing when no entity was passed.
     */
    private void fillFromEntity() {
        if (!CommonUtil.isNull(addressEntity)) {
            if (!TextUtils.isEmpty(addressEntity.id)) {
                this.addressId = addressEntity.id;
            }
            if (!TextUtils.isEmpty(addressEntity.province)) {
                province = addressEntity.province;
            }
            if (!TextUtils.isEmpty(addressEntity.city)) {
                city =addressEntity.city;
            }
            if (!TextUtils.isEmpty(addressEntity.area)) {
                area = addressEntity.area;
            }
            if (!TextUtils.isEmpty(addressEntity.isDefault)) {
                this.isDefault = Integer.valueOf(addressEntity.isDefault) != 0;
            }
        }
    }

    /**
     * Joins the entity's province, city and area with spaces, skipping empty parts; for example,
     * province P and city C with no area gives "P C ". Without an entity, the region text is left
     * unchanged.
     */
    private void updateRegionText() {
        if (!CommonUtil.isNull(addressEntity)) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(addressEntity.province)) {
                stringBuffer.append(addressEntity.province).append(" ");
            }
            if (!TextUtils.isEmpty(addressEntity.city)) {
                stringBuffer.append(addressEntity.city).append(" ");
            }
            if (!TextUtils.isEmpty(addressEntity.area)) {
                stringBuffer.append(addressEntity.area);
            }
            String region = stringBuffer.toString();
            regionText.setText(region);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address_editor, container, false);
        bindViews(v);
        return v;
    }

    /**
     * The order matters: initTopBar fills the inputs before bindListeners attaches the
     * TextWatcher, so the pre-filled values never reach afterTextChanged.
     */
    private void bindViews(View v) {
        topBar = v.findViewById(R.id.view_editor_topbar);
        backButton = (ImageView) topBar.findViewById(R.id.iv_topbar_back);
        titleText = (TextView) topBar.findViewById(R.id.tv_topbar_title);
        deleteText = (TextView) topBar.findViewById(R.id.tv_topbar_butn);

        nameInput = (EditText) v.findViewById(R.id.et_input_name);
        phoneInput = (EditText) v.findViewById(R.id.et_input_phone);
        regionLayout = (RelativeLayout) v.findViewById(R.id.rl_region);
        nameLayout = (RelativeLayout) v.findViewById(R.id.rl_input_name);
        phoneLayout = (RelativeLayout) v.findViewById(R.id.rl_input_phone);
        addressLayout = (RelativeLayout) v.findViewById(R.id.rl_input_address);
        defaultLayout = (LinearLayout) v.findViewById(R.id.ll_default_address);
        regionText = (TextView) v.findViewById(R.id.tv_region);

        selectCityIcon = (ImageView) v.findViewById(R.id.iv_select_city);
        removeNameIcon = (ImageView) v.findViewById(R.id.iv_remove_name);
        removePhoneIcon = (ImageView) v.findViewById(R.id.iv_remove_phone);
        removeAddressIcon  = (ImageView) v.findViewById(R.id.iv_remove_address);

        addressInput = (EditText) v.findViewById(R.id.et_input_address);
        nameError = (TextView) v.findViewById(R.id.tv_input_name_error);
        phoneError = (TextView) v.findViewById(R.id.tv_input_phone_error);
        addressError = (TextView) v.findViewById(R.id.tv_input_address_error);

        defaultCheckBox = (CheckBox) v.findViewById(R.id.cb_default_addres);
        saveButton = (Button) v.findViewById(R.id.btn_save);
        // Needs the fragment to be attached; the value is stored but not read anywhere else in
        // this class.
        resources = getActivity().getResources();

        initTopBar();
        configurePhoneFilter();

        bindListeners();
    }

    /**
     * The callback returns early once the activity is gone. Otherwise it stores the data and, if a
     * dialog was requested earlier and is not showing, gives the data to the dialog. It does not
     * open the dialog; the next tap on the region row does.
     */
    private void loadCityData() {
        cityLoadTask = new CityDataLoadTask(new CityDataLoadTask.OnCityDataLoadedListener() {
            @Override
            public void onCityDataLoaded(CityData cityData) {
                if (isActivityGone()) {
                    return;
                }
                cityDataReady = true;
                selectedCity = cityData;
                if (cityPending && cityPicker != null && !cityPicker.isShowing()) {
                    cityPicker.setCityData(selectedCity);
                    cityPending = false;
                }
            }
        });
        cityLoadTask.execute();
    }

    /**
     * Computes maxLength as separators plus digits (2 + 11 = 13). If the filter from an earlier
     * call is still in the array, it is swapped in place for a new one with the same limit and the
     * method returns. On the first call lengthFilter is null, so a new filter is appended instead.
     */
    private void configurePhoneFilter() {
        if (phoneInput == null) {
            return;
        }
        int groupCount = phoneGroupSizes.length;
        maxLength = groupCount - 1;
        for (int size : phoneGroupSizes) {
            maxLength += size;
        }
        InputFilter[] filters = phoneInput.getFilters();
        if (filters.length > 0 && lengthFilter != null) {
            for (int i = 0; i < filters.length; ++i) {
                if (lengthFilter == filters[i]) {
                    filters[i] = lengthFilter = new InputFilter.LengthFilter(maxLength);
                    return;
                }
            }
        }
        addLengthFilter(filters);
    }

    /**
     * The fragment is the single TextWatcher for all three inputs, so each update helper checks
     * which field has focus. The delete text is only clickable in edit mode.
     */
    private void bindListeners() {
        nameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);

        nameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        regionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        regionText.setOnClickListener(this);

        selectCityIcon.setOnClickListener(this);
        removeNameIcon.setOnClickListener(this);
        removePhoneIcon.setOnClickListener(this);
        removeAddressIcon.setOnClickListener(this);

        if (!addMode) {
            deleteText.setOnClickListener(this);
        }

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            /**
             * 当手机号输入框失去焦点时，判断是否合法，不合法则在下方显示错误提示
             */
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean focused) {
                VdsAgent.onFocusChange(this, v, focused);
                // When focus moves from the phone field straight to the name field, the check is
                // skipped entirely.
                if (nameInput == null || nameInput.hasFocus()) {
                    return;
                }
                if (!focused && phoneInput != null) {
                    String phone = getPhoneText();
                    if (!TextUtils.isEmpty(phone)) {
                        int length = phone.length();
                        // 13 characters means 11 digits plus two spaces; the spaces are stripped
                        // before the pattern check. Shorter text, such as "123 4567" (8
                        // characters), always shows the error.
                        if (length < 13 || (length == 13 && !isValidPhone(phone.replaceAll(" ", "")))) {
                            setViewVisible(phoneError, View.VISIBLE);
                        } else {
                            setViewVisible(phoneError, View.GONE);
                        }
                    }
                }
            }
        });

        // Runs on every layout pass of the phone field's tree. A zero difference between the root
        // height and the bottom of the visible frame is taken to mean the keyboard is closed, and
        // the same phone check as on focus loss then runs again.
        phoneInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * 当键盘被关闭时，判断手机号是否合法
             */
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDiff = getActivity().getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                if (heightDiff == 0) {
                    if (phoneInput != null && !TextUtils.isEmpty(getPhoneText())) {
                        String phone = getPhoneText();
                        int length = phone.length();
                        if (length < 13 || (length == 13 && !isValidPhone(phone.replaceAll(" ", "")))) {
                            setViewVisible(phoneError, View.VISIBLE);
                        } else {
                            setViewVisible(phoneError, View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_topbar_back ://返回按钮
                finishWithResult();
                break;

            // The top-bar text button is only wired in edit mode; passing true makes
            // showRegionPicker open the delete confirmation instead of the region wheels.
            case R.id.tv_topbar_butn ://删除地址
                showRegionPicker(true, null);
                break;

            case R.id.rl_input_name :
                focusAndShowKeyboard(nameInput);
                break;

            case R.id.iv_remove_name ://清空名字输入框
                clearInput(nameInput, nameError);
                break;

            case R.id.rl_input_phone :
                focusAndShowKeyboard(phoneInput);
                break;

            case R.id.iv_remove_phone ://清空电话输入框
                clearInput(phoneInput, phoneError);
                break;

            case R.id.rl_region ://选择省市区
            case R.id.tv_region :
            case R.id.iv_select_city :
                // Validates a partly entered phone number before the dialog opens, because tapping
                // the region row does not take focus from the phone field.
                if (phoneInput != null && !TextUtils.isEmpty(getPhoneText())) {
                    String phone = getPhoneText();
                    int length = getPhoneText().length();
                    if (length < 13 || (length == 13 && !isValidPhone(phone.replaceAll(" ", "")))) {
                        setViewVisible(phoneError, View.VISIBLE);
                    } else {
                        setViewVisible(phoneError, View.GONE);
                    }
                }
                // selectedCity may still be null here; showRegionPicker then either waits for the
                // load or shows a toast.
                showRegionPicker(false, selectedCity);
                break;

            case R.id.rl_input_address :
                focusAndShowKeyboard(addressInput);
                break;

            case R.id.iv_remove_address ://清空地址输入框
                clearInput(addressInput, addressError);
                break;

            case R.id.ll_default_address ://点击布局改变checked状态
                if (defaultCheckBox != null) {
                    // Clicking the whole row flips the checkbox, so the user does not have to hit
                    // the box itself.
                    boolean checked = !defaultCheckBox.isChecked();
                    defaultCheckBox.setChecked(checked);
                }
                break;

            case R.id.btn_save ://保存收货地址
                saveAddress(addMode);
                break;
        }
    }

    /**
     * Returns an empty RESULT_OK intent; it is used by the back button, a successful save in
     * normal mode, and a successful delete.
     */
    private void finishWithResult() {
        if (isActivityGone()) {
            return;
        }
        Intent about=new Intent();
        getActivity().setResult(Activity.RESULT_OK, about);
        getActivity().finish();
    }

    /**
     * The phone is passed without spaces, and the address is "province city area detail" joined
     * with spaces.
     */
    private void finishWithAddress(String nameText, String phoneText, String addressText) {
        if (isActivityGone()) {
            return;
        }
        Intent about=new Intent();
        about.putExtra("withOut_name",nameText);
        about.putExtra("withOut_phone",phoneText);
        about.putExtra("withOut_address",addressText);
        getActivity().setResult(Activity.RESULT_OK, about);
        getActivity().finish();
    }

    /**
     * 获取输入焦点并弹出软键盘
     */
    private void focusAndShowKeyboard (EditText input) {
        if (input == null || getActivity() == null) {
            return;
        }
        if (!input.hasFocus()) {
            input.setEnabled(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /**
     * 保存收货地址
     */
    private void saveAddress(final boolean addMode) {
        if (getActivity() == null) {
            return;
        }

        if(!isFormValid() || !isRegionSelected()) {
            return;
        }

        String url;
        url = ApiUrls.getSaveAddressUrl(getActivity(), addMode,addressId,getNameText(), getPhoneText().replaceAll(" ", ""),
                province, city, area, getAddressText(), defaultCheckBox.isChecked() ? "1" : "0", "2");
        ResponseLoaderFactory.createLoader(
                getActivity(),
                url,
                Object.class
        ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isActivityGone()) return;
                String msg = addMode ? "添加成功！" : "编辑成功！";
                showToast(msg);
                if (withOutMode){
                   // Uses the region fields as they are at callback time, joined with the detail
                   // address by single spaces.
                   finishWithAddress(getNameText(), getPhoneText().replaceAll(" ", ""),province+" "+city+" "+area+" "+getAddressText());
                }else {
                    finishWithResult();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isActivityGone() || TextUtils.isEmpty(errorMsg)) {
                    return;
                }
                showToast(errorMsg);
            }
        },"EditorAddress");
    }

    /**
     * Does nothing on an empty field. Clearing fires afterTextChanged, which hides the clear icon
     * when the field has focus; the matching error label is hidden here directly.
     */
    private void clearInput(EditText editText, TextView errorView) {
        if (editText == null || TextUtils.isEmpty(editText.getText().toString())) {
            return;
        }
        editText.setText("");
        if (errorView != null && errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorView, View.GONE);
        }
    }

    /**
     * 打开省市区选择框，或打开删除地址确认框
     */
    private void showRegionPicker(boolean deleteMode, CityData cityData) {
        if (!deleteMode) {
            CityConfig cityConfig = new CityConfig.Builder()
                    .setShowCountry(false)
                    .setShowStreet(false)
                    .setShowVillage(false)
                    .setWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                    .setShowOther(false)
                    .build();

            // Preselects the stored region only in edit mode and only when all three names are
            // present.
            if (!addMode && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
                cityConfig.setProvince(province);
                cityConfig.setCity(city);
                cityConfig.setDistrict(area);
            }

            if (cityPicker == null) {
                cityPicker = new RegionPickerDialog(getActivity(), cityConfig, cityData);
            }
            cityPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isActivityGone()) {
                        return;
                    }
                    // Resetting on every dismiss makes the wheels start fresh on the next open.
                    cityPicker.reset();
                }
            });
            cityPicker.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(ProvinceEntity province, CityEntity city, DistrictEntity district) {
                    // A selection with any missing or unnamed level is ignored and the dialog
                    // stays open.
                    if (province == null || city == null
                            || district == null
                            || regionText == null
                            || TextUtils.isEmpty(province.getName())
                            || TextUtils.isEmpty(city.getName())
                            || TextUtils.isEmpty(district.getName())) {
                        return;
                    }
                    AddressEditorFragment.this.province = province.getName();
                    AddressEditorFragment.this.city = city.getName();
                    AddressEditorFragment.this.area = district.getName();

                    String str = AddressEditorFragment.this.province + " "
                            + AddressEditorFragment.this.city + " "
                            + AddressEditorFragment.this.area;
                    regionText.setText(str);

                    if (saveButton != null) {
                        // Only the form fields are checked here, since a region was just set; a
                        // fully filled form enables save right away.
                        if (isFormValid()) {
                            if (!saveButton.isEnabled()) {
                                saveButton.setEnabled(true);
                            }
                        } else {
                            if (saveButton.isEnabled()) {
                                saveButton.setEnabled(false);
                            }
                        }
                    }
                    cityPicker.dismiss();
                }
            });

            // With data the dialog is shown. If the load has finished but delivered nothing, a
            // toast asks the user to retry. If it is still loading, cityPending lets the load
            // callback pass the data on when it arrives.
            if (cityData != null) {
                if (!cityPicker.isShowing()) {
                    cityPicker.show();
                }
            } else {
                if (cityDataReady) {
                    showToast("初始化数据失败，请稍后再试！");
                } else {
                    cityPending = true;
                }
            }
        } else {
            /**
             * 删除地址
             */
            if (deleteDialog == null) {
                // The dialog is created once and reused; only the positive button starts the
                // deletion.
                deleteDialog = new ConfirmDialog(getActivity());
            }
            deleteDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_positive) {
                        deleteAddress();
                    }
                }
            });
            deleteDialog.show();
        }
    }

    /**
     * Nothing happens without an address id. On success the dialog closes, a toast shows and the
     * activity finishes with RESULT_OK. An error with an empty message returns early and leaves
     * the confirmation dialog open.
     */
    private void deleteAddress() {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(addressId)) {
            return;
        }

        String url = ApiUrls.getDeleteAddressUrl(getActivity(), addressId);
        ResponseLoaderFactory.createLoader(
                getActivity(),
                url,
                Object.class
        ).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (isActivityGone()) {
                    return;
                }
                if (deleteDialog != null) {
                    deleteDialog.dismissDialog();
                }
                showToast("删除成功！");
                finishWithResult();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isActivityGone() || TextUtils.isEmpty(errorMsg)) {
                    return;
                }
                if (deleteDialog != null ){
                    deleteDialog.dismissDialog();
                }
                showToast(errorMsg);
            }
        },"deleteAddress");
    }

    /**
     * In add mode only the title changes and the delete text is hidden. In edit mode the inputs
     * are pre-filled from the entity, and the phone goes through DensityUtils.formatPhoneNumber
     * because the TextWatcher is not attached yet.
     */
    private void initTopBar() {
        /**
         * 添加地址时，隐藏删除文字。编辑地址时，显示删除文字
         */
        if (addMode) {
            titleText.setText("添加收货地址");
            if (deleteText != null) {
                deleteText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(deleteText, View.GONE);
            }
        } else {
            titleText.setText("编辑收货地址");
            deleteText.setText("删除");

            if (!CommonUtil.isNull(addressEntity)) {
                if (!TextUtils.isEmpty(addressEntity.name)) {
                    nameInput.setText(addressEntity.name);
                }
                if (!TextUtils.isEmpty(addressEntity.phone)) {
                    phoneInput.setText(DensityUtils.formatPhoneNumber(addressEntity.phone));
                }
                updateRegionText();
                if (!TextUtils.isEmpty(addressEntity.address)) {
                    addressInput.setText(addressEntity.address);
                }

                // An address that is already the default hides the default row, and the checkbox
                // is set to isDefault, so saving sends "1" again.
                if (isDefault && defaultLayout != null) {
                    defaultLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(defaultLayout, View.GONE);
                }
                defaultCheckBox.setChecked(isDefault);

                if (saveButton != null) {
                    // Only ever enables save here; if the form is incomplete, the button keeps
                    // whatever state the layout gave it.
                    if (isFormValid() && isRegionSelected()) {
                        saveButton.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * s belongs to whichever input changed. Each helper acts only when its own field has focus,
     * and save is enabled only while the form is complete and a region is chosen.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateNameHint();
        onPhoneChanged(s);
        updateAddressHint();
        if (saveButton != null) {
            if (isFormValid() && isRegionSelected()) {
                if (!saveButton.isEnabled()) {
                    saveButton.setEnabled(true);
                }
            } else {
                if (saveButton.isEnabled()) {
                    saveButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Shows the clear icon while there is text, and the error label once the address is longer
     * than 200 characters.
     */
    private void updateAddressHint() {
        if (addressInput != null && addressInput.hasFocus()) {
            String address = getAddressText();
            if (!TextUtils.isEmpty(address)) {
                setViewVisible(removeAddressIcon, address.length() >= 1 ? View.VISIBLE : View.GONE);
                setViewVisible(addressError, address.length() > 200 ? View.VISIBLE : View.GONE);
            } else {
                setViewVisible(removeAddressIcon, View.GONE);
            }
        }
    }

    /**
     * While typing, the error shows only for a full 13-character number that fails the pattern, or
     * for longer text. Shorter numbers are flagged on focus loss, keyboard close or a tap on the
     * region row.
     */
    private void onPhoneChanged(Editable s) {
        if (phoneInput != null && phoneInput.hasFocus()) {
            formatPhoneInput(s);
            String phone = getPhoneText();
            if (!TextUtils.isEmpty(phone)) {
                int length = phone.length();
                setViewVisible(removePhoneIcon, length >= 1 ? View.VISIBLE : View.GONE);
                setViewVisible(phoneError, length > 13 || (length == 13 && !isValidPhone(phone.replaceAll(" ", ""))) ? View.VISIBLE : View.GONE);
            } else {
                setViewVisible(removePhoneIcon, View.GONE);
            }
        }
    }

    /**
     * Shows the clear icon while there is text, and the error label once the name is longer than
     * 15 characters.
     */
    private void updateNameHint() {
        if (nameInput != null && nameInput.hasFocus()) {
            String name = getNameText();
            if (!TextUtils.isEmpty(name)) {
                setViewVisible(removeNameIcon, name.length() >= 1 ? View.VISIBLE : View.GONE);
                setViewVisible(nameError, !TextUtils.isEmpty(name) && name.length() > 15 ? View.VISIBLE : View.GONE);
            } else {
                setViewVisible(removeNameIcon, View.GONE);
            }
        }
    }

    /**
     * Reformats, truncates to maxLength and moves the cursor by the number of separators added
     * before it. For example, typing "1234" with the cursor at 4 becomes "123 4", and the cursor
     * moves to 5. The setText call re-enters afterTextChanged with text equal to phoneBuffer,
     * which this comparison then skips.
     */
    private void formatPhoneInput(Editable s) {
        if (!TextUtils.equals(s, phoneBuffer)) {
            phoneBuffer.delete(0, phoneBuffer.length());
            String formatedPhone = formatWithSeparators(s, phoneGroupSizes, separatorChar);
            phoneBuffer.append(formatedPhone);
            if (phoneBuffer.length() > maxLength) {
                phoneBuffer.delete(maxLength, phoneBuffer.length());
            }
            int selection = phoneInput.getSelectionStart();
            int offsetSelection = countSeparatorShift(s, phoneBuffer, selection);
            phoneInput.setText(phoneBuffer);
            int nextSelection = selection + offsetSelection;
            if (nextSelection < 0) {
                nextSelection = 0;
            } else if (nextSelection > phoneBuffer.length()) {
                nextSelection = phoneBuffer.length();
            }
            phoneInput.setSelection(nextSelection);
        }
    }

    /**
     * Changes visibility only when it differs, and reports each change to VdsAgent.
     */
    private void setViewVisible(View view, int visible) {
        if (view != null && view.getVisibility() != visible) {
            view.setVisibility(visible);
            VdsAgent.onSetViewVisibility(view, visible);
        }
    }

    private String getNameText() {
        return nameInput.getText().toString();
    }

    private String getPhoneText() {
        return phoneInput.getText().toString();
    }

    private String getAddressText() {
        return addressInput.getText().toString();
    }

    private String getRegionText() {
        return regionText.getText().toString();
    }

    /**
     * The region counts as chosen when its text is neither empty nor the placeholder "请选择省/市/区".
     */
    private boolean isRegionSelected() {
        return !TextUtils.isEmpty(getRegionText()) && !getRegionText().equals("请选择省/市/区");
    }

    /**
     * The phone only needs 13 or more characters here; the number pattern affects only the error
     * label.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(getNameText())
                && !TextUtils.isEmpty(getPhoneText())
                && getPhoneText().length() >= 13
                && !TextUtils.isEmpty(getAddressText()) ;
    }

    /**
     * Matches exactly 11 digits whose first two are 13, 14, 15, 17 or 18; the caller strips spaces
     * first.
     */
    private boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Pattern pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
            Matcher matcher = pattern.matcher(phone);

            return matcher.matches();
        }
        return false;
    }

    /**
     * Used before touching the UI in asynchronous callbacks, where the fragment may already be
     * detached or its activity finishing.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    /**
     * A null array is treated as empty. The existing filters are copied and the new length filter
     * is appended last, and its reference is kept for configurePhoneFilter.
     */
    private void addLengthFilter(InputFilter[] filters) {
        if (filters == null) {
            filters = new InputFilter[0];
        }
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        lengthFilter = new InputFilter.LengthFilter(maxLength);
        newFilters[newFilters.length-1] = lengthFilter;
        phoneInput.setFilters(newFilters);
    }

    /**
     * Drops existing separators and adds one whenever the cleaned text reaches a group boundary,
     * unless the output already matches the source length. For example, "12345" gives "123 45",
     * while "123" stays "123" with no trailing space.
     */
    public String formatWithSeparators(Editable source, int[] groupSizes, char separator) {
        StringBuffer sep = new StringBuffer();
        int end = source.length();
        for (int i=0; i<end; ++i) {
            char characterAtIndex = source.charAt(i);
            if (characterAtIndex != separator) {
                sep.append(characterAtIndex);
            }
            if (end != sep.length() && isSeparatorPosition(groupSizes, sep.length())) {
                sep.append(separator);
            }
        }
        return sep.toString();
    }

    /**
     * For groups 3, 4, 4 the boundaries are 3, 8 and 13, the running digit total plus the
     * separators already placed; a null array never matches.
     */
    private static boolean isSeparatorPosition(int[] groupSizes, int lengthAfterSeparatorInsertion) {
        if (groupSizes == null) {
            return false;
        }
        int len = 0;
        int i = 0;
        for (int groupSize : groupSizes) {
            len += groupSize;
            i += 1;

            if (lengthAfterSeparatorInsertion == len + i - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks both strings up to the shorter length and the old cursor, adding one per separator
     * gained and subtracting one per separator lost. For example, "1234" against "123 4" with the
     * cursor at 4 differs at index 3, giving +1.
     */
    private int countSeparatorShift(@NonNull CharSequence originalString, @NonNull CharSequence formattedString, int lastCursorPosition) {
        int lengthShift = 0;
        for (int i=0, minLength = Math.min(originalString.length(), formattedString.length());
                i<minLength && i < lastCursorPosition; ++i) {
            char originalChar = originalString.charAt(i);
            char formattedChar = formattedString.charAt(i);
            if ((originalChar == separatorChar && formattedChar != separatorChar)) {
                --lengthShift;
            } else if ((originalChar != separatorChar && formattedChar == separatorChar)) {
                ++lengthShift;
            }
        }
        return lengthShift;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the load from delivering to a destroyed fragment, and the data
        // reference is dropped with it.
        if (cityLoadTask != null) {
            cityLoadTask.cancel(true);
        }
        if (selectedCity != null) {
            selectedCity = null;
        }
    }
}
