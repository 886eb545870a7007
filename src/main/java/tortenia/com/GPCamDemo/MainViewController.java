/*
 * Main screen for a connected GP camera: the intent extras give the network name to show and
 * whether to push the phone's time to the camera. fromWrapperHandler is registered with CamWrapper
 * as view 0 in onCreate and again in onResume, and it reacts only to the reply to the set-time
 * command, by updating the status text. The row listeners open the recorded-file screen or
 * FilesActivity, which gets the isVideo extra for the video list. Going back disconnects the
 * camera before the activity closes.
 */
package tortenia.com.GPCamDemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.home.FilesActivity;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.ui.GPRecordFileActivity;

/**
 * The GP camera's main screen: shows the camera's network name (nowSsid), sends the phone's time
 * to the camera when SetTime is 1, and opens the camera's two file lists. Back disconnects.
 */
public class MainViewController extends BaseActivity {

    private TextView status;

    /**
     * Runs on the main looper, so it can touch status directly. It consumes every message by
     * returning true, including those it does not match.
     */
    private final Handler fromWrapperHandler = new Handler(Looper.getMainLooper(), msg -> {
        Bundle reply = msg.getData();
        // General mode (0), SetTime (1)
        if (msg.what == 0 && reply.getInt("CmdType") == 2 && reply.getInt("CmdMode") == 0 && reply.getInt("CmdID") == 1) {
            status.setText("相机时间已同步");
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullLightYellow(this);
        setContentView(R.layout.activity_main_view_controller);
        status = findViewById(R.id.tv_status);
        ((TextView) findViewById(R.id.tv_ssid)).setText(getIntent().getStringExtra("nowSsid"));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ll_record_files).setOnClickListener(v -> startActivity(new Intent(this, GPRecordFileActivity.class)));
        findViewById(R.id.ll_photo_files).setOnClickListener(v -> startActivity(new Intent(this, FilesActivity.class)));
        findViewById(R.id.ll_video_files).setOnClickListener(v ->
                startActivity(new Intent(this, FilesActivity.class).putExtra("isVideo", true)));
        // Registered before the set-time request goes out, so the reply already has a handler to
        // reach.
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 0);
        if (getIntent().getIntExtra("SetTime", 0) == 1) {
            CamWrapper.getComWrapperInstance().GPCamSendSetTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again because the file screens register their own handlers with the wrapper;
        // without this, later replies would not reach this screen.
        CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 0);
    }

    @Override
    public void onBackPressed() {
        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        super.onBackPressed();
    }
}
