/*
 * Shows a book list's name, description, cover collage and the signed-in user's nickname and
 * avatar over a blurred copy of the first cover. The caller fills the intent through start, and
 * onCreate reads those extras back under the same keys. It then binds views, fills them and wires
 * the back button, in that order. When the blurred background bitmap arrives, the two passed
 * colors are laid over it as a gradient. Palette then picks a dark vibrant swatch whose body-text
 * color is applied to the name, author and description.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.MultiImageView;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

import com.u17.commonui.drawee.U17DraweeController;

import java.util.ArrayList;

public class BookListDescriptionActivity extends BaseActivity {

    private ImageView backView;
    private U17DraweeView photoView;
    private U17DraweeView bgPhotoView;
    private MultiImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView contentView;
    private View bgView;

    private String bookName;
    private String bookDescription;
    private ArrayList<String> covers;
    /**
     * color1 and color2 are the top and bottom gradient colors for bgView, taken from the caller
     * or, when an extra is absent, from the default book-list background color resource.
     */
    private int color1;
    private int color2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_description);

        // These keys must match the ones written in start; a missing "cover" extra leaves covers
        // null, which loadBackgroundImage tolerates.
        covers = getIntent().getStringArrayListExtra("cover");
        bookName = getIntent().getStringExtra("name");
        bookDescription = getIntent().getStringExtra("description");
        color1 = getIntent().getIntExtra("color1", getResources().getColor(R.color.default_book_list_bg_alpha));
        color2 = getIntent().getIntExtra("color2", getResources().getColor(R.color.default_book_list_bg_alpha));

        // findViews must run before populateViews, because populateViews dereferences every view
        // field and would throw on nulls otherwise.
        findViews();

        populateViews();

        bindBackListener();
    }

    private void bindBackListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void populateViews() {
        nameView.setText(bookName);
        // A null or empty description shows a fixed placeholder centered horizontally; real text
        // is left-aligned instead.
        if (TextUtils.isEmpty(bookDescription)) {
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setText("书单主人还未添加书单简介");
        } else {
            contentView.setGravity(Gravity.LEFT);
            contentView.setText(bookDescription);
        }

        coverView.setCovers(covers);

        // Nickname and avatar are set only when a user is signed in; with no user both views keep
        // their layout defaults.
        UserEntity u = UserManager.getUser();
        if (u != null) {
            authorView.setText(u.getNickname());
            ImageRequest imageRequest = new ImageRequest(UserManager.getUser().getFace(), AppConfig.IMAGE_LOAD_CONFIG);
            AbstractDraweeController draweeController = photoView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            photoView.setController(draweeController);
        }

        loadBackgroundImage();
    }

    /**
     * Only the first cover URL is used. A null or empty list, or an empty first URL, loads
     * nothing, and bgView keeps its layout background with no gradient.
     */
    private void loadBackgroundImage() {
        if (!CommonUtil.isEmptyList(covers)) {
            String coverUrl = covers.get(0);
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageRequest imageRequest = new ImageRequest(coverUrl, AppConfig.IMAGE_LOAD_CONFIG);
                // Blurring keeps the cover readable as a backdrop behind the text.
                imageRequest.setBlur(true);
                AbstractDraweeController draweeController = bgPhotoView.getControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                // The load listener can only be attached to U17DraweeController. With any other
                // controller the image still shows, but no gradient or text recoloring happens.
                if (draweeController instanceof U17DraweeController) {
                    U17DraweeController pipelineDraweeController = (U17DraweeController) draweeController;
                    pipelineDraweeController.setImageLoadListener(new U17DraweeController.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Drawable drawable) {
                            super.onImageLoaded(drawable);
                            // The image can finish loading after the screen has started closing,
                            // so view updates are skipped then.
                            if (!isFinishing()) {
                                // Palette needs a Bitmap, so only BitmapDrawable results get the
                                // gradient and recolor; other drawable types show the image alone.
                                if (drawable != null && drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    // The gradient goes on as soon as the bitmap exists, without
                                    // waiting for the asynchronous palette result.
                                    bgView.setBackgroundDrawable(createGradientDrawable(color1, color2));
                                    // Palette.generateAsync analyses the bitmap off the main
                                    // thread and delivers onGenerated back on the main thread, so
                                    // the text views can be touched directly there.
                                    Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            Palette.Swatch vibrant =
                                                    palette.getVibrantSwatch();
                                            Palette.Swatch vibrantDark =
                                                    palette.getDarkVibrantSwatch();
                                            // Without a dark vibrant swatch the text keeps its
                                            // layout colors.
                                            if (vibrantDark != null) {
                                                int dt = vibrantDark.getBodyTextColor();
                                                authorView.setTextColor(dt);
                                                contentView.setTextColor(dt);
                                                nameView.setTextColor(dt);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                bgPhotoView.setController(draweeController);
            }
        }
    }

    /**
     * Builds a top-to-bottom linear gradient from colorStart to colorEnd. Alpha 245 of 255 leaves
     * it about 96% opaque, so the image beneath shows very faintly.
     */
    private Drawable createGradientDrawable(int colorStart, int colorEnd) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorStart, colorEnd});//创建drawable
        gd.setAlpha(245);
        return gd;
    }

    private void findViews() {
        bgView = findViewById(R.id.v_book_list_description_bg);
        nameView = (TextView) findViewById(R.id.tv_book_list_description_name);
        authorView = (TextView) findViewById(R.id.tv_book_list_description_author);
        contentView = (TextView) findViewById(R.id.tv_book_list_description_content);
        coverView = (MultiImageView) findViewById(R.id.iv_book_list_description_cover);
        photoView = (U17DraweeView) findViewById(R.id.iv_book_list_description_photo);
        bgPhotoView = (U17DraweeView) findViewById(R.id.iv_book_list_description_bg);
        backView = (ImageView) findViewById(R.id.iv_book_list_description_back);
    }

    /**
     * Writes the extras under the keys onCreate reads.
     */
    public static void start(Context activity, String bookName, ArrayList<String> covers, String description, int color1, int color2) {
        Intent intent = new Intent(activity, BookListDescriptionActivity.class);
        intent.putExtra("name", bookName);
        intent.putStringArrayListExtra("cover", covers);
        intent.putExtra("description", description);
        intent.putExtra("color1", color1);
        intent.putExtra("color2", color2);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the current task.
        if (!(activity instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
