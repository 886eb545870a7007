/*
 * Builds and shows a non-cancelable AlertDialog with the given message. The title and each button
 * are added only when their text is non-empty, and button taps go to a ClickCallback.
 */
package tortenia.com.viidure.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * A reminder dialog; an empty title or button text leaves that part out.
 */
public class RemindDialogUtil {

    public interface ClickCallback {
        void clickPositive();

        void clickNegative();
    }

    public static AlertDialog showRemindDialog(Context context, String title, String message, String positive,
                                               String negative, ClickCallback callback) {
        // Not cancelable, so back or an outside tap cannot close it; with both button texts empty,
        // only the caller can close it, through the returned dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            // The callback is used only inside these listeners, so it may be null when both button
            // texts are empty.
            builder.setPositiveButton(positive, (dialog, which) -> callback.clickPositive());
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> callback.clickNegative());
        }
        return builder.show();
    }
}
