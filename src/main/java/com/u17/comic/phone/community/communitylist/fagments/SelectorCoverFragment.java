/*
 * Lets the user pick a cover from a given list of image paths or URLs, with a large preview above
 * a horizontal strip of thumbnails. onCreate copies the "images" argument and appends one empty
 * entry, and bindViews builds the strip and previews the first entry. Tapping a thumbnail previews
 * it and makes it the only selected one. Confirm crops the previewed image through PhotoPicker,
 * whose result comes back through onActivityResult and is returned to the calling activity as a
 * file path under "CommunityData" with RESULT_OK.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.u17.loader.imageloader.U17ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.PhotoPicker;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;

import app.community.adapter2.CoverSelectorAdapter;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * @描述 社区图片-封面选择
 */

public class SelectorCoverFragment extends BaseFragment {

	private U17DraweeView ivSelectImage;
	private ImageView ivBack,ivConfirm;//顶部上下文按钮(返回，确定)
	private RecyclerView recyclerView;//底部图片列表
	private CoverSelectorAdapter adapter;//列表adapter
	/**
	 * Entries are local file paths or remote URLs, and showImage tells them apart by checking
	 * whether the file exists.
	 */
	private ArrayList<String> images=new ArrayList<>();//展示的图片列表
	private PhotoPicker photoPicker;//裁剪工具类

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null)
		{
			Bundle args=getArguments();
			images.addAll(args.getStringArrayList("images"));
			// The list ends up one entry longer than the argument list, and that longer count is
			// what the adapter receives.
			images.add("");//末尾追加一个空项
		}
	}

	 @Nullable
	 @Override
	 public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		 View rootView=inflater.inflate(R.layout.fragment_selector_cover,null);
		 bindViews(rootView);
		 return rootView;
	 }

	 /**
	  * 绑定控件
	  */
	 private void bindViews(View rootView) {
		 ivSelectImage = (U17DraweeView)rootView.findViewById(R.id.iv_select_image);
		 ivBack = (ImageView)rootView.findViewById(R.id.iv_selector_back);
		 ivConfirm = (ImageView)rootView.findViewById(R.id.iv_selector_true);
		 recyclerView = (RecyclerView) rootView.findViewById(R.id.imagesRecyclerView);
		 // The picker writes its output under the community image directory below the root path.
		 photoPicker=new PhotoPicker(this, DensityUtils.getRootPath()+ AppConfig.COMMUNITY_IMAGE_DIR,new int[]{333,445},new int[]{434,574});
		 recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
		 adapter = new CoverSelectorAdapter(getContext(),images.size(),this,photoPicker);
		 recyclerView.setAdapter(adapter);
		 adapter.setItems(images);
		 // Without arguments the list stays empty and nothing is previewed.
		 if (images!=null&&images.size()>0)
		 {
			 //默认展示第一张图片
			 showImage(images.get(0));
		 }
		 setupItemDecoration();//设置首尾间距
		 setupListeners();//相关交互事件
	 }




	 /**
	  * 展示图片
	  */
	 private void showImage(String imageUrl) {
		 if (FileUtils2.exists2(imageUrl))//本地路径
		 {
			 ivSelectImage.setImageURI(Uri.parse("file://"+imageUrl));
		 }else
		 {
			 U17ImageRequest request = new U17ImageRequest(imageUrl, -1, AppConfig.COMMUNITY_IMAGE_DIR);
			 AbstractDraweeController controller = ((ImageLoaderDraweeControllerBuilder) ivSelectImage.getControllerBuilder().setImageRequest(request)).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
			 ivSelectImage.setController(controller);
		 }
		 // The view tag holds the current path, which the confirm button reads to know which image
		 // to crop.
		 ivSelectImage.setTag(imageUrl);
	 }

	 /**
	  * 设置横向列表首尾间距
	  */
	 private void setupItemDecoration() {
		 recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			 int edgeSpacing = DensityUtils.dpToPx(getActivity(),13);
			 @Override
			 public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				 super.onDraw(c, parent, state);
			 }
			 @Override
			 public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				 super.getItemOffsets(outRect, view, parent, state);
				 // Only the first item gets left spacing and only the last gets right spacing; a
				 // single item is position 0, so it gets left spacing only.
				 if(parent.getChildAdapterPosition(view)==0)
				 {
					 outRect.set(edgeSpacing,0,0,0);
				 }else
				 {
					 if (parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1)
					 {
						 outRect.set(0,0,edgeSpacing,0);
					 }
				 }
			 }
		 });
	 }

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {

		 // For request code 0, any result code other than 1 closes the screen, and the result is
		 // still handed to PhotoPicker afterwards.
		 if (requestCode==0)
		 {
			 if (resultCode!=1)
			 {
				 getActivity().finish();
			 }
		 }
		 photoPicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.ResultCallback() {
			 @Override
			 public void onImageReady(File imagePath) {
				 // The crop can finish after the screen closed or the fragment was removed, and
				 // then no result is set.
				 if (getActivity()==null|| getActivity().isFinishing()||!isAdded())
				 {
					 return;
				 }
				 Intent data=new Intent();
				 data.putExtra("CommunityData",imagePath.getPath());
				 getActivity().setResult(Activity.RESULT_OK,data);
				 getActivity().finish();
			 }
		 });
	 }


	 private void setupListeners() {
		 //确认
		 ivConfirm.setOnClickListener(new View.OnClickListener() {
			 @Override
			 @Instrumented
			 public void onClick(View v) {
                 VdsAgent.onClick(this,v);
				 photoPicker.cropImage(Uri.parse("file://" + ivSelectImage.getTag()));
			 }
		 });
		 //返回
		 ivBack.setOnClickListener(new View.OnClickListener() {
			 @Override
			 @Instrumented
			 public void onClick(View v) {
                 VdsAgent.onClick(this,v);
				 getActivity().finish();
			 }
		 });
		 //点击展示大图
		 adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			 @Override
			 public void onItemClick(View v, int position) {
				 // A position outside the image list leaves the preview unchanged.
				 if (images!=null&&position<images.size())
				 {
					 showImage(images.get(position));
				 }
				 // Every state is cleared before the tapped one is set, so only the tapped
				 // thumbnail stays marked.
				 for (int i=0;i< adapter.getSelectedStates().size();i++)
				 {
					 adapter.getSelectedStates().set(i,false);
				 }
				 adapter.getSelectedStates().set(position,true);
				 adapter.onDataChanged();
			 }
		 });
	 }

}
