package app.predownload;

final class SegmentTasks {
    /**
     * One progress bucket per segment, and at least one.
     */
    static int countOf(SegmentTask task) {
        return Math.max(1, task.getSource().getUrls().size());
    }
}
