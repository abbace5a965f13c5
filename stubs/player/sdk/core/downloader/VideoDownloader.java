// Stand-in for the P2P downloader of player.sdk.core (a private peer-to-peer preload SDK whose
// network is not rebuilt): start() records the config it is given and logs that it started; it
// connects to nothing, so its server, lock and handlers are kept but never called.
package player.sdk.core.downloader;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import player.sdk.core.provider.PlayerInfoProvider;

public class VideoDownloader {
    private static final VideoDownloader instance = new VideoDownloader();
    private volatile Config config;

    public static VideoDownloader getInstance() {
        return instance;
    }

    public void start(Context context, Config config) {
        this.config = config;
        Log.i("VideoDownloader", "started, server " + config.serverUrl);
    }

    /** The config of the last start; null before the first. */
    public Config getConfig() {
        return config;
    }

    /** The lock the app holds while it changes the downloaded files. */
    public interface DownloadLock {
        Object lock();

        void unlock();
    }

    /** The app's handler for the downloader's server. */
    public interface ServerHandler {
    }

    public interface NowTimeProvider {
        long now();
    }

    public interface ExceptionReporter {
        boolean report(Throwable t);
    }

    public interface AllowedProvider {
        boolean isAllowed();
    }

    public static final class Config {
        Application application;
        NowTimeProvider nowTimeProvider;
        DownloadLock downloadLock;
        PlayerInfoProvider playerInfoProvider;
        String serverUrl;
        ServerHandler serverHandler;
        ExceptionReporter exceptionReporter;
        AllowedProvider allowedProvider;
        boolean debug;
        boolean cacheEnabled;

        public String getServerUrl() {
            return serverUrl;
        }

        public PlayerInfoProvider getPlayerInfoProvider() {
            return playerInfoProvider;
        }

        public static final class Builder {
            private final Config config = new Config();

            public Builder(Application application) {
                config.application = application;
            }

            public Builder setNowTimeProvider(NowTimeProvider provider) {
                config.nowTimeProvider = provider;
                return this;
            }

            public Builder setDownloadLock(DownloadLock lock) {
                config.downloadLock = lock;
                return this;
            }

            public Builder setPlayerInfoProvider(PlayerInfoProvider provider) {
                config.playerInfoProvider = provider;
                return this;
            }

            public Builder setServerUrl(String url) {
                config.serverUrl = url;
                return this;
            }

            public Builder setServerHandler(ServerHandler handler) {
                config.serverHandler = handler;
                return this;
            }

            public Builder setExceptionReporter(ExceptionReporter reporter) {
                config.exceptionReporter = reporter;
                return this;
            }

            public Builder setAllowedProvider(AllowedProvider provider) {
                config.allowedProvider = provider;
                return this;
            }

            public Builder setDebug(boolean debug) {
                config.debug = debug;
                return this;
            }

            public Builder setCacheEnabled(boolean enabled) {
                config.cacheEnabled = enabled;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
