package app.model;

/**
 * Public mutable holder; count and title are stored without validation.
 */
public class IdTitleCount {
    public int count;
    public int id;
    public String title;

    public IdTitleCount(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }
}
