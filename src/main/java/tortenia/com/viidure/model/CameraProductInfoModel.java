/*
 * Holds a camera's model, company, soc and sp strings, all set at once by the single constructor.
 */
package tortenia.com.viidure.model;

public class CameraProductInfoModel {
    public String model;
    public String company;
    public String soc;
    public String sp;

    public CameraProductInfoModel(String model, String company, String soc, String sp) {
        this.model = model;
        this.company = company;
        this.soc = soc;
        this.sp = sp;
    }
}
