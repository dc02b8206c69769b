/*
 * A single Robolectric test in native graphics mode, so views are really drawn, turns the app's
 * first screens into console text and PNG files. baslat builds the activities. goster prints and
 * renders one activity, and yaz walks its view tree depth first.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testortam.Ortam;

import static org.robolectric.Shadows.shadowOf;

/**
 * README'nin başlatma komutu (test değil): Login'i Android'in açtığı gibi açar, ekranın gösterdiği
 * metinleri yazar ve ekran görüntüsünü target/ekran-*.png olarak kaydeder; ilk açılışta Login'in
 * açtığı bağlantı ayarları ekranı da aynı şekilde gösterilir.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslat {
    @Test
    public void baslat() throws Exception {
        Ortam.esZamanli();
        Activity ekran = Robolectric.buildActivity(Login.class).setup().visible().get();
        goster(ekran);
        Intent sonraki = shadowOf(ekran).getNextStartedActivity();
        // Only the first started activity is followed. Its class is looked up from the intent's
        // component name, and the intent itself is passed in so its extras reach the new screen.
        if (sonraki != null)
            goster(Robolectric.buildActivity(Class.forName(sonraki.getComponent().getClassName())
                    .asSubclass(Activity.class), sonraki).setup().visible().get());
    }

    private static void goster(Activity ekran) throws Exception {
        System.out.println("== " + ekran.getClass().getSimpleName() + " (" + ekran.getTitle() + ")");
        yaz(ekran.getWindow().getDecorView());
        View kok = ekran.getWindow().getDecorView();
        // Both sizes are clamped to at least 1, because createBitmap rejects a width or height of
        // zero, which a view that was never laid out reports.
        Bitmap resim = Bitmap.createBitmap(Math.max(kok.getWidth(), 1), Math.max(kok.getHeight(), 1), Bitmap.Config.ARGB_8888);
        kok.draw(new Canvas(resim));
        // The name depends only on the activity class, so a rerun overwrites the same file. The
        // path is relative to the working directory, and the stream cannot be opened unless the
        // target folder exists.
        String dosya = "target/ekran-" + ekran.getClass().getSimpleName() + ".png";
        try (FileOutputStream cikis = new FileOutputStream(dosya)) {
            resim.compress(Bitmap.CompressFormat.PNG, 100, cikis);
        }
        System.out.println("ekran görüntüsü: " + dosya);
    }

    private static void yaz(View v) {
        // Returning here also skips every child of a hidden view, because the child walk comes
        // after this check.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text takes priority over the hint, and a hint is shown in brackets. Buttons and edit
            // fields are TextViews too, so they are printed here; a view with neither text nor
            // hint prints nothing.
            String metin = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!metin.isEmpty())
                System.out.println("  " + v.getClass().getSimpleName() + ": " + metin);
        } else if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            System.out.println("  Spinner: " + ((Spinner) v).getSelectedItem());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                yaz(((ViewGroup) v).getChildAt(i));
    }
}
