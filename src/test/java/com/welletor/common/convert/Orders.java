/*
 * Test fixtures for conversion: an order entity and an order VO with matching properties. Items
 * appear in three container shapes, a list, an array and a string-keyed map, and each item points
 * back at its order, forming a cycle. OrderVo takes id from BaseVo, so tests can use BaseVo as an
 * editable limit. newOrder builds a fresh graph on every call.
 */
package com.welletor.common.convert;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 转换测试用的订单实体和VO, 订单项引用其订单
 */
public class Orders {

    public static class BaseVo {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    public static class OrderEntity {
        private Long id;
        private String code;
        private List<ItemEntity> items;
        private ItemEntity[] arr;
        /**
         * These three properties mirror OrderVo's and differ only in element type, so carrying
         * them across needs a registered item converter.
         */
        private Map<String, ItemEntity> map;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<ItemEntity> getItems() {
            return items;
        }

        public void setItems(List<ItemEntity> items) {
            this.items = items;
        }

        public ItemEntity[] getArr() {
            return arr;
        }

        public void setArr(ItemEntity[] arr) {
            this.arr = arr;
        }

        public Map<String, ItemEntity> getMap() {
            return map;
        }

        public void setMap(Map<String, ItemEntity> map) {
            this.map = map;
        }
    }

    public static class OrderVo extends BaseVo {
        private String code;
        private List<ItemVo> items;
        private ItemVo[] arr;
        private Map<String, ItemVo> map;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<ItemVo> getItems() {
            return items;
        }

        public void setItems(List<ItemVo> items) {
            this.items = items;
        }

        public ItemVo[] getArr() {
            return arr;
        }

        public void setArr(ItemVo[] arr) {
            this.arr = arr;
        }

        public Map<String, ItemVo> getMap() {
            return map;
        }

        public void setMap(Map<String, ItemVo> map) {
            this.map = map;
        }
    }

    public static class ItemEntity {
        private String name;
        /**
         * Back reference that closes the cycle between order and item.
         */
        private OrderEntity order;

        public ItemEntity() {
        }

        public ItemEntity(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public OrderEntity getOrder() {
            return order;
        }

        public void setOrder(OrderEntity order) {
            this.order = order;
        }
    }

    public static class ItemVo {
        private String name;
        /**
         * Filled only when an order converter is also registered; otherwise the tests expect it to
         * stay null.
         */
        private OrderVo order;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public OrderVo getOrder() {
            return order;
        }

        public void setOrder(OrderVo order) {
            this.order = order;
        }
    }

    public static class ItemConvert extends AbstractBeanConvert<ItemEntity, ItemVo> {
        /**
         * Counts initConvert calls so the Spring test can check that refresh initialises the
         * converter once.
         */
        int initCount;

        public ItemConvert(BeanConvertManager beanConvertManager) {
            super(beanConvertManager);
        }

        @Override
        public void initConvert() {
            // The base initialisation runs before the count is bumped.
            super.initConvert();
            initCount++;
        }
    }

    public static class OrderConvert extends AbstractBeanConvert<OrderEntity, OrderVo> {
        public OrderConvert(BeanConvertManager beanConvertManager) {
            super(beanConvertManager);
        }
    }

    /**
     * 订单 7/A1: items=[a], arr=[b], map={k: c}, 每项都引用此订单
     */
    public static OrderEntity newOrder() {
        OrderEntity order = new OrderEntity();
        order.setId(7L);
        order.setCode("A1");
        ItemEntity a = new ItemEntity("a");
        ItemEntity b = new ItemEntity("b");
        ItemEntity c = new ItemEntity("c");
        // All three items reference the same order, one in each container shape.
        for (ItemEntity item : new ItemEntity[] { a, b, c }) {
            item.setOrder(order);
        }
        // Arrays.asList gives a fixed-size list and singletonMap an immutable map. Tests that
        // expect the same list back check identity, not a copy.
        order.setItems(Arrays.asList(a));
        order.setArr(new ItemEntity[] { b });
        order.setMap(Collections.singletonMap("k", c));
        return order;
    }
}
