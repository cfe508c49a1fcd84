/*
 * Adds converters between the entity and a SIMPLE form, in both directions, to the entity, BO and
 * VO set inherited from EntityVoBoConvert. The parent constructor creates its three converters
 * first. This constructor then calls the entity to SIMPLE factory and after it the SIMPLE to
 * entity factory. getEntityBySimple and getEntitiesBySimple go from SIMPLE to entity, toSimple and
 * toSimples the other way, and the collection forms return a List.
 */
package com.welletor.common.convert;

import com.welletor.common.convert.domain.BoDomain;
import com.welletor.common.convert.domain.SimpleDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Collection;
import java.util.List;

/**
 * Description:ENTITY<=>BO<=>VO<=>SIMPLE
 */
public abstract class EntityVoBoSimpleConvert<ENTITY, BO extends BoDomain, VO extends VoDomain, SIMPLE extends SimpleDomain>
                                            extends EntityVoBoConvert<ENTITY, BO, VO> {

    private final BeanConvert<ENTITY, SIMPLE> toSimpleConvert; // ENTITY => SIMPLE
    private final BeanConvert<SIMPLE, ENTITY> simpleToEntityConvert; // SIMPLE => ENTITY

    /**
     * super runs first, so the inherited converters already exist when these factories are called;
     * overrides still run before subclass fields are set.
     */
    public EntityVoBoSimpleConvert(BeanConvertManager beanConvertManager){
        super(beanConvertManager);
        this.toSimpleConvert = createEntityToSimpleConvert(beanConvertManager);
        this.simpleToEntityConvert = createSimpleToEntityConvert(beanConvertManager);
    }

    protected abstract BeanConvert<ENTITY, SIMPLE> createEntityToSimpleConvert(BeanConvertManager beanConvertManager);
    protected abstract BeanConvert<SIMPLE, ENTITY> createSimpleToEntityConvert(BeanConvertManager beanConvertManager);

    /**
     * SIMPLE => ENTITY
     *
     * @param simple
     * @return
     */
    public ENTITY getEntityBySimple(SIMPLE simple) {
        return simpleToEntityConvert.convert(simple);
    }

    /**
     * SIMPLE => ENTITY
     *
     * @param simples
     * @return
     */
    public List<ENTITY> getEntitiesBySimple(Collection<SIMPLE> simples) {
        return simpleToEntityConvert.convert(simples);
    }

    /**
     * ENTITY => SIMPLE
     *
     * @param entity
     * @return
     */
    public SIMPLE toSimple(ENTITY entity) {
        return toSimpleConvert.convert(entity);
    }

    /**
     * ENTITY => SIMPLE
     *
     * @param entities
     * @return
     */
    public List<SIMPLE> toSimples(Collection<ENTITY> entities) {
        return toSimpleConvert.convert(entities);
    }
}
