/*
 * Groups camera file entries under a folder name; the list starts empty and count stays zero until
 * something sets it.
 */
package tortenia.com.viidure.model;

import java.util.ArrayList;
import java.util.List;

public class CameraFolderModel {
    public String       folder;
    public int          count;
    public List<CameraFileModel> files;

    public CameraFolderModel(String folder) {
        this.folder = folder;
        this.files = new ArrayList<>();
    }
}
