/*
 * Queues events from send and hands them to MessageUploader.uploadMessages in batches. A flush
 * runs inline once 20 events are pending, and also on the timer that init starts. The pending list
 * is guarded by the object's lock; the upload runs outside it. Before init, appName is empty, no
 * user data is added, every event passes accept, and only full batches are flushed.
 */
package app.tracking;

import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Last stage of the tracking pipeline: filters http events by the url lists, stamps each event
 * with the app name, user data and time, and uploads the events in batches through
 * MessageUploader (at 20 events, or every 10 seconds).
 */
public class LogChannel {
    private static final int BATCH = 20;
    private static LogChannel instance;

    private String appName = "";
    private BodyProvider provider;
    private List<String> blacklist = new ArrayList<>();
    private List<String> domains = new ArrayList<>();
    /**
     * Holds events already serialized to JSON strings.
     */
    private final List<String> pending = new ArrayList<>();
    private ScheduledExecutorService timer;

    public static synchronized LogChannel getInstance() {
        if (instance == null) {
            instance = new LogChannel();
        }
        return instance;
    }

    /**
     * blacklist: url fragments whose requests are never sent; domains: when not empty, only
     * requests to these hosts are sent.
     */
    public synchronized void init(String appName, BodyProvider provider, List<String> blacklist, List<String> domains) {
        this.appName = appName;
        this.provider = provider;
        this.blacklist = blacklist == null ? new ArrayList<>() : blacklist;
        this.domains = domains == null ? new ArrayList<>() : domains;
        // The timer is created once. A later init replaces the settings but does not schedule a
        // second flush.
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            // The first flush runs after 10 s; each later one runs 10 s after the previous one
            // ends.
            timer.scheduleWithFixedDelay(this::flush, 10, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Writes appName, time and user into the caller's map itself.
     */
    public void send(Map<String, Object> raw) {
        if (!accept(raw)) {
            return;
        }
        raw.put("appName", appName);
        raw.put("time", System.currentTimeMillis());
        if (provider != null) {
            try {
                // If the provider throws, the event is still queued, without a user.
                raw.put("user", provider.getData());
            } catch (Exception ignored) {
            }
        }
        boolean full;
        synchronized (this) {
            // Serialized now, so later changes to raw do not alter the queued event.
            pending.add(new JSONObject(raw).toString());
            full = pending.size() >= BATCH;
        }
        if (full) {
            // Runs on the calling thread, outside the lock.
            flush();
        }
    }

    private boolean accept(Map<String, Object> raw) {
        // Only events of type "http" with a Map body are checked; all others pass.
        if (!"http".equals(raw.get("type")) || !(raw.get("body") instanceof Map)) {
            return true;
        }
        Object url = ((Map<?, ?>) raw.get("body")).get("url");
        if (!(url instanceof String)) {
            return true;
        }
        for (String part : blacklist) {
            // Matching is by substring: an entry "/log" blocks any url containing it.
            if (((String) url).contains(part)) {
                return false;
            }
        }
        return domains.isEmpty() || domains.contains(Uri.parse((String) url).getHost());
    }

    private void flush() {
        List<String> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // Copy, then clear, so events sent during the upload start a new batch.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        MessageUploader.uploadMessages(batch);
    }
}
