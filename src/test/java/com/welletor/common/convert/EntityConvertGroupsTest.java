/*
 * Checks the grouped converters. EntityListVoBoSimpleConvert gets one sub-converter per direction
 * from its factory methods; EntityListVoConvert gets two. The fixtures share id and name through
 * Named and differ only in their marker interface, except UserSimple, which has id alone. The
 * assertions therefore show which sub-converter ran by the property it copies or leaves out. The
 * list-VO converters name a single property, and the tests confirm it is the only one copied.
 */
package com.welletor.common.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welletor.common.convert.domain.BoDomain;
import com.welletor.common.convert.domain.ListVoDomain;
import com.welletor.common.convert.domain.SimpleDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class EntityConvertGroupsTest {

    public static class Named {
        private Long id;
        private String name;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class User extends Named {
    }

    public static class UserBo extends Named implements BoDomain {
    }

    public static class UserVo extends Named implements VoDomain {
    }

    public static class UserListVo extends Named implements ListVoDomain {
    }

    public static class UserSimple implements SimpleDomain {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    /**
     * Type arguments, in order: entity, BO, VO, simple and list VO. Each factory method below
     * returns the converter for the matching direction.
     */
    static class UserConvert extends EntityListVoBoSimpleConvert<User, UserBo, UserVo, UserSimple, UserListVo> {
        UserConvert(BeanConvertManager manager) {
            super(manager);
        }

        @Override
        protected BeanConvert<User, UserVo> createEntityToVoConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<User, UserVo>(manager) {
            };
        }

        @Override
        protected BeanConvert<User, UserBo> createEntityToBoConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<User, UserBo>(manager) {
            };
        }

        @Override
        protected BeanConvert<UserBo, User> createBoToEntityConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<UserBo, User>(manager) {
            };
        }

        @Override
        protected BeanConvert<User, UserSimple> createEntityToSimpleConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<User, UserSimple>(manager) {
            };
        }

        @Override
        protected BeanConvert<UserSimple, User> createSimpleToEntityConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<UserSimple, User>(manager) {
            };
        }

        @Override
        protected BeanConvert<User, UserListVo> createEntityToListVoConvert(BeanConvertManager manager) {
            // Passing "name" alone makes name the only property copied to UserListVo, so id stays
            // null.
            return new AbstractBeanConvert<User, UserListVo>(manager, "name") {
            };
        }
    }

    static class UserListConvert extends EntityListVoConvert<User, UserVo, UserListVo> {
        UserListConvert(BeanConvertManager manager) {
            super(manager);
        }

        @Override
        protected BeanConvert<User, UserVo> createEntityToVoConvert(BeanConvertManager manager) {
            return new AbstractBeanConvert<User, UserVo>(manager) {
            };
        }

        @Override
        protected BeanConvert<User, UserListVo> createEntityToListVoConvert(BeanConvertManager manager) {
            // The opposite of UserConvert's list VO: only id is copied, and name stays null.
            return new AbstractBeanConvert<User, UserListVo>(manager, "id") {
            };
        }
    }

    /**
     * Sets id 3 and name Bob on the given object and returns it, so a fixture can be built in one
     * expression.
     */
    private static <T extends Named> T named(T named) {
        named.setId(3L);
        named.setName("Bob");
        return named;
    }

    @Test
    void entityBoVoSimpleListVoDirections() {
        BeanConvertManager manager = new BeanConvertManager();
        UserConvert convert = new UserConvert(manager);
        // Initialisation runs after the group is constructed, so all six sub-converters already
        // exist.
        manager.initConvertManager();
        User user = named(new User());

        assertEquals("Bob", convert.toVo(user).getName());
        assertEquals(3L, convert.toBo(user).getId());
        assertEquals("Bob", convert.toEntity(named(new UserBo())).getName());
        assertEquals(3L, convert.toSimple(user).getId());
        UserSimple simple = new UserSimple();
        simple.setId(9L);
        User fromSimple = convert.getEntityBySimple(simple);
        assertEquals(9L, fromSimple.getId());
        // UserSimple has no name, so the entity built from it keeps name null.
        assertNull(fromSimple.getName());
        UserListVo listVo = convert.toListVo(user);
        assertEquals("Bob", listVo.getName());
        // toListVo went through the list-VO converter, which copies only name.
        assertNull(listVo.getId());

        assertEquals(1, convert.toVos(Arrays.asList(user)).size());
        // Each list method returns elements of its target class.
        assertEquals(UserBo.class, convert.toBos(Arrays.asList(user)).get(0).getClass());
        assertEquals(User.class, convert.toEntities(Arrays.asList(named(new UserBo()))).get(0).getClass());
        assertEquals(UserSimple.class, convert.toSimples(Arrays.asList(user)).get(0).getClass());
        assertEquals(9L, convert.getEntitiesBySimple(Arrays.asList(simple)).get(0).getId());
        assertEquals(UserListVo.class, convert.toListVos(Arrays.asList(user)).get(0).getClass());
        // An empty input list gives an empty result list.
        assertEquals(0, convert.toVos(Collections.<User>emptyList()).size());
    }

    @Test
    void entityListVoDirections() {
        BeanConvertManager manager = new BeanConvertManager();
        UserListConvert convert = new UserListConvert(manager);
        manager.initConvertManager();
        User user = named(new User());

        assertEquals("Bob", convert.toVo(user).getName());
        UserListVo listVo = convert.toListVos(Arrays.asList(user)).get(0);
        assertEquals(3L, listVo.getId());
        // The list-VO converter here copies only id, so name stays null.
        assertNull(listVo.getName());
    }
}
