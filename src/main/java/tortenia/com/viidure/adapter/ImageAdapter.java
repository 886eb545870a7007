/*
 * Shows one image a page. onCreateViewHolder makes a full-size ImageView for each page, and
 * onBindViewHolder has Glide load the path at that position into it. The page count is the size of
 * the list passed in, which the adapter keeps rather than copies, so later changes to that list
 * change what the pager shows.
 */
package tortenia.com.viidure.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of a ViewPager2, one image file a page.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final List<String> paths;

    public ImageAdapter(List<String> paths) {
        this.paths = paths;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The load is tied to the page view, and loading into it replaces whatever image the
        // recycled view showed before.
        Glide.with(holder.itemView).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
