// Stand-in for androidmads.library.qrgenearator.QRGEncoder (the QRGenerator library, which Maven Central
// does not serve): only the members that the app calls, drawing the code with ZXing.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the data as a square QR code of dimension x dimension pixels. Every caller passes
 * "TEXT_TYPE" and a null bundle, so the data is encoded as given.
 */
public class QRGEncoder {
    private final String data;
    private final int dimension;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    public void setColorBlack(int color) {
        foregroundColor = color;
    }

    public void setColorWhite(int color) {
        backgroundColor = color;
    }

    /**
     * Returns null when the data cannot be encoded (null, empty or too long).
     */
    public Bitmap getBitmap() {
        if (data == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 1);
        // The editor's logo covers the centre of the code; level Q restores up to a quarter of its data.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(data)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
