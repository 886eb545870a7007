/*
 * Data binding ids; _all, 0, stands for every bindable property.
 */
package tortenia.com.GPCamDemo;

public class BR {
  public static final int _all = 0;
}
