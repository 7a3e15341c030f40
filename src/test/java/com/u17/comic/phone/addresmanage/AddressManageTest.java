/*
 * Opens the address manage activity on its editor page or its list page with a bundle of extras.
 * It runs against a TestApi that answers with an empty success list, with a user logged in by
 * setUp. The editor test waits for the region picker, confirms it, saves, and checks the update
 * request's parameters and the result code. The list test gives the list fragment an activity
 * result and counts address-list requests to prove that it reloads.
 */
package com.u17.comic.phone.addresmanage;

import static com.u17.testsupport.MainLooper.idleUntil;
import static com.u17.testsupport.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.addresmanage.activity.AddressManageActivity;
import com.u17.comic.phone.addresmanage.fragment.AddressListFragment;
import com.u17.comic.phone.addresmanage.ui.RegionPickerDialog;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.addresmanage.AddressListItemEntity;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Addresses: the address screens opened by the web pages' bridge, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest {

    private TestApi api;

    @Before
    public void setUp() throws Exception {
        // A single empty-list success reply is enough for loading the list and for saving an
        // address.
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":[]}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0}", UserEntity.class));
        // Both the user and the login key are set, and tearDown resets each of them.
        UserManager.setLoginKey("sess-7");
    }

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    /**
     * Puts the page type and the editor bundle into the intent and runs setup, so the returned
     * activity is already resumed.
     */
    private static AddressManageActivity open(int page, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class);
        intent.putExtra(AddressManageActivity.KEY_START_TO_PAGE_TYPE, page);
        intent.putExtra(AddressManageActivity.KEY_EDITOR_BUNDLE_DATA, args);
        return Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
    }

    private long requests(String endpoint) {
        // Counts the recorded request strings that contain the endpoint, which lets the list test
        // wait for an exact number of loads.
        return api.requested.stream().filter(q -> q.contains(endpoint)).count();
    }

    @Test
    public void editedAddressIsSavedWithItsRegionFromTheShippedData() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("is_add_address", false);
        args.putParcelable("editor_data", new Gson().fromJson("{\"id\":\"3\",\"name\":\"小明\",\"phone\":\"13800000001\","
                + "\"province\":\"上海市\",\"city\":\"上海市\",\"area\":\"黄浦区\",\"address\":\"长安街1号\",\"is_default\":\"0\"}",
                AddressListItemEntity.class));
        AddressManageActivity editor = open(AddressManageActivity.PAGE_TYPE_EDITOR, args);
        // the region picker opens once the region data is read (a tap before that only marks it wanted)
        idleUntil(() -> {
            // Clicking again on every poll keeps the test from depending on whether an early tap
            // is acted on later. The loop ends once the latest dialog is a showing
            // RegionPickerDialog.
            editor.findViewById(R.id.tv_region).performClick();
            return ShadowDialog.getLatestDialog() instanceof RegionPickerDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirming at once must keep the address's own province, city and area, which the label
        // then shows joined by single spaces.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("上海市 上海市 黄浦区", ((TextView) editor.findViewById(R.id.tv_region)).getText().toString());

        editor.findViewById(R.id.btn_save).performClick();
        idleUntil(editor::isFinishing);
        String saved = api.requested.stream().filter(q -> q.contains("member/updateUserAddress")).findFirst().get();
        // Each checked parameter ends with &, so a longer value such as id=30 would not pass for
        // id=3. The full request is used as the failure message.
        assertTrue(saved, saved.contains("id=3&") && saved.contains("phone=13800000001&"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void pickListReloadsAfterTheEditorDeletedAnAddress() throws Exception {
        Bundle args = new Bundle();
        // KEY_IS_WITHOUT opens the list in the mode whose results the list fragment handles with
        // REQUEST_WITHOUT_ADDRESS.
        args.putBoolean(AddressManageActivity.KEY_IS_WITHOUT, true);
        AddressManageActivity list = open(AddressManageActivity.PAGE_TYPE_LIST, args);
        // Waiting for exactly one request first fixes the baseline, so reaching two below proves
        // that the result triggered a reload.
        idleUntil(() -> requests("member/getAddressList") == 1);
        Fragment page = list.getSupportFragmentManager().findFragmentById(R.id.fragment_address_manage);
        // a deleted address comes back from the editor with no address to hand on
        page.onActivityResult(AddressListFragment.REQUEST_WITHOUT_ADDRESS, Activity.RESULT_OK, new Intent());
        idleUntil(() -> requests("member/getAddressList") == 2);
        assertEquals(2, requests("member/getAddressList"));
        assertFalse(list.isFinishing());
    }
}
