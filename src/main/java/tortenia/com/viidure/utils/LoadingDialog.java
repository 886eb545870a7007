/*
 * Non-cancelable progress dialog inflated from dlg_loading, whose message text is made visible and
 * filled in by updateMessage.
 */
package tortenia.com.viidure.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.record.nike.R;

public class LoadingDialog extends Dialog {

    private TextView tvMessage;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        init();

    }

    private void init() {
        setContentView(R.layout.dlg_loading);
        progressBar = findViewById(R.id.progress_bar);
        tvMessage = findViewById(R.id.tv_message);

        // Back presses cannot cancel it, so the owner must dismiss it in code.
        setCancelable(false);
    }

    public void updateMessage(String message) {
        // If the layout lacks tv_message, the lookup yields null and updates are ignored.
        if (tvMessage != null) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
    }
}
