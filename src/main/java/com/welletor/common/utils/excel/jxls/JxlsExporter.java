/*
 * Fills a JXLS template: each export method builds a Context from its arguments, opens the
 * template stream and passes both to transform. It closes the template stream afterward but leaves
 * the output stream open for the caller. transform reads the areas marked by cell comments,
 * applies only the first one at areaCell, and writes the workbook. areaCell is Template!A1 unless
 * setAreaCell changes it. The list-style export exposes the variables records, headers and params;
 * the map-style export exposes each map entry under its key.
 */
package com.welletor.common.utils.excel.jxls;

import com.welletor.common.utils.excel.ExcelTemplate;
import com.welletor.common.utils.excel.Exporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.jxls.area.Area;
import org.jxls.builder.AreaBuilder;
import org.jxls.builder.xls.XlsCommentAreaBuilder;
import org.jxls.common.CellRef;
import org.jxls.common.Context;
import org.jxls.common.JxlsException;
import org.jxls.transform.Transformer;
import org.jxls.util.TransformerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JxlsExporter implements Exporter {
	private static Logger LOG = LoggerFactory.getLogger(JxlsExporter.class);
	
	private String areaCell = "Template!A1";
	
	@Override
	public void export(ExcelTemplate template, Collection<?> records, Collection<?> headers, Map<String, ?> params, OutputStream out) throws IOException {
		Context context = new Context();
		// records is put even when null, while headers and params are put only when non-null.
		context.putVar("records", records);
		if(headers != null)
			context.putVar("headers", headers);
		if(params != null)
			context.putVar("params", params);
		
		InputStream input = template.getInputStream();
		try {
			transform(out, input, context);
		} finally {
			// closeQuietly runs even when transform throws, so the template stream is released on
			// failure too.
			IOUtils.closeQuietly(input);
		}
	}

	@Override
	public void export(ExcelTemplate template, Map<String, ?> datas, OutputStream out) throws IOException {
		Context context = new Context();

		if (datas != null)
			for (Map.Entry<String, ?> entry : datas.entrySet()) {
				// Entries with a null key are skipped, and a null datas map leaves the context
				// empty.
				if (entry.getKey() != null)
					context.putVar(entry.getKey(), entry.getValue());
			}

		InputStream input = template.getInputStream();
		try {
			transform(out, input, context);
		} finally {
			IOUtils.closeQuietly(input);
		}
	}
	
	/**
	 * 按模板中第一个区域填充数据并写入输出流，不关闭输入输出流
	 */
	protected void transform(OutputStream out, InputStream templateStream, Context context) throws IOException {
    	Transformer transformer = TransformerFactory.createTransformer(templateStream, out);
    	AreaBuilder areaBuilder = new XlsCommentAreaBuilder(transformer);
    	List<Area> xlsAreaList = areaBuilder.build();
    	// Only the first comment-marked area is filled; a template with no such area makes get(0)
    	// throw IndexOutOfBoundsException.
    	Area xlsArea = xlsAreaList.get(0);
    	
    	// The filled area is written starting at the sheet-qualified cell in areaCell, such as
    	// Template!A1.
    	xlsArea.applyAt(new CellRef(areaCell), context);
		try {
			transformer.write();
		} catch(IOException ex) {
			LOG.error("Failed to write to output stream", ex);
			// Write failures are logged and rethrown as the unchecked JxlsException, so a caller's
			// catch for IOException does not see them.
			throw new JxlsException("Failed to write to output stream", ex);
		}
	}

	public void setAreaCell(String areaCell) {
		this.areaCell = areaCell;
	}
}
