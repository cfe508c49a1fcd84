/*
 * Exposes a Spring classpath resource as an Excel template and takes the download name from the
 * resource's file name. The locale constructor looks for a localized copy in the subdirectory
 * named by ExporterUtils.getLocaleDir. When that copy does not exist, it falls back to the plain
 * resource name.
 */
package com.welletor.common.utils.excel.template;

import com.welletor.common.utils.excel.ExcelTemplate;
import com.welletor.common.utils.excel.ExporterUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class ClassPathTemplate implements ExcelTemplate {
	private Resource resource;
	
	public ClassPathTemplate(String resourceName) {
		resource = new ClassPathResource(resourceName);
	}
	
	public ClassPathTemplate(Resource resource) {
		this.resource = resource;
	}
	
	public ClassPathTemplate(String resourceName, Locale locale) {
		String name = FilenameUtils.getName(resourceName);
		String path = FilenameUtils.getPathNoEndSeparator(resourceName);
		String localeDir = ExporterUtils.getLocaleDir(locale);
		// For example, "excel/report.xls" with Locale.US gives "excel/en/report.xls"; normalize
		// with true forces forward slashes for the classpath lookup.
		String localeResourceName = FilenameUtils.normalize(FilenameUtils.concat(path, localeDir) + File.separator + name, true);
		
		Resource resource = new ClassPathResource(localeResourceName);
		if(resource.exists())
			this.resource = resource;
		else
			this.resource = new ClassPathResource(resourceName);
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return this.resource.getInputStream();
	}
	
	@Override
	public String getName() {
		// The directory part is stripped, so excel/en/report.xls yields report.xls.
		return FilenameUtils.getName(resource.getFilename());
	}

}
