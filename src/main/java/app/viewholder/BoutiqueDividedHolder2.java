/*
 * Binds one page of a boutique-channel section whose item view is a RelativeLayout holding a fixed
 * set of card layouts. The constructor walks the root's children once and caches each card's root,
 * cover, name, chapter and update-icon views in a BoutiqueItemHolder. bindPage then pairs those
 * holders with the page's items by index and applies sizes, decoration margins, text, cover and
 * icon images, and click handling to each card. Cover loading and click wiring use the inherited
 * loadImage and bindClickListener.
 */
package app.viewholder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BoutiqueDividedItem;
import com.u17.loader.entitys.BoutiqueDividedItem_normal;
import com.u17.loader.entitys.BoutiqueDividedItem_page_normal;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import com.u17.loader.imageloader.AppImageRequest;

/**
 * 精品频道 普通分区条目
 */
public class BoutiqueDividedHolder2 extends BoutiqueDividedHolder {

    /**
     * True below API 21 (Lollipop); it selects a margin multiplier of 3 instead of 4 for decorated
     * cards.
     */
    private boolean legacyLayout;
    public List<BoutiqueItemHolder> itemHolders;
    /**
     * 28dp in pixels, used as the size bound when loading the update icon.
     */
    private int coverCornerSize;

    public BoutiqueDividedHolder2(View itemView, Context context) {
        super(itemView, context);
        //根据SDK版本选择边距
        legacyLayout = Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP;
        //角标图片尺寸
        coverCornerSize = DensityUtils.dip2px(AppConfig.getContext(), 28);
        itemHolders = new ArrayList<>();
        //获取根布局(必须和对应布局中的根布局匹配)
        RelativeLayout roots = ((RelativeLayout) itemView);
        // Every direct child of the root must be a ViewGroup, or the cast below throws. Each child
        // must also contain the four ids; an id that is missing leaves that holder field null.
        int itemCount = roots.getChildCount();
        //每个子布局对应一个条目
        for (int i = 0; i < itemCount; i++) {
            BoutiqueItemHolder holder = new BoutiqueItemHolder();
            ViewGroup item = (ViewGroup) roots.getChildAt(i);
            holder.setRoot(item);
            holder.setCover((U17DraweeView) item.findViewById(R.id.boutique_divided_normal_cover));
            holder.setName((TextView) item.findViewById(R.id.boutique_divided_normal_name));
            holder.setChapter((TextView) item.findViewById(R.id.boutique_divided_normal_chapter));
            holder.setUpdateIcon((U17DraweeView) item.findViewById(com.u17.commonui.R.id.iv_update));
            itemHolders.add(holder);
        }
    }

    /**
     * coverWidth and coverHeight are in pixels and are applied to both the card root and the
     * cover. margin is multiplied by 3 or 4 for decorated cards.
     */
    public void bindPage(BoutiqueDividedItem_page_normal typeItem, int coverWidth, int coverHeight, int margin) {
        //最大集合Size
        int itemSize = itemHolders.size();
        ArrayList<BoutiqueDividedItem_normal> itemList = typeItem.getNormalArrayList();
        // An empty or null item list returns at once and leaves every card as it was.
        if (CommonUtil.isEmptyList(itemList)) {
            return;
        }
        //遍历数据集合,数量不超过子布局的个数
        int count = Math.min(itemSize, itemList.size());
        for (int i = 0; i < count; i++) {
            BoutiqueItemHolder holder = itemHolders.get(i);
            BoutiqueDividedItem_normal item_normal = itemList.get(i);
            //动态设置布局的宽高
            holder.root.getLayoutParams().width = coverWidth;
            holder.getCover().getLayoutParams().width = coverWidth;
            holder.getCover().getLayoutParams().height = coverHeight;
            //角标,标志
            int decorationType = item_normal.getDecorationType();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.root.getLayoutParams();
            //有角标时按 margin 参数设置边距
            switch (decorationType) {
                case BoutiqueDividedItem.DIVIDEDDECORATIONLEFT:
                    if (legacyLayout){
                        //旧版本布局
                        layoutParams.setMargins(margin*3, margin*3, margin*3, margin*3);
                    }else {
                        //新版本布局
                        layoutParams.setMargins(margin*4, margin*4, margin*4, margin*4);
                    }
                    break;
                case BoutiqueDividedItem.DIVIDEDDECORATIONRIGHT:
                    if (legacyLayout){
                        //旧版本布局
                        layoutParams.setMargins(margin*3, margin*3, margin*3, margin*3);
                    }else {
                        //新版本布局
                        layoutParams.setMargins(margin*4, margin*4, margin*4, margin*4);
                    }
                    break;
            }
            //加载封面图片,调用父类中的方法
            String imgUrl = DensityUtils.getImageUrl(item_normal);
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = item_normal.getCover();
            }
            loadImage(imgUrl, holder.getCover(), Math.max(coverWidth, coverHeight));
            holder.getName().setText(item_normal.getName());
            holder.getChapter().setText(item_normal.getShortDescription());
            //角标
            if (TextUtils.isEmpty(item_normal.getUpdateTypeIcon())) {
                holder.getUpdateIcon().setVisibility(View.GONE);
            } else {
                holder.getUpdateIcon().setVisibility(View.VISIBLE);
                AppImageRequest request = new AppImageRequest(item_normal.getUpdateTypeIcon(), coverCornerSize,AppConfig.BOUTIQUE_PLACEHOLDER);
                AbstractDraweeController controller = holder.getUpdateIcon().getControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                holder.getUpdateIcon().setController(controller);
            }
            //item 点击事件 ,调用父类中的方法
            bindClickListener(holder.root, item_normal, Math.max(coverWidth, coverHeight));
        }
    }

    /**
     *
     *代码循环对获取的控件进行管理
     *
     */
    static class BoutiqueItemHolder {

        //每一个Item的根布局
        public View root;

        //封面
        public U17DraweeView cover;

        //名称
        public TextView name;

        //描述
        public TextView chapter;

        //标志
        public U17DraweeView updateIcon;

        public U17DraweeView getCover() {
            return cover;
        }

        public void setCover(U17DraweeView cover) {
            this.cover = cover;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public TextView getChapter() {
            return chapter;
        }

        public void setChapter(TextView chapter) {
            this.chapter = chapter;
        }

        public U17DraweeView getUpdateIcon() {
            return updateIcon;
        }

        public void setUpdateIcon(U17DraweeView updateIcon) {
            this.updateIcon = updateIcon;
        }

        public View getRoot() {
            return root;
        }

        public void setRoot(View root) {
            this.root = root;
        }
    }

}
