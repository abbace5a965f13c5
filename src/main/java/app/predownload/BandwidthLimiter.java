/*
 * Blocks callers so that bytes passed to throttle do not exceed a set rate, counting in windows of
 * one mebibyte; the rate is in kibibytes per second, and 0 turns the waiting off.
 */
package app.predownload;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class BandwidthLimiter {
    private final static Long KILOBYTE = 1024L;
    private final static Long MEGABYTE = 1024L * KILOBYTE;
    final AtomicInteger counter = new AtomicInteger(0);
    private int bytesInWindow = 0; // 当前窗口已发送的字节数
    private long windowStart = System.nanoTime(); // 当前窗口开始时间
    private int rate = 1024 * 1;
    /**
     * Time one mebibyte may take: 1048576 * 1e9 / (rate * 1024) ns, so a rate of 1024 gives one
     * second and 512 gives two.
     */
    private long intervalNanos = MEGABYTE * 1000_000_000L / (rate * KILOBYTE); // 1秒

    public BandwidthLimiter(int maxKbps) {
        setMaxRate(maxKbps);
    }

    // 控制发送带宽
    public synchronized void throttle(int len) {
        bytesInWindow += len;
        // 如果当前窗口内已发送的字节数超过最大值，则等待剩余的时间
        while (bytesInWindow > MEGABYTE) {
            long now = System.nanoTime();
            long elapsed = now - windowStart;
            long waitTime = intervalNanos - elapsed;
            if (waitTime > 0) {
                try {
                    // 等待剩余的时间
                    Thread.sleep(waitTime / 1000_000, (int) (waitTime % 1000_000));
                } catch (InterruptedException e) {
                    Log.e("BandwidthLimiter", Log.getStackTraceString(e));
                    // Kept set, so the caller still sees the cancellation.
                    Thread.currentThread().interrupt();
                }
            }
            // 更新当前窗口开始时间和已发送的字节数
            bytesInWindow -= MEGABYTE;
            // The next window starts where this one's interval ended, or now if it was already
            // over.
            windowStart = now + Math.max(waitTime, 0);
        }
    }

    public void setMaxRate(int rate) {
        if (rate < 0) {
            throw new IllegalArgumentException("maxRate can not less than 0");
        }
        this.rate = rate;
        if (rate == 0) {
            // A zero interval makes waitTime never positive, so throttle only does the
            // bookkeeping.
            intervalNanos = 0;
        } else {
            intervalNanos = MEGABYTE * 1000_000_000L / (this.rate * KILOBYTE);
        }
    }

}
