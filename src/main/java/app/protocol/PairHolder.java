package app.protocol;

/**
 * Holds a {@link ResultData} together with a {@link ResultInfo}.
 */
public final class PairHolder {

    public final ResultData first;
    public final ResultInfo second;

    /**
     * Both values are stored as given, with no null checks, and never reassigned.
     */
    public PairHolder(ResultData first, ResultInfo second) {
        this.first = first;
        this.second = second;
    }

    public final ResultData getFirst() {
        return first;
    }

    public final ResultInfo getSecond() {
        return second;
    }
}
