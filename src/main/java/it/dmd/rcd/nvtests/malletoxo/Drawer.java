/*
 * Renders one frame of the test figure from a shared Model, whose color string and view (0 or 1)
 * choose colors and orientation. onDraw moves the origin to half of DeviceManager's X and Y
 * values. It then fills either the whole background or a centred 40 mm square, draws one of two
 * figure layouts depending on whether the current distributor is 37, adds two corner squares when
 * the color contains "Inv", and finally writes the "n/4" counter. The layout helpers share the
 * myPaint field, so each sets its own color before drawing and keeps whatever stroke width the
 * previous helper left.
 */
package it.dmd.rcd.nvtests.malletoxo;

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
	 * Read on every onDraw, so a change to the model shows at the next redraw of this view.
	 */
	Model model;

	/**
	 * Single Paint reused by onDraw, drawOXO, drawCrown, drawHoya and drawHoyaOXO; drawOXO sets
	 * its stroke width back to 1 after the cross.
	 */
	private Paint myPaint;

	public Drawer(Activity act, Model param) {
		super(act);
		model = param;

		myPaint = DrawingUtility.initPaint();
	}

	@Override
	public void onDraw(Canvas canvas) {

		String color = model.getColor();
		boolean isInvertion = color.contains("Inv");
		int view = model.getView();

		// Size 40 is kept only for distributor 37; other distributors get 1.5 × 40 = 60.0 passed
		// through Utility.approximate, and this value reaches either layout helper as initSize.
		int size = 40;
		if (DistributorManager.getInstance().getCurrentDistributor() != 37)
			size = Utility.approximate(1.5 * size);

		int translateY = DeviceManager.getInstance().getY() / 2;
		double translateX = DeviceManager.getInstance().getX() / 2;

		// After this translation all coordinates are relative to that centre, which is why the
		// figure and the corner squares use symmetric ±X/2 and ±Y/2 values.
		canvas.translate((int) translateX, translateY);

		// With the frame setting on, the canvas turns grey and only a 40 mm square around the
		// centre gets the background color, white for "Pola" colors and black otherwise; without
		// it the whole canvas takes that color.
		if (DeviceManager.getInstance().getFrameSetting()) {
			canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);

			int frameSize = Utility.millimetersInPx(40);

			if (color.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			canvas.drawRect(-frameSize / 2, -frameSize / 2, +frameSize / 2, +frameSize / 2, myPaint);
		} else {
			if (color.contains("Pola"))
				canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
		}

		canvas.save();

		// Only distributor 37 takes the first layout, which therefore always receives initSize 40.
		if (DistributorManager.getInstance().getCurrentDistributor() == 37)
			drawHoya(size, view, color, canvas);
		else
			drawOXO(size, view, color, canvas);

		// These squares are drawn last so they sit over the figure.
		if (isInvertion)
			drawColorInvertionSquares(canvas);

		viewInfo(canvas);
	}

	/**
	 * Draws two rings, a diagonal cross between them and two colored bars, all scaled from one
	 * ring diameter returned by Utility.avInMillimeters. The rings lie on the vertical axis for
	 * view 1 and on the horizontal axis otherwise, and the bars lie on the other axis.
	 */
	private void drawOXO(int initSize, int view, String color, Canvas canvas) {

		boolean isInvertion = color.contains("Inv");

		double ring = Utility.avInMillimeters(initSize, 0.48040033361134277, false);

		// The radius is half the diameter, the inner hole radius 62/218 of it and the gap 23/109
		// of it; for a 10 mm diameter that gives 5 mm, about 2.84 mm and about 2.11 mm, each then
		// converted to pixels.
		int ringRadius = Utility.millimetersInPx((float) (ring / 2D));
		int ringBetweenDistance = Utility.millimetersInPx((float) (ring * 62D / 218D));
		int lineDistance = Utility.millimetersInPx((float) (ring * 23D / 109D));

		/* RINGS */
		if (view == 1) {
			// Each ring centre is 2·radius + gap from the origin, so the ring's near edge sits at
			// radius + gap, flush with the outer edge of the cross borders drawn below.
			drawCrown(ringRadius, ringBetweenDistance, 0, -1 * ringRadius * 2 - lineDistance, color, canvas);
			drawCrown(ringRadius, ringBetweenDistance, 0, 1 * ringRadius * 2 + lineDistance, color, canvas);
		} else {
			drawCrown(ringRadius, ringBetweenDistance, -1 * ringRadius * 2 - lineDistance, 0, color, canvas);
			drawCrown(ringRadius, ringBetweenDistance, 1 * ringRadius * 2 + lineDistance, 0, color, canvas);
		}

		/* CROSS */
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		// The two diagonals span the ±radius square with a stroke as wide as the gap, in the color
		// opposite the background.
		myPaint.setStrokeWidth(lineDistance);

		canvas.drawLine(-ringRadius, -ringRadius, ringRadius, ringRadius, myPaint);
		canvas.drawLine(-ringRadius, ringRadius, ringRadius, -ringRadius, myPaint);

		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

		myPaint.setStrokeWidth(1);

		/* CROSS BORDERS */
		canvas.drawRect(-ringRadius, -ringRadius, ringRadius, -ringRadius - lineDistance, myPaint);
		canvas.drawRect(-ringRadius, ringRadius, ringRadius, +ringRadius + lineDistance, myPaint);
		canvas.drawRect(-ringRadius, -ringRadius, -ringRadius - lineDistance, ringRadius, myPaint);
		canvas.drawRect(ringRadius, -ringRadius, ringRadius + lineDistance, ringRadius, myPaint);

		/* BARS */
		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		// Bars are twice the inner hole radius thick and 208/62 times that long, starting at
		// ±(radius + gap); for example, a 20 px hole radius gives thickness 40 and length
		// 40·208/62 ≈ 134.2 before Utility.approximate.
		int thickness = ringBetweenDistance * 2;
		int length = Utility
				.approximate((double) thickness * 208.0 / 62.0);
		// Colors depend on an exact match with "RG": "RG" puts green on the left and red on the
		// right in view 1, and red above and green below otherwise. Any other color, "RGInv"
		// included, takes the last branch and swaps them, while "Pola" colors use black for both
		// bars. The two bars always get opposite inversion flags.
		if (view == 1) {

			if (color.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(-ringRadius - lineDistance - length, 0, -ringRadius - lineDistance, 0, true, thickness, canvas,
					myPaint, isInvertion, color.contains("Pola"));

			if (color.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(ringRadius + lineDistance + length, 0, ringRadius + lineDistance, 0, true, thickness, canvas, myPaint,
					!isInvertion, color.contains("Pola"));
		} else {

			if (color.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(0, -ringRadius - lineDistance - length, 0, -ringRadius - lineDistance, false, thickness, canvas, myPaint,
					!isInvertion, color.contains("Pola"));

			if (color.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(0, ringRadius + lineDistance + length, 0, ringRadius + lineDistance, false, thickness, canvas, myPaint,
					isInvertion, color.contains("Pola"));
		}
	}

	/**
	 * Paints a ring as a filled disc of the given radius in the figure color, then a disc of
	 * borderDistance in the background color on top, so the ring is radius − borderDistance wide;
	 * reversing the order would leave a solid disc. Anti-aliasing is switched on only for these
	 * two circles.
	 */
	private void drawCrown(int radius, int borderDistance, int xCenter, int yCenter, String color, Canvas canvas) {

		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		myPaint.setAntiAlias(true);
		canvas.drawCircle(xCenter, yCenter, radius, myPaint);

		if (color.contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

		canvas.drawCircle(xCenter, yCenter, borderDistance, myPaint);
		myPaint.setAntiAlias(false);
	}

	/**
	 * Layout for distributor 37. It draws a 9 mm black disc at the centre and a white 3 mm × 15 mm
	 * bar across it (vertical for view 1, horizontal otherwise), then the shapes from drawHoyaOXO,
	 * then two colored lines on the axis perpendicular to the bar. Lengths come from
	 * Utility.mmProportion with a reference of 40 against initSize, which onDraw always passes as
	 * 40 here.
	 */
	private void drawHoya(int initSize, int view, String color, Canvas canvas) {

		boolean isInvertion = color.contains("Inv");

		int ringRadius = Utility.millimetersInPx(
				(float) Utility.mmProportion(6.0, 40, initSize));
		int ringThickness = Utility
				.millimetersInPx((float) Utility.mmProportion(1.6, 40, initSize));
		int lineDistance = Utility
				.millimetersInPx((float) Utility.mmProportion(2.25, 40, initSize));
		// Each line runs from lineDistance out to lineDistance + ringRadius, so it is ringRadius
		// long and leaves a gap of lineDistance around the centre.
		int lineLength = lineDistance + ringRadius;
		/* RINGS */
		float crossDistance = Utility.millimetersInPx(9F);
		myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		myPaint.setAntiAlias(true);
		canvas.drawCircle(0, 0, crossDistance, myPaint);
		myPaint.setAntiAlias(false);

		/* CROSS */
		float halfSquareSide = Utility.millimetersInPx(1.5F);
		float halfSquareBarLength = Utility.millimetersInPx(7.5F);
		myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		if (view == 1) {
			canvas.drawRect(-halfSquareSide, -halfSquareBarLength, halfSquareSide, halfSquareBarLength, myPaint);
		} else {
			canvas.drawRect(halfSquareBarLength, halfSquareSide, -halfSquareBarLength, -halfSquareSide, myPaint);
		}


		/* OXO */
		drawHoyaOXO(canvas, initSize, view);

		/* LINES */
		if (view == 1) {

			// "Pola" colors draw both lines in a fixed grey. For exactly "RG", view 1 puts red on
			// the right and green on the left, and view 0 puts red above and green below. Any
			// other color, "RGInv" included, swaps them.
			if (color.contains("Pola"))
				myPaint.setColor(0xFFAAAAAA);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(lineDistance, 0, lineLength, 0, true, ringThickness, canvas, myPaint, !isInvertion, color.contains("Pola"));

			if (color.contains("Pola"))
				myPaint.setColor(0xFFAAAAAA);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(-lineDistance, 0, -lineLength, 0, true, ringThickness, canvas, myPaint, isInvertion, color.contains("Pola"));
		} else {

			if (color.contains("Pola"))
				myPaint.setColor(0xFFAAAAAA);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(0, -lineDistance, 0, -lineLength, false, ringThickness, canvas, myPaint, !isInvertion, color.contains("Pola"));

			if (color.contains("Pola"))
				myPaint.setColor(0xFFAAAAAA);
			else if (color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(0, lineDistance, 0, lineLength, false, ringThickness, canvas, myPaint, isInvertion, color.contains("Pola"));
		}
	}

	/**
	 * Draws black shapes scaled by Utility.mmProportion against a reference of 600. First come
	 * four arms, each 2·(distOXOArm + 1) wide, that start at a central square of half-side
	 * distOXOArm + 1 and reach lenOXOArm beyond it. Then come two blocks with white insets, above
	 * and below for view 1 and right and left otherwise; each block is lenOXOCross long, ends at
	 * ±halfSizeSquareOXOCross and is 2·crossThickness wide.
	 */
	private void drawHoyaOXO(Canvas canvas, int initSize, int view) {
		int distOXOArm = Utility
				.millimetersInPx((float) Utility.mmProportion(3.5, 600, initSize));
		int lenOXOArm = Utility
				.millimetersInPx((float) Utility.mmProportion(13.0, 600, initSize));
		int lenOXOCross = Utility
				.millimetersInPx((float) Utility.mmProportion(24.0, 600, initSize));
		int halfSizeSquareOXOCross = Utility.millimetersInPx(
				(float) Utility.mmProportion(55.5, 600, initSize));
		int halfSizeSquareCross = Utility.millimetersInPx(
				(float) Utility.mmProportion(5.0, 600, initSize));
		int crossThickness = Utility.millimetersInPx(
				(float) Utility.mmProportion(12.0, 600, initSize));

		myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

		canvas.drawRect(distOXOArm + 1, distOXOArm + 1, distOXOArm + lenOXOArm + 1, -distOXOArm - 1, myPaint);
		canvas.drawRect(-distOXOArm - 1, distOXOArm + 1, +distOXOArm + 1, distOXOArm + lenOXOArm + 1, myPaint);
		canvas.drawRect(-distOXOArm - 1, distOXOArm + 1, -distOXOArm - lenOXOArm - 1, -distOXOArm - 1, myPaint);
		canvas.drawRect(-distOXOArm - 1, -distOXOArm - 1, +distOXOArm + 1, -distOXOArm - lenOXOArm - 1, myPaint);

		if (view == 1) {
			canvas.drawRect(-crossThickness, -halfSizeSquareOXOCross + lenOXOCross, +crossThickness, -halfSizeSquareOXOCross, myPaint); // UP
			canvas.drawRect(-crossThickness, halfSizeSquareOXOCross - lenOXOCross, +crossThickness, halfSizeSquareOXOCross, myPaint); // DOWN

			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

			// d1 is the block width and d2 the inset width, each taken as an absolute difference
			// of two edges; for example, crossThickness 10 and halfSizeSquareCross 3 give d1 20,
			// P1 −7, P2 7 and d2 14.
			int d1 = Utility.approximate(Math.sqrt(Math.pow(+crossThickness - (-crossThickness), 2)));
			int P1 = -crossThickness + halfSizeSquareCross;
			int P2 = crossThickness - halfSizeSquareCross;
			int d2 = Utility.approximate(Math.sqrt(Math.pow(P2 - P1, 2)));

			// keep the inner square centered on the pixel grid
			if (((d1 - d2) / 2) % 2 != 0) {
				// When half the margin is odd, as (20 − 14) / 2 = 3 in that example, both edges
				// move one pixel toward zero, giving −6 to 6 and a margin of 4 per side.
				if (P1 >= 0)
					P1 = P1 - 1;
				else
					P1 = P1 + 1;
				if (P2 >= 0)
					P2 = P2 - 1;
				else
					P2 = P2 + 1;
			}

			canvas.drawRect(P1, -halfSizeSquareOXOCross + lenOXOCross - halfSizeSquareCross, P2, -halfSizeSquareOXOCross + halfSizeSquareCross, myPaint); // UP
			canvas.drawRect(P1, halfSizeSquareOXOCross - lenOXOCross + halfSizeSquareCross, P2, halfSizeSquareOXOCross - halfSizeSquareCross, myPaint); // DOWN
		} else {
			canvas.drawRect(halfSizeSquareOXOCross - lenOXOCross, +crossThickness, halfSizeSquareOXOCross, -crossThickness, myPaint); // RIGHT
			canvas.drawRect(-halfSizeSquareOXOCross + lenOXOCross, +crossThickness, -halfSizeSquareOXOCross, -crossThickness, myPaint); // LEFT

			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

			// Here d1 is lenOXOCross and d2 is lenOXOCross − 2·halfSizeSquareCross. For positive
			// edges the odd-margin step moves P1 up and P2 down; for example, a half-size of 50,
			// length 20 and inset 3 give 33 to 47, which becomes 34 to 46.
			int d1 = Utility.approximate(Math.sqrt(Math.pow(halfSizeSquareOXOCross - (halfSizeSquareOXOCross - lenOXOCross), 2)));
			int P1 = halfSizeSquareOXOCross - lenOXOCross + halfSizeSquareCross;
			int P2 = halfSizeSquareOXOCross - halfSizeSquareCross;
			int d2 = Utility.approximate(Math.sqrt(Math.pow(P2 - P1, 2)));

			if (((d1 - d2) / 2) % 2 != 0) {
				if (P1 >= 0)
					P1 = P1 + 1;
				else
					P1 = P1 - 1;
				if (P2 >= 0)
					P2 = P2 - 1;
				else
					P2 = P2 + 1;
			}

			canvas.drawRect(P1, crossThickness - halfSizeSquareCross, P2, -crossThickness + halfSizeSquareCross, myPaint); // RIGHT

			// d2 is not recomputed because the left inset has the same width, lenOXOCross −
			// 2·halfSizeSquareCross. For negative edges the step moves P1 down and P2 up, so −33
			// to −47 becomes −34 to −46.
			d1 = Utility.approximate(Math.sqrt(Math.pow(-halfSizeSquareOXOCross - (-halfSizeSquareOXOCross + lenOXOCross), 2)));
			P1 = -halfSizeSquareOXOCross + lenOXOCross - halfSizeSquareCross;
			P2 = -halfSizeSquareOXOCross + halfSizeSquareCross;

			if (((d1 - d2) / 2) % 2 != 0) {
				if (P1 >= 0)
					P1 = P1 + 1;
				else
					P1 = P1 - 1;
				if (P2 >= 0)
					P2 = P2 - 1;
				else
					P2 = P2 + 1;
			}

			canvas.drawRect(P1, crossThickness - halfSizeSquareCross, P2, -crossThickness + halfSizeSquareCross, myPaint); // LEFT
		}
	}

	/**
	 * Uses a local Paint, so the shared field keeps its state, and draws two 5 mm squares in the
	 * top-left and top-right corners of the translated extent. Their color comes from
	 * DeviceManager's polarized flag and frame setting, not from the model: black only when
	 * polarized and unframed.
	 */
	private void drawColorInvertionSquares(Canvas canvas) {
		Paint myPaint = new Paint();

		myPaint.setStyle(Paint.Style.FILL);
		myPaint.setStrokeWidth(1);
		myPaint.setStrokeCap(Paint.Cap.BUTT);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);

		if (DeviceManager.getInstance().isPolarized() && !DeviceManager.getInstance().getFrameSetting())
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		/* TOP LEFT */
		int x = -DeviceManager.getInstance().getX() / 2;
		int y = -DeviceManager.getInstance().getY() / 2;
		canvas.drawRect(x, y, x + Utility.millimetersInPx(5), y + Utility.millimetersInPx(5), myPaint);

		/* TOP RIGHT */
		x = DeviceManager.getInstance().getX() / 2;
		y = -DeviceManager.getInstance().getY() / 2;
		canvas.drawRect(x - Utility.millimetersInPx(5), y, x, y + Utility.millimetersInPx(5), myPaint);

	}

	/**
	 * Writes the model's "n/4" counter in 25 px text near the bottom-right corner, placed 10 px in
	 * from both edges using the measured text bounds. Only the first three characters are measured
	 * and drawn, which covers the whole string while the view number is a single digit.
	 */
	private void viewInfo(Canvas canvas) {
		Paint myPaint = new Paint();

		myPaint.setStyle(Paint.Style.FILL);
		myPaint.setStrokeWidth(1);
		myPaint.setStrokeCap(Paint.Cap.BUTT);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setAntiAlias(true);
		myPaint.setDither(true);

		if (model.getColor().contains("Pola"))
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		else
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		myPaint.setTypeface(Typeface.DEFAULT);
		myPaint.setTextSize(25F);

		Rect bounds = new Rect();
		myPaint.getTextBounds(model.getViewNumber() + "/" + model.getTotView(), 0, 3, bounds);
		int x = DeviceManager.getInstance().getX() / 2 - (bounds.width() + 10);
		int y = DeviceManager.getInstance().getY() / 2 - (bounds.height() + 10);

		canvas.drawText(model.getViewNumber() + "/" + model.getTotView(), 0, 3, x, y, myPaint);
	}
}
