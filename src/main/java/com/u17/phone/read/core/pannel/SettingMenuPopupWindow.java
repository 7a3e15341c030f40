/*
 * Builds the reader's settings popup. After the base window is set up, initWindow looks up the
 * page-turn and image-quality switchers, the volume-key checkbox, the toolbar and the bottom bar,
 * seeds each control from the activity or the stored app configuration, and routes clicks back to
 * this class. The toolbar and bottom bar are the views handed to the base class as its top and
 * bottom views. onClick dispatches by view id and does nothing while the activity is finishing or
 * the book is missing or not ready.
 */
package com.u17.phone.read.core.pannel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.u17.commonui.PlaintextSwitcher;
import com.u17.configs.U17AppCfg;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.book.AbsBook;
import com.u17.read.core.R;

/**
 * 阅读页设置的弹窗。
 */
public class SettingMenuPopupWindow extends BaseMenuPopupWindow implements View.OnClickListener {
    private static final String TAG = "SettingMenuFragment";

    private PlaintextSwitcher turnSwitcher;

    private PlaintextSwitcher qualitySwitcher;

    private CheckBox volumeCheckBox;

    private View toolbarView;

    private View bottomView;

    public SettingMenuPopupWindow(ComicReadActivity activity, View parentView) {
        super(activity, parentView);
    }

    @Override
    protected void initWindow() {
        super.initWindow();

        turnSwitcher = (PlaintextSwitcher) rootView.findViewById(R.id.id_menu_setting_turn);
        turnSwitcher.setOnClickListener(this);

        qualitySwitcher = (PlaintextSwitcher) rootView.findViewById(R.id.id_menu_setting_quality);
        qualitySwitcher.setOnClickListener(this);

        toolbarView = rootView.findViewById(R.id.include_toolbar);
        bottomView = rootView.findViewById(R.id.bottom);
        volumeCheckBox = (CheckBox) rootView.findViewById(R.id.id_menu_setting_volume);
        // The checkbox writes straight to the app configuration on every change, with none of the
        // guards that the switchers go through in onClick.
        volumeCheckBox.setChecked(U17AppCfg.getInstance().isVolumeKeyTurnPage());
        volumeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                U17AppCfg.getInstance().setVolumeKeyTurnPage(isChecked);
            }
        });

        boolean maunal = activity.isManualTurnPage();
        turnSwitcher.setValue(maunal);

        // The switcher's value is true only when the stored image quality equals 0.
        qualitySwitcher.setValue(U17AppCfg.getInstance().getImageQuality() == 0);

        initViews(rootView);

        // Top animation stays off from here and is turned back on only when the blank area is
        // tapped, just before that dismissal.
        setTopAnimationEnabled(false);
    }

    @Override
    public View getTopView() {
        return toolbarView;
    }

    @Override
    public View getBottomView() {
        return bottomView;
    }

    private void initViews(View parentView) {
        ((TextView) parentView.findViewById(R.id.tvTitleName))
                .setText(getActivity().getComicName());

        View backView = parentView.findViewById(R.id.ivBack);
        backView.setOnClickListener(this);

        View blank = parentView.findViewById(R.id.id_blank);
        blank.setOnClickListener(this);

        // bind share button
        View btShare = parentView.findViewById(R.id.btShare);
        bindShareButton(btShare);

        View btLike = parentView.findViewById(R.id.btFavorite);
        bindFavoriteButton(btLike);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        boolean maunal;

        AbsBook book = getActivity().getBook();

        if (book == null || !book.isReady()) return;

        if (v.getId() == R.id.id_menu_setting_turn) {
            int newType = book.getComicId();
            boolean isStrict = U17AppCfg.getInstance().isLandscape();
            maunal = activity.isManualTurnPage();
            // Turning is refused only while manual turning is on and either the book's comic id
            // equals 1 or landscape is set; switching from automatic to manual is always allowed.
            if (newType == 1 && maunal) {
                getActivity().showToast("抱歉鸟~~  人家是正经条漫，不给平推口亨!");
            } else if (isStrict && maunal) {
                getActivity().showToast("口亨~人家都已经横（tang）屏（ping）了，不要再平推了啦~");
            } else {
                // The new mode is the inverse of the switcher's shown value, and it is then pushed
                // to both the switcher and the activity.
                maunal = !turnSwitcher.getValue();
                turnSwitcher.setValue(maunal);
                getActivity().setManualTurnPage(maunal);
            }
        } else if (v.getId() == R.id.id_menu_setting_quality) {
            maunal = !qualitySwitcher.getValue();
            qualitySwitcher.setValue(maunal);
            getActivity().setHighQuality(maunal);
        } else if (v.getId() == R.id.ivBack) {
            dismiss();
            getActivity().finish();
        } else if (v.getId() == R.id.id_blank) {
            setTopAnimationEnabled(true);
            dismiss();
        }
    }
}
