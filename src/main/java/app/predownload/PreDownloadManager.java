/*
 * Singleton that pre-downloads the segments of playlists listed at a configured URL.
 * initWithConfig loads the list from preferences when the stored version matches, or fetches and
 * stores it, then processQueue starts playlists, those left from the last run first and then
 * random picks, until the configured concurrency is in use. preloadUrl parses each playlist and
 * registers its task with the Engine; downloadFrom, started through resume, reads every uncached
 * segment and reports completion. TaskRegistry ties each playlist URL to an id from 118 to 127 and
 * each id to its cancellation state and segment tracker, and failed steps are retried after three
 * seconds or on reconnect.
 */
package app.predownload;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fxlcy.pcdn.collection.StringListSet;

import app.cache.CacheProvider;
import app.cache.SegmentCache;
import app.concurrent.NamedThreadFactory;
import app.config.Config;
import app.engine.Engine;
import app.engine.PreDownloadConfig;
import app.engine.PreDownloadFilter;
import app.engine.storage.LocalSegment;
import app.network.NetworkMonitor;
import app.server.http.response.HttpResponse;
import app.server.http.response.HttpStatus;
import app.util.Callback;
import app.util.HttpClients;
import app.util.Logger;
import app.util.UrlUtils;
import app.util.UserAgents;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PreDownloadManager {

    private static volatile PreDownloadManager instance;
    private final Config.Preferences prefs = Config.getInstance().getPreferences("p2p_pre_downloading");
    /**
     * Work deferred while offline; guarded by this and run by the network listener on reconnect.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final TaskRegistry registry = new TaskRegistry();
    /**
     * Playlist URLs of the current list; processQueue picks from a copy.
     */
    private List<String> urls;
    /**
     * URLs that held ids when the id set was last saved; processQueue starts them before any
     * random pick.
     */
    private List<String> lastUrls;
    private ScheduledExecutorService scheduler;
    /**
     * Read only when the scheduler is first created, so it has to be set before that.
     */
    private int threadCount = 1;
    private PreDownloadConfig prepareInfo;
    private PreDownloadFilter filter;
    /**
     * Set by the first accepted init; later inits that are not forced are ignored.
     */
    private boolean prepared = false;
    /**
     * True while a 60-second refresh is pending; processQueue does nothing until it fires.
     */
    private volatile boolean scheduled = false;
    private volatile boolean running = false;

    private PreDownloadManager() {
        // On each connect event, queued tasks go to the scheduler and the queue is emptied, under
        // the same lock postTask uses to add them.
        NetworkMonitor.getInstance().addListener(event -> {
            if (event.isConnected()) {
                synchronized (PreDownloadManager.this) {
                    if (pendingTasks.size() > 0) {
                        for (Runnable r : pendingTasks) {
                            getScheduler().execute(r);
                        }
                        pendingTasks.clear();
                    }
                }
            }
        });
    }

    private void scheduleRefresh() {
        // At most one refresh is pending at a time, and none when there is no list.
        if (urls != null && !urls.isEmpty() && !scheduled) {
            scheduled = true;
            getScheduler().schedule(() -> {
                scheduled = false;
                processQueue();
            }, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Walks the playlist's segment URLs from startIdx, skipping cached ones, and reads each other
     * segment to its end through a TsInputStream built over local storage or an HTTP fetch. After
     * each segment the id's tracker marks it and, once the tracker is complete, the Engine is
     * told. On any throw the same call is re-posted from the segment that failed.
     */
    private void downloadFrom(String startUrl, byte id, SegmentTask task, int startIdx, Callback<Void, Boolean> cancelled) {
        // Declared outside the try so the catch resumes from the failed index rather than from
        // startIdx.
        int start = startIdx;
        try {
            SegmentTracker segments = registry.getSegments(id);

            SegmentCache cache = CacheProvider.getDefault();
            List<String> urls = task.getSource().getUrls();
            for (int len = urls.size(); start < len; start++) {
                String url = urls.get(start);
                if (cache.contains(url)) {
                    // A cached segment counts as done, so completion is reported even when it is
                    // the last one.
                    if (registry.getOrCreateSegments(id, start, len).isComplete()) {
                        Engine.getInstance().onTaskComplete(id);
                    }
                    continue;
                }
                // Cancellation is checked only before a segment that needs work; the flag is set
                // when TaskRegistry removes the id's state.
                if (cancelled.invoke(null)) {
                    break;
                }
                segments.mark(start);

                TsInputStream tsStream = null;
                LocalSegment localSegment = Engine.getInstance().findLocalSegment(id, url);
                // A segment the Engine finds locally is read from there; otherwise it is fetched
                // with the id as priority and tab id 2.
                if (localSegment.exists()) {
                    tsStream = new TsInputStream(localSegment.getStream(), localSegment.getLength(), cache, url, false, false, id, true);
                } else {
                    HttpResponse res = ProxyServer.getInstance().getFetcher().fetchWithPriority(UrlUtils.normalize(url), id, 2);
                    if (res.getStatus() == HttpStatus.OK) {
                        tsStream = new TsInputStream(res.getData(), res.getContentLength(), cache, url, res.isChunked(), true, id, true);
                    }
                }
                // A non-OK response leaves tsStream null. The throw sends it to the catch and its
                // retry.
                if (tsStream == null) {
                    throw new PreDownloadException("ts is == null");
                }
                byte[] buffer = new byte[Config.getInstance().getCacheConfig().getBufferSize()];
                try {
                    // The buffer contents are not used here; only draining the stream to its end
                    // matters.
                    while (tsStream.read(buffer) > 0) {
                    }
                } finally {
                    // Closing in finally releases the stream even when a read throws into the
                    // retry.
                    tsStream.close();
                }
                if (registry.getOrCreateSegments(id, start, len).isComplete()) {
                    Engine.getInstance().onTaskComplete(id);
                }
            }
            // Reaching the end frees the URL's id, which runs processQueue to fill the slot.
            registry.removeUrl(startUrl);
        } catch (Throwable e) {
            Logger.error("PreDownloadServer", Log.getStackTraceString(e));
            int resumeIdx = start;
            // postTask delays three seconds when online, or waits for reconnect.
            postTask(() -> downloadFrom(startUrl, id, task, resumeIdx, cancelled));
        }
    }

    private ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            synchronized (this) {
                if (scheduler == null) {
                    // One named thread for a concurrency of 1 or less, else a pool capped at the
                    // CPU count, e.g. 8 cores and concurrency 3 give 3 threads.
                    if (threadCount <= 1) {
                        scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("pre-download-server", "PreDownloadServer"));
                    } else {
                        scheduler = Executors.newScheduledThreadPool(Math.min(Runtime.getRuntime().availableProcessors(), threadCount));
                    }
                }
            }
        }
        return scheduler;
    }

    public static PreDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PreDownloadManager.class) {
                if (instance == null) {
                    instance = new PreDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a missing or empty set; a set that is also a List is returned as it is, and
     * any other is copied.
     */
    private List<String> loadUrls(String key) {
        Set<String> result = prefs.getStringSet(key);
        if (result != null && !result.isEmpty()) {
            if (result instanceof List) {
                return (List<String>) result;
            } else {
                return new ArrayList<>(result);
            }
        }
        return null;
    }

    private boolean preloadUrl(String url) {
        try {
            // Reuses the id the URL already holds, or takes a free one.
            byte priority = registry.allocateId(url);
            // A task already in TaskStore skips the playlist fetch.
            SegmentTask task = TaskStore.getInstance().find(priority, registry, url, 2);
            SegmentCache cache = CacheProvider.getDefault();
            if (task == null) {
                HttpResponse res = ProxyServer.getInstance().getFetcher().fetch(UrlUtils.normalize(url));
                // Mode 2 source: entry URLs are made absolute but not proxied.
                StreamSource source = new StreamSource(url, res.getData(), res.isChunked(), priority);
                TaskStore.getInstance().putSource(url, source, false);
                task = new CachedSegmentTask(cache, source, registry, url);
                ((CachedSegmentTask) task).setCount(2);
            }
            // Any segment not yet done keeps the task, attached to the id and the Engine; a fully
            // done playlist, or any throw, releases the URL's id and reports false.
            boolean complete = true;
            for (boolean b : task.refreshCompleted()) {
                if (!b) {
                    complete = false;
                    break;
                }
            }
            if (!complete) {
                registry.attach(priority, url, task);
                return true;
            }
            registry.removeUrl(url);
            return false;
        } catch (Throwable e) {
            registry.removeUrl(url);
            return false;
        }
    }

    private void processQueue() {
        synchronized (this) {
            // running stops a call that gets past the monitor while the loop runs, such as a
            // nested one on this thread from registry.removeTask; scheduled defers to the pending
            // refresh.
            if (urls == null || urls.isEmpty() || running || scheduled) {
                return;
            }
            running = true;
            // Picks are removed from this copy, so this.urls is not changed, while last is the
            // shared list and does shrink.
            List<String> urls = new ArrayList<>(this.urls);
            List<String> last = lastUrls;

            // Continues while fewer URLs hold ids than the concurrency, and always while leftovers
            // remain, since those are started regardless of the limit.
            while (registry.urlToId.size() < prepareInfo.concurrency || (last != null && !last.isEmpty())) {
                String url;
                boolean isLast;
                final int[] idx = new int[1];
                // Leftovers are taken from the front, so idx stays 0 for them.
                if (last != null && !last.isEmpty()) {
                    url = last.get(0);
                    isLast = true;
                } else {
                    // no url left to pick
                    if (urls.isEmpty()) {
                        break;
                    }
                    // Math.random() is below 1, so with 5 URLs the index is 0 to 4.
                    idx[0] = (int) (Math.random() * urls.size());
                    url = urls.get(idx[0]);
                    isLast = false;
                }
                String current = url;
                boolean isCurrentLast = isLast;
                boolean[] result = Engine.getInstance().runExclusive(() -> {
                    // A filtered URL is dropped, and result[0] says whether any URL is left to
                    // try.
                    if (filter.shouldSkip(current)) {
                        if (isCurrentLast) {
                            last.remove(idx[0]);
                        } else {
                            urls.remove(idx[0]);
                        }
                        return new boolean[]{
                                !urls.isEmpty() || (last != null && !last.isEmpty()),
                                false
                        };
                    }
                    // A picked URL leaves the working list, started or not, so a finished or
                    // failing one is not picked again in this pass. The slot count grows through
                    // registry.urlToId.
                    boolean started = preloadUrl(current);
                    if (isCurrentLast) {
                        last.remove(idx[0]);
                    } else {
                        urls.remove(idx[0]);
                    }
                    return new boolean[]{
                            true,
                            !started
                    };
                });
                // A null result or nothing left ends the pass; a URL that did not start costs a
                // 200 ms pause before the next pick.
                if (result != null && result[0]) {
                    if (result[1]) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else break;
            }
            running = false;
        }
    }

    /**
     * Keeps non-empty lines and stores them with the config version, so a later init with the same
     * version reuses them without a fetch.
     */
    private List<String> readUrlList(InputStream inputStream) throws Throwable {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String url;
        List<String> result = new ArrayList<>();
        while ((url = reader.readLine()) != null) {
            if (!url.isEmpty()) {
                result.add(url);
            }
        }
        prefs.edit()
                .putStringSet("urls", new StringListSet(result))
                .putString("version", prepareInfo.version).commit();
        return result;
    }

    private void postTask(Runnable task) {
        if (NetworkMonitor.isConnected()) {
            getScheduler().schedule(task, 3, TimeUnit.SECONDS);
        } else {
            synchronized (this) {
                pendingTasks.add(task);
            }
        }
    }

    private void initWithConfig(PreDownloadConfig info, PreDownloadFilter filter, boolean now) {
        if (!Config.getInstance().isEnabled()) {
            return;
        }
        // now bypasses every check, since && binds tighter than ||; otherwise the call needs a
        // prepare URL, a positive concurrency and no earlier init.
        if (now || !TextUtils.isEmpty(info.prepareUrl) && info.concurrency > 0 && !prepared) {
            this.prepareInfo = info;
            this.filter = filter;
            // Set before the getScheduler call below, which fixes the pool size on first use.
            threadCount = info.concurrency;
            prepared = true;
            getScheduler().execute(() -> {
                String version = prefs.getString("version", null);
                // A matching version reuses the stored lists; a different one wipes both and
                // leaves urls null, so the list is fetched again. With no stored version the list
                // is fetched too.
                if (version != null) {
                    if (Objects.equals(version, info.version)) {
                        urls = loadUrls("urls");
                        lastUrls = loadUrls("last_urls_index");
                        // Copied so processQueue can remove from it.
                        if (lastUrls != null && !(lastUrls instanceof ArrayList)) {
                            lastUrls = new ArrayList<>(lastUrls);
                        }
                    } else {
                        prefs.remove("last_urls_index").commit();
                        prefs.remove("urls").commit();
                    }
                }
                if (urls == null) {
                    Request.Builder builder = new Request.Builder()
                            .url(info.prepareUrl)
                            .addHeader("User-Agent", UserAgents.build("predownload"))
                            .get();
                    try (Response response = HttpClients.getDefault().newCall(builder.build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new PreDownloadException("get prepareUrl error code:" + response.code());
                        }
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new PreDownloadException("get prepareUrl body == null");
                        }
                        urls = readUrlList(body.byteStream());
                    } catch (Throwable e) {
                        // Any failure, including a bad status or a missing body, retries the whole
                        // init with now set.
                        postTask(() -> initWithConfig(info, filter, true));
                        return;
                    }
                }
                processQueue();
            });
        }
    }

    public void resume(byte id) {
        // Starts downloading from segment 0, but only for an id whose task was attached.
        registry.restart(id);
    }

    public void init(PreDownloadConfig info, PreDownloadFilter filter) {
        initWithConfig(info, filter, false);
    }

    /**
     * With reSchedule the next pass waits 60 seconds instead of refilling the slot at once.
     */
    public void stopTask(byte id, boolean reSchedule) {
        registry.removeById(id, reSchedule);
    }

    public void stopUrl(String url) {
        registry.removeUrl(url);
    }

    /**
     * Source whose URLs are resolved in mode 2 with no resolver, carrying the given priority.
     */
    private static final class StreamSource extends BaseUrlSource implements SegmentTask.Source {
        public StreamSource(String url, InputStream stream, boolean keepChunkedBody, byte priority) {
            super(url, stream, null, keepChunkedBody, 2);
            setPriority(priority);
        }
    }

    /**
     * Per-id state. cancelCheck is the cancellation check handed to downloadFrom, and cancelled is
     * set when the state is removed from the map.
     */
    private static final class TaskState {
        private final Callback<Void, Boolean> cancelCheck = input -> this.cancelled;
        private boolean cancelled = false;
        private SegmentTask task;
        private SegmentTracker segments;
    }

    private static final class TaskRegistry implements SegmentTracker.Provider {
        private final Map<String, Byte> urlToId = new ConcurrentHashMap<>();
        /**
         * get never returns null: a missing id gets a new TaskState stored under it. remove marks
         * the removed state cancelled, which stops a running downloadFrom at its next check.
         */
        private final Map<Byte, TaskState> tasks = new ConcurrentHashMap<Byte, TaskState>() {
            @Override
            public TaskState get(@NonNull Object key) {
                TaskState state = super.get(key);
                if (state == null) {
                    state = new TaskState();
                    put((byte) key, state);
                }
                return state;
            }

            @Override
            public @Nullable TaskState remove(@NonNull Object key) {
                TaskState state = super.remove(key);
                if (state != null) {
                    state.cancelled = true;
                }
                return state;
            }
        };

        private void saveIndexes() {
            // The URLs saved here become lastUrls on the next init with the same version.
            getInstance().prefs.putStringSet("last_urls_index", urlToId.keySet()).commit();
        }

        /**
         * Linear scan of the URL map; null when no URL holds the id.
         */
        private String findUrl(byte id) {
            String url = null;
            for (Map.Entry<String, Byte> entry : urlToId.entrySet()) {
                if (entry.getValue() == id) {
                    url = entry.getKey();
                    break;
                }
            }
            return url;
        }

        @Override
        public SegmentTracker getSegments(byte priority) {
            TaskState state = tasks.get(priority);
            // Each id gets a tracker on first use.
            if (state.segments == null) {
                state.segments = SegmentTracker.create();
            }
            return state.segments;
        }

        void attach(byte priority, String url, SegmentTask task) {
            tasks.get(priority).task = task;
            Engine.getInstance().registerTask(priority, url, task);
        }

        void restart(byte id) {
            TaskState state = tasks.get(id);
            SegmentTask task = state.task;
            String url = findUrl(id);
            // Does nothing unless preloadUrl attached a task and a URL still holds the id.
            if (task != null && url != null) {
                PreDownloadManager.getInstance().getScheduler()
                        .execute(() -> getInstance().downloadFrom(
                                url, id, task, 0, state.cancelCheck
                        ));
            }
        }

        /**
         * Ids are tried from 127 down to 118, so at most ten URLs hold one: with 127 and 126 taken
         * a new URL gets 125, and with all ten taken the result is -1. Each new assignment is
         * saved.
         */
        byte allocateId(String url) {
            Byte idValue = urlToId.get(url);
            if (idValue == null) {
                byte id;
                for (id = 127; id > 117; id--) {
                    if (!urlToId.containsValue(id)) {
                        urlToId.put(url, id);
                        saveIndexes();
                        return id;
                    }
                }
                return -1;
            } else {
                return idValue;
            }
        }

        void removeById(byte id, boolean reSchedule) {
            String url = findUrl(id);
            if (url != null) {
                removeTask(url, reSchedule);
            }
        }

        void removeUrl(String url) {
            removeTask(url, false);
        }

        void removeTask(String url, boolean reSchedule) {
            // Only a URL that held an id is cleaned up; any other is ignored.
            Byte idValue = urlToId.remove(url);
            if (idValue != null) {
                tasks.remove(idValue);
                Engine.unregisterTask(idValue);
                saveIndexes();
                if (reSchedule) {
                    getInstance().scheduleRefresh();
                } else {
                    getInstance().processQueue();
                }
            }
        }

        /**
         * When the segment count changed, the tracker is rebuilt at the new size from the old one;
         * index is then marked and the tracker returned.
         */
        SegmentTracker getOrCreateSegments(byte priority, int index, int count) {
            TaskState state = tasks.get(priority);
            if (state.segments == null) {
                state.segments = new SegmentTracker(count);
            } else if (state.segments.getCount() != count) {
                state.segments = new SegmentTracker(state.segments, count);
            }
            state.segments.mark(index);
            return state.segments;
        }
    }

    /**
     * Unchecked, so it can be thrown from the download and init paths and lands in their retrying
     * catches.
     */
    public static class PreDownloadException extends RuntimeException {
        public PreDownloadException(String errMsg) {
            super(errMsg);
        }
    }
}
