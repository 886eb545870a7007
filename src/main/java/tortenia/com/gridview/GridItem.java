package tortenia.com.gridview;

/**
 * The grid item that the photo pager has selected.
 */
public class GridItem {
}
