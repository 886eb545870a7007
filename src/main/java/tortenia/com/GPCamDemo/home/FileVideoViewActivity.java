/*
 * Plays one camera video on a TextureView from a copy in CamWrapper.saveFileToDevicePath. onCreate
 * picks the entry from CommonValueUtils.videoList and shows its name and time. It then either
 * finds an existing copy or asks the camera for the file's raw data through fromWrapperHandler.
 * Playback needs both the surface and the local copy, so play is called when either becomes ready
 * and returns until both are set. rawData reports progress, then moves the finished temp file into
 * place under the name findLocalCopy looks for, and onDestroy releases the player.
 */
package tortenia.com.GPCamDemo.home;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tortenia.com.GPCamDemo.R;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.geek.bean.RecordHashMap;
import tortenia.com.geek.utils.StringUtils;
import tortenia.com.utils.CommonValueUtils;
import tortenia.com.viidure.player.PlayerManager;

/**
 * Plays one GP camera video (FileIndex, a position in CommonValueUtils.videoList) from the
 * phone's copy, fetching the copy through the camera's raw data first when there is none. Shows
 * the file's name and time (FileTime, seconds, when the caller read it from the file).
 */
public class FileVideoViewActivity extends AppCompatActivity {

    private RecordHashMap item;
    private File localCopy;
    private SurfaceTexture surface;
    private TextView message;

    /**
     * Ignores messages whose what is not 0 and those without a Data array. CmdType 3 shows the
     * failure text, and CmdID 5 carries raw-data progress or completion.
     */
    private final Handler fromWrapperHandler = new Handler(Looper.getMainLooper(), msg -> {
        byte[] data = msg.getData().getByteArray("Data");
        if (msg.what != 0 || data == null) {
            return true;
        }
        if (msg.getData().getInt("CmdType") == 3) {
            message.setText(R.string.failed);
        } else if (msg.getData().getInt("CmdID") == 5) {
            rawData(data);
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_video_view);
        message = findViewById(R.id.tv_message);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        int index = getIntent().getIntExtra("FileIndex", 0);
        // An out-of-range index shows No_File and returns before the surface listener is set and
        // before any download starts, leaving item null.
        if (index < 0 || index >= CommonValueUtils.videoList.size()) {
            message.setText(R.string.No_File);
            return;
        }
        item = CommonValueUtils.videoList.get(index);
        // FileTime is in seconds, hence the multiply by 1000. A value of 0, or no extra at all,
        // falls back to the entry's own time string.
        long fileTime = getIntent().getLongExtra("FileTime", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(item.getFileName());
        ((TextView) findViewById(R.id.tv_time)).setText(fileTime > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(fileTime * 1000))
                : StringUtils.getDateTime(item.getFileTime()));
        ((TextureView) findViewById(R.id.surface_view)).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                surface = texture;
                play();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                // Returning true lets the TextureView release the texture, and surface is cleared
                // so play will not use it.
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        localCopy = findLocalCopy(item.getFileName());
        if (localCopy == null) {
            message.setText(R.string.Downloading);
            // The handler is registered as view 3 before the request goes out, so the replies
            // reach it.
            CamWrapper.getComWrapperInstance().SetViewHandler(fromWrapperHandler, 3);
            CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(item.getFilePosition());
        }
    }

    /** A saved copy is named <stem>_<time>.<ext>, as the other GP file screens save them. */
    private static File findLocalCopy(String name) {
        File[] saved = new File(CamWrapper.saveFileToDevicePath).listFiles();
        // The stem is the name up to the first dot. A name with no dot, or one starting with a
        // dot, finds no copy.
        int dot = name.indexOf('.');
        if (saved == null || dot <= 0) {
            return null;
        }
        for (File file : saved) {
            // The first match in listFiles order wins. For example, MOVI0001.AVI matches any file
            // whose name starts with MOVI0001_.
            if (file.isFile() && file.getName().startsWith(name.substring(0, dot) + "_")) {
                return file;
            }
        }
        return null;
    }

    private void rawData(byte[] data) {
        // A data[0] other than 1 is a progress report, with the percent in data[1].
        if ((data[0] & 0xFF) != 1) {
            message.setText(getString(R.string.Downloading) + " " + (data[1] & 0xFF) + "%");
            return;
        }
        // Little-endian 16-bit length of the temp-file path that starts at byte 5; bytes 0x20,
        // 0x00 give 32. The path is decoded with the default charset.
        int length = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        File temp = new File(new String(data, 5, length));
        // Makes a digits-only time by removing dashes, colons and spaces from the formatted time.
        String dateTime = StringUtils.getDateTime(item.getFileTime()).replaceAll("[-: ]", "");
        // replace changes every dot, so a name with a single dot becomes <stem>_<time>.<ext>, the
        // form findLocalCopy matches next time.
        File copy = new File(CamWrapper.saveFileToDevicePath, item.getFileName().replace(".", "_" + dateTime + "."));
        try {
            copy.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites an older copy with the same name. Any IOException shows
            // the failure text and skips playback.
            Files.move(temp.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            message.setText(R.string.failed);
            return;
        }
        localCopy = copy;
        message.setText(R.string.file_save_path);
        play();
    }

    private void play() {
        if (surface == null || localCopy == null) {
            return;
        }
        // PlayerManager is initialised on every play call.
        PlayerManager.init(this, false);
        PlayerManager.play(localCopy.getAbsolutePath(), surface);
    }

    @Override
    protected void onDestroy() {
        // Released even if playback never started.
        PlayerManager.release();
        super.onDestroy();
    }
}
