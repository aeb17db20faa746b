/*
 * A view that records finger strokes into a single Path and draws it. Touch events extend the path
 * and ask for a redraw, and onDraw strokes the whole path with the view's paint. The path is never
 * reset, so strokes pile up for the life of the view.
 */
package it.dmd.rcd.nvtests;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
    
    private Path path = new Path();
    private Paint myPaint;

    /**
     * This constructor leaves the paint at its defaults, without the stroke style, colour and
     * width set by the other one.
     */
    public PaintView(Context context)
    {
        super(context);
        
        myPaint = new Paint();
        
    }
    
    public PaintView(Context context, int color)
    {
        super(context);
        
        myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setColor(color);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeWidth(18f);
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float eventX = event.getX(),
                       eventY = event.getY();
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN :
                path.moveTo(eventX, eventY);
                // Returning true on DOWN makes this view the target of the gesture, so the
                // following MOVE events reach it.
                return true;
                
            case MotionEvent.ACTION_MOVE :
                path.lineTo(eventX, eventY);
                postInvalidate();
                // Returning false here does not end the stroke, because the gesture was already
                // taken on DOWN.
                return false;
                
            case MotionEvent.ACTION_UP :
                default :
                return false;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(path, myPaint);
    }

}
