/*
 * Draws one screen of the stereo balance test from a Model, sizing everything from a physical
 * distance converted to pixels and from the screen size held by DeviceManager rather than the
 * view's own bounds. Above and below the centre it draws coloured triangle pairs shifted left and
 * right by a pixel offset taken from the model's deviation, then vertical bars, a central circle
 * and, for "Inv" colours, corner squares. The colour string picks the palette: "Pola" variants
 * draw black on white, the others use the user's red and green on black. Last comes the view
 * counter and degree label.
 */
package it.dmd.rcd.nvtests.stereobalance;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {

	/**
	 * Reused by every onDraw, so the colour, stroke width and anti-alias settings left by one draw
	 * are still set when the next one starts.
	 */
	private Paint myPaint;
	Model model;

	public Drawer(Activity context, Model model) {
		super(context);
		this.model = model;

		myPaint = DrawingUtility.initPaint();
	}

	@Override
	public void onDraw(Canvas canvas) {

		String color = model.getColor();
		float deviation = model.getDeviation();

		int distance = 0;
		// Any distributor other than id 37 gets 1.5 times the 40 mm distance; id 37 keeps 40.
		if (DistributorManager.getInstance().getCurrentDistributor() != 37) {
			distance = Utility.approximate(40 * 1.5);
		} else {
			distance = 40; //mm
		}
		
		// Centre comes from the device screen size, so the drawing assumes the view fills the
		// screen.
		int centerY = DeviceManager.getInstance().getY() / 2;
		int centerX = DeviceManager.getInstance().getX() / 2;

		//sfondo
		if (DeviceManager.getInstance().getFrameSetting()) {
			// With the frame setting on, the screen turns grey and only a 40 mm centred square
			// gets the white or black test background.
			canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);
			int width = Utility.millimetersInPx(40f);
			if (color.contains("Pola")) {
				myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			} else {
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			}
			canvas.drawRect(centerX - width / 2, centerY - width / 2, centerX + width / 2, centerY + width / 2, myPaint);
		} else {
			if (color.contains("Pola")) {
				canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
			} else {
				canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
			}
		}

		canvas.save();

		//disegno rombo
		int dimensione = Utility.millimetersInPx((float) Utility.avInMillimeters(distance, 0.3850267231464386, false));

		//grandezza rombo fisso tenendo conto del reticolo apposito per misurare
		int a = (int) Math.round(dimensione * 172 / 272.0); // distanza triangoli dal cerchio
		int b = (int) Math.round(dimensione * 214.0 / 136); // altezza triangolo

		// Side of an equilateral triangle of height b is 2b/√3; with b = 214 that is about 247.1,
		// and an odd result such as 247 becomes 248 so both halves of lato_triangolo/2 add up to
		// the full side.
		int lato_triangolo = Utility.approximate((2 * b) / (Math.sqrt(3)));
		if (lato_triangolo % 2 == 1)
			lato_triangolo++;

		// Each left element moves left and each right element moves right by this amount, so
		// matching copies end up 2*deviation_px apart.
		int deviation_px = Utility.approximate(Utility.minOfAngleInScostamento(deviation, 40f, true) / 2.0);

		// lente ROSSO
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			if (color.equals("RGInv"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		// SinisitraB
		DrawingUtility.drawTriangle(centerX - deviation_px, centerY - (dimensione / 2) - a, centerX - deviation_px - lato_triangolo / 2, centerX - deviation_px + lato_triangolo / 2, centerY - (dimensione / 2) - a - b, canvas, myPaint, !color.equals("PolaInv"), color.contains("Pola"));

		// lente VERDE
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		// DestraB
		DrawingUtility.drawTriangle(centerX + deviation_px, centerY - (dimensione / 2) - a, centerX + deviation_px - lato_triangolo / 2, centerX + deviation_px + lato_triangolo / 2, centerY - (dimensione / 2) - a - b, canvas, myPaint, color.equals("PolaInv"), color.contains("Pola"));

		// In RG modes the two shifted triangles overlap on their outer base line from centerX +
		// deviation_px - side/2 to centerX - deviation_px + side/2, which is exactly
		// base_triangolo wide; this white equilateral triangle, apex pointing toward the centre,
		// covers that shared part.
		if (!color.contains("Pola")) {
			// Example: side 248 and deviation_px 20 give a base of 208 and a height of
			// round(208*√3/2) = 180.
			int base_triangolo = lato_triangolo - deviation_px * 2;
			int altezza_triangoloB = (int) Math.round(base_triangolo * Math.sqrt(3) / 2);
			myPaint.setColor(ColorManager.getTheIstance().WHITE_FORECOLOR_RG);
			DrawingUtility.drawTriangle(centerX, (centerY - (dimensione / 2) - a - b) + altezza_triangoloB, centerX - base_triangolo / 2, centerX + base_triangolo / 2, centerY - (dimensione / 2) - a - b, canvas, myPaint, !color.equals("PolaInv"), color.contains("Pola"));
		}

		// lente ROSSO
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			if (color.equals("RGInv"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		// SinisitraC
		DrawingUtility.drawTriangle(centerX - deviation_px, centerY + (dimensione / 2) + a, centerX - deviation_px - lato_triangolo / 2, centerX - deviation_px + lato_triangolo / 2, centerY + (dimensione / 2) + a + b, canvas, myPaint, !color.equals("PolaInv"), color.contains("Pola"));

		// lente VERDE
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		// DestraC
		DrawingUtility.drawTriangle(centerX + deviation_px, centerY + (dimensione / 2) + a, centerX + deviation_px - lato_triangolo / 2, centerX + deviation_px + lato_triangolo / 2, centerY + (dimensione / 2) + a + b, canvas, myPaint, color.equals("PolaInv"), color.contains("Pola"));

		// Same overlap cover for the lower pair, mirrored: the base lies on the bottom edge and
		// the apex points up by altezza_triangoloC.
		if (!color.contains("Pola")) {
			int base_triangolo = lato_triangolo - deviation_px * 2;
			int altezza_triangoloC = (int) Math.round(base_triangolo * Math.sqrt(3) / 2);
			myPaint.setColor(ColorManager.getTheIstance().WHITE_FORECOLOR_RG);

			DrawingUtility.drawTriangle(centerX, (centerY + (dimensione / 2) + a + b) - altezza_triangoloC, centerX - base_triangolo / 2, centerX + base_triangolo / 2, centerY + (dimensione / 2) + a + b, canvas, myPaint, !color.equals("PolaInv"), color.contains("Pola"));
		}

		//dispositivo centrale
		int aralditeSpessore;
		// The bars and circle are black on the Pola white background and white on the RG black
		// background.
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		// Bar thickness is 14/136 of dimensione, made even the same way as the triangle side.
		aralditeSpessore = Utility.approximate(dimensione * 14.0 / 136.0);
		if (aralditeSpessore % 2 == 1)
			aralditeSpessore++;
		myPaint.setStrokeWidth(aralditeSpessore);

		// semi-altezza delle linee verticali
		int altezzaLinea = (int) Math.round(dimensione * 140.0 / 136.0);

		// The two long bars sit at the same ±deviation_px offsets as the triangle pairs, spanning
		// altezzaLinea above and below the centre.
		canvas.drawLine(centerX - deviation_px, centerY - altezzaLinea, centerX - deviation_px, centerY + altezzaLinea, myPaint);
		canvas.drawLine(centerX + deviation_px, centerY - altezzaLinea, centerX + deviation_px, centerY + altezzaLinea, myPaint);

		// Model returns 12 only for view 0 or an unknown view; only then are two inner bars and
		// four short ticks added instead of a single centre bar.
		if (deviation == 12) {
			int distanzaCentrale = (int) Math.round(dimensione * 14.0 / 136.0);
			canvas.drawLine(centerX - distanzaCentrale, centerY - altezzaLinea, centerX - distanzaCentrale, centerY + altezzaLinea, myPaint);

			canvas.drawLine(centerX + distanzaCentrale, centerY - altezzaLinea, centerX + distanzaCentrale, centerY + altezzaLinea, myPaint);

			// Ticks use half the bar thickness, 7/136 of dimensione.
			myPaint.setStrokeWidth(Utility.approximate(dimensione * 7.0 / 136.0));

			int piccoloRombo = (int) Math.round(dimensione * 45.0 / 136.0);
			// tratti brevi a metà tra le linee laterali e quelle centrali
			int spostamento = (deviation_px - distanzaCentrale) / 2;

			// Each tick starts at the top or bottom end of the bars, piccoloRombo long, pointing
			// inward, halfway between an outer bar and the inner bar on its side.
			canvas.drawLine(centerX - deviation_px + spostamento, centerY - altezzaLinea, centerX - deviation_px + spostamento, centerY - altezzaLinea + piccoloRombo, myPaint);

			canvas.drawLine(centerX - deviation_px + spostamento, centerY + altezzaLinea, centerX - deviation_px + spostamento, centerY + altezzaLinea - piccoloRombo, myPaint);

			canvas.drawLine(centerX + deviation_px - spostamento, centerY - altezzaLinea, centerX + deviation_px - spostamento, centerY - altezzaLinea + piccoloRombo, myPaint);

			canvas.drawLine(centerX + deviation_px - spostamento, centerY + altezzaLinea, centerX + deviation_px - spostamento, centerY + altezzaLinea - piccoloRombo, myPaint);
		} else {
			canvas.drawLine(centerX, centerY - altezzaLinea, centerX, centerY + altezzaLinea, myPaint);
		}

		// Anti-alias is switched on only for the circle and switched off again because myPaint is
		// shared with later draws.
		myPaint.setAntiAlias(true);
		canvas.drawCircle(centerX, centerY, dimensione / 2, myPaint);

		myPaint.setAntiAlias(false);

		// Corner squares appear only for "PolaInv" and "RGInv".
		if (color.contains("Inv"))
			drawColorInvertionSquares(canvas);

		// Drawn last so the text lies on top of the pattern.
		viewInfo(canvas);
	}

	/**
	 * Draws 5 mm squares at the top-left and top-right corners; the colour follows DeviceManager's
	 * polarized and frame settings, not the model's colour string, black only when polarized and
	 * unframed.
	 */
	private void drawColorInvertionSquares(Canvas mCanvas) {

		/*
		 * create new 'brush' for itens drawing
		 */
		Paint mPaint = new Paint();
		/*
		 * the style of the 'brush'
		 */
		mPaint.setStyle(Paint.Style.FILL);
		/*
		 * stroke width
		 */
		mPaint.setStrokeWidth(1);
		/*
		 * stroke cap style
		 */
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		/*
		 * stroke join style
		 */
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		/*
		 * antialias
		 */
		mPaint.setAntiAlias(true);
		/*
		 * dither
		 */
		mPaint.setDither(true);

		/*
		 * set line color in fill style
		 */
		if (DeviceManager.getInstance().isPolarized() && !DeviceManager.getInstance().getFrameSetting())
			mPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			mPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		/*
		 * draw square on left side
		 */
		mCanvas.drawRect(0, 0, 0 + Utility.millimetersInPx(5), 0 + Utility.millimetersInPx(5), mPaint);

		/*
		 * draw square on right side
		 */
		mCanvas.drawRect(DeviceManager.getInstance().getX() - Utility.millimetersInPx(5), 0, DeviceManager.getInstance().getX(), 0 + Utility.millimetersInPx(5), mPaint);
	}

	/**
	 * Writes the "n/4" counter at the bottom right at 25 px and the current degree label centred
	 * at the top at 35 px, colour chosen by the device's polarized setting.
	 */
	private void viewInfo(Canvas mCanvas) {
		/*
		 * create new 'brush' for itens drawing
		 */
		Paint mPaint = new Paint();
		/*
		 * the style of the 'brush'
		 */
		mPaint.setStyle(Paint.Style.FILL);
		/*
		 * stroke width
		 */
		mPaint.setStrokeWidth(1);
		/*
		 * stroke cap style
		 */
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		/*
		 * stroke join style
		 */
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		/*
		 * antialias
		 */
		mPaint.setAntiAlias(true);
		/*
		 * dither
		 */
		mPaint.setDither(true);

		/*
		 * set line color in fill style
		 */
		if (DeviceManager.getInstance().isPolarized())
			mPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			mPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setTextSize(25);
		Rect bound = new Rect();

		// Measuring and drawing only the first 3 characters fits "n/4", since changeView keeps
		// view at 0 or 1 and getViewNumber then returns a single digit from 1 to 4.
		mPaint.getTextBounds(model.getViewNumber() + "/" + model.getTotView(), 0, 3, bound);

		// Right edge of the text ends 10 px from the screen edge; y is the baseline, put
		// bound.height() + 10 above the bottom.
		int x = DeviceManager.getInstance().getX() - (bound.width() + 10);
		int y = DeviceManager.getInstance().getY() - (bound.height() + 10);

		mCanvas.drawText(model.getViewNumber() + "/" + model.getTotView(), 0, 3, x, y, mPaint);

		mPaint.setTextSize(35);

		// DEGREES is indexed by the view, so view 0 shows "12'" and view 1 shows "9'".
		mPaint.getTextBounds(model.DEGREES[model.getView()], 0, model.DEGREES[model.getView()].length(), bound);
		x = DeviceManager.getInstance().getX() / 2 - bound.width() / 2;
		y = bound.height() + 20;
		mCanvas.drawText(model.DEGREES[model.getView()], 0, model.DEGREES[model.getView()].length(), x, y, mPaint);
	}
}
