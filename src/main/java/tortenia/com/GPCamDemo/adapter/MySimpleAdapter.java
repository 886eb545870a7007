/*
 * Extends SimpleAdapter to draw each row itself: a thumbnail of the named file from the camera
 * thumbnail folder, and the file name, shown in red when a downloaded copy exists in the device
 * folder. The name is read from the row map under the second key in from, so from needs at least
 * two entries. getView ignores the to array and binds imageView1 and textView1 by id.
 */
package tortenia.com.GPCamDemo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends SimpleAdapter {

    private Context mContext;
    private int layout;
    private String[] from;

    public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                           int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
        this.from = from;
        this.layout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only for new rows; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
            holder.imageView1 = convertView.findViewById(R.id.imageView1);
            holder.textView1 = convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, ?> item = (Map<String, ?>) getItem(position);
        String filename = (String) item.get(from[1]);
        String videoThumbPath = CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + filename;
        File videoPath = new File(videoThumbPath);
        File filePath = new File(CamWrapper.saveFileToDevicePath + "/");

        // With the disk cache off, an updated thumbnail file is read again instead of being served
        // from an older cached copy. The loading drawable shows while loading and when the file is
        // missing.
        Glide.with(mContext)
                .load(videoPath.getAbsolutePath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(mContext.getResources().getDrawable(R.drawable.loading))
                .placeholder(mContext.getResources().getDrawable(R.drawable.loading))
                .into(holder.imageView1);
        holder.textView1.setText(filename);
        // Downloaded files are shown in red
        Boolean b = getDownPath(filePath, filename);
        holder.textView1.setTextColor(b ? Color.RED : Color.BLACK);
        return convertView;
    }

    /**
     * Decodes a frame from a video path into a small thumbnail; ThumbnailUtils returns null when
     * it cannot.
     */
    public Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);//创建一个视频缩略图
    }

    public static class ViewHolder {
        public ImageView imageView1;
        public TextView textView1;
    }

    /**
     * Matches a file whose name is longer than eight characters and has an underscore after its
     * first character, and whose part before the first underscore equals the target name up to its
     * first dot. For example, VID0001.mp4 matches VID0001_2.mp4 but not VID00012_1.mp4. A missing
     * folder gives false.
     */
    private boolean getDownPath(File filePath, String filename) {
        if (filePath.listFiles() != null) {
            for (File file : filePath.listFiles()) {
                if (file.isFile()) {
                    String s = "" + file.getName();
                    if (s.length() > 8) {
                        if (s.indexOf("_") > 0) {
                            String s1 = s.split("_")[0];
                            if (s1.equals(filename.substring(0, filename.indexOf(".")))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

}
