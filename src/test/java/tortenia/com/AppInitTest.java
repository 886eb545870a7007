/*
 * Robolectric checks of app-level setup: a log line reaching logs/app.log, the storage paths and
 * folder preparation, the boxblur ffmpeg command built by RxFFmpegCommandSupport, and reading the
 * system language under a zh-rCN configuration.
 */
package tortenia.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fenririo.transcode.RxFFmpegCommandSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import tortenia.com.GPCamDemo.LanguageUtils;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.viidure.utils.LogEntry;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void logLinesReachTheLogFile() throws Exception {
        CamApplication.writeLog(LogEntry.Level.INFO, "Test", "hello log");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/app.log");
        // The write can finish after the call returns, so the test polls up to 50 times at 20 ms,
        // about one second, for the file to appear. It then waits 50 ms more for the line.
        for (int i = 0; i < 50 && !log.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("INFO [Test] hello log"));
    }

    @Test
    public void pathsAndFolders() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null), CamApplication.getSDFilePath());
        // A file left in the download temp folder before initFolder must be gone afterwards, and
        // the save folder must then exist as a directory.
        File stale = new File(CamWrapper.downloadTempPath, "stale.tmp");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        ((CamApplication) RuntimeEnvironment.getApplication()).initFolder();
        assertFalse(stale.exists());
        assertTrue(new File(CamWrapper.saveFileToDevicePath).isDirectory());
    }

    @Test
    public void boxblurCommand() {
        // With empty parameters the filter is boxblur=5:1; given 2:3, the filter at index 4 uses
        // those values as they are.
        assertArrayEquals(new String[]{"ffmpeg", "-y", "-i", "in.mp4", "-vf", "boxblur=5:1", "-preset", "superfast", "out.mp4"},
                RxFFmpegCommandSupport.getBoxblur("in.mp4", "out.mp4", "", true));
        assertEquals("boxblur=2:3", RxFFmpegCommandSupport.getBoxblur("a", "b", "2:3", false)[4]);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void systemLanguage() {
        assertEquals(Locale.SIMPLIFIED_CHINESE.getLanguage(), LanguageUtils.getSystemLanguage().getLanguage());
    }
}
