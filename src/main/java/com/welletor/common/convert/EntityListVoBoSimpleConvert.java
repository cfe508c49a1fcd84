/*
 * Adds an entity to list-VO converter on top of the entity, BO, VO and SIMPLE converter set. The
 * factories run in this order, all within construction: EntityVoBoConvert's three, then the two
 * SIMPLE ones, then createEntityToListVoConvert. Overrides therefore run before any subclass field
 * is initialised. toListVo and toListVos both go through the one converter, and the collection
 * form returns a List.
 */
package com.welletor.common.convert;

import com.welletor.common.convert.domain.BoDomain;
import com.welletor.common.convert.domain.ListVoDomain;
import com.welletor.common.convert.domain.SimpleDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Collection;
import java.util.List;

/**
 * Description: ENTITY<=>BO<=>SIMPLE<=>VO
 */
public abstract class EntityListVoBoSimpleConvert<ENTITY,
            BO extends BoDomain,
            VO extends VoDomain,
            SIMPLE extends SimpleDomain,
            LIST_VO extends ListVoDomain>
        extends EntityVoBoSimpleConvert<ENTITY, BO, VO, SIMPLE> {
    private final BeanConvert<ENTITY, LIST_VO> toListVoConvert; // ENTITY => LIST_VO

    public EntityListVoBoSimpleConvert(BeanConvertManager beanConvertManager){
        super(beanConvertManager);
        toListVoConvert = createEntityToListVoConvert(beanConvertManager);
    }

    protected abstract BeanConvert<ENTITY, LIST_VO> createEntityToListVoConvert(BeanConvertManager beanConvertManager);
    /**
     * ENTITY => LIST_VO
     *
     * @param entity
     * @return
     */
    public LIST_VO toListVo(ENTITY entity) {
        return toListVoConvert.convert(entity);
    }

    /**
     * ENTITY => LIST_VO
     *
     * @param entities
     * @return
     */
    public List<LIST_VO> toListVos(Collection<ENTITY> entities) {
        return toListVoConvert.convert(entities);
    }
}
