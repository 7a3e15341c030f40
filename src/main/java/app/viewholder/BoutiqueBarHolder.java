/*
 * Shows a section header bar in the boutique list. bindBar sets the title and the bar height. The
 * bar's UI type then decides whether the free badge and the switch button are visible, and what a
 * tap on the switch asks the BoutiqueAdapter to insert. The constructor caches the header views
 * and passes the fragment to BoutiqueDividedHolder through setBoutiqueFragment. spin gives the
 * type-5 switch a half-turn animation that blocks taps while it runs.
 */
package app.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.NewBoutiqueFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.loader.entitys.BoutiqueColumnItem;
import com.u17.loader.entitys.BoutiqueDividedItem_bar;
import com.u17.utils.DensityUtils;
import com.u17.configs.AppConfig;
import app.adapter.BoutiqueAdapter;
import app.adapter.BoutiqueColumnAdapter;

import java.util.List;

/**
 * Description: bar栏 holder
 */
public class BoutiqueBarHolder extends BoutiqueDividedHolder {

    public TextView title;
    public TextView more;
    public ImageView switchButton;
    public ImageView freeButton;
    public ImageView editButton;

    private PageStateLayout pageState;

    private List<BoutiqueColumnItem> items;
    private PopupWindow popup;
    private RecyclerView list;
    private BoutiqueColumnAdapter listener;

    private BoutiqueColumnItem barItem;
    private BoutiqueColumnItem pendingItem;

    /**
     * Keeps the column list passed in. The header views are found once here and reused on every
     * later bind of this holder.
     */
    public BoutiqueBarHolder(View itemView, Context context, List<BoutiqueColumnItem> items,
        NewBoutiqueFragment fragment) {
        super(itemView, context);
        this.items = items;

        title = (TextView)itemView.findViewById(R.id.boutique_divided_bar_title);
        more = (TextView)itemView.findViewById(R.id.boutique_divided_bar_more);
        switchButton = (ImageView)itemView.findViewById(R.id.boutique_divided_bar_switch);
        freeButton = (ImageView)itemView.findViewById(R.id.boutique_divided_bar_free);
        editButton = (ImageView)itemView.findViewById(R.id.boutique_divided_bar_edit);

        setBoutiqueFragment(fragment);
    }

    public void bindBar(BoutiqueDividedItem_bar barItem, int position, final BoutiqueAdapter adapter) {
        // The first bar in the list is 45 dp tall and every other bar is 50 dp. Both values are
        // converted to pixels on each bind and written straight into the item's layout params.
        int height_first = DensityUtils.dip2px(AppConfig.getContext(), 45);
        int height = DensityUtils.dip2px(AppConfig.getContext(), 50);

        title.setText(barItem.getItemTitle());
        int uiType = barItem.getBarUiType();
        if (barItem.isFirst()) {
            itemView.getLayoutParams().height = height_first;
        } else {
            itemView.getLayoutParams().height = height;
        }
        // Every listed type hides the more label. Types 1 and 2 hide all extras, type 3 shows only
        // the free badge, and types 4 and 5 show only the switch. An unknown type changes no
        // visibility, so a recycled view keeps whatever the previous bind left.
        switch (uiType) {
            case 1: {
                more.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(more, View.GONE);
                freeButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                more.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(more, View.GONE);
                freeButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                break;
            }
            case 3: {
                more.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(more, View.GONE);
                freeButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.GONE);
                break;
            }
            case 4: {
                more.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(more, View.GONE);
                freeButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind and replaces the previous one, so a tap
                // always reaches the adapter passed to the latest bindBar call.
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // In type 4 a tap inserts the six-ad group straight away, with no
                        // animation.
                        adapter.insertSixAdGroup();
                    }
                });
                break;
            }
            case 5: {
                more.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(more, View.GONE);
                freeButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.VISIBLE);
                // In type 5 the switch icon starts its spin before the adapter is asked for the
                // four-ad group.
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        spin(switchButton);
                        adapter.insertFourAdGroup();
                    }
                });
                break;
            }
            default: {
                break;
            }
        }

        // Only the column item is kept from the bar entry, and it is stored after the views are
        // configured.
        this.barItem = barItem.getBoutiqueColumnItem();
    }

    /**
     * Rotates the view from 0 to 180 degrees about its own center (pivot 0.5, 0.5 relative to
     * self) over 500 ms. clearAnimation first cancels any spin still running. Without fillAfter,
     * the icon returns to its original orientation when the animation ends.
     */
    private void spin(final View view) {
        view.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        // The view becomes unclickable when the rotation starts and clickable again when it ends,
        // so taps during the spin produce no new click.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(rotateAnimation);
    }


}
