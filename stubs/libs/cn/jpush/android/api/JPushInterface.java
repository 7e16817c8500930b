// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): tags and the stopped flag kept in memory, no push service.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class JPushInterface {

    private static final Set<String> TAGS = new HashSet<>();
    private static boolean stopped = true;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Starts the (absent) push service: the stopped flag is cleared. */
    public static synchronized void init(Context context) {
        stopped = false;
    }

    /** Replaces the device's tags; the sequence only identifies the call in the real SDK's callbacks. */
    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        TAGS.clear();
        TAGS.addAll(tags);
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /** True until init or resumePush has run in this process. */
    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Opened-notification statistics go nowhere here. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }

    /** The stand-in's window for tests: the tags set last. */
    public static synchronized Set<String> currentTags() {
        return Collections.unmodifiableSet(new HashSet<>(TAGS));
    }
}
