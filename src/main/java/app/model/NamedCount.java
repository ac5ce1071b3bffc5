package app.model;

/**
 * Public mutable holder; count is not checked for range or sign.
 */
public class NamedCount {
    public int count;
    public String name;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
