package com.welletor.common.utils.image;

import com.welletor.common.utils.image.im4java.WatermarkMaker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * IM 水印生成工具类
 * 
 */
public class WatermarkUtils {

    private WatermarkUtils() {
    }

    private static String defaultWaterText = "WWW.WATERMARK.EXAMPLE";

    private static int defaultFontSize = 32;

    private static volatile WatermarkMaker watermarkMaker;

    /**
     * Creates the shared maker on first use, then applies the default text watermark. Other
     * threads wait on the lock until the default is set.
     */
    private static synchronized WatermarkMaker getWatermarkMaker() {
        if (watermarkMaker == null) {
            watermarkMaker = new WatermarkMaker();
            // Runs after the field is set, so the nested getWatermarkMaker call returns at once
            // instead of recursing. Any later setWatermark call replaces this default.
            setWatermarkText(defaultWaterText, null, defaultFontSize, null);
        }
        return watermarkMaker;
    }

    public static void setWatermarkImage(String watermarkImage) {
        getWatermarkMaker().setWatermarkImage(watermarkImage);
    }

    public static void setWatermarkImage(InputStream in, String imageType) {
        try {
            // The suffix lets the tool infer the format from the file name. The temp file is
            // removed when the JVM exits.
            File dstImageFile = File.createTempFile("im-water", "." + imageType);
            dstImageFile.deleteOnExit();
            FileUtils.copyInputStreamToFile(in, dstImageFile);
            getWatermarkMaker().setWatermarkImage(dstImageFile.getPath());
        } catch (IOException ex) {
            throw new RuntimeException("水印图片保存失败.", ex);
        }
    }

    public static void setWatermarkText(String text, String fontType, int fontSize, String colorStr) {
        File dstImageFile;
        try {
            Object[] datas = ImageUtils.converTextToImage(text, fontType, fontSize, colorStr);
            // Each call writes a new PNG temp file, removed when the JVM exits.
            dstImageFile = File.createTempFile("im-water", ".png");
            dstImageFile.deleteOnExit();
            FileUtils.writeByteArrayToFile(dstImageFile, (byte[]) datas[0]);
        } catch (IOException ex) {
            throw new RuntimeException("文字转换成图片失败.", ex);
        }
        getWatermarkMaker().setWatermarkImage(dstImageFile.getPath());
    }

    public static void makeWatermarkImage(String srcImage, String dstImage) {
        getWatermarkMaker().makeWatermarkImage(srcImage, dstImage);
    }

    public static void makeWatermarkImage(String srcImage, String dstImage, int position, int alpha) {
        getWatermarkMaker().makeWatermarkImage(srcImage, dstImage, position, alpha);
    }

    public static void makeWatermarkImage(String srcImage, String dstImage, int x, int y, int alpha) {
        getWatermarkMaker().makeWatermarkImage(srcImage, dstImage, x, y, alpha);
    }
}
