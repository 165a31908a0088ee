// Stand-in for UMeng analytics' obfuscated switch a.a(boolean); there is nothing to switch here.
package com.umeng.analytics;

public class a {
    public static void a(boolean enabled) {
    }
}
