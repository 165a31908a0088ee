/*
 * Only a container for the nested two-value direction enum below.
 */
package com.evvinia.tonglianqianbao.fragment;

public class BaseStyle {

    /** Direction of a step change: Rigth goes forward, Left goes back. */
    public enum TranslateType {
        Left, Rigth
    }
}
