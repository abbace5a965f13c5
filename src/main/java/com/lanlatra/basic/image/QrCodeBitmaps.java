/*
 * Turns text into a barcode bitmap: createBitmap gets a BitMatrix from ZXing's MultiFormatWriter
 * through encode, and toBitmap cuts away the margin around the set bits and paints each module as
 * one black or white pixel. The static drawLogo paints a drawable and a white rounded outline onto
 * the centre of the bitmap it is given and returns that same bitmap, so that bitmap must be
 * mutable, as the ones from toBitmap are.
 */
package com.lanlatra.basic.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeBitmaps {

    // Copies the enclosing rectangle of the set bits into a new matrix without the margin
    private static BitMatrix trimMatrix(BitMatrix matrix) {
        // getEnclosingRectangle gives null when no bit is set, so the matrix must hold at least
        // one set bit.
        int[] rect = matrix.getEnclosingRectangle();

        // the rectangle holds left, top, width and height
        int width = rect[2];
        int height = rect[3];
        BitMatrix result = new BitMatrix(width, height);
        result.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(rect[0] + x, rect[1] + y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }

    public static Bitmap drawLogo(Bitmap rawCodeBitmap, Drawable drawableLogo) {
        Canvas canvas = new Canvas(rawCodeBitmap);

        int canvasWidth = rawCodeBitmap.getWidth();
        int canvasHeight = rawCodeBitmap.getHeight();

        // The logo takes the middle fifth on each axis: a 500 by 500 bitmap gives bounds 200 to
        // 300, a 100 pixel square.
        drawableLogo.setBounds((int) (canvasWidth * 2.0f / 5.0f), (int) (canvasHeight * 2.0f / 5.0f),
                (int) (canvasWidth * 3.0f / 5.0f), (int) (canvasHeight * 3.0f / 5.0f));

        drawableLogo.draw(canvas);


        RectF rectF = new RectF(drawableLogo.getBounds());


        // Stroke width and corner radius scale with the shorter side of the logo, so the 100 pixel
        // example gets a 5 pixel stroke and a 20 pixel radius.
        float size = Math.min(rectF.width(), rectF.height());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(size / 20F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(rectF, size / 5F, size / 5F, paint);

        return rawCodeBitmap;
    }

    public Bitmap toBitmap(BitMatrix matrix) {
        BitMatrix trimmedMatrix = trimMatrix(matrix);

        int width = trimmedMatrix.getWidth();
        int height = trimmedMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = trimmedMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            return writer.encode(contents, format, width, height);
        } catch (WriterException e) {
            throw e;
        } catch (Exception e) {
            throw new WriterException(e);
        }
    }

    public Bitmap createBitmap(String content, BarcodeFormat format, int width, int height) throws WriterException {

        BitMatrix matrix = encode(content, format, width, height);

        return toBitmap(matrix);
    }

}
