/*
 * Pairs a full-size comic image view with a centred progress bar, and holds the decoded bitmap for
 * one page known by its URL and id. Callers pass the bitmap through setComicImageData and report
 * the load result through endLoad. The display listener fires only once the container is both in
 * the viewport and holding a bitmap, whichever of the two happens second. Tapping the progress bar
 * asks the refresh listener to reload the URL, and layout queries and relayout requests are passed
 * on to the inner image view.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.comic.ui.MyProgressBar;
import com.u17.core.ULog;

/**
 * 漫画阅读View， 画面 + 进度条
 */
public class ComicLocalImageContainerView extends RelativeLayout{

	private static int matchParent = LayoutParams.MATCH_PARENT;
	private static int wrapContent = LayoutParams.WRAP_CONTENT;
	private static String logTag = ComicLocalImageContainerView.class.getSimpleName();
	
	/**
	 * Read once when the view is built, so changing the flag later does not affect an existing
	 * container.
	 */
	private boolean debugEnabled = ULog.isDebugComicLocalImageContainerView;   
	
	
	/**
	 * One of the two conditions, together with a non-null bitmap, that checkImageDisplayListener2
	 * needs before it notifies the display listener.
	 */
	private boolean inViewPort = false;

	String imageUrl;
	private int imageId;
	private ComicLocalImageView imageView;
	private MyProgressBar progressBar;
    private Bitmap bitmap = null;

	
	private ComicLocalImageContainerView.OnComicImageDisplayListener displayListener = null;

	public ComicLocalImageContainerView(Context context, final String imageUrl, final int imageId) {
		super(context);
		imageView = new ComicLocalImageView(context);
		// Gives the inner view a reference back to this container.
		imageView.setComicImageContainerView(this);
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.imageUrl = imageUrl;
		this.imageId = imageId;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(matchParent, matchParent);

		addView(imageView, lp);

		progressBar = new MyProgressBar(getContext());

		lp = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar,lp);
		// clickListener is already set here, because field initializers run before the constructor
		// body continues after super().
		progressBar.setOnClickListener(clickListener);
		
		imageView.setLayoutChangeListner(new ComicLocalImageView.LayoutChangeListener() {
			
			@Override
			public void onlayout(boolean isChanged, int left, int top, int right,
					int bottom) {
				// Logs only in debug mode, only for real layout changes, and only once the image
				// view has display params.
				if(debugEnabled && isChanged){
					ImageDisplayParams params = imageView.getImageParams();
					if(params != null){
						ULog.record(logTag + "-settingImageParams",  "imageView left top right bottom,  " + left + "," + top + "," + right + "," + bottom);
					}
					
					
				}
			}
		});

	}

	/**
	 * 获取ImageView对象
	 */
	public ImageView getImageView(){
		return imageView;
	}


	/**
	 * 加载(解码), 完毕
	 * @param succ
	 * @param errorInfo
	 */
	public void endLoad(boolean succ, String errorInfo){
		// On success the bar is hidden. On failure it stays visible with the error text, so a tap
		// on it can still reach ClickRefreshListener and ask for a reload.
		if(progressBar != null){
			if(succ){
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setProgressLoadError(errorInfo);
			}
		}
	}



	public void onImageParamsChanged(ImageDisplayParams params){
	    imageView.onImageParamsChanged(params);
	}
	
	public Bitmap getBitmap(){
	    return bitmap;
	}

	
	public void freshImage() {
	    // postInvalidate queues the redraw, so this can be called from a thread other than the UI
	    // thread.
	    imageView.postInvalidate();
	}
	
	
	private ClickRefreshListener clickListener = new ClickRefreshListener();
	
	
	
	ComicLocalImageContainerView.OnClickRefreshListener refreshListener = null;

	public void setOnClickRefreshListener(ComicLocalImageContainerView.OnClickRefreshListener listener){
		this.refreshListener = listener;
	}

	private class ClickRefreshListener implements OnClickListener{


		@Override
		public void onClick(View v) {
			// A disabled container ignores taps, and the listener is given the current imageUrl,
			// which setImage may have changed.
			if(refreshListener != null && ComicLocalImageContainerView.this.isEnabled()){
				refreshListener.onClickRefresh(ComicLocalImageContainerView.this, imageUrl);
			}
		}
	}



	public void setImage(final String imageUrl) {
		this.imageUrl = imageUrl;
	}


	/**
	 * Progress values are accepted but not shown.
	 */
	public void loading(int progress){
	}


	/**
	 * 设置Loading信息
	 * @param info
	 */
	public void setLoadingInfo(String info){
		progressBar.setProgressInfo(info);
	}



	/**
	 * True when the displayed image fits the screen width; for example, an image shown 720 wide on
	 * a 1080 screen gives true, and one shown 1200 wide gives false.
	 */
	public boolean canFling(int screenWidth){
		return imageView.getDisplayImageWidth() <= screenWidth;
	}




	public void setOnComicImageDisplayListener(ComicLocalImageContainerView.OnComicImageDisplayListener listener){
		this.displayListener = listener;
	}

	/**
	 * Throws when the container is visible with a bitmap but the image view has no display params
	 * yet. The imageId is passed as the position argument.
	 */
	private void checkImageDisplayListener2(){
		if(inViewPort && bitmap != null && displayListener != null){
			ImageDisplayParams params = imageView.getImageParams();

			if(params == null){
				throw new IllegalArgumentException("image params not init");
			}
			Image image = new Image();
			image.setHeight(bitmap.getHeight());
			image.setWidth(bitmap.getWidth());
			image.setUrl(imageUrl);
			image.setImageId(imageId);
			
			displayListener.onComicImageDisplay(image,imageId, params);
			if(debugEnabled){
				String logTail = "containerheight:" + params.getContainerHeight() + "containerwidth:" + params.getContainerWidth();
				ULog.record(logTag + " checkImageDisplayListener() ",  logTail);
			}
		}
	}


	/**
	 * 重新排版bitmap
	 * @return 没有bitmap时为null
	 */
	public ImageDisplayParams relayoutBitmap(final int limitHeight, final int limitWidth){
	    // Without a bitmap, no relayout is done and callers get null.
	    if(bitmap != null){
	        return imageView.relayoutBitmap(limitHeight, limitWidth);
	    }
	    return null;
	}


	public void setComicImageData(Bitmap bitmap){
		// The image view always gets the new value first, including null, which clears what it
		// shows.
		imageView.setImageBitmapResetBase(bitmap, true);
		if(bitmap == null){
		    // A null input recycles the bitmap held before, unless it was already recycled.
		    if(this.bitmap != null && !this.bitmap.isRecycled()){
		        this.bitmap.recycle();
		        this.bitmap = null;
		    }
		}else{
		    this.bitmap = bitmap;
		    checkImageDisplayListener2();
		}
	}
	
	

	public void onEnterViewPort() {
		// Only the change from outside to inside the viewport triggers the check, so repeated
		// enter calls do not notify again.
		if(!inViewPort){
			inViewPort = true;
			checkImageDisplayListener2();
		}
	}


	public void onExitViewPort() {
		if(inViewPort){
			// Leaving the viewport only clears the flag; the bitmap is kept.
			inViewPort = false;
		}
	}

	/**
	 * 判断图片是否存在， 有可能图片没有被加载完成，也就为false
	 */
	public boolean isComicImageExists(){
		return bitmap != null;
	}

	/**
	 * 获取url信息
	 */
	public String getImageUrl(){
		return imageUrl;
	}

    public interface OnClickRefreshListener {
        public void onClickRefresh(ComicLocalImageContainerView view, String url);
    }

    public interface OnComicImageDisplayListener {
        public void onComicImageDisplay(Image image, int position, ImageDisplayParams params);
    }
}
