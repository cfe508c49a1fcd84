/*
 * Runs GraphicsMagick through im4java to optimize, compress, resize, rotate and crop images, and
 * to read their size. Each method builds an IMOperation, then runs a fresh ConvertCmd or
 * IdentifyCmd either on file paths or on streams piped through stdin/stdout. File variants add
 * empty placeholders that run fills with source then destination. Stream variants read "-" and
 * write "type:-" so the output format is explicit. Overloads returning a String write into a new
 * temp file named with the source extension. Every failure is rethrown as RuntimeException.
 */
package com.welletor.common.utils.image.im4java;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.im4java.core.ConvertCmd;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.Pipe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实用图像处理工具集,im4java
 * 
 */
public class Im4javaUtils {

    private static final Logger log = LoggerFactory.getLogger(Im4javaUtils.class);

    private Im4javaUtils() {
    }

    /**
     * Quality 75 is used by the file operations other than compress and by the stream optimize; a
     * value of zero or below disables it.
     */
    private static Double defaultQuality = 75.0d;

    /**
     * Depth 24, density 72 and RGB colorspace are applied only when the destination is jpg or
     * jpeg.
     */
    private static Integer defaultDepth = 24;

    private static Integer defaultDensity = 72;

    private static String defaultColorSpace = "RGB";

    /**
     * Adds quality only when it is above zero and the destination format accepts it, adds the
     * JPEG-only settings, and strips profiles. For a PNG source it returns before adding anything.
     * Callers invoke it before their two addImage placeholders, so these options precede the
     * paths. optimize adds no profile strip of its own, so it keeps the profiles of a PNG source.
     */
    private static void configOperation(IMOperation op, String srcImage, String dstImage, double quality) {
        String sourceExt = getImageSuffix(srcImage);
        if (StringUtils.equalsIgnoreCase("png", sourceExt)) {
            return;
        }
        String imageExt = getImageSuffix(dstImage);
        if (quality > 0 && isQualityEnable(imageExt)) {
            op.quality(quality);
        }
        if (StringUtils.equalsIgnoreCase("jpg", imageExt)
                || StringUtils.equalsIgnoreCase("jpeg", imageExt)) {
            op.depth(defaultDepth);
            op.density(defaultDensity);
            op.colorspace(defaultColorSpace);
        }
        // 删除一些不必要元数据
        op.p_profile("*");
    }

    /**
     * The ">" flag with a null height only shrinks, keeping the aspect ratio. With maxWidth 1080,
     * a 2000x1500 image becomes 1080x810, and an 800x600 image is left unchanged.
     */
    public static void optimize(String srcImage, int maxWidth, String dstImage) {
        ConvertCmd cmd = getConvertCmdInstance();
        IMOperation op = new IMOperation();
        op.resize(maxWidth, null, ">");
        configOperation(op, srcImage, dstImage, defaultQuality);
        // Both placeholders are bound in order by cmd.run(op, srcImage, dstImage).
        op.addImage();
        op.addImage();

        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片优化失败.", ex);
        }
    }

    /**
     * Skips configOperation, so no JPEG depth, density or colorspace is set. imageType must be
     * lowercase for quality to apply: "JPG" gets none.
     */
    public static void optimize(InputStream in, OutputStream out, int maxWidth, String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        IMOperation op = new IMOperation();
        op.resize(maxWidth, null, ">");
        if (defaultQuality > 0 && isQualityEnable(imageType)) {
            op.quality(defaultQuality);
        }
        // 删除一些不必要元数据
        op.p_profile("*");
        // "-" reads stdin fed from pipeIn. The type-prefixed "-" makes stdout carry that format,
        // which pipeOut copies into out.
        op.addImage("-");
        op.addImage(imageType + ":-");

        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片优化失败.", ex);
        }
    }

    /**
     * The caller's quality replaces the default; zero or below skips it. Profiles are stripped
     * here even when configOperation returned early for a PNG source.
     */
    public static void compress(String srcImage, double quality, String dstImage) {
        ConvertCmd cmd = getConvertCmdInstance();
        IMOperation op = new IMOperation();
        configOperation(op, srcImage, dstImage, quality);
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage();
        op.addImage();

        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片压缩失败.", ex);
        }
    }

    /**
     * Only quality and profile stripping are applied; the output format comes from imageType.
     */
    public static void compress(InputStream in, OutputStream out, double quality,
            String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        IMOperation op = new IMOperation();
        if (quality > 0 && isQualityEnable(imageType)) {
            op.quality(quality);
        }
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage("-");
        op.addImage(imageType + ":-");
        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片压缩失败.", ex);
        }
    }

    /**
     * The temp file is created empty, then overwritten by the conversion. This class never deletes
     * it; the caller owns it.
     */
    public static String resize(String srcImage, int width, int height) {
        String dstImage = createTempFile(getImageSuffix(srcImage));
        resize(srcImage, width, height, dstImage);
        return dstImage;
    }

    /**
     * 强制按照宽高缩放图片,可能导致图片失真
     * 
     */
    public static void resize(String srcImage, int width, int height, String dstImage) {
        ConvertCmd cmd = getConvertCmdInstance();
        IMOperation op = new IMOperation();
        // '!' forces the exact size and ignores the aspect ratio, so 400x300 resized to 100x100 is
        // distorted.
        op.resize(width, height, '!');
        configOperation(op, srcImage, dstImage, defaultQuality);
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage();
        op.addImage();
        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片缩放失败.", ex);
        }
    }

    /**
     * Unlike the file variant, sets no quality.
     */
    public static void resize(InputStream in, OutputStream out, int width, int height,
            String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        IMOperation op = new IMOperation();
        op.resize(width, height, '!');
        op.p_profile("*");// 删除一些不必要元数据
        op.addImage("-");
        op.addImage(imageType + ":-");
        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片缩放失败.", ex);
        }
    }

    public static String resizeByPercent(String srcImage, int width, int height) {
        String dstImage = createTempFile(getImageSuffix(srcImage));
        resizeByPercent(srcImage, width, height, dstImage);
        return dstImage;
    }

    /***
     * 按百分比缩放图片长宽
     */
    public static void resizeByPercent(String srcImage, int width, int height, String dstImage) {
        ConvertCmd cmd = getConvertCmdInstance();
        IMOperation op = new IMOperation();
        // Percent geometry is passed raw: width 50 and height 25 gives "50%x25%", halving the
        // width and quartering the height.
        op.addRawArgs("-resize", width + "%x" + height + "%");
        configOperation(op, srcImage, dstImage, defaultQuality);
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage();
        op.addImage();

        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片缩放失败.", ex);
        }
    }

    public static void resizeByPercent(InputStream in, OutputStream out, int width, int height,
            String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        IMOperation op = new IMOperation();
        op.addRawArgs("-resize", width + "%x" + height + "%");
        op.p_profile("*");// 删除一些不必要元数据
        op.addImage("-");
        op.addImage(imageType + ":-");
        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片缩放失败.", ex);
        }
    }

    /**
     * identify prints "%w,%h", for example "640,480", and the first output line is split on the
     * comma. A blank name returns null. Empty or malformed output throws inside the try and is
     * wrapped.
     */
    public static Dimension getImageDimension(final String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return null;
        }
        IdentifyCmd identifyCmd = new IdentifyCmd(true);
        IMOperation op = new IMOperation();
        op.format("%w,%h");
        op.addImage();
        ArrayListOutputConsumer output = new ArrayListOutputConsumer();
        identifyCmd.setOutputConsumer(output);
        try {
            identifyCmd.run(op, fileName);
            ArrayList<String> cmdOutput = output.getOutput();
            String[] strArray = StringUtils.split(cmdOutput.get(0), ",");
            int width = Integer.valueOf(strArray[0]);
            int height = Integer.valueOf(strArray[1]);
            return new Dimension(width, height);
        } catch (Exception ex) {
            throw new RuntimeException("图片大小信息获取失败.", ex);
        }
    }

    /**
     * A null stream returns null. Otherwise the image is read from stdin and the output is parsed
     * like the file variant.
     */
    public static Dimension getImageDimension(final InputStream in) {
        if (in == null) {
            return null;
        }
        Pipe pipeIn = new Pipe(in, null);
        IdentifyCmd identifyCmd = new IdentifyCmd(true);
        identifyCmd.setInputProvider(pipeIn);
        IMOperation op = new IMOperation();
        op.format("%w,%h");
        op.addImage("-");
        ArrayListOutputConsumer output = new ArrayListOutputConsumer();
        identifyCmd.setOutputConsumer(output);

        try {
            identifyCmd.run(op);
            ArrayList<String> cmdOutput = output.getOutput();
            String[] strArray = StringUtils.split(cmdOutput.get(0), ",");
            int width = Integer.valueOf(strArray[0]);
            int height = Integer.valueOf(strArray[1]);
            return new Dimension(width, height);
        } catch (Exception ex) {
            throw new RuntimeException("图片大小信息获取失败.", ex);
        }
    }

    public static String rotate(String srcImage, double degree) {
        String dstImage = createTempFile(getImageSuffix(srcImage));
        rotate(srcImage, degree, dstImage);
        return dstImage;
    }

    /**
     * @param srcImage
     *            原始图像
     * @param degree
     *            角度（正数表示顺时针，负数表示逆时针）
     */
    public static void rotate(String srcImage, double degree, String dstImage) {
        ConvertCmd cmd = getConvertCmdInstance();
        // Java's % keeps the sign, so non-positive values are shifted into (0, 360]. -90 becomes
        // 270, 450 becomes 90, and 0 or 720 become 360.
        double rotateDegree = degree % 360;
        if (rotateDegree <= 0) {
            rotateDegree = 360 + rotateDegree;
        }
        IMOperation op = new IMOperation();
        // 角度顺时针旋转
        op.rotate(rotateDegree);
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage();
        op.addImage();
        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片旋转失败.", ex);
        }
    }

    /**
     * @param in
     *            原始图像
     * @param degree
     *            角度（正数表示顺时针，负数表示逆时针）
     */
    public static void rotate(InputStream in, OutputStream out, double degree, String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        // The same normalization as the file variant: -450 % 360 is -90, which becomes 270.
        double rotateDegree = degree % 360;
        if (rotateDegree <= 0) {
            rotateDegree = 360 + rotateDegree;
        }
        IMOperation op = new IMOperation();
        // 角度顺时针旋转
        op.rotate(rotateDegree);
        op.p_profile("*");// 删除一些不必要元数据
        op.addImage("-");
        op.addImage(imageType + ":-");
        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片缩放失败.", ex);
        }
    }

    /**
     * Writes into a new temp file with the source extension and returns its path.
     */
    public static String crop(String srcImage, int x, int y, int width, int height) {
        String dstImage = createTempFile(getImageSuffix(srcImage));
        crop(srcImage, x, y, width, height, dstImage);
        return dstImage;
    }

    /**
     * 从指定坐标按宽高剪切图片
     */
    public static void crop(String srcImage, int x, int y, int width, int height, String dstImage) {
        // The geometry is widthxheight+x+y from the top-left corner. crop(src, 10, 20, 100, 50,
        // dst) keeps the 100x50 region starting at (10, 20).
        ConvertCmd cmd = getConvertCmdInstance();
        IMOperation op = new IMOperation();
        // 剪切
        op.crop(width, height, x, y);
        // 删除一些不必要元数据
        op.p_profile("*");
        op.addImage();
        op.addImage();

        try {
            cmd.run(op, srcImage, dstImage);
        } catch (Exception ex) {
            throw new RuntimeException("图片剪切失败.", ex);
        }
    }

    /**
     * The same crop geometry as the file variant; the result is written to out in the format named
     * by imageType.
     */
    public static void crop(InputStream in, OutputStream out, int x, int y, int width, int height,
            String imageType) {
        Pipe pipeIn = new Pipe(in, null);
        Pipe pipeOut = new Pipe(null, out);
        ConvertCmd cmd = getConvertCmdInstance();
        cmd.setInputProvider(pipeIn);
        cmd.setOutputConsumer(pipeOut);
        IMOperation op = new IMOperation();
        // 剪切
        op.crop(width, height, x, y);
        // 删除一些不必要元数据
        op.p_profile("*");

        op.addImage("-");
        op.addImage(imageType + ":-");
        try {
            cmd.run(op);
        } catch (Exception ex) {
            throw new RuntimeException("图片剪切失败.", ex);
        }
    }

    /**
     * A new command per call, because stream methods set their own input provider and output
     * consumer on it. The true argument selects GraphicsMagick over ImageMagick.
     */
    private static ConvertCmd getConvertCmdInstance() {
        return new ConvertCmd(true);
    }

    /**
     * Returns "" for a name without an extension and null for a null name.
     */
    private static String getImageSuffix(String fileName) {
        String suffix = FilenameUtils.getExtension(fileName);
        return StringUtils.lowerCase(suffix);
    }

    /**
     * Case-sensitive, so callers pass lowercase. png, gif and bmp never get a quality option.
     */
    private static boolean isQualityEnable(String suffix) {
        return StringUtils.equals("jpg", suffix) || StringUtils.equals("jpeg", suffix)
                || StringUtils.equals("miff", suffix) || StringUtils.equals("tiff", suffix);
    }

    /**
     * Creates an empty file on disk and returns its path. An empty suffix yields a name ending in
     * ".", and a null suffix yields ".null".
     */
    public static String createTempFile(String suffix) {
        try {
            File file = File.createTempFile("im4java", "." + suffix);
            return file.getPath();
        } catch (IOException ex) {
            throw new RuntimeException("图片临时文件创建失败.", ex);
        }
    }
}
