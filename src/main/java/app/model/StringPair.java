/*
 * Public mutable holder for two strings, stored as given without checks.
 */
package app.model;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
