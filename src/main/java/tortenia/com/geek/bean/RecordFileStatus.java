/*
 * States of a recorded file as int constants numbered consecutively from 160 to 167; RecordHashMap
 * returns FILE_DEVICE_INIT when an entry has no Integer status.
 */
package tortenia.com.geek.bean;

public class RecordFileStatus
{
    public static final int FILE_DEVICE_INIT = 160;
    public static final int FILE_DEVICE_READY = 161;
    public static final int FILE_GETTING_THUMBNAIL = 162;
    public static final int FILE_GOT_THUMBNAIL = 163;
    public static final int FILE_DOWNLOAD = 164;
    public static final int FILE_PLAYING = 165;
    public static final int FILE_BROKEN = 166;
    public static final int FILE_GOT_THUMBNAIL_END = 167;
}
