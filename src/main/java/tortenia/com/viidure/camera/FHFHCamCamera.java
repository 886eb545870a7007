package tortenia.com.viidure.camera;

/**
 * The FHFHCam model; the code tells no difference from a NormalCamera.
 */
public class FHFHCamCamera extends NormalCamera {
}
