/*
 * Binds a module header bar: its title, an optional more button and a colored underline, all taken
 * from the item's module info. A click on the bar opens a screen chosen by the module type and,
 * for list screens, by the item's UI type. List screens receive the module's argument name,
 * argument value and title.
 */
package app.ui.divided;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.CommonModuleInfo;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Bar;
import com.u17.utils.DensityUtils;

public class DividedBarHolder extends CommonDividedHolder {

    public TextView titleView;
    public ImageView moreButton;
    public View underlineView;

    public DividedBarHolder(@NonNull View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.common_divided_bar_title);
        moreButton = (ImageView) itemView.findViewById(R.id.common_divided_bar_more);
        underlineView = itemView.findViewById(R.id.common_divided_bar_underline);
    }

    private static int horizontalPadding = DensityUtils.dpToPx(AppConfig.getContext(), 18f);
    private static int smallPadding = DensityUtils.dpToPx(AppConfig.getContext(), 6f);
    @Override
    public void bind(final CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_Bar)) return;

        final CommonModuleInfo moduleInfo = ((CommonDividedItem_Bar)item).getCommonModuleInfo();
        // With no module info, the title is left as it was and the more button is hidden.
        if (moduleInfo != null){
            // 标题
            if (TextUtils.isEmpty(moduleInfo.getIcon())){
                RelativeLayout.LayoutParams titleViewLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                titleViewLP.leftMargin = smallPadding * 2;
            }else {
                RelativeLayout.LayoutParams titleViewLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                titleViewLP.leftMargin = smallPadding;
            }
            titleView.setText(moduleInfo.getTitle());

            // 更多按钮
            if (moduleInfo.isCanMore()){
                moreButton.setVisibility(View.VISIBLE);
            }else {
                moreButton.setVisibility(View.GONE);
            }
        }else {
            moreButton.setVisibility(View.GONE);
        }
        // 底部线条
        if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getColor())){
            underlineView.setBackgroundColor(Color.parseColor("#" + moduleInfo.getColor()));
        }else {
            underlineView.setBackgroundColor(Color.TRANSPARENT);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // These values come from the module info captured at this bind; null info yields a
                // null name and title and a zero value.
                int moduleType = item.getBelongModuleType();
                String argName = moduleInfo == null ? null : moduleInfo.getArgName();
                int argValue = moduleInfo == null ? 0 : moduleInfo.getArgValue();
                String title = moduleInfo == null ? null : moduleInfo.getTitle();
                // Type 1 opens a comic list only when module info exists, and not at all for UI
                // types 5 or 6. UI type 8 uses list mode 7; every other UI type uses mode 2.
                if (moduleType == 1){
                    if (moduleInfo == null) return;
                    if (item.getBelongUiType() == 5 || item.getBelongUiType() == 6) return;
                    if (item.getBelongUiType() == 8){
                        ComicListActivity.startComicList(context, 7,
                                argName, argValue, title, true, false);
                    }else {
                        ComicListActivity.startComicList(context, 2,
                                argName, argValue, title, true, false);
                    }
                }else if (moduleType == 4){
                    // Type 4 opens the cartoon web page, using the X5 fragment when the app config
                    // enables the X5 core.
                    String toonUrl = ApiUrls.getCartoonListUrl();
                    if (AppConfig.getInstance().isUseX5Core()){
                        U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragmentX5.class, toonUrl, "动画");
                    }else {
                        U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, toonUrl, "动画");
                    }
                }else if (moduleType == 6){
                    // Type 6 opens list mode 2 as type 1 does, but with the last flag true; any
                    // other module type does nothing on click.
                    ComicListActivity.startComicList(context, 2,
                            argName, argValue, title, true, true);
                }
            }
        });
    }
}
