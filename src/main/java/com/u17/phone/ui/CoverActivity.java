/*
 * Shows one comic cover full screen, loaded from the URL passed as an intent extra, and lets the
 * user set it as the wallpaper or save it to the media store. onResume rebuilds the action bar and
 * starts the load under a progress dialog. The load listener and a delayed runnable report back
 * later on the shared handler. Both right action-bar buttons act only after downloadReady is set.
 * Each action also waits for coverDrawable, the bitmap that the wallpaper task and the album save
 * read and that onDestroy recycles.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;

import java.io.IOException;

public class CoverActivity extends BaseActivity implements View.OnClickListener{

    ImageView coverView;
    public static final String coverUrlExtra="extra_cover_url";
    public static final String coverNameExtra="extra_cover_name";
    private String coverUrl;
    private String coverName=null;
    /**
     * Checked by onClick: taps on the wallpaper or save buttons do nothing until the cover load
     * sets this flag.
     */
    boolean downloadReady=false;
    BitmapDrawable coverDrawable;
    int statusCode=0;
    int pendingCount=0;
    Bitmap coverBitmap;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra leaves coverUrl or coverName null; coverName is later passed to the
        // media store as both the title and the description.
        coverUrl=getIntent().getStringExtra(coverUrlExtra);
        coverName=getIntent().getStringExtra(coverNameExtra);
        super.onCreate(savedInstanceState);
        handler=new Handler();
        statusCode= AppSettings.getInstance().getStatusCode(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cover;
    }

    @Override
    protected void initViews() {
        coverView=(ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        clearTitleBar();
        initActionBar();
        // Every control, including back, goes to this activity's onClick, which dispatches on view
        // id; the third and fourth labels name the wallpaper and save actions.
        setupActionBar("返回",null,"设为壁纸","保存",this,this,this);
        // Runs on every resume, so coming back to the screen shows the dialog again, posts another
        // delayed runnable and reloads the cover.
        loadCover();
    }

    public void setupActionBar(String backText, String title, String rightText1, String rightText2, View.OnClickListener backClickListener, View.OnClickListener right1ClickListener, View.OnClickListener right2ClickListener) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            View actionBarView = actionBar.getCustomView();
            ImageView backTv = (ImageView)actionBarView.findViewById(R.id.id_action_bar_back_tv);
            TextView rightTv1 = (TextView)actionBarView.findViewById(R.id.id_action_bar_right_tv1);
            TextView rightTv2 =(TextView) actionBarView.findViewById(R.id.id_action_bar_right_tv2);
            TextView rightTv3 =(TextView) actionBarView.findViewById(R.id.id_action_bar_right_tv3);
            TextView titleTv = (TextView)actionBarView.findViewById(R.id.id_ation_bar_title_tv);
            View divideRight2=actionBarView.findViewById(R.id.id_divide_right2);
            // The third right button and its divider are hidden so that only two actions show.
            divideRight2.setVisibility(View.GONE);
            rightTv3.setVisibility(View.GONE);

            backTv.setVisibility(View.VISIBLE);
            backTv.setOnClickListener(this);

            rightTv1.setText(rightText1);
            rightTv1.setOnClickListener(this);

            rightTv2.setText(rightText2);
            rightTv2.setOnClickListener(this);

            titleTv.setText(title);
        }
    }

    private void loadCover(){

        showProgressDialog("","正在下载封面");
        // HideCoverRunnable is posted 5000 ms later on the handler created in onCreate, whether or
        // not the load has finished by then.
        handler.postDelayed(new HideCoverRunnable(this),5000);

        // The bitmap goes straight into coverView, with bg_default_cover as the placeholder and
        // the cover file cache as storage; load results arrive on CoverLoadListener.
        BitmapLoaderHelper.loadBitmap(coverUrl, coverView, new CoverLoadListener(this), R.drawable.bg_default_cover, U17Comic.getInstance().getFileCache("/u17phone/cache/cover"), true);
    }

    private void setWallpaper(){
        if(coverDrawable==null){
            showToast("正在下载封面，请稍后");
        }else{
            // The dialog is shown after execute but still comes before onPostExecute closes it,
            // because that callback runs on the main thread only after this click handler returns.
            WallpaperSetTask task = new WallpaperSetTask();
            task.execute(coverDrawable.getBitmap());
            showProgressDialog("设置壁纸","正在设置壁纸...");
        }
    }

    /**
     * Applies the wallpaper off the main thread and returns a message string; onPostExecute closes
     * the dialog and shows that string as a toast.
     */
    class WallpaperSetTask extends AsyncTask<Bitmap,Object,String>{
        @Override
        protected String doInBackground(Bitmap... params) {
            return setWallpaperInBackground(params);
        }
        @Override
        protected void onPostExecute(String s) {
            onWallpaperSet(s);
        }
        protected String setWallpaperInBackground(Bitmap...  params){
            String msg="壁纸设置错误";
            try{
                CoverActivity.this.setWallpaper(params[0]);
                // Keeps the worker for one more second after the wallpaper is set, so the progress
                // dialog stays visible at least that long.
                Thread.sleep(1000);
            }catch(IOException e){
                // An IOException from setting the wallpaper returns the error text at once.
                return msg;
            }catch(Exception e){

            }
            msg="壁纸设置成功";
            return msg;
        }

        protected void onWallpaperSet(String msg){
            dismissProgressDialog();
            showToast(msg);
        }
    }

    private void saveToAlbum(){
        if(coverDrawable==null){
            showToast("正在下载封面，请稍后");
        }else{
            // insertImage returns the new image's URI as a string, or null when the insert fails.
            String insertUrl=MediaStore.Images.Media.insertImage(getContentResolver(), coverDrawable.getBitmap(), coverName, coverName);
            if(insertUrl==null){
                showToast("保存图片到相册失败");
            }else{
                Intent intent=new Intent(Intent.ACTION_MEDIA_MOUNTED);
                // On success, a media-mounted broadcast goes out through the app's broadcast
                // manager, with the external storage root joined to the returned string.
                intent.setData(Uri.parse("file://"+ Environment.getExternalStorageDirectory()+insertUrl));
                U17Comic.getInstance().getBroadcastManager().sendBroadcast(intent);
                showToast("保存图片到相册成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放封面VIEW和资源
        if(coverView!=null){
            // The view lets go of the drawable before the bitmap is recycled, so it never draws a
            // recycled bitmap.
            coverView.setImageDrawable(null);
        }
        if(coverDrawable!=null){
            if(coverDrawable.getBitmap()!=null){
                if(!coverDrawable.getBitmap().isRecycled()){
                    coverDrawable.getBitmap().recycle();
                    coverDrawable=null;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_action_bar_back_tv:
                this.finish();
                break;
            case R.id.id_action_bar_right_tv1:
                // Before downloadReady is set the tap is ignored silently; after that,
                // setWallpaper and saveToAlbum still show a wait toast while coverDrawable is
                // null.
                if(downloadReady){
                    setWallpaper();
                }
                break;
            case R.id.id_action_bar_right_tv2:
                if(downloadReady){
                    saveToAlbum();
                }
                break;
            default:
                break;
        }
    }
}
