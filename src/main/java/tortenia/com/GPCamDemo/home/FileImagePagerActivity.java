/*
 * Shows the camera's photos in a full-screen pager, with a horizontal thumbnail strip that follows
 * the page. Both are driven by the shared CommonValueUtils.photoList. Each page is an
 * ImageDetailFragment that loads a copy already saved under CamWrapper.saveFileToDevicePath, or
 * else the camera thumbnail path. The download button asks the camera, through CamWrapper, for the
 * raw data of the current file. m_FromWrapperHandler receives the reply, and a worker thread
 * copies the file to DCIM/Camera and to the local save folder. The page list is then rebuilt so
 * the page shows the saved copy. Sharing sends the same local or thumbnail file through a
 * FileProvider URI.
 */
package tortenia.com.GPCamDemo.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.buildwin.gotrack.helper.ProgressHUDHelper;

import com.kaopiz.kprogresshud.KProgressHUD;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.adapter.FileVideoAdapter;
import tortenia.com.GPCamDemo.album.ImageDetailFragment;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.gridview.GridItem;
import tortenia.com.utils.CommonValueUtils;
import tortenia.com.view.HackyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileImagePagerActivity extends FragmentActivity {
    public static final String INDEX = "index";
    public static final String BROAD_ACTION = "action_delete";
    public static final String FILENAME = "filename";
    private HackyViewPager mPager;
    private TextView nb;
    private TextView indicator;
    private String time;
    /**
     * Index of the page currently shown, shared by the pager, the strip, the download button and
     * the share button. It starts from the "position" extra and is reset to 0 in initView when it
     * is out of range.
     */
    private int pagerPosition = 0;
    private TextView mTvDownload;

    private ArrayList<RecordHashMap> mGirdList;
    private ImagePagerAdapter mAdapter;
    /**
     * Set when the strip is tapped, so that landing on the first or last page that way does not
     * trigger the wrap-around jump in onPageScrollStateChanged. Cleared again once the pager rests
     * at either end.
     */
    private boolean isChecked;
    private RecyclerView mRecyclerView;
    /**
     * Page that was current when a touch began on the pager, recorded by the touch listener.
     */
    private int selected = 0;
    /**
     * Last position reported by onPageScrolled, meaning the page at the left edge during a drag.
     */
    private int selectedSco = 0;
    private GridItem mSelectGridItem;
    /**
     * Index into CommonValueUtils.totalRecordList that is sent with the raw-data request. It is
     * overwritten by the CmdIndex of each raw-data reply.
     */
    private int _i32CommandIndex;
    /**
     * Local save folder that findDownloadedFile scans and that copyFile2 writes its second copy
     * into.
     */
    private File fileNames;
    private KProgressHUD progressDialog;
    private FileVideoAdapter fileVideoAdapter;
    private String TAG = "FileImagePagerActivity";
    private int currentIndex;

    /**
     * One fragment per entry of photoList, in the same order. It is built in getIntentData and
     * rebuilt after each successful download, and ImagePagerAdapter reads from it directly.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_image_pager);
        // The order matters. getIntentData fills mGirdList and fragments, which initView reads.
        // initView finds the pager and strip views that initData and initAdapter use. setListeners
        // runs last because onPageSelected calls fileVideoAdapter, which initAdapter creates.
        getIntentData();
        initView();
        initData();
        initAdapter();
        setListeners();
        progressDialog = ProgressHUDHelper.createBleConnectDialog(this,R.drawable.ic_ble_loading, "", "");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip shares photoList with the pager, so a strip position is also a page index.
        // Tapping an item moves the pager, updates the title and download label, and sets
        // isChecked.
        fileVideoAdapter = new FileVideoAdapter(this, CommonValueUtils.photoList,false, (position, view) -> {
            mPager.setCurrentItem(position);
            mRecyclerView.smoothScrollToPosition(position);
            fileVideoAdapter.setViewPosition(position);
            String filename = (String) fileVideoAdapter.getDatas().get(position).get("FileName");
            String indicatorText = getString(R.string.viewpager_indicator, position + 1, fragments.size());
            nb.setText(filename +"("+ indicatorText+")");
            String fileNameds = findDownloadedFile(fileNames, filename);
            mTvDownload.setText(getString(fileNameds.isEmpty() ? R.string.Download : R.string.fileplay_downok));
            pagerPosition = position;
            isChecked = true;
        });
        mRecyclerView.setAdapter(fileVideoAdapter);
        // Sets the first highlight and label by hand. The pager's first setCurrentItem in initData
        // runs before setListeners adds the page listener.
        mRecyclerView.scrollToPosition(pagerPosition);
        fileVideoAdapter.setViewPosition(pagerPosition);
        String filename = (String) fileVideoAdapter.getDatas().get(pagerPosition).get("FileName");
        String fileName = findDownloadedFile(fileNames, filename);
        mTvDownload.setText(getString(fileName.isEmpty() ? R.string.Download : R.string.fileplay_downok));
    }

    private void setListeners() {

        // Returns false so the touch still reaches the pager. It only records the starting page
        // for the wrap-around check.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selected = mPager.getCurrentItem();
                Log.e(TAG, "setOnTouchListener ... " + selected);
                return false;
            }
        });
        // Keeps the strip, the title and the download label in step with the page that was swiped
        // to, and stores it in pagerPosition.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                String indicatorText = getString(R.string.viewpager_indicator, position + 1, fragments.size());
                mRecyclerView.smoothScrollToPosition(position);
                fileVideoAdapter.setViewPosition(position);
                time = (String) mGirdList.get(position).get("FileName");
                nb.setText(time+"("+indicatorText+")");
                String timeStr = findDownloadedFile(fileNames, time);
                mTvDownload.setText(getString(timeStr.isEmpty() ? R.string.Download : R.string.fileplay_downok));
                pagerPosition = position;
                Log.e(TAG, "onPageSelected ... " + pagerPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                selectedSco = arg0;
                Log.e(TAG, "arg0 ... " + arg0 + "  arg2 ... " + arg2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                Log.e(TAG, "onPageScrollStateChanged ... " + arg0);
                //viewpager 滑到第一条
                if (!isChecked) {
                    // State 0 is ViewPager's idle state. When a drag settles on page 0, having
                    // started and scrolled at page 0, the pager jumps to the last page. The next
                    // check does the reverse on the last page. Either jump happens only when the
                    // move was not a strip tap.
                    if (arg0 == 0 && pagerPosition == 0 && selectedSco == 0 && selected == 0) {
                        mPager.setCurrentItem(fragments.size() - 1, false);
                    }
                    //viewpager 滑到第末一条
                    if (arg0 == 0 && pagerPosition == fragments.size() - 1 && selectedSco == (fragments.size() - 1) && selected == (fragments.size() - 1)) {
                        mPager.setCurrentItem(0, false);
                    }
                }

                // Resetting isChecked only at an end page keeps a strip tap from making the next
                // edge swipe wrap around.
                if (pagerPosition == (fileVideoAdapter.getItemCount() - 1) || pagerPosition == 0) {
                    isChecked = false;
                }
            }
        });
    }

    /**
     * mGirdList is the same list object as photoList, not a copy, so the pager, the strip and the
     * download code all index the same entries.
     */
    private void getIntentData() {
        Intent i = getIntent();
        pagerPosition = i.getIntExtra("position", 0);
        mGirdList = CommonValueUtils.photoList;
        // For each photo, the page source is the local copy found by findDownloadedFile. If none
        // is found, it is the "Thumbnail_" + FileName path in the camera thumbnail folder.
        fileNames = new File(CamWrapper.saveFileToDevicePath+"/");
        for (int index = 0; index < CommonValueUtils.photoList.size(); index++) {
            String time = (String) mGirdList.get(index).get("FileName");
            String filePath = CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + time;
            String fileName = findDownloadedFile(fileNames, time);
            Log.e(TAG, "getIntentData: "+filePath+"    "+fileName);
            fragments.add(ImageDetailFragment.newInstance(fileName.isEmpty() ? filePath : fileName));
        }
    }

    /**
     * Scans the files in the folder and returns the absolute path of the first one whose path
     * contains the name's stem and an underscore. Both are found by indexOf at a position above 0.
     * It returns "" when nothing matches, when the folder cannot be listed, or when the name is
     * shorter than 8 characters. For example, "IMG0001.JPG" has the stem "IMG0001" and matches a
     * saved "IMG0001_yyyyMMdd_HHmmss.JPG".
     */
    private String findDownloadedFile(File fileNames, String time1) {
        if (fileNames.listFiles() != null) {
            for (File file : fileNames.listFiles()) {
                if (file.isFile()) {
                    String fileName = file.getAbsoluteFile() + "";
                    // The stem is the text before the first dot of the camera file name. Copies
                    // made by copyFile2 keep it and add "_" plus a timestamp.
                    if (time1.length() >= 8 && fileName
                            .indexOf(time1.substring(0, time1.indexOf("."))) > 0) {
                        if (fileName
                                .indexOf("_") > 0) {
                            return fileName;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Adds no page listener, so the setCurrentItem call below does not pass through
     * onPageSelected.
     */
    private void initData() {
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);
        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // on every swipe.
        mPager.setOffscreenPageLimit(2);
    }

    private void initView() {
        nb = findViewById(R.id.tv_title);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvDownload = findViewById(R.id.tv_download);
        mPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        // Clamps an out-of-range starting position before it is used as a list index below.
        if (mGirdList.size() <= pagerPosition) {
            pagerPosition = 0;
        }
        final String filename = (String) mGirdList.get(pagerPosition).get("FileName");
        String indicatorText = getString(R.string.viewpager_indicator, pagerPosition + 1, fragments.size());
        nb.setText(filename + "(" + indicatorText + ")");
        findViewById(R.id.ll_download).setOnClickListener(v -> {
            // The camera command needs the file's index in the full record list, not its index in
            // photoList. The loop keeps the last entry whose FileName matches.
            for (int i = 0; i < CommonValueUtils.totalRecordList.size(); i++) {
                if (CommonValueUtils.totalRecordList.get(i).get("FileName").equals(fileVideoAdapter.getDatas().get(pagerPosition).get("FileName"))) {
                    _i32CommandIndex = i;
                }
            }
            showLoadingDialog(this,getString(R.string.brvah_loading));
            // Clears pending commands first, so that the raw-data request is the next one sent.
            // The loading dialog stays up until the reply handler dismisses it.
            CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
            CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(_i32CommandIndex);
        });
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            View root = v.getRootView();
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache();
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            final String time = (String) fileVideoAdapter.getDatas().get(pagerPosition).get("FileName");
            String filePath = CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + time;
            // Shares the downloaded copy when there is one, or otherwise the thumbnail. The file
            // must lie under a path that the provider for this authority exposes.
            File fileName = new File(findDownloadedFile(fileNames,time).isEmpty()
                    ?filePath
                    :findDownloadedFile(fileNames,time));
            Uri imageUri = FileProvider.getUriForFile(this,
                    "com.record.nike.fileProvider",
                    fileName);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_title)));
        });
    }

    /**
     * Returns the DATA column only when the query yields exactly one row, and returns null
     * otherwise. A null uri also gives null, and a null cursor throws IllegalArgumentException.
     * The cursor is closed in every case.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException( "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler each time the activity resumes, so camera replies are delivered to
        // this screen.
        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 0);
    }

    /**
     * Receives messages from CamWrapper on the main thread. Only what == 0 carries a status Bundle
     * to parse.
     */
    private Handler m_FromWrapperHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle b = msg.getData();
                    ParseGPCamStatus(b);
                    break;
            }
        }
    };


    /**
     * Acts only on an ack for Playback mode (3) with command 5. The other modes are only logged.
     */
    private void ParseGPCamStatus(Bundle b) {
        int i32CmdIndex = b.getInt("CmdIndex");
        int i32CmdType = b.getInt("CmdType");
        int i32CmdMode = b.getInt("CmdMode");
        int i32CmdID = b.getInt("CmdID");
        b.getInt("DataSize");        //Byte taken in Data byte array.
        byte[] btRawData = b.getByteArray("Data");

        // 2: socket ack
        if (i32CmdType == 2) {
            switch (i32CmdMode) {
                case 255:
                    Log.e(TAG, "GPSOCK_MODE_Vendor ... ");
                    break;
                case 2:
                    Log.e(TAG, "GPSOCK_MODE_CapturePicture ... ");
                    break;
                case 1:
                    Log.e(TAG, "GPSOCK_MODE_Record ... ");
                    break;
                case 4:
                    Log.e(TAG, "GPSOCK_MODE_Menu ... ");
                    break;
                case 3:
                    Log.e(TAG, "GPSOCK_MODE_Playback ... i32CmdID = " + i32CmdID);

                    switch (i32CmdID) {
                        // 5: get raw data
                        case 5:
                            // Each reply also replaces _i32CommandIndex with the index that the
                            // camera reports.
                            _i32CommandIndex = i32CmdIndex;

                            if (btRawData == null || btRawData.length < 2) {
                                break;
                            }

                            Log.e(TAG, "GetRawData ... 0 = " + (btRawData[0] & 0xFF) + "   1 = " + (btRawData[1] & 0xFF));

                            // A raw-data reply whose first byte is 1 carries, in little-endian
                            // order, a 2-byte file index, a 2-byte path length, and then the path
                            // bytes. For example, 1, 3, 0, 10, 0 means file index 3 with a 10-byte
                            // path starting at byte 5.
                            if ((btRawData[0] & 0xFF) == 1) {
                                if (btRawData.length < 5) {
                                    break;
                                }
                                int i32FileIndex = ((btRawData[1] & 0xFF) + ((btRawData[2] & 0xFF) << 8));
                                int i32Len = ((btRawData[3] & 0xFF) + ((btRawData[4] & 0xFF) << 8));

                                // Rejects a length that is zero or that runs past the received
                                // bytes. Without this check, the copy loop below would read past
                                // the array.
                                if (i32Len <= 0 || i32Len > btRawData.length - 5) {
                                    break;
                                }

                                char[] strChar = new char[i32Len];
                                strChar[0] = 0;
                                for (int t = 0; t < i32Len; t++)
                                    strChar[t] = (char) (btRawData[t + 5] & 0xFF);

                                // Each byte became one char in the 0 to 255 range, so the path is
                                // read as single-byte text.
                                final String strFilePath = String.valueOf(strChar);

                                // The reply's file index selects the record in totalRecordList,
                                // whose FileName names the saved copy.
                                if (i32FileIndex < CommonValueUtils.totalRecordList.size()) {
                                    String strRecordName = (String) CommonValueUtils.totalRecordList.get(i32FileIndex).get("FileName");

                                    if (strFilePath.isEmpty() || strRecordName == null) {
                                        return;
                                    }
                                    // getName strips any directory part. The checks below keep the
                                    // destination name from being empty or "." or "..".
                                    final String strName = new File(strRecordName).getName();
                                    if (strName.isEmpty() || strName.equals(".") || strName.equals("..")) {
                                        return;
                                    }
                                    // The file copy runs off the main thread. The list rebuild and
                                    // the adapter updates are posted back with runOnUiThread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "strFilePath: " + strFilePath);
                                            // String.replace swaps every "." for "_" + timestamp +
                                            // ".". So "IMG0001.JPG" becomes
                                            // "IMG0001_yyyyMMdd_HHmmss.JPG", the form that
                                            // findDownloadedFile matches.
                                            boolean saved = copyFile2(strFilePath, Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + strName.replace(".", "_" + getDateTime() + "."), strName.replace(".", "_" + getDateTime() + "."));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!saved) {
                                                        // The download stays where it is, and nothing is said to be saved.
                                                        dismissLoadingDialog();
                                                        Toast.makeText(FileImagePagerActivity.this, getString(R.string.failed), Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                    // Deletes the source file only after both copies
                                                    // succeeded.
                                                    if (new File(strFilePath).exists()) {
                                                        new File(strFilePath).delete();
                                                    }
                                                    // Rebuilding the list lets the downloaded photo's
                                                    // page switch from the thumbnail to the saved copy.
                                                    fragments.clear();
                                                    for (int index = 0; index < CommonValueUtils.photoList.size(); index++) {
                                                        String time = (String) mGirdList.get(index).get("FileName");
                                                        String filePath = CamWrapper.CamDefaultFolderNameThumbnail + "/Thumbnail_" + time;
                                                        String fileName = findDownloadedFile(fileNames, time);
                                                        fragments.add(ImageDetailFragment.newInstance(fileName.isEmpty() ? filePath : fileName));
                                                    }
                                                    fileVideoAdapter.notifyDataSetChanged();
                                                    // Because getItemPosition returns POSITION_NONE,
                                                    // this recreates every page from the rebuilt list.
                                                    mAdapter.notifyDataSetChanged();
                                                    dismissLoadingDialog();
                                                    Toast.makeText(FileImagePagerActivity.this, getString(R.string.file_save_path), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 根据时间命名
     */
    public String getDateTime() {
        // Used in saved file names, so the result has no separators that could break a path. It is
        // formatted in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date nowDate = new Date();
        return format.format(nowDate);
    }

    /**
     * 文件拷贝
     *
     * @param srcPath 源文件路径
     * @param desPath 要拷贝到的目标路径
     */
    private boolean copyFile2(String srcPath, String desPath, String nameTime) {
        // Writes each block read from srcPath to desPath and to the local save folder, under
        // nameTime. Returns false on any exception, with the streams closed by try-with-resources.
        // On success, it asks the media scanner to index desPath so the gallery can see it.
        try {
            File dstFilePath = new File(desPath);
            int byteread;//读取的字节数
            try (InputStream in = new FileInputStream(srcPath);
                 OutputStream out = new FileOutputStream(desPath);
                 OutputStream os = new FileOutputStream(CamWrapper.saveFileToDevicePath + "/" + nameTime)) {
                byte[] buffer = new byte[1024];
                while ((byteread = in.read(buffer)) != -1) {//返回 -1 表示读完了
                    out.write(buffer, 0, byteread);
                    os.write(buffer, 0, byteread);
                }
                out.flush();
                os.flush();
            }
            //发送广播通知
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + dstFilePath.getAbsolutePath())));
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }


    /**
     * Serves pages straight from the fragments field, so its count and items always match the
     * current list.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so that notifyDataSetChanged drops the old fragments
            // and shows the rebuilt ones.
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * Reuses the dialog and only updates its detail text. If showing it throws, the field is set
     * to null, so the next call creates a new dialog.
     */
    public void showLoadingDialog(Context context, String msg) {
        try {
            if(progressDialog == null){
                progressDialog = ProgressHUDHelper.createBleConnectDialog(context,R.drawable.ic_ble_loading, "", msg);
            }else {
                progressDialog.setDetailsLabel(msg);
            }
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
            e.printStackTrace();
        }
    }

    /**
     * Posts the dismiss to the main thread, so it can also be called from the copy worker.
     */
    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

}
