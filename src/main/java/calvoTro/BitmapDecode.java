/*
 * Turns an Android bitmap into one printer raster command, scaling wide images down and packing
 * each row of pixels into bits.
 */
package calvoTro;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap'i ESC/POS raster goruntu komutuna (GS v 0) cevirir: 1 bit/nokta, koyu noktalar basilir.
 */
public class BitmapDecode {
    private static final int EN_FAZLA_GENISLIK = 576;

    public byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap.getWidth() > EN_FAZLA_GENISLIK) {
            // The new height keeps the aspect ratio with integer division, so 800×400 becomes
            // 576×288.
            bitmap = Bitmap.createScaledBitmap(bitmap, EN_FAZLA_GENISLIK,
                    bitmap.getHeight() * EN_FAZLA_GENISLIK / bitmap.getWidth(), true);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Each row is rounded up to whole bytes, so a 100-pixel row needs 13.
        int satirBayt = (w + 7) / 8;
        byte[] komut = new byte[8 + satirBayt * h];
        komut[0] = 0x1D;
        komut[1] = 0x76;
        komut[2] = 0x30;
        komut[3] = 0x00;
        // The row-byte count and the height are each written low byte first.
        komut[4] = (byte) (satirBayt % 256);
        komut[5] = (byte) (satirBayt / 256);
        komut[6] = (byte) (h % 256);
        komut[7] = (byte) (h / 256);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int renk = bitmap.getPixel(x, y);
                // Saydam noktalar beyaz sayilir; parlakligi esigin altindakiler basilir.
                int parlaklik = (Color.red(renk) * 299 + Color.green(renk) * 587 + Color.blue(renk) * 114) / 1000;
                if (Color.alpha(renk) > 127 && parlaklik < 128) {
                    // Bits are filled most significant first, so x 9 sets 0x40 in the row's second
                    // byte.
                    komut[8 + y * satirBayt + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return komut;
    }
}
