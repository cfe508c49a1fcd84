package com.welletor.common.convert;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeansException;

/**
 * 实体对象转换其他对象
 * 
 * 
 * @param <SOURCE> 源对象
 * @param <TARGET> 目标对象
 */
public interface BeanConvert<SOURCE, TARGET> {
	/**
	 * 根据源对象生成目标对象
	 * 
	 * @param source
	 *            源对象
	 * @return 目标实例
	 * @throws BeansException
	 */
	public TARGET convert(SOURCE source) throws BeansException;

	/**
	 * 根据多个源对象转成目标对象数组
	 * 
	 * @param sources
	 *            源对象
	 * @return 目标实例
	 * @throws BeansException
	 */
	public TARGET[] convert(SOURCE... sources) throws BeansException;

	/**
	 * 根据多个源对象转成目标对象List
	 * 
	 * @param sources
	 *            源对象
	 * @return 目标实例
	 * @throws BeansException
	 */
	public List<TARGET> convert(Collection<SOURCE> sources)
			throws BeansException;

	/**
	 * 初始化
	 */
	public void initConvert();
}
