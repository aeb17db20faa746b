package it.dmd.rcd.nvtests.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {
    Model model;
	private Paint myPaint;

	public Drawer(Context context, Model testModel) {
		super(context);

        this.model = testModel;

		this.myPaint = DrawingUtility.initPaint();
    }
    
	/**
	 * Every size comes from avInMillimeters at a fixed distance of 60 and is then converted to
	 * pixels. A white dot is drawn on black, and black lines are drawn over it.
	 */
	@Override
    public void onDraw(Canvas canvas) {
		int Y = DeviceManager.getInstance().getY() / 2;
		int X = DeviceManager.getInstance().getX() / 2;
		
		int testDistanceInMeters = 60;

		double circleRadiusInMillimeters = Utility.avInMillimeters(testDistanceInMeters, 0.0848, false);
		int circleRadiusToDraw = Utility.millimetersInPx(circleRadiusInMillimeters);

		double rectSizeInMillimeters = Utility.avInMillimeters(testDistanceInMeters, 4.2464, false);
		int rectSizeToDraw = Utility.millimetersInPx(rectSizeInMillimeters);
		
		double deltaInMillimeters = Utility.avInMillimeters(testDistanceInMeters, 0.8944000000000001, false);
		int deltaToDraw = Utility.millimetersInPx(deltaInMillimeters);
		
		double thicknessOfTheArmsInMillimeters = Utility.avInMillimeters(testDistanceInMeters, 0.061112, false);
		int thicknessOfTheArmsToDraw = Utility.millimetersInPx(thicknessOfTheArmsInMillimeters);
		
		canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);

		myPaint.setAntiAlias(true);
		myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		canvas.drawCircle(X, Y, circleRadiusToDraw, myPaint);
		
		// Anti-aliasing is off for the lines, so their edges are not blended.
		myPaint.setAntiAlias(false);
		myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        myPaint.setStrokeWidth(rectSizeToDraw * 2);
        
        
        // Test 28 draws a short vertical and a short horizontal stroke at each offset i*delta for
        // i = -2..2. With i = 0, one of each crosses the centre.
        if (model.getTest() == 28){
        	for(int i = -2; i < 3; i ++){
		        canvas.drawLine(X - i * deltaToDraw, Y - thicknessOfTheArmsToDraw / 2, X - i * deltaToDraw, Y + thicknessOfTheArmsToDraw / 2, myPaint);	
        		canvas.drawLine(X - thicknessOfTheArmsToDraw / 2, Y - i * deltaToDraw, X + thicknessOfTheArmsToDraw / 2, Y - i * deltaToDraw, myPaint);
        	}
        }else{
        	// Any other test steps i through -4..0. With delta 10 px, the vertical strokes fall at
        	// and X.
        	for(int i = -4; i < 1; i ++){

                canvas.drawLine(X + i * deltaToDraw, Y - i * deltaToDraw - thicknessOfTheArmsToDraw / 2, X + i * deltaToDraw, Y, myPaint);	
                canvas.drawLine(X - i * deltaToDraw - thicknessOfTheArmsToDraw / 2, Y - i * deltaToDraw, X + i * deltaToDraw / 2 + thicknessOfTheArmsToDraw / 2, Y - i * deltaToDraw, myPaint);
        	}
        }

        viewInfo(canvas);
	}

	public void viewInfo(Canvas canvas) {
		Paint mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(1);
		mTextPaint.setStrokeCap(Paint.Cap.BUTT);
		mTextPaint.setStrokeJoin(Paint.Join.ROUND);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);

		mTextPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		Typeface typeFace = Typeface.DEFAULT;
		mTextPaint.setTypeface(typeFace);
		mTextPaint.setTextSize(25);

		Rect rect = new Rect();
		// Only the first three characters are measured and drawn, e.g. "1/2". A longer label is
		// cut to its first three.
		mTextPaint.getTextBounds(model.getView() + "/" + model.getTotView(), 0, 3, rect);

		int padding = 5;

		int textWidth = rect.width();
		int textHeight = rect.height();

		// Places the text near the bottom-right corner. With width 800, textWidth 30 and padding
		// 5, x = 760, so the text ends 10 px from the right edge. The y value is the text
		// baseline.
		int x = DeviceManager.getInstance().getX() - (textWidth + padding + padding);
		int y = DeviceManager.getInstance().getY() - (textHeight + padding + padding);

		canvas.drawText(model.getView() + "/" + model.getTotView(), 0, 3, x, y, mTextPaint);
	}
}
