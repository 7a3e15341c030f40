/*
 * Shows a notice dialog as wide as the screen that tapping outside cannot dismiss. setNotice must
 * be called before the OK button is pressed, because the click handler reads the notice. OK turns
 * the notice's key/value list into navigation parameters, opens the target and then dismisses the
 * dialog; the close button only dismisses.
 */
package com.u17.comic.phone.custom_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.U17Map;
import com.u17.utils.ContextUtil;
import com.u17.utils.GoToHelper;

import java.util.HashMap;
import java.util.List;

public class ChangeMainActivityStyleDialog extends Dialog {
    private AD notice;

    public void setNotice(AD notice) {
        this.notice = notice;
    }

    public ChangeMainActivityStyleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    private void setupWindow() {
        // The width is set on the window attributes before the content view is attached.
        this.getWindow().getAttributes().width = ContextUtil.getScreenWidth(this.getContext());
        this.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_activity_notice, null);
        setContentView(view);
        this.setCanceledOnTouchOutside(false);

        bindButtons();
    }

    private void bindButtons() {
        View ok = findViewById(R.id.activity_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coverUrl = notice.getCover();
                List<U17Map> mapList = notice.getMapList();
                if (!DataTypeUtils.isEmpty(mapList)) {
                    // A later entry with the same key overwrites an earlier one.
                    HashMap<String, String> params = new HashMap<String, String>();
                    int size = mapList.size();
                    U17Map map;
                    for (int i = 0; i < size; i++) {
                        map = mapList.get(i);
                        params.put(map.getKey(), map.getVal());
                    }
                    // Link types 5 and 2 also receive the notice's cover under the key "cover".
                    if (notice.getLinkType() == 5 || notice.getLinkType() == 2) {
                        params.put("cover", coverUrl);
                    }
                    GoToHelper.navigate(getContext(), notice.getLinkType(), params);
                } else {
                    // With no parameters, nothing is opened and the dialog stays open.
                    return;
                }
                dismiss();
            }
        });

        findViewById(R.id.activity_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
