package tortenia.com;

import android.Manifest;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import tortenia.com.GPCamDemo.MainViewController;
import tortenia.com.GPCamDemo.base.BaseActivity;
import tortenia.com.GPCamLib.CamWrapper;

/** Test helper: the GP camera stand-in's storage, and the phone on a camera network with no L9 camera. */
final class GP {
    private GP() {
    }

    /** Fills the camera's storage with two photos and two videos (names as the camera gives them). */
    static File storage(TemporaryFolder folder) throws IOException {
        File dir = folder.newFolder("gp");
        String[] names = {"PICT0001.jpg", "PICT0002.jpg", "MOVI0001.mp4", "MOVI0002.mp4"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[2048 * (i + 1)]);
            file.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        System.setProperty("gpcam.storage", dir.getAbsolutePath());
        return dir;
    }

    /** The camera's storage filled, the phone on its network, and Home's connect tapped: its main screen. */
    static MainViewController connect(TemporaryFolder folder) throws IOException {
        storage(folder);
        joinCameraNetwork();
        return L9.open(MainViewController.class, L9.connectFromHome());
    }

    static void disconnect() {
        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        System.clearProperty("gpcam.storage");
    }

    static void joinCameraNetwork() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CamWrapper.COMMAND_PORT = closed.getLocalPort();
        }
        Phone.joinWifi("GP_CAM", "127.0.0.5");
        Phone.freshStorage();
        Phone.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone.grant(BaseActivity.checkPermissionStorage());
    }
}
