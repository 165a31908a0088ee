package com.tl.tlbandlib;

/**
 * SDK settings that the host app fills in before using the library.
 */
public class AppConfig {
    /** system id sent in every signed request head */
    public static String SYS_ID = "";
    /** clearing a card wallet is allowed only when enabled */
    public static boolean enabled = false;
}
