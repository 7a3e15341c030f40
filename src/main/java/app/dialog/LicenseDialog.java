/*
 * A dialog that explains one question about a content license. The type passed in picks the
 * question. Type 1 asks whether derivative works may be shared and shows three answers, making the
 * third answer and its text visible. Any other type asks about commercial use and fills in only
 * two answers. The first answer's label is the same for both. The dialog width is set to 80% of
 * the shorter screen side.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.utils.DensityUtils;

public class LicenseDialog extends BaseDialog {

    private int type;

    public LicenseDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_community_release_cc);
        // 点击外面消失
        setCanceledOnTouchOutside(true);

        TextView ccTitleText = (TextView) findViewById(R.id.tv_cc_title);
        TextView a1Text = (TextView) findViewById(R.id.tv_a1);
        TextView a1ContentText = (TextView) findViewById(R.id.tv_a1_content);
        TextView a2Text = (TextView) findViewById(R.id.tv_a2);
        TextView a2ContentText = (TextView) findViewById(R.id.tv_a2_content);
        TextView a3Text = (TextView) findViewById(R.id.tv_a3);
        TextView a3ContentText = (TextView) findViewById(R.id.tv_a3_content);
        int width = DensityUtils.getScreenWidth(getContext());
        int height = DensityUtils.getScreenHeight(getContext());
        // Uses the shorter side so the width fits in both orientations. For a 1080x1920 screen
        // this is 1080 × 0.8 = 864.
        dialogWidth = (int) ((width > height ? height : width) * 0.8);

        a1Text.setText("A1：是");
        if (type == 1) {
            a3Text.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) a3Text, View.VISIBLE);
            a3ContentText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) a3ContentText, View.VISIBLE);
            ccTitleText.setText("Q：允许你的作品的演绎作品被共享吗？");
            a1ContentText.setText("许可人允许他人复制、发行、展览和表演作品，也允许他人基于该作品创作演绎作品并发行");
            a2Text.setText("A2：是的，只要他人以相同方式共享");
            a2ContentText.setText("许可人允许他人复制、发行演绎作品，但演绎作品必须采用与本许可协议相同或 兼容的许可协议进行许可");
            a3Text.setText("A3：不");
            a3ContentText.setText("许可人允许他人复制、发行、展览和表演作品，但不允许他人基于该作品创作演绎作品");
        } else {
            ccTitleText.setText("Q：允许对你的作品进行商业性使用吗？");
            a1ContentText.setText("许可人允许他人复制、发行、展览和表演作品，包括出于商业目的进行上述活动");
            a2Text.setText("A2：不");
            a2ContentText.setText("许可人仅允许他人出于非商业目的而复制、发行、展览和表演作品");
        }
    }
}
