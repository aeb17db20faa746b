/*
 * Draws one page of a four-page figure of paired coloured bars as an Android view centred on the
 * screen, using the layout kind and colour mode held in Model. onDraw fills the background,
 * derives every size from an angular value converted to pixels, then draws the bar pairs around a
 * filled central dot. Layout kind 1 puts pairs on all four sides plus four corner markers, while
 * any other kind puts pairs only above and below. Bar positions come from devCalculation and
 * getGap, and the markers from drawReferences and its shape helpers, all of which paint with
 * myPaint in the colour set just before the call. Last come the inversion squares, on inverted
 * pages, and the page label.
 */
package it.dmd.rcd.nvtests.osterbergst;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {
	/**
	 * Shared by onDraw and every shape helper. The helpers never set a colour; they draw with
	 * whatever colour onDraw chose last.
	 */
	private Paint myPaint;
	Model obj;
	/**
	 * A view value of 1 selects the four-sided layout. Any other value, such as Model's 0, selects
	 * the two-sided one.
	 */
	private final int TIPOVIEW_OSTERBERG_4 = 1;

	public Drawer(Activity c, Model lens) {
		super(c);
		obj = lens;
		myPaint = DrawingUtility.initPaint();
	}

	public void onDraw(Canvas canvas) {
		String color;
		boolean inversion;
		int av, gap, maxRadius, radius, x, view, reticleWidth, circle;

		color = obj.getColor();
		// True for mode names such as "RGInv" or "PolaInv".
		inversion = (color.contains("Inv")) ? true : false;
		view = obj.getView();

		// av is 60 (1.5 × 40 approximated) for every distributor except 37, where it stays 40.
		// Every size below scales with it.
		if (DistributorManager.getInstance().getCurrentDistributor() != 37)
			av = Utility.approximate(1.5 * 40);
		else
			av = 40;

		// After this, all coordinates are relative to the screen centre, so negative values reach
		// left and up.
		canvas.translate(DeviceManager.getInstance().getX() / 2, DeviceManager.getInstance().getY() / 2);
		
		// With the frame on, grey covers the screen and only a 40 mm square behind the figure gets
		// the black background, or white in polarized modes.
		if (DeviceManager.getInstance().getFrameSetting()) {
			canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);
			x = Utility.millimetersInPx(40);
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().WHITE_PURE : ColorManager.getTheIstance().BLACK_PURE);
			canvas.drawRect(-x/2, -x/2, x/2, x/2, myPaint);
		}			
		else {
			if (color.contains("Pola"))
				canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
		}

		canvas.save();
		
		if (view == TIPOVIEW_OSTERBERG_4) {
			// For layout kind 1 the size is taken at 4000 with 32.192997. The other kind uses 39.
			radius = Utility.millimetersInPx((float) Utility.avInMillimeters(av, Utility.getAvFromDistanceH(4000, 32.192997f), false));
			maxRadius = Utility.millimetersInPx((float) Utility.avInMillimeters(av, Utility.getAvFromDistanceH(4000, 32.192997f), false));
			// With a radius of 334 px, reticleWidth is 38·334/167 = 76 and circle is 167.
			reticleWidth = Utility.approximate(38.0 * radius / 167.0);
			circle = Utility.approximate(radius / 2.0);		
		} else {
			radius = Utility.millimetersInPx((float) Utility.avInMillimeters(av, Utility.getAvFromDistanceH(4000, 39), false));
			maxRadius = Utility.millimetersInPx((float) Utility.avInMillimeters(av, Utility.getAvFromDistanceH(4000, 39), false));
			// For example, a radius of 390 px gives circle 130 and reticleWidth 50.
			circle = Utility.approximate(radius / 3.0);
			reticleWidth = Utility.approximate(25.0 * radius / 195.0);					
		}
		// Only in polarized modes is an odd width raised to the next even number, so 75 becomes
		// 76. Other modes keep odd widths.
		if (reticleWidth % 2 == 1) {
			if (color.contains("Pola"))
				reticleWidth += 1;
		}

		if (view == TIPOVIEW_OSTERBERG_4) {
			/*
			 * RETICLE HOURS 12
			 */
			x = devCalculation(12, radius, view);
			// Here gap equals radius, so each bar runs from −2·radius to −radius. The pair stands
			// at ±x; with radius 334, x = 334·76/167/2 = 76.
			gap = getGap(12, radius, view);
			
			// In polarized modes both bars are black. Otherwise only the exact name "RG" puts red
			// on the left and green on the right; "RGInv" fails equals, so inverted pages swap the
			// sides. The two bars of every pair also get opposite values of the inversion flag.
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(-x, -gap - radius, -x, -gap, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(x, -gap - radius, x, -gap, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));

			/*
			 * RETICLE HOURS 6
			 */
			x = devCalculation(6, radius, view);
			// The lower pair mirrors the upper one, running from radius to 2·radius below the
			// centre.
			gap = getGap(6, radius, view);		
			
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(-x, gap, -x, gap +radius, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(x, gap, x, gap + radius, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));

			/*
			 * RETICLE HOURS 3
			 */
			x = devCalculation(3, radius, view);
			// The side pairs are vertical bars spanning radius/2 above to radius/2 below the
			// centre.
			gap = getGap(3, radius, view);	
			
			// With radius 334 and width 76, gap = 388 + 38 = 426 and x = 85, so the bars stand at
			// 426 and 596.
			gap += (reticleWidth / 2);
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(gap, -radius / 2, gap, -radius / 2 + radius, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));

			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(gap + x * 2, -radius / 2, gap + x * 2, -radius / 2 + radius, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));

			/*
			 * RETICLE HOURS 9
			 */
			x = devCalculation(9, radius, view);
			gap = getGap(9, radius, view);
			
			gap += (reticleWidth / 2);
			// Negating and then subtracting 2x places the outer bar first on the left. With radius
			// 334 and width 76, gap = −(368 + 38) − 212 = −618, so the bars stand at −618 and
			// −406.
			gap = -gap;
			gap -= (x * 2);

			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(gap, -radius / 2, gap, -radius / 2 + radius, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(gap + x * 2, -radius / 2, gap + x * 2, -radius / 2 + radius, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));
			
			// The markers are drawn in black in polarized modes and white otherwise, each about
			// circle pixels wide.
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : ColorManager.getTheIstance().WHITE_PURE);
			drawReferences(av, circle, canvas);
		} else {
			/*
			 * RETICLE HOURS 12
			 */
			x = devCalculation(12, radius, view);
			// In this layout gap equals circle and every hour uses the same x. With radius 390 and
			// circle 130, x = 77 and the upper bars run from −585 to −195.
			gap = getGap(12, circle, view);
			
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(-x, -circle / 2 - gap - radius, -x, -circle / 2 - gap, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(x, -circle / 2 - gap - radius, x, -circle / 2 - gap, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));

			/*
			 * RETICLE HOURS 6
			 */
			x = devCalculation(6, radius, view);
			gap = getGap(6, circle, view);		
			
			// Unlike the four-sided layout, this lower pair puts green (for exact "RG") and the
			// plain inversion flag on the left, and red on the right.
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
			DrawingUtility.drawLine(-x, gap + circle / 2, -x, gap + circle / 2 + radius, false, reticleWidth, canvas, myPaint, inversion, color.contains("Pola"));
			myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : (color.equals("RG")) ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());
			DrawingUtility.drawLine(x, gap + circle / 2, x, gap + circle / 2 + radius, false, reticleWidth, canvas, myPaint, !inversion, color.contains("Pola"));
		}
			
		// The central dot has a radius of circle/2. Anti-aliasing is switched off again because
		// myPaint keeps its settings for the next onDraw.
		myPaint.setColor((color.contains("Pola")) ? ColorManager.getTheIstance().BLACK_PURE : ColorManager.getTheIstance().WHITE_PURE);
		myPaint.setAntiAlias(true);
		canvas.drawCircle(0, 0, circle / 2, myPaint);
		myPaint.setAntiAlias(false);

		if (inversion)
			drawColorInvertionSquares(canvas);
		
		viewInfo(canvas);
	}
	
	/**
	 * Writes a page label such as "3/4" near the bottom-right corner. Its colour follows the
	 * device's polarized setting, not the colour mode. Only the first three characters are
	 * measured and drawn, which fits a one-digit page number followed by "/4".
	 */
	private void viewInfo(Canvas canvas) {
		Paint pText = new Paint();
        pText.setStyle(Paint.Style.FILL);
        pText.setStrokeWidth(1);
        pText.setStrokeCap(Paint.Cap.BUTT);
        pText.setStrokeJoin(Paint.Join.ROUND);
        pText.setAntiAlias(true);
        pText.setDither(true);
        if (DeviceManager.getInstance().isPolarized())
        	pText.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
        	pText.setColor(ColorManager.getTheIstance().WHITE_PURE);
        pText.setTypeface(Typeface.DEFAULT);
        pText.setTextSize(25);
        
        Rect bounds = new Rect();
        pText.getTextBounds(obj.getViewNumber() + "/" + obj.getTotView(), 0, 3, bounds);
        // Places the text box 10 px in from the right and bottom edges. drawText treats y as the
        // baseline.
        int x = DeviceManager.getInstance().getX() / 2 - (bounds.width() + 10);
        int y = DeviceManager.getInstance().getY() / 2 - (bounds.height() + 10);
        
        canvas.drawText(obj.getViewNumber() + "/" + obj.getTotView(), 0, 3, x, y, pText);
	}

	/**
	 * Returns half the horizontal spacing of a bar pair. For layout kind 1 the size is scaled by a
	 * per-hour factor over 167 and halved, so hour 9 with x = 334 gives 334·106/167/2 = 106. An
	 * unrecognised hour logs an error and returns 0. Other kinds ignore h and use 77/195.
	 */
	private int devCalculation(int h, int x, int tipoView) {
		if (tipoView == TIPOVIEW_OSTERBERG_4) {
			switch (h) {
			case 0:
				return (int) Math.round(((x * 76) / 167.0) / 2.0);
			case 3:
				return (int) Math.round(((x * 85) / 167.0) / 2.0);
			case 6:
				return (int) Math.round(((x * 89) / 167.0) / 2.0);
			case 9:
				return (int) Math.round(((x * 106) / 167.0) / 2.0);
			case 12:
				return (int) Math.round(((x * 76) / 167.0) / 2.0);
			default:
				Debug.error(getClass().getName() + ".devCalculation: ore = " + h + " non riconosciuto.");
				break;
			}
		} else {
			return (int) Math.round(((x * 77) / 195.0) / 2.0);
		}
		return 0;
	}

	/**
	 * Returns how far from the centre a pair begins. Hours 3 and 9 scale x by 194/167 and 184/167,
	 * while 0, 6 and 12 return x unchanged. An unknown hour logs an error and returns 0. Other
	 * layout kinds always return x.
	 */
	private int getGap(int h, int x, int tipoView) {
		if (tipoView == TIPOVIEW_OSTERBERG_4) {
			switch (h) {
			case 0:
				return x;
			case 3:
				return Utility.approximate(x * 194.0 / 167.0);
			case 6:
				return x;
			case 9:
				return Utility.approximate(x * 184.0 / 167.0);
			case 12:
				return x;
			default:
				Debug.error(getClass().getName() + ".getGap: errore: ore = " + h);
				break;
			}
		} else {
			return x;
		}
		return 0;
	}
	
	/**
	 * The markers sit at a distance of half the pixel size of 0.028 at av. Position n lies at
	 * (n−1)·90° with y negated, because screen y grows downward: the star goes right, the cross
	 * up, the triangle left and the square down. The radius parameter receives circle.
	 */
	private void drawReferences(int av, int radius, Canvas canvas) {
		int marker = Utility.millimetersInPx((float) Utility.avInMillimeters(av, 0.028, false));
		marker = Utility.approximate(marker / 2.0);
		
		drawCross(2, marker, radius, canvas);
		drawStar(1, marker, radius, canvas);
		drawSquare(0, marker, radius, canvas);
		drawTriangle(3, marker, radius, canvas);
	}

	private void drawCross(int position, int marker, int radius, Canvas canvas) {
		int x, y;

		x = Utility.approximate(marker * Math.cos((position - 1) * Math.PI / 2.0));
		y = Utility.approximate(-marker * Math.sin((position - 1) * Math.PI / 2.0));
		// The cross is two bars, each radius long and 2·(radius·5/34) thick. With radius 167,
		// integer division gives bars of 166 × 48.
		canvas.drawRect(x - radius/2, y - radius*5/34, x + radius/2, y + radius*5/34, myPaint);
		canvas.drawRect(x - radius*5/34, y - radius/2, x + radius*5/34, y + radius/2, myPaint);
	}

	private void drawStar(int position, int marker, int radius, Canvas canvas) {
		int x, y;
		Point point1, point2, point3, point4, point5;
		double angle = Math.PI / 4.0;
		double upperAngle = Math.PI / 7.0;
		// half size truncated to an integer before the trigonometry
		double half = radius / 2;
		x = Utility.approximate(marker * Math.cos((position - 1) * (Math.PI)/2));
		y = Utility.approximate(-marker * Math.sin((position - 1) * (Math.PI)/2));

		// The apex is at the top, the lower tips lie 45° below the horizontal and the side tips
		// π/7 above it. Visiting the points 1, 2, 3, 4, 5 traces a pentagram, and WINDING fill
		// also fills the central pentagon where the outline crosses itself.
		point1 = new Point(x - Utility.approximate(half * Math.cos(angle)), y + Utility.approximate(half * Math.sin(angle)));
		point2 = new Point(x, y - radius/2);
		point3 = new Point(x + Utility.approximate(half * Math.cos(angle)), y + Utility.approximate(half * Math.sin(angle)));
		point4 = new Point(x - Utility.approximate(half * Math.cos(upperAngle)), y - Utility.approximate(half * Math.sin(upperAngle)));
		point5 = new Point(x + Utility.approximate(half * Math.cos(upperAngle)), y - Utility.approximate(half * Math.sin(upperAngle)));

		Path p1 = new Path();
		p1.setFillType(Path.FillType.WINDING);
		p1.moveTo(point1.x, point1.y);
		p1.lineTo(point2.x, point2.y);
		p1.lineTo(point3.x, point3.y);
		p1.lineTo(point4.x, point4.y);
		p1.lineTo(point5.x, point5.y);
		p1.lineTo(point1.x, point1.y);
		canvas.drawPath(p1, myPaint);
	}

	private void drawSquare(int position, int marker, int radius, Canvas canvas) {
		int x, y;
		x = Utility.approximate(marker * Math.cos((position - 1) * Math.PI / 2.0));
		y = Utility.approximate(-marker * Math.sin((position - 1) * Math.PI / 2.0));
		// The side is 2·(radius/2), which is radius rounded down to an even number.
		canvas.drawRect(x - radius/2, y - radius/2, x + radius/2, y + radius/2, myPaint);
	}

	private void drawTriangle(int position, int marker, int radius, Canvas canvas) {
		int x, y;
		Point point1, point2, point3;

		x = Utility.approximate(marker * Math.cos((position - 1) * Math.PI / 2.0));
		y = Utility.approximate(-marker * Math.sin((position - 1) * Math.PI / 2.0));

		// An upward-pointing triangle whose base and height both equal 2·(radius/2).
		point1 = new Point(x, y - radius/2);
		point2 = new Point(x - radius/2, y + radius/2);
		point3 = new Point(x + radius/2, y + radius/2);

		Path p1 = new Path();
		p1.setFillType(Path.FillType.EVEN_ODD);
		p1.moveTo(point1.x, point1.y);
		p1.lineTo(point2.x, point2.y);
		p1.lineTo(point3.x, point3.y);
		p1.lineTo(point1.x, point1.y);
		p1.close();
		canvas.drawPath(p1, myPaint);
	}

	/**
	 * Draws 5 mm squares in the top-left and top-right corners, measured back from the translated
	 * origin to the screen edges. They are black only when the device is polarized and the frame
	 * is off; otherwise they are white.
	 */
	private void drawColorInvertionSquares(Canvas canvas) {
		Paint pText = new Paint();
        pText.setStyle(Paint.Style.FILL);
        pText.setStrokeWidth(1);
        pText.setStrokeCap(Paint.Cap.BUTT);
        pText.setStrokeJoin(Paint.Join.ROUND);
        pText.setAntiAlias(true);
        pText.setDither(true);
        if (DeviceManager.getInstance().isPolarized() && (!DeviceManager.getInstance().getFrameSetting()))
        	pText.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
        	pText.setColor(ColorManager.getTheIstance().WHITE_PURE);

        int x = -DeviceManager.getInstance().getX() / 2;
        int y = -DeviceManager.getInstance().getY() / 2;
        canvas.drawRect(x, y, x + Utility.millimetersInPx(5), y + Utility.millimetersInPx(5), pText);
        canvas.drawRect(DeviceManager.getInstance().getX() / 2 - Utility.millimetersInPx(5), -DeviceManager.getInstance().getY() / 2, DeviceManager.getInstance().getX() / 2, -DeviceManager.getInstance().getY() / 2 + Utility.millimetersInPx(5), pText);		
	}
}
