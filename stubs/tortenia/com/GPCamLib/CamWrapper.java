// Stand-in for the GP camera SDK (tortenia.com.GPCamLib.CamWrapper, a JNI binding to a vendor
// library and a camera, neither served here): an in-process camera whose storage is the folder
// named by the setting "gpcam.storage" (a system property). It answers on a worker thread through
// the Handler given to SetViewHandler, as messages with what 0 and the Bundle keys CmdIndex,
// CmdType (2 reply, 3 error), CmdMode (3 playback), CmdID, DataSize and Data.
package tortenia.com.GPCamLib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tortenia.com.CamApplication;

public class CamWrapper {
    public static String COMMAND_URL = "";
    public static int COMMAND_PORT = Integer.getInteger("camera.command.port", 80);
    public static int SOCKET_PORT;
    public static String RTSP_STREAMING_URL = "";
    public static String DEVICE_NAME = "";
    public static String CamDefaultFolderName = "";
    public static String CamDefaultFolderNameThumbnail = "";
    public static String saveFileToDevicePath = phonePath("/DCIM/Camera");
    public static String downloadTempPath = phonePath("/GPCamTemp");

    private static final int GPSOCK_MODE_General = 0;
    private static final int GPSOCK_General_CMD_SetTime = 1;
    private static final int GPSOCK_MODE_Playback = 3;
    private static final int GPSOCK_Playback_CMD_GetFileCount = 2;
    private static final int GPSOCK_Playback_CMD_GetNameList = 3;
    private static final int GPSOCK_Playback_CMD_GetThumbnail = 4;
    private static final int GPSOCK_Playback_CMD_GetRawData = 5;
    private static final int Error_NoFile = 65523;
    private static final int Error_NoStorage = 65531;
    private static final int Error_GetThumbnailFail = 65528;
    private static final int Error_InvalidCommand = 65534;

    private static final int STATUS_IDLE = 0, STATUS_CONNECTING = 1, STATUS_CONNECTED = 2, STATUS_DISCONNECTED = 3;
    private static final int NAMES_PER_REPLY = 16;
    private static CamWrapper instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<Future<?>> queue = new ArrayList<>();
    private volatile int status = STATUS_IDLE;
    private volatile Handler viewHandler;
    private int commandIndex;
    private String downloadPath = "";
    private File[] files = new File[0];
    private int filesListed;

    public static CamWrapper getComWrapperInstance() {
        if (instance == null) {
            instance = new CamWrapper();
        }
        return instance;
    }

    private static String phonePath(String folder) {
        File root = CamApplication.getInstance() == null ? null : CamApplication.getSDFilePath();
        return root == null ? "" : root.getAbsolutePath() + folder;
    }

    private static File storage() {
        String dir = System.getProperty("gpcam.storage");
        return dir == null ? null : new File(dir);
    }

    public void GPCamConnectToDevice(String ip, int port) {
        status = STATUS_CONNECTING;
        run(() -> {
            File dir = storage();
            status = dir != null && dir.isDirectory() ? STATUS_CONNECTED : STATUS_DISCONNECTED;
        });
    }

    public int GPCamGetStatus() {
        return status;
    }

    public void GPCamDisconnect() {
        GPCamClearCommandQueue();
        status = STATUS_IDLE;
    }

    public void SetViewHandler(Handler handler, int viewIndex) {
        viewHandler = handler;
    }

    public void SetGPCamSetDownloadPath(String path) {
        downloadPath = path;
    }

    /** The stand-in is always in playback mode. */
    public void GPCamSendSetMode(int mode) {
    }

    public void GPCamSendGetStatus() {
    }

    /** Sets the camera's clock to the phone's; the reply carries the time set, as six numbers. */
    public void GPCamSendSetTime() {
        command(index -> {
            byte[] time = new byte[6];
            fillTime(System.currentTimeMillis(), time);
            send(index, GPSOCK_MODE_General, 2, GPSOCK_General_CMD_SetTime, time);
        });
    }

    public synchronized void GPCamClearCommandQueue() {
        for (Future<?> command : queue) {
            command.cancel(false);
        }
        queue.clear();
    }

    public void GPCamAbort(int index) {
        GPCamClearCommandQueue();
    }

    public boolean getIsNewFile() {
        return false;
    }

    /** The file list is sent as a count, then names in groups; each file's info is there once its group was sent. */
    public void GPCamSendGetFullFileList() {
        command(index -> {
            File dir = storage();
            if (status != STATUS_CONNECTED || dir == null || !dir.isDirectory()) {
                error(index, Error_NoStorage);
                return;
            }
            File[] found = dir.listFiles(File::isFile);
            Arrays.sort(found, Comparator.comparing(File::getName));
            synchronized (this) {
                files = found;
                filesListed = 0;
            }
            if (found.length == 0) {
                error(index, Error_NoFile);
                return;
            }
            reply(index, GPSOCK_Playback_CMD_GetFileCount, new byte[]{(byte) found.length, (byte) (found.length >> 8)});
            for (int start = 0; start < found.length; start += NAMES_PER_REPLY) {
                int count = Math.min(NAMES_PER_REPLY, found.length - start);
                synchronized (this) {
                    filesListed = start + count;
                }
                reply(index, GPSOCK_Playback_CMD_GetNameList, new byte[]{(byte) start, (byte) (start >> 8), (byte) count});
            }
        });
    }

    public synchronized int GPCamGetFileIndex(int index) {
        return index < filesListed ? index : -1;
    }

    public void GPCamSetNextPlaybackFileListIndex(int index) {
    }

    public synchronized String GPCamGetFileName(int index) {
        return index < files.length ? files[index].getName() : null;
    }

    public synchronized int GPCamGetFileSize(int index) {
        return index < files.length ? (int) files[index].length() : 0;
    }

    /** Fills the file's time as six numbers: year in the century, month, day, hour, minute, second. */
    public synchronized void GPCamGetFileTime(int index, byte[] time) {
        if (index < files.length) {
            fillTime(files[index].lastModified(), time);
        }
    }

    private static void fillTime(long millis, byte[] time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int[] fields = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        for (int i = 0; i < time.length && i < fields.length; i++) {
            time[i] = (byte) fields[i];
        }
    }

    /** Writes the thumbnail as <download path>/Thumbnail/Thumbnail_<name> and replies with its path. */
    public void GPCamSendGetFileThumbnail(int fileIndex) {
        command(index -> {
            File file = file(fileIndex);
            if (file == null) {
                error(index, Error_GetThumbnailFail);
                return;
            }
            File thumbnail = new File(downloadPath + "/Thumbnail/Thumbnail_" + file.getName());
            try {
                thumbnail.getParentFile().mkdirs();
                writeThumbnail(file, thumbnail);
            } catch (IOException e) {
                error(index, Error_GetThumbnailFail);
                return;
            }
            reply(index, GPSOCK_Playback_CMD_GetThumbnail, withPath(new byte[]{(byte) fileIndex, (byte) (fileIndex >> 8)}, thumbnail.getAbsolutePath()));
        });
    }

    /** Copies the file into downloadTempPath, replying with percent progress, then with the copy's path. */
    public void GPCamSendGetFileRawdata(int fileIndex) {
        command(index -> {
            File file = file(fileIndex);
            if (file == null) {
                error(index, Error_InvalidCommand);
                return;
            }
            File copy = new File(downloadTempPath, file.getName());
            copy.getParentFile().mkdirs();
            try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0, total = Math.max(1, file.length());
                int read, lastPercent = -1;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        reply(index, GPSOCK_Playback_CMD_GetRawData, new byte[]{0, (byte) percent});
                    }
                }
            } catch (IOException e) {
                error(index, Error_InvalidCommand);
                return;
            }
            reply(index, GPSOCK_Playback_CMD_GetRawData, withPath(new byte[]{1, (byte) fileIndex, (byte) (fileIndex >> 8)}, copy.getAbsolutePath()));
        });
    }

    private synchronized File file(int index) {
        return status == STATUS_CONNECTED && index >= 0 && index < files.length && files[index].isFile() ? files[index] : null;
    }

    private static void writeThumbnail(File file, File thumbnail) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF607D8B);
        }
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private static byte[] withPath(byte[] head, String path) {
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOf(head, head.length + 2 + name.length);
        data[head.length] = (byte) name.length;
        data[head.length + 1] = (byte) (name.length >> 8);
        System.arraycopy(name, 0, data, head.length + 2, name.length);
        return data;
    }

    private interface Command {
        void run(int index);
    }

    private synchronized void command(Command command) {
        int index = ++commandIndex;
        queue.add(worker.submit(() -> command.run(index)));
    }

    private void run(Runnable task) {
        worker.submit(task);
    }

    private void reply(int index, int cmdId, byte[] data) {
        send(index, GPSOCK_MODE_Playback, 2, cmdId, data);
    }

    private void error(int index, int code) {
        send(index, GPSOCK_MODE_Playback, 3, 0, new byte[]{(byte) code, (byte) (code >> 8)});
    }

    private void send(int index, int mode, int type, int cmdId, byte[] data) {
        Handler handler = viewHandler;
        if (handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("CmdIndex", index);
        bundle.putInt("CmdType", type);
        bundle.putInt("CmdMode", mode);
        bundle.putInt("CmdID", cmdId);
        bundle.putInt("DataSize", data.length);
        bundle.putByteArray("Data", data);
        Message message = handler.obtainMessage(0);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
