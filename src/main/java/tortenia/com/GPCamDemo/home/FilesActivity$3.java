package tortenia.com.GPCamDemo.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tortenia.com.GPCamDemo.R;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.utils.CommonValueUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class FilesActivity$3 implements AdapterView.OnItemClickListener {
    private AdapterView m_Paramet;
    private long m_i64ID;
    final FilesActivity this$0;
    String strStreamFilePath = "";
    CharSequence[] SetCharSequenceItems = null;

    FilesActivity$3(FilesActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.m_Paramet = parent;
        this.m_i64ID = id;
        this.this$0.getPhotoVideoList(FilesActivity.listImageItem);
        // The list is refreshed before the index is checked, so a click that the refresh left out
        // of range is ignored.
        if (position >= FilesActivity.listImageItem.size()) {
            Log.d("FilesActivity", "position >= listImageItem.size()");
            return;
        }
        if (this.this$0.isVideo) {
            this.this$0.map = this.this$0.videoList.get(position);
        } else {
            this.this$0.map = this.this$0.photoList.get(position);
        }
        Log.d("FilesActivity", "onItemClick: " + this.this$0.map.size());
        ((Integer) this.this$0.map.get("RecordFileStatus")).intValue();
        // The menu arrays are shared fields of the activity. They are relabelled on every click,
        // and only the first Default entry depends on isVideo.
        CharSequence[] charSequenceArr = this.this$0.CharSequenceItemsDefault;
        Resources resources;
        int i;
        if (this.this$0.isVideo) {
            resources = this.this$0.getResources();
            i = R.string.Play;
        } else {
            resources = this.this$0.getResources();
            i = R.string.open_image;
        }
        charSequenceArr[0] = resources.getString(i);
        this.this$0.CharSequenceItemsDefault[1] = this.this$0.getResources().getString(R.string.Download);
        this.this$0.CharSequenceItemsDefault[2] = this.this$0.getResources().getString(R.string.Info);
        this.this$0.CharSequenceItemsDelete[0] = this.this$0.getResources().getString(R.string.Play);
        this.this$0.CharSequenceItemsDelete[1] = this.this$0.getResources().getString(R.string.Delete);
        this.this$0.CharSequenceItemsDelete[2] = this.this$0.getResources().getString(R.string.Info);
        this.this$0.CharSequenceItemsSDdelete[0] = this.this$0.getResources().getString(R.string.Play);
        this.this$0.CharSequenceItemsSDdelete[1] = this.this$0.getResources().getString(R.string.Download);
        this.this$0.CharSequenceItemsSDdelete[2] = this.this$0.getResources().getString(R.string.Delete);
        this.this$0.CharSequenceItemsSDdelete[3] = this.this$0.getResources().getString(R.string.Info);
        this.SetCharSequenceItems = this.this$0.CharSequenceItemsDefault;
        this.strStreamFilePath = "";
        File dir = new File(this.this$0.strDevicePICLocation + this.this$0.map.get("FileName"));
        boolean canread2 = dir.exists();
        long Length2 = dir.length();
        Log.e("FilesActivity", "dir.exists() = " + canread2 + ",dir.length() = " + Length2 + ", dir.length() / 1024 = " + (Length2 / 1024) + ", MAPKEY_FileSize = " + this.this$0.map.get("FileSize"));
        // Counts as already downloaded only when the local file's size in whole KiB equals
        // FileSize. For example, 5,000,000 bytes gives 4882, so FileSize must be 4882. A match
        // swaps in the menu with Delete and makes the image open locally.
        if (canread2 && Length2 / 1024 == ((Long) this.this$0.map.get("FileSize")).longValue()) {
            this.SetCharSequenceItems = this.this$0.CharSequenceItemsDelete;
            this.strStreamFilePath = this.this$0.strDevicePICLocation + this.this$0.map.get("FileName");
        }
        // The name must contain jpg or png past index 0, anywhere in the name and not only as the
        // extension. Everything else goes down the video path.
        if (this.this$0.map.get("FileName").toString().indexOf("jpg") > 0 || this.this$0.map.get("FileName").toString().indexOf("png") > 0) {
            if (!this.strStreamFilePath.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.this$0.m_Context);
                View view2 = this.this$0.getLayoutInflater().inflate(R.layout.dialog_sd_file, (ViewGroup) null);
                ImageView SDImg = view2.findViewById(R.id.iv_image);
                // Fixed size in pixels, whatever the screen size.
                SDImg.setLayoutParams(new ConstraintLayout.LayoutParams(1080, 680));
                try {
                    SDImg.setImageURI(Uri.parse(this.strStreamFilePath));
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
                builder.setView(view2);
                builder.setNegativeButton(this.this$0.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } else {
                Intent intent2 = new Intent();
                intent2.setClass(this.this$0, FileImagePagerActivity.class);
                // Passes a copy of photoList, so later changes to the list do not reach the extra.
                intent2.putExtra("girdlst", new ArrayList(this.this$0.photoList));
                intent2.putExtra("position", position);
                this.this$0.startActivity(intent2);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
                // After the viewer is launched and the calling thread has slept 200 ms, every item
                // whose status is 162 is set back to 160. The list is locked while this runs.
                synchronized (FilesActivity.listImageItem) {
                    for (int Index = 0; Index < FilesActivity.listImageItem.size(); Index++) {
                        RecordHashMap item = FilesActivity.listImageItem.get(Index);
                        if (((Integer) item.get("RecordFileStatus")).intValue() == 162) {
                            item.put("RecordFileStatus", 160);
                        }
                        FilesActivity.listImageItem.set(Index, item);
                    }
                }
            }
        } else {
            String strThumbnailFilePath = "";
            try {
                strThumbnailFilePath = (String) this.this$0.videoList.get(position).get("ThumbnailFilePath");
            } catch (Exception e22) {
            }
            Log.e("FilesActivity", "    map:" + this.this$0.map.size() + "     ThumbnailFilePath:" + this.this$0.map.toString());
            Log.e("FilesActivity", " strThumbnailFilePath：  " + strThumbnailFilePath);
            Intent intent = new Intent(this.this$0, FileVideoViewActivity.class);
            Log.d("FilesActivity", "map:   videoArrayList " + CommonValueUtils.videoList.size());
            Bundle bundle = new Bundle();
            bundle.putString("FileURL", strThumbnailFilePath);
            bundle.putInt("FileFlag", 1);
            bundle.putInt("FileIndex", position);
            // A missing ThumbnailFilePath leaves this null, and then no activity starts. A failed
            // lookup above leaves the empty string instead, which still starts the player.
            if (strThumbnailFilePath != null) {
                try {
                    File file = new File(strThumbnailFilePath);
                    // Files of 33 bytes or less are never read, so FileTime stays absent from the
                    // bundle.
                    if (file.exists() && file.isFile() && ((int) file.length()) > 33) {
                        long FileTimeValue = 0;
                        byte[] HeaderBin = new byte[33];
                        try {
                            InputStream inputstream = new BufferedInputStream(new FileInputStream(file));
                            // A short read leaves the remaining bytes at zero, so the TIME check
                            // then fails and FileTime is not added.
                            inputstream.read(HeaderBin, 0, 33);
                            inputstream.close();
                            // Bytes 25..28 spell "TIME", followed by a little-endian 32-bit time value
                            if (HeaderBin[25] == 84 && HeaderBin[26] == 73 && HeaderBin[27] == 77 && HeaderBin[28] == 69) {
                                // Assembles bytes 29..32 with byte 32 as the most significant. For
                                // example, bytes 01 02 03 04 give 0x04030201. Masking with 255
                                // keeps a signed byte from spreading its sign into the long.
                                long FileTimeValue2 = (((((0L + (HeaderBin[32] & 255)) << 8) + (HeaderBin[31] & 255)) << 8) + (HeaderBin[30] & 255)) << 8;
                                FileTimeValue = FileTimeValue2 + (HeaderBin[29] & 255);
                                bundle.putLong("FileTime", FileTimeValue);
                                Log.e("FilesActivity", "Time = " + FileTimeValue);
                            }
                        } catch (FileNotFoundException e4) {
                            e4.printStackTrace();
                        } catch (IOException e5) {
                            e5.printStackTrace();
                        }
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
                intent.putExtras(bundle);
                this.this$0.startActivity(intent);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e8) {
                    e8.printStackTrace();
                }
                synchronized (FilesActivity.listImageItem) {
                    for (int Index = 0; Index < FilesActivity.listImageItem.size(); Index++) {
                        RecordHashMap item = FilesActivity.listImageItem.get(Index);
                        if (((Integer) item.get("RecordFileStatus")).intValue() == 162) {
                            item.put("RecordFileStatus", 160);
                        }
                        FilesActivity.listImageItem.set(Index, item);
                    }
                }
            }
        }
    }
}
