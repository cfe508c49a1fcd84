/*
 * Page setting holder carrying only the rows-per-page count, which stays 0 until set.
 */
package com.welletor.common.persistence;

/**
 * 分页对象
 */
public class Pagination<T> {
    /**
     * 每页显示数
     */
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
