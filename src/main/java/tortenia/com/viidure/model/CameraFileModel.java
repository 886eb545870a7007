/*
 * Plain mutable record of one camera file's name, creation time text, size, type and duration.
 */
package tortenia.com.viidure.model;

public class CameraFileModel {

    public String name;
    public String createtimestr;
    public int size;
    public int type;
    public int duration;
}
