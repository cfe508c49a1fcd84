/*
 * Supplies an Excel template's download file name and a stream of its contents.
 */
package com.welletor.common.utils.excel;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表示Excel模板文件
 */
public interface ExcelTemplate {
	public String getName();
	public InputStream getInputStream() throws IOException;
}
