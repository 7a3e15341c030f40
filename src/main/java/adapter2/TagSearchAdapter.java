/*
 * Shows tag search results in a header/footer RecyclerView list. onCreateItem inflates
 * item_community_search_tag into a TagViewHolder, and onBindItem fills the tag name and total and
 * forwards row clicks to the ItemClickCallback with the position and the Tag.
 */
package adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ItemClickCallback;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.community.Tag;

import viewholder.TagViewHolder;

/**
 *
 * 
 	设置适配器的最基本操作 （主要是构造方法 和 createTagViewHolder bindTagViewHolder这两个 和创建布局类）
 *
 */
public class TagSearchAdapter extends HeaderFooterAdapter {
	private Context context33;
	private ItemClickCallback listener;

	@Override
	public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
		return createTagViewHolder(parent, viewType);
	}

	@Override
	public void onBindItem(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because getDataViewType always returns 0 and creation always builds a
		// TagViewHolder.
		TagViewHolder mViewHolder = (TagViewHolder) viewHolder;
		bindTagViewHolder(mViewHolder, i);
	}

	//只需要在构造方法中保存好context即可以供createTagViewHolder方法调用了
	public TagSearchAdapter(Context context, ItemClickCallback listener) {
		super(context);
		this.context33 = context;
		this.listener = listener;
	}

	public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context33).inflate(R.layout.item_community_search_tag, null);
		TagViewHolder mViewHolder = new TagViewHolder(view);
		return mViewHolder;
	}

	public void bindTagViewHolder(TagViewHolder viewHolder, final int position) {
		final Tag tag = (Tag) getItem(position);
		// A null tag returns before text or listener is set, so the row keeps its earlier bind.
		if (tag == null)
			return;
		//获取参数数据
		int tag_total = tag.getTag_total();
		//按照顺序赋值操作
		viewHolder.tagName.setText(tag.getTag_name());
		// Appending "" passes a String; an int passed to setText would be read as a string
		// resource id.
		viewHolder.tagNum.setText(tag_total + "");

		viewHolder.tagItem.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// The click is recorded by the analytics agent first; with a null listener nothing
				// else happens.
				VdsAgent.onClick(this, v);
				if(listener != null){
					listener.onItemClick(v,position,tag);
				}
			}
		});

	}

    @Override
    public int getDataViewType(int position) {
        return 0;
    }
}
