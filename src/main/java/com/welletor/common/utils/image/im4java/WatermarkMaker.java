/*
 * Composites a watermark image onto a source image by running a composite command through im4java
 * and writing the result to a destination path. Settings live in fields. setWatermarkImage must
 * run before any make call, because it also records the watermark's size, which both placement and
 * geometry read. The two-argument call passes the stored position and alpha on. The four-argument
 * call measures the source and turns a position code plus the stored margins into a top-left
 * point. The five-argument call builds and runs the command.
 */
package com.welletor.common.utils.image.im4java;

import java.awt.Dimension;

import org.im4java.core.CompositeCmd;
import org.im4java.core.IMOperation;

/**
 * 水印生成器.
 */
public class WatermarkMaker {

    /** 水印图片文件路径. */
    private String watermarkImage;
    /**
     * Filled only by setWatermarkImage; while it is null, every make call fails with a
     * NullPointerException.
     */
    private Dimension watermarkImgDimension;

    /**
     * 水印位置: 1 左上, 2 上中, 3 右上, 4 左中, 5 居中, 6 右中, 7 左下, 8 下中, 其他值为右下.
     */
    private int position = 8;

    /** 水印透明度. */
    private int alpha = 100;

    /** 水印显示时候垂直边缘距离 (单位:像素). */
    private int marginX;

    /** 水印显示时候水平边缘距离 (单位:像素). */
    private int marginY;

    /**
     * 生成水印图片，使用当前设置的水印位置和透明度。
     *
     * @param srcImage 原图路径。
     * @param dstImage 生成后的目标图路径。
     */
    public void makeWatermarkImage(String srcImage, String dstImage) {
        // The margins are not passed here; the four-argument overload reads them from the fields.
        makeWatermarkImage(srcImage, dstImage, position, alpha);
    }

    /**
     * 生成水印图片。
     *
     * @param srcImage 原图路径。
     * @param dstImage 生成后的目标图路径。
     * @param position 水印位置。
     * @param alpha    水印透明度。
     */
    public void makeWatermarkImage(String srcImage, String dstImage,
                                   int position, int alpha) {
        // The source is measured on every call because each source image can differ in size, while
        // the watermark size is cached.
        Dimension srcImgDimension = Im4javaUtils.getImageDimension(srcImage);

        // Example: a 800x600 source, a 200x100 watermark, position 8 and marginY 10 give x =
        // (800-200)/2 = 300 and y = 600-100-10 = 490.
        int[] xy = getWatermarkXY(srcImgDimension, watermarkImgDimension,
                position, marginX, marginY);
        makeWatermarkImage(srcImage, dstImage, xy[0], xy[1], alpha);
    }

    /**
     * 生成水印图片。
     *
     * @param srcImage 原图路径。
     * @param dstImage 生成后的目标图路径。
     * @param x        水印位置：x坐标。
     * @param y        水印位置：y坐标。
     * @param alpha    水印透明度。
     */
    public void makeWatermarkImage(String srcImage, String dstImage,
                                   int x, int y, int alpha) {
        // The true flag selects GraphicsMagick instead of ImageMagick in im4java.
        CompositeCmd cmd = new CompositeCmd(true);
        IMOperation op = new IMOperation();

        // Alpha becomes the dissolve percentage, so the default of 100 blends the watermark at
        // full strength.
        op.dissolve(alpha);
        // Keeps the watermark at its own size and offsets it by x and y from the source's top-left
        // corner.
        op.geometry((int) watermarkImgDimension.getWidth(), (int) watermarkImgDimension.getHeight(), x, y);
        // Composite takes the overlay first, then the background, then the output, so swapping
        // these lines would lay the source over the watermark.
        op.addImage(watermarkImage);
        op.addImage(srcImage);
        op.addImage(dstImage);

        try {
            cmd.run(op);
        } catch (Exception ex) {
            // Checked failures from running the command are wrapped, so callers only see an
            // unchecked exception with the cause attached.
            throw new RuntimeException("图片水印生成失败.", ex);
        }
    }

    /**
     * 决定水印的显示位置点。
     *
     * @param srcImgDimension       原图尺寸。
     * @param watermarkImgDimension 水印图尺寸。
     * @param position              水印位置。
     * @param marginX               水印与垂直边缘的距离。
     * @param marginY               水印与水平边缘的距离。
     * @return int[]{x坐标, y坐标}。
     */
    private int[] getWatermarkXY(Dimension srcImgDimension, Dimension watermarkImgDimension, int position, int marginX,
            int marginY) {
        int[] xy = new int[2];
        int srcImgWidth = (int) srcImgDimension.getWidth();
        int srcImgHeight = (int) srcImgDimension.getHeight();
        int watermarkImgWidth = (int) watermarkImgDimension.getWidth();
        int watermarkImgHeight = (int) watermarkImgDimension.getHeight();

        // Codes 1 to 8 pick a row and a column, and a centred axis ignores its margin. Any other
        // code, such as 0 or 9, falls to bottom-right. A watermark larger than the source gives
        // negative offsets, e.g. (100-200)/2 = -50.
        if (position == 1) {
            xy[0] = marginX;
            xy[1] = marginY;
        } else if (position == 2) {
            xy[0] = (srcImgWidth - watermarkImgWidth) / 2;
            xy[1] = marginY;
        } else if (position == 3) {
            xy[0] = srcImgWidth - watermarkImgWidth - marginX;
            xy[1] = marginY;
        } else if (position == 4) {
            xy[0] = marginX;
            xy[1] = (srcImgHeight - watermarkImgHeight) / 2;
        } else if (position == 5) {
            xy[0] = (srcImgWidth - watermarkImgWidth) / 2;
            xy[1] = (srcImgHeight - watermarkImgHeight) / 2;
        } else if (position == 6) {
            xy[0] = srcImgWidth - watermarkImgWidth - marginX;
            xy[1] = (srcImgHeight - watermarkImgHeight) / 2;
        } else if (position == 7) {
            xy[0] = marginX;
            xy[1] = srcImgHeight - watermarkImgHeight - marginY;
        } else if (position == 8) {
            xy[0] = (srcImgWidth - watermarkImgWidth) / 2;
            xy[1] = srcImgHeight - watermarkImgHeight - marginY;
        } else { // 右下。
            xy[0] = srcImgWidth - watermarkImgWidth - marginX;
            xy[1] = srcImgHeight - watermarkImgHeight - marginY;
        }

        return xy;
    }

    public String getWatermarkImage() {
        return watermarkImage;
    }

    public void setWatermarkImage(String watermarkImage) {
        this.watermarkImage = watermarkImage;
        // Measuring here reads the image file, so this setter can fail and must be called before
        // any make call.
        this.watermarkImgDimension = Im4javaUtils.getImageDimension(watermarkImage);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Not range-checked; a value outside 1 to 8 places the watermark bottom-right.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getMarginX() {
        return marginX;
    }

    public void setMarginX(int marginX) {
        this.marginX = marginX;
    }

    public int getMarginY() {
        return marginY;
    }

    public void setMarginY(int marginY) {
        this.marginY = marginY;
    }

}
