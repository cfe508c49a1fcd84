/*
 * Extends the sort description with an aggregate list; the getter returns the live list, so
 * callers add to it.
 */
package com.welletor.common.persistence;

import java.util.ArrayList;
import java.util.List;

public class GroupDescriptor extends SortDescriptor {
    private List<AggregateDescriptor> aggregates = new ArrayList<>();

    public List<AggregateDescriptor> getAggregates() {
        return aggregates;
    }
}
