/*
 * One varargs callback, so each event may pass any number and any kinds of values.
 */
package com.evvinia.tonglianqianbao.fragment;

/**
 * A home page that HomeActivity tells about events while it is hosted: the tab index when its tab
 * is shown, or data such as a location fix.
 */
public interface CloudDataCallback {

    void onTabChanged(Object... data);
}
