// Stand-in for UMeng analytics' obfuscated event calls b.a(...): they go to MobclickAgent.onEvent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class b {
    public static void a(Context context, String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    public static void a(Context context, String eventId, Map<String, String> attributes, long value) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }
}
