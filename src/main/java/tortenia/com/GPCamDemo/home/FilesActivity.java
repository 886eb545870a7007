package tortenia.com.GPCamDemo.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.adapter.MySimpleAdapter;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.utils.CommonValueUtils;

/**
 * The GP camera's files in a grid, photos or videos as isVideo says ("isVideo" extra). It asks
 * the camera for the file list and fills each entry from the name list replies; FilesActivity$3
 * handles a tap. Uses lambdas only: FilesActivity$3 is a class of its own.
 */
public class FilesActivity extends AppCompatActivity {

    private static final int FILE_INIT = 160;
    private static final int FILE_GETTING_THUMBNAIL = 162;
    private static final int FILE_GOT_THUMBNAIL = 163;

    /** The camera's whole list, shared with the other GP file screens (the photo pager reads it). */
    public static ArrayList<RecordHashMap> listImageItem = CommonValueUtils.totalRecordList;
    public boolean isVideo;
    public RecordHashMap map;
    /** The shared lists, which the photo pager and the video view read too. */
    public ArrayList<RecordHashMap> videoList = CommonValueUtils.videoList;
    public ArrayList<RecordHashMap> photoList = CommonValueUtils.photoList;
    public CharSequence[] CharSequenceItemsDefault = new CharSequence[3];
    public CharSequence[] CharSequenceItemsDelete = new CharSequence[3];
    public CharSequence[] CharSequenceItemsSDdelete = new CharSequence[4];
    public String strDevicePICLocation = CamWrapper.saveFileToDevicePath + "/";
    public Context m_Context;

    private final ArrayList<RecordHashMap> shown = new ArrayList<>();
    private MySimpleAdapter adapter;
    private TextView empty;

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
        adapter = new MySimpleAdapter(this, shown, R.layout.files_item, new String[]{"ThumbnailFilePath", "FileName"},
                new int[]{R.id.imageView1, R.id.textView1});
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new FilesActivity$3(this));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        synchronized (listImageItem) {
            listImageItem.clear();
        }
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 1);
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(2);
        CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the entries that have a name into photoList and videoList, in the camera's order.
     */
    public void getPhotoVideoList(ArrayList<RecordHashMap> items) {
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
            int error = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
            if (error == 65523 || error == 65531) { // NoFile, NoStorage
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
            nextThumbnail();
            return;
        }
        if (status.getInt("CmdType") != 2 || status.getInt("CmdMode") != 3 || data == null) {
            return;
        }
        switch (status.getInt("CmdID")) {
            case 2: // GetFileCount
                int count = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                synchronized (listImageItem) {
                    listImageItem.clear();
                    for (int i = 0; i < count; i++) {
                        RecordHashMap item = new RecordHashMap().setFileName("").setFileTime("").setFilePosition(i);
                        item.put("RecordFileStatus", FILE_INIT);
                        item.put("FileSize", 0L);
                        listImageItem.add(item);
                    }
                }
                break;
            case 3: // GetNameList
                int start = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                int length = data[2] & 0xFF;
                synchronized (listImageItem) {
                    for (int i = start; i < start + length && i < listImageItem.size(); i++) {
                        fillItem(listImageItem.get(i), i);
                    }
                }
                nextThumbnail();
                break;
            case 4: // GetThumbnail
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
     * Name, size in KiB (the unit that FilesActivity$3 compares a downloaded copy with), time and
     * thumbnail path of file i.
     */
    private void fillItem(RecordHashMap item, int i) {
        CamWrapper camera = CamWrapper.getComWrapperInstance();
        String name = camera.GPCamGetFileName(i);
        byte[] time = new byte[6];
        camera.GPCamGetFileTime(i, time);
        StringBuilder fileTime = new StringBuilder();
        for (byte field : time) {
            fileTime.append(String.format("%02d", field));
        }
        item.setFileName(name == null ? "" : name).setFileTime(fileTime.toString());
        item.put("FileSize", (camera.GPCamGetFileSize(i) & 0xFFFFFFFFL) / 1024);
        item.setThumbnailFilePath(CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + name);
    }
}
