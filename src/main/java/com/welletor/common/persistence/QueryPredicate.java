/*
 * Criteria callback that returns nothing: implementations add predicates and orders to the two
 * caller-supplied lists, using the root, query and builder passed in.
 */
package com.welletor.common.persistence;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public interface QueryPredicate<T> {
    void apply(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder, List<Predicate> predicates, List<Order> orderList);
}
