/*
 * A recording list item stored as a string-keyed map. Typed setters put values under fixed keys
 * and return this for chaining. Typed getters read those values back and return a default (an
 * empty string, 0, or FILE_DEVICE_INIT) when the key is missing or holds another type. The item
 * also acts as a multi-type adapter entry with a fixed view type, and the photo and video checks
 * use the extension of the stored file name.
 */
package tortenia.com.geek.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.HashMap;

public final class RecordHashMap extends HashMap<String, Object> implements MultiItemEntity {
    private final String KEY_THUMBNAIL_FILE_PATH = "ThumbnailFilePath";
    private final String KEY_FILE_NAME = "FileName";
    private final String KEY_FILE_SIZE = "FileSize";
    private final String KEY_FILE_TIME = "FileTime";
    private final String KEY_FILE_STATUS = "FileStatus";
    private final String KEY_FILE_POSITION = "FilePosition";
    private final String KEY_LAYOUT_POSITION = "LayoutPosition";

    public RecordHashMap(){}

    public RecordHashMap setFileName(String name){
        this.put(KEY_FILE_NAME,name);
        return this;
    }

    /**
     * Extension checks are case-sensitive, so "A.JPG" is neither a photo nor a video. A missing
     * name reads as "", so both checks return false.
     */
    public boolean isPhoto(){
        return this.getFileName().endsWith(".jpg") || this.getFileName().endsWith(".png");
    }

    public boolean isVideo(){
        return this.getFileName().endsWith(".avi") || this.getFileName().endsWith(".mp4") || this.getFileName().endsWith(".mov");
    }

    public String getFileName(){
        if(this.get(KEY_FILE_NAME) instanceof String){
            return (String) this.get(KEY_FILE_NAME);
        }

        return "";
    }

    public RecordHashMap setLayoutPosition(int position){
        this.put(this.KEY_LAYOUT_POSITION,position);
        return this;
    }

    public int getLayoutPosition(){
        if(this.get(KEY_LAYOUT_POSITION) instanceof Integer){
            return (int)this.get(KEY_LAYOUT_POSITION);
        }

        return 0;
    }

    public RecordHashMap setFileSize(long size){
        this.put(this.KEY_FILE_SIZE,size);
        return this;
    }

    public long getFileSize(){
        // The size is stored as a boxed Long. An Integer put directly under this key fails the
        // check and reads back as 0.
        if(this.get(KEY_FILE_SIZE) instanceof Long){
            return (long) this.get(KEY_FILE_SIZE);
        }

        return 0;
    }

    public RecordHashMap setFilePosition(int pos){
        this.put(this.KEY_FILE_POSITION,pos);
        return this;
    }

    public int getFilePosition(){
        if(this.get(KEY_FILE_POSITION) instanceof Integer){
            return (int) this.get(KEY_FILE_POSITION);
        }

        return 0;
    }

    public RecordHashMap setThumbnailFilePath(Object filePathObj){
        this.put(this.KEY_THUMBNAIL_FILE_PATH,filePathObj);
        return this;
    }

    /**
     * Returned without a type check: it is null when unset, and callers get whatever object type
     * was stored.
     */
    public Object getThumbnailFilePath(){

        return this.get(KEY_THUMBNAIL_FILE_PATH);
    }

    public RecordHashMap setFileTime(String fileTime){

        this.put(this.KEY_FILE_TIME,fileTime);
        return this;
    }

    public String getFileTime(){
        if(this.get(KEY_FILE_TIME) instanceof String){
            return (String)this.get(KEY_FILE_TIME);
        }

        return "";
    }

    public RecordHashMap setFileStatus(int status){

        this.put(this.KEY_FILE_STATUS,status);
        return this;
    }

    public int getFileStatus(){
        if(this.get(KEY_FILE_STATUS) instanceof Integer){
            return (int)this.get(KEY_FILE_STATUS);
        }

        return RecordFileStatus.FILE_DEVICE_INIT;
    }

    @Override
    public int getItemType() {
        // Every instance reports view type 2 to the adapter's multi-item layout lookup.
        return 2;
    }
}
