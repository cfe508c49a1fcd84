package com.welletor.common.utils.file;

import com.welletor.common.utils.date.MiscUtils;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.PropertyPlaceholderHelper;

public class PlaceholderUtils {
	private static final Logger LOG = LoggerFactory.getLogger(PlaceholderUtils.class);
	
	
	/**
	 * 自定义项目的根目录<br />
	 * 如果系统变量、或系统属性中存在，则取现有变量或属性
	 */
	private static final String KEY_PROJECT_HOME = "CUSTOM_PROJECT_HOME";
	
	/**
	 * Both helpers use ${name}, and ':' separates a default value, as in ${HOST:localhost}. The
	 * strict helper throws on an unresolved name; the lenient one leaves it in the text.
	 */
	public static final PropertyPlaceholderHelper strictHelper = new PropertyPlaceholderHelper("${", "}", ":", false);
	public static final PropertyPlaceholderHelper nonStrictHelper = new PropertyPlaceholderHelper("${", "}", ":",	true);
	
	/**
	 * 以严格模式替换字符串中的'${xxx}'占位符，取值来自系统属性或系统变量 <br />
	 * 遇到无法替换的占位符时，报错退出
	 * @param text Target text
	 * @return 替换后的结果
	 */
	public static String resolvePlaceholders(String text) {
		return resolvePlaceholders(text, null, false);
	}
	
	/**
	 * 替换字符串中的'${xxx}'占位符，取值来自系统属性或系统变量
	 * @param text Target text
	 * @param ignoreUnresolvablePlaceholders 是否忽略无法替换的占位符 <br />
	 * 	true: 以非严格模式，遇到无法替换的占位符，原样保留 <br />
	 * 	false: 以严格模式，遇到无法替换的占位符时，报错退出
	 * @return 替换后的结果
	 */
	public static String resolvePlaceholders(String text, boolean ignoreUnresolvablePlaceholders) {
		return resolvePlaceholders(text, null, ignoreUnresolvablePlaceholders);
	}
	
	/**
	 * 以严格模式替换字符串中的'${xxx}'占位符，先从values中取值，再取系统属性或系统变量 <br />
	 * 遇到无法替换的占位符时，报错退出
	 * @param text Target text
	 * @param values ${XXX}占位符的取值Map集合
	 * @return 替换后的结果
	 */
	public static String resolvePlaceholders(String text, Map values) {
		return resolvePlaceholders(text, values, false);
	}
	
	/**
	 * 替换字符串中的'${xxx}'占位符，先从values中取值，再取系统属性或系统变量
	 * @param text Target text
	 * @param values ${XXX}占位符的取值Map集合
	 * @param ignoreUnresolvablePlaceholders 是否忽略无法替换的占位符 <br />
	 * 	true: 以非严格模式，遇到无法替换的占位符，原样保留 <br />
	 * 		如，'${xxxxxx}'经过处理后还为'${xxxxxx}' <br />
	 * 	false: 以严格模式，遇到无法替换的占位符时，报错退出
	 * @return 替换后的结果
	 */
	@SuppressWarnings("deprecation")
	public static String resolvePlaceholders(String text, Map values, boolean ignoreUnresolvablePlaceholders) {
		PropertyPlaceholderHelper helper = (ignoreUnresolvablePlaceholders ? nonStrictHelper : strictHelper);
		// The text is handed to the resolver only so its error log can show where a lookup failed.
		return helper.replacePlaceholders(text, new MapPlaceholderResolver(text, values));
	}
	
	/**
	 * @param text Target text
	 * @param ignoreUnresolvablePlaceholders 是否忽略无法替换的占位符: <br />
	 * 		true: 以非严格模式，遇到无法替换的占位符，原样保留 <br />
	 * 		false: 以严格模式，遇到无法替换的占位符时，报错退出
	 * @param placeholderResolver Placeholder resolver
	 * @return 替换后的结果
	 */
	public static String resolvePlaceholders(String text, boolean ignoreUnresolvablePlaceholders, PropertyPlaceholderHelper.PlaceholderResolver placeholderResolver) {
		PropertyPlaceholderHelper helper = (ignoreUnresolvablePlaceholders ? nonStrictHelper : strictHelper);
		return helper.replacePlaceholders(text, placeholderResolver);
	}
	
	/**
	 * 创建一个实现 PropertyPlaceholderHelper.PlaceholderResolver 接口的实现类，此实现类为先从values1中取，如果找不到再从values2中查找
	 * 
	 * @param values1 优先的取值Map集合
	 * @param values2 后置的取值Map集合
	 */
	public static MapPlaceholderResolver newMapPlaceholderResolver(Map values1, Map values2) {
		return new MapPlaceholderResolver(values1, values2);
	}
	
	/**
	 * 实现PropertyPlaceholderHelper.PlaceholderResolver接口。<BR />
	 * 实现方法：
	 * <ol>
	 * 	<li> 先从values1中获取数值，获取成功则返回，如果为null则跳过 </li>
	 * 	<li> 再从values2中获取数值，获取成功则返回，如果为null则跳过 </li>
	 * 	<li> 再从System.getProperty(placeholderName)中获取数据，获取成功则返回，如果为null则跳过 </li>
	 * 	<li> 再从System.getenv(placeholderName)中获取数据，获取成功则返回，如果为null则跳过 </li>
	 * 	<li> 占位符为 CUSTOM_PROJECT_HOME 时返回自定义项目的根目录，否则返回null </li>
	 * </ol>
	 * <P>提供的功能简单，仅仅是为了编写方便</P>
	 */
	public static class MapPlaceholderResolver implements PropertyPlaceholderHelper.PlaceholderResolver {
		private final Map values1;
		private final Map values2;
		
		/**
		 * Used only in the error log message; may be null.
		 */
		private String text;
		
		public MapPlaceholderResolver(Map values) {
			this.values1 = values;
			this.values2 = null;
		}
		
		public MapPlaceholderResolver(Map values1, Map values2) {
			this.values1 = values1;
			this.values2 = values2;
		}
		
		public MapPlaceholderResolver(String text, Map values) {
			this.values1 = values;
			this.values2 = null;
			this.text = text;
		}
		
		public void setText(String text) {
			this.text = text;
		}
		
		public String resolvePlaceholder(String placeholderName) {
			try {
				Object val;
				if(values1 != null) {
					val = values1.get(placeholderName);
					if(val != null)
						return MiscUtils.toString(val);
				}
				
				if(values2 != null) {
					val = values2.get(placeholderName);
					if(val != null)
						return MiscUtils.toString(val);
				}
				
				String propVal = System.getProperty(placeholderName);
				if(propVal != null)
					return propVal;
				
				propVal = System.getenv(placeholderName);
				if(propVal != null)
					return propVal;
				
				// Reached only when neither a system property nor an environment variable is set.
				// The name match ignores case.
				if(StringUtils.equalsIgnoreCase(placeholderName, KEY_PROJECT_HOME))
					return getCustomProjectHome();
				else
					return propVal;
			} catch(Throwable ex) {
				LOG.error("Could not resolve placeholder '{}' in [{}]: ", placeholderName, text, ex);
				return null;
			}
		}
		
	}
	
	/**
	 * 获取自定义项目的根目录
	 */
	public static String getCustomProjectHome() {
		
		// (1) 先推测 系统变量、或系统属性中是否已经存在，如果已经存在，则直接取已经定义了的
		
		String home = System.getProperty(KEY_PROJECT_HOME);
		// Blank values are ignored here, unlike in the resolver, where any non-null value wins.
		if(StringUtils.isNotBlank(home))
			return home;
		
		home = System.getenv(KEY_PROJECT_HOME);
		if(StringUtils.isNotBlank(home))
			return home;
		
		// (2) linux 优先系统根目录，windows 优先D盘根目录
		boolean isWindows = (File.separatorChar == '\\');
		home = isWindows ? "D:/custom_project_home" : "/custom_project_home";
		
		// Recording the default as a system property makes later calls return it from the first
		// check. Failures to set it or to create the directory are ignored, and the path is
		// returned anyway.
		try {
			System.setProperty(KEY_PROJECT_HOME, home);
			File dir = new File(home);
			if(!dir.exists())
				dir.mkdirs();
		} catch(Exception ex) {
		}
		
		return home;
	}
}
