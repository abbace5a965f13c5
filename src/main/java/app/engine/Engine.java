package app.engine;

import android.util.Log;

import com.lanlatra.basic.app.App;

import org.json.JSONException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import app.cache.SegmentCache;
import app.engine.storage.LocalSegment;
import app.predownload.PreDownloadManager;
import app.predownload.SegmentTask;

/**
 * The engine's task registry. A registered pre-download task is started at once; the engine logs
 * its progress when it completes.
 */
public final class Engine {
    private static final String TAG = "Engine";
    private static final Engine instance = new Engine();
    private final Map<Byte, Task> tasks = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    public static Engine getInstance() {
        return instance;
    }

    public void registerTask(byte id, String url, SegmentTask task) {
        tasks.put(id, new Task(url, task));
        PreDownloadManager.getInstance().resume(id);
    }

    public static void unregisterTask(byte id) {
        instance.tasks.remove(id);
    }

    public void onTaskComplete(byte id) {
        Task t = tasks.get(id);
        if (t != null) {
            try {
                Log.i(TAG, "task " + id + " complete: " + t.url + " " + t.task.buildProgress(t.task.getCount()));
            } catch (JSONException e) {
                Log.i(TAG, "task " + id + " complete: " + t.url);
            }
        }
    }

    /**
     * The segment as kept in local storage: the app's "download" folder, one file per segment URL.
     */
    public LocalSegment findLocalSegment(byte id, String url) {
        return new LocalSegment(new File(new File(App.getInstance().getFilesDir(), "download"), SegmentCache.keyOf(url)));
    }

    /**
     * Runs the block while no other exclusive block of the engine runs.
     */
    public <T> T runExclusive(Supplier<T> block) {
        synchronized (lock) {
            return block.get();
        }
    }

    private static final class Task {
        final String url;
        final SegmentTask task;

        Task(String url, SegmentTask task) {
            this.url = url;
            this.task = task;
        }
    }
}
