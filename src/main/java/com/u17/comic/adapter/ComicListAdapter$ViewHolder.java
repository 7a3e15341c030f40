package com.u17.comic.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.imageloader.RecyclingImageView;

public class ComicListAdapter$ViewHolder {	
	public TextView nameTv;
	public TextView updateTv;
	public TextView descriptionTv;
	public TextView nickname;
	public ImageView accreditIv;
	public RecyclingImageView coverIv;
	public Context mContext;
}
