/*
 * Shows the camera's photos or videos in a grid, driven by replies that the camera wrapper posts
 * to a main-thread handler. onCreate clears the shared list, registers the handler, sets the
 * camera mode and asks for the full file list. The file-count reply fills listImageItem with blank
 * entries, each name-list reply fills a range of them, and thumbnails are fetched one at a time
 * through nextThumbnail. After a file-count, name-list or thumbnail reply, the entries are split
 * into photoList and videoList, and the one matching isVideo is copied into the adapter's list. A
 * tap either shows a downloaded photo in a dialog or opens the photo pager or video player with a
 * position in the split list.
 */
package tortenia.com.GPCamDemo.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.adapter.MySimpleAdapter;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.utils.CommonValueUtils;

/**
 * The GP camera's files in a grid, photos or videos as isVideo says ("isVideo" extra). It asks
 * the camera for the file list and fills each entry from the name list replies;
 * FileItemClickListener handles a tap.
 */
public class FilesActivity extends AppCompatActivity {

    /**
     * Thumbnail states kept under "RecordFileStatus" in each entry: FILE_INIT means not yet asked,
     * FILE_GETTING_THUMBNAIL means asked and awaited, and FILE_GOT_THUMBNAIL means present or
     * given up. nextThumbnail moves entries from the first state to the second, and replies move
     * them to the third.
     */
    private static final int FILE_INIT = 160;
    private static final int FILE_GETTING_THUMBNAIL = 162;
    private static final int FILE_GOT_THUMBNAIL = 163;

    /** The camera's whole list, shared with the other GP file screens (the photo pager reads it). */
    public static ArrayList<RecordHashMap> listImageItem = CommonValueUtils.totalRecordList;
    /**
     * Read from the intent in onCreate, where it defaults to false (photos); it picks which split
     * list fills the grid and which branch a tap takes.
     */
    public boolean isVideo;
    /**
     * The entry last tapped, taken by FileItemClickListener from videoList or photoList by grid
     * position.
     */
    public RecordHashMap map;
    /** The shared lists, which the photo pager and the video view read too. */
    public ArrayList<RecordHashMap> videoList = CommonValueUtils.videoList;
    public ArrayList<RecordHashMap> photoList = CommonValueUtils.photoList;
    /**
     * Menu texts refilled on every tap; SetCharSequenceItems points at the default set, or at the
     * delete set when a complete downloaded copy exists.
     */
    public CharSequence[] CharSequenceItemsDefault = new CharSequence[3];
    public CharSequence[] CharSequenceItemsDelete = new CharSequence[3];
    public CharSequence[] CharSequenceItemsSDdelete = new CharSequence[4];
    /**
     * Folder where downloaded copies are looked up by file name; the trailing slash lets the name
     * be appended directly.
     */
    public String strDevicePICLocation = CamWrapper.saveFileToDevicePath + "/";
    public Context m_Context;

    /**
     * The adapter's own list, refilled from videoList or photoList after each handled reply, so
     * the grid never binds to a shared list directly.
     */
    private final ArrayList<RecordHashMap> shown = new ArrayList<>();
    private MySimpleAdapter adapter;
    private TextView empty;

    /**
     * The handler runs on the main looper, so parseGPCamStatus may touch views; messages other
     * than what 0 are consumed and ignored.
     */
    private final Handler fromWrapperHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0) {
            parseGPCamStatus(msg.getData());
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        m_Context = this;
        isVideo = getIntent().getBooleanExtra("isVideo", false);
        empty = findViewById(R.id.tv_empty);
        GridView grid = findViewById(R.id.gv_files);
        // Each grid cell binds ThumbnailFilePath to the image view and FileName to the text view.
        adapter = new MySimpleAdapter(this, shown, R.layout.files_item, new String[]{"ThumbnailFilePath", "FileName"},
                new int[]{R.id.imageView1, R.id.textView1});
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new FileItemClickListener());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The list is cleared before any request is sent, so no entries from an earlier visit
        // remain; it is locked because other screens use the same list.
        synchronized (listImageItem) {
            listImageItem.clear();
        }
        // The handler is set before the requests below, so their replies reach parseGPCamStatus;
        // the file-count reply (CmdID 2) builds the blank entries that name-list replies then
        // fill.
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 1);
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(2);
        CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume points the wrapper's replies back here after another
        // screen has been shown; the refresh picks up entries changed in the meantime.
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the entries that have a name into photoList and videoList, in the camera's order.
     */
    public void getPhotoVideoList(ArrayList<RecordHashMap> items) {
        // Both lists are cleared and rebuilt on each call, so an entry never appears twice, and
        // their order follows items.
        photoList.clear();
        videoList.clear();
        synchronized (items) {
            for (RecordHashMap item : items) {
                if (item.isPhoto()) {
                    photoList.add(item);
                } else if (item.isVideo()) {
                    videoList.add(item);
                }
            }
        }
    }

    private void parseGPCamStatus(Bundle status) {
        byte[] data = status.getByteArray("Data");
        if (status.getInt("CmdType") == 3 && data != null) {
            // The first two bytes are a little-endian 16-bit code; bytes 0xF3, 0xFF give 243 +
            // 65280 = 65523.
            int error = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
            if (error == 65523 || error == 65531) { // NoFile, NoStorage
                // On NoFile or NoStorage only the empty text changes; entries already in the grid
                // stay.
                empty.setText(error == 65523 ? R.string.No_File : R.string.No_Storage);
                return;
            }
            // A thumbnail the camera could not give is not asked for again.
            synchronized (listImageItem) {
                for (RecordHashMap item : listImageItem) {
                    if ((Integer) item.get("RecordFileStatus") == FILE_GETTING_THUMBNAIL) {
                        item.put("RecordFileStatus", FILE_GOT_THUMBNAIL);
                    }
                }
            }
            // With the failed request marked done, the next entry that lacks a thumbnail can be
            // asked for.
            nextThumbnail();
            return;
        }
        // Apart from the error replies above, only CmdType 2 with CmdMode 3 and data present is
        // handled.
        if (status.getInt("CmdType") != 2 || status.getInt("CmdMode") != 3 || data == null) {
            return;
        }
        switch (status.getInt("CmdID")) {
            case 2: // GetFileCount
                // The count is little-endian 16-bit, so at most 65535 entries; bytes 0x2C, 0x01
                // give 44 + 256 = 300.
                int count = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                synchronized (listImageItem) {
                    listImageItem.clear();
                    for (int i = 0; i < count; i++) {
                        // Each entry starts blank with position i, which later name-list and
                        // thumbnail requests use to address the file on the camera.
                        RecordHashMap item = new RecordHashMap().setFileName("").setFileTime("").setFilePosition(i);
                        item.put("RecordFileStatus", FILE_INIT);
                        item.put("FileSize", 0L);
                        listImageItem.add(item);
                    }
                }
                break;
            case 3: // GetNameList
                // The range starts at the little-endian index in bytes 0–1 and spans byte 2
                // entries; start 20 with length 10 fills 20..29, and the size check stops early if
                // fewer entries exist.
                int start = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                int length = data[2] & 0xFF;
                synchronized (listImageItem) {
                    for (int i = start; i < start + length && i < listImageItem.size(); i++) {
                        fillItem(listImageItem.get(i), i);
                    }
                }
                // Newly named entries can now have their thumbnails requested.
                nextThumbnail();
                break;
            case 4: // GetThumbnail
                // The index is a position in listImageItem, matching the filePosition each entry
                // got from its creation order.
                int index = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                synchronized (listImageItem) {
                    if (index < listImageItem.size()) {
                        listImageItem.get(index).put("RecordFileStatus", FILE_GOT_THUMBNAIL);
                    }
                }
                nextThumbnail();
                break;
            default:
                return;
        }
        // Recomputed after every handled reply so the grid follows names and thumbnails as they
        // arrive.
        getPhotoVideoList(listImageItem);
        shown.clear();
        shown.addAll(isVideo ? videoList : photoList);
        empty.setText(shown.isEmpty() ? getString(R.string.No_File) : "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the camera for the first thumbnail that the phone lacks, one at a time.
     */
    private void nextThumbnail() {
        // The scan stops at the first entry still awaiting its thumbnail, so at most one request
        // is outstanding. Entries whose thumbnail file already exists on the phone are marked done
        // without a request, and unnamed entries are skipped until their name arrives.
        synchronized (listImageItem) {
            for (RecordHashMap item : listImageItem) {
                int status = (Integer) item.get("RecordFileStatus");
                if (status == FILE_GETTING_THUMBNAIL) {
                    return;
                }
                if (status == FILE_INIT && new File(CamWrapper.CamDefaultFolderNameThumbnail, "Thumbnail_" + item.getFileName()).exists()) {
                    item.put("RecordFileStatus", FILE_GOT_THUMBNAIL);
                } else if (status == FILE_INIT && !item.getFileName().isEmpty()) {
                    item.put("RecordFileStatus", FILE_GETTING_THUMBNAIL);
                    CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(item.getFilePosition());
                    return;
                }
            }
        }
    }

    /**
     * Name, size in KiB (the unit that FileItemClickListener compares a downloaded copy with), time
     * and thumbnail path of file i.
     */
    private void fillItem(RecordHashMap item, int i) {
        CamWrapper camera = CamWrapper.getComWrapperInstance();
        String name = camera.GPCamGetFileName(i);
        byte[] time = new byte[6];
        camera.GPCamGetFileTime(i, time);
        StringBuilder fileTime = new StringBuilder();
        // Each of the six bytes becomes two digits, giving the twelve-digit form
        // StringUtils.getDateTime reads; bytes 24, 1, 31, 12, 5, 9 give "240131120509".
        for (byte field : time) {
            fileTime.append(String.format("%02d", field));
        }
        item.setFileName(name == null ? "" : name).setFileTime(fileTime.toString());
        // The size is read as unsigned 32-bit and divided by 1024 with truncation; 1536 bytes
        // gives 1, and 1023 gives 0.
        item.put("FileSize", (camera.GPCamGetFileSize(i) & 0xFFFFFFFFL) / 1024);
        item.setThumbnailFilePath(CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + name);
    }

    private class FileItemClickListener implements AdapterView.OnItemClickListener {
        private AdapterView<?> m_Paramet;
        private long m_i64ID;
        String strStreamFilePath = "";
        CharSequence[] SetCharSequenceItems = null;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.m_Paramet = parent;
            this.m_i64ID = id;
            // The split lists are rebuilt here so that position indexes the same list the grid was
            // filled from.
            getPhotoVideoList(FilesActivity.listImageItem);
            if (position >= FilesActivity.listImageItem.size()) {
                Log.d("FilesActivity", "position >= listImageItem.size()");
                return;
            }
            if (isVideo) {
                map = videoList.get(position);
            } else {
                map = photoList.get(position);
            }
            Log.d("FilesActivity", "onItemClick: " + map.size());
            CharSequenceItemsDefault[0] = getResources().getString(isVideo ? R.string.Play : R.string.open_image);
            CharSequenceItemsDefault[1] = getResources().getString(R.string.Download);
            CharSequenceItemsDefault[2] = getResources().getString(R.string.Info);
            CharSequenceItemsDelete[0] = getResources().getString(R.string.Play);
            CharSequenceItemsDelete[1] = getResources().getString(R.string.Delete);
            CharSequenceItemsDelete[2] = getResources().getString(R.string.Info);
            CharSequenceItemsSDdelete[0] = getResources().getString(R.string.Play);
            CharSequenceItemsSDdelete[1] = getResources().getString(R.string.Download);
            CharSequenceItemsSDdelete[2] = getResources().getString(R.string.Delete);
            CharSequenceItemsSDdelete[3] = getResources().getString(R.string.Info);
            this.SetCharSequenceItems = CharSequenceItemsDefault;
            this.strStreamFilePath = "";
            // A local file counts as downloaded only when its length in whole KiB equals the
            // camera's FileSize; 2,100,000 bytes gives 2050 on both sides.
            File dir = new File(strDevicePICLocation + map.get("FileName"));
            boolean exists = dir.exists();
            long length = dir.length();
            Log.e("FilesActivity", "dir.exists() = " + exists + ",dir.length() = " + length + ", dir.length() / 1024 = " + (length / 1024) + ", MAPKEY_FileSize = " + map.get("FileSize"));
            if (exists && length / 1024 == (Long) map.get("FileSize")) {
                this.SetCharSequenceItems = CharSequenceItemsDelete;
                this.strStreamFilePath = strDevicePICLocation + map.get("FileName");
            }
            // indexOf greater than 0 means "jpg" or "png" appears somewhere after the name's first
            // character; any other name takes the video branch.
            if (map.get("FileName").toString().indexOf("jpg") > 0 || map.get("FileName").toString().indexOf("png") > 0) {
                // A complete local copy is shown straight from the phone in a dialog; otherwise
                // the pager opens with a copy of photoList and the tapped position.
                if (!this.strStreamFilePath.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_sd_file, null);
                    ImageView SDImg = dialogView.findViewById(R.id.iv_image);
                    // The image is given a fixed 1080 by 680 pixel size inside the dialog layout.
                    SDImg.setLayoutParams(new ConstraintLayout.LayoutParams(1080, 680));
                    try {
                        SDImg.setImageURI(Uri.parse(this.strStreamFilePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    builder.setView(dialogView);
                    builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FilesActivity.this, FileImagePagerActivity.class);
                    intent.putExtra("girdlst", new ArrayList<>(photoList));
                    intent.putExtra("position", position);
                    startActivity(intent);
                    try {
                        // The click runs on the main thread, so this sleep blocks the UI for 200
                        // ms before the statuses are reset.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After the viewer is launched and the calling thread has slept 200 ms, every item
                    // that is getting its thumbnail is set back to FILE_INIT. The list is locked while
                    // this runs.
                    synchronized (FilesActivity.listImageItem) {
                        // Entries put back to FILE_INIT will be requested again by nextThumbnail;
                        // set(Index, item) stores the same object back in its place.
                        for (int Index = 0; Index < FilesActivity.listImageItem.size(); Index++) {
                            RecordHashMap item = FilesActivity.listImageItem.get(Index);
                            if ((Integer) item.get("RecordFileStatus") == FILE_GETTING_THUMBNAIL) {
                                item.put("RecordFileStatus", FILE_INIT);
                            }
                            FilesActivity.listImageItem.set(Index, item);
                        }
                    }
                }
            } else {
                String strThumbnailFilePath = "";
                try {
                    // The path stays "" if the lookup throws, for instance when position is
                    // outside videoList.
                    strThumbnailFilePath = (String) videoList.get(position).get("ThumbnailFilePath");
                } catch (Exception e) {
                }
                Log.e("FilesActivity", "    map:" + map.size() + "     ThumbnailFilePath:" + map.toString());
                Log.e("FilesActivity", " strThumbnailFilePath：  " + strThumbnailFilePath);
                Intent intent = new Intent(FilesActivity.this, FileVideoViewActivity.class);
                Log.d("FilesActivity", "map:   videoArrayList " + CommonValueUtils.videoList.size());
                Bundle bundle = new Bundle();
                // The player receives the thumbnail path, flag 1 and the tapped position, plus
                // FileTime when the header check below matches.
                bundle.putString("FileURL", strThumbnailFilePath);
                bundle.putInt("FileFlag", 1);
                bundle.putInt("FileIndex", position);
                // The player opens only when the path is not null; a missing or short file just
                // skips the header read.
                if (strThumbnailFilePath != null) {
                    try {
                        File file = new File(strThumbnailFilePath);
                        // The file must be longer than 33 bytes so that the 33-byte header read
                        // below can be filled.
                        if (file.exists() && file.isFile() && ((int) file.length()) > 33) {
                            byte[] HeaderBin = new byte[33];
                            try {
                                InputStream inputstream = new BufferedInputStream(new FileInputStream(file));
                                inputstream.read(HeaderBin, 0, 33);
                                inputstream.close();
                                // Bytes 25..28 spell "TIME", followed by a little-endian 32-bit time value
                                if (HeaderBin[25] == 84 && HeaderBin[26] == 73 && HeaderBin[27] == 77 && HeaderBin[28] == 69) {
                                    // Bytes 29 (low) through 32 (high) are joined; 0x10, 0x00,
                                    // 0x00, 0x00 give 16. The 255L mask makes the value a long, so
                                    // the top byte's shifts cannot turn it negative.
                                    long FileTimeValue = ((((((HeaderBin[32] & 255L) << 8) + (HeaderBin[31] & 255)) << 8) + (HeaderBin[30] & 255)) << 8) + (HeaderBin[29] & 255);
                                    bundle.putLong("FileTime", FileTimeValue);
                                    Log.e("FilesActivity", "Time = " + FileTimeValue);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Once the player has been started, the same reset as the photo branch runs,
                    // so awaited thumbnails are asked for again later.
                    synchronized (FilesActivity.listImageItem) {
                        for (int Index = 0; Index < FilesActivity.listImageItem.size(); Index++) {
                            RecordHashMap item = FilesActivity.listImageItem.get(Index);
                            if ((Integer) item.get("RecordFileStatus") == FILE_GETTING_THUMBNAIL) {
                                item.put("RecordFileStatus", FILE_INIT);
                            }
                            FilesActivity.listImageItem.set(Index, item);
                        }
                    }
                }
            }
        }
    }
}
