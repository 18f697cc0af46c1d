/*
 * Draws a five-digit numeric code onto a 200x100 bitmap. createBitmap first makes a fresh code
 * with createCode and stores it, so getCode returns the digits shown in the most recent image and
 * null before any image exists. Each digit is drawn in the colour of its position in myColors with
 * a random skew, stepping right by 25 pixels on a fixed baseline. One shared instance comes from
 * getInstance, and its StringBuilder is reused by createCode and randomColor.
 */
package com.dradetor.library.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 产生验证码的工具类
 *
 */
public class CodeUtils {

    /**
     * Set by createBitmap; stays null until the first image is drawn.
     */
    private String code;

    private int mPaddingLeft, mPaddingTop;

    private final StringBuilder mBuilder = new StringBuilder();

    private final Random mRandom = new Random();

    private static final int DEFAULT_COLOR = Color.rgb(192,192,192);

    private static final int DEFAULT_LINE_NUMBER = 0;

    private static final int DEFAULT_WIDTH = 200;

    private static final int DEFAULT_HEIGHT = 100;

    private static final int DEFAULT_FONT_SIZE = 40;

    private static final int DEFAULT_CODE_LENGTH = 5;

    private static final int BASE_PADDING_LEFT = 20, RANGE_PADDING_LEFT = 30, BASE_PADDING_TOP = 70, RANGE_PADDING_TOP = 15;

    private static final char[] CHARS = {'0', '1', '2', '3', '4','5', '6', '7', '8', '9'};

    /**
     * Indexed by character position in randomTextStyle, so DEFAULT_CODE_LENGTH may not exceed
     * these five entries without an ArrayIndexOutOfBoundsException.
     */
    private static final String[] myColors = {"#000000", "#ff0000", "#0000ff","#ffff00","#00ff00"};

    private static CodeUtils mCodeUtils;

    public static CodeUtils getInstance() {
        if (mCodeUtils == null) {
            mCodeUtils = new CodeUtils();
        }
        return mCodeUtils;
    }

    public Bitmap createBitmap() {
        // Resets the drawing position so every image starts at the left edge; randomPadding then
        // moves to x=25 before the first digit.
        mPaddingLeft = 0;
        mPaddingTop = 0;
        Bitmap bp = Bitmap.createBitmap(DEFAULT_WIDTH, DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);

        code = createCode();
        // Clears to transparent, then drawColor fills the whole canvas with the gray
        // DEFAULT_COLOR.
        c.drawARGB(0,0,0,0);
        c.drawColor(DEFAULT_COLOR);

        Paint paint = new Paint();
        paint.setTextSize(DEFAULT_FONT_SIZE);

        // Digits land at x 25, 50, 75, 100 and 125 on baseline y 75, so five digits fit within the
        // 200-pixel width.
        for (int i = 0; i < code.length(); i++) {
            randomTextStyle(paint,i);
            randomPadding();
            c.drawText(code.charAt(i) + "", mPaddingLeft, mPaddingTop , paint);
        }


        c.save();
        c.restore();

        return bp;
    }

    public String getCode() {
        return code;
    }

    public String createCode() {
        // Clears the shared builder first, because randomColor also writes into it.
        mBuilder.delete(0, mBuilder.length());
        for (int i = 0; i < DEFAULT_CODE_LENGTH; i++) {
            mBuilder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return mBuilder.toString();
    }

    /**
     * 绘制随机的干扰线
     *
     * @param canvas
     * @param paint
     */
    private void drawLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = mRandom.nextInt(DEFAULT_WIDTH);
        int startY = mRandom.nextInt(DEFAULT_HEIGHT);
        int stopX = mRandom.nextInt(DEFAULT_WIDTH);
        int stopY = mRandom.nextInt(DEFAULT_HEIGHT);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }


    /**
     * 产生0-237之间随机颜色
     *
     * @return
     */
    private int randomColor() {

        mBuilder.delete(0, mBuilder.length()); // 使用之前首先清空内容

        for (int i = 0; i < 3; i++) {
            // nextInt(238) yields 0 to 237 per channel, and single hex digits are padded, so 10
            // becomes "0a" and the result is always six hex digits.
            String haxString = Integer.toHexString(mRandom.nextInt(238)); // 由于240以及以上基本都是白色，因此就不加了
            if (haxString.length() == 1) {
                // 不足两位前面加0
                haxString = "0" + haxString;
            }
            mBuilder.append(haxString);
        }

        return Color.parseColor("#" + mBuilder.toString());//parseColor是用来将前面以#开头的十六进制的字符转换成一个颜色值

    }

    private void randomTextStyle(Paint paint,int x) {

        int color = Color.parseColor(myColors[x]);
        paint.setColor(color);
        paint.setFakeBoldText(true); // true为粗体，false为非粗体
        // Skew runs from 0 down to -0.24 in steps of 0.01.
        paint.setTextSkewX(-mRandom.nextInt(25) * (float) 0.01); // float
        // 类型参数，负数表示右斜，整数左斜
        paint.setUnderlineText(false); // true为下划线，false为非下划线
        paint.setStrikeThruText(false); // true为删除线，false为非删除线
    }

    /**
     * Not random: each call advances x by a fixed 25 and sets the baseline to 75.
     */
    private void randomPadding() {
        mPaddingLeft = mPaddingLeft + 25;
        mPaddingTop = 75;
    }

}
