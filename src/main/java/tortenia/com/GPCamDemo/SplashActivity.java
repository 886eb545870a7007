/*
 * Shows the launch screen with a version label, then after 1.2 s either asks the user to accept
 * the privacy terms or moves on. One Handler drives the steps: message 1 checks the stored
 * IS_AGREE flag, and message 2 starts a 2.2 s zoom on the background. When the zoom ends,
 * MainActivity opens and this screen closes. Accepting the dialog stores the flag so later
 * launches skip it, and declining finishes the activity.
 */
package tortenia.com.GPCamDemo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.spanbuilder.SpanBuilder;
import com.tortenix.spanbuilder.TextStyle;

import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.mine.MenuHelepActivity;
import tortenia.com.utils.SharedPreferenceUtil;
import tortenia.com.view.ShowAllSpan;

public class SplashActivity extends BaseActivity {

    private RelativeLayout mIvBg;
    private TextView tv12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullLightYellow(this);
        setContentView(R.layout.activity_splash);
        tv12 = findViewById(R.id.tv12);
        tv12.setText("V:1.0.1");
        // Message 1 starts the sequence; onDestroy clears it if the screen closes first.
        mHandler.sendEmptyMessageDelayed(1, 1200);
    }

    @Override
    protected void onDestroy() {
        // Messages still pending would show the dialog or open MainActivity after the user left.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created while the activity is built on the main thread, so its messages, and the dialog and
     * animation they trigger, run on the UI thread. Message 1 goes to the agreement check and
     * message 2 to the zoom; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ask for agreement once; afterwards go straight to the splash animation
                    if (!SharedPreferenceUtil.getBooleanValue(SplashActivity.this, "IS_AGREE")) {
                        showAgreeDialog();
                    } else {
                        // Already agreed: wait 500 ms, the same delay used after tapping the
                        // accept button, before zooming.
                        mHandler.sendEmptyMessageDelayed(2, 500);

                    }
                    break;
                case 2:
                    initView();
                    break;
            }
        }
    };

    private void showAgreeDialog() {
        AlertDialog builder = new AlertDialog.Builder(this).setView(R.layout.dialog_main_agree).create();
        // Neither an outside touch nor a cancel closes the dialog, so the user has to pick one of
        // the two buttons.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.show();
        // Returning true for the back key consumes it, so back does nothing while the dialog is
        // open; other keys pass through.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        });
        // The views are looked up after show(), when the dialog's window holds the inflated
        // layout.
        Window window = builder.getWindow();
        TextView tvContent = window.findViewById(R.id.tvContent);
        TextView btnCancel = window.findViewById(R.id.btn_cancel);
        TextView btnSure = window.findViewById(R.id.btn_sure);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Builds the agreement text from styled pieces. The two bold blue titles are clickable and
        // open MenuHelepActivity with type 0 for the first and 1 for the second, leaving the
        // dialog open underneath.
        sp.append(new SpanBuilder("感谢您信任并且使用本应用！\n\n", 14, getResources().getColor(R.color.black)))
                .append(new SpanBuilder("我们非常重视您的隐私和个人信息保护。在您使用本应用提供服务前，请必然认真阅读", 14, getResources().getColor(R.color.black)))
                .append(new SpanBuilder("《隐私政策》", 16, getResources().getColor(R.color.blue)).setTextStyle(TextStyle.BOLD).setClick(tvContent, new ShowAllSpan(this, view -> {
                    startActivity(new Intent(SplashActivity.this, MenuHelepActivity.class).putExtra("type",0));
                })))
                .append(new SpanBuilder("和", 14, getResources().getColor(R.color.black)))
                .append(new SpanBuilder("《用户协议》", 16, getResources().getColor(R.color.blue)).setTextStyle(TextStyle.BOLD).setClick(tvContent, new ShowAllSpan(this, view -> {
                    startActivity(new Intent(SplashActivity.this, MenuHelepActivity.class).putExtra("type",1));
                })))
                .append(new SpanBuilder("所有条款及内容。尤其是：我们对您账户个人信息的保护、保存、使用、对外提供、收集等规则条款，以及您的用户权利等条款。", 14, getResources().getColor(R.color.black)));
        tvContent.setText(sp);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Declining ends this activity without reaching MainActivity; the flag stays
                // unset, so the dialog shows again on the next launch.
                SplashActivity.this.finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before message 2 is scheduled, so the next launch skips the
                // dialog even if the zoom is interrupted.
                SharedPreferenceUtil.saveBoolean(SplashActivity.this, "IS_AGREE", true);
                mHandler.sendEmptyMessageDelayed(2, 500);
                builder.dismiss();
            }
        });

    }

    @SuppressLint("NewApi")
    private void initView() {
        mIvBg = findViewById(R.id.splash_img);
        // Zooms from 100% to 120% around the view's centre; fillAfter keeps the enlarged frame
        // until the next activity covers it.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits for the animation end, so an already-agreed launch shows the
                // splash for about 1.2 + 0.5 + 2.2 = 3.9 s.
                startActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mIvBg.startAnimation(scaleAnimation);
    }

    /**
     * Private no-argument overload. The fade pair replaces the default transition, and finish()
     * drops the splash from the back stack so back from MainActivity does not return here.
     */
    private void startActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
