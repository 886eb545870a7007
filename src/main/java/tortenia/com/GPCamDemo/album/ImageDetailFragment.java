/*
 * Shows one image file as a pager page, fitted inside the view without cropping.
 */
package tortenia.com.GPCamDemo.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import tortenia.com.GPCamDemo.R;

/**
 * One page of the photo pager: the image file given to newInstance.
 */
public class ImageDetailFragment extends Fragment {
    private static final String PATH = "path";

    /**
     * The path goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, so the page can load it again after a configuration change.
     */
    public static ImageDetailFragment newInstance(String path) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A path that cannot be loaded shows the broken drawable.
        Glide.with(this).load(requireArguments().getString(PATH)).error(R.drawable.broken).into(image);
        return image;
    }
}
