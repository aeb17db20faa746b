/*
 * Paints a pure black screen with one white, anti-aliased dot at the middle of the size reported
 * by DeviceManager. The dot is 3 mm across, converted to pixels.
 */
package it.dmd.rcd.nvtests.fixpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

	@Override
    public void onDraw(Canvas canvas) {
		// Half of each size reported by DeviceManager gives the centre point of the dot.
		int Y = DeviceManager.getInstance().getY() / 2;
		int X = DeviceManager.getInstance().getX() / 2;

		// The radius is half the 3 mm diameter after conversion to pixels, passed through
		// Utility.approximate to get an int.
		int circleRadius = Utility.approximate(Utility.millimetersInPx(3f) / 2);

		canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
		canvas.save();

		// Anti-aliasing smooths the dot's edge against the black background.
		myPaint.setAntiAlias(true);
		myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		canvas.drawCircle(X, Y, circleRadius, myPaint);
	}
}
