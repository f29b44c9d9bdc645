/*
 * Shows the generated act as a PDF page image that the user can zoom and pan by touch, and builds
 * that image once when the fragment first resumes. The touch listener sorts each MotionEvent into
 * one gesture (tap, two-finger tap, drag or pinch) and updates shared fields: scale, the pan
 * offset x/y and the previous position and finger spacing. From these it rebuilds the image matrix
 * on every event. Building the PDF relies on the view already inflated in onCreateView and on
 * CreatingActs.taskItem for the task status.
 */
package kz.solribex.E_Acts.activities.fragments;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.utils.PDF_Generator;
import kz.solribex.E_Acts.entities.StatusFlags;

public class PDF_Fragment extends BaseFragment  {

    public static String FORMAT_DATE_LONG = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_DATE_SHORT = "yyyy-MM-dd";


    ImageView imageView_pdf;
    boolean pdf_loaded=false;
    boolean pdf_sign_complete=false;

    float scale = 1.0f;
    Matrix m = new Matrix();
    /**
     * Gesture flags for the current event only: each is 1 when its gesture is detected and is
     * reset to none (0) before and after every event, so nothing carries over between events.
     */
    int tap = 0, none = 0, tap2 = 0, drag = 0, pinch = 0;
    /**
     * posx/posy hold the current touch point, oldx/oldy the point from the previous event, and x/y
     * the pan offset summed over all drag events.
     */
    float posx = 200, posy = 200, oldx = 200, oldy = 200, movx = 0, movy = 0, x = 0, y = 0;
    /**
     * nowsp/oldsp hold the horizontal gap between two fingers in this event and in the previous
     * one. scalefactor is the zoom change applied per event.
     */
    float nowsp = 0, oldsp = 0, scalefactor = 0.03f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_p_d_f, container, false);
        imageView_pdf = view.findViewById(R.id.imageview_pdf);
        imageView_pdf.setScaleType(ImageView.ScaleType.MATRIX);
        imageView_pdf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                pinch = none;
                drag = none;
                tap2 = none;
                tap = none;

                int action = motionEvent.getActionMasked();
                // When pointer 0 is the one being lifted, its coordinates are read from pointer 1,
                // so the tracked position stays on the finger that remains down.
                int keep = (action == MotionEvent.ACTION_POINTER_UP && motionEvent.getActionIndex() == 0) ? 1 : 0;
                posx = motionEvent.getX(keep);
                posy = motionEvent.getY(keep);
                // The view centre is the pivot for scaling, so zooming grows or shrinks the image
                // around the middle of the view.
                float midx = imageView_pdf.getWidth() / 2.0f;
                float midy = imageView_pdf.getHeight() / 2.0f;

                int pointerCount = motionEvent.getPointerCount();

                switch (action) {
                    case MotionEvent.ACTION_POINTER_UP:
                        tap2 = 1;
                        break;

                    case MotionEvent.ACTION_UP:
                        tap = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        drag = 1;
                        break;
                }
                // While a finger is down, the enclosing scroll view is stopped from taking over
                // the gesture, so pinching and dragging move the page and not the layout. It is
                // released again on ACTION_UP.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (CreatingActs.main_ScrollView != null)  //запрет скролина лэйаута при масштабировании PDF файла
                        CreatingActs.main_ScrollView.requestDisallowInterceptTouchEvent(true);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (CreatingActs.main_ScrollView != null)
                        CreatingActs.main_ScrollView.requestDisallowInterceptTouchEvent(false);
                }

                // Only the X distance is measured, so a vertical pinch does not change nowsp.
                if (pointerCount == 2)
                    nowsp = Math.abs(motionEvent.getX(0) - motionEvent.getX(1));


                // Any two-pointer event that is not a move, such as a second finger going down or
                // coming up, counts as a two-finger tap and zooms out one step.
                if (pointerCount == 2 && drag == 0) {
                    tap2 = 1;
                    tap = 0;
                    drag = 0;
                }

                if (pointerCount == 2 && drag == 1) {
                    tap2 = 0;
                    tap = 0;
                    drag = 0;
                    pinch = 1;
                }

                // For example, with scale at 1.0, three move events with a widening gap give 1.03,
                // 1.06 and then 1.09. A narrowing gap steps down instead, never below 0.5.
                if (pinch == 1) {
                    if (nowsp > oldsp)
                        scale = scale + scalefactor;

                    if (nowsp < oldsp)
                        scale = scale - scalefactor;

                    if (scale < 0.5f)
                        scale = 0.5f;

                    drag = 0;
                    tap = 0;
                    tap2 = 0;
                }

                if (tap2 == 1) {
                    scale = scale - scalefactor;
                    if (scale < 0.5f)
                        scale = 0.5f;
                    tap = 0;
                    drag = 0;
                }

                // Each single-finger lift, including the one that ends a drag, zooms in by one
                // scalefactor step.
                if (tap == 1) {
                    tap2 = 0;
                    drag = 0;
                    scale = scale + scalefactor;
                }

                // The pan moves by the distance from the previous event's point. The ACTION_DOWN
                // event stores that point, so the first move is measured from where the finger
                // landed.
                if (drag == 1) {
                    movx = posx - oldx;
                    movy = posy - oldy;
                    x += movx;
                    y += movy;
                    tap = 0;
                    tap2 = 0;
                }
                // The matrix is rebuilt from scratch each time: translate first, then scale about
                // the centre, so the pan offset is scaled along with the image.
                m.setTranslate(x, y);
                m.postScale(scale, scale, midx, midy);
                imageView_pdf.setImageMatrix(m);
                imageView_pdf.invalidate();

                drag = none;
                tap2 = none;
                tap = none;


                // These values become the reference point and finger spacing for the next event.
                oldx = posx;
                oldy = posy;
                oldsp = nowsp;


                return true;
            }
        });
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The guard makes generation, saving and opening run only once per fragment instance, not
        // on every resume.
        if(!pdf_loaded)
        {
            try {
                PDF_Generator PDF_Generator=new PDF_Generator();
                File pdfFile= PDF_Generator.PDF_CreateFile(view.getContext());
                imageView_pdf.setImageBitmap(PDF_Generator.PDF_draw(pdfFile));
                if(CreatingActs.taskItem.getTask_Status_ID()==StatusFlags.Made)
                {
                    PDF_Generator.PDF_saveToDB(pdfFile);
                    PDF_Generator.PDF_Run(view.getContext(),pdfFile);
                }

            } catch (Exception e) {
               showMessage(e.getMessage());
            }
            // The flag is set even after a failure, so an error message is shown once and is not
            // repeated on each resume.
            pdf_loaded=true;
        }
    }

}
