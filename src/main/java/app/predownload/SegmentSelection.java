package app.predownload;

/**
 * The run of segments a task has reached.
 */
public final class SegmentSelection {
    private SegmentSelection() {
    }

    public static final class Result {
        /** First index of the run. */
        public final int start;
        /** Whether the run's length changed. */
        public final boolean changed;

        Result(int start, boolean changed) {
            this.start = start;
            this.changed = changed;
        }
    }
}
