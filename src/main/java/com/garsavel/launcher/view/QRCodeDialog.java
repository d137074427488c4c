/*
 * Shows a dialog whose only view is a 400 by 400 QR code image of the given text, drawn by encode.
 */
package com.garsavel.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a text (the master password) as a QR code.
 */
public class QRCodeDialog extends Dialog {
    private static final int SIZE = 400;

    public QRCodeDialog(Context context, String content) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(encode(content == null ? "" : content));
        setContentView(image);
    }

    static Bitmap encode(String content) {
        // The bitmap is cleared to white first, so only the set modules need painting. A failed
        // encode still returns a plain white image.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try {
            // Asking ZXing for exactly SIZE by SIZE makes the matrix indices match the bitmap
            // pixels one to one.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
