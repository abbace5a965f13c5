package app.predownload;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The segments of one playlist and how far they are done.
 */
public interface SegmentTask {
    /**
     * The number of progress buckets buildProgress is given by default.
     */
    int getCount();

    SegmentSelection.Result advance(int index);

    boolean[] getCompleted();

    boolean[] refreshCompleted();

    JSONArray buildProgress(int count) throws JSONException;

    Source getSource();

    boolean isFinished();

    /**
     * The segment URLs of a playlist, and the priority (task id) they are fetched with.
     */
    interface Source extends UrlList {
        byte getPriority();
    }
}
