/*
 * Builds a settings screen for the connected camera and sends each change through CameraManager.
 * initData merges the camera's setting definitions, their sort order and their current values into
 * mData, then appends fixed rows for Wi-Fi name, Wi-Fi password, firmware version, card format and
 * factory reset. The row click listener dispatches on each row's type: 1 toggles between two
 * values, 2 picks from a bottom dialog, 3 confirms format or reset, and 4 edits the Wi-Fi name or
 * password. Leaving by the back key or the back icon first calls exitSettingPage, then opens
 * MainRecorderActivity.
 */
package tortenia.com.viidure.main.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.record.nike.R;

import tortenia.com.CamApplication;
import tortenia.com.viidure.ViidureBaseActivity;
import tortenia.com.viidure.adapter.SettingAdapter;
import tortenia.com.viidure.adapter.SettingItemModel;
import tortenia.com.viidure.camera.CameraManager;
import tortenia.com.viidure.dialog.BottomSelectDialog;
import tortenia.com.viidure.main.MainRecorderActivity;
import tortenia.com.viidure.model.CameraSettingModel;
import tortenia.com.viidure.utils.LogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends ViidureBaseActivity {
    /**
     * Rows shown by the adapter. The click handler looks rows up here by the clicked position, so
     * this list and the adapter's rows must stay in the same order.
     */
    public ArrayList<SettingItemModel> mData = new ArrayList<>();
    public SettingAdapter adapter;

    public RecyclerView rv;
    /**
     * Card capacity as reported by the camera; set in initData only when the card status is 0,
     * otherwise it stays 0.
     */
    private long total = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        rv = findViewById(R.id.rv_settings);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettingAdapter(mData);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener((AdapterView, view, position) -> {
            SettingItemModel model = mData.get(position);
            // Row types other than 1 to 4 fall through the switch and do nothing.
            switch (model.type) {
                // switch item: toggles between index 0 and 1
                case 1: {
                    showBasicLoading();
                    // Flips the selection: 0 becomes 1, and any other value becomes 0. For
                    // example, with selectIndex 1 the target is 0, so model.index[0] is sent.
                    // model.index must therefore hold at least two entries.
                    int target = model.selectIndex == 0 ? 1 : 0;
                    // The loading indicator stays up until a callback arrives. The row's selection
                    // is not changed before the camera answers.
                    CameraManager.setCameraParamValue(model.code,model.index[target], new CameraManager.CameraCallback() {
                        @Override
                        public void successed(int data) {
                            // Selection and redraw run only on success, inside runOnUiThread so
                            // view work happens on the main thread whatever thread the callback
                            // arrives on. notifyItemChanged rebinds just this row.
                            runOnUiThread(() -> {
                                dismissLoading();
                                model.selectIndex = target;
                                adapter.notifyItemChanged(position);
                            });
                        }

                        @Override
                        public void failed(String msg) {
                            // On failure selectIndex keeps its old value, so the row still shows
                            // what the camera last accepted.
                            runOnUiThread(() -> {
                                dismissLoading();
                                Toast.makeText(SettingActivity.this,msg,Toast.LENGTH_LONG).show();
                            });
                        }

                        @Override
                        public void succeedButZero(int data) {

                        }
                    });
                    break;
                }
                // option list item: chosen from a bottom dialog
                case 2: {
                    // The dialog takes an ArrayList, so the item array is copied into one.
                    ArrayList<String> items = new ArrayList<>(Arrays.asList(model.items));
                    BottomSelectDialog dialog = new BottomSelectDialog(this,items,model.title);
                    // Highlights the current choice when the dialog opens.
                    dialog.setDefaultSelected(model.selectIndex);
                    dialog.setOnSelectListener((index,text) -> {
                        // Choosing the entry that is already selected returns here without
                        // contacting the camera.
                        if(model.selectIndex == index)
                            return;

                        // The dialog returns a position in items, and model.index converts it to
                        // the value the camera expects. For example, picking the third entry sends
                        // model.index[2].
                        int temp = model.index[index];
                        showBasicLoading();
                        CameraManager.setCameraParamValue(model.code,temp, new CameraManager.CameraCallback() {
                            @Override
                            public void successed(int data) {
                                runOnUiThread(() -> {
                                    dismissLoading();
                                    // index is captured from the dialog callback, so the row
                                    // records the position that was actually sent.
                                    model.selectIndex = index;
                                    adapter.notifyItemChanged(position);
                                });
                            }

                            @Override
                            public void failed(String msg) {
                                runOnUiThread(() -> {
                                    dismissLoading();
                                    Toast.makeText(SettingActivity.this,msg,Toast.LENGTH_LONG).show();
                                });
                            }

                            @Override
                            public void succeedButZero(int data) {

                            }
                        });
                    });
                    dialog.show();
                    break;
                }
                // action item: format / reset
                case 3: {
                    // Action rows are told apart by code; any other code in a type 3 row does
                    // nothing.
                    if(model.code.equals("format")) {
                        new AlertDialog.Builder(this).setTitle("格式化存储卡")
                                .setMessage("格式化会清除相机存储卡内容，请确认是否执行此操作？")
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showBasicLoading();
                                        CameraManager.formatCamera(new CameraManager.CameraCallback(){
                                            @Override
                                            public void successed(int data) {
                                                // Scans mData for the format row instead of using
                                                // position, then rewrites its capacity text from the
                                                // card info. Free and total are divided by 1024
                                                // before the GB suffix is added, which is the same
                                                // formula initData uses.
                                                for(int i = 0; i < mData.size(); i++) {
                                                    if(mData.get(i).code.equals("format")) {
                                                        mData.get(i).items[0] = "剩余" + (CameraManager.getCameraSdInfoModel().free / 1024) + "GB/总容量" + (CameraManager.getCameraSdInfoModel().total / 1024) + "GB";
                                                        // The list refresh and the success toast are posted
                                                        // to the UI thread.
                                                        runOnUiThread(() -> {
                                                            adapter.notifyDataSetChanged();
                                                            Toast.makeText(SettingActivity.this,"格式化成功",Toast.LENGTH_LONG).show();
                                                        });
                                                    }
                                                }
                                                dismissLoading();
                                            }

                                            @Override
                                            public void succeedButZero(int data) {
                                                showToast("存储卡状态异常");
                                                dismissLoading();
                                            }

                                            @Override
                                            public void failed(String msg) {
                                                runOnUiThread(() -> {
                                                    Toast.makeText(SettingActivity.this,msg,Toast.LENGTH_LONG).show();
                                                    dismissLoading();
                                                });

                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.no, (dialog, which) -> {

                        }).setCancelable(false).create().show();
                    } else if(model.code.equals("reset")) {
                        // Reset asks for confirmation the same way, and the dialog cannot be
                        // dismissed by tapping outside because setCancelable is false.
                        new AlertDialog.Builder(this).setTitle("恢复出厂配置")
                                .setMessage("恢复出厂配置将清除相机所有数据，请确认是否执行此操作")
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showBasicLoading();
                                        CameraManager.resetCamera(new CameraManager.CameraCallback(){
                                            @Override
                                            public void successed(int data) {
                                                runOnUiThread(() -> {
                                                    Toast.makeText(SettingActivity.this,"初始化成功",Toast.LENGTH_LONG).show();
                                                    // After a successful reset the page simply finishes.
                                                    // It does not pass through backAction, so
                                                    // exitSettingPage is not called on this path.
                                                    SettingActivity.this.finish();
                                                });
                                            }

                                            @Override
                                            public void succeedButZero(int data) {
                                                dismissLoading();
                                            }

                                            @Override
                                            public void failed(String msg) {
                                                runOnUiThread(() -> {
                                                    dismissLoading();
                                                    // Failure shows a fixed network message, and the
                                                    // callback's msg is not displayed.
                                                    Toast.makeText(SettingActivity.this,"网络问题稍后重试",Toast.LENGTH_LONG).show();
                                                });

                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).create().show();
                    }
                    break;
                }
                // info item: Wi-Fi name / password editing
                case 4: {
                    // Type 4 rows are told apart by code. The firmware version row matches neither
                    // branch, so tapping it does nothing.
                    if(model.code.equals("camera_wifi_name")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View v = getLayoutInflater().inflate(R.layout.dlg_single_input, null);
                        builder.setView(v);
                        EditText et = v.findViewById(R.id.et_input);
                        // Pre-fills the field with the row's subtitle, which initData took from
                        // the device info ssid.
                        et.setText(model.subTitle);
                        builder.setPositiveButton("确认", (dialog, which) -> {
                            // Surrounding spaces are trimmed, so input made only of spaces counts
                            // as empty and is rejected below.
                            String newSsid = et.getText().toString().trim();
                            if (!newSsid.isEmpty()) {
                                // An unchanged name only shows a success toast and sends nothing
                                // to the camera.
                                if(newSsid.equals(model.subTitle)) {
                                    showToast("修改成功");
                                } else {
                                    // The new name is written into the shared device info before
                                    // the request is sent, so later reads of ssid return it at
                                    // once.
                                    CameraManager.getCameraDeviceInfo().ssid = newSsid;
                                    showToast("修改完成，相机会自动关闭，请稍后启动相机");
                                    // The key string "wifissid" selects which Wi-Fi field
                                    // setCameraWifi changes.
                                    CameraManager.setCameraWifi(new CameraManager.CameraCallback() {
                                        @Override
                                        public void successed(int data) {

                                        }

                                        @Override
                                        public void succeedButZero(int data) {

                                        }

                                        @Override
                                        public void failed(String msg) {
                                            showToast("修改失败：" + msg);
                                        }
                                    }, "wifissid", newSsid);
                                    // goHome runs right after the request is issued, without
                                    // waiting for the callback. The toast has already told the
                                    // user that the camera will shut down.
                                    goHome();
                                }
                            }else {

                                Toast.makeText(this,"输入不能为空",Toast.LENGTH_SHORT).show();

                            }
                        });


                        builder.setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.create().show();
                    } else if(model.code.equals("camera_wifi_pwd")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // The password dialog uses a separate input layout and starts empty with a
                        // hint, so the current password is never shown.
                        View v = getLayoutInflater().inflate(R.layout.dlg_single_input_disallowd_cn, null);
                        builder.setView(v);
                        EditText et = v.findViewById(R.id.et_input);
                        et.setHint("请输入新密码");
                        builder.setPositiveButton("确认", (dialog, which) -> {
                            // Despite its name, this variable holds the new password. It is sent
                            // under the key "wifipwd".
                            String newSsid = et.getText().toString().trim();
                            if (!newSsid.isEmpty()) {
                                showToast("修改完成，相机会自动关闭，请稍后启动相机");
                                CameraManager.setCameraWifi(new CameraManager.CameraCallback() {
                                    @Override
                                    public void successed(int data) {

                                    }

                                    @Override
                                    public void succeedButZero(int data) {

                                    }

                                    @Override
                                    public void failed(String msg) {
                                        showToast("修改失败：" + msg);
                                    }
                                }, "wifipwd", newSsid);
                                // As with the name, the page leaves right after the request is
                                // sent.
                                goHome();
                            }else {

                                Toast.makeText(this,"输入不能为空",Toast.LENGTH_SHORT).show();

                            }
                        });


                        builder.setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.create().show();
                    }
                    break;
                }
            }
        });
        // The back icon and the system back key share backAction, so both notify the camera before
        // leaving.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            backAction();
        });
        initData();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would close the page without calling
        // exitSettingPage.
        backAction();
    }

    private void backAction() {
        // Success and failure both navigate to the main screen. succeedButZero does nothing, so in
        // that case the page stays open.
        CameraManager.exitSettingPage(new CameraManager.CameraCallback() {
            @Override
            public void successed(int data) {
                finishActivity();
            }

            @Override
            public void succeedButZero(int data) {

            }

            @Override
            public void failed(String msg) {
                finishActivity();
            }
        });
    }

    /**
     * Runs on the UI thread because it is called from camera callbacks. It hides the loading
     * indicator, then opens MainRecorderActivity and finishes this page.
     */
    void finishActivity() {
        runOnUiThread(() -> {
            dismissLoading();
            startActivityAndFinish(new Intent(SettingActivity.this,MainRecorderActivity.class));
        });
    }

    /**
     * Fills mData once from CameraManager's cached lists: first the camera settings, filtered,
     * sorted and paired with current values, then the fixed rows.
     */
    void initData() {
        List<CameraSettingModel> settings = new ArrayList<>();
        Map<String,Integer>cameraValues = new HashMap<>();
        for(int i = 0; i < CameraManager.settingItems.size(); i++) {
           // A setting is kept only if its name has an entry in the sort map. Settings without an
           // order are left off the screen.
           Integer sort = CameraManager.getCameraConfigurationsSort().get(CameraManager.settingItems.get(i).name);
           if(sort != null) {
               settings.add(CameraManager.settingItems.get(i));
           }
        }
        // Sorts ascending by the mapped order number. Every name is present in the map because of
        // the filter above, so the lookups do not return null here.
        Collections.sort(settings,(t1,t2) -> {
            return Integer.compare(CameraManager.getCameraConfigurationsSort().get(t1.name) , CameraManager.getCameraConfigurationsSort().get(t2.name));
        });

        // Builds a lookup from setting name to current value. If a name appears twice, the later
        // value overwrites the earlier one.
        for(int i = 0; i < CameraManager.settingItemValues.size(); i++) {
            cameraValues.put(CameraManager.settingItemValues.get(i).name,CameraManager.settingItemValues.get(i).value);
        }
        for(int i = 0; i < settings.size(); i++) {
            CameraSettingModel setting = settings.get(i);
            Integer value = cameraValues.get(setting.name);
            // A sorted setting with no current value is skipped, so the screen lists only settings
            // the camera both orders and reports.
            if(value != null) {
                SettingItemModel mo = new SettingItemModel(setting,value);
                mData.add(mo);
            }
        }
        // The fixed rows use type 4 with placeholder arrays {""} and {0}, because they carry text
        // rather than choices.
        mData.add(new SettingItemModel("camera_wifi_name","相机Wi-Fi名称", CameraManager.getCameraDeviceInfo().ssid,new String[]{""},new int[]{0},0,4));
        mData.add(new SettingItemModel("camera_wifi_pwd","相机Wi-Fi密码", "修改密码后，需要到系统[Wi-Fi]设置，[修改密码]重新输入新密码",new String[]{""},new int[]{0},0,4));
        mData.add(new SettingItemModel("firmware_version","固件版本", CameraManager.getCameraDeviceInfo().hwver,new String[]{""},new int[]{0},0,4));
        CamApplication.writeLog(LogEntry.Level.INFO, "UserAction", "click snapshot");
        // Capacity text is built only when the card status is 0. Any other status leaves the
        // format row with an empty text, although the row can still be tapped.
        if(CameraManager.getCameraSdInfoModel().status == 0) {
            mData.add(new SettingItemModel("format","格式化存储卡","",new String[]{"剩余"+(CameraManager.getCameraSdInfoModel().free / 1024) + "GB/总容量"+(CameraManager.getCameraSdInfoModel().total / 1024) + "GB"},new int[]{0},0,3));
            // Saves the reported total for this page.
            total = CameraManager.getCameraSdInfoModel().total;
        } else {
            mData.add(new SettingItemModel("format","格式化存储卡","",new String[]{""},new int[]{0},0,3));
        }
        // Reset is appended last, so it always appears at the end of the list.
        mData.add(new SettingItemModel("reset","恢复出厂设置","",new String[]{""},new int[]{0},0,3));
    }
}
