package app.model;

/**
 * Public mutable holder; iconId is not checked.
 */
public class NamedCount {
    public int iconId;
    public String name;

    public NamedCount(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }
}
