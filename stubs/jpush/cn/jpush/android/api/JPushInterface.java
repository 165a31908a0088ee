// Stand-in for the JPush SDK's JPushInterface: no push service here; it keeps alias and tags, answers with success and delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    /**
     * JPush's init starts its push service and registration; here nothing is started.
     */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setPushNotificationBuilder(int id, CustomPushNotificationBuilder builder) {
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }

    /** A null alias or null tags leave the kept value unchanged. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<String>(tags);
        }
        // The callback runs at once on the caller's thread and always gets code 0 with the
        // arguments as passed, whereas JPush reports the result later from its own service, with a
        // nonzero code on failure.
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        // The alias is cleared at once and no result is reported, whereas JPush deletes it on its
        // server and reports the outcome for this sequence later.
        alias = null;
    }

    public static void cleanTags(Context context, int sequence) {
        tags = new LinkedHashSet<String>();
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return new LinkedHashSet<String>(tags);
    }
}
