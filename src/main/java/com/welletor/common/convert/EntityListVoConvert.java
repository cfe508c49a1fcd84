/*
 * Builds two converters from one entity type, one to a VO and one to a list VO. Each is created
 * once by an abstract factory during construction and reused for every single and collection
 * conversion. The VO factory is called before the list-VO factory. Both run inside this
 * constructor, before subclass field initialisers, so implementations should rely only on the
 * manager argument.
 */
package com.welletor.common.convert;

import com.welletor.common.convert.domain.ListVoDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Collection;
import java.util.List;

/**
 * Description: ENTITY <=> LIST_VO 两组对应关系
 */
public abstract class EntityListVoConvert<ENTITY, VO extends VoDomain, LIST_VO extends ListVoDomain> {

    /**
     * The same manager given to both factories; kept for subclasses to use after construction.
     */
    protected BeanConvertManager beanConvertManager;
    private final BeanConvert<ENTITY, LIST_VO> toListVoConvert; // ENTITY => LIST_VO
    private final BeanConvert<ENTITY, VO> toVoConvert; // ENTITY => VO

    public EntityListVoConvert(BeanConvertManager beanConvertManager){
        this.beanConvertManager = beanConvertManager;
        this.toVoConvert = createEntityToVoConvert(beanConvertManager);
        // Assigned last, so a list-VO factory override must not read toVoConvert through the
        // instance; it is already set, but reaching it needs this class's private field.
        this.toListVoConvert = createEntityToListVoConvert(beanConvertManager);
    }

    protected abstract BeanConvert<ENTITY, VO> createEntityToVoConvert(BeanConvertManager beanConvertManager);
    protected abstract BeanConvert<ENTITY, LIST_VO> createEntityToListVoConvert(BeanConvertManager beanConvertManager);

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
