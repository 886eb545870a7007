package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.SplashActivity;
import tortenia.com.GPCamDemo.home.HomeFragment;
import tortenia.com.GPCamDemo.mine.MenuHelepActivity;
import tortenia.com.utils.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity splashUntilAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.idle(1300);
        return splash;
    }

    @Test
    public void firstStartAgreesThenShowsHomeTab() {
        SplashActivity splash = splashUntilAgreement();
        Dialog agree = ShadowDialog.getLatestDialog();
        assertNotNull(agree);
        agree.findViewById(R.id.btn_sure).performClick();
        Phone.idle(3000);

        assertTrue(SharedPreferenceUtil.getBooleanValue(splash, "IS_AGREE"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Phone.idle(100);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_frame);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());
    }

    @Test
    public void laterStartSkipsTheAgreement() {
        SharedPreferenceUtil.saveBoolean(RuntimeEnvironment.getApplication(), "IS_AGREE", true);
        SplashActivity splash = splashUntilAgreement();
        assertNull(ShadowDialog.getLatestDialog());
        Phone.idle(2800);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayShowsAndOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        Phone.idle(5000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cancelClosesWithoutAgreeing() {
        SplashActivity splash = splashUntilAgreement();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferenceUtil.getBooleanValue(splash, "IS_AGREE"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void bothLinksOpenTheirPages() {
        SplashActivity splash = splashUntilAgreement();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int type = 0; type < 2; type++) {
            links[type].onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(MenuHelepActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(type, page.getIntExtra("type", -1));
        }
    }
}
