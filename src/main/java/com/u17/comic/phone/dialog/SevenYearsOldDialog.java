/*
 * Shows a full-width notice dialog with no title for one ad, with a confirm button and a close
 * button. The confirm button navigates according to the ad's link type. onCreate sets up the
 * window and binds both buttons. setAd must be called before the user taps confirm, because the
 * click handler reads the ad at that moment.
 */
package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.u17.comic.phone.R;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;

import java.util.HashMap;
import java.util.List;

public class SevenYearsOldDialog extends Dialog {


    private AD ad;

    public SevenYearsOldDialog(Context context) {
        super(context);
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    private void setupWindow() {
        // Width is set to the screen width; height stays whatever the layout gives it.
        getWindow().getAttributes().width = ContextUtil.getScreenWidth(getContext());
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        // The no-title feature has to be requested before setContentView below, because Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_activity_notice, null));

        // Only the two buttons close the dialog; taps outside it do not.
        setCanceledOnTouchOutside(false);
        bindClickListeners();
    }

    private void bindClickListeners() {

        findViewById(R.id.activity_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cover = ad.getCover();
                List<U17Map> mapList = ad.getMapList();
                // With a null or empty map list the tap does nothing and the dialog stays open.
                if (!DataTypeUtils.isListEmpty(mapList)) {
                    HashMap<String, String> adGoToMap = new HashMap<>();
                    int mapSize = mapList.size();
                    // Each key/value pair becomes a navigation parameter; if a key repeats, the
                    // later value wins.
                    for (int index = 0; index < mapSize; index++) {
                        U17Map map = mapList.get(index);
                        adGoToMap.put(map.getKey(), map.getVal());
                    }
                    // Only link types 5 and 2 also carry the ad's cover, under the key "cover".
                    if (ad.getLinkType() == 5 || ad.getLinkType() == 2) {
                        adGoToMap.put("cover", cover);
                    }
                    GoToHelper.navigate(getContext(),ad.getLinkType(),adGoToMap );
                    dismiss();
                }
            }
        });

        findViewById(R.id.activity_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
