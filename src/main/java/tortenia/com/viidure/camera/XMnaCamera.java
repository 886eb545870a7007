package tortenia.com.viidure.camera;

/**
 * The XMna model; the code tells no difference from a NormalCamera.
 */
public class XMnaCamera extends NormalCamera {
}
