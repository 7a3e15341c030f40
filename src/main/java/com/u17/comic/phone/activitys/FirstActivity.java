/*
 * Works as a pass-through screen: it reads push values from the launch intent, makes sure
 * MainActivity exists, dispatches the push and finishes, all in one onCreate. readPushValues
 * flattens a list of key/value maps into a HashMap and fills openType from the bundle's int when
 * the list lacks it. openType 1000 and 1001 start uploads; any other non-null values go to the URL
 * router.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.custom.debug.CustomBugIntentService;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.services.FirstGetLoadDataService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动页，也是推送的中转页（页面序号7）。
 * <p>
 * 主页面不在时先打开 MainActivity；带推送参数时（push_bundle 里或直接放在 intent 里的 key_push 列表，
 * 以及 openType）再按参数打开对应页面，然后关闭自己。
 */
public class FirstActivity extends BaseActivity {

    public static final String EXTRA_PUSH_BUNDLE = "push_bundle";
    public static final String EXTRA_PUSH_VALUES = "key_push";
    public static final String EXTRA_OPEN_TYPE = "openType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> pushValues = readPushValues(getIntent());
        // When MainActivity is already current, neither the start-up data service nor a new
        // MainActivity is started.
        if (!(ActivityStack.getInstance().getCurrentActivity() instanceof MainActivity)) {
            // The program's start: the start-time data set (ad config, captcha config, tabs).
            FirstGetLoadDataService.start(this);
            startActivity(new Intent(this, MainActivity.class));
        }
        // 1000/1001 come from CustomBugIntentService.openUploadPage: uploads, not pages, started here
        String openType = pushValues == null ? null : pushValues.get(EXTRA_OPEN_TYPE);
        // Calling equals on the literal copes with a null openType.
        if ("1000".equals(openType)) {
            CustomBugIntentService.startStatusUpload(this, pushValues, true);
        } else if ("1001".equals(openType)) {
            CustomBugIntentService.startErrorFileUpload(this, pushValues, true);
        } else if (pushValues != null) {
            UrlRouter.openMappedPage(this, pushValues, true, false);
        }
        // Finishes in every case, including when there are no push values.
        finish();
    }

    private static HashMap<String, String> readPushValues(Intent intent) {
        if (intent == null) {
            return null;
        }
        // The nested push bundle wins; the intent's own extras are searched only when it is
        // absent.
        Bundle bundle = intent.getBundleExtra(EXTRA_PUSH_BUNDLE);
        if (bundle == null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            return null;
        }
        ArrayList<U17Map> list = bundle.getParcelableArrayList(EXTRA_PUSH_VALUES);
        // A missing or empty list gives null, so nothing is opened even if openType is set.
        if (list == null || list.isEmpty()) {
            return null;
        }
        HashMap<String, String> values = new HashMap<>();
        for (U17Map map : list) {
            // Entries with empty keys are dropped, and a repeated key keeps its last value.
            if (map != null && !TextUtils.isEmpty(map.getKey())) {
                values.put(map.getKey(), map.getVal());
            }
        }
        int openType = bundle.getInt(EXTRA_OPEN_TYPE, 0);
        // Example: a bundle openType of 1000 with no openType entry in the list adds "1000". A
        // value in the list takes precedence, and 0 or less is ignored.
        if (openType > 0 && !values.containsKey(EXTRA_OPEN_TYPE)) {
            values.put(EXTRA_OPEN_TYPE, String.valueOf(openType));
        }
        return values;
    }
}
