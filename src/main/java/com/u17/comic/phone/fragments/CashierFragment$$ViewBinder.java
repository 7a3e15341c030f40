/*
 * Copies the views a CashierFragment needs out of its inflated layout into the fragment's public
 * fields, and clears them again. bind hands off to bindViews, which handles seventeen ids. For
 * each id it looks the view up through the Finder, which fails when a required view is absent, and
 * casts the view to the field's type. unbind hands off to unbindViews, which nulls the same
 * seventeen fields, so the fragment keeps no view references once its view is torn down.
 */
package com.u17.comic.phone.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.u17.comic.phone.R;

public class CashierFragment$$ViewBinder<T extends CashierFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches, here the root view that the fragment passes to
     * ButterKnife.bind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        bindViews(finder, target, source);
    }

    /**
     * Reached through ButterKnife.unbind, which the fragment calls from onDestroyView.
     */
    @Override public void unbind(T target) {
        unbindViews(target);
    }

    public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument only labels the field in the error raised when the id is missing or
        // the view has the wrong type.
        view = finder.findRequiredView(source, R.id.cashier_finish, "field 'finishTV'");
        target.finishTV = finder.castView(view, R.id.cashier_finish, "field 'finishTV'");
        view = finder.findRequiredView(source, R.id.cashier_title, "field 'title'");
        target.title = finder.castView(view, R.id.cashier_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.cashier_title_0, "field 'title0'");
        target.title0 = finder.castView(view, R.id.cashier_title_0, "field 'title0'");
        view = finder.findRequiredView(source, R.id.cashier_content_0, "field 'content0'");
        target.content0 = finder.castView(view, R.id.cashier_content_0, "field 'content0'");
        view = finder.findRequiredView(source, R.id.cashier_divider_0, "field 'divider0'");
        // The divider fields are declared as plain View, so the found view is assigned directly
        // without castView.
        target.divider0 = view;
        view = finder.findRequiredView(source, R.id.cashier_title_1, "field 'title1'");
        target.title1 = finder.castView(view, R.id.cashier_title_1, "field 'title1'");
        view = finder.findRequiredView(source, R.id.cashier_content_1, "field 'content1'");
        target.content1 = finder.castView(view, R.id.cashier_content_1, "field 'content1'");
        view = finder.findRequiredView(source, R.id.cashier_divider_1, "field 'divider1'");
        target.divider1 = view;
        view = finder.findRequiredView(source, R.id.cashier_title_2, "field 'title2'");
        target.title2 = finder.castView(view, R.id.cashier_title_2, "field 'title2'");
        view = finder.findRequiredView(source, R.id.cashier_content_2, "field 'content2'");
        target.content2 = finder.castView(view, R.id.cashier_content_2, "field 'content2'");
        view = finder.findRequiredView(source, R.id.cashier_divider_2, "field 'divider2'");
        target.divider2 = view;
        view = finder.findRequiredView(source, R.id.cashier_title_3, "field 'title3'");
        target.title3 = finder.castView(view, R.id.cashier_title_3, "field 'title3'");
        view = finder.findRequiredView(source, R.id.cashier_content_3, "field 'content3'");
        target.content3 = finder.castView(view, R.id.cashier_content_3, "field 'content3'");
        view = finder.findRequiredView(source, R.id.cashier_divider_3, "field 'divider3'");
        target.divider3 = view;
        view = finder.findRequiredView(source, R.id.cashier_title_4, "field 'title4'");
        target.title4 = finder.castView(view, R.id.cashier_title_4, "field 'title4'");
        view = finder.findRequiredView(source, R.id.cashier_content_4, "field 'content4'");
        target.content4 = finder.castView(view, R.id.cashier_content_4, "field 'content4'");
        view = finder.findRequiredView(source, R.id.cashier_divider_4, "field 'divider4'");
        target.divider4 = view;
    }

    /**
     * Every field set in bindViews is reset here, so any access after onDestroyView sees null
     * rather than a detached view.
     */
    public void unbindViews(T target) {
        target.finishTV = null;
        target.title = null;
        target.title0 = null;
        target.content0 = null;
        target.divider0 = null;
        target.title1 = null;
        target.content1 = null;
        target.divider1 = null;
        target.title2 = null;
        target.content2 = null;
        target.divider2 = null;
        target.title3 = null;
        target.content3 = null;
        target.divider3 = null;
        target.title4 = null;
        target.content4 = null;
        target.divider4 = null;
    }
}
