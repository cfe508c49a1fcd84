/*
 * Plain bean that names a sort field and a direction string, asc or desc; neither value is
 * validated here.
 */
package com.welletor.common.persistence;

/**
 * 排序设置: 字段和方向(asc/desc)
 */
public class SortDescriptor {
    private String field;

    private String dir;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
