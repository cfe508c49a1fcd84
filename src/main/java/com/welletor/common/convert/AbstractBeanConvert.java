/*
 * Builds a TARGET bean from a SOURCE bean by copying properties that match by name. The
 * constructor reads the two generic type arguments from the concrete subclass and registers itself
 * with a BeanConvertManager. The per-field plan (convertFields) is built only when initConvert is
 * called. convert runs inside the ConvertContext returned by getCurrent. That context caches each
 * produced target by source, so a source met again during the same conversion yields the same
 * target. When there is no field plan, copying falls back to the manager's bulk copyProperties,
 * still wrapped by the beforeConvert and postConvert hooks.
 */
package com.welletor.common.convert;

import com.welletor.common.utils.GenericsUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.util.ClassUtils;

/**
 * 实体对象转换其他对象
 * 
 * 
 * @param <SOURCE> 源对象
 * @param <TARGET> 目标对象
 */
public abstract class AbstractBeanConvert<SOURCE, TARGET> implements
		BeanConvert<SOURCE, TARGET> {
	private static Logger LOG = LoggerFactory
			.getLogger(AbstractBeanConvert.class);

	/**
	 * Never null after construction: a null argument is replaced by
	 * BeanConvertManager.getInstance().
	 */
	private BeanConvertManager beanConvertManager;

	/**
	 * A null or empty array means no whitelist: every matching target property is considered.
	 */
	private final String[] copyProperties;

	private final String[] ignoreProperties;

	/**
	 * When either resolved type is Object, initCopyFields builds no field plan and convert uses
	 * the bulk-copy path.
	 */
	private Class<SOURCE> sourceClass;

	private Class<TARGET> targetClass;

	/**
	 * Stays null until initConvert runs; while it is null or empty, convert takes the
	 * manager.copyProperties path instead of the per-field loop.
	 */
	private List<ConvertField> convertFields;

	/**
	 * 用指定的转换管理器构造对象
	 * 
	 * @param beanConvertManager
	 *            转换管理器
	 */
	public AbstractBeanConvert(BeanConvertManager beanConvertManager) {
		// Passing both filters as null copies every matching property.
		this(beanConvertManager, (String[]) null, (String[]) null);
	}

	/**
	 * 用指定的转换管理器构将copyProperties复制到目标对象
	 * 
	 * @param beanConvertManager
	 *            转换管理器
	 * @param copyProperties
	 *            源对象属性
	 */
	public AbstractBeanConvert(BeanConvertManager beanConvertManager,
			String... copyProperties) {
		this(beanConvertManager, copyProperties, (String[]) null);
	}

	/**
	 * 用指定的转换管理器,构造器需要转换的属性和忽略的属性.
	 * 
	 * @param beanConvertManager
	 *            转换管理器
	 * @param copyProperties
	 *            源对象属性
	 * @param ignoreProperties
	 *            忽略拷贝属性
	 */
	public AbstractBeanConvert(BeanConvertManager beanConvertManager,
			String[] copyProperties, String... ignoreProperties) {
		if (beanConvertManager == null) {
			beanConvertManager = BeanConvertManager.getInstance();
		}
		this.beanConvertManager = beanConvertManager;
		this.copyProperties = copyProperties;
		this.ignoreProperties = ignoreProperties;

		// Index 0 of the subclass's generic superclass is the source type and index 1 the target
		// type, so subclasses must extend this class with concrete type arguments.
		sourceClass = GenericsUtils.getSuperClassGenricType(getClass(), 0);
		targetClass = GenericsUtils.getSuperClassGenricType(getClass(), 1);
		LOG.debug("\u521b\u5efa\u5b9e\u4f53,VO,BO\u8f6c\u5316\u5bf9\u8c61, source={}, target={}", sourceClass,
				targetClass);
		// Registration happens before any field plan exists; convert only uses the plan after
		// initConvert has been called.
		beanConvertManager.registerConvert(this, sourceClass, targetClass);
	}

	@Override
	public void initConvert() {
		// Uses the same filter arrays given to the constructor.
		initCopyFields(copyProperties, ignoreProperties);
	}

	/**
	 * 转换前执行方法
	 */
	protected void beforeConvert(TARGET target, SOURCE source) {

	}

	/**
	 * 转换后执行方法
	 */
	protected void postConvert(TARGET target, SOURCE source) {

	}

	/**
	 * 创建目标对象
	 * 
	 * @param source
	 *            源对象
	 * @return 目标实例
	 * @throws BeansException
	 */
	protected TARGET newTargetInstance(SOURCE source) throws BeansException {
		try {
			// Needs an accessible no-arg constructor on targetClass, and any failure is rethrown
			// as FatalBeanException. Subclasses override this method when targets must be built
			// another way.
			return targetClass.newInstance();
		} catch (Exception ex) {
			throw new FatalBeanException("Can not create instance of "
					+ targetClass.getName(), ex);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public TARGET[] convert(SOURCE... sources) throws BeansException {
		// Each element goes through the single-object convert, so a null element becomes a null
		// entry and each element gets its own enter/leave on the context.
		if (sources == null) {
			return null;
		}

		int length = sources.length;
		// The array's runtime component type is targetClass, not Object, so the cast to TARGET[]
		// holds for callers.
		TARGET[] targets = (TARGET[]) Array.newInstance(targetClass, length);
		for (int i = 0; i < length; i++) {
			targets[i] = convert(sources[i]);
		}

		return targets;
	}

	@Override
	public List<TARGET> convert(Collection<SOURCE> sources)
			throws BeansException {
		if (sources == null) {
			return null;
		}

		if (sources.isEmpty()) {
			// An empty input returns a shared unmodifiable list, while a non-empty input returns a
			// new mutable ArrayList.
			return ListUtils.EMPTY_LIST;
		}

		List<TARGET> targets = new ArrayList<TARGET>();
		for (SOURCE source : sources) {
			targets.add(convert(source));
		}

		return targets;
	}

	@Override
	public TARGET convert(SOURCE source) throws BeansException {
		if (source == null) {
			return null;
		}

		ConvertContext context = ConvertContext.getCurrent();
		// The finally block keeps enter and leave paired even when conversion throws, so the
		// nesting of the context stays balanced.
		context.enter();
		try {
			return convert(context, source);
		} finally {
			context.leave();
		}
	}

	protected TARGET convert(ConvertContext context, SOURCE source)
			throws BeansException {
		// Returns the target already produced for this source and target class within the current
		// context, if there is one.
		TARGET target = context.get(targetClass, source);
		if (target != null) {
			return target;
		}

		target = newTargetInstance(source);
		// Registering the new target before fields are copied means any nested conversion that
		// reaches the same source gets this partly filled target back instead of starting a new
		// one.
		context.push(targetClass, source, target);

		beforeConvert(target, source);

		if (convertFields != null && (!convertFields.isEmpty())) {
			Class<?> sourceParamClass = source.getClass();
			Class<?> targetParamClass = target.getClass();

			// The cached Method objects fit only the exact declared classes. For an instance of a
			// subclass, the accessor is looked up again by name and type on its runtime class, and
			// the field is skipped if none is found.
			boolean useReadMethod = sourceClass == sourceParamClass;
			boolean useWriteMethod = targetClass == targetParamClass;

			// Walks the plan from the last added field to the first.
			for (int i = convertFields.size() - 1; i >= 0; i--) {
				ConvertField field = convertFields.get(i);
				try {
					Object value = null;

					Method readMethod = field.readMethod;
					if (!useReadMethod) {
						readMethod = BeanConvertUtils.findReadMethodWithType(
								sourceParamClass, field.name,
								field.readMethod.getReturnType());
					}
					if (readMethod == null) {
						continue;
					}

					Method writeMethod = field.writeMethod;
					if (!useWriteMethod) {
						writeMethod = BeanConvertUtils.findWriteMethodWithType(
								targetParamClass, field.name,
								field.writeMethod.getParameterTypes()[0]);
					}
					if (writeMethod == null) {
						continue;
					}

					// A null value is written as-is without running any nested converter.
					value = readMethod.invoke(source);
					// A null beanConvert means the value is assignable and is written without
					// conversion. Otherwise the container flag set at init decides how it is
					// converted, and the actual value must be of that container kind.
					if (value != null && field.beanConvert != null) {
						if (field.isCollection) {
							if (!(value instanceof Collection)) {
								throw new FatalBeanException(field.name
										+ " is a collection  but value is "
										+ value.getClass());
							}
							value = beanConvertManager.convertCollection(
									field.beanConvert, (Collection) value,
									writeMethod.getParameterTypes()[0]);
						} else if (field.isMap) {
							if (!(value instanceof Map)) {
								throw new FatalBeanException(field.name
										+ " is a map  but value is "
										+ value.getClass());
							}
							value = beanConvertManager.convertMap(
									field.beanConvert, (Map) value,
									writeMethod.getParameterTypes()[0]);
						} else if (field.isArray) {
							if (!value.getClass().isArray()) {
								throw new FatalBeanException(field.name
										+ " is a array  but value is "
										+ value.getClass());
							}
							value = beanConvertManager
									.convertArray(field.beanConvert,
											(Object[]) value,
											writeMethod.getParameterTypes()[0]);
						} else {
							value = field.beanConvert.convert(value);
						}
					}

					writeMethod.invoke(target, value);
				} catch (Throwable ex) {
					// Any failure, including the container-kind checks above and reflective
					// exceptions, aborts the whole conversion with the property name in the
					// message. postConvert is then skipped.
					throw new FatalBeanException(
							"Could not copy property '" + field.name
									+ "' from source to target", ex);
				}
			}

			postConvert(target, source);
			return target;
		}

		// Bulk-copy path, used when there is no field plan; the same whitelist and ignore list are
		// passed to the manager.
		beanConvertManager.copyProperties(source, target, null, copyProperties,
				ignoreProperties);

		postConvert(target, source);

		return target;
	}

	/**
	 * 初始化需要转换的属性及其转换器
	 * 
	 * @param copyProperties
	 *            源对象属性
	 * @param ignoreProperties
	 *            忽略拷贝属性
	 */
	protected void initCopyFields(String[] copyProperties,
			String[] ignoreProperties) {
		if (sourceClass == Object.class || targetClass == Object.class) {
			this.convertFields = null;
			return;
		}

		PropertyDescriptor[] targetPds = BeanUtils
				.getPropertyDescriptors(targetClass);
		// Empty arrays count as absent. The ignore check runs first, so a name listed in both
		// arrays is skipped.
		List<String> ignoreList = (ignoreProperties != null && ignoreProperties.length > 0) ? Arrays
				.asList(ignoreProperties) : null;
		List<String> copyList = (copyProperties != null && copyProperties.length > 0) ? Arrays
				.asList(copyProperties) : null;
		convertFields = new ArrayList<ConvertField>();
		for (PropertyDescriptor targetPd : targetPds) {
			String name = targetPd.getName();
			if (ignoreList != null) {
				if (ignoreList.contains(name)) {
					continue;
				}
			}
			if (copyList != null) {
				if (!copyList.contains(name)) {
					continue;
				}
			}
			// Read-only target properties are left out of the plan.
			Method writeMethod = targetPd.getWriteMethod();
			if (writeMethod == null) {
				continue;
			}

			Method readMethod = BeanConvertUtils.findReadMethod(sourceClass,
					name);
			if (readMethod == null) {
				continue;
			}
			Class<?> sourceReturnType = readMethod.getReturnType();
			Class<?> writeMethodParamClass = writeMethod.getParameterTypes()[0];

			ConvertField field = new ConvertField();
			BeanConvert beanConvert = null;

			// For a Collection target, the source must also be a collection. If the element types
			// (generic argument 0) are assignable, beanConvert stays null and the collection is
			// handed over unconverted. Otherwise a registered element converter is required, or
			// the property is dropped with a warning.
			if (BeanConvertUtils.isCollectionType(writeMethodParamClass)) {
				if (!BeanConvertUtils.isCollectionType(sourceReturnType)) {
					LOG.warn("{}.{}\u4e0d\u662f\u96c6\u5408\u5bf9\u8c61,\u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}", sourceClass, name,
							targetClass, name);
					continue;
				}

				Class<?> targetItemClass = BeanConvertUtils
						.getGenericParameterType(writeMethod, 0, 0);
				Class<?> sourceItemClass = BeanConvertUtils
						.getGenericReturnType(readMethod, 0);

				if (!ClassUtils.isAssignable(targetItemClass, sourceItemClass)) {
					beanConvert = beanConvertManager.findConvert(
							sourceItemClass, targetItemClass);
					if (beanConvert == null) {
						LOG.warn("{}.{}<{}> \u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}<{}>", sourceClass, name,
								sourceItemClass, targetClass, name,
								targetItemClass);
						continue;
					}
				}

				field.isCollection = true;
			} else if (BeanConvertUtils.isMapType(writeMethodParamClass)) {
				if (!BeanConvertUtils.isMapType(sourceReturnType)) {
					LOG.warn("{}.{}\u4e0d\u662fMap\u5bf9\u8c61,\u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}", sourceClass, name,
							targetClass, name);
					continue;
				}

				// Map按值类型转换
				Class<?> targetItemClass = BeanConvertUtils
						.getGenericParameterType(writeMethod, 0, 1);
				Class<?> sourceItemClass = BeanConvertUtils
						.getGenericReturnType(readMethod, 1);

				if (!ClassUtils.isAssignable(targetItemClass, sourceItemClass)) {
					beanConvert = beanConvertManager.findConvert(
							sourceItemClass, targetItemClass);
					if (beanConvert == null) {
						LOG.warn("{}.{}<{}> \u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}<{}>", sourceClass, name,
								sourceItemClass, targetClass, name,
								targetItemClass);
						continue;
					}
				}

				field.isMap = true;
			} else if (writeMethodParamClass.isArray()) {
				if (!sourceReturnType.isArray()) {
					LOG.warn("{}.{}\u4e0d\u662f\u6570\u7ec4\u5bf9\u8c61,\u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}", sourceClass, name,
							targetClass, name);
					continue;
				}

				// Arrays use component types directly. For example, a String[] source written to
				// an Object[] target is assignable, so it needs no converter.
				Class<?> targetItemClass = writeMethodParamClass
						.getComponentType();
				Class<?> sourceItemClass = sourceReturnType.getComponentType();

				if (!ClassUtils.isAssignable(targetItemClass, sourceItemClass)) {
					beanConvert = beanConvertManager.findConvert(
							sourceItemClass, targetItemClass);
					if (beanConvert == null) {
						LOG.warn("{}.{}<{}> \u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}<{}>", sourceClass, name,
								sourceItemClass, targetClass, name,
								targetItemClass);
						continue;
					}
				}

				field.isArray = true;
			} else if (!ClassUtils.isAssignable(writeMethodParamClass,
					sourceReturnType)) {
				// Spring's ClassUtils.isAssignable also accepts primitive and wrapper pairs. For
				// example, getAge() returning int and setAge(Integer) need no converter; only
				// unassignable types look one up.
				beanConvert = beanConvertManager.findConvert(sourceReturnType,
						writeMethodParamClass);
				if (beanConvert == null) {
					LOG.warn("{}.{} \u65e0\u6cd5\u8f6c\u6362\u5230 {}.{}", sourceClass, name, targetClass,
							name);
					continue;
				}
			}

			// Makes the accessors invokable even when they or their classes are not public.
			BeanConvertUtils.forceMathodAccessible(readMethod, writeMethod);

			field.name = name;
			field.readMethod = readMethod;
			field.writeMethod = writeMethod;
			field.beanConvert = beanConvert;
			convertFields.add(field);
		}
	}

	/**
	 * Plan for one property. At most one container flag is set, and beanConvert is null when the
	 * value is copied without conversion.
	 */
	static class ConvertField {
		String name;
		boolean isArray;
		boolean isCollection;
		boolean isMap;
		BeanConvert beanConvert;
		Method readMethod;
		Method writeMethod;
	}
}
