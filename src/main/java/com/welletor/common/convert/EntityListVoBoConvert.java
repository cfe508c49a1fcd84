/*
 * Adds an entity to list-VO converter to the entity, BO and VO set, supplied by a subclass through
 * createEntityToListVoConvert and shared by the single and collection methods. The parent
 * constructor runs its three factories first, then this one. All of them run before the subclass's
 * own field initialisers, so an override must build its converter only from the manager it is
 * given.
 */
package com.welletor.common.convert;

import com.welletor.common.convert.domain.BoDomain;
import com.welletor.common.convert.domain.ListVoDomain;
import com.welletor.common.convert.domain.VoDomain;

import java.util.Collection;
import java.util.List;

/**
 * Description: ENTITY <=> BO <=> LIST_VO 两组对应关系
 */
public abstract class EntityListVoBoConvert<ENTITY,
        BO extends BoDomain,
        VO extends VoDomain,
        LIST_VO extends ListVoDomain>
        extends EntityVoBoConvert<ENTITY, BO, VO> {

    private final BeanConvert<ENTITY, LIST_VO> toListVoConvert; // ENTITY => LIST_VO

    public EntityListVoBoConvert(BeanConvertManager beanConvertManager){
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
