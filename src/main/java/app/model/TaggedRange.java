package app.model;

/**
 * start and end are stored as given; nothing enforces start <= end.
 */
public class TaggedRange {
    public int start;
    public int end;
    public String label;
    public TaggedRange(int start, int end, String label){
        this.start = start;
        this.end = end;
        this.label = label;
    }
}
