/*
 * Lists the files recorded on a connected camera in a video tab and a photo tab, loads their
 * thumbnails one at a time, and copies downloaded files into shared storage. Camera replies arrive
 * on m_FromWrapperHandler and go to ParseGPCamStatus. A GetFileCount reply creates one placeholder
 * RecordHashMap per file in the shared totalRecordList. GetNameList replies fill those entries,
 * and once the last index is filled handleAllData splits them into photoList and videoList, sorts
 * each newest first, and starts the thumbnail worker. The worker thread walks the current tab's
 * list and requests each missing thumbnail. GetThumbnail replies store the result and queue layout
 * positions, which updateUiRunnable redraws on the main thread, with the worker and handler
 * sharing entry state under a lock on totalRecordList.
 */
package tortenia.com.geek.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.record.nike.R;

import tortenia.com.CamApplication;
import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.databinding.GpRecordFileActivityBinding;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.app.AppActivity;
import tortenia.com.geek.app.AppFragment;
import tortenia.com.geek.base.FragmentPagerAdapter;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.utils.CommonValueUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GPRecordFileActivity extends AppActivity implements ViewPager.OnPageChangeListener  , TabAdapter.OnTabListener{

    /**
     * Keys used with map.put and map.get directly on a RecordHashMap in the GetNameList and
     * GetRawData branches.
     */
    private final String MAPKEY_ThumbnailFilePath = "ThumbnailFilePath";
    // 文件名称
    private final String MAPKEY_FileName = "FileName";
    private final String MAPKEY_FileSize = "FileSize";
    private final String MAPKEY_FileTime = "FileTime";
    /**
     * GetNameList casts the value stored under this key to Integer and compares it with FileTag
     * codes, so each entry must carry one of those codes here.
     */
    private final String MAPKEY_FileStatus = "FileStatus";

    /**
     * Set true when a GetRawData reply carries the finished file path, and false on each progress
     * reply.
     */
    private boolean bIsCopingFile;
    /**
     * Download states. GetThumbnailFail marks an entry broken only while the status is
     * DownloadFlag_Completed, so a running download keeps that error from touching thumbnail
     * entries.
     */
    public static final int DownloadFlag_Init = 0;
    public static final int DownloadFlag_Downloading = 1;
    public static final int DownloadFlag_Stopping = 2;
    public static final int DownloadFlag_Completed = 3;
    /**
     * Static, so the value outlives this activity instance. Several error replies and the end of a
     * copy all put it back to Completed.
     */
    private static int m_i32DownlaodStatus = DownloadFlag_Completed;

    /**
     * File position of the thumbnail last requested by the worker, or -1 when none. Positions
     * equal totalRecordList indexes, so GetThumbnailFail uses this value as a list index.
     */
    private static int _i32GettingThumbnailFileIndex = -1;
    /**
     * Set true each time the worker sends a thumbnail request.
     */
    private static boolean m_isSleepGetP = false;

    /**
     * Per-entry status codes. Init is a placeholder, Ready has its name data, GettingThumbnail has
     * a request in flight, GotThumbnail or Broken is a reply the handler has stored, and
     * GotThumbnailEnd is final for the worker.
     */
    private static final int FileTag_FileDeviceInit = 160;
    private static final int FileTag_FileDeviceReady = 161;
    private static final int FileTag_FileGettingThumbnail = 162;
    private static final int FileTag_FileGotThumbnail = 163;
    private static final int FileTag_FileDownload = 164;
    private static final int FileTag_FilePalying = 165;
    private static final int FileTag_FileBroken = 166;
    private static final int FileTag_FileGotThumbnailEnd = 167;


    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    /**
     * Static and possibly null. GetRawData updates it only when it exists, and copyFile2 deletes
     * stale target files first only when it is null.
     */
    private static ProgressDialog m_DownloadDialog;
    /**
     * Identity token for the thumbnail worker. The loop runs only while this equals the running
     * thread, so assigning a new thread or null makes an older worker leave after its current
     * pass.
     */
    private static volatile Thread m_UpdateThumbnailThread;
    /**
     * Cleared when a copy finishes and when a delete command fails.
     */
    private static boolean m_bPendingGetThumbnail;

    /**
     * Command index of the latest list, thumbnail or raw-data reply. GPCamAbort uses it when
     * stopping thumbnails or after repeated busy errors.
     */
    private int _i32CommandIndex = 0;
    /**
     * Stop request read by the worker loop and by the GetThumbnail branch, which aborts the camera
     * command instead of storing the reply while this is true.
     */
    private boolean bIsStopUpdateThumbnail = false;
    //  已获取到缩略图的文件位置
    private int _i32GotThumbnailFileIndex = -1;
    /**
     * Device-side path of the file named in a GetRawData completion reply. The copy thread and its
     * UI callback read it later.
     */
    private String strFilePath;
    /**
     * Set when a GetNameList chunk starts at index 0, so that the time taken to read the whole
     * list can be logged.
     */
    private long startReadFileTime;
    /**
     * Reset in initData. handleAllData sets it once any file name starts with PICT1 or MOVI1, and
     * it stays true after that.
     */
    public static boolean sMoreCamera;

    private int m_iDeleteSDposition = -1;
    /**
     * True once every entry of the current tab is final. It ends the worker loop and stops
     * updateUiRunnable from rescheduling itself, and startThumbnailRunnable and the list replies
     * set it false again.
     */
    private static boolean m_bRunCreateGridViewDone = false;
    /**
     * Counts ServerIsBusy errors. The 21st one since the last reset aborts the current command and
     * resets the count to 0.
     */
    private int _i32ErrorCount = 0;
    /**
     * When true, the worker clears it and ends its pass after the current entry.
     */
    private boolean m_bScrollStateIDLE = false;
    /**
     * Set by the GetThumbnail branch whenever it queues a position, and consumed by
     * updateUiRunnable.
     */
    private static boolean updateItemTag=false;
    /**
     * Worker passes spent waiting for the outstanding thumbnail. Each pass sleeps at least 50 ms,
     * so 70 passes take at least 3.5 s.
     */
    private int _i32WaitGettingThumbnailCount = 0;
    /**
     * Layout positions whose thumbnails arrived, in reply order. The handler and updateUiRunnable
     * both run on the main looper, so they do not race over these lists.
     */
    private static ArrayList<Integer> photoThumbnailGotList=new ArrayList<>();
    private static ArrayList<Integer> videoThumbnailGotList=new ArrayList<>();


    private GpRecordFileActivityBinding mBinding ;
    private GPRecordVideoFragment  videoRecordFragment ;
     private GPRecordPhotoFragment  photoFragment ;
    private TabAdapter mTabAdapter;

    /**
     * The copy flag starts cleared.
     */
    public GPRecordFileActivity() {
        bIsCopingFile = false;
    }

    /**
     * Inflates the view binding and hands its root view to the base class as the layout.
     */
    @Override
    public Object setLayout() {
        mBinding = GpRecordFileActivityBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    /**
     * Creates the shared lists if they are missing and empties them, so nothing from an earlier
     * session survives. currentTabRecordList starts as videoList because page 0 is the video tab.
     */
    @Override
    protected void initData() {
        if (CommonValueUtils.photoList==null){
            CommonValueUtils.photoList = new ArrayList<>();
        }
        if (CommonValueUtils.videoList==null){
            CommonValueUtils.videoList = new ArrayList<>();
        }
        if (CommonValueUtils.totalRecordList==null){
            CommonValueUtils.totalRecordList = new ArrayList<>();
        }
        CommonValueUtils.photoList.clear();
        CommonValueUtils.videoList.clear();
        CommonValueUtils.totalRecordList.clear();
        updateItemTag = false;
        videoThumbnailGotList.clear();
        photoThumbnailGotList.clear();
        // This is an alias of the shared list, so entries added to videoList later are visible
        // through it.
        currentTabRecordList = CommonValueUtils.videoList;
        sMoreCamera = false;
    }

    @Override
    public void initView() {
        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPagerAdapter = new FragmentPagerAdapter<>(this);
        photoFragment = GPRecordPhotoFragment.newInstance();
        videoRecordFragment =  GPRecordVideoFragment.newInstance();
         // The order in which fragments are added fixes the page indexes: 0 is video and 1 is
         // photo. startThumbnailRunnable relies on this, and the tab adapter adds its titles in
         // the same order so that tab position equals page position.
         mPagerAdapter.addFragment(videoRecordFragment, "视频");
        mPagerAdapter.addFragment(photoFragment, "照片");
        mBinding.vpRecord.setAdapter(mPagerAdapter);
        mBinding.vpRecord.addOnPageChangeListener(this);

        mTabAdapter = new TabAdapter(this);
        mBinding.rvTab.setAdapter(mTabAdapter);
        mTabAdapter.addItem("视频");
        mTabAdapter.addItem("照片");
        mTabAdapter.setOnTabListener(this);
        // After 500 ms the camera is put into mode 2 and asked for the full file list. The replies
        // reach m_FromWrapperHandler once onResume has registered it.
        postDelayed(()->{
            CamWrapper.getComWrapperInstance().GPCamSendSetMode(2);
            CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
        },500);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Registers the handler with the wrapper. Every reply that ParseGPCamStatus parses arrives
        // through this registration.
        CamWrapper.getComWrapperInstance().SetViewHandler(m_FromWrapperHandler, 2);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes thumbnail loading, which onStop halted.
        startGetThumbnail();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending runnables and flags the worker to exit.
        stopGetThumbnail();
    }

    /**
     * Returns early when both tab lists are empty. Otherwise it puts every entry stuck in
     * GettingThumbnail back to Init, so the new worker asks for it again and a late reply to the
     * old request is ignored. It then detaches any running worker, starts a new one after 1000 ms
     * and starts the redraw loop after 1500 ms.
     */
    public  void startGetThumbnail() {
        if (CommonValueUtils.videoList .isEmpty() && CommonValueUtils.photoList .isEmpty()) {
            Log.e(TAG, "startGetThumbnail --> totalRecordList = null  不启动读取缩略图");
            return;
        }
        for (RecordHashMap rhm : CommonValueUtils.totalRecordList) {
            if (rhm.getFileStatus() == FileTag_FileGettingThumbnail) {
                rhm.setFileStatus(FileTag_FileDeviceInit);
            }
        }
        // Clearing the reference matters because startThumbnailRunnable resets
        // bIsStopUpdateThumbnail to false before the old worker may have seen it. The identity
        // check is what still ends the old loop.
        if (m_UpdateThumbnailThread != null){
            bIsStopUpdateThumbnail = true;
            m_UpdateThumbnailThread = null;
        }
        postDelayed(startThumbnailRunnable,1000);
        postDelayed(updateUiRunnable, 1500);
    }
    /**
     * Does not clear m_UpdateThumbnailThread. The worker clears that reference itself once it
     * leaves its loop.
     */
    public  void stopGetThumbnail(){
        removeCallbacks(startThumbnailRunnable);
        bIsStopUpdateThumbnail = true;
        removeCallbacks(updateUiRunnable);
    }

    /**
     * Runs on the main thread. The redraw range runs from the first queued position to the last:
     * for a queue of 3, 4 and 6 it redraws from 3 with a count of 4, so position 5 is redrawn as
     * well.
     */
    private Runnable updateUiRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "updateUiRunnable:  bIsStopUpdateThumbnail: "+bIsStopUpdateThumbnail+" --> updateItemTag: "+updateItemTag+" --> videoThumbnailGotList: "+videoThumbnailGotList+" --> photoThumbnailGotList: "+photoThumbnailGotList +" -->  pager: "+mBinding.vpRecord.getCurrentItem());
            if (  updateItemTag ){
                updateItemTag =false;
                //更新视频页面
                if ( !videoThumbnailGotList.isEmpty()&& videoRecordFragment!=null) {
                    int startPosition = videoThumbnailGotList.get(0);
                    int endPosition = videoThumbnailGotList.get(videoThumbnailGotList.size() - 1);
                    int count = endPosition - startPosition + 1;
                    videoRecordFragment.notifyItemRangeChanged(startPosition, count);
                    videoThumbnailGotList.clear();
                }

                //更新照片页面
                if (!photoThumbnailGotList.isEmpty() && photoFragment!=null ) {
                    int startPosition = photoThumbnailGotList.get(0);
                    int endPosition = photoThumbnailGotList.get(photoThumbnailGotList.size() - 1);
                    int count = endPosition - startPosition + 1;
                    photoFragment.notifyItemRangeChanged(startPosition, count);
                    photoThumbnailGotList.clear();
                }

            }
            // Reschedules itself every 1200 ms while a worker is alive or the tab is not done, and
            // stops once neither holds.
            if (m_UpdateThumbnailThread != null ||!m_bRunCreateGridViewDone ) {
                postDelayed(this, 1200);
            }
        }
    };

    /**
     * Clears both flags and picks the list for the visible page, where page 0 means videoList,
     * before starting a fresh worker.
     */
    public   Runnable startThumbnailRunnable = () -> {
        bIsStopUpdateThumbnail = false;
        m_bRunCreateGridViewDone = false;
        currentTabRecordList = mBinding.vpRecord.getCurrentItem()==0? CommonValueUtils.videoList:CommonValueUtils.photoList;
        m_UpdateThumbnailThread = new Thread(new UpdateThumbnailRunnable());
        m_UpdateThumbnailThread.start();
    };

    //  当前页面需要更新缩略图的列表
    private   ArrayList<RecordHashMap>  currentTabRecordList = new ArrayList<>();

    /**
     * Background loop that keeps at most one thumbnail request outstanding. On each pass it scans
     * the tab list in order under the shared lock. The first entry that needs a thumbnail gets a
     * request, and the pass ends there. An entry still waiting for its reply also ends the pass.
     * Entries whose replies were stored get finalized and the scan goes on.
     */
    class UpdateThumbnailRunnable implements Runnable {

        @Override
        public void run() {
            Log.e(TAG, "run  -->   m_bRunCreateGridViewDone:" + m_bRunCreateGridViewDone + "   bIsStopUpdateThumbnail:" + bIsStopUpdateThumbnail);
            boolean tempThumbnailDone;
            String gpFileIndex,  strThumbnailFilePath;
            // Exits when the tab is done, when a stop is requested, or when another thread has
            // become the current worker.
            while (!m_bRunCreateGridViewDone && (!bIsStopUpdateThumbnail) && m_UpdateThumbnailThread == Thread.currentThread()) {
                // The GetNameList, GetThumbnail and GetThumbnailFail branches lock the same
                // object. The sleeps inside this block therefore also delay those branches on the
                // main thread.
                synchronized (CommonValueUtils.totalRecordList) {
                    SystemClock.sleep(50);
                    m_bRunCreateGridViewDone = false;

                    // Any scanned entry that is not final clears this flag. A pass that sees only
                    // final entries marks the tab done.
                    tempThumbnailDone = true;
                    for (int i = 0; i < currentTabRecordList.size(); i++) {
                        RecordHashMap map = currentTabRecordList.get(i);
                        if (map == null )
                            continue;

                        if (map.getFileStatus() != FileTag_FileGotThumbnailEnd) {
                            tempThumbnailDone = false;
                            Log.e(TAG, "map.getFileStatus() =  "+map.getFileName()+ " ---> "+map.getFileStatus()+" ---> "+map.getLayoutPosition()+" ---> _i32WaitGettingThumbnailCount:  "+_i32WaitGettingThumbnailCount);
                        }
                        // Placeholders and filled entries are handled alike, since both still need
                        // a thumbnail.
                        if (map.getFileStatus() == FileTag_FileDeviceReady || map.getFileStatus() == FileTag_FileDeviceInit) {
                            // When the wrapper reports a new file list and this position has no
                            // index yet, the wrapper is asked to continue the playback list from
                            // this position, and the worker waits 2 s for it.
                            if ( CamWrapper.getComWrapperInstance().getIsNewFile() &&
                                    -1 == CamWrapper.getComWrapperInstance().GPCamGetFileIndex(map.getFilePosition())) {
                                Log.e(TAG, "Create GPCamSetNextPlaybackFileListIndex ...   -1 == CamWrapper.getComWrapperInstance().GPCamGetFileIndex(map.getFilePosition()))");
                                CamWrapper.getComWrapperInstance().GPCamSetNextPlaybackFileListIndex(map.getFilePosition());

                                SystemClock.sleep(2000);

                            }
                            // Still no index: wait 200 ms and end the pass, so the same entry is
                            // tried again on the next pass.
                            if (-1 == CamWrapper.getComWrapperInstance().GPCamGetFileIndex(map.getFilePosition())) {
                                Log.e(TAG, "GPCamGetFileIndex -1 Thread.sleep 200 break！");
                                SystemClock.sleep(200);
                                break;
                            }
                            strThumbnailFilePath = map.getFileName();
                            // An empty name or "Unknown" means GetNameList has not filled this
                            // entry yet, so the pass ends and is retried.
                            if (TextUtils.isEmpty(strThumbnailFilePath) || "Unknown".equals(strThumbnailFilePath) ) {
                                //文件信息还未读取成功
                                Log.e(TAG, "获取缩略图："+i+" -->  等待 ----- ，文件信息还未读取成功 ");
                                break;
                            }
                            if ( TextUtils.isEmpty(strThumbnailFilePath) ) {
                                //文件信息还未读取成功
                                Log.e(TAG, "获取缩略图："+i+" -->  等待 ----- ，文件信息还未读取成功 ");
                                break;
                            }
                            gpFileIndex = map.getFileName();

                            // The local cache file is named Thumbnail_ plus the camera file name,
                            // inside the thumbnail folder. A non-empty cached file finishes the
                            // entry without asking the camera.
                            String thumbnailFilePaths = CamWrapper.CamDefaultFolderNameThumbnail  + "/" + "Thumbnail_" + gpFileIndex;
                            Log.e(TAG, "thumbnailFilePaths :" + thumbnailFilePaths);

                            if (FileUtils.isFileExists(thumbnailFilePaths)
                                    && FileUtils.getLength(thumbnailFilePaths) > 0  ) {
                                map.setFileStatus(FileTag_FileGotThumbnailEnd);
                                Log.e(TAG, " fileName:" + gpFileIndex +map.getFileTime() + "  --> 存在 ");
                                //最后一个已存在，后面就不用获取缩略图了
                                if (i == currentTabRecordList.size()-1) {
                                    bIsStopUpdateThumbnail = true;
                                    m_bRunCreateGridViewDone = true;
                                }
                            } else {
                                // Requests the thumbnail by file position and remembers that
                                // position for GetThumbnailFail. The break keeps this request the
                                // only one outstanding.
                                m_isSleepGetP = true;
                                Log.e(TAG, " fileName:" + gpFileIndex +map.getFileTime() + "  --> 不存在，去获取 "+" --> "+"获取缩略图： GPCamSendGetFileThumbnail： " + map.getFilePosition());
                                CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(map.getFilePosition());
                                _i32GettingThumbnailFileIndex =map.getFilePosition();
                                map.setFileStatus(FileTag_FileGettingThumbnail);
                                break;
                            }
                        } else if (map.getFileStatus() == FileTag_FileGettingThumbnail) {
                            // 等待缩略图回应：计数到 70 时重新获取，到 120 时跳过该文件
                            _i32WaitGettingThumbnailCount++;
                            // Only two counts trigger an action. At exactly 70 the entry returns
                            // to Ready, and the next pass requests it once more while the count
                            // keeps rising. At 120, at least another 2.5 s later, the entry is
                            // given up as final and the count is reset. Counts from 71 to 119 just
                            // wait.
                            if (_i32WaitGettingThumbnailCount>=70){

                                if ( _i32WaitGettingThumbnailCount>=120 ) {
                                    Log.d(TAG, " _i32WaitGettingThumbnailCount>= 120 下载失败直接下载下一张图：" + " map.getFileStatus() =  " + map.getFileName() + " ---> " + map.getFileStatus() + " ---> " + map.getLayoutPosition());
                                    _i32WaitGettingThumbnailCount = 0;
                                    map.setFileStatus(FileTag_FileGotThumbnailEnd);
                                }
                                else  if ( _i32WaitGettingThumbnailCount == 70 ) {
                                    map.setFileStatus(FileTag_FileDeviceReady);
                                   Log.d(TAG, " _i32WaitGettingThumbnailCount=70 恢复重新下载状态：" + " map.getFileStatus() =  " + map.getFileName() + " ---> " + map.getFileStatus() + " ---> " + map.getLayoutPosition());
                                }
                            }
                            break;
                        } else if (map.getFileStatus() == FileTag_FileGotThumbnail) {
                            _i32WaitGettingThumbnailCount = 0;
                            map.setFileStatus(FileTag_FileGotThumbnailEnd);
                            _i32GotThumbnailFileIndex = i;
                              m_bRunCreateGridViewDone =  i==currentTabRecordList.size()-1;
                        } else if (map.getFileStatus() == FileTag_FileBroken) {
                            // A failed thumbnail shows the broken drawable and still counts as
                            // finished, so the loop can move past it.
                            map.setThumbnailFilePath(R.drawable.broken);
                            map.setFileStatus(FileTag_FileGotThumbnailEnd);
                            _i32GotThumbnailFileIndex = i;
                            m_bRunCreateGridViewDone =  i==currentTabRecordList.size()-1;

                        }
                        // Ends the pass early so that the next pass rescans from the start of the
                        // list.
                        if (m_bScrollStateIDLE) {
                            m_bScrollStateIDLE = false;
                            break;
                        }
                    }
                    if (tempThumbnailDone) {
                        Log.e(TAG, "tempThumbnailDone 所有缩略图已加载完成");
                        m_bRunCreateGridViewDone = true;
                    }
                }


            }
            // notify UI thread stop update thumbnail
            Log.e(TAG, "m_UpdateThumbnailThread = null");
            // Clears the reference only when it still points at this thread, so a newer worker
            // that has already been started keeps its token.
            if (m_UpdateThumbnailThread == Thread.currentThread()) m_UpdateThumbnailThread = null;

        }

    }

    /**
     * Created when the activity is constructed on the main thread, so parsing runs on the main
     * looper together with the posted runnables. Only messages with what equal to 0 carry status
     * data.
     */
    private Handler m_FromWrapperHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle StatusBundle;
            if (msg.what == 0) {
                StatusBundle = msg.getData();
                ParseGPCamStatus(StatusBundle);
            }
        }
    };


    /**
     * Compares the time strings in reverse. Because GetNameList writes them as six fixed two-digit
     * fields in the order getDateTime reads them (year first), reversed string order puts the
     * newest file first.
     */
    public void sortArrayListByTimeDesc(ArrayList<RecordHashMap> arrayList) {
        Collections.sort(arrayList, (o1, o2) -> {
            String fileTime1 = o1.getFileTime();
            String fileTime2 = o2.getFileTime();
            return fileTime2.compareTo(fileTime1);
        });
    }

    /**
     * Needs at least 12 characters, and anything shorter gives an empty string. The digits
     * aabbccddeeff become 20aabbcc_ddeeff, and characters after the twelfth are dropped.
     */
    public  String getDateTime(String fileTime) {
        String dateTime = "";
        if (!TextUtils.isEmpty(fileTime)) {
            if (fileTime.length() >= 12) {
                dateTime = "20" + fileTime.substring(0, 2) + fileTime.substring(2, 4) + fileTime.substring(4, 6) + "_" +
                        fileTime.substring(6, 8) + fileTime.substring(8, 10) + fileTime.substring(10, 12);
            }
        }
        return dateTime;
    }


    //   接收发过来的命令
    private void ParseGPCamStatus(Bundle StatusBundle) {

        // Replies that arrive while the activity is finishing or destroyed are dropped.
        if (isFinishing() || isDestroyed()) return;

        int i32CMDIndex = StatusBundle.getInt("CmdIndex");
        int i32Type = StatusBundle.getInt("CmdType");
        int i32Mode = StatusBundle.getInt("CmdMode");
        int i32CMDID = StatusBundle.getInt("CmdID");
        int i32DataSize = StatusBundle.getInt("DataSize");
        byte[] i8Data = StatusBundle.getByteArray("Data");
        Log.e(TAG, "i32CMDIndex = " + i32CMDIndex + ", i32Type = " + i32Type + ", i32Mode = " + i32Mode + ", i32CMDID = " + i32CMDID + ", i32DataSize = " +
                i32DataSize);
        int i32FileIndex;
        int i32Len;

        // 2: 来自控制端的回应
        if (i32Type == 2) {
            switch (i32Mode) {
                case 3: // Playback
                    Log.e(TAG, "GPSOCK_MODE_Playback ... i32CmdID = " + i32CMDID);
                    switch (i32CMDID) {
                    case 2: // GetFileCount
                        Log.e(TAG, "读取文件数量");

                        // Reads a little-endian 16-bit count. For example, the bytes 0x2C and 0x01
                        // give 44 + 256 = 300.
                        int i32FileCount = ((i8Data[0] & 0xFF)) | ((i8Data[1] & 0xFF) << 8);
                        Log.e(TAG, "GPSOCK_MODE_Playback ... i32FileCount = " + i32FileCount);
                        // With no files, the lists are emptied and the loading animation ends
                        // here. Otherwise it stays until handleAllData runs.
                        if (i32FileCount == 0) {
                            CommonValueUtils.totalRecordList.clear();
                            CommonValueUtils.photoList.clear();
                            CommonValueUtils.videoList.clear();

                            hideLoadingAnim();
                        } else {

                            // Thumbnail indexes and the done flag are reset before the
                            // placeholders are rebuilt.
                            _i32GettingThumbnailFileIndex = -1;
                            _i32GotThumbnailFileIndex = -1;
                            if (CommonValueUtils.totalRecordList  != null)
                                CommonValueUtils.totalRecordList.clear();
                            m_bRunCreateGridViewDone = false;
                            m_i32DownlaodStatus = DownloadFlag_Completed;
                            Log.e(TAG, "GPSOCK_MODE_Playback ... 开始添加默认数据站位");
                            // Each placeholder's file position equals its list index. GetNameList,
                            // GetThumbnail and GetThumbnailFail all index totalRecordList with
                            // camera-supplied positions on that basis.
                            for (int i = 0; i < i32FileCount; i++) {
                                RecordHashMap map = new RecordHashMap();
                                map.setFileName("")
                                        .setFileTime("")
                                        .setThumbnailFilePath(R.drawable.loading)
                                        .setFileStatus(FileTag_FileDeviceInit)
                                        .setFileSize(0)
                                        .setFilePosition(i);
                                CommonValueUtils.totalRecordList .add(map);
                            }
                            Log.e(TAG, "ParseGPCamStatus count : " + CommonValueUtils.totalRecordList .size());

                        }
                        break;

                        // A chunk reply carries a 16-bit little-endian start index and an 8-bit
                        // count. Names, sizes and times are then read from the wrapper one index
                        // at a time.
                        case 3: // GetNameList
                            Log.e(TAG, "CamWrapper.GPSOCK_Playback_CMD_GetNameList： ");
                            if (CommonValueUtils.totalRecordList.isEmpty()) {
                                m_bRunCreateGridViewDone = true;
                                Log.e(TAG, "totalRecordList == null break");
                                return;
                            }
                            if (i8Data == null || i8Data.length == 0) {
                                return;
                            }
                            _i32CommandIndex = i32CMDIndex;
                            i32FileIndex = ((i8Data[0] & 0xFF)) | ((i8Data[1] & 0xFF) << 8);
                             i32Len = (i8Data[2] & 0xFF);
                            if (i32FileIndex == 0) {
                                startReadFileTime = System.currentTimeMillis();
                            }
                            // 本次返回的个数超出总数时截断
                            if (i32FileIndex + i32Len > CommonValueUtils.totalRecordList.size()) {
                                i32Len = CommonValueUtils.totalRecordList.size() - i32FileIndex;
                            }

                            synchronized (CommonValueUtils.totalRecordList) {
                                Log.e(TAG, "GetNameList: 准备开始打印:  i32FileIndex:  " + i32FileIndex + ";  本次获取文件信息的i32FileCount: " + i32Len + ";   总： " + CommonValueUtils.totalRecordList .size());

                                for (int i = i32FileIndex; i < i32FileIndex + i32Len; i++) {
                                    String fileName;
                                    String fileTime ;
                                    // GPCamGetFileTime fills these six bytes.
                                    byte[] temp = {0, 0, 0, 0, 0, 0};
                                    int j;
                                    long i32FileSize;
                                    RecordHashMap map;
                                    fileName = CamWrapper.getComWrapperInstance().GPCamGetFileName(i);
                                    if (fileName == null) {
                                        fileName = "";
                                    }
                                    map = CommonValueUtils.totalRecordList.get(i);
                                    map.put(MAPKEY_FileName, fileName);
                                    i32FileSize = CamWrapper.getComWrapperInstance().GPCamGetFileSize(i);
                                    // Keeps the low 32 bits as an unsigned value, so a size whose
                                    // 32-bit pattern is negative, such as -1, is stored as
                                    // 4294967295.
                                    i32FileSize = i32FileSize & 0xFFFFFFFFL;
                                    map.put(MAPKEY_FileSize, i32FileSize);
                                    CamWrapper.getComWrapperInstance().GPCamGetFileTime(i, temp);
                                    StringBuilder fileTimes = new StringBuilder();
                                    // Each byte is written as a two-digit decimal and appended,
                                    // which makes the 12-character time string that sorting and
                                    // getDateTime rely on.
                                    for (j = 0; j < temp.length; j++) {
                                        fileTime = String.format("%02d", temp[j]);
                                        fileTimes.append(fileTime);
                                    }

                                    map.put(MAPKEY_FileTime, fileTimes.toString());
                                    // Only a placeholder moves to Ready. An entry further along
                                    // keeps its status when its chunk is received again.
                                    if ((Integer) map.get(MAPKEY_FileStatus) == FileTag_FileDeviceInit) {
                                        map.put(MAPKEY_FileStatus, FileTag_FileDeviceReady);
                                    }

                                    // The thumbnail is set back to the loading drawable each time
                                    // the entry is filled.
                                    map.put(MAPKEY_ThumbnailFilePath, R.drawable.loading);
                                    CommonValueUtils.totalRecordList.set(i, map);
                                    Log.e(TAG, i + " / " + CommonValueUtils.totalRecordList.size() + "  --->  Name: " + fileName +  "        Time: " + fileTimes + "        Size: " + i32FileSize);
                                    // The chunk that covers the last index triggers
                                    // classification, whether or not every earlier chunk has
                                    // arrived. handleAllData then runs on the main thread with the
                                    // lock still held.
                                    if (i + 1 == CommonValueUtils.totalRecordList.size() ) {
                                        Log.e(TAG, "读取完做后一条文件信息啦！ 耗时： " + (System.currentTimeMillis()-startReadFileTime) + "毫秒");
                                        handleAllData();
                                    }
                                }
                            }

                            m_bRunCreateGridViewDone = false;
                            break;
                        // Payload layout: a 16-bit little-endian file index, a 16-bit name length,
                        // then the name bytes from offset 4, each mapped to a char from 0 to 255.
                        // For example, the bytes 5, 0, 3, 0 followed by three name bytes give
                        // index 5 and a 3-character path.
                        case 4: { // GetThumbnail
                            if (CommonValueUtils.totalRecordList .isEmpty()) {
                                m_bRunCreateGridViewDone = true;
                                return;
                            }
                            i32FileIndex = ((i8Data[0] & 0xFF)) | ((i8Data[1] & 0xFF) << 8);
                            i32Len = (i8Data[2] & 0xFF) | ((i8Data[3] & 0xFF) << 8);
                            char[] i8Name = new char[i32Len];
                            Log.e(TAG, "GPSOCK_Playback_CMD_GetThumbnail:    --->   i32FileIndex: " + i32FileIndex + ";  i32Len:  " + i32Len);
                            i8Name[0] = 0;
                            for (int i = 0; i < i32Len; i++)
                                i8Name[i] = (char) (i8Data[i + 4] & 0xFF);
                            _i32GotThumbnailFileIndex = i32FileIndex;
                            _i32CommandIndex = i32CMDIndex;
                            // While a stop is requested, the reply is discarded and the camera
                            // command aborted rather than stored.
                            if (bIsStopUpdateThumbnail) {
                                CamWrapper.getComWrapperInstance().GPCamAbort(_i32CommandIndex);
                                CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
                            } else {
                                synchronized (CommonValueUtils.totalRecordList) {
                                    if (_i32GotThumbnailFileIndex < CommonValueUtils.totalRecordList.size()) {
                                        RecordHashMap map = CommonValueUtils.totalRecordList.get(_i32GotThumbnailFileIndex);
                                        // The reply is stored only if the entry is still waiting
                                        // for it, so replies for entries that were reset or given
                                        // up are ignored. The entry's layout position is then
                                        // queued on the photo or video redraw list.
                                        if (map.getFileStatus() == FileTag_FileGettingThumbnail) {
                                            map.setThumbnailFilePath(String.valueOf(i8Name));
                                            map.setFileStatus(FileTag_FileGotThumbnail);
                                            map.setThumbnailFilePath(String.valueOf(i8Name));
                                            Log.e(TAG, "GPSOCK_Playback_CMD_GetThumbnail:    --->   i32FileIndex: " + i32FileIndex+" --> name:"+map.getFileName()+" -->   LayoutPosition: "+  map.getLayoutPosition() + " ;  i32Len:  " + i32Len + "; MAPKEY_ThumbnailFilePath: " + String.valueOf(i8Name));
                                            updateItemTag=true;
                                            if (map.isPhoto()) {
                                                photoThumbnailGotList.add(map.getLayoutPosition());
                                            } else if(map.isVideo()){
                                                videoThumbnailGotList.add(map.getLayoutPosition());
                                            }

                                        }
                                    }

                                }
                            }
                        }
                        break;
                        // When the first byte is 0x01, the payload holds a 16-bit index, a 16-bit
                        // path length, and the path from offset 5. Any other first byte is a
                        // progress packet, whose second byte is the progress value shown in the
                        // dialog.
                        case 5: // GetRawData
                            _i32CommandIndex = i32CMDIndex;
                            Log.e(TAG, "GetRawData 下载原始数据？ ... 0 = " + (i8Data[0] & 0xFF) + "   1 = " + (i8Data[1] & 0xFF));
                            if ((i8Data[0] & 0xFF) == 0x01) {
                                i32FileIndex = ((i8Data[1] & 0xFF)) | ((i8Data[2] & 0xFF) << 8);
                                i32Len = (i8Data[3] & 0xFF) | ((i8Data[4] & 0xFF) << 8);
                                char[] i8Name = new char[i32Len];
                                i8Name[0] = 0;

                                for (int i = 0; i < i32Len; i++)
                                    i8Name[i] = (char) (i8Data[i + 5] & 0xFF);

                                strFilePath = String.valueOf(i8Name);
                                if (m_DownloadDialog != null)
                                    m_DownloadDialog.setMessage(getResources().getString(R.string.Copy_file));
                                Log.e(TAG, "Copy file, please wait.");
                                bIsCopingFile = true;


                                // The destination name replaces every dot in the camera name with
                                // an underscore, the formatted time and a dot. So clip.avi becomes
                                // clip_20aabbcc_ddeeff.avi.
                                if (i32FileIndex < CommonValueUtils.totalRecordList .size()) {
                                    RecordHashMap mRecordHashMap = CommonValueUtils.totalRecordList .get(i32FileIndex);
                                    String strName = (String) mRecordHashMap.get(MAPKEY_FileName);
                                    String fileTime = (String) mRecordHashMap.get(MAPKEY_FileTime);
                                    if (strFilePath.isEmpty()) {
                                        return;
                                    }

                                    // Copies off the main thread and then returns to the UI thread
                                    // to report the result and close the dialog. The downloaded
                                    // source file is deleted only when the copy succeeded.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e(TAG, "strFilePath:    in " + strFilePath + ";   ou: " + CamApplication.getSDFilePath() + "/DCIM/Camera/" + strName.replace(".", "_" + getDateTime(fileTime) + "."));
                                            boolean saved = copyFile2(strFilePath, CamApplication.getSDFilePath() + "/DCIM/Camera/" + strName.replace(".", "_" + getDateTime(fileTime) + "."), strName.replace(".", "_" + getDateTime(fileTime) + "."));
                                            // 更新UI线程
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // A failed copy keeps the download and says so.
                                                    if (saved && new File(strFilePath).exists()) {
                                                        new File(strFilePath).delete();
                                                    }
                                                    ToastUtils.showLong(getString(saved ? R.string.file_save_path : R.string.failed));

                                                    if (m_DownloadDialog != null && m_DownloadDialog.isShowing()) {
                                                        m_DownloadDialog.dismiss();
                                                        m_DownloadDialog = null;
                                                    }
                                                    m_i32DownlaodStatus = DownloadFlag_Completed;
                                                    m_bPendingGetThumbnail = false;
                                                }

                                            });
                                        }
                                    }).start();
                                }
                            } else {
                                bIsCopingFile = false;
                                // The progress byte is read as an unsigned value from 0 to 255.
                                float pg = i8Data[1] & 0xFF;
                                if (m_DownloadDialog != null) {
                                    m_DownloadDialog.setMessage(getResources().getString(R.string.Downloading));
                                    m_DownloadDialog.setProgress((int) pg);
                                }
                                m_i32DownlaodStatus = DownloadFlag_Downloading;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 4: // Menu
                    Log.e(TAG, "GPSOCK_MODE_Menu ... ");
                    break;
                case 255: // Vendor
                    Log.e(TAG, "GPSOCK_MODE_Vendor ... ");
                    break;
            }
        // 3: 错误回应
        } else if (i32Type == 3) {
            // Every error reply ends the loading animation first.
            hideLoadingAnim();
            // Playback 模式下删除文件 (CmdID 8) 失败
            if (i32Mode == 3 && i32CMDID == 8) {
                m_bPendingGetThumbnail = false;
                Log.e(TAG, "文件删除失败");
            }
            // The error code is a little-endian 16-bit value in bytes 0 and 1. The case labels are
            // those codes read as unsigned.
            int i32Error = ((i8Data[0] & 0xFF)) | ((i8Data[1] & 0xFF) << 8);
            switch (i32Error) {
                case 65523: // NoFile
                    Log.e(TAG, "Error_NoFile ...");
                    // Empties all three lists. The toast is skipped when COMMAND_URL equals one
                    // specific address.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonValueUtils.totalRecordList .clear();
                            CommonValueUtils.videoList.clear();
                            CommonValueUtils.photoList.clear();
                            if (!CamWrapper.COMMAND_URL.equals("192.168.10.1")) {
                                Toast.makeText(GPRecordFileActivity.this, getResources().getString(R.string.No_File), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case 65529: // GetFileListFail
                    Log.e(TAG, "Error_GetFileListFail ... ");
                    break;
                case 65530: // WriteFail
                    Log.e(TAG, "Error_WriteFail ... ");
                    m_i32DownlaodStatus = DownloadFlag_Completed;
                    break;
                case 65531: // NoStorage
                    Log.e(TAG, "Error_NoStorage ... ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonValueUtils.totalRecordList.clear();
                            CommonValueUtils.videoList.clear();
                            CommonValueUtils.photoList.clear();
                            // Two specific COMMAND_URL values report No_File; every other value
                            // reports No_Storage.
                            if (CamWrapper.COMMAND_URL.equals("192.168.100.1")) {
                                Toast.makeText(GPRecordFileActivity.this, getResources().getString(R.string.No_File), Toast.LENGTH_SHORT).show();
                            } else if (CamWrapper.COMMAND_URL.equals("192.168.10.1")) {
                                Toast.makeText(GPRecordFileActivity.this, getResources().getString(R.string.No_File), Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(GPRecordFileActivity.this, getResources().getString(R.string.No_Storage), Toast.LENGTH_SHORT).show();
                        }
                    });
                    m_i32DownlaodStatus = DownloadFlag_Completed;
                    break;
                case 65533: // RequestTimeOut
                    Log.e(TAG, "Error_RequestTimeOut ... ");
                    m_i32DownlaodStatus = DownloadFlag_Completed;
                    break;
                case 65535: // ServerIsBusy
                    Log.e(TAG, "Error_ServerIsBusy ... ");
                    // Counts busy errors without resetting the count on success. Only the 21st
                    // since the last reset aborts the current command, requests status and shows a
                    // toast.
                    if(++_i32ErrorCount > 20) {
                        _i32ErrorCount = 0;
                        m_i32DownlaodStatus = DownloadFlag_Completed;
                        CamWrapper.getComWrapperInstance().GPCamAbort(_i32CommandIndex);
                        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
                        Toast.makeText(this, getResources().getString(R.string.Get_Thumbnail_Failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 65532: // ModeError
                    Log.e(TAG, "Error_ModeError ... ");
                    break;
                case 65527: // FullStorage
                    Log.e(TAG, "Error_FullStorage ... ");
                    break;
                case 65528: // GetThumbnailFail
                    Log.e(TAG, "Error_GetThumbnailFail ... ");
                    synchronized (CommonValueUtils.totalRecordList) {
                        // Marks the entry last requested as Broken, but only when its index is in
                        // range and no download is running. The worker then gives it the broken
                        // image and moves on.
                        if ((_i32GettingThumbnailFileIndex >= 0 && _i32GettingThumbnailFileIndex < CommonValueUtils.totalRecordList.size() && m_i32DownlaodStatus == DownloadFlag_Completed)){
                            RecordHashMap map = CommonValueUtils.totalRecordList.get(_i32GettingThumbnailFileIndex);
                            map.setFileStatus(FileTag_FileBroken);
                        }
                    }
                    break;
                case 65534: // InvalidCommand
                    Log.e(TAG, "Error_InvalidCommand ... ");
                    m_i32DownlaodStatus = DownloadFlag_Completed;
                    break;
                case 65472: // LostConnection
                    Log.e(TAG, "Error_LostConnection ...");
                    break;
                case 65473: // SocketClosed
                    Log.e(TAG, "Error_SocketClosed ... ");
                    // A closed socket leaves this screen entirely.
                    FinishToMainController();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Swaps the loading animation for the tab bar and the pager.
     */
    private void hideLoadingAnim() {
        mBinding.rvTab.setVisibility(View.VISIBLE);
        mBinding.vpRecord.setVisibility(View.VISIBLE);
        mBinding.lavLoading.setVisibility(View.GONE);
        mBinding.lavLoading.cancelAnimation();
    }


    //    loading 完成后，将数据进行分类。分别放置到视频和图片集合列表
//      然后根据滑动pager  去展示
    private void handleAllData() {
        Log.e(TAG, "handleAllData: " + CommonValueUtils.totalRecordList .size());
        for (RecordHashMap map : CommonValueUtils.totalRecordList) {
            if (!sMoreCamera) {
                sMoreCamera = map.getFileName().startsWith("PICT1") || map.getFileName().startsWith("MOVI1");
            }
            if (map.isPhoto() && map.getFileSize() > 0) {
                CommonValueUtils.photoList.add(map);
            } else if (map.isVideo() && map.getFileSize() > 0) {
                CommonValueUtils.videoList.add(map);
            }

        }

        sortArrayListByTimeDesc(CommonValueUtils.photoList );
        sortArrayListByTimeDesc(CommonValueUtils.videoList );
        // Posted to the main looper, so the fragments redraw after the current reply has been
        // handled.
        post(()->{
            hideLoadingAnim();
               if (photoFragment!=null)
                      photoFragment.data2View();
              if (videoRecordFragment !=null )
                    videoRecordFragment .data2View();
        });
        startGetThumbnail();
    }

    /**
     * Disconnects, brings the existing MainActivity to the front using CLEAR_TOP with SINGLE_TOP,
     * and finishes this screen.
     */
    private void FinishToMainController() {
        Log.e(TAG, "Finish ...");

        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        Intent iNetworkServiceStart = new Intent(this, MainActivity.class);
        iNetworkServiceStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        iNetworkServiceStart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(iNetworkServiceStart);
        finish();
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the highlighted tab in step when the pager is swiped.
     */
    @Override
    public void onPageSelected(int position) {
        if ( mTabAdapter !=null)
        mTabAdapter.setSelectedPosition(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Switching tabs restarts the worker so it runs on the newly visible page's list. Returning
     * true reports the selection as accepted.
     */
    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        mBinding.vpRecord.setCurrentItem(position);
         startGetThumbnail();
        return true;
    }
    /**
     * Halts thumbnail loading, aborts two pending commands, clears the wrapper's command queue and
     * asks for status. The activity finishes 500 ms later.
     */
    private void exit() {
        stopGetThumbnail();
        CamWrapper.getComWrapperInstance().GPCamAbort(3);
        CamWrapper.getComWrapperInstance().GPCamAbort(4);
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        postDelayed(()->{
            finish();
        },500);
    }
    /**
     * Writes the source in 1 KB chunks to both the DCIM target and a second copy under
     * CamDefaultFolderName named endFour, then asks the media scanner to index the DCIM file. Any
     * exception is logged and returns false.
     */
    private boolean copyFile2(String fromFile, String toFile, String endFour) {
        // endFour is joined onto the camera folder path, so only a plain name is accepted.
        // Anything else is refused before any file is touched.
        if (!isPlainFileName(endFour)) {
            Log.e(TAG, "copyFile2: invalid file name " + endFour);
            return false;
        }
        try {

            File newFile = new File(toFile);
            if (m_DownloadDialog == null) {
                if (newFile.exists()) {
                    newFile.delete();
                }
            }
            File SCRFILE = new File(CamWrapper.CamDefaultFolderName + "/" + endFour);
            if (m_DownloadDialog == null) {
                if (SCRFILE.exists()) {
                    SCRFILE.delete();
                }
            }
            try (InputStream fosfrom = new FileInputStream(fromFile);
                 OutputStream fosto = new FileOutputStream(toFile);
                 OutputStream SCROUT = new FileOutputStream(SCRFILE.getAbsoluteFile())) {
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                    SCROUT.write(bt, 0, c);
                }
                fosto.flush();
                SCROUT.flush();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFile.getAbsolutePath())));
            return true;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, ex.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Rejects null, empty, the dot and double-dot names, and any name that contains a slash, a
     * backslash or a NUL character.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

    /**
     * Back goes through exit, which cleans up the camera commands before finishing.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed ...");
        exit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops queued replies so that none is parsed after destruction. The handler field is then
        // set to null.
        m_FromWrapperHandler.removeCallbacksAndMessages(null);
        m_FromWrapperHandler = null;
    }

}
