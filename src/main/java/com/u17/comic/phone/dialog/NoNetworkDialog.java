/*
 * Bottom dialog with one button that opens the system Wi-Fi settings, falls back to the general
 * settings screen if that launch throws a SecurityException, and then closes itself.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;

public class NoNetworkDialog extends BottomTopBaseCustomDialog<NoNetworkDialog>{
    private Context context;

    public NoNetworkDialog(Context context) {
        super(context, 1);
        this.context = context;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_network, parent, false);
        view.findViewById(R.id.dialog_no_network_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only SecurityException triggers the fallback. The finally block dismisses
                    // the dialog even if the fallback launch or another exception escapes.
                    context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                } catch (SecurityException e) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    context.startActivity(intent);
                } finally {
                    NoNetworkDialog.this.dismiss();
                }
            }
        });
        return view;
    }

}
