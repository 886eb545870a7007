/*
 * Shows the about screen with a fixed version label and routes taps. Back closes it, the check row
 * only shows a toast, and the two remaining rows open MenuHelepActivity with type 0 or 1 to choose
 * which agreement page it loads.
 */
package tortenia.com.GPCamDemo.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tv_version = findViewById(R.id.tv_version);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.rl_ys).setOnClickListener(this);
        findViewById(R.id.rl_yh).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version text is a fixed string set on every resume, not read from the package info.
        tv_version.setText("V:" + "1.0.1");
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front, but only the two agreement rows use it; the type extra
        // selects the page in MenuHelepActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_check:
                showToast(getString(R.string.bell_check));
                break;
            case R.id.rl_ys:// 隐私协议
                intent.setClass(this, MenuHelepActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.rl_yh://服务协议
                intent.setClass(this, MenuHelepActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

}
