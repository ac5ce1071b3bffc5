/*
 * Public mutable holder pairing an int id with a name, without validation.
 */
package app.model;

public class IdNamePair {
    public int id;
    public String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
