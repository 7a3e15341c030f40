/*
 * Fills the bound view fields of PayWaitingFragment from an inflated layout and clears them again.
 * bind resolves each view id against the source view, and unbind sets the same fields back to
 * null. PayWaitingFragment runs bind through ButterKnife.bind in onCreateView and unbind through
 * ButterKnife.unbind in onDestroyView, so the fields are only usable between those two calls.
 */
package com.u17.comic.phone.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.u17.comic.phone.R;

// Generated code from Butter Knife. Do not modify!
public class PayWaitingFragment$$ViewBinder<T extends PayWaitingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, so a missing view fails the bind instead of
   * leaving a null field. castView then converts the view to the field's declared type. All eleven
   * fields are filled in the order they are declared in the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_wait_status, "field 'statusTV'");
    target.statusTV = finder.castView(view, R.id.pay_wait_status, "field 'statusTV'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_title_1, "field 'titleTV1'");
    target.titleTV1 = finder.castView(view, R.id.pay_wait_payment_info_title_1, "field 'titleTV1'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_1, "field 'infoTV1'");
    target.infoTV1 = finder.castView(view, R.id.pay_wait_payment_info_1, "field 'infoTV1'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_title_2, "field 'titleTV2'");
    target.titleTV2 = finder.castView(view, R.id.pay_wait_payment_info_title_2, "field 'titleTV2'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_2, "field 'infoTV2'");
    target.infoTV2 = finder.castView(view, R.id.pay_wait_payment_info_2, "field 'infoTV2'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_layout_1, "field 'infoLayout1'");
    target.infoLayout1 = finder.castView(view, R.id.pay_wait_payment_info_layout_1, "field 'infoLayout1'");
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_layout_2, "field 'infoLayout2'");
    target.infoLayout2 = finder.castView(view, R.id.pay_wait_payment_info_layout_2, "field 'infoLayout2'");
    // divider is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.pay_wait_payment_info_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.pay_wait_continue, "field 'continueTV'");
    target.continueTV = finder.castView(view, R.id.pay_wait_continue, "field 'continueTV'");
    view = finder.findRequiredView(source, R.id.pay_wait_finish, "field 'finishTV'");
    target.finishTV = finder.castView(view, R.id.pay_wait_finish, "field 'finishTV'");
    view = finder.findRequiredView(source, R.id.pay_wait_question, "field 'questionTV'");
    target.questionTV = finder.castView(view, R.id.pay_wait_question, "field 'questionTV'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to views of the destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.statusTV = null;
    target.titleTV1 = null;
    target.infoTV1 = null;
    target.titleTV2 = null;
    target.infoTV2 = null;
    target.infoLayout1 = null;
    target.infoLayout2 = null;
    target.divider = null;
    target.continueTV = null;
    target.finishTV = null;
    target.questionTV = null;
  }
}
