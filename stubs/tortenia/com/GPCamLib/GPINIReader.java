// Stand-in for the GP camera SDK's GPINIReader (part of a JNI binding to a vendor library, not
// served here). The app only creates it.
package tortenia.com.GPCamLib;

public class GPINIReader {
}
