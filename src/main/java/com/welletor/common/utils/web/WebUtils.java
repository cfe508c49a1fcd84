/*
 * Static web helpers. They decide whether file names, extensions or content types denote images by
 * checking them against fixed lowercase sets. They resolve MIME types through a Spring file-type
 * map built once when the class loads. They also collect the non-empty uploaded files of a
 * multipart request and encode file names as MIME encoded-words. The only shared state is the
 * static sets and the map.
 */
package com.welletor.common.utils.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.FileTypeMap;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.mail.javamail.ConfigurableMimeFileTypeMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 与 web 有关的实用工具。
 *
 */
public class WebUtils {
    /**
     * Used only when file name encoding fails.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WebUtils.class);

    /**
     * Built during class initialization, so the first lookup pays no loading cost.
     */
    public static final FileTypeMap fileTypeMap = makeFileTypeMap();

    /** 应用程序头：excel文件. */
    public static final MediaType APPLICATION_XLS = MediaType
            .valueOf("application/vnd.ms-excel");

    /** 应用程序头：doc文件. */
    public static final MediaType APPLICATION_DOC = MediaType
            .valueOf("application/msword");

    /** 首部设置属性: 内容编码. */
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";

    /** 首部设置属性: ETag. */
    public static final String HEADER_ETAG = "ETag";

    /** 首部设置属性: If-None-Match. */
    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";

    /** 首部设置属性: If-Modified-Since. */
    public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

    /** 首部设置属性: 缓存控制. */
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";

    /** 首部设置属性: Last-Modified. */
    public static final String HEADER_LAST_MODIFIED = "Last-Modified";

    /** 首部设置属性: Expires. */
    public static final String HEADER_EXPIRES = "Expires";

    /** 首部设置属性: no-store. */
    public static final String DIRECTIVE_NO_STORE = "no-store";

    public static final String X_REAL_IP = "X-Real-IP";

    public static final String X_FORWARDED_FOR = "X-Forwarded-For";

    public static final String X_PROXY_CLIENT_IP = "Proxy-Client-IP";

    public static final String X_WL_PROXY_CLIENT_IP = "WL-Proxy-Client-IP";

    public static final String UNKNOWN = "unknown";

    /**
     * Entries are lowercase and have no leading dot, because the image checks compare lowercased,
     * dot-free extensions against them. This is also the fallback when a null set is passed.
     */
    public static final Set<String> imageExtensions = Sets.newHashSet("jpg", "jpeg", "gif",
            "png", "bmp", "tiff");

    /**
     * Compared with the whole lowercased content type, so a value carrying parameters or
     * surrounding spaces does not match.
     */
    public static final Set<String> imageContentTypes = Sets.newHashSet("image/jpeg",
            "image/gif", "image/png", "image/bmp", "image/tiff");

    private WebUtils() {
        // 无需实例。
    }

    public static boolean isImageFileName(String fileName) {
        return isImageFileName(fileName, imageExtensions);
    }

    public static boolean isImageFileName(String fileName,
                                          Set<String> imageFileExts) {
        if (StringUtils.isBlank(fileName)) {
            return false;
        }

        if (imageFileExts == null) {
            imageFileExts = imageExtensions;
        }

        // The extension is the text after the last dot, so "photo.JPG" gives "jpg" and matches,
        // "a.tar.gz" gives "gz", and a name with no dot gives "" and fails.
        final String ext = StringUtils.trim(StringUtils
                .lowerCase(FilenameUtils.getExtension(fileName)));

        return imageFileExts.contains(ext);
    }

    public static boolean isImageFileExt(String fileExt) {
        return isImageFileExt(fileExt, imageExtensions);
    }

    public static boolean isImageFileExt(String fileExt,
                                         Set<String> imageFileExts) {
        if (StringUtils.isBlank(fileExt)) {
            return false;
        }

        if (imageFileExts == null) {
            imageFileExts = imageExtensions;
        }

        // Example: " .PNG " is lowercased and trimmed to ".png", and one leading dot is then
        // removed, leaving "png".
        String ext = StringUtils.trimToNull(StringUtils.lowerCase(fileExt));
        if (ext == null) {
            return false;
        }

        if (ext.charAt(0) == '.') {
            ext = ext.substring(1);
        }

        return imageFileExts.contains(ext);
    }

    public static boolean isImageContentType(String contentType) {
        if (StringUtils.isBlank(contentType)) {
            return false;
        }

        // Case is ignored, so "IMAGE/PNG" matches.
        return imageContentTypes.contains(StringUtils.lowerCase(contentType));
    }

    private static FileTypeMap makeFileTypeMap() {
        ConfigurableMimeFileTypeMap fileTypeMap = new ConfigurableMimeFileTypeMap();
        // The map loads its mappings lazily; calling this forces the load now instead of on the
        // first lookup.
        fileTypeMap.afterPropertiesSet();
        return fileTypeMap;
    }

    public static String getContentType(File file) {
        // The lookup goes by the file's name extension only; the file's content is not read.
        return fileTypeMap.getContentType(file);
    }

    public static String getContentType(String filename) {
        return fileTypeMap.getContentType(filename);
    }

    public static List<MultipartFile> findUploadFiles(
            HttpServletRequest request) {
        // 根据CommonsMultipartResolver判断此次请求是否是Multipart请求。
        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(
                request.getServletContext());

        // The check only inspects the request and does not wrap it. The cast below succeeds only
        // if the request object already implements MultipartHttpServletRequest. Note the return
        // values: null when the request is not multipart or has no file parts, and possibly an
        // empty list when every part is empty.
        if (!multipartResolver.isMultipart(request)) {
            return null;
        }

        // 把普通的请求改变成Multipart请求。
        MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;

        // 可以获得上传文件的各种信息，包括fieldName，fileName，contentType，size。
        Map<String, MultipartFile> fileMap = multiRequest.getFileMap();

        if ((fileMap == null) || fileMap.isEmpty()) {
            return null;
        }

        // The list order follows the file map's value iteration.
        List<MultipartFile> files = Lists.newArrayList();

        for (MultipartFile file : fileMap.values()) {
            // Skips null parts and zero-byte parts, such as a file field left empty in a form.
            if ((file == null) || (file.getSize() <= 0)) {
                continue;
            }

            files.add(file);
        }

        return files;
    }

    /**
     * 对文件名进行编码（Base64）处理。
     *
     * @param fileName 要编码的文件名。
     * @return 编码后的文件名 fileName。
     */
    public static String encodeFileName(String fileName) {
        if (fileName == null) {
            // A null name comes back as null rather than an empty string.
            return fileName;
        }

        StringBuilder buf = new StringBuilder();
        int count = fileName.length();

        // 忽略文件名中的 ':'、'\' 和 '/' 字符。
        for (int i = 0; i < count; i++) {
            char ch = fileName.charAt(i);

            // Drops colons and both slash kinds, so "C:\\dir\\a.txt" becomes "Cdira.txt".
            if ((ch == ':') || (ch == '\\') || (ch == '/')) {
                continue;
            }

            buf.append(ch);
        }

        fileName = buf.toString();

        // 使用Base64编码。
        try {
            // Produces a Base64 encoded-word in the form =?UTF8?B?...?=. An all-ASCII name is
            // returned unchanged.
            fileName = MimeUtility.encodeText(fileName, "UTF8", "B");
        } catch (UnsupportedEncodingException ex) {
            // On failure, the stripped but unencoded name is returned.
            LOG.error("无法将文件名编码", fileName, ex);
        }

        return fileName;
    }
}
