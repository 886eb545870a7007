package tortenia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tortenia.com.GPCamDemo.MainActivity;
import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamDemo.album.AlbumFragment;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamDemo.mine.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void albumTabAsksForStorageFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cl_almanac).performClick();
        Phone.idle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.permission_prompt_storage), ((TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        assertFalse(shownTab(main) instanceof AlbumFragment);

        Phone.grant(BaseActivity.checkPermissionStorage());
        main.findViewById(R.id.cl_almanac).performClick();
        Phone.idle(100);
        assertTrue(shownTab(main) instanceof AlbumFragment);
    }

    @Test
    public void mineTabAndHiddenSlots() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.findViewById(R.id.cl_qrcode).isShown());
        assertFalse(main.findViewById(R.id.cl_weather).isShown());
        // Its tab has no fragment: a tap only marks the tab.
        main.findViewById(R.id.cl_weather).performClick();
        Phone.idle(100);
        assertEquals(main.getColor(R.color.act_main_tv_weather), ((TextView) main.findViewById(R.id.tv_weather)).getCurrentTextColor());
        main.findViewById(R.id.cl_member).performClick();
        Phone.idle(100);
        assertTrue(shownTab(main) instanceof MineFragment);
    }

    @Test
    public void firstBackAsksForASecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
