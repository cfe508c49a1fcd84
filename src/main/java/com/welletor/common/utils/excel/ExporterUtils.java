/*
 * Static entry points that fill an Excel template through a new JxlsExporter created on each call.
 * Two overloads write to a given stream. The other two send the result to a servlet response as a
 * download: they set an octet-stream content type and an attachment header from the template name,
 * write the workbook, and then flush the response. getLocaleDir maps a locale to the subdirectory
 * name that the template classes insert before a file name to find a localized template.
 */
package com.welletor.common.utils.excel;

import com.welletor.common.utils.excel.jxls.JxlsExporter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class ExporterUtils {
	private ExporterUtils(){}
	
	public static void export(HttpServletResponse response, ExcelTemplate template, Collection<?> records, Collection<?> headers,
			Map<String,?> params) throws IOException {
		String fileName = template.getName();
		
		response.setContentType("application/octet-stream");
		// Spaces become underscores, so "sales report.xls" is sent as filename=sales_report.xls; a
		// null name sets no Content-Disposition header.
		if(fileName != null)
			response.setHeader("Content-Disposition", "attachment; filename="+fileName.replace(" ", "_"));
		
		Exporter exporter = new JxlsExporter();
		exporter.export(template, records, headers, params, response.getOutputStream());
		// flushBuffer commits the headers and whatever bytes the exporter wrote, so the headers
		// must be set before the output stream is written.
		response.flushBuffer();
	}
	
	public static void export(HttpServletResponse response, ExcelTemplate template, Map<String, ?> datas) throws IOException {
		String fileName = template.getName();
		
		response.setContentType("application/octet-stream");
		if(fileName != null)
			response.setHeader("Content-Disposition", "attachment; filename="+fileName.replace(" ", "_"));
		
		Exporter exporter = new JxlsExporter();
		exporter.export(template, datas, response.getOutputStream());
		response.flushBuffer();
	}
	
	public static void export(ExcelTemplate template, Collection<?> records, Collection<?> headers,
			Map<String,?> params, OutputStream out) throws IOException {
		Exporter exporter = new JxlsExporter();
		exporter.export(template, records, headers, params, out);
	}
	
	public static void export(ExcelTemplate template, Map<String, ?> datas, OutputStream out) throws IOException {
		Exporter exporter = new JxlsExporter();
		exporter.export(template, datas, out);
	}
	
	/**
	 * Returns null, meaning no subdirectory, for a null locale or a Chinese mainland locale, "tw"
	 * for any locale whose country is TW, null for any other zh language and "en" for everything
	 * else. For example, Locale.US gives "en" and new Locale("zh","HK") gives null. The constant
	 * checks use ==, so a distinct but equal zh_CN instance falls through to the country and
	 * language tests, which give the same null.
	 */
	public static String getLocaleDir(Locale locale) { 
        if(locale == null || locale == Locale.CHINA || locale == Locale.CHINESE || locale == Locale.SIMPLIFIED_CHINESE)
        	return null;
        else if(locale == Locale.TAIWAN || StringUtils.equals("TW", locale.getCountry()))
        	return "tw";
        else if(StringUtils.equals("zh", locale.getLanguage()))
        	return null;
        else
        	return "en";
	}
	
}
