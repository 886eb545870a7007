/*
 * Binds recorded files, each a RecordHashMap with FileName, FileSize and FileTime entries, to
 * cells showing a thumbnail, time and size. One position is highlighted through setViewPosition,
 * and cell taps go to the listener passed in. In video mode time and size are shown. Otherwise the
 * time is hidden and the size label instead marks files that already have a copy in the device
 * download folder.
 */
package tortenia.com.GPCamDemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;

import java.io.File;
import java.util.ArrayList;

public class FileVideoAdapter extends RecyclerView.Adapter<FileVideoAdapter.ViewHolder> {
    /**
     * Replaced by the constructor with the caller's list, so getDatas and the caller share one
     * list and changes need a notify call.
     */
    ArrayList<RecordHashMap> datas = new ArrayList<>();
    Context mContext;
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int postion, View view);
    }

    public ArrayList<RecordHashMap> getDatas() {
        return datas;
    }

    int viewPosition;

    /**
     * Rebinding every row moves the highlight border from the old cell to the new one.
     */
    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
        notifyDataSetChanged();
    }

    Boolean isVideo;

    public FileVideoAdapter(Context mContext, ArrayList<RecordHashMap> arrayList, boolean isVideo, OnItemClickListener onItemClickListener) {
        datas = arrayList;
        this.mContext = mContext;
        this.isVideo = isVideo;
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnSurfaceViewClickListener {
        void onSurfaceViewClick(SurfaceView surfaceView);
    }

    @Override
    public FileVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flie_video, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FileVideoAdapter.ViewHolder holder, int postion) {
        String filename = (String) datas.get(postion).get("FileName");
        // For example, FileName VID0001.mp4 maps to Thumbnail_VID0001.mp4 inside the camera
        // thumbnail folder.
        String videoThumbPath = CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + filename;
        File filePath = new File(CamWrapper.saveFileToDevicePath + "/");
        // Both borders are set on every bind because holders are reused; only the highlighted
        // position gets the coloured one.
        holder.iv_video.setBackgroundResource(viewPosition == postion ? R.drawable.rectangle_border : R.drawable.rectangle_border_white);
        long size = (long) datas.get(postion).get("FileSize");
        String s = (String) datas.get(postion).get("FileTime");
        // FileTime must hold at least ten characters; for example, "0102030405" becomes "01/02/03
        // 04:05".
        String time = s.substring(0, 2) + "/" + s.substring(2, 4) + "/" + s.substring(4, 6) + " " +
                s.substring(6, 8) + ":" + s.substring(8, 10);
        holder.tv_time.setText(time);
        // Integer division truncates, so a FileSize of 2047 shows as "1M".
        holder.tv_size.setText((size / 1024) + "M");
        File file = new File(videoThumbPath);
        // Fall back to the loading drawable when no thumbnail has been saved yet
        Object source = videoThumbPath;
        if(!file.exists()){
            source = R.drawable.loading;
        }
        Glide.with(mContext)
                .load(source)
                .into(holder.iv_video);
        holder.fl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postion is the index captured when this row was bound.
                onItemClickListener.onClick(postion, v);
            }
        });
        if (!isVideo) {
            holder.tv_time.setVisibility(View.GONE);
            boolean b=isDownloaded(filePath, filename);
            // Non-video rows reuse tv_size as a downloaded marker that is visible only when a
            // match exists.
            holder.tv_size.setVisibility(!b ? View.GONE : View.VISIBLE);
            holder.tv_size.setTextColor(mContext.getResources().getColor(R.color.blue));
            holder.tv_size.setText(mContext.getString(R.string.fileplay_downok));
        }
    }

    // Whether a downloaded copy of the given file already exists in the device folder
    private boolean isDownloaded(File filePath, String filename) {
        // Scans the download folder on each bind. listFiles() is null when the folder is missing
        // or unreadable, and that counts as not downloaded.
        if (filePath.listFiles() != null) {
            for (File file : filePath.listFiles()) {
                if (file.isFile()) {
                    String s = "" + file.getAbsoluteFile();
                    if (filename.length() < 8) {
                        continue;
                    }
                    // A match needs the name up to its first dot to appear after the start of the
                    // absolute path, and the path to contain an underscore. For example,
                    // VID0001.mp4 matches .../VID0001_1.mp4. Names shorter than eight characters
                    // never match.
                    if (s.indexOf(filename.substring(0, filename.indexOf("."))) > 0) {
                        if (s.indexOf("_") > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_size, tv_time;
        ImageView iv_video;
        FrameLayout fl_item;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_size = inflate.findViewById(R.id.tv_size);
            tv_time = inflate.findViewById(R.id.tv_time);
            iv_video = inflate.findViewById(R.id.iv_video);
            fl_item = inflate.findViewById(R.id.fl_item);
        }
    }
}
