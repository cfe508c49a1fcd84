/*
 * Builds small xlsx templates on the fly with Apache POI, fills them through ExporterUtils with
 * records and parameters, and reads the output back to check the filled cells. The template helper
 * writes placeholder text into A1 and the second row. It can also attach cell comments carrying
 * the area and each commands that drive the export. AREA and EACH both end at B2, so the repeated
 * row lies inside the area. Every test writes into its own JUnit temporary directory. The locale
 * test checks how FileSystemTemplate and ClassPathTemplate choose a language subfolder or fall
 * back to the base file.
 */
package com.welletor.common.utils.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welletor.common.utils.excel.template.ClassPathTemplate;
import com.welletor.common.utils.excel.template.FileSystemTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

class ExporterUtilsTest {

    @TempDir
    Path dir;

    /**
     * Placed on A1, this command bounds the template region by lastCell B2, covering the first two
     * rows and columns A and B.
     */
    private static final String AREA = "jx:area(lastCell=\"B2\")";

    /**
     * Placed on A2, this command repeats the second row once per element of "records", binding
     * each element to r.
     */
    private static final String EACH = "jx:each(items=\"records\" var=\"r\" lastCell=\"B2\")";

    /**
     * 模板: A1 为 params.title, 第二行为 r.name 和 r.qty; comments 依次为 A1, A2 的批注
     */
    private File template(String fileName, String... comments) throws IOException {
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("Template");
        Row top = sheet.createRow(0);
        top.createCell(0).setCellValue("${params.title}");
        Row row = sheet.createRow(1);
        row.createCell(0).setCellValue("${r.name}");
        row.createCell(1).setCellValue("${r.qty}");
        // Comment i goes on the first cell of row i, so the first argument annotates A1 and the
        // second A2. Only rows 0 and 1 exist, so at most two comments may be passed.
        for (int index = 0; index < comments.length; index++) {
            comment(sheet, sheet.getRow(index), comments[index]);
        }
        File file = dir.resolve(fileName).toFile();
        // try-with-resources closes the file stream; the workbook itself is closed right after
        // writing.
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        workbook.close();
        return file;
    }

    private static void comment(Sheet sheet, Row row, String text) {
        CreationHelper helper = sheet.getWorkbook().getCreationHelper();
        ClientAnchor anchor = helper.createClientAnchor();
        // The anchor only sizes the box in which the note is drawn (down two rows, across to
        // column 2). The cell the note belongs to is set by setCellComment below.
        anchor.setRow1(row.getRowNum());
        anchor.setRow2(row.getRowNum() + 2);
        anchor.setCol2(2);
        Comment comment = sheet.createDrawingPatriarch().createCellComment(anchor);
        comment.setString(helper.createRichTextString(text));
        // Always column A, the cell holding the first placeholder of that row.
        row.getCell(0).setCellComment(comment);
    }

    /**
     * Records are plain maps, so the template's r.name and r.qty resolve as map keys.
     */
    private static Map<String, Object> record(String name, int qty) {
        Map<String, Object> record = new HashMap<>();
        record.put("name", name);
        record.put("qty", qty);
        return record;
    }

    /**
     * Reads the whole template stream as UTF-8 text. The locale test writes plain text files
     * instead of workbooks, so the chosen file is identified by its content.
     */
    private static String text(ExcelTemplate template) throws IOException {
        try (InputStream in = template.getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    @Test
    void exportsRecordsAndParams() throws IOException {
        List<Map<String, Object>> records = Arrays.asList(record("a", 1), record("b", 2), record("c", 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The params map supplies params.title for A1; the three records feed the each command on
        // row 2.
        ExporterUtils.export(new FileSystemTemplate(template("r.xlsx", AREA, EACH)), records, null,
                Collections.singletonMap("title", "Stock"), out);

        try (Workbook result = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            Sheet sheet = result.getSheet("Template");
            assertEquals("Stock", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("a", sheet.getRow(1).getCell(0).getStringCellValue());
            // Three records fill rows 1 to 3, so "c" lands in row index 3. qty stays numeric and
            // reads back as 3.0.
            assertEquals("c", sheet.getRow(3).getCell(0).getStringCellValue());
            assertEquals(3, sheet.getRow(3).getCell(1).getNumericCellValue());
        }
    }

    @Test
    void exportsIntoResponse() throws IOException {
        Map<String, Object> datas = new HashMap<>();
        datas.put("records", Arrays.asList(record("x", 9)));
        datas.put("params", Collections.singletonMap("title", "T"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Here records and params travel together in one map keyed by the names the template uses,
        // and the workbook is written straight into the servlet response.
        ExporterUtils.export(response, new FileSystemTemplate(template("My Report.xlsx", AREA, EACH)), datas);

        assertEquals("application/octet-stream", response.getContentType());
        // The space in "My Report.xlsx" comes back as an underscore in the attachment file name.
        assertEquals("attachment; filename=My_Report.xlsx", response.getHeader("Content-Disposition"));
        try (Workbook result = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            assertEquals("x", result.getSheet("Template").getRow(1).getCell(0).getStringCellValue());
        }
    }

    @Test
    void exportsAreaWithoutCommands() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the area comment and no each command: A1 is still filled, and an empty record list
        // is accepted.
        ExporterUtils.export(new FileSystemTemplate(template("flat.xlsx", AREA)), Collections.emptyList(), null,
                Collections.singletonMap("title", "Flat"), out);
        try (Workbook result = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals("Flat", result.getSheet("Template").getRow(0).getCell(0).getStringCellValue());
        }
    }

    @Test
    void templateWithoutAreaFails() throws IOException {
        FileSystemTemplate template = new FileSystemTemplate(template("plain.xlsx"));
        // A template without any area comment must fail with a RuntimeException rather than
        // produce output.
        assertThrows(RuntimeException.class, () -> ExporterUtils.export(template, Collections.emptyList(), null, null,
                new ByteArrayOutputStream()));
    }

    @Test
    void localeFolders() throws IOException {
        File base = dir.resolve("My Report.xlsx").toFile();
        // Plain text, not a workbook: only the content of the chosen file matters here.
        Files.write(base.toPath(), "base".getBytes(StandardCharsets.UTF_8));
        String fileName = base.getAbsolutePath();
        // Before any en folder exists, Locale.US falls back to the base file at the given path.
        assertEquals("base", text(new FileSystemTemplate(fileName, Locale.US)));
        Files.createDirectory(dir.resolve("en"));
        Files.write(dir.resolve("en").resolve("My Report.xlsx"), "en".getBytes(StandardCharsets.UTF_8));
        // Once dir/en holds a file of the same name, Locale.US resolves to it.
        assertEquals("en", text(new FileSystemTemplate(fileName, Locale.US)));
        // Locale.CHINA maps to no folder (getLocaleDir returns null below), so the base file is
        // used.
        assertEquals("base", text(new FileSystemTemplate(fileName, Locale.CHINA)));

        // Taiwan resolves to the tw variant of the classpath resource and US to the base one.
        // getName returns only the file name, without its folders.
        assertEquals("tw", text(new ClassPathTemplate("templates/report.txt", Locale.TAIWAN)));
        assertEquals("base", text(new ClassPathTemplate("templates/report.txt", Locale.US)));
        assertEquals("report.txt", new ClassPathTemplate("templates/report.txt", Locale.TAIWAN).getName());

        // The mapping: null and simplified Chinese give no folder, zh_TW gives "tw", and the
        // language-only Locale.ENGLISH gives "en".
        assertNull(ExporterUtils.getLocaleDir(null));
        assertNull(ExporterUtils.getLocaleDir(Locale.CHINA));
        assertEquals("tw", ExporterUtils.getLocaleDir(new Locale("zh", "TW")));
        assertEquals("en", ExporterUtils.getLocaleDir(Locale.ENGLISH));
    }
}
