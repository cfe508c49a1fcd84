/*
 * Exercises Im4javaUtils, ImageUtils and WatermarkUtils on generated images whose left half is red
 * and right half blue, so position and orientation can be checked by pixel colour. Most operations
 * are called once with file paths and once with streams. Results are measured with
 * getImageDimension, ImageIO, or the GraphicsMagick gm identify command, which must be on the PATH
 * because the quality helper starts it directly. Each test works in its own JUnit temporary
 * directory.
 */
package com.welletor.common.utils.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welletor.common.utils.image.im4java.Im4javaUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 通过 GraphicsMagick (gm) 处理图片
 */
class ImageUtilsTest {

    @TempDir
    Path dir;

    /**
     * 左半红、右半蓝的图片
     */
    private String image(String name, int width, int height) throws IOException {
        // TYPE_INT_RGB has no alpha, so every pixel is opaque. For width 200, red covers x 0 to 99
        // and blue x 100 to 199; width minus width/2 also covers the extra column of an odd width.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(Color.BLUE);
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        File file = dir.resolve(name).toFile();
        // ImageIO picks its writer from the extension, for example "png" from "src.png".
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file.getPath();
    }

    private String path(String name) {
        return dir.resolve(name).toString();
    }

    private static BufferedImage read(String file) throws IOException {
        return ImageIO.read(new File(file));
    }

    /**
     * Reads the dimension straight from bytes, so stream output can be checked without writing it
     * to disk.
     */
    private static Dimension size(byte[] bytes) {
        return Im4javaUtils.getImageDimension(new ByteArrayInputStream(bytes));
    }

    private static InputStream in(String file) throws IOException {
        return new FileInputStream(file);
    }

    /**
     * The bytes are saved to q.jpg so the path-based helper can inspect them; each call overwrites
     * that same file.
     */
    private String quality(byte[] jpeg) throws IOException, InterruptedException {
        Path file = Files.write(dir.resolve("q.jpg"), jpeg);
        return quality(file.toString());
    }

    private static String quality(String file) throws IOException, InterruptedException {
        // %Q asks gm for the JPEG quality. Standard output is read fully before waitFor, and then
        // trimmed of its line end.
        Process process = new ProcessBuilder("gm", "identify", "-format", "%Q", file).start();
        String out = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8).trim();
        process.waitFor();
        return out;
    }

    private static boolean isRed(int rgb) {
        Color color = new Color(rgb);
        // The loose thresholds leave room for compression and resampling noise: red passes and
        // blue fails.
        return color.getRed() > 200 && color.getBlue() < 60;
    }

    @Test
    void optimizeShrinksOnlyWideImages() throws IOException {
        // A 400x100 image with maximum width 200 is halved to 200x50, keeping its aspect. The
        // 100x50 image is already narrower and stays as it is.
        String wide = image("wide.jpg", 400, 100);
        Im4javaUtils.optimize(wide, 200, path("wide-out.jpg"));
        assertEquals(new Dimension(200, 50), Im4javaUtils.getImageDimension(path("wide-out.jpg")));
        String narrow = image("narrow.jpg", 100, 50);
        Im4javaUtils.optimize(narrow, 200, path("narrow-out.jpg"));
        assertEquals(new Dimension(100, 50), Im4javaUtils.getImageDimension(path("narrow-out.jpg")));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Im4javaUtils.optimize(in(wide), out, 100, "jpg");
        // The stream call with maximum width 100 scales 400x100 by a quarter, to 100x25.
        assertEquals(new Dimension(100, 25), size(out.toByteArray()));
    }

    @Test
    void compressWritesTheQualityAsked() throws Exception {
        String src = image("src.jpg", 200, 100);
        Im4javaUtils.compress(src, 10, path("b10.jpg"));
        Im4javaUtils.compress(src, 90, path("b90.jpg"));
        // The quality gm reads back must equal the value passed, for file and stream output alike.
        assertEquals("10", quality(path("b10.jpg")));
        assertEquals("90", quality(path("b90.jpg")));

        ByteArrayOutputStream out10 = new ByteArrayOutputStream();
        Im4javaUtils.compress(in(src), out10, 10, "jpg");
        assertEquals("10", quality(out10.toByteArray()));
        ByteArrayOutputStream out90 = new ByteArrayOutputStream();
        Im4javaUtils.compress(in(src), out90, 90, "jpg");
        assertEquals("90", quality(out90.toByteArray()));
    }

    @Test
    void resizeForcesWidthAndHeight() throws IOException {
        String src = image("src.png", 200, 100);
        // resize ignores the aspect ratio: 200x100 is forced to exactly 30x40. It returns the path
        // of the new file.
        assertEquals(new Dimension(30, 40), Im4javaUtils.getImageDimension(Im4javaUtils.resize(src, 30, 40)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageUtils.resize(in(src), out, 50, 60, "png");
        assertEquals(new Dimension(50, 60), size(out.toByteArray()));
    }

    @Test
    void resizeByPercentScalesEachSide() throws IOException {
        String src = image("src.png", 200, 100);
        // Percentages apply per side: 50% of 200 is 100 and 25% of 100 is 25. The stream call
        // below swaps them, giving 50 by 50.
        assertEquals(new Dimension(100, 25), Im4javaUtils.getImageDimension(Im4javaUtils.resizeByPercent(src, 50, 25)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Im4javaUtils.resizeByPercent(in(src), out, 25, 50, "png");
        assertEquals(new Dimension(50, 50), size(out.toByteArray()));
    }

    @Test
    void rotateByMinusNinetyTurnsCounterClockwise() throws IOException {
        String src = image("src.png", 200, 100);
        // Rotating by -90 swaps the sides, so 200x100 becomes 100 wide and 200 high.
        String dst = Im4javaUtils.rotate(src, -90);
        BufferedImage rotated = read(dst);
        assertEquals(100, rotated.getWidth());
        assertEquals(200, rotated.getHeight());
        // the red left half ends at the bottom
        assertTrue(isRed(rotated.getRGB(50, 180)));
        assertFalse(isRed(rotated.getRGB(50, 20)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Im4javaUtils.rotate(in(src), out, 90, "png");
        BufferedImage clockwise = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        // Turning +90 moves the red left half to the top, so the pixel at y 20 is red here.
        assertTrue(isRed(clockwise.getRGB(50, 20)));
    }

    @Test
    void cropCutsTheRegion() throws IOException {
        String src = image("src.png", 200, 100);
        // The region starts at x 120, inside the blue half, and is 40 wide by 30 high, so even its
        // corner pixel is not red.
        BufferedImage blue = read(Im4javaUtils.crop(src, 120, 10, 40, 30));
        assertEquals(40, blue.getWidth());
        assertEquals(30, blue.getHeight());
        assertFalse(isRed(blue.getRGB(0, 0)));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Im4javaUtils.crop(in(src), out, 0, 0, 20, 10, "png");
        BufferedImage red = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(20, red.getWidth());
        // A 20x10 cut from the origin lies wholly in the red half; the far corner at 19,9 confirms
        // the region was taken from there.
        assertTrue(isRed(red.getRGB(19, 9)));
    }

    @Test
    void dimensionOfFileStreamAndBlankName() throws IOException {
        String src = image("src.png", 64, 48);
        assertEquals(new Dimension(64, 48), Im4javaUtils.getImageDimension(src));
        assertEquals(new Dimension(64, 48), Im4javaUtils.getImageDimension(in(src)));
        // A blank path gives null rather than an exception.
        assertNull(Im4javaUtils.getImageDimension(" "));
    }

    @Test
    void watermarks() throws IOException {
        String src = image("src.png", 400, 200);
        BufferedImage source = read(src);

        // The default watermark keeps the 400x200 size. Only the lower part changes: rows 150 to
        // 199 must differ and rows 0 to 99 must not.
        WatermarkUtils.makeWatermarkImage(src, path("default.png"));
        BufferedImage marked = read(path("default.png"));
        assertEquals(400, marked.getWidth());
        assertEquals(200, marked.getHeight());
        // default position 8: bottom centre
        assertTrue(differs(source, marked, 0, 150, 400, 200));
        assertFalse(differs(source, marked, 0, 0, 400, 100));

        // position 1: top left, half transparent
        WatermarkUtils.makeWatermarkImage(src, path("top.png"), 1, 50);
        BufferedImage top = read(path("top.png"));
        assertEquals(200, top.getHeight());
        assertTrue(differs(source, top, 0, 0, 400, 50));
        assertFalse(differs(source, top, 0, 100, 400, 200));
    }

    /**
     * Scans the half-open rectangle from x1,y1 up to but not including x2,y2, and stops at the
     * first pixel whose RGB value differs. Both images must be at least that large.
     */
    private static boolean differs(BufferedImage a, BufferedImage b, int x1, int y1, int x2, int y2) {
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void textToImage() throws IOException {
        // The returned array holds the encoded image bytes, then the width and the height, which
        // must match the decoded image.
        Object[] datas = ImageUtils.converTextToImage("Hello", null, 20, "#FF0000");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[]) datas[0]));
        assertEquals(datas[1], image.getWidth());
        assertEquals(datas[2], image.getHeight());
        int red = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // Zero is a fully transparent pixel. Every other pixel must be exactly opaque
                // #FF0000, so no blended edge colours or background are allowed.
                if (argb != 0) {
                    assertEquals(0xFFFF0000, argb);
                    red++;
                }
            }
        }
        // At least one red pixel proves some text was actually drawn.
        assertTrue(red > 0);
    }

    @Test
    void nameExtensionAndContentTypeChecks() {
        assertTrue(ImageUtils.isImageFileName("a.Png"));
        assertFalse(ImageUtils.isImageFileName("a.pdf"));
        assertTrue(ImageUtils.isImageFileExt(".JPEG"));
        assertFalse(ImageUtils.isImageFileExt(".exe"));
        assertTrue(ImageUtils.isImageContentType("IMAGE/GIF"));
        // Matching ignores case, yet "image/jpg" is rejected even though it starts with image/.
        assertFalse(ImageUtils.isImageContentType("image/jpg"));
    }
}
