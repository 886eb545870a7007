package tortenia.com.database.entity;

import androidx.room.Entity;
import androidx.room.Index;

//实体类
@Entity(primaryKeys = {"uid"},indices = {@Index(value = {"fullName"}, unique = true)})
public class DownloadDataEntityModel {
    //主键
    public int uid;
    //带后缀名的名称
    public String fullName;
    //不带后缀名的名称
    public String simpleName;
    //保存时间
    public String saveTime;
    /**
     * 保存路径（可选）
     */
    public String savePath;
}
