/*
 * Exposes a file-system file as an Excel template, named by the last segment of its path. The
 * locale constructor prefers a copy in a locale subdirectory beside the file, chosen by
 * ExporterUtils.getLocaleDir, and otherwise uses the given path.
 */
package com.welletor.common.utils.excel.template;

import com.welletor.common.utils.excel.ExcelTemplate;
import com.welletor.common.utils.excel.ExporterUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class FileSystemTemplate implements ExcelTemplate {
	private Resource resource;
	
	public FileSystemTemplate(String fileName) {
		resource = new FileSystemResource(fileName);
	}
	
	public FileSystemTemplate(File file) {
		resource = new FileSystemResource(file);
	}
	
	public FileSystemTemplate(String fileName, Locale locale) {
		String name = FilenameUtils.getName(fileName);
		String path = FilenameUtils.getFullPathNoEndSeparator(fileName);
		String localeDir = ExporterUtils.getLocaleDir(locale);
		// For example, "/data/tpl/report.xls" with Locale.TAIWAN checks "/data/tpl/tw/report.xls";
		// getFullPathNoEndSeparator keeps the root or drive prefix, so absolute paths stay
		// absolute.
		File file = new File(FilenameUtils.concat(path, localeDir) + "/" + name);
		
		// If the localized file is missing, the original path is used even when that file does not
		// exist either, and the error then appears in getInputStream.
		if(file.exists())
			this.resource = new FileSystemResource(file);
		else
			this.resource = new FileSystemResource(fileName);
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		return this.resource.getInputStream();
	}

	@Override
	public String getName() {
		return FilenameUtils.getName(resource.getFilename());
	}

}
