package tortenia.com.viidure.model;

/**
 * The camera's live stream: its RTSP address and the port of its event socket.
 */
public class CameraMediaInfoModel {
    public String rtsp;
    public int port;
}
