/*
 * Encodes text as a black-and-white QR bitmap with ZXing and reports encoder failures as
 * IOException.
 */
package calvoTro;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * e-Belge karekodunu (QR) bitmap olarak uretir.
 */
public class QRCodeUtil {

    public static Bitmap encodeAsBitmap(String metin, int genislik, int yukseklik) throws IOException {
        Map<EncodeHintType, Object> ipuclari = new HashMap<>();
        ipuclari.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets a one-module quiet zone; the UTF-8 character set lets non-ASCII text be encoded.
        ipuclari.put(EncodeHintType.MARGIN, 1);
        BitMatrix matris;
        try {
            matris = new QRCodeWriter().encode(metin, BarcodeFormat.QR_CODE, genislik, yukseklik, ipuclari);
        } catch (WriterException ex) {
            // Only the message is carried over; the WriterException is not attached as the cause.
            throw new IOException(ex.getMessage());
        }
        // The size comes from the matrix rather than the requested arguments, so the bitmap
        // matches what was encoded.
        int w = matris.getWidth(), h = matris.getHeight();
        int[] pikseller = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pikseller[y * w + x] = matris.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pikseller, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
