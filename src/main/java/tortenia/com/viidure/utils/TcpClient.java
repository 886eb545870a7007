package tortenia.com.viidure.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import tortenia.com.viidure.camera.CameraManager;

/**
 * The camera's event socket: reads its messages line by line on a thread of its own and hands
 * each to CameraManager, with connection changes and errors.
 */
public class TcpClient {
    private static final String TAG = "czcy-TcpClient";
    private volatile Socket socket;

    /**
     * Closes any earlier connection first, so one socket is open at a time.
     */
    public void connect(String host, int port) {
        disconnect();
        Thread reader = new Thread(() -> {
            Socket s = new Socket();
            socket = s;
            try {
                s.connect(new InetSocketAddress(host, port), 5000);
                CameraManager.onConnectionStatusChanged(true);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        CameraManager.onMessageReceived(line.trim());
                    }
                }
                CameraManager.onConnectionStatusChanged(false);
            } catch (IOException e) {
                if (socket == s) {
                    Log.e(TAG, "connect: " + e.getMessage());
                    CameraManager.onError(String.valueOf(e.getMessage()));
                    CameraManager.onConnectionStatusChanged(false);
                }
            }
        }, "camera-tcp");
        reader.setDaemon(true);
        reader.start();
    }

    public void disconnect() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
