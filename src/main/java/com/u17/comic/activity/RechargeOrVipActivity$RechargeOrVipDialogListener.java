package com.u17.comic.activity;

/**
 * Subclasses get the owning activity for their positive-button action.
 */
public abstract class RechargeOrVipActivity$RechargeOrVipDialogListener {
	final RechargeOrVipActivity activity;

	public RechargeOrVipActivity$RechargeOrVipDialogListener(RechargeOrVipActivity activity) {
		this.activity = activity;
	}

	public abstract void onPositiveButtonClick();
}
