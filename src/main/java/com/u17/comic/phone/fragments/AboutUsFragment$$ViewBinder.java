/*
 * Butter Knife binder for AboutUsFragment: bind looks up the required tvVersion view in source and
 * casts it onto the target, and unbind clears that field again.
 */
package com.u17.comic.phone.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.u17.comic.phone.R;

public class AboutUsFragment$$ViewBinder<T extends AboutUsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        bindFields(finder,target,source);
    }
    public void bindFields(ButterKnife.Finder finder,T target,Object source){
        target.tvVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'");
    }
    @Override
    public void unbind(T target) {
        unbindFields(target);
    }
    public void unbindFields(T target){
        target.tvVersion = null;
    }
}
