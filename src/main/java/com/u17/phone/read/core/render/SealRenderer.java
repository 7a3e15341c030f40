/*
 * Lays out and paints one locked-picture ("seal") item on a reading page. It stacks a header
 * banner with gradient title text, a price line, the author's avatar, name and comment, a cover
 * area, an action button, an unseal count with score and stars, and a bottom decoration.
 * layoutSeal runs the three layout helpers top to bottom, each returning the bottom edge the next
 * one starts from. The helpers store item-local rectangles and StaticLayouts on the
 * SealPictureItem. draw2 and its helpers later read those fields, offset by pageRect, so
 * layoutSeal must run for an item before draw2 draws it. Paints, dimensions and drawables are
 * built once in the constructor and shared by every item this instance renders.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import java.text.DecimalFormat;

public class SealRenderer implements LayoutConstants{
	private ReadPageRenderer listContext;
	private Context context;

	//尺寸
	private int coverSize;//头像尺寸

	private int marginH;//水平margin

	private int marginInner;//头像和昵称间隔

	private int paddingH;

	private int gapSmall;//标题和价格那一行的间隔

	private int offsetTop;//标题与作者之间的间隔

	private int gapComment;//评论与名称间隔

	private int gapBottom;//封面与按钮、按钮与统计的间隔

	private int marginTopBase;

	private int starPadding;

	private int unusedSize30;

	private int buttonPaddingTop;

	private int cornerRadius;

	private int starSize;

	private int starGap;

	private int starOffset;
	/**
	 * Cover height is the cover width times this ratio, e.g. 340px wide gives round(434.44) =
	 * 434px high.
	 */
	private float coverRatio = 1.2777778F;

	public static final int sealTextPrefixRes = R.string.text_seal1;
	public static final int sealTextSuffixRes = R.string.text_seal2;
	/**
	 * Banner text drawn in the header with gradientShader and centred by layoutTitle.
	 */
	private String sealText;


	//画笔
	private Paint sealTextPaint;
	/**
	 * Vertical gradient from ascent to descent around baseline 0, matching drawText at y = 0 after
	 * the canvas is translated to the baseline.
	 */
	private Shader gradientShader;//封印文字渐变
	private Paint backgroundPaint;
	private Paint buttonFillPaint;
	private TextPaint scorePaint;
	private TextPaint countPaint;
	private TextPaint commentPaint;
	private Paint labelPaint;
	private Paint buttonTextPaint;
	private TextPaint pricePaint;

	//颜色
	private int orangeColor;
	private int grayColor;
	private int likeColor;

	//资源
	private NinePatchDrawable dividerDrawable;
	private Drawable bagTopDrawable;
	private Drawable bagBottomDrawable;
	private Drawable bagTopBgDrawable;
	private Drawable defaultCoverDrawable;
	/**
	 * Filled by layoutBuyInfo and read by drawButton; shared across items, it keeps whatever the
	 * latest layout with a positive star count wrote.
	 */
	private Drawable[] starDrawables = new Drawable[5];


	/**
	 * Everything is built here, so layout and drawing never load resources except star icons and
	 * the per-draw rounded avatar.
	 */
	public SealRenderer(Context context, ReadPageRenderer listContext){
		this.context = context;
		this.listContext = listContext;
		initPaints();
	}

	private void initPaints() {
		// initDimens runs before any paint is sized, and cornerRadius there reads this.context,
		// which is assigned just before.
		sealText = context.getString(R.string.text_seal3);
		initDimens(context);

		//资源文件
		Resources resources = context.getResources();
		bagTopDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_top);
		bagBottomDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_bottom);
		bagTopBgDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_top_bg);
		defaultCoverDrawable = resources.getDrawable(R.mipmap.icon_u17_drawee_default);
		// The div_seal resource must be a nine-patch, or this cast throws ClassCastException.
		dividerDrawable = (NinePatchDrawable) resources.getDrawable(R.drawable.div_seal);
		likeColor = context.getResources().getColor(R.color.color_seal_like);//解封数的颜色

		//灰色和橘色
		grayColor = Color.parseColor("#cccccc");
		orangeColor = Color.parseColor("#ffae00");

		//封印文字画笔
		sealTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sealTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_17sp));
		sealTextPaint.setAntiAlias(true);

		buttonFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		buttonFillPaint.setColor(resources.getColor(R.color.color_8be057));
		buttonFillPaint.setStyle(Paint.Style.FILL);

		//黑色填充背景
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setStyle(Paint.Style.FILL);

		//价格的画笔
		pricePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		pricePaint.setColor(Color.parseColor("#f15bba"));
		pricePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_13sp));
		pricePaint.setAntiAlias(true);

		//按钮文字
		buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		buttonTextPaint.setColor(Color.WHITE);
		buttonTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_17sp));
		buttonTextPaint.setAntiAlias(true);

		//作者名
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_13sp));
		labelPaint.setAntiAlias(true);

		//解封数画笔
		countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		countPaint.setColor(context.getResources().getColor(R.color.color_seal_like_count_normal));
		countPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.textview_15sp));
		countPaint.setAntiAlias(true);

		//评分画笔
		scorePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setColor(context.getResources().getColor(R.color.color_seal_like));
		scorePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.textview_15sp));
		scorePaint.setAntiAlias(true);

		//作者评论
		commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		commentPaint.setColor(Color.WHITE);
		commentPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_14sp));

		//文字渐变
		float textTop = sealTextPaint.ascent();
		float textBottom = sealTextPaint.descent();
		// Built from the unscaled paint metrics; drawBackground applies scale through the canvas,
		// so the gradient scales with the text.
		gradientShader = new LinearGradient(0,textTop, 0,textBottom, Color.parseColor("#F439ab"), Color.parseColor("#E8c4e9"), Shader.TileMode.CLAMP);

	}

	/**
	 * Converts dp to pixels once; layout code multiplies these unscaled values by the current
	 * scale each time.
	 */
	private void initDimens(Context context){
		coverSize = DensityUtils.dip2px(context, 40);
		marginH = DensityUtils.dip2px(context, 15);
		marginInner = DensityUtils.dip2px(context, 10);
		paddingH = DensityUtils.dip2px(context, 10);
		gapSmall = DensityUtils.dip2px(context, 5);
		offsetTop = DensityUtils.dip2px(context, 25);
		gapComment = DensityUtils.dip2px(context, 15);
		marginTopBase = DensityUtils.dip2px(context, 20);
		unusedSize30 = DensityUtils.dip2px(context, 30);
		gapBottom = DensityUtils.dip2px(context, 30);
		starPadding = DensityUtils.dip2px(context, 2);

		buttonPaddingTop = DensityUtils.dip2px(context, 12);
		cornerRadius = DensityUtils.dip2px(this.context, 5);
		starSize = DensityUtils.dip2px(context, 14);
		starGap = DensityUtils.dip2px(context, 6);
		starOffset = DensityUtils.dip2px(context, 8);
	}

	public void layoutSeal(SealPictureItem parent,Rect outterBox,float scale,boolean isReloadImage){
		// Any other state code leaves the item's rectangles untouched.
		if(parent.getStateCode() == 800028 || parent.getStateCode() == 800029 || parent.getStateCode() == 800032 || parent.getStateCode() == 800033){
			//只处理封印图相关状态
			int top = 0;
			top = layoutTitle(parent,outterBox,0,top,scale);
			// Compound assignment of a float product into an int truncates toward zero.
			top += offsetTop*scale;
			top = layoutAuthor(parent,0,top,scale);
			top += marginTopBase*scale;

			//布局cover
			int width = outterBox.width() - Math.round(paddingH*2*scale);
			// Example: box width 360, paddingH 10 at scale 1 gives width 340 and height 434.
			int height = Math.round(width*coverRatio);
			parent.tucaoBarRect.set(
					Math.round(paddingH*scale),
					top,
					Math.round(paddingH*scale) + width,
					top + height);

			top += height;
			top += gapBottom*scale;
			top = layoutBuyInfo(parent,outterBox,0,top,scale);

			//修改外部rect.高度
			if(top != outterBox.height()){
				if(isReloadImage){
					outterBox.bottom += top - outterBox.height();
				}else{
					outterBox.top -= top - outterBox.height();
				}
			}

		}

	}
	public void draw2(Canvas canvas, SealPictureItem parent, Rect outterRect, float scale){
		if(parent.getStateCode() == 800028 || parent.getStateCode() == 800029 || parent.getStateCode() == 800032 || parent.getStateCode() == 800033){//只处理封印图相关状态
			// Order sets the z-order: background first, then texts and images, the divider frame
			// over the cover rect, and the button section last.
			drawBackground(canvas,parent,scale);
			drawTexts(canvas,parent,scale);
			drawImages(parent, canvas);
			dividerDrawable.setBounds(
					parent.tucaoBarRect.left + parent.pageRect.left, parent.tucaoBarRect.top + parent.pageRect.top, parent.tucaoBarRect.right + parent.pageRect.left, parent.tucaoBarRect.bottom + parent.pageRect.top);
			dividerDrawable.draw(canvas);
			drawButton(canvas,parent,scale);
		}
	}

	/** 布局锁定标题 */
	private int layoutTitle(SealPictureItem parent,Rect outterRect, int offsetLeft, int offsetTop, float scale){
		// Returning 0 makes the caller stack the later sections from near the top.
		if(parent == null || outterRect == null){
			return 0;
		}

		SealPictureEntity data = parent.getData();
		if(data == null) return 0;

		//重算高度
		if(bagTopDrawable == null) return 0;

		// Banner height scaled to the box width with aspect kept, e.g. intrinsic 100x50 at width
		// 360 gives 180.
		int headerHeightRaw = Math.round((float)bagTopDrawable.getIntrinsicHeight()*outterRect.width()/ bagTopDrawable.getIntrinsicWidth());

		// Ascent is negative, so subtracting it moves the baseline down by the text height;
		// ringRect.top below holds this baseline, not the glyph top.
		float baseLine = headerHeightRaw + paddingH*scale - sealTextPaint.ascent()*scale;

		int sealTextWidthRaw = Math.round(sealTextPaint.measureText(sealText)*scale);
		// Centres the scaled text width inside the box width.
		int sealTextX = (outterRect.width()-sealTextWidthRaw)/2;//居中
		//坐标
		parent.ringRect.set(
				sealTextX,
				Math.round(baseLine),
				sealTextX + sealTextWidthRaw,
				Math.round(baseLine + sealTextPaint.descent()*scale));

		//直接计算下一个矩形 有个间隔
		offsetTop = (int) (parent.ringRect.bottom + gapSmall*scale);

		//布局价格 居中
		int marginHWithScale = Math.round(marginH*2);
		// The layout is built at unscaled size and drawn under a canvas scale; only hitRect is
		// scaled.
		int priceLayoutMaxWidth = listContext.getContentWidth() -marginHWithScale;

		int pricePureX = Math.round(marginH*scale);
		int pricePureY = offsetTop;
		String mTitleNoDrm = context.getString(sealTextPrefixRes)+data.getPrice()+context.getString(sealTextSuffixRes);

		parent.titleLayout = new StaticLayout(mTitleNoDrm , pricePaint , priceLayoutMaxWidth , Layout.Alignment.ALIGN_CENTER , 1.0f , 0.0f , false);
		int priceHeight = parent.titleLayout.getHeight();
		int pricePureRight = pricePureX + Math.round(priceLayoutMaxWidth*scale);
		int pricePureBottom = pricePureY + Math.round(priceHeight*scale);
		parent.hitRect.set(
				pricePureX,
				pricePureY,
				pricePureRight,
				pricePureBottom);

		// hitRect.bottom is where layoutSeal continues after adding offsetTop.
		return parent.hitRect.bottom;
	}

	/** 布局作者和评论 */
	private int layoutAuthor(SealPictureItem parent,int offsetLeft, int offsetTop, float scale){
		if(parent == null) return 0;
		SealPictureEntity data = parent.getData();
		if(data == null) return 0;

		//布局作者头像、名字和评论
		int coverx = Math.round(marginH*scale);

		// Square avatar of coverSize scaled, also used as the round avatar's bounds in drawImages.
		Rect cover = new Rect(
				coverx,
				offsetTop,
				coverx+Math.round(coverSize*scale),
				offsetTop+Math.round(coverSize*scale)
		);
		//头像框
		parent.actionBarRect.set(cover);

		//作者名
		int nameX = (int) (coverx + (coverSize + marginInner)*scale);
		// nameY is the text baseline; drawTexts draws the name at y = 0 after translating to
		// likeRect.top.
		int nameY = (int) (offsetTop + (int)-labelPaint.ascent()*scale);
		int nameWidth = (int) (labelPaint.measureText(parent.getSealText()) *scale);
		parent.likeRect.set(nameX, nameY, nameX + nameWidth, (int)(labelPaint.descent()*scale + nameY));

		String authorComments = data.getAuthor_comments();
		//评论可用宽度
		int maxFocusWidth = listContext.getContentWidth() - marginH - marginH - marginInner - coverSize;
		int maxAllWidth = maxFocusWidth*2;
		float authorCommentWidth = pricePaint.measureText(authorComments);
		// A comment at least two lines wide (measured with pricePaint) gets a toggle: flipped
		// shows the full text plus the R.string.text_get_back label, otherwise a truncated prefix
		// plus the R.string.text_show_all label.
		if(authorCommentWidth >= maxAllWidth){
			if(parent.flipped){//超过两行，展开状态
				String authorComents_n = authorComments + context.getString(R.string.text_get_back);
				Spannable mCommentsSbSpan = new SpannableString(authorComents_n);
				// Greys the last two characters of the combined string.
				mCommentsSbSpan.setSpan(new ForegroundColorSpan(grayColor), authorComents_n.length()-2, authorComents_n.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				parent.bodyLayout = new StaticLayout(mCommentsSbSpan, commentPaint , maxFocusWidth , Layout.Alignment.ALIGN_NORMAL , 1.0f , 0.0f , false);
			}else{//超过两行，收起状态
				int limit1 = 30;
				// At most 30 characters, e.g. a 50-character comment shows its first 30 before the
				// indicator.
				int limit = Math.min(limit1, authorComments.length()-1);
				String show = authorComments.substring(0, limit);
				String indicator = context.getString(R.string.text_show_all);
				String authorComents_n =  show + indicator;//展开
				Spannable mCommentsSbSpan = new SpannableString(authorComents_n);
				mCommentsSbSpan.setSpan(new ForegroundColorSpan(grayColor), authorComents_n.length()-2, authorComents_n.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				parent.bodyLayout = new StaticLayout(mCommentsSbSpan, commentPaint , maxFocusWidth , Layout.Alignment.ALIGN_NORMAL , 1.0f , 0.0f , false);
			}
		}else{
			parent.bodyLayout = new StaticLayout(authorComments, commentPaint , maxFocusWidth , Layout.Alignment.ALIGN_NORMAL , 1.0f , 0.0f , false);
		}

		//名字和评论的间隙gapComment
		int commentY = (int) (nameY + Math.round(labelPaint.descent()+gapComment)*scale);
		int commentX = nameX;
		// toggleRect spans the scaled layout size; drawTexts draws bodyLayout at its top-left.
		parent.toggleRect.set(commentX, commentY, commentX + Math.round(parent.bodyLayout.getWidth()*scale), commentY + Math.round(parent.bodyLayout.getHeight()*scale));

		return parent.toggleRect.bottom;
	}


	/** 布局按钮、解封数和评分 */
	private int layoutBuyInfo(SealPictureItem parent,Rect outterBox, int offsetLeft, int offsetTop, float scale){
		if(parent == null) return 0;
		SealPictureEntity data = parent.getData();
		if(data == null) return 0;

		//按钮部分位移到这里
		int buttonRectLeft =  Math.round(marginInner*scale);
		// Button spans the box width less marginInner on both sides.
		int buttonRectRight = outterBox.width() - Math.round(marginInner*scale);
		int buttonRectTop= offsetTop;

		float textHeight = buttonTextPaint.descent()-buttonTextPaint.ascent();
		// Button height is the text height plus buttonPaddingTop above and below, all scaled.
		int buttonRectBottom =  (int)((textHeight+buttonPaddingTop*2)*scale + buttonRectTop);
		parent.closeRect.set(buttonRectLeft,buttonRectTop,buttonRectRight,buttonRectBottom);

		//底部统计按钮
		int bottomCountTop = buttonRectBottom + Math.round(gapBottom*scale);
		int num = data.getTotal_buy_count();//解封数
		String tips = context.getString(R.string.text_already);
		String tipsSuffix = context.getString(R.string.text_unsealed);
		String mBookHotInfoWithoutNumber = tips + num + tipsSuffix;
		// Digit count of the number, used as the span length.
		int numLength =DensityUtils.getDigitCount(num);


		Spannable mBookHotInfoSbSpan = new SpannableString(mBookHotInfoWithoutNumber);
		// Colours numLength characters from index 2, the length of the literal "已有".
		mBookHotInfoSbSpan.setSpan(new ForegroundColorSpan(likeColor), "已有".length(), "已有".length() + numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Full content width, so touchRect below spans that width scaled.
		parent.subtitleLayout = new StaticLayout(mBookHotInfoSbSpan, countPaint , listContext.getContentWidth()  , Layout.Alignment.ALIGN_NORMAL , 1.0f , 0.0f , false);

		int countX = (int) (buttonPaddingTop*scale);
		int countY = bottomCountTop;

		int countRight = (int) (countX + parent.subtitleLayout.getWidth()*scale);
		int countBottom = countY + Math.round(parent.subtitleLayout.getHeight()*scale);
		parent.touchRect.set(countX, countY, countRight, countBottom);

		String score = data.getTotal_score();
		if(TextUtils.isEmpty(score)){
			score = "";
		}
		// Width is the exact measured score width, rounded up; an empty score yields a zero-width
		// layout.
		parent.footerLayout = new StaticLayout(score, scorePaint, (int) Math.ceil(scorePaint.measureText(score)), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// Score is right-aligned with the same inset the count uses on the left.
		int scoreR = outterBox.width()-countX;
		int scoreL = (int) (scoreR - parent.footerLayout.getWidth()*scale);
		parent.tucaoRect.set(scoreL,countY,scoreR, (int) (countY+parent.footerLayout.getHeight()*scale));

		// Star count is in half-stars: e.g. 7 gives 3 light, 1 half and 1 dark icon across the
		// five slots.
		int starCount = data.getTotal_star();
		if(starCount > 0) {
			int fullStarNums = starCount/2;
			boolean needHalfStar =false;
			if(starCount %2 ==1) needHalfStar = true;

			for(int i=0;i<5;i++){
				if(i<=fullStarNums-1){
					starDrawables[i] = context.getResources().getDrawable(R.mipmap.icon_read_score_light);
					continue;
				}else if(i > fullStarNums-1 && needHalfStar){
					starDrawables[i] = context.getResources().getDrawable(R.mipmap.icon_read_score_half);
					needHalfStar = false;
				}else{
					starDrawables[i] = context.getResources().getDrawable(R.mipmap.icon_read_score_dark);
				}
			}
		}

		// The returned bottom reserves room for the bottom decoration scaled to the box width.
		float footerHeight = (float)bagBottomDrawable.getIntrinsicHeight()*outterBox.width()/ bagBottomDrawable.getIntrinsicWidth();

		return parent.tucaoRect.bottom + Math.round(footerHeight);
	}


	private void drawBackground(Canvas canvas, SealPictureItem parent,float scale){
		if(parent == null){
			return;
		}

		//背景
		canvas.drawRect(
				parent.pageRect.left,
				parent.pageRect.top,
				parent.pageRect.right,
				parent.pageRect.bottom,
				backgroundPaint
		);


		// Recomputed from pageRect width, while layoutTitle used the outterRect width passed to
		// layout.
		float headerHeight = (float)bagTopDrawable.getIntrinsicHeight()*parent.pageRect.width()/ bagTopDrawable.getIntrinsicWidth();

		//背景装饰 top
		bagTopDrawable.setBounds(
				parent.pageRect.left,
				parent.pageRect.top,
				parent.pageRect.right,
				Math.round(parent.pageRect.top +headerHeight));
		bagTopDrawable.draw(canvas);
		// Second band placed directly under the top banner, its height scaled the same way.
		float headerHeight2 = (float)bagTopBgDrawable.getIntrinsicHeight()*parent.pageRect.width()/ bagTopBgDrawable.getIntrinsicWidth();
		bagTopBgDrawable.setBounds(
				parent.pageRect.left,
				Math.round(parent.pageRect.top +headerHeight),
				parent.pageRect.right,
				Math.round(parent.pageRect.top + headerHeight+headerHeight2));
		bagTopBgDrawable.draw(canvas);

		//封印文字
		sealTextPaint.setShader(gradientShader);
		canvas.save();
		// ringRect.top is the baseline, so text drawn at y = 0 sits on it.
		canvas.translate(parent.ringRect.left + parent.pageRect.left, parent.ringRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		canvas.drawText(sealText, 0,0  , sealTextPaint);
		canvas.restore();

		//画价格
		canvas.save();
		// Price layout was built unscaled, so the canvas is scaled around hitRect's corner.
		canvas.translate(parent.hitRect.left + parent.pageRect.left, parent.hitRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		parent.titleLayout.draw(canvas);
		canvas.restore();
	}

	private void drawTexts(Canvas canvas, SealPictureItem parent,float scale){
		if(parent == null){
			return;
		}

		//作者名
		canvas.save();
		// likeRect.top holds the name baseline from layoutAuthor.
		canvas.translate(parent.likeRect.left + parent.pageRect.left, parent.likeRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		canvas.drawText(parent.getSealText(), 0,0  , labelPaint);
		canvas.restore();

		//作者评论
		canvas.save();
		canvas.translate(parent.toggleRect.left + parent.pageRect.left, parent.toggleRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		// bodyLayout is the full, truncated or plain comment chosen during layout.
		parent.bodyLayout.draw(canvas);
		canvas.restore();
	}

	private void drawButton(Canvas canvas, SealPictureItem parent,float scale){
		if(parent == null){
			return;
		}
		SealPictureEntity data = parent.getData();
		if(data == null) return;
		//画按钮
		RectF buttonRect = new RectF(parent.closeRect.left + parent.pageRect.left, parent.closeRect.top + parent.pageRect.top, parent.closeRect.right + parent.pageRect.left, parent.closeRect.bottom + parent.pageRect.top);

		String btnText = "";
		float size_mb = DensityUtils.parseSize(data.getSize());
		// Size is divided by 1024*1024 and shown with two decimals, e.g. 3145728 becomes "3.00".
		size_mb = size_mb/(1024f*1024f);
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
		// Each state code picks the label and fill colour; buttonFillPaint is shared, so its
		// colour is reset on every draw.
		if(parent.getStateCode() == 800029){//查看高清图
			btnText = context.getString(R.string.text_see_hd_picture) + df.format(size_mb) + "M";
			buttonFillPaint.setColor(context.getResources().getColor(R.color.color_8be057));

		}else if(parent.getStateCode() ==800032){//重试
			btnText = context.getString(R.string.text_retry);
			buttonFillPaint.setColor(context.getResources().getColor(R.color.colorButtonYellow));

		}else if(parent.getStateCode() ==800028){
			btnText = data.getPrice()+context.getString(R.string.text_unseal);
			buttonFillPaint.setColor(context.getResources().getColor(R.color.color_8be057));

		}else if(parent.getStateCode() ==800033){
			btnText = context.getString(R.string.text_retry);
			buttonFillPaint.setColor(context.getResources().getColor(R.color.colorButtonYellow));

		}

		canvas.drawRoundRect(buttonRect,cornerRadius,cornerRadius,buttonFillPaint);

		float textWidth_1 = buttonTextPaint.measureText(btnText) ;
		// Centres the text on the page width, which matches the button's centre because its insets
		// are symmetric.
		int textX = (int) (parent.pageRect.width()/2 - textWidth_1*scale/2f + parent.pageRect.left);
		// Baseline is the top padding below the button top, minus the negative ascent, scaled.
		int textY = (int) ((buttonPaddingTop- buttonTextPaint.ascent())*scale  + parent.closeRect.top + parent.pageRect.top);
		canvas.save();
		canvas.translate(textX,textY);
		canvas.scale(scale, scale);
		canvas.drawText(btnText,0,0,buttonTextPaint);
		canvas.restore();

		//画解封数
		canvas.save();
		canvas.translate(parent.touchRect.left + parent.pageRect.left, parent.touchRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		parent.subtitleLayout.draw(canvas);
		canvas.restore();

		//画评分
		canvas.save();
		canvas.translate(parent.tucaoRect.left + parent.pageRect.left, parent.tucaoRect.top + parent.pageRect.top);
		canvas.scale(scale, scale);
		parent.footerLayout.draw(canvas);
		canvas.restore();

		int starCount = data.getTotal_star();
		//画星级
		if(starCount > 0) {
			for (int i = 0; i < 5; i++) {
				// Stars run leftward from the score: i = 0 takes starDrawables[4] next to it, e.g.
				// at scale 1 its right edge is 8px left of the score and the next star's is 28px
				// left.
				int starLeft = (int) (parent.pageRect.left + parent.tucaoRect.left - starOffset * scale - starSize * i * scale - starGap * i * scale);//4个小星间隔 6
				// The bottom is raised by starPadding so icons stay inside the score row.
				starDrawables[4 - i].setBounds((int) (starLeft - starSize*scale), parent.tucaoRect.top + parent.pageRect.top, starLeft, parent.tucaoRect.bottom + parent.pageRect.top - starPadding);
				starDrawables[4 - i].draw(canvas);
			}
		}

		//底部装饰
		bagBottomDrawable.setBounds(
				parent.pageRect.left,
				parent.tucaoRect.bottom + parent.pageRect.top,
				parent.pageRect.right,
				parent.pageRect.bottom);
		bagBottomDrawable.draw(canvas);
	}

	public void drawImages(SealPictureItem chapter,Canvas canvas){
		//作者
		if(chapter.actionBar != null){//作者头像
			ImageDrawableHolder holder = chapter.actionBar.getDrawer();
			if(holder != null){
				BitmapDrawable bd = holder.getDrawable();
				//取默认头像
				if(bd == null){
					// The default drawable must be a BitmapDrawable, or this cast throws.
					bd = (BitmapDrawable) defaultCoverDrawable;
					// Stores the default in the holder, so later draws find a bitmap there.
					holder.setDrawable(bd, null, chapter.actionBarRect);
				}

				// A new rounded drawable wraps the bitmap on every draw.
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bd.getBitmap());
				roundedBitmapDrawable.setBounds(
						chapter.actionBarRect.left + chapter.pageRect.left, chapter.actionBarRect.top + chapter.pageRect.top, chapter.actionBarRect.right + chapter.pageRect.left,  chapter.actionBarRect.bottom + chapter.pageRect.top
				);
				roundedBitmapDrawable.setAntiAlias(true);//抗锯齿
				// Radius equals the full side, at least half of it, so the square avatar is drawn
				// round.
				roundedBitmapDrawable.setCornerRadius(chapter.actionBarRect.bottom - chapter.actionBarRect.top);// 设置圆角半径；
				roundedBitmapDrawable.draw(canvas);
			}

		}

		//默认封面
		if(chapter.tucaoBar != null){

			// The placeholder is drawn only when the cover's own draw reports false and its holder
			// has no bitmap.
			if(!chapter.tucaoBar.draw(canvas)){
				ImageDrawableHolder holder = chapter.tucaoBar.getDrawer();
				if(holder != null){
					BitmapDrawable bd = holder.getDrawable();
					if(bd == null){//取默认封面
						// The default cover is stretched to the whole cover rect in page
						// coordinates.
						defaultCoverDrawable.setBounds(
								chapter.tucaoBarRect.left + chapter.pageRect.left, chapter.tucaoBarRect.top + chapter.pageRect.top, chapter.tucaoBarRect.right + chapter.pageRect.left, chapter.tucaoBarRect.bottom + chapter.pageRect.top
						);

						defaultCoverDrawable.draw(canvas);
					}
				}
			}
		}
	}
}
