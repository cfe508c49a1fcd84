/*
 * Bundles three converters for one entity type: entity to VO, entity to BO, and BO back to entity.
 * Each is made once by an abstract factory in the constructor and kept in a final field. Every
 * public method forwards to one of them: the single form returns one object and the collection
 * form a List. There is no converter from VO back to entity.
 */
package com.welletor.common.convert;

import com.welletor.common.convert.domain.BoDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Collection;
import java.util.List;

/**
 * Description: ENTITY <=> BO <=> VO 两组对应关系，BO和VO的结构可以是不一样的
 */
public abstract class EntityVoBoConvert<ENTITY, BO extends BoDomain, VO extends VoDomain> {

    /**
     * Kept for subclasses to reach the manager after construction; the same instance is passed to
     * every factory.
     */
    protected BeanConvertManager beanConvertManager;
    private final BeanConvert<ENTITY, VO> toVoConvert; // ENTITY => VO
    private final BeanConvert<ENTITY, BO> toBoConvert; // ENTITY => BO
    private final BeanConvert<BO, ENTITY> boToEntityConvert; // BO => ENTITY

    /**
     * Factories are called in the order VO, BO, BO to entity, all from this constructor. An
     * override therefore runs before the subclass's own fields are assigned, and before any later
     * factory in this order has produced its converter.
     */
    public EntityVoBoConvert(BeanConvertManager beanConvertManager){
        this.beanConvertManager = beanConvertManager;
        this.toVoConvert = createEntityToVoConvert(beanConvertManager);
        this.toBoConvert = createEntityToBoConvert(beanConvertManager);
        this.boToEntityConvert = createBoToEntityConvert(beanConvertManager);
    }

    protected abstract BeanConvert<ENTITY, VO> createEntityToVoConvert(BeanConvertManager beanConvertManager);
    protected abstract BeanConvert<ENTITY, BO> createEntityToBoConvert(BeanConvertManager beanConvertManager);
    protected abstract BeanConvert<BO, ENTITY> createBoToEntityConvert(BeanConvertManager beanConvertManager);

    /**
     * BO => ENTITY
     *
     * @param bo
     * @return
     */
    public ENTITY toEntity(BO bo) {
        // BO to entity is the only way back from the BO form; toEntities applies the same
        // converter to each BO and returns a List.
        return boToEntityConvert.convert(bo);
    }

    /**
     * BO => ENTITY
     *
     * @param bos
     * @return
     */
    public List<ENTITY> toEntities(Collection<BO> bos) {
        return boToEntityConvert.convert(bos);
    }

    /**
     * ENTITY => BO
     *
     * @param entity
     * @return
     */
    public BO toBo(ENTITY entity) {
        return toBoConvert.convert(entity);
    }

    /**
     * ENTITY => BO
     *
     * @param entities
     * @return
     */
    public List<BO> toBos(Collection<ENTITY> entities) {
        return toBoConvert.convert(entities);
    }

    /**
     * ENTITY => VO
     *
     * @param entity
     * @return
     */
    public VO toVo(ENTITY entity) {
       return toVoConvert.convert(entity);
    }

    /**
     * ENTITY => VO
     *
     * @param entities
     * @return
     */
    public List<VO> toVos(Collection<ENTITY> entities) {
        return toVoConvert.convert(entities);
    }

}
