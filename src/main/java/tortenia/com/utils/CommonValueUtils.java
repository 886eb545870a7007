package tortenia.com.utils;

import java.util.ArrayList;

import tortenia.com.geek.bean.RecordHashMap;

/**
 * The GP camera's file lists, shared by its file screens.
 */
public class CommonValueUtils {
    public static ArrayList<RecordHashMap> totalRecordList = new ArrayList<>();
    public static ArrayList<RecordHashMap> photoList = new ArrayList<>();
    public static ArrayList<RecordHashMap> videoList = new ArrayList<>();
}
