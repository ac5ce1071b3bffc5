package app.model;

/**
 * A theme: its preview drawable, its colour resource and that colour's hex text.
 */
public class TaggedRange {
    public int imageId;
    public int colorId;
    public String colorHex;
    public TaggedRange(int imageId, int colorId, String colorHex){
        this.imageId = imageId;
        this.colorId = colorId;
        this.colorHex = colorHex;
    }
}
