/*
 * Drives the home screen that links the phone to a Wi-Fi camera and to a Bluetooth device, with a
 * status line refreshed by a handler that re-posts itself every second until onDestroy clears it.
 * A tap on the start or bottom item checks permissions, then asks the camera's HTTP endpoint for
 * media info. Any reply hands off to ConnectL9WifiDeviceRunnable, which fetches product info and
 * opens MainRecorderActivity; a failed request falls back to ConnectGPWifiDeviceRunnable, which
 * polls the native link status and opens MainViewController. State is shared through static fields
 * of CamWrapper, ContentCommon and CameraManager, and getWifiSSID rewrites CamWrapper.COMMAND_URL
 * and DEVICE_NAME on each call, so later steps read whatever it last derived.
 */
package tortenia.com.GPCamDemo.home;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import tortenia.com.CamApplication;
import tortenia.com.GPCamDemo.MainViewController;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseFragment;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.GPCamLib.GPINIReader;
import tortenia.com.geek.constant.NetworkBindingHelper;
import tortenia.com.utils.ContentCommon;
import tortenia.com.utils.SharedPreferenceUtil;
import tortenia.com.view.CameraAnimatorView;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.model.CameraMediaInfoModel;
import tortenia.com.viidure.model.CameraProductInfoModel;
import tortenia.com.viidure.network.HttpRequestUtil;
import tortenia.com.viidure.utils.LogEntry;
import tortenia.com.viidure.utils.WifiStateMonitor;

import java.io.File;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Handles clicks on its own views and Wi-Fi callbacks. The two inner runnables run on plain
 * threads and reach the UI through getActivity().runOnUiThread, so they stop early when the
 * fragment has no activity.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, WifiStateMonitor.WifiStateListener {

    private LinearLayout ll_bottom_item;
    /**
     * Created lazily on the first Wi-Fi click and kept for the fragment's life.
     */
    private CamWrapper m_CamWrapper;
    private GPINIReader m_GPINIReader;
    /**
     * Assigned inside getWifiSSID. The polling loop in ConnectGPWifiDeviceRunnable reads it, which
     * works because onClick calls getWifiSSID before any connect thread starts.
     */
    private WifiManager mWifiManager;
    /**
     * Last SSID read by the status timer or by onClick. It is passed to MainViewController as
     * nowSsid.
     */
    private String nowssid;
    private String TAG = "HomeFragment";
    private String oldNowssid = "oldSsid";
    /**
     * Holds the most recently started connect thread. Only the GP runnable clears it, on the UI
     * thread after it finishes.
     */
    private Thread m_connectGPWifiDeviceThread;
    Handler handler = new Handler();
    /**
     * Status timer. It runs on the looper of the thread that created the fragment, rewrites the
     * Wi-Fi and Bluetooth labels, then re-posts itself, so the chain lasts until onDestroy removes
     * every callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每隔1s循环执行run方法
            nowssid = getWifiSSID();
            Log.e(TAG, "getWifiSSID: " + nowssid + ";  ip: " + CamWrapper.COMMAND_URL);
            // When the camera link looks live, the SSID is shown and saved under SSID_NAME.
            // Otherwise the saved name chooses between the offline label with that name and the
            // prompt text shown when nothing was ever saved.
            if (isWifiConnectedButNoInternet(getActivity())) {
                tv_connect1.setText("● " + getString(R.string.Connected));
                tv_connect1.setTextColor(getResources().getColor(R.color.color_green));
                tv_connect2.setText(nowssid);
                SharedPreferenceUtil.saveString(getActivity(), "SSID_NAME", nowssid);
            } else {
                String name = SharedPreferenceUtil.getStringValue(getActivity(), "SSID_NAME");
                tv_connect1.setText("● " + (TextUtils.isEmpty(name) ? getString(R.string.toolcam_home_show2) : getString(R.string.off_line)));
                tv_connect1.setTextColor(getResources().getColor(R.color.transparent_gray));
                tv_connect2.setText(TextUtils.isEmpty(name) ? getString(R.string.toolcam_home_show2) : name);
            }
            // Both a true isConnect and a non-empty DEV_NAME are needed to show the device name;
            // otherwise the search and connect labels appear.
            if (ContentCommon.isConnect && !TextUtils.isEmpty(ContentCommon.DEV_NAME)) {
                tvConnect.setText(ContentCommon.DEV_NAME);
                tvState.setText("断开连接");
            } else {
                tvConnect.setText("搜索蓝牙设备");
                tvState.setText("去连接");
            }
            // Re-posting at the end keeps one pending tick per chain;
            // removeCallbacksAndMessages(null) in onDestroy breaks it.
            handler.postDelayed(this, 1000);
        }
    };

    private TextView tv_connect1;
    private TextView tv_connect2;
    private TextView tvConnect;
    private TextView tvState;

    private BluetoothAdapter bluetoothAdapter;

    @Override
    public void reShow() {

    }

    /**
     * Inflates without a parent, wires the click targets, starts the camera animation and
     * schedules the first status tick after one second. The Wi-Fi icon gets an empty listener, so
     * taps on it do nothing.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null);
        ll_bottom_item = view.findViewById(R.id.ll_bottom_item);
        tv_connect1 = view.findViewById(R.id.tv_connect1);
        tv_connect2 = view.findViewById(R.id.tv_connect2);
        view.findViewById(R.id.ll_homevideo).setOnClickListener(this);
        view.findViewById(R.id.ll_homestart).setOnClickListener(this);
        view.findViewById(R.id.iv_connect_wifi).setOnClickListener(v -> {
        });

        tvConnect = view.findViewById(R.id.tvConnect);
        tvState = view.findViewById(R.id.tvState);
        tvConnect.setOnClickListener(this);
        tvState.setOnClickListener(this);
        ll_bottom_item.setOnClickListener(this);

        cameraView = view.findViewById(R.id.cameraView);
        cameraView.startAnimator();

        // Kept for the Bluetooth rows, which turn the radio on through it when it is off.
        bluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        handler.postDelayed(runnable, 1000);
        return view;
    }

    private CameraAnimatorView cameraView;

    /**
     * Stops the animation and drops every pending message on the handler, which ends the
     * one-second status loop. Running connect threads are not stopped here and rely on their own
     * getActivity() checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null) cameraView.stopAnimator();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Reused per branch: the Wi-Fi branch replaces it with a settings intent, and the
        // Bluetooth branches set its target class.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.ll_homestart:
            case R.id.ll_bottom_item:
                // Location permission is checked first. Storage is checked only when the camera
                // link looks live, which is the path that goes on to connect and create folders.
                if (!BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionLocation())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_positioning), BaseFragment.checkPermissionLocation());
                    return;
                }
                if (isWifiConnectedButNoInternet(getActivity()) && !BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionStorage())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_storage), BaseFragment.checkPermissionStorage());
                    return;
                }
                // On the connect path this text is soon replaced by the RTSP loading text; on the
                // settings path it is dismissed at once.
                showLoadingDialog(getString(R.string.wifi_connecting));

                if (isWifiConnectedButNoInternet(getActivity())) {
                    nowssid = getWifiSSID();
                    // Saves the SSID in the MODE_DIV preferences with commit, which writes
                    // synchronously before the HTTP request starts.
                    SharedPreferences sharedPreferencesDIV = getActivity().getSharedPreferences("MODE_DIV", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorDIV = sharedPreferencesDIV.edit();
                    editorDIV.putString("nowssid", nowssid);
                    editorDIV.commit();
                    Log.d("czcy-fragment", "onClick: nowssid: " + nowssid + "CamWrapper.COMMAND_URL: " + CamWrapper.COMMAND_URL);
                    tv_connect1.setText("● " + getString(R.string.Connected));
                    tv_connect1.setTextColor(getResources().getColor(R.color.color_green));
                    tv_connect2.setText(nowssid);
                    if (m_CamWrapper == null) {
                        m_CamWrapper = new CamWrapper();
                    }
                    if (m_GPINIReader == null) {
                        m_GPINIReader = new GPINIReader();
                    }
                    showLoadingDialog(getString(R.string.loading_rtsp));
                    // Asks the camera's HTTP endpoint for media info. Any reply, even one with a
                    // non-zero status, leads to the L9 flow; only a failed request falls back to
                    // the GP native protocol. On a non-zero status, RTSP_STREAMING_URL and
                    // SOCKET_PORT keep their earlier values.
                    HttpRequestUtil.requestHttp(HttpRequestUtil.getMediaInfo("http://" + CamWrapper.COMMAND_URL + ":" + CamWrapper.COMMAND_PORT)
                            , new HttpRequestUtil.RequestCallBack<CameraMediaInfoModel>() {
                                @Override
                                public void success(CameraMediaInfoModel model) {
                                    Log.e("Connect", "HttpRequestUtil   success  model ....");
                                    // Stores the RTSP URL and socket port in CamWrapper and the
                                    // whole model in CameraManager before the L9 thread starts, so
                                    // that thread and later screens read them.
                                    CamWrapper.RTSP_STREAMING_URL = model.rtsp;
                                    CamWrapper.SOCKET_PORT = model.port;
                                    CameraManager.cameraMediaInfoModel = model;
                                    m_connectGPWifiDeviceThread = new Thread(new ConnectL9WifiDeviceRunnable());
                                    m_connectGPWifiDeviceThread.start();
                                }

                                @Override
                                public void succeedButStatusNotZero(int status) {
                                    Log.e("Connect", "HttpRequestUtil  succeedButStatusNotZero");
                                    m_connectGPWifiDeviceThread = new Thread(new ConnectL9WifiDeviceRunnable());
                                    m_connectGPWifiDeviceThread.start();
                                }

                                @Override
                                public void failed(String e) {
                                    Log.e("Connect", "HttpRequestUtil  failed");
                                    //再测试normal通道
                                    m_connectGPWifiDeviceThread = new Thread(new ConnectGPWifiDeviceRunnable());
                                    m_connectGPWifiDeviceThread.start();
                                }
                            }, TypeToken.getParameterized(CameraMediaInfoModel.class).getType());

                } else {
                    // 开启wifi设置界面
                    dismissLoadingDialog();
                    // No camera link was detected, so the user is sent to the system Wi-Fi list to
                    // join the camera's network.
                    i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(i);
                }
                break;
            case R.id.tvConnect:
                if (!BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionLocation())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_positioning), BaseFragment.checkPermissionLocation());
                    return;
                }
                if (!BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionStorage())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_storage), BaseFragment.checkPermissionStorage());
                    return;
                }
                // Turning Bluetooth on returns without further action, so the user taps again once
                // the radio is up. The same rule holds for the state row.
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                    return;
                }
                XLog.d("------BluetoothProfile.DEV_NAME:" + ContentCommon.DEV_NAME);
                XLog.d("------BluetoothProfile.DEV_MAC:" + ContentCommon.DEV_MAC);
                // With a live Bluetooth link, the config screen opens for that device with
                // searchType 0 and its name passed as both bleName and strDID. Otherwise a device
                // search opens.
                if (!TextUtils.isEmpty(ContentCommon.DEV_NAME) && ContentCommon.isConnect) {
                    i.setClass(getActivity(), WifiConfigActivity.class);
                    i.putExtra("searchType", 0);
                    i.putExtra("bleName", ContentCommon.DEV_NAME);
                    i.putExtra("bleAddr", ContentCommon.DEV_MAC);
                    i.putExtra("strDID", ContentCommon.DEV_NAME);
                } else {
                    i.setClass(getActivity(), SearchBluetoothActivity.class);
                }
                startActivity(i);
                break;
            case R.id.tvState:
                if (!BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionLocation())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_positioning), BaseFragment.checkPermissionLocation());
                    return;
                }
                if (!BaseFragment.requestCheckPermissionAll(getActivity(), BaseFragment.checkPermissionStorage())) {
                    showDialogPermission(getActivity(), getString(R.string.permission_prompt_storage), BaseFragment.checkPermissionStorage());
                    return;
                }
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                    return;
                }
                // Toggles the link. A live link is disconnected and every shared Bluetooth global
                // is cleared, so the status timer shows the search label on its next tick;
                // otherwise the search screen opens.
                if (ContentCommon.isConnect) {
                    ContentCommon.isConnect = false;
                    ContentCommon.DEV_NAME = "";
                    ContentCommon.DEV_MAC = "";
                    ContentCommon.BLUETOOTHGATT.disconnect();
                    ContentCommon.BLUETOOTHGATT = null;
                } else {
                    if (!bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                        return;
                    }
                    i.setClass(getActivity(), SearchBluetoothActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Reads the current SSID and, as a side effect, derives CamWrapper.COMMAND_URL from the
     * phone's IP and sets CamWrapper.DEVICE_NAME. It returns "null ssid" when Wi-Fi is off and an
     * empty string when the configured-network list is unavailable. In that early return,
     * COMMAND_URL and DEVICE_NAME are left unchanged.
     */
    private String getWifiSSID() {
        String ssid = "";
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo winfo = mWifiManager.getConnectionInfo();
            ssid = winfo.getSSID();

            // Unless the upper-cased SSID contains both L9 and ACITON, the name is looked up again
            // among the configured networks by network id. A match replaces the value from
            // getConnectionInfo.
            if (ssid.toUpperCase().indexOf("L9") < 0 || ssid.toUpperCase().indexOf("ACITON") < 0) {
                int networkId = winfo.getNetworkId();
                List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
                if (wifiConfigurations == null) return "";
                for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                    if (wifiConfiguration.networkId == networkId) {
                        ssid = wifiConfiguration.SSID;
                        break;
                    }
                }
            }

            if (ssid != null) {
                int len = ssid.length();
                // Strips the surrounding quote marks that Android puts around UTF-8 SSIDs, so a
                // quoted CAM01 becomes CAM01.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, len - 1);
                }
            } else {
                ssid = "";
            }
        } else {
            ssid = "null ssid";
        }

        try {
            int mWifiIpAddres = mWifiManager.getConnectionInfo().getIpAddress();
            // 判断大小端，有的cpu将低字节存在高地址。有的则相反
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                mWifiIpAddres = Integer.reverseBytes(mWifiIpAddres);
            byte[] addressBytes = BigInteger.valueOf(mWifiIpAddres).toByteArray();
            CamWrapper.COMMAND_URL = (addressBytes[0] & 0xff) + "." + (addressBytes[1] & 0xff) + "." + (addressBytes[2] & 0xff) + ".1";
        } catch (Exception e) {
        }

        //设置默认IP为192.168.1.1
        if (ssid.equals("<unknown ssid>")) {
            // Android reports <unknown ssid> when it withholds the network name; the address then
            // falls back to 192.168.1.1.
            CamWrapper.COMMAND_URL = "192.168.1.1";
        }

        // DEVICE_NAME later becomes the folder name under the SD path.
        CamWrapper.DEVICE_NAME = ssid;
        return ssid;
    }

    /**
     * L9 flow, started once media info has come back. It sets the download folders and fetches
     * product info. After the request settles, it initialises CameraManager on the UI thread and
     * opens MainRecorderActivity on success.
     */
    class ConnectL9WifiDeviceRunnable implements Runnable {
        @Override
        public void run() {
            CamApplication.writeLog(LogEntry.Level.INFO, "czcy-HomeFragment", "start ConnectL9WifiDeviceRunnable");
            try {
                CamWrapper.CamDefaultFolderName = CamApplication.getSDFilePath().getAbsolutePath() + "/" + CamWrapper.DEVICE_NAME;
                CamWrapper.CamDefaultFolderNameThumbnail = CamWrapper.CamDefaultFolderName + "/Thumbnail";
                createDirectory();
                // get product info
                CountDownLatch latch = new CountDownLatch(1);
                HttpRequestUtil.requestHttp(HttpRequestUtil.getProductInfo("http://" + CamWrapper.COMMAND_URL + ":" + CamWrapper.COMMAND_PORT)
                        , new HttpRequestUtil.RequestCallBack<CameraProductInfoModel>() {
                            @Override
                            public void success(CameraProductInfoModel model) {
                                CameraManager.productInfoModel = model;
                                latch.countDown();
                            }

                            @Override
                            public void succeedButStatusNotZero(int status) {
                                latch.countDown();
                            }

                            @Override
                            public void failed(String e) {
                                CameraManager.productInfoModel = new CameraProductInfoModel("UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN");
                                latch.countDown();
                            }
                        }, TypeToken.getParameterized(CameraProductInfoModel.class).getType());
                // The wait runs on a separate thread, so this runnable's thread ends right after
                // starting it.
                new Thread(() -> {
                    try {
                        latch.await();
                        // Skips camera setup if the user left the screen while waiting.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            CameraManager.initCamera();
                            CameraManager.step2MainRecordPage(new CameraManager.CameraCallback() {
                                @Override
                                public void successed(int status) {
                                    Log.d("czcy", "successed: step2MainRecordPage");
                                    getActivity().runOnUiThread(() -> {
                                        dismissLoadingDialog();
                                        Intent intent = new Intent(context, MainRecorderActivity.class);
                                        startActivity(intent);
                                    });
                                }

                                @Override
                                public void succeedButZero(int status) {
                                    // This result only closes the dialog and stays on the home
                                    // screen.
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void failed(String reason) {
                                    getActivity().runOnUiThread(() -> {
                                        dismissLoadingDialog();
                                        // On failure, the user is asked to restart the camera and
                                        // connect again.
                                        showToast("请重新启动相机后连接再试");
                                    });
                                }
                            });
                        });
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isGoTrackCamera(String ip) {
        // This is a substring match against 192.168.59.1. A match skips the native connect, so the
        // GP thread only closes the dialog.
        return ip.contains(GO_TRACK_CAMERA_IP);
    }

    private static final String GO_TRACK_CAMERA_IP = "192.168.59.1";

    //连接到一般相机并且正常处理业务逻辑
    class ConnectGPWifiDeviceRunnable implements Runnable {
        private boolean bCheckWifiStatus = false;
        private boolean isGoTrack = false;
        private int i32Status;
        private boolean bCheckConnectStatus = false;
        private int m_iSetTime;
        /**
         * Budget shared by status 3 and status 10 polls. Idle or connecting polls do not reset it,
         * so ten such polls in total, not necessarily in a row, end the attempt.
         */
        private int i32RetryCount = 10;

        @Override
        public void run() {

            // True only when this same instance has already reached the connected state.
            if (true == bCheckConnectStatus) {
                // 已连接时先等待1秒再继续
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            CamApplication.writeLog(LogEntry.Level.INFO, "czcy-HomeFragment", "start ConnectGPWifiDeviceRunnable");
            WifiManager cWifiMang = (WifiManager) getActivity().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // 根据本机IP推算相机IP
            if (null != cWifiMang.getConnectionInfo()) {
                int mWifiIpAddres = cWifiMang.getConnectionInfo().getIpAddress();
                // A zero address means no IPv4 link. No connect is tried, and the flow goes
                // straight to the final UI step with no connection. A null connection info leads
                // there too.
                if (mWifiIpAddres == 0) {
                    bCheckWifiStatus = false;
                } else {
                    byte[] addressBytes;
                    try {
                        // 判断大小端，有的cpu将低字节存在高地址。有的则相反

                        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                            mWifiIpAddres = Integer.reverseBytes(mWifiIpAddres);
                        addressBytes = BigInteger.valueOf(mWifiIpAddres).toByteArray();
                        CamWrapper.COMMAND_URL = (addressBytes[0] & 0xff) + "." + (addressBytes[1] & 0xff) + "." + (addressBytes[2] & 0xff) + ".1";
                        // Must follow the address derivation, because the check reads the freshly
                        // set COMMAND_URL.
                        isGoTrack = isGoTrackCamera(CamWrapper.COMMAND_URL);
                        Log.d("cz", "isGoTrack: " + isGoTrack);
                        bCheckWifiStatus = true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // check Wifi link and connect Wifi device
            if (bCheckWifiStatus && !isGoTrack) {
                try {
                    Log.e(TAG, "GPCamConnectToDevice:  " + CamWrapper.COMMAND_URL + "; port: 8081");
                    // Errors are only logged. The polling below still runs and sees whatever
                    // status the library then reports.
                    CamWrapper.getComWrapperInstance().GPCamConnectToDevice(CamWrapper.COMMAND_URL, 8081);
                } catch (Exception e) {
                    Log.e(TAG, "GPCamConnectToDevice error : " + e);
                    e.printStackTrace();
                }
                // Polls once a second while the user stays. 0 (idle), 1 (connecting) and any
                // unlisted code keep polling. 2 (connected) ends the loop with bCheckConnectStatus
                // true.
                while (bCheckWifiStatus) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Leaving the screen ends polling at once; the final block then returns
                    // without touching the UI.
                    if (getActivity() == null) break;
                    i32Status = CamWrapper.getComWrapperInstance().GPCamGetStatus();
                    Log.d("czcy", "run: i32Status: " + i32Status);
                    Log.d("czcy", "run: wifi enable: " + mWifiManager.isWifiEnabled());
                    CamApplication.writeLog(LogEntry.Level.INFO, "czcy-HomeFragment", "i32Status: " + i32Status);
                    switch (i32Status) {
                        case 0:
                            Log.e(TAG, "GPTYPE_ConnectionStatus_Idle");
                            bCheckConnectStatus = false;
                            bCheckWifiStatus = true;
                            break;
                        case 1:
                            Log.e(TAG, "GPTYPE_ConnectionStatus_Connecting");
                            bCheckConnectStatus = false;
                            bCheckWifiStatus = true;
                            break;
                        case 2:
                            Log.e(TAG, "GPTYPE_ConnectionStatus_Connected");
                            // On connect, the folders are made and the download path is set before
                            // the loop ends. createDirectory calls getWifiSSID again, which
                            // recomputes COMMAND_URL from the current phone address.
                            createDirectory();
                            bCheckConnectStatus = true;
                            bCheckWifiStatus = false;
                            CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(CamWrapper.CamDefaultFolderName);
                            CamWrapper.getComWrapperInstance().GPCamGetStatus();
                            break;
                        case 3:
                            Log.e(TAG, "GPTYPE_ConnectionStatus_DisConnected");
                            // Each disconnected poll spends one retry. At zero, an established
                            // link is closed, the loop ends, and a non-cancelable network reminder
                            // is shown on the UI thread.
                            if (--i32RetryCount == 0) {
                                if (true == bCheckConnectStatus) {
                                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                                }
                                bCheckConnectStatus = false;
                                bCheckWifiStatus = false;
                                dismissLoadingDialog();
                                getActivity().runOnUiThread(() -> {
                                    showRemindNetworkDialog();
                                });
                            }
                            break;
                        case 10:
                            Log.e(TAG, "GPTYPE_ConnectionStatus_SocketClosed");
                            // Spends the same shared retry budget as status 3. At zero, the
                            // loading dialog is left for the final UI step to dismiss.
                            if (--i32RetryCount == 0) {
                                if (true == bCheckConnectStatus) {
                                    CamWrapper.getComWrapperInstance().GPCamDisconnect();
                                }
                                bCheckConnectStatus = false;
                                bCheckWifiStatus = false;
                                getActivity().runOnUiThread(() -> {
                                    showRemindNetworkDialog();
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Runs whatever the outcome, unless the user has left the screen. The loading dialog is
            // dismissed, only a reached connection opens MainViewController, and the thread
            // reference is cleared.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(() -> {
                Log.d("czcy", "run: dismissLoadingDialog");
                dismissLoadingDialog();
                createDirectory();

                // IS_CHECK_TIME defaults to true, so SetTime is 1 when no value is stored.
                m_iSetTime = SharedPreferenceUtil.getBooleanValue(getActivity(), "IS_CHECK_TIME", true)
                        ? 1 : 0;
                Log.d("czcy", "run: bCheckConnectStatus: " + bCheckConnectStatus);
                if (bCheckConnectStatus) {
                    Intent intent = new Intent(getActivity(), MainViewController.class);
                    // If MainViewController is already in the task, the activities above it are
                    // closed and it receives this intent instead of a new copy being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("SetTime", m_iSetTime);
                    mBundle.putString("nowSsid", nowssid);
                    intent.putExtras(mBundle);
                    dismissLoadingDialog();
                    startActivity(intent);
                }
                // Cleared on the UI thread after the outcome is handled, whether or not a
                // connection was made.
                m_connectGPWifiDeviceThread = null;
            });
        }

    }

    public boolean isWifiConnectedButNoInternet(Context context) {
        if (!NetworkBindingHelper.issIsValidated()) {
            return true;
        } else {
            return !TextUtils.isEmpty(CamWrapper.COMMAND_URL) && CamWrapper.COMMAND_URL.startsWith("192.168.100");
        }
    }

    @Override
    public void onWifiStateChanged(int state) {
        // Only logs; no UI reacts to Wi-Fi state here.
        Log.d("czcy", "onWifiStateChanged: " + state);
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo info) {
        // Serialises the NetworkInfo with Gson for the log line only.
        Log.d("czcy", "onNetworkStateChanged: " + new Gson().toJson(info));
    }

    /**
     * Non-cancelable, so the user must tap OK, and the empty handler lets the dialog close.
     * Callers post it to the UI thread.
     */
    private void showRemindNetworkDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.home_fragment_network_remind))
                .setMessage(getActivity().getString(R.string.frg_home_network_remind_content))
                .setPositiveButton(getActivity().getString(R.string.ok), (dialog, which) -> {
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Refreshes DEVICE_NAME and both folder paths from the live SSID, then creates each folder if
     * it is absent. It is called from both background and UI threads. Example: SSID CAM01 gives
     * <sd path>/CAM01 and <sd path>/CAM01/Thumbnail. With Wi-Fi off the folder is named null ssid,
     * and an empty SSID makes the first folder the SD path itself.
     */
    private void createDirectory() {
        CamWrapper.DEVICE_NAME = getWifiSSID();
        CamWrapper.CamDefaultFolderName = CamApplication.getSDFilePath().getAbsolutePath() + "/" + CamWrapper.DEVICE_NAME;
        CamWrapper.CamDefaultFolderNameThumbnail = CamWrapper.CamDefaultFolderName + "/Thumbnail";
        File dir = new File(CamWrapper.CamDefaultFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File thumbdir = new File(CamWrapper.CamDefaultFolderNameThumbnail);
        if (!thumbdir.exists()) {
            thumbdir.mkdirs();
        }
    }
}
