package app.model;

/**
 * Public mutable holder; rowNumber and title are stored without validation.
 */
public class IdTitleCount {
    public int rowNumber;
    public int id;
    public String title;

    public IdTitleCount(int id, String title, int rowNumber) {
        this.id = id;
        this.title = title;
        this.rowNumber = rowNumber;
    }
}
