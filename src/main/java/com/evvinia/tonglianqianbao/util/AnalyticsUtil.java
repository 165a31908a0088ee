/*
 * Gives password-entry screens one reset() call. Its body is empty, so calling it changes no
 * state.
 */
package com.evvinia.tonglianqianbao.util;

/**
 * Stand-in for the analytics hook that runs when a password entry ends (page paused, pay popup
 * dismissed, register step reset). Analytics records nothing outside the app here.
 */
public class AnalyticsUtil {

    public static void reset() {
    }
}
