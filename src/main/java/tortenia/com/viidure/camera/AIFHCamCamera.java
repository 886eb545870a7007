package tortenia.com.viidure.camera;

/**
 * The AIFHCam model; the code tells no difference from a NormalCamera.
 */
public class AIFHCamCamera extends NormalCamera {
}
