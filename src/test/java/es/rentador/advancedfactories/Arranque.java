package es.rentador.advancedfactories;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): opens the app as the launcher does against the
 * stand-in, prints the texts on the screen and writes a screenshot to target/arranque.png.
 * mvn -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends ConServidor {

    @Test
    public void arranca() throws Exception {
        View pantalla = arrancaApp().getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout gives the screen the bitmap's size, so the
        // drawing fills the whole image.
        pantalla.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, 1080, 1920);
        imprimeTextos(pantalla);
        Bitmap imagen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        // The file is closed even if compress throws. The target directory must already exist.
        try (FileOutputStream png = new FileOutputStream("target/arranque.png")) {
            // PNG is lossless, so the quality argument does not change the image.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Pantalla: target/arranque.png");
    }

    private void imprimeTextos(View v) {
        // Hidden views are skipped together with all their children. Only non-empty texts are
        // printed, depth first in child order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                imprimeTextos(((ViewGroup) v).getChildAt(i));
    }
}
