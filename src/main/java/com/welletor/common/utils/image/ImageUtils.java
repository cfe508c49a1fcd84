/*
 * Static image helpers. Resizing is delegated to the im4java wrapper. Text is drawn into a
 * transparent PNG with Java2D and returned as bytes together with its size. File names, extensions
 * and MIME types are checked against fixed lowercase sets. The two-argument extension checks fall
 * back to the default set when given null, and converTextToImage gets its canvas from
 * createTransparentImage.
 */
package com.welletor.common.utils.image;

import com.google.common.collect.Sets;
import com.welletor.common.utils.image.im4java.Im4javaUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class ImageUtils {

    private ImageUtils() {
    }

    public static final int maxImageWidth = 1080;

    /**
     * Entries are lowercase and have no dot, so lookups must lowercase first, as the checks below
     * do. The set is a public, mutable HashSet shared by every caller.
     */
    public static final Set<String> imageExtensions = Sets.newHashSet("jpg", "jpeg", "gif",
            "png", "bmp", "tiff");

    /**
     * Matching is exact after lowercasing, so a value with parameters such as "image/png; x=y"
     * does not match.
     */
    public static final Set<String> imageContentTypes = Sets.newHashSet("image/jpeg", "image/gif",
            "image/png", "image/bmp", "image/tiff");

    public static void resize(InputStream in, OutputStream out, int width, int height,
            String imageType) {
        Im4javaUtils.resize(in, out, width, height, imageType);
    }

    /**
     * Returns {PNG bytes as byte[], width as Integer, height as Integer}, which callers must cast.
     * colorStr is hex RGB with an optional '#': "#FF0000" parses to 0xFF0000, red. A string that
     * is not hex throws NumberFormatException. The font is always bold.
     */
    public static Object[] converTextToImage(String text, String fontType, int fontSize,
            String colorStr) throws IOException {
        if (StringUtils.isBlank(fontType)) {
            fontType = "Arial";
        }
        Color color = Color.black;
        if (StringUtils.isNotBlank(colorStr)) {
            if (StringUtils.startsWith(colorStr, "#")) {
                colorStr = colorStr.substring(1);
            }
            color = new Color(Integer.parseInt(colorStr, 16));
        }
        Font font = new Font(fontType, Font.BOLD, fontSize);
        // 通过FontRenderContext来渲染字符,然后使用Font的getStringBounds方法来获取所渲染字符串的宽度和高度
        Rectangle2D rect = font.getStringBounds(text,
                new FontRenderContext(AffineTransform.getScaleInstance(1, 1), false, false));
        // The canvas is padded around the measured bounds. A measured 120.4 x 37.2 gives width 121
        // and height 37 + 3 = 40.
        int unitHeight = (int) Math.floor(rect.getHeight());
        int width = (int) Math.round(rect.getWidth()) + 1;
        int height = unitHeight + 3;
        BufferedImage image = createTransparentImage(width, height);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.setStroke(new BasicStroke(1));
        g2d.setColor(color);
        // The text is drawn at x 0, with its baseline at y equal to the point size rather than the
        // measured ascent.
        g2d.setFont(font);
        // 在指定坐标绘制水印文字
        g2d.drawString(text, 0, font.getSize());
        // 释放Graphics2D的占用的系统资源
        g2d.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Object[] { out.toByteArray(), width, height };
    }

    /**
     * The RGB image only supplies a Graphics2D to reach the device configuration. The returned
     * image is a separate TRANSLUCENT compatible image with an alpha channel, whose pixels start
     * transparent.
     */
    public static BufferedImage createTransparentImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        image = g2d.getDeviceConfiguration().createCompatibleImage(width, height,
                Transparency.TRANSLUCENT);
        g2d.dispose();
        return image;
    }

    public static boolean isImageFileName(String fileName) {
        return isImageFileName(fileName, imageExtensions);
    }

    /**
     * The extension is taken after the last dot, then lowercased and trimmed: "photo.JPG" gives
     * "jpg" and matches, while "archive" gives "" and fails.
     */
    public static boolean isImageFileName(String fileName, Set<String> imageFileExts) {
        if (StringUtils.isBlank(fileName)) {
            return false;
        }
        if (imageFileExts == null) {
            imageFileExts = imageExtensions;
        }
        String ext = StringUtils.trim(StringUtils.lowerCase(FilenameUtils.getExtension(fileName)));
        return imageFileExts.contains(ext);
    }

    public static boolean isImageFileExt(String fileExt) {
        return isImageFileExt(fileExt, imageExtensions);
    }

    /**
     * A leading dot is accepted, so ".PNG" is reduced to "png" before the lookup.
     */
    public static boolean isImageFileExt(String fileExt, Set<String> imageFileExts) {
        if (StringUtils.isBlank(fileExt)) {
            return false;
        }
        if (imageFileExts == null) {
            imageFileExts = imageExtensions;
        }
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
        return imageContentTypes.contains(StringUtils.lowerCase(contentType));
    }
}
