/*
 * Records finger strokes as one path and draws them over a bordered writing area centred in the
 * view. It also draws a scaled copy of the strokes into a small green preview box at the top-right
 * corner. onTouchEvent extends the path and invalidates, and onDraw recomputes the area, the
 * preview rectangle and both transforms on every pass. getSignatureBitmap renders the view and
 * crops the preview box, so it needs previewR, which only onDraw assigns.
 */
package kz.solribex.E_Acts.activities.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
    /**
     * Work paints draw at full size (5 px blue stroke, 20 px black border), and preview paints
     * draw the 1 px copy inside a 2 px green border.
     */
    private Paint workPencilPaint = new Paint();
    private Paint previewPencilPaint = new Paint();
       
    private Path pencilPath = new Path();
    private Path previewPath = new Path();
    
    private Paint workSpacePaint = new Paint();
    private Paint previewSpacePaint = new Paint();

    private Matrix matrix = new Matrix();
    private final float WP_LINE_WIDTH = 5.0f;
	private final float PP_LINE_WIDTH = 1.0f;
	/**
	 * Both border widths also enter the geometry in onDraw and the crop in getSignatureBitmap, so
	 * changing them moves the preview and the crop.
	 */
	private final float WS_BORDER_WIDTH = 20.0f;
	private final float PS_BORDER_WIDTH = 2.0f;
	private final int InSampleSize = 1;
	/**
	 * Null until the first onDraw, and reassigned from the current width on each draw.
	 */
	private Rect previewR; 
	
	/**
	 * These give both the preview box size in pixels and the 40:35 aspect of the writing area.
	 */
	private int SIGN_WIDTH  =  40;
	private int SIGN_HEIGHT = 35;

	
	
    
    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        workPencilPaint.setAntiAlias(true);
        workPencilPaint.setStrokeWidth(WP_LINE_WIDTH);
        workPencilPaint.setColor(Color.BLUE);
        workPencilPaint.setStyle(Paint.Style.STROKE);
        workPencilPaint.setStrokeJoin(Paint.Join.ROUND);

        workSpacePaint.setAntiAlias(true);
        workSpacePaint.setStrokeWidth(WS_BORDER_WIDTH);
        workSpacePaint.setColor(Color.BLACK);
        workSpacePaint.setStyle(Paint.Style.STROKE);
        
        previewSpacePaint.setAntiAlias(true);
        previewSpacePaint.setStrokeWidth(PS_BORDER_WIDTH);
        previewSpacePaint.setColor(Color.GREEN);
        previewSpacePaint.setStyle(Paint.Style.STROKE);
        
        previewPencilPaint.setAntiAlias(true);
        previewPencilPaint.setStrokeWidth(PP_LINE_WIDTH);
        previewPencilPaint.setColor(Color.BLUE);
        previewPencilPaint.setStyle(Paint.Style.STROKE);
        previewPencilPaint.setStrokeJoin(Paint.Join.ROUND); 
        
    }
    
    /**
     * Returns a rectangle at the origin with aspect (longer side / shorter side) of the source,
     * taken as width over height. It fits by height when the destination is wider, and otherwise
     * by width. For source 40x35 the factor is about 1.143, so 1000x600 gives (0,0,685,600) and
     * 600x1000 gives (0,0,600,525). Source sizes must be non-zero.
     */
    public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		Rect res;
		float scaleFactor;

		if (srcWidth > srcHeight) {
			/*
			 * Width is greater than height.
			 */
			scaleFactor = (float) srcWidth / (float) srcHeight;
		} else {
			/*
			 * Height is greater than or equal to width.
			 */
			scaleFactor = (float) srcHeight / (float) srcWidth;
		}

		if (dstWidth > dstHeight) {

			res = new Rect(0, 0, (int) (dstHeight * scaleFactor), dstHeight);
		} else {
			/*
			 * Height is greater than or equal to width. Scale by width.
			 */

			res = new Rect(0, 0, dstWidth, (int) (dstWidth / scaleFactor));
		}

		return res;
	}

   @Override
    protected void onDraw(Canvas canvas) {
	   // Рисуем подписываемое поле
	   canvas.drawPath(pencilPath, workPencilPaint);
       // The measured size drives all layout; the strokes above are drawn in raw view coordinates
       // without clipping.
       int sw = getMeasuredWidth(),
    		   sh = getMeasuredHeight();
       float x, y;
	   // Определяем размеры допустимой зоны записи
	   Rect r = calculateDstRect(SIGN_WIDTH, SIGN_HEIGHT, sw, sh);
	   // Full sizes are kept before the inset, because the centring and scale below use them.
	   int wr = r.right - r.left, 
			   hr = r.bottom - r.top;
	   // Insetting by half the border keeps the 20 px stroke inside the computed rectangle.
	   r.left += WS_BORDER_WIDTH/2;
	   r.top += WS_BORDER_WIDTH/2;
	   r.right -= WS_BORDER_WIDTH/2;
	   r.bottom -= WS_BORDER_WIDTH/2;
	   
	   // Centres the area: with sw=1000 and wr=685, (315)/2 uses integer division to give 157,
	   // plus 10 gives x=167.
	   x = (sw - wr)/ 2 + (WS_BORDER_WIDTH/2);
	   y = (sh - hr)/ 2 + (WS_BORDER_WIDTH/2);
	   r.offsetTo((int)x, (int)y);
	   
	   // Рисуем зону записи
       canvas.drawRect(r, workSpacePaint);
       // Указываем на предпросмотровый квадрат
       previewR = new Rect(sw - 2 - SIGN_WIDTH, 1, sw-1, SIGN_HEIGHT + 2);
       // Рисуем рамку подписи
       canvas.drawRect(previewR, previewSpacePaint);
       
       matrix.reset();
       // Сжимаем прорисовку в квадрат для предпросмотра
       if (sh > sw) {
    	   // The scale maps the area's inner size to the preview size, e.g. 40/(685-20) and
    	   // 35/(600-20), both about 0.06. The pivot differs by orientation, and the translation
    	   // below depends on it.
    	   matrix.setScale(SIGN_WIDTH / (((float)wr-WS_BORDER_WIDTH)),SIGN_HEIGHT / (((float)hr-WS_BORDER_WIDTH)), 10, r.top + 10);
       } else {
    	   matrix.setScale(SIGN_WIDTH / (((float)wr-WS_BORDER_WIDTH)),SIGN_HEIGHT / (((float)hr-WS_BORDER_WIDTH)), r.left + 10, 10);
       }
       // Writes into previewPath and leaves pencilPath untouched, so each draw rebuilds the
       // preview from the full strokes.
       pencilPath.transform(matrix, previewPath);
       // Переносим подпись в нужный квадрат для предпросмотра
       matrix.reset();
       if (sh > sw) {
    	   // Shifts the scaled strokes so they land inside previewR, with offsets that include
    	   // half of each border width.
    	   matrix.setTranslate(sw - SIGN_WIDTH - (WS_BORDER_WIDTH/2) - (PS_BORDER_WIDTH/2), (0 - r.top - (WS_BORDER_WIDTH/2) - (PS_BORDER_WIDTH/2)));
       } else {
    	   matrix.setTranslate(sw - r.left - SIGN_WIDTH - (WS_BORDER_WIDTH/2) - (PS_BORDER_WIDTH/2), 0 - 10 + 1);
       }
       previewPath.transform(matrix);
       
       // Рисуем предпросмотровую подпись
       canvas.drawPath(previewPath, previewPencilPaint);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
       float x = event.getX();
       float y = event.getY();

       switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
               // Each touch-down starts a new subpath so separate strokes are not joined.
               // Returning true is needed to receive the following move events.
               pencilPath.moveTo(x, y);
               return true;
           case MotionEvent.ACTION_MOVE:
               // Only moves add segments and trigger a redraw.
               pencilPath.lineTo(x, y);
               break;
           default:
               // Up and every other action return false without redrawing.
               return false;
       }

       invalidate();
       return true;
   }
   
   public void clear() {
	   // Resetting the path clears both the strokes and, on the next draw, the preview.
	   pencilPath.reset();
	   invalidate();
   }
   
   
   public Bitmap getSignatureBitmap() {
	    // The bitmap has the view's current size, so this fails before the view is laid out.
	    Bitmap rawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888), res;
	    Canvas canvas = new Canvas(rawBitmap);
	    canvas.drawColor(Color.TRANSPARENT);
	    // draw runs onDraw, which also refreshes previewR for this size before the crop.
	    draw(canvas);
	    // Crops inside the green border: for previewR (958,1,999,37) this takes x=959, y=2, width
	    // 39 and height 34.
	    res = Bitmap.createBitmap(rawBitmap, 
	    	(int)(previewR.left+(PS_BORDER_WIDTH/2)),
	    	(int)(previewR.top+(PS_BORDER_WIDTH/2)),
	    	(int)(previewR.right - previewR.left - PS_BORDER_WIDTH),
	    	(int)(previewR.bottom - previewR.top - PS_BORDER_WIDTH), 
	    	null, 
	    	true);
	    return res;
	}
}
