/*
 * Limits text length in an editable field. Input that would go past maxLength is cut to fit, and
 * when no room is left, a toast is shown and the input is rejected.
 */
package app.community;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class MaxLengthInputFilter implements InputFilter {
    private final int maxLength;
    private String message;
    private Context context;

    public MaxLengthInputFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }


    public MaxLengthInputFilter(int maxLength, Context context, String message) {
        this.maxLength = maxLength;
        this.context = context;
        this.message = message;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // Remaining room is the limit minus the characters that stay after the replaced range is
        // removed. With max 10, dest length 8 and 2 characters replaced, 6 stay, so 4 can be
        // inserted.
        int remaining = maxLength - (dest.length() - (dend - dstart));
        if (remaining <= 0) {
            if (TextUtils.isEmpty(message)) {
                // The default message is stored in the field, so later rejections reuse it without
                // checking again.
                message = "已经超出5000字，不能再写啦";
            }
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return "";
        }
        // Returning null keeps the source exactly as typed.
        if (remaining >= end - start)
            return null;
        remaining += start;
        // 不截断代理对
        if (Character.isHighSurrogate(source.charAt(remaining - 1)) && --remaining == start) {
            return "";
        }
        return source.subSequence(start, remaining);
    }

    public int getMaxLength() {
        return maxLength;
    }
}
