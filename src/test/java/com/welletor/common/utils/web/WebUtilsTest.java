/*
 * Checks the WebUtils helpers that map file names to content types and collect non-empty uploaded
 * files from multipart requests. It also checks how download file names are encoded and how image
 * names, extensions and content types are recognised.
 */
package com.welletor.common.utils.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartFile;

class WebUtilsTest {

    @Test
    void contentTypeByFileName() {
        assertEquals("image/png", WebUtils.getContentType("a.png"));
        assertEquals("application/vnd.ms-excel", WebUtils.getContentType("report.xls"));
        // A File argument is mapped by its extension, the same way as a plain name.
        assertEquals("text/html", WebUtils.getContentType(new File("/tmp/index.html")));
    }

    @Test
    void findsNonEmptyUploadFiles() {
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        request.addFile(new MockMultipartFile("a", "a.txt", "text/plain", new byte[] { 1 }));
        request.addFile(new MockMultipartFile("b", "b.txt", "text/plain", new byte[] { 2, 3 }));
        request.addFile(new MockMultipartFile("empty", "c.txt", "text/plain", new byte[0]));

        // The file with empty content is left out. The order of the result is not relied on, so
        // names are sorted before comparing.
        List<MultipartFile> files = WebUtils.findUploadFiles(request);
        assertEquals("[a, b]", files.stream().map(MultipartFile::getName).sorted().collect(Collectors.toList()).toString());

        // A plain request that is not multipart gives null, not an empty list.
        assertNull(WebUtils.findUploadFiles(new MockHttpServletRequest("GET", "/upload")));
    }

    @Test
    void encodesFileNames() {
        // The backslash, slash and colon are removed. The rest is Base64 of its UTF-8 bytes behind
        // the =?UTF8?B? prefix; the two characters cut from the end below form the closing marker.
        String encoded = WebUtils.encodeFileName("C:\\报表/一月:.xls");
        assertTrue(encoded.startsWith("=?UTF8?B?"));
        String base64 = encoded.substring("=?UTF8?B?".length(), encoded.length() - 2);
        assertEquals("C报表一月.xls", new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
        // A plain ASCII name without those characters comes back unchanged.
        assertEquals("report.xls", WebUtils.encodeFileName("report.xls"));
    }

    @Test
    void imageChecks() {
        assertTrue(WebUtils.isImageFileName("photo.JPG"));
        assertFalse(WebUtils.isImageFileName("notes.txt"));
        assertTrue(WebUtils.isImageFileExt(".PNG"));
        // Extension matching ignores case, but "doc" without a leading dot is rejected.
        assertFalse(WebUtils.isImageFileExt("doc"));
        assertTrue(WebUtils.isImageContentType("image/png"));
        // Content types must match exactly, so a parameter suffix makes the check fail.
        assertFalse(WebUtils.isImageContentType("image/png; charset=x"));
    }
}
