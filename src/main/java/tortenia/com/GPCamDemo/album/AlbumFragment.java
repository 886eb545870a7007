/*
 * Lists photo or video files from CamWrapper.saveFileToDevicePath in a three-column grid, newest
 * first, with a date header row before each day. load rebuilds both files and the flat cells list
 * that AlbumAdapter reads, so the two are refilled together before notifyDataSetChanged. choose
 * switches between photos and videos and reloads, and reShow reloads when the tab is shown again.
 * A tap opens LocalPlayActivity with one video, or with a photo together with the paths of every
 * photo shown.
 */
package tortenia.com.GPCamDemo.album;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseFragment;
import tortenia.com.GPCamDemo.databinding.FragmentAlbumBinding;
import tortenia.com.GPCamDemo.home.LocalPlayActivity;
import tortenia.com.GPCamLib.CamWrapper;

/**
 * The Album tab: the photos or the videos saved on the phone, newest first, under a header for
 * each day. A photo opens in the image pager, a video in the player.
 */
public class AlbumFragment extends BaseFragment {
    private static final int COLUMNS = 3;

    private FragmentAlbumBinding binding;
    private boolean showVideos;
    /** The grid's cells: a File, a date header (String), or null to fill a header's row. */
    private final List<Object> cells = new ArrayList<>();
    /**
     * Holds only the files shown, in grid order and without headers; open sends this list to the
     * photo viewer.
     */
    private final List<File> files = new ArrayList<>();
    private final AlbumAdapter adapter = new AlbumAdapter();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAlbumBinding.inflate(inflater, container, false);
        binding.assetGrid.setNumColumns(COLUMNS);
        binding.assetGrid.setAdapter(adapter);
        binding.assetGrid.setOnItemClickListener((parent, view, position, id) -> open(cells.get(position)));
        binding.picturePhone.setOnClickListener(v -> choose(false));
        binding.pictureRemote.setOnClickListener(v -> choose(true));
        // The tab starts on photos.
        choose(false);
        return binding.getRoot();
    }

    @Override
    public void reShow() {
        load();
    }

    private void choose(boolean videos) {
        showVideos = videos;
        // The selected label gets the accent colour and the other label turns gray.
        binding.picturePhone.setTextColor(videos ? Color.GRAY : getResources().getColor(R.color.act_main_tv_almanac));
        binding.pictureRemote.setTextColor(videos ? getResources().getColor(R.color.act_main_tv_almanac) : Color.GRAY);
        load();
    }

    private static boolean isPhoto(String name) {
        // Locale.US keeps the lowercasing independent of the device language, so ".AVI" still
        // becomes ".avi" even on a Turkish-language device.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".png");
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".mov");
    }

    private void load() {
        // listFiles returns null when the folder is missing or unreadable. Both lists then stay
        // empty and the empty view shows.
        File[] saved = new File(CamWrapper.saveFileToDevicePath).listFiles();
        files.clear();
        cells.clear();
        if (saved != null) {
            for (File file : saved) {
                if (file.isFile() && (showVideos ? isVideo(file.getName()) : isPhoto(file.getName()))) {
                    files.add(file);
                }
            }
        }
        // Sorts newest first by modification time, which also keeps each day's files together so
        // each date gets a single header.
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String lastDay = null;
        for (File file : files) {
            String fileDay = day.format(new Date(file.lastModified()));
            if (!fileDay.equals(lastDay)) {
                // Pads the previous day's last row with nulls so the header starts a new row. With
                // three columns, a header row takes cells 0 to 2 and two photos take 3 and 4, so
                // one null fills cell 5 and the next header lands at 6.
                while (cells.size() % COLUMNS != 0) {
                    cells.add(null);
                }
                cells.add(fileDay);
                // The header fills a whole row: one String followed by two nulls.
                cells.addAll(Arrays.asList(new Object[COLUMNS - 1]));
                lastDay = fileDay;
            }
            cells.add(file);
        }
        // llEmpshow and llAnim swap visibility depending on whether any file matched.
        binding.llEmpshow.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        binding.llAnim.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Header and padding cells are not enabled, and this check also drops any such cell that still
     * reaches here.
     */
    private void open(Object cell) {
        if (!(cell instanceof File)) {
            return;
        }
        String path = ((File) cell).getAbsolutePath();
        Intent intent = new Intent(getActivity(), LocalPlayActivity.class).putExtra("playBackUrl", path);
        if (showVideos) {
            intent.putExtra("fileType", 2);
        } else {
            List<String> paths = new ArrayList<>();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
            // Photos send the whole shown list as JSON so the viewer can page through it; the
            // tapped path goes along as playBackUrl.
            intent.putExtra("fileType", 1).putExtra("mData", new Gson().toJson(paths));
        }
        startActivity(intent);
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Uses two types, File cells (1) and text cells (0), so the recycler hands back a
            // convertView of the matching kind; the instanceof checks in getView still guard it.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return cells.get(position) instanceof File ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) instanceof File;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object cell = cells.get(position);
            // The cells of one row are as tall as its first: a photo row or a date header row.
            boolean photoRow = cells.get(position - position % COLUMNS) instanceof File;
            // Heights are in dp scaled by density: 110 for a photo row and 40 for a header row.
            // The nulls padding out a photo row also get 110, so the row stays even.
            int height = (int) ((photoRow ? 110 : 40) * parent.getResources().getDisplayMetrics().density);
            if (cell instanceof File) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(2, 2, 2, 2);
                // Glide shows the loading drawable while it decodes and the broken drawable when
                // the file cannot be loaded.
                Glide.with(image).load((File) cell).placeholder(R.drawable.loading).error(R.drawable.broken).into(image);
                return image;
            }
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            header.setGravity(Gravity.BOTTOM);
            header.setPadding(16, 24, 0, 8);
            header.setTextColor(Color.BLACK);
            // Padding cells are null and show as empty text.
            header.setText(cell == null ? "" : (String) cell);
            return header;
        }
    }
}
