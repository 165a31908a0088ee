/*
 * A holder for a single name, which is exposed read-only through getName.
 */
package com.evvinia.tonglianqianbao.adapter;

/** One choice of the choice menu. */
public class ChoiceProItem {
    private String name;

    public String getName() {
        return name;
    }
}
