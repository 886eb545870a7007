/*
 * Lays the tabs out as a one-row grid whose column count equals the number of titles, and rebuilds
 * the grid whenever a title is added after attachment. A click asks the optional listener first.
 * The selection moves only when the listener returns true or none is set. Every tab is then
 * rebound, so the old tab loses its highlight.
 */
package tortenia.com.geek.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.record.nike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip: one equal-width tab a title; the selected tab is bold in the main colour.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {

    /**
     * Returning false vetoes the switch, and the strip keeps its current selection.
     */
    public interface OnTabListener {
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }

    private final Context context;
    private final List<String> titles = new ArrayList<>();
    /**
     * Defaults to 0, so the first tab shows as selected until another is chosen.
     */
    private int selectedPosition;
    private OnTabListener listener;
    private RecyclerView recyclerView;

    public TabAdapter(Context context) {
        this.context = context;
    }

    public void addItem(String title) {
        titles.add(title);
        if (recyclerView != null) {
            // One column per title puts every tab on one row; for example, three titles give a
            // three-column grid with each tab a third of the width.
            recyclerView.setLayoutManager(new GridLayoutManager(context, titles.size()));
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnTabListener(OnTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Math.max keeps the span count at least 1, since GridLayoutManager rejects a span count
        // of zero when no titles have been added yet.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, titles.size())));
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(context);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setGravity(Gravity.CENTER);
        // Padding values here are raw pixels, not dp.
        tab.setPadding(0, 24, 0, 24);
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        boolean selected = position == selectedPosition;
        tab.setText(titles.get(position));
        tab.setTextSize(selected ? 16 : 14);
        tab.getPaint().setFakeBoldText(selected);
        tab.setTextColor(context.getResources().getColor(selected ? R.color.act_main_tv_home : R.color.black30));
        tab.setOnClickListener(v -> {
            // Reads the position at click time, because the position captured at bind can be stale
            // after the list changes; NO_POSITION means the holder is no longer bound.
            int clicked = holder.getAdapterPosition();
            if (clicked != RecyclerView.NO_POSITION && (listener == null || listener.onTabSelected(recyclerView, clicked))) {
                setSelectedPosition(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(TextView itemView) {
            super(itemView);
        }
    }
}
