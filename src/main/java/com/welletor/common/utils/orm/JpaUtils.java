package com.welletor.common.utils.orm;

import com.welletor.common.persistence.Pagination;
import com.welletor.common.utils.date.MiscUtils;

import java.util.Collection;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 与 JPA 有关的实用工具。
 *
 */
public class JpaUtils {
    /**
     * Static helpers only; never instantiated.
     */
    private JpaUtils() {
    }

    /**
     * 创建分页对象，并将 {@link Pagination#getPageSize() 每页显示数} 设置为 {@link Integer#MAX_VALUE}，
     * 用于查询所有数据。
     */
    public static <T> Pagination<T> newPaginationForMaxPageSize() {
        Pagination<T> query = new Pagination<T>();
        // With this page size, a single page covers every matching row.
        query.setPageSize(Integer.MAX_VALUE);
        return query;
    }

    /**
     * 当 <tt>values.length == 1</tt> 时返回 {@code equal(expression, values[0])}，
     * 否则返回 {@code in(expression, values)}。
     *
     * @param cb         the criteria builder
     * @param expression an expression corresponding to the values
     * @param values     the values to be tested against the expression
     * @return the required in-predicate or equal-predicate
     */
    public static <T> Predicate equalOrIn(CriteriaBuilder cb,
                                          Expression<? extends T> expression, T... values) {
        // Fails fast rather than letting an empty value list reach the query.
        if ((values == null) || (values.length == 0)) {
            throw new RuntimeException("values 不能为空");
        }

        // A single value becomes a plain equality instead of a one-element IN list.
        if (values.length == 1) {
            return cb.equal(expression, values[0]);
        } else {
            // The array is passed on unchanged, so the check in in() repeats but never fails here.
            return in(cb, expression, values);
        }
    }

    /**
     * 当 <tt>values.size() == 1</tt> 时返回 {@code equal(expression, 首个元素)}，
     * 否则返回 {@code in(expression, values)}。
     *
     * @param cb         the criteria builder
     * @param expression an expression corresponding to the values
     * @param values     the values to be tested against the expression
     * @return the required in-predicate or equal-predicate
     */
    public static <T> Predicate equalOrIn(CriteriaBuilder cb,
                                          Expression<? extends T> expression, Collection<T> values) {
        if (CollectionUtils.isEmpty(values)) {
            throw new RuntimeException("values 不能为空");
        }

        int count = values.size();
        if (count == 1) {
            // Takes the only element; this works for any Collection, including sets that have no
            // index.
            return cb.equal(expression, MiscUtils.first(values));
        } else {
            return in(cb, expression, values);
        }
    }

    /**
     * 构造 in 条件，{@code values} 为空时抛出 {@link RuntimeException}。
     *
     * @param cb         the criteria builder
     * @param expression an expression corresponding to the values
     * @param values     the values to be tested against the expression
     * @return the required in-predicate
     */
    public static <T> Predicate in(CriteriaBuilder cb,
                                   Expression<? extends T> expression, T... values) {
        if ((values == null) || (values.length == 0)) {
            throw new RuntimeException("values 不能为空");
        }

        // Values are appended in iteration order; duplicates are passed through as they are.
        CriteriaBuilder.In<T> in = cb.in(expression);

        for (int index = 0; index < values.length; index++) {
            in.value(values[index]);
        }

        return in;
    }

    /**
     * 构造 in 条件，{@code values} 为空时抛出 {@link RuntimeException}。
     *
     * @param cb         the criteria builder
     * @param expression an expression corresponding to the values
     * @param values     the values to be tested against the expression
     * @return the required in-predicate
     */
    public static <T> Predicate in(CriteriaBuilder cb,
                                   Expression<? extends T> expression, Collection<T> values) {
        // A null collection is treated the same as an empty one.
        if (CollectionUtils.isEmpty(values)) {
            throw new RuntimeException("values 不能为空");
        }

        CriteriaBuilder.In<T> in = cb.in(expression);

        for (T value : values) {
            in.value(value);
        }

        return in;
    }

}
