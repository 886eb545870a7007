package tortenia.com.viidure.camera;

/**
 * The XTDV553 model; the code tells no difference from a NormalCamera.
 */
public class XTDV553Camera extends NormalCamera {
}
