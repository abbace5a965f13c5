package app.predownload;

import java.util.BitSet;

/**
 * The segment indexes of a playlist of count segments that are done (marked), and the range
 * [start, end] a task has advanced over.
 */
final class SegmentTracker {
    private final BitSet marks;
    private final int count;
    private int rangeStart = -1;
    private int rangeEnd = -1;

    /**
     * A tracker whose length is not known yet.
     */
    static SegmentTracker create() {
        return new SegmentTracker(0);
    }

    SegmentTracker(int count) {
        this.count = count;
        this.marks = new BitSet(count);
    }

    /**
     * The old tracker's marks and range at a new length.
     */
    SegmentTracker(SegmentTracker old, int count) {
        this.count = count;
        this.marks = (BitSet) old.marks.clone();
        this.rangeStart = old.rangeStart;
        this.rangeEnd = old.rangeEnd;
    }

    void mark(int index) {
        marks.set(index);
    }

    /**
     * True when every one of the count indexes is marked.
     */
    boolean isComplete() {
        return count > 0 && marks.nextClearBit(0) >= count;
    }

    int getCount() {
        return count;
    }

    /**
     * True until a range is set.
     */
    boolean isEmpty() {
        return rangeEnd < 0;
    }

    void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * The range's start when index is inside the range or right after it (the run goes on);
     * otherwise index, where a new run starts.
     */
    int findStart(int index) {
        return index >= rangeStart && index <= rangeEnd + 1 ? rangeStart : index;
    }

    int getRangeCount() {
        return rangeEnd - rangeStart + 1;
    }

    interface Provider {
        SegmentTracker getSegments(byte priority);
    }
}
