/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package tortenia.com.GPCamDemo;

public class DataBindingTriggerClass {
}
