/*
 * Copies bean properties from a source object onto a target by pairing each writable target
 * property with a source reader of the same name. Values are converted through converters held in
 * a registry keyed first by target class and then by source class. Converters are added with
 * registerConvert and looked up by findConvert, which tries the exact source class first and then
 * any registered supertype. Each one has initConvert called when the Spring context refreshes. For
 * collection, map and array properties the element types drive the lookup, and each element is
 * converted into a new container chosen from the setter's declared type.
 */
package com.welletor.common.convert;

import com.google.common.collect.Maps;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.persistence.metamodel.SingularAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

@Service
public class BeanConvertManager implements ApplicationListener<ContextRefreshedEvent>, InitializingBean {
    private static final Logger LOG = LoggerFactory.getLogger(BeanConvertManager.class);

    /**
     * Shared instance, set under the class lock by getInstance or afterPropertiesSet; volatile so
     * the unlocked null check in getInstance sees a fully constructed manager.
     */
    private static volatile BeanConvertManager INSTANCE;

    /**
     * Double-checked lazy creation. Once any instance exists, the fast path returns it without
     * locking. Otherwise the class lock, also taken by afterPropertiesSet, lets only one manager
     * be created here. A manager made here is not Spring-managed and is replaced by the Spring
     * bean later.
     */
    public static BeanConvertManager getInstance() {
        if (INSTANCE != null)
            return INSTANCE;

        synchronized (BeanConvertManager.class) {
            if (INSTANCE == null){
                INSTANCE = new BeanConvertManager();
            }
        }

        return INSTANCE;
    }

    /**
     * Registry of target class to (source class to converter). Both levels are concurrent maps, so
     * findConvert reads without the lock that registerConvert and initConvertManager hold.
     */
    private Map<Class, Map<Class, BeanConvert>> targetConverts = Maps.newConcurrentMap();

    /**
     * True for a manager that Spring created.
     */
    private boolean springManaged;

    /**
     * The manager that Spring creates becomes the shared instance. One that getInstance made
     * before hands over its registry, so both find the same converters and the context refresh
     * initialises them.
     */
    @Override
    public void afterPropertiesSet() {
        // Same lock as getInstance, so a lazy creation cannot run between the check and the swap
        // of INSTANCE.
        synchronized (BeanConvertManager.class) {
            if (INSTANCE != null && !INSTANCE.springManaged) {
                // Takes over the earlier manager's map object itself, so converters registered
                // through it, before or after this point, live in the registry this bean
                // initialises on refresh.
                targetConverts = INSTANCE.targetConverts;
            }
            springManaged = true;
            INSTANCE = this;
        }
    }

    /**
     * 相同属性值 copy
     *
     * @param source
     * @param target
     */
    public void copyProperties(Object source, Object target) throws BeansException {
        // Null copy and ignore lists put no restriction on names: every writable target property
        // with a source reader is considered.
        copyProperties(source, target, null, (String[]) null, (String[]) null);
    }

    /**
     * 相同属性值 copy, 只 copy 指定属性 copyProperties
     *
     * @param source
     * @param target
     * @param copyProperties
     * @throws BeansException
     */
    public void copyProperties(Object source, Object target, String... copyProperties)
            throws BeansException {
        copyProperties(source, target, null, copyProperties, (String[]) null);
    }

    /**
     * 相同属性值 copy, 只 copy 指定属性 copyAttributes
     *
     * @param source
     * @param target
     * @param copyAttributes
     * @throws BeansException
     */
    public void copying(Object source, Object target, SingularAttribute... copyAttributes)
            throws BeansException {
        // Delegates to the SingularAttribute overload of copyProperties, which reduces each
        // attribute to its name.
        copyProperties(source, target, copyAttributes);
    }

    /**
     * 相同属性值 copy, 只 copy 指定属性 copyAttributes
     *
     * @param source
     * @param target
     * @param copyAttributes
     * @throws BeansException
     */
    public void copyProperties(Object source, Object target, SingularAttribute... copyAttributes)
            throws BeansException {

        // An empty attribute array gives an empty name array, which the main overload treats as no
        // restriction, so every property is copied.
        String[] copyProperties = new String[copyAttributes.length];
        for (int index = 0; index < copyAttributes.length; index++) {
            copyProperties[index] = copyAttributes[index].getName();
        }
        copyProperties(source, target, null, copyProperties, (String[]) null);
    }

    /**
     * 相同属性值 copy, 过滤部分属性 ignoreProperties
     *
     * @param source
     * @param target
     * @param copyProperties
     * @param ignoreProperties
     * @throws BeansException
     */
    public void copyProperties(Object source, Object target, String[] copyProperties, String... ignoreProperties)
            throws BeansException {
        copyProperties(source, target, null, copyProperties, ignoreProperties);
    }


    /**
     * 相同属性值 copy, 过滤部分属性 ignoreProperties
     *
     * @param source
     * @param target
     * @param editable
     * @param copyProperties
     * @param ignoreProperties
     * @throws BeansException
     */
    public void copyProperties(Object source, Object target, Class<?> editable,
                               String[] copyProperties, String... ignoreProperties) throws BeansException {

        // Spring's Assert.notNull throws IllegalArgumentException with these messages.
        Assert.notNull(source, "Source must not be null");
        Assert.notNull(target, "Target must not be null");

        // Properties come from editable when it is given, so a target can be limited to the
        // setters of one of its supertypes; editable must be assignable from the target's runtime
        // class.
        Class<?> actualEditable = target.getClass();
        if (editable != null) {
            if (!editable.isInstance(target)) {
                throw new IllegalArgumentException("Target class [" + target.getClass().getName() +
                        "] not assignable to Editable class [" + editable.getName() + "]");
            }
            actualEditable = editable;
        }
        PropertyDescriptor[] targetPds = BeanUtils.getPropertyDescriptors(actualEditable);
        // Empty arrays count as absent: an empty ignore list ignores nothing and an empty copy
        // list copies everything.
        List<String> ignoreList = (ignoreProperties != null && ignoreProperties.length > 0 ? Arrays.asList(ignoreProperties) : null);
        List<String> copyList = copyProperties != null && copyProperties.length > 0 ? Arrays.asList(copyProperties) : null;

        final Class<?> sourceClazz = source.getClass();

        for (PropertyDescriptor targetPd : targetPds) {
            final String name = targetPd.getName();
            final Method writeMethod = targetPd.getWriteMethod();
            // A property qualifies only with a setter, not ignored and, when a copy list exists,
            // named in it; a name in both lists is ignored.
            if (writeMethod != null &&
                (ignoreList == null || !ignoreList.contains(name)) &&
                (copyList == null || copyList.contains(name))) {

                // Reader looked up on the source's runtime class by the target property's name;
                // when it returns null the property is skipped without error.
                final Method readMethod = BeanConvertUtils.findReadMethod(sourceClazz, name);
                if (readMethod != null) {

                    // Setter's first parameter type, used both for container detection and for the
                    // plain assignability check below.
                    final Class<?> writeMethodParamClass = writeMethod.getParameterTypes()[0];

                    Class<?> checkConvertClass = writeMethodParamClass;// 检查转化的目标类，集合或者map的元素类型，进行单独检查
                    boolean isCollection = false;
                    boolean isMap = false;
                    boolean isArray = false;
                    // For containers the converter lookup uses the declared element type: the
                    // first type argument of a collection, the argument at index 1 of a map
                    // (matching convertMap, which converts values and keeps keys), or an array's
                    // component type.
                    if (BeanConvertUtils.isCollectionType(checkConvertClass)) {
                        isCollection = true;
                        checkConvertClass = BeanConvertUtils.getGenericParameterType(writeMethod, 0, 0);
                    } else if (BeanConvertUtils.isMapType(checkConvertClass)) {
                        isMap = true;
                        checkConvertClass = BeanConvertUtils.getGenericParameterType(writeMethod, 0, 1);
                    } else if (checkConvertClass.isArray()) {
                        isArray = true;
                        checkConvertClass = writeMethodParamClass.getComponentType();
                    }

                    // 检查 sourceClass => checkConvertClass 的转化器
                    Class<?> sourceReturnType = readMethod.getReturnType();
                    // The source element type is taken the same way as the target's.
                    Class<?> sourceItemClass = isCollection ? BeanConvertUtils.getGenericReturnType(readMethod, 0)
                            : isMap ? BeanConvertUtils.getGenericReturnType(readMethod, 1)
                            : isArray ? sourceReturnType.getComponentType() : sourceReturnType;
                    BeanConvert beanConvert = null;
                    // When either element type cannot be resolved it is null, no converter is
                    // looked up, and only the plain assignability check below applies.
                    if (checkConvertClass != null && sourceItemClass != null) {
                        // Lookup by element types means a List<Order> to List<OrderVo> property is
                        // handled by an Order to OrderVo converter, not by one registered for the
                        // list classes.
                        beanConvert = findConvert(sourceItemClass, checkConvertClass);
                    }

                    // 检查 sourceReturnType => writeMethod 是否存在，或者有继承关系
                    if (beanConvert != null || ClassUtils.isAssignable(writeMethodParamClass, sourceReturnType)) {
                        BeanConvertUtils.forceMathodAccessible(readMethod, writeMethod);
                        try {
                            // The getter is called only after the property qualifies, so getters
                            // of skipped properties never run.
                            Object value = readMethod.invoke(source);
                            // A null value skips conversion. Without a converter the read value
                            // object is passed to the setter unchanged.
                            if (value != null && beanConvert != null) { // 使用转化器完成属性的转化

                                if(isCollection){
                                    // The converter was chosen from declared types, so the runtime
                                    // value must be the matching container kind; otherwise this
                                    // property's copy fails.
                                    if(!(value instanceof Collection)){
                                        throw new FatalBeanException(name + " is a collection  but value is "+value.getClass());
                                    }
                                    // The new container's class follows the setter's declared
                                    // parameter type, not the source collection's class.
                                    value = convertCollection(beanConvert, (Collection)value, writeMethod.getParameterTypes()[0]);
                                }else if(isMap){
                                    if(!(value instanceof Map)){
                                        throw new FatalBeanException(name + " is a map  but value is "+value.getClass());
                                    }
                                    value = convertMap(beanConvert, (Map)value, writeMethod.getParameterTypes()[0]);
                                }else if(isArray){
                                    if(!(value.getClass().isArray())){
                                        throw new FatalBeanException(name + " is a array  but value is "+value.getClass());
                                    }
                                    value = convertArray(beanConvert, (Object[])value, writeMethod.getParameterTypes()[0]);
                                }else {
                                    // Non-container property: the whole value goes through the
                                    // converter.
                                    value = beanConvert.convert(value);
                                }
                            }
                            // The setter is invoked even for null, so a null source property
                            // clears the target property; with a primitive parameter the call
                            // throws and is reported below.
                            writeMethod.invoke(target, value); // 写入目标属性
                        } catch (Throwable ex) {
                            // Every failure here is rethrown as FatalBeanException naming the
                            // property. That includes the container mismatch errors above, and
                            // getter, setter or converter exceptions, which arrive wrapped in
                            // InvocationTargetException. The copy stops at the first failing
                            // property, and properties written before it stay written.
                            throw new FatalBeanException(
                                    "Could not copy property '" + name + "' from source to target", ex);
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns an array of the setter's array type and the same length, converted in index order.
     * Null elements are passed to the converter.
     */
    public Object[] convertArray(BeanConvert beanConvert, Object[] sourceArr, Class<?> targetArrayClass){
        // Component type comes from the setter's array class, e.g. OrderVo[] gives a new OrderVo[]
        // of the source length; a converter result of another type makes the store throw
        // ArrayStoreException.
        Object[] targetArr = (Object[]) Array.newInstance(targetArrayClass.getComponentType(), sourceArr.length);
        for(int k=0; k<sourceArr.length; k++){
            targetArr[k] = beanConvert.convert(sourceArr[k]);
        }

        return targetArr;
    }

    /**
     * Picks a container the setter accepts, testing whether the declared type is a supertype of
     * each concrete class in turn. List, Collection or Iterable setters get an ArrayList, Set a
     * HashSet, SortedSet or NavigableSet a TreeSet, and Queue, Deque or LinkedList a LinkedList. A
     * TreeSet needs mutually comparable converted elements.
     */
    public Collection convertCollection(BeanConvert beanConvert, Collection collection, Class<?> targetCollectionClass){
        Collection newCollection;
        if (ClassUtils.isAssignable(targetCollectionClass, ArrayList.class)) {
            newCollection = new ArrayList();
        } else if (ClassUtils.isAssignable(targetCollectionClass, HashSet.class)) {
            newCollection = new HashSet();
        } else if (ClassUtils.isAssignable(targetCollectionClass, TreeSet.class)) {
            newCollection = new TreeSet();
        } else if (ClassUtils.isAssignable(targetCollectionClass, LinkedList.class)) {
            newCollection = new LinkedList();
        } else if (ClassUtils.isAssignable(targetCollectionClass, Vector.class)) {
            newCollection = new Vector();
        } else if (ClassUtils.isAssignable(targetCollectionClass, List.class)) {// 再判断是否为接口
            newCollection = new ArrayList();
        } else if (ClassUtils.isAssignable(targetCollectionClass, Set.class)) {
            newCollection = new LinkedHashSet();
        } else {
            newCollection = new ArrayList();
        }

        // Each element, null included, goes through the converter in the source's iteration order.
        for(Object element : collection){
            newCollection.add(beanConvert.convert(element));
        }

        return newCollection;
    }

    /**
     * Map or HashMap setters get a LinkedHashMap, which keeps source iteration order. SortedMap
     * and NavigableMap get a TreeMap. Hashtable and Dictionary get a Hashtable, which rejects null
     * keys and null converted values.
     */
    public Map convertMap(BeanConvert beanConvert, Map<?,?> map, Class<?> targetMapClass){
        Map newMap;
        if (ClassUtils.isAssignable(targetMapClass, LinkedHashMap.class)) {
            newMap = new LinkedHashMap();
        } else if (ClassUtils.isAssignable(targetMapClass, HashMap.class)) {
            newMap = new HashMap();
        } else if (ClassUtils.isAssignable(targetMapClass, TreeMap.class)) {
            newMap = new TreeMap();
        } else if (ClassUtils.isAssignable(targetMapClass, Hashtable.class)) {
            newMap = new Hashtable();
        } else {
            newMap = new LinkedHashMap();
        }

        for(Map.Entry<?, ?> entry : map.entrySet()){
            // Keys are put unchanged; only values are converted.
            newMap.put(entry.getKey(), beanConvert.convert(entry.getValue()));
        }

        return newMap;
    }

    /**
     * 查找转换器
     *
     * @param sourceClass
     * @param targetClass
     * @return
     */
    public <SOURCE, TARGET> BeanConvert<SOURCE, TARGET> findConvert(Class<SOURCE> sourceClass,
                                                                    Class<TARGET> targetClass) {

        // The target class must match exactly; a converter registered for a supertype or subtype
        // of the target is not found.
        Map<Class, BeanConvert> sourceConvertMap = targetConverts.get(targetClass);
        if (sourceConvertMap == null) {
            return null;
        }

        BeanConvert convert = sourceConvertMap.get(sourceClass);
        if (convert != null) {
            return convert;
        }

        // With no exact source match, the first entry whose registered source class is a supertype
        // of sourceClass wins. ConcurrentHashMap iteration order is unspecified, so when several
        // registered supertypes match, such as an interface and a base class, the one returned is
        // not fixed.
        for (Map.Entry<Class, BeanConvert> entry : sourceConvertMap.entrySet()) {
            if (ClassUtils.isAssignable(entry.getKey(), sourceClass)) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * 注册转换器
     *
     * @param sourceClass
     * @param targetClass
     * @param <SOURCE>
     */
    public synchronized <SOURCE, TARGET> void registerConvert(BeanConvert<SOURCE, TARGET> convert,
                                                              Class<SOURCE> sourceClass,
                                                              Class<TARGET> targetClass) {

        // 不允许注册Object
        if (sourceClass == Object.class)
            throw new IllegalArgumentException("sourceClass参数不能是 Object 类型");
        // Refusing Object keeps a source entry from matching every class through findConvert's
        // supertype fallback.
        if (targetClass == Object.class)
            throw new IllegalArgumentException("targetClass参数不能是 Object 类型");

        // The method is synchronized, so creating the inner map and the duplicate check cannot
        // interleave with another registration.
        Map<Class, BeanConvert> sourceConvertMap = targetConverts.get(targetClass);
        if (sourceConvertMap == null) {
            sourceConvertMap = Maps.newConcurrentMap();
            targetConverts.put(targetClass, sourceConvertMap);
        }

        // Only the exact source and target pair counts as a duplicate; converters for a subclass
        // or superclass of a registered source are still accepted.
        if (sourceConvertMap.containsKey(sourceClass)) {
            throw new IllegalArgumentException(sourceClass.getName() + " => " + targetClass.getName()
                    + " 转换器已经被 " + sourceConvertMap.get(sourceClass) + " 注册了");
        }

        sourceConvertMap.put(sourceClass, convert);
    }

    /**
     * 初始化转换器
     */
    public synchronized void initConvertManager(){
        LOG.debug("初始化所有实体,VO,BO转化对象, targetConverts={}", targetConverts);
        // Runs on every refresh event this bean receives. Converters registered after the last
        // refresh do not get initConvert from here until the next one.
        for(Map<Class, BeanConvert> sourceConvertMap : targetConverts.values()){
            for(BeanConvert beanConvert : sourceConvertMap.values()){
                beanConvert.initConvert();
            }
        }

    }

    /**
     * 监听 spring 容器刷新事件
     *
     * @param event
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // 初始化所有实体,VO,BO转化对象
        initConvertManager();
    }


}
