package com.lanlatra.basic.bean;

import java.util.List;

/**
 * One page of a list.
 */
public class BasePageBean<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
