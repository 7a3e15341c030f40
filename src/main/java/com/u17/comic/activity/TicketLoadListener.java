/*
 * Reads the available ticket count from the response data and shows it; when no count can be read,
 * it shows 0 with a toast.
 */
package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 可用月票数：data为数字，或带ticket（ticket_num、num）字段的对象
 */
class TicketLoadListener implements VisitorListener<String> {

	private final TicketActivity activity;

	TicketLoadListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		JsonResult result = JsonUtils.readJsonResult(data);
		String count = result == null ? null : readCount(result.getData());
		// A null result, missing data or an unknown shape all land here, so the view always gets a
		// value.
		if (count == null) {
			String message = result == null ? null : result.getMessage();
			activity.displayToast(TextUtils.isEmpty(message) ? "获取月票失败" : message);
			count = "0";
		}
		activity.ticketCountView.setText(count);
	}

	/**
	 * Returns the first primitive among the keys, tried in order; {"ticket_num":3,"num":5} gives
	 * "3" and a plain 7 gives "7".
	 */
	private static String readCount(JsonElement data) {
		if (data == null || data.isJsonNull()) {
			return null;
		}
		if (data.isJsonPrimitive()) {
			return data.getAsString();
		}
		if (data.isJsonObject()) {
			JsonObject object = data.getAsJsonObject();
			for (String key : new String[]{"ticket", "ticket_num", "num"}) {
				// A key holding an object or an array is skipped and the next key is tried.
				if (object.has(key) && object.get(key).isJsonPrimitive()) {
					return object.get(key).getAsString();
				}
			}
		}
		return null;
	}

	@Override
	public void onError(int errorCode, String description) {
		// Network errors show a toast but leave the count text unchanged.
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "获取月票失败" : description);
		}
	}
}
