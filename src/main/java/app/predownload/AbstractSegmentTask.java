/*
 * Tracks which segments of a source's URL list are done and turns that into per-bucket progress
 * percentages. refreshCompleted asks the subclass's checkUrl about each URL in order and keeps the
 * array in completed, which buildProgress spreads over a fixed number of buckets. advance keeps a
 * range in the SegmentTracker the provider holds for the source's priority, and reports whether
 * the range count changed since the last call.
 */
package app.predownload;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

abstract class AbstractSegmentTask implements SegmentTask {

    protected final SegmentTask.Source source;
    protected final SegmentTracker.Provider tracker;
    /**
     * Last array from refreshCompleted; null until a refresh succeeds, and left as it was when one
     * fails.
     */
    protected boolean[] completed;
    /**
     * Starts at -1, so the first advance on a non-empty tracker reports a change for any other
     * count.
     */
    private int lastCount = -1;
    /**
     * When set by setCount, replaces the computed count in getCount.
     */
    private Integer countOverride;

    AbstractSegmentTask(SegmentTask.Source source, SegmentTracker.Provider tracker) {
        this.source = source;
        this.tracker = tracker;
    }

    private boolean[] computeCompleted() {
        List<String> urls = source.getUrls();
        int count = urls.size();
        boolean[] completed = new boolean[count];
        for (int i = 0; i < count; i++) {
            completed[i] = checkUrl(urls.get(i));
        }
        return completed;
    }

    @Override
    public int getCount() {
        return countOverride != null ? countOverride : SegmentTasks.countOf(this);
    }

    @Override
    public SegmentSelection.Result advance(int index) {
        // The tracker is looked up by priority, so tasks with the same priority share one range.
        SegmentTracker segments = tracker.getSegments(source.getPriority());
        // An empty tracker is seeded with the range 0..index and the call reports a change without
        // touching lastCount.
        if (segments.isEmpty()) {
            // 初始化
            segments.setRange(0, index);
            return new SegmentSelection.Result(0, true);
        }
        int start = segments.findStart(index);
        segments.setRange(start, index);
        // The old lastCount is read before the assignment, e.g. 3 then 5 gives countUnchanged false.
        boolean countUnchanged = this.lastCount == (this.lastCount = segments.getRangeCount());
        return new SegmentSelection.Result(start, !countUnchanged);
    }

    @Override
    public boolean[] getCompleted() {
        return completed;
    }

    @Override
    public boolean[] refreshCompleted() {
        try {
            // computeCompleted runs before the assignment, so a throw leaves the field unchanged
            // and the method returns null.
            completed = computeCompleted();
            return completed;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONArray buildProgress(int count) throws JSONException {
        boolean[] completed = refreshCompleted();
        if (completed == null) {         return null;}

        int[] percentageList = new int[count];
        // interval is segments per bucket: with 10 segments and 4 buckets it is 2.5, so segments
        // 0-2 fall in bucket 0, 3-4 in 1, 5-7 in 2 and 8-9 in 3.
        float interval = completed.length / (float) count;
        boolean allCompleted = true;
        for (int i = 0, segmentCount = completed.length; i < segmentCount; i++) {
            if (completed[i]) {
                // Float rounding could give count, so bucket is clamped to the last bucket.
                int bucket = (int) (i / interval);
                if (bucket >= count) {
                    bucket = count - 1;
                }
                percentageList[bucket]++;
            } else {
                allCompleted = false;
            }
        }
        // Only when every segment is done is every bucket set to 100, so rounding cannot leave a
        // finished task below it.
        if (allCompleted) {
            for (int i = 0; i < count; i++) {
                percentageList[i] = 100;
            }
        } else {
            for (int i = 0; i < count; i++) {
                if (percentageList[i] != 0) {
                    percentageList[i]++;
                }
                // A bucket with any done segment gets one extra before scaling: with interval 2.5,
                // one done gives 2 / 2.5 * 100 = 80, two give 120, capped to 100, and an empty
                // bucket stays 0.
                percentageList[i] = Math.min((int) Math.ceil((percentageList[i] / interval) * 100f), 100);
            }
        }
        return new JSONArray(percentageList);
    }

    @Override
    public SegmentTask.Source getSource() {
        return source;
    }

    public void setCount(int count) {
        countOverride = count;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * Decides whether one segment URL counts as completed; called once per URL, in list order, by
     * refreshCompleted.
     */
    protected abstract boolean checkUrl(String tsUrl);
}
