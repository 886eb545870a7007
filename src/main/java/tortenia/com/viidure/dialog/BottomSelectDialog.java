/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a title and a vertical list
 * of option strings. Tapping a row marks it selected, reports it to the listener and closes the
 * dialog. The dialog and its row holders share selectedIndex: the row at that index is drawn in
 * the highlight color and every other row in the primary text color. Each row shows its string
 * after CameraManager.mapParamName, but the listener receives the unmapped string from options.
 */
package tortenia.com.viidure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.record.nike.R;

import tortenia.com.viidure.camera.CameraManager;

import java.util.List;

public class BottomSelectDialog extends Dialog {
    private List<String> options;
    /**
     * -1 means no row is selected. Only setDefaultSelected and a row click change it.
     */
    private int selectedIndex = -1;
    private OnSelectListener listener;
    private String title;
    private RecyclerView rvOptions;

    public interface OnSelectListener {
        void onSelect(int position, String option);
    }

    /**
     * options is read through size() and get() by the adapter and by setDefaultSelected, so the
     * list must be non-null and should not change while the dialog is shown.
     */
    public BottomSelectDialog(@NonNull Context context, List<String> options, String title) {
        super(context, R.style.BottomDialogTheme);
        // The content view has to be set before initView and setupRecyclerView, because both look
        // up their views in it by id.
        setContentView(R.layout.dlg_bottom_select);
        this.options = options;
        this.title = title;
        initView();
        setupRecyclerView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            // Full width and wrap-content height, combined with bottom gravity, make the window
            // sit as a sheet along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    private void setupRecyclerView() {
        rvOptions = findViewById(R.id.rv_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getContext()));
        OptionAdapter adapter = new OptionAdapter();
        rvOptions.setAdapter(adapter);
    }

    /**
     * An out-of-range index is ignored and the previous selection stays. For example, with 3
     * options an index of 3 or -1 changes nothing. A valid index rebinds every row, so the old
     * highlight is cleared.
     */
    public void setDefaultSelected(int index) {
        if (index >= 0 && index < options.size()) {
            this.selectedIndex = index;
            if (rvOptions.getAdapter() != null) {
                rvOptions.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dlg_param, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            holder.bind(CameraManager.mapParamName(options.get(position)), position);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOption;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOption = itemView.findViewById(R.id.tv_content);
        }

        public void bind(String text, int position) {
            tvOption.setText(text);
            if (position == selectedIndex) {
                tvOption.setTextColor(ContextCompat.getColor(getContext(), R.color.green_500));
            } else {
                tvOption.setTextColor(ContextCompat.getColor(getContext(),R.color.text_primary));
            }
            // The listener is called before dismiss, so it runs while the dialog is still showing.
            itemView.setOnClickListener(v -> {
                int oldSelected = selectedIndex;
                selectedIndex = position;
                if (rvOptions.getAdapter() != null) {
                    // -1 is not an adapter position, so the previous row is only refreshed when a
                    // selection existed. The new row is always refreshed.
                    if (oldSelected != -1) {
                        rvOptions.getAdapter().notifyItemChanged(oldSelected);
                    }
                    rvOptions.getAdapter().notifyItemChanged(selectedIndex);
                }
                if (listener != null) {
                    listener.onSelect(position, options.get(position));
                }
                dismiss();
            });
        }
    }
}
