/*
 * Runs the JpaUtils predicate builders against a real in-memory H2 database that Hibernate builds
 * from the nested Person entity. createDatabase runs once before all tests. It creates the
 * SessionFactory held in the static factory field and stores ann, bob and cid with ids 1 to 3.
 * closeDatabase releases the factory after all tests. The names helper turns a predicate on the
 * name column into a query ordered by id, so results are compared as ordered lists.
 */
package com.welletor.common.utils.orm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welletor.common.convert.BeanConvertManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.EntityType;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JpaUtilsTest {

    @Entity
    public static class Person {
        @Id
        private Long id;
        private String name;
        private Integer age;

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

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }

    private static SessionFactory factory;

    @BeforeAll
    static void createDatabase() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the separate EntityManagers
        // opened by each test. create-drop builds the table from Person at startup and drops it
        // when the factory closes.
        factory = new Configuration().addAnnotatedClass(Person.class)
                .setProperty("hibernate.connection.driver_class", "org.h2.Driver")
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:jpa;DB_CLOSE_DELAY=-1")
                .setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
                .setProperty("hibernate.hbm2ddl.auto", "create-drop")
                .buildSessionFactory();
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        String[] names = { "ann", "bob", "cid" };
        for (int i = 0; i < names.length; i++) {
            // Ids 1 to 3 and ages 20 to 22 pair with ann, bob and cid in that order.
            em.persist(person(i + 1L, names[i], 20 + i));
        }
        // The rows are committed before closing so the EntityManagers opened later by the tests
        // can see them.
        em.getTransaction().commit();
        em.close();
    }

    @AfterAll
    static void closeDatabase() {
        factory.close();
    }

    private static Person person(Long id, String name, Integer age) {
        Person person = new Person();
        person.setId(id);
        person.setName(name);
        person.setAge(age);
        return person;
    }

    /**
     * 以 where 条件查询, 返回按 id 排序的姓名
     */
    private static List<String> names(BiFunction<CriteriaBuilder, Path<String>, Predicate> where) {
        EntityManager em = factory.createEntityManager();
        try {
            CriteriaBuilder cb = em.getCriteriaBuilder();
            CriteriaQuery<Person> query = cb.createQuery(Person.class);
            Root<Person> root = query.from(Person.class);
            // Ordering by id makes the result order independent of the order in which values are
            // passed.
            query.where(where.apply(cb, root.get("name"))).orderBy(cb.asc(root.get("id")));
            return em.createQuery(query).getResultList().stream().map(Person::getName).collect(Collectors.toList());
        } finally {
            em.close();
        }
    }

    @Test
    void equalOrInQueries() {
        assertEquals(Arrays.asList("bob"), names((cb, name) -> JpaUtils.equalOrIn(cb, name, "bob")));
        // zed matches no row and is simply ignored. Results still come back in id order, ann
        // before cid, whatever order the values were given in.
        assertEquals(Arrays.asList("ann", "cid"), names((cb, name) -> JpaUtils.equalOrIn(cb, name, "cid", "ann", "zed")));
        assertEquals(Arrays.asList("cid"), names((cb, name) -> JpaUtils.equalOrIn(cb, name, Collections.singleton("cid"))));
        assertEquals(Arrays.asList("ann", "bob"), names((cb, name) -> JpaUtils.equalOrIn(cb, name, Arrays.asList("bob", "ann"))));
        // in with a single value behaves the same as equalOrIn.
        assertEquals(Arrays.asList("bob"), names((cb, name) -> JpaUtils.in(cb, name, "bob")));
    }

    @Test
    void emptyValuesThrow() {
        CriteriaBuilder cb = factory.getCriteriaBuilder();
        // This query is never executed; it only provides a name path for the builders.
        Path<String> name = cb.createQuery(Person.class).from(Person.class).get("name");
        // No values, an empty collection, or null for either overload must throw. No query runs
        // here, so the exception comes from JpaUtils itself.
        assertThrows(RuntimeException.class, () -> JpaUtils.equalOrIn(cb, name));
        assertThrows(RuntimeException.class, () -> JpaUtils.equalOrIn(cb, name, Collections.<String>emptyList()));
        assertThrows(RuntimeException.class, () -> JpaUtils.in(cb, name, (String[]) null));
        assertThrows(RuntimeException.class, () -> JpaUtils.in(cb, name, (List<String>) null));
    }

    @Test
    void paginationForAllRows() {
        // A page size of Integer.MAX_VALUE lets a single page hold every row.
        assertEquals(Integer.MAX_VALUE, JpaUtils.<Person>newPaginationForMaxPageSize().getPageSize());
    }

    @Test
    void copyingNamedAttributesOnly() {
        EntityType<Person> type = factory.getMetamodel().entity(Person.class);
        Person target = new Person();
        // Only the name and age attributes are passed, so the target's id stays null while both
        // named values are copied.
        new BeanConvertManager().copying(person(9L, "dan", 40), target,
                type.getSingularAttribute("name"), type.getSingularAttribute("age"));
        assertNull(target.getId());
        assertEquals("dan", target.getName());
        assertEquals(40, target.getAge());
    }
}
