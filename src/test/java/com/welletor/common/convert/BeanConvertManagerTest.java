/*
 * Exercises the conversion manager and typed converters on the order and item fixtures. The cases
 * cover copying with nested lists, arrays and maps; copy, ignore and editable limits; registration
 * rules; reference cycles; and setup from a Spring context. Every test except the last builds its
 * own manager; the last uses the one Spring creates. Converters register when constructed, and
 * where a test converts, initConvertManager runs after all of its converters exist.
 */
package com.welletor.common.convert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welletor.common.convert.Orders.BaseVo;
import com.welletor.common.convert.Orders.ItemConvert;
import com.welletor.common.convert.Orders.ItemEntity;
import com.welletor.common.convert.Orders.ItemVo;
import com.welletor.common.convert.Orders.OrderConvert;
import com.welletor.common.convert.Orders.OrderEntity;
import com.welletor.common.convert.Orders.OrderVo;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class BeanConvertManagerTest {

    @Test
    void copyPropertiesConvertsContainerElements() {
        BeanConvertManager manager = new BeanConvertManager();
        // Only the item converter exists, so the manager copies the order itself and uses this
        // converter for each element of items, arr and map.
        new ItemConvert(manager);
        manager.initConvertManager();

        OrderVo vo = new OrderVo();
        manager.copyProperties(Orders.newOrder(), vo);

        assertEquals(7L, vo.getId());
        assertEquals("A1", vo.getCode());
        ItemVo item = vo.getItems().get(0);
        assertEquals("a", item.getName());
        // The array is rebuilt with ItemVo as its component type, not carried over as an
        // ItemEntity[].
        assertEquals(ItemVo[].class, vo.getArr().getClass());
        assertEquals("b", vo.getArr()[0].getName());
        assertEquals("c", vo.getMap().get("k").getName());
        // no OrderEntity => OrderVo converter: the back reference is left out
        assertNull(item.getOrder());
    }

    @Test
    void copyPropertiesFollowsCopyIgnoreAndEditable() {
        BeanConvertManager manager = new BeanConvertManager();
        OrderEntity order = Orders.newOrder();

        OrderVo listed = new OrderVo();
        // Only names in the copy list are candidates, and the ignore argument then removes code,
        // which leaves id and items.
        manager.copyProperties(order, listed, new String[] { "id", "code", "items" }, "code");
        assertEquals(7L, listed.getId());
        assertNull(listed.getCode());
        // without an item converter a List<ItemEntity> is not assignable element-wise, but the
        // List itself is, so it is copied as it is
        assertSame(order.getItems(), listed.getItems());

        OrderVo edited = new OrderVo();
        // The editable class limits writing to properties of BaseVo, so id is set and code is not;
        // the null ignore list excludes nothing.
        manager.copyProperties(order, edited, BaseVo.class, null);
        assertEquals(7L, edited.getId());
        assertNull(edited.getCode());

        // ItemVo is not a BaseVo, so the editable limit rejects this target.
        assertThrows(IllegalArgumentException.class,
                () -> manager.copyProperties(order, new ItemVo(), BaseVo.class, null));
    }

    @Test
    void typedConverterConvertsOneManyAndCycles() {
        BeanConvertManager manager = new BeanConvertManager();
        OrderConvert orderConvert = new OrderConvert(manager);
        new ItemConvert(manager);
        // With both converters registered, an item's back reference to its order can also be
        // converted.
        manager.initConvertManager();

        OrderVo vo = orderConvert.convert(Orders.newOrder());
        assertEquals("A1", vo.getCode());
        assertEquals("a", vo.getItems().get(0).getName());
        assertEquals("b", vo.getArr()[0].getName());
        assertEquals("c", vo.getMap().get("k").getName());
        // every item points back at the one converted order
        assertSame(vo, vo.getItems().get(0).getOrder());
        assertSame(vo, vo.getArr()[0].getOrder());
        assertSame(vo, vo.getMap().get("k").getOrder());

        OrderVo[] many = orderConvert.convert(Orders.newOrder(), Orders.newOrder());
        assertEquals(2, many.length);
        assertEquals("A1", many[1].getCode());
        // An empty input array gives an empty result array.
        assertEquals(0, orderConvert.convert(new OrderEntity[0]).length);

        // A collection input gives a List of converted objects.
        List<OrderVo> list = orderConvert.convert(Arrays.asList(Orders.newOrder()));
        assertEquals(7L, list.get(0).getId());

        // a subclass instance is read through its own accessors
        OrderEntity special = new OrderEntity() {
            @Override
            public String getCode() {
                return "SPECIAL";
            }
        };
        assertEquals("SPECIAL", orderConvert.convert(special).getCode());
    }

    @Test
    void converterCopyAndIgnoreLists() {
        BeanConvertManager manager = new BeanConvertManager();
        // The copy list and ignore name work as in copyPropertiesFollowsCopyIgnoreAndEditable: id
        // and items are candidates, and code is removed.
        AbstractBeanConvert<OrderEntity, OrderVo> convert = new AbstractBeanConvert<OrderEntity, OrderVo>(manager,
                new String[] { "id", "code", "items" }, "code") {
        };
        manager.initConvertManager();

        OrderVo vo = convert.convert(Orders.newOrder());
        assertEquals(7L, vo.getId());
        assertNull(vo.getCode());
        // List<ItemEntity> => List<ItemVo> needs a converter that is not registered
        assertNull(vo.getItems());
    }

    @Test
    void registerConvertRefusesObjectAndDuplicates() {
        BeanConvertManager manager = new BeanConvertManager();
        ItemConvert convert = new ItemConvert(manager);
        // Construction alone registered the converter under ItemEntity and ItemVo; a lookup for a
        // different source type returns null.
        assertSame(convert, manager.findConvert(ItemEntity.class, ItemVo.class));
        assertNull(manager.findConvert(OrderEntity.class, ItemVo.class));

        // A second converter for the same pair is refused.
        assertThrows(IllegalArgumentException.class, () -> new ItemConvert(manager));
        assertThrows(IllegalArgumentException.class,
                () -> manager.registerConvert(convert, (Class) Object.class, ItemVo.class));
        assertThrows(IllegalArgumentException.class,
                () -> manager.registerConvert(convert, ItemEntity.class, (Class) Object.class));
    }

    @Test
    void springContextRefreshInitialisesConverters() {
        // registered through the static accessor before Spring makes its manager
        OrderConvert viaStatic = new OrderConvert(null);
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Spring builds ItemConvert through its constructor and passes in the BeanConvertManager
        // bean.
        context.register(BeanConvertManager.class, ItemConvert.class);
        context.refresh();
        try {
            ItemConvert convert = context.getBean(ItemConvert.class);
            // The test expects initConvert to run exactly once for the Spring-built converter
            // during refresh.
            assertEquals(1, convert.initCount);
            BeanConvertManager manager = context.getBean(BeanConvertManager.class);
            assertSame(convert, manager.findConvert(ItemEntity.class, ItemVo.class));
            // After refresh, the static accessor returns Spring's manager.
            assertSame(manager, BeanConvertManager.getInstance());
            // The converter registered with a null manager before refresh is found in Spring's
            // manager.
            assertSame(viaStatic, manager.findConvert(OrderEntity.class, OrderVo.class));
            // initialised on refresh, it converts the items through the Spring bean's converter
            assertEquals("a", viaStatic.convert(Orders.newOrder()).getItems().get(0).getName());
        } finally {
            context.close();
        }
    }
}
