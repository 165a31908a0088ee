// Stand-in for the UMeng analytics agent: no analytics service here, so events are recorded nowhere outside the app.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    /**
     * Records nothing, unlike UMeng's agent, which logs the event.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /** An event that took durationMillis (the app reports page loading times). */
    public static void onEventDuration(Context context, String eventId, Map<String, String> attributes, long durationMillis) {
        onEvent(context, eventId, attributes);
    }
}
