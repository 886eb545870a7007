/*
 * Displays a bundled HTML page from the app assets in a WebView, chosen by the type extra (0, 1 or
 * 110) and by whether the active string resources are the Chinese ones. onCreate reads the type
 * and configures the WebView. initHtmlCode and loadHtmlCode then each pick a page name, with
 * loadHtmlCode issuing the actual loads, and onCreate finally sets the title. Links clicked inside
 * the page stay in this WebView through the nested client.
 */
package tortenia.com.GPCamDemo.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.base.BaseActivity;

/**
 * 类描述：帮助说明界面
 */
public class MenuHelepActivity extends BaseActivity implements View.OnClickListener {
    WebView wvDirectionForUse;
    private Button back;
    private TextView tv_title;
    private LinearLayout ll_Button;
    // 0-隐私协议 1-服务协议 110-帮助说明
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_helep);
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        wvDirectionForUse = findViewById(R.id.webView1);
        tv_title = findViewById(R.id.tv_title);
        ll_Button = findViewById(R.id.ll_Button);
        initWebView();
        initHtmlCode();
        loadHtmlCode();
        // Type 0 gets its own title and keeps ll_Button. Every other type, 110 included, hides
        // ll_Button, and 110 then replaces the title set here.
        if (type == 0) {
            tv_title.setText(getString(R.string.heye_xy));
        }else{
            tv_title.setText(getString(R.string.main_me_fw));
            ll_Button.setVisibility(View.GONE);
        }
        if (type == 110) {
            tv_title.setText(getString(R.string.main_me_help));
        }
    }

    /**
     * JavaScript, zoom controls and wide-viewport overview mode are enabled, so the asset pages
     * scale to fit the screen and can be zoomed.
     */
    private void initWebView() {
        wvDirectionForUse.getSettings().setJavaScriptEnabled(true);
        wvDirectionForUse.getSettings().setSupportZoom(true);
        wvDirectionForUse.getSettings().setBuiltInZoomControls(true);
        wvDirectionForUse.getSettings().setUseWideViewPort(true);
        wvDirectionForUse.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wvDirectionForUse.getSettings().setLoadWithOverviewMode(true);
        wvDirectionForUse.setWebViewClient(new WebViewClientDemo());
    }

    private String pageName, strHtml;

    /**
     * The language test compares a localized string with its Chinese text, so any other locale
     * takes the English-named pages. Types other than 0 and 1 fall to the help page.
     */
    private void initHtmlCode() {
        if (getResources().getString(R.string.file_read_ys_ok).equalsIgnoreCase("同意隐私协议")) {
            if (type == 0) {
                pageName = "shix_ys.html";
            } else if (type == 1) {
                pageName = "shix_fwu.html";
            } else {
                pageName = "shix_help.html";
            }

        } else {
            if (type == 0) {
                pageName = "shix_ys.html";
            } else if (type == 1) {
                pageName = "shix_fwu_en.html";
            } else {
                pageName = "shix_help_en.html";
            }
        }
        strHtml =
                "<img alt=\"XXX\" src=\"file:///android_asset/" + pageName + "\" />";
    }

    private void loadHtmlCode() {
        // The same type and language choice as in initHtmlCode decides the asset URL, and here the
        // page is actually loaded into the WebView.
        if (getResources().getString(R.string.file_read_ys_ok).equalsIgnoreCase("同意隐私协议")) {
            if (type == 0) {
                pageName = "shix_ys.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_ys.html");
            } else if (type == 1) {
                pageName = "shix_fwu.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_fwu.html");
            } else {
                pageName = "shix_help.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_help.html");
            }

        } else {
            if (type == 0) {
                pageName = "shix_ys_en.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_ys_en.html");
            } else if (type == 1) {
                pageName = "shix_fwu_en.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_fwu_en.html");
            } else {
                pageName = "shix_help_en.html";
                wvDirectionForUse.loadUrl(" file:///android_asset/shix_help_en.html");
            }
        }

        // For type 110 the else branches above have already loaded a help page. This block then
        // issues a further load, whose page depends on whether main_me_help holds its Chinese
        // text.
        if (type == 110) {
            // 帮助说明
            if (getString(R.string.main_me_help).equals("常见问题")) {
                //加载中文网页
                wvDirectionForUse.loadUrl(" file:///android_asset/RecordLife.html");

            } else {
                //加载英文网页
                wvDirectionForUse.loadUrl(" file:///android_asset/RecordLife_English.html");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning true after loading the URL in the same view keeps navigation inside this screen
     * instead of handing links to another app.
     */
    private class WebViewClientDemo extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
