package com.lanlatra.basic.bean;

import java.util.List;

/**
 * One page of a list.
 */
public class BasePageBean<T> {
    private List<T> list;
    /** Whether no page follows this one. */
    private boolean lastPage;

    public List<T> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
