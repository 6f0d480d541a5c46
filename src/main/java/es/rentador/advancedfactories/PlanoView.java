/*
 * Draws a floor plan of modules and design elements that the user can pan and zoom, and reports
 * which module a tap lands on. Module and element coordinates are in plan units. They are
 * multiplied by factor and shifted by the Config offsets, then drawn through mMatrix, which the
 * scale and scroll listeners update in place. A single tap only stores its position and sets
 * modoSeleccion; the next onDraw runs the hit test while drawing each module, calls the
 * OnStandSeleccionado listener and clears the flag. Fill colours mark the module matching stand,
 * those listed in stands and the selected one, while names in standsDestacados, standsFavoritos
 * and standsVisitados get an oval or an icon.
 */
package es.rentador.advancedfactories;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import es.rentador.advancedfactories.model.ElementoDibujo;
import es.rentador.advancedfactories.model.Modulo;

import java.util.ArrayList;
import java.util.List;

public class PlanoView extends View {

    private Context context;

    private float mLastTouchX;
    private float mLastTouchY;
    private static final int INVALID_POINTER_ID = -1;
    Paint paint;
    /**
     * Last single-tap position in view pixels, read by the hit test in onDraw; both stay -1 until
     * the first tap.
     */
    float xsel = -1;
    float ysel = -1;
    /**
     * Focus of the last pinch in view pixels; onDoubleTap also moves it, and absx and absy
     * subtract it.
     */
    float xfoco = 0;
    float yfoco = 0;

    /**
     * Multiplier from plan units to canvas units, applied before mMatrix; every module and element
     * coordinate goes through it.
     */
    private float factor = Config.FACTOR_ESCALA_PLANO;
    private int factorFuente = Config.FACTOR_FUENTE_PLANO;

    List<Modulo> modulos = new ArrayList<Modulo>();
    List<ElementoDibujo> elementosDibujo = new ArrayList<ElementoDibujo>();

    /**
     * Names compared against each module's Nombre in upper case; only consulted while stand is
     * empty.
     */
    List<String> stands;

    /**
     * Name of the module to highlight; only the part before the first "-" is compared, and the
     * empty string switches to the stands list instead.
     */
    String stand = "";

    private float mPosX = 0;
    private float mPosY = 0;

    private double posxStand = 0;
    private double posyStand = 0;

    private int mActivePointerId = INVALID_POINTER_ID;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Running zoom kept apart from mMatrix; pinching multiplies it and clamps it to 0.1–10, and a
     * double tap doubles it up to maxScale.
     */
    private float mScaleFactor = 1.f;

    private float maxScale = 8.f;
    private float minScale = 0.2f;

    int colorSeleccionado = getResources().getColor(R.color.stand_seleccionado);
    int colorStand = getResources().getColor(R.color.stand_buscado);
    int colorVariosStands = 0xff00ff00;

    /**
     * Set by a single tap and cleared at the end of the next onDraw, so a tap is hit-tested in one
     * frame only.
     */
    private boolean modoSeleccion = false;
    /**
     * _id of the module chosen by the last hit test; 0 means none, which onDraw relies on, and
     * each new tap resets it to 0.
     */
    private int idSeleccionado = 0;

    Bitmap bmpFav;
    Bitmap bmpVisi;

    List<String> standsFavoritos;
    List<String> standsVisitados;
    List<String> standsDestacados;

    private boolean inicio = true;

    /**
     * Plan-to-view transform concatenated onto the canvas in onDraw and also used to map module
     * corners into view pixels for hit testing.
     */
    private Matrix mMatrix = null;

    /**
     * Receives the module a tap lands on; it is called from inside onDraw, so
     * setOnStandSeleccionadoListener has to be called before the first tap is drawn.
     */
    public interface OnStandSeleccionado {
        void onClick(Modulo modulo);
    }

    private OnStandSeleccionado onStandSeleccionado;

    public void setOnStandSeleccionadoListener(OnStandSeleccionado
                                               onStandSeleccionado){
        this.onStandSeleccionado = onStandSeleccionado;
    }
    /**
     * This is the only constructor that builds the detectors and the zoom/pan matrix. All others
     * chain here, so onTouchEvent and onDraw can always use them.
     */
    public PlanoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context is assigned before definePaints because definePaints reads its colours through
        // it.
        this.context = context;
        // Shadow layers set on shape paints in onDraw are drawn by the software renderer, hence
        // the software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        definePaints();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mDetector = new GestureDetectorCompat(context,new MyGestureListener());
        mMatrix = new Matrix();

    }
    public PlanoView(Context context) {
        this(context, null, 0);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        definePaints();
        // Here modulos and elementosDibujo stay the empty lists from the field initializers, so
        // onDraw draws only the background.
        bmpFondo= BitmapFactory.decodeResource(getResources(), R.drawable.plano_custom, null);
    }

    public PlanoView(Context context, List<Modulo> mods, List<ElementoDibujo> diseno, String n) {
        this(context, null, 0);

        this.context = context;
        modulos = mods;
        stand = n;
        elementosDibujo = diseno;

        // Initial zoom derived from RentadorUtil.dameAlto; a value of 2400 gives 2400 / 12000 =
        // 0.2. It goes into the fresh matrix at the end of this constructor.
        mScaleFactor = RentadorUtil.dameAlto(getContext()) / 12000.0f;

        Resources res = getResources();
        bmpFav= BitmapFactory.decodeResource(res,R.drawable.favorito_plano);
        bmpVisi= BitmapFactory.decodeResource(res,R.drawable.check_plano);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;

        bmpFondo= BitmapFactory.decodeResource(res, R.drawable.plano_custom, null);

        //si el ancho del plano es distinto del definido en config, lo reescalo:

        if ( (bmpFondo.getWidth() != Config.ANCHO_IMAGEN_PLANO_DESARROLLO) ) {
            // Both sides are scaled by the same ratio, so the aspect is kept; a 4000 px wide image
            // with a Config width of 2000 gives 0.5 and is halved in both directions.
            float factor = (float)(Config.ANCHO_IMAGEN_PLANO_DESARROLLO) / (float)bmpFondo.getWidth();
            bmpFondo = Bitmap.createScaledBitmap(bmpFondo, (int)(bmpFondo.getWidth()*factor), (int)(bmpFondo.getHeight()*factor), true);
        }

        definePaints();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mDetector = new GestureDetectorCompat(context,new MyGestureListener());

        // Records the plan position of the module whose name matches n before the first "-", so
        // "B7-2" matches "B7"; with several matches the last one wins, and with none both stay 0.
        for( Modulo m : mods) {
            if( m.Nombre.split("-")[0].equals(n.split("-")[0])) {
                posxStand = m.posx;
                posyStand = m.posy;
            }
        }

        // Replaces the matrix from the chained constructor so that it holds only the initial zoom
        // below.
        mMatrix = new Matrix();

        //primer ajuste de zoom al entrar:

        mMatrix.postScale(mScaleFactor, mScaleFactor);

    }

    public PlanoView(Context context, List<Modulo> mods, List<ElementoDibujo> diseno, List<String> listaStands) {
        this(context, null, 0);

        this.context = context;
        modulos = mods;
        stands = listaStands;
        elementosDibujo = diseno;

        // Here the divisor is 1280, so a value of 2400 gives 1.875; postScale adds it to the
        // matrix the chained constructor created.
        mScaleFactor = RentadorUtil.dameAlto(getContext()) / 1280.0f;
        //primer ajuste de zoom al entrar:
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        Resources res = getResources();
        bmpFav= BitmapFactory.decodeResource(res,R.drawable.favorito_plano);
        bmpVisi= BitmapFactory.decodeResource(res,R.drawable.check_plano);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bmpFondo= BitmapFactory.decodeResource(res, R.drawable.plano_custom, null);

        mDetector = new GestureDetectorCompat(context,new MyGestureListener());

        definePaints();
    }

    public PlanoView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        definePaints();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bmpFondo= BitmapFactory.decodeResource(getResources(), R.drawable.plano_custom, null);
    }

    private GestureDetectorCompat mDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches and drags or taps are recognised from the
        // same stream.
        mScaleDetector.onTouchEvent(event);
        mDetector.onTouchEvent(event);
        // Returning true, also for ACTION_DOWN, keeps the view receiving the rest of the gesture;
        // false on ACTION_DOWN would stop later events.
        return true;
    }

    Paint strokePaint;
    Paint ptext;
    Bitmap bmpFondo;
    /**
     * Builds the three paints that onDraw reuses: a fill for modules and shapes, a light grey
     * 1-unit outline, and the label text.
     */
    public void definePaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.stands));
        // OVERLAY blends the fill with what is already drawn beneath it, such as the background
        // image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(1);

        ptext = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        ptext.setTextSize(5);
        ptext.setColor(context.getColor(R.color.stands));
        ptext.setShadowLayer(0, 0, 0, Color.DKGRAY);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // The text and fill paints are reset each frame because the element loop at the end of the
        // previous frame leaves them blue, stroked and magenta.
        ptext.setTextSize(5);
        ptext.setColor(context.getColor(R.color.rotulos_stand));
        ptext.setShadowLayer(0, 0, 0, Color.DKGRAY);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getColor(R.color.stands));

        // From here everything is drawn in plan-times-factor coordinates, and mMatrix turns them
        // into view pixels.
        canvas.concat(mMatrix);

        if(Config.TIENE_IMAGEN_FONDO_PLANO)
            canvas.drawBitmap(bmpFondo,0,0,ptext);

        for(Modulo m : modulos) {

            // Corners in canvas units; with factor 2, no Config offset, posx 10 and x 5, x1 is 20
            // and x2 is 30.
            float x1 = factor * (float)(m.posx+Config.AJUSTE_PLANO_X);
            float y1 = factor * (float)(m.posy+Config.AJUSTE_PLANO_Y);
            float x2 = (float)(factor * (m.posx+Config.AJUSTE_PLANO_X+m.x));
            float y2 = (float)(factor * (m.posy+Config.AJUSTE_PLANO_Y+m.y));

            absx(xsel);
            absy(ysel);

            // Mapping the corners through mMatrix gives the module's rectangle in view pixels, the
            // same space as xsel and ysel from the touch event.
            float mat[] = { x1, y1, x2, y2 };
            mMatrix.mapPoints(mat);

            RectF r = new RectF(mat[0],mat[1],mat[2],mat[3]);

            PointF punto = new PointF(xsel,ysel);

            if(modoSeleccion==true) {
                // The stand's rectangle, in view pixels, is widened by 5 px on each side so taps
                // just outside its edge still select it. The test undoes the stand's angle about
                // its top-left corner, the pivot the drawing below turns it about.
                if(ContainsPoint(new RectF(r.left-5,r.top-5,r.right+5,r.bottom+5), (float)m.angulo,punto, new PointF(mat[0],mat[1])) ) {

                    // Every matching module is reported, so overlapping modules each call the
                    // listener and the last one stays selected.
                    idSeleccionado = m._id;

                    onStandSeleccionado.onClick(m);
                }
            }

            //dibujo iconos para los stands favoritos y visitados, y marco los destacados:

            if(standsFavoritos!=null) {
                if (standsFavoritos.contains(m.Nombre)) {
                    canvas.drawBitmap(bmpFav,x1,y1,ptext);
                }
            }
            if(standsVisitados!=null) {
                if (standsVisitados.contains(m.Nombre)) {
                    canvas.drawBitmap(bmpVisi, x1, y1, ptext);
                }
            }
            // Names here are compared in upper case, while the favourite and visited lists above
            // use Nombre as it is.
            if(standsDestacados!=null) {
                if(standsDestacados.contains(m.Nombre.toUpperCase()) ) {
                    paint.setColor( colorStand);
                    // Alpha 10 out of 255 keeps the oval faint; it reaches 5 units past the module
                    // on each side.
                    paint.setAlpha(10);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(new RectF(x1-5, y1-5, x2+5, y2+5), paint);
                }
            }

            paint.setStyle(Paint.Style.FILL);
            // setColor also resets alpha, which undoes the 10 set for the oval before the module
            // itself is filled.
            paint.setColor(context.getColor(R.color.stands));

            //si es el stand buscado:

            if(!stand.equals("")) {
                // Only the part before the first "-" counts, so "A12-3" matches "A12".
                if(m.Nombre.split("-")[0].equals(stand.split("-")[0])) {
                    paint.setColor(colorStand);
                    paint.setStyle(Paint.Style.FILL);
                }
            }

            //si es uno de la lista de stands se pintará con un color especial:

            else {
                if(stands!=null) {

                    if (stands.contains(m.Nombre.toUpperCase())) {
                        paint.setColor(colorVariosStands);
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
            }

            //si está seleccionado por el usuario:

            if(idSeleccionado!=0 && m._id==idSeleccionado) {
                // Applied last, so a selected module shows colorSeleccionado even when it also
                // matches stand or the stands list.
                paint.setColor(colorSeleccionado);
                paint.setStyle(Paint.Style.FILL);
            }

            //sombra:

            paint.setShadowLayer(4, 2, 2, Color.DKGRAY);

            // Rotation is about the module's top-left corner, the same pivot the hit test uses;
            // save and restore are paired by the same angle test.
            if (m.angulo != 0) {
                canvas.save();
                canvas.rotate((float)m.angulo,x1, y1);
            }

            // lp 0 draws a plain rectangle; any other value takes its outline from damePuntos.
            if(m.lp==0) {
                canvas.drawRect(x1, y1, x2, y2, paint);
                canvas.drawRect(x1, y1, x2, y2, strokePaint);
            }
            else {

                // Vertices come back in plan units with the Config offsets included, so each one
                // is multiplied by factor here, like the rectangle corners.
                List<PointF> puntos = damePuntos(m.lp, Config.AJUSTE_PLANO_X+(float)m.posx , Config.AJUSTE_PLANO_Y+(float)m.posy , (float)m.x , (float)m.y , (float)m.lx , (float)m.ly);

                Path mPath = new Path();
                mPath.moveTo(factor*puntos.get(0).x , factor*puntos.get(0).y  );
                for(int i=1;i<puntos.size();i++) {
                    mPath.lineTo( factor*puntos.get(i).x , factor*puntos.get(i).y );
                }
                mPath.close();

                canvas.drawPath(mPath, paint);
                canvas.drawPath(mPath, strokePaint);

            }

            // The label sits 1 unit right of and 6 below the top-left corner and, being inside the
            // rotation, turns with the module.
            if(Config.PLANO_ROTULOS_STANDS)
                canvas.drawText(m.Nombre, x1+1, y1+6, ptext);

            if (m.angulo != 0) {
                canvas.restore();
            }
        }

        // Cleared only after the loop, so every module was tested against the same tap.
        modoSeleccion = false;

        //ahora dibujaré los elementos de diseño:

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);

        ptext.setColor(Color.MAGENTA);
        ptext.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setShadowLayer(8, 1, 1, Color.DKGRAY);

        for(ElementoDibujo e : elementosDibujo) {

            double x1 = (float)(factor * (e.x1+Config.AJUSTE_PLANO_X));
            double y1 = (float)(factor * (e.y1+Config.AJUSTE_PLANO_Y));
            double x2 = (float)(factor * (e.x2+Config.AJUSTE_PLANO_X));
            double y2 = (float)(factor * (e.y2+Config.AJUSTE_PLANO_Y));
            // For types 2 and 4, x2 and y2 are a width and height, scaled by factor without the
            // Config offsets.
            float ancho = (float)(factor * (e.x2));
            float alto = (float)(factor * (e.y2));

            // Tipo 1 draws a line, 3 text, 2 a rectangle and 4 an oval; any other value draws
            // nothing.
            if(e.Tipo==1) {
                canvas.drawLine((float)x1, (float)y1, (float)x2, (float)y2, paint);
            }
            if(e.Tipo==3) {
                ptext.setShadowLayer(0, 0, 0, Color.DKGRAY);

                // Text size is the element's TamanyoFuente times factorFuente, in canvas units
                // before mMatrix.
                ptext.setTextSize((float)(e.TamanyoFuente*factorFuente));
                canvas.drawText(e.Texto, (float)(x1), (float)(y1+7), ptext);
            }
            if(e.Tipo==2) {
                canvas.drawRect((float)x1, (float)y1, (float)x1+ancho, (float)y1+alto, paint);
            }
            if(e.Tipo==4) {
                RectF mRect = new RectF((float)(x1), (float)y1, (float)x1+ancho, (float)y1+alto);
                canvas.drawOval(mRect, paint);
            }
        }

        canvas.restore();
    }

    // Vértices del polígono de un stand según su tipo de forma
    List<PointF> damePuntos(int tipo, float xini, float yini, float x , float y , float ancho , float alto) {

        // Vertices are returned in drawing order, in the same units as xini and yini; other types
        // give an empty list, and onDraw reads its first element directly, so lp has to be one of
        // the listed types.
        List<PointF> puntos = new ArrayList<PointF>();

        //match sobre los puntos:

        switch(tipo) {

            // Plain x by y rectangle.
            case 0:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x,yini)); //2
                puntos.add(new PointF(xini+x,yini+y)); //3
                puntos.add(new PointF(xini,yini+y)); //4

                break;

            // Cases 1 to 4 are x by y rectangles with an ancho by alto notch cut from one corner:
            // top-left here, then top-right, bottom-right and bottom-left. With x 10, y 8, ancho 3
            // and alto 2 this case gives (0,2), (3,2), (3,0), (10,0), (10,8), (0,8) from the
            // origin.
            case 1:

                puntos.add(new PointF(xini,yini+alto)); //1
                puntos.add(new PointF(xini+ancho,yini+alto)); //2
                puntos.add(new PointF(xini+ancho,yini)); //3
                puntos.add(new PointF(xini+x,yini)); //4
                puntos.add(new PointF(xini+x,yini+y)); //5
                puntos.add(new PointF(xini,yini+y)); //6

                break;

            case 2:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x-ancho,yini)); //2
                puntos.add(new PointF(xini+x-ancho,yini+alto)); //3
                puntos.add(new PointF(xini+x,yini+alto)); //4
                puntos.add(new PointF(xini+x,yini+y)); //5
                puntos.add(new PointF(xini,yini+y)); //6

                break;

            case 3:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x,yini)); //2
                puntos.add(new PointF(xini+x,yini+y-alto)); //3
                puntos.add(new PointF(xini+x-ancho,yini+y-alto)); //4
                puntos.add(new PointF(xini+x-ancho,yini+y)); //5
                puntos.add(new PointF(xini,yini+y)); //6

                break;

            case 4:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x,yini)); //2
                puntos.add(new PointF(xini+x,yini+y)); //3
                puntos.add(new PointF(xini+ancho,yini+y)); //4
                puntos.add(new PointF(xini+ancho,yini+y-alto)); //5
                puntos.add(new PointF(xini,yini+y-alto)); //6

                break;

            // Cases 11 to 14 cut the same four corners diagonally, from alto along one side to
            // ancho along the other, giving five vertices.
            case 11:

                puntos.add(new PointF(xini,yini+alto)); //1
                puntos.add(new PointF(xini+ancho,yini)); //2
                puntos.add(new PointF(xini+x,yini)); //3
                puntos.add(new PointF(xini+x,yini+y)); //4
                puntos.add(new PointF(xini,yini+y)); //5

                break;

            case 12:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x-ancho,yini)); //2
                puntos.add(new PointF(xini+x,yini+alto)); //3
                puntos.add(new PointF(xini+x,yini+y)); //4
                puntos.add(new PointF(xini,yini+y)); //5

                break;

            case 13:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x,yini)); //2
                puntos.add(new PointF(xini+x,yini+y-alto)); //3
                puntos.add(new PointF(xini+x-ancho,yini+y)); //4
                puntos.add(new PointF(xini,yini+y)); //5

                break;

            case 14:

                puntos.add(new PointF(xini,yini)); //1
                puntos.add(new PointF(xini+x,yini)); //2
                puntos.add(new PointF(xini+x,yini+y)); //3
                puntos.add(new PointF(xini+ancho,yini+y)); //4
                puntos.add(new PointF(xini,yini+y-alto)); //5

                break;

            default: break;
        }

        return puntos;
    }

    /**
     * Maps a view x into plan units by removing the zoom about xfoco, the pan and factor. With
     * mScaleFactor 2, xfoco 100, no pan and factor 1, the value 300 gives 300 - 200 / 2 = 200.
     */
    float absx(float valor) {
        float fx = valor - xfoco;
        float x = valor - (fx * (mScaleFactor - 1)/mScaleFactor) - mPosX;
        return x/factor;
    }

    float absy(float valor) {
        float fy = valor - yfoco;
        float y = valor - (fy * (mScaleFactor - 1)/mScaleFactor) - mPosY;
        return y/factor;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The tracked zoom is clamped below only after the matrix has already taken the
            // detector's unclamped factor.
            mScaleFactor *= detector.getScaleFactor();

            xfoco = detector.getFocusX();
            yfoco = detector.getFocusY();

            Float factor = detector.getScaleFactor();
            // Scaling about the focus keeps the plan point under the fingers in the same place on
            // screen.
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            ViewCompat.postInvalidateOnAnimation(PlanoView.this);

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    Boolean ContainsPoint ( RectF r , Float angulo , PointF punto , PointF pivote ) {

        // The point is rotated by the opposite angle (in degrees, as canvas.rotate takes it) about
        // the pivot, which brings it into the rectangle's own axes. After that, a plain bounds
        // check decides.
        Float angulo2 = (float) Math.toRadians(-angulo);

        //sen y coseno del ángulo cambiado
        Float senangulo= (float) Math.sin(angulo2);
        Float cosangulo= (float) Math.cos(angulo2);

        PointF mpunto = new PointF();

        mpunto.x = punto.x - pivote.x;
        mpunto.y = punto.y - pivote.y;

        // With angulo 90 and the pivot at the origin, sin is -1 and cos is 0, so a point (0,10)
        // becomes (10,0) before the bounds check.
        PointF punto2 = new PointF( mpunto.x*cosangulo -mpunto.y*senangulo , mpunto.x*senangulo + mpunto.y*cosangulo );

        punto2.x = punto2.x + pivote.x;
        punto2.y = punto2.y + pivote.y;

        // Points on an edge count as inside.
        return punto2.x>= r.left && punto2.x<=r.right && punto2.y>=r.top && punto2.y<=r.bottom;
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final String DEBUG_TAG = "Gestures";

       /**
        * GestureDetector goes on to report scrolls and taps for a gesture only when onDown returns
        * true.
        */
       public boolean onDown(MotionEvent event) {

            final float x = event.getX();
            final float y = event.getY();

            mLastTouchX = x;
            mLastTouchY = y;

            // Save the ID of this pointer.
            mActivePointerId = event.getPointerId(0);

            return true;
        }

        public boolean onDoubleTap(MotionEvent event) {

            // Mixes the old focus with the tap; with mScaleFactor 2, focus 100 and tap 300 give
            // 300 + (-200)(1/2) = 200.
            xfoco = event.getX() + ( (xfoco-event.getX())*(mScaleFactor - 1)/mScaleFactor );
            yfoco = event.getY() + ( (yfoco-event.getY())*(mScaleFactor - 1)/mScaleFactor );

            // Doubles the tracked zoom, capped at maxScale and floored at 0.1, so 5 becomes 8;
            // mMatrix is not changed here.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor * 2.0f, PlanoView.this.maxScale));

            invalidate();
            return true;
        }

        /**
         * Reported only once a double tap is ruled out, so a double tap does not also select.
         */
        public boolean onSingleTapConfirmed(MotionEvent event) {

            if(event!=null) {
                xsel = event.getX();
                ysel = event.getY();

                // The hit test and the listener run in the next onDraw; resetting idSeleccionado
                // clears the old highlight when the tap hits nothing.
                modoSeleccion = true;
                idSeleccionado = 0;

                ViewCompat.postInvalidateOnAnimation(PlanoView.this);
            }

            return true;
        }

        public boolean onSingleTapUp(MotionEvent event) {

            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceX is the previous position minus the current one, so a 10 px drag to the
            // right gives -10 and the plan moves 10 px right.
            mMatrix.postTranslate(-distanceX, -distanceY);
            ViewCompat.postInvalidateOnAnimation(PlanoView.this);

            return true;
        }

    }

    /**
     * Returns a new ARGB_8888 bitmap of the requested size and leaves the source as it is.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // The ratios are independent, so the aspect can change: 200x100 to 100x100 gives 0.5 and
        // 1.
        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The source is placed at minus half its width and height before the scale matrix applies,
        // and is drawn with bitmap filtering.
        canvas.drawBitmap(bitmap, 0f - bitmap.getWidth() / 2, 0f - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;

    }

}
