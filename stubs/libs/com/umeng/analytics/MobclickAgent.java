// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): events are only kept in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {

    private static final List<String> EVENTS = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
    }

    /** The label is not kept; the event id is. */
    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId);
    }

    /** The stand-in's only window: a copy of the event ids logged so far in this process. */
    public static List<String> recordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
