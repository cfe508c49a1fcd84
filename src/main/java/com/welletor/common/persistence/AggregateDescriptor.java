/*
 * Plain bean that pairs a field name with an aggregate name such as sum, count or average; neither
 * string is checked here.
 */
package com.welletor.common.persistence;

/**
 * 聚合设置: 字段和聚合名称(如 sum/count/average)
 */
public class AggregateDescriptor {
    private String field;

    private String aggregate;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }
}
