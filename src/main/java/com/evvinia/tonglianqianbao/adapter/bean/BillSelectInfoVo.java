/*
 * Serializable so it can travel in an Intent or a Bundle; it keeps the three constructor values
 * unchanged.
 */
package com.evvinia.tonglianqianbao.adapter.bean;

import java.io.Serializable;

/** A bill filter passed to the bill list: type code, name and its colour. */
public class BillSelectInfoVo implements Serializable {
    private int type;
    private String name;
    private String color;

    public BillSelectInfoVo(int type, String name, String color) {
        this.type = type;
        this.name = name;
        this.color = color;
    }
}
