/*
 * Callback that is handed a criteria Root; any effect must happen on that root.
 */
package com.welletor.common.persistence;

import javax.persistence.criteria.Root;

public interface QueryFetch<T> {
    void apply(Root<T> root);
}
