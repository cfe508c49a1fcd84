package com.welletor.common.utils.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

public interface Exporter {
	/**
	 * @param template 模板文件
	 * @param records 集合对象记录
	 * @param headers 标题，可为null
	 * @param params 头部注释，可为null
	 * @param out 输出流
	 */
	public void export(ExcelTemplate template, Collection<?> records, Collection<?> headers, Map<String, ?> params, OutputStream out) throws IOException;
	/**
	 * Exposes each map entry to the template under its own key, rather than the fixed names
	 * records, headers and params.
	 */
	public void export(ExcelTemplate template, Map<String, ?> datas, OutputStream out) throws IOException;
}
