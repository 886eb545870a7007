/*
 * Download states as plain int constants numbered 0 to 3.
 */
package tortenia.com.geek.bean;

public class DownloadStatus
{
    public static final int INIT = 0;
    public static final int _Downloading = 1;
    public static final int Stopping = 2;
    public static final int Completed = 3;
}
