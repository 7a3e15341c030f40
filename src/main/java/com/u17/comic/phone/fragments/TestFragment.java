/*
 * Once its view exists, this fragment looks up a content-loading progress bar, tints its spinning
 * drawable with the app's blue colour and shows it. The nested view holder wraps list rows whose
 * whole item view is a single TextView.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.PageStateAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.custom_ui.RecyclerPageStateLayout;
import com.u17.commonui.BaseFragment;

public class TestFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private String[] sampleStrings = new String[]{"dsjfkd", "sdfsdfsd", "sdfsdfsdf", "adfdsfd", "dsfasddf"};
    private Handler handler = new Handler();
    PageStateAdapter<String, Object> extras;
    RecyclerPageStateLayout pageStateLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the view with this id to be a ContentLoadingProgressBar; any other
        // widget type throws ClassCastException here.
        final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.u17_default_loading_progress_wheel);
        // MULTIPLY mode multiplies each pixel of the indeterminate drawable by the blue colour, so
        // the spinner's shape and transparency are kept while its colour changes.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.blue), android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBar.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, because the holder keeps the item
            // view as its text view without any lookup.
            textView = (TextView) itemView;
        }
    }
}
