package com.welletor.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 逻辑删除注解<br>
 * property 属性名,默认"deleted"<br>
 * type 属性类型,默认Boolean<br>
 * value 有效值,默认"true"<br>
 * notValue 无效值,默认"false"<br>
 * timestamp 自动设置的属性,默认为空
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SoftDelete {
	/**
	 * 字段名
	 * 
	 * @return
	 */
	String property() default "deleted";

	/**
	 * 属性类型
	 * 
	 * @return
	 */
	Class<?> type() default Boolean.class;

	/**
	 * 有效值
	 * 
	 * @return
	 */
	String value() default "true";

	/**
	 * 无效值
	 * 
	 * @return
	 */
	String notValue() default "false";

	/**
	 * 自动设置属性值
	 * 
	 * @return
	 */
	String timestamp() default "";
}
