/*
 * Custom View that paints a coincidence target centred on the screen: an optional frame, a central
 * dot, two open bracket shapes facing each other, and a view counter. Sizes start from a reading
 * value and go through Utility's acuity-to-millimetre and millimetre-to-pixel conversions. The
 * Model supplies the colour mode, red/green or black/white, and the test number: 36 draws an upper
 * and lower pair, any other value a right and left pair. Every helper shares myPaint, so each sets
 * its colour before drawing.
 */
package it.dmd.rcd.nvtests.coincidence;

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

	Model model;
	private Paint myPaint;

	public Drawer(Activity activity, Model model) {
		super(activity);

		this.model = model;
		this.myPaint = DrawingUtility.initPaint();
	}

	@Override
	public void onDraw(Canvas canvas) {

		String modalita = model.getColor();

		boolean rgInv = false;
		// Only the two inverted modes swap which shape of a pair is red and which is green.
		if(modalita.equals("RGInv") || modalita.equals("PolaInv"))
			rgInv = true;

	 	int AV_Lettura = 0;

		// Distributor 37 reads at 40; every other distributor at 40 x 1.5 = 60, passed through
		// Utility.approximate.
		if(DistributorManager.getInstance().getCurrentDistributor() != 37)
			AV_Lettura = Utility.approximate(40*1.50); 
		else
			AV_Lettura = 40;

		int yCenter = DeviceManager.getInstance().getY()/2;
		int xCenter = DeviceManager.getInstance().getX()/2;

		int linea_lato_px = Utility.millimetersInPx((float)Utility.avInMillimeters(AV_Lettura, Utility.getAvFromDistanceH(36024, 1221), false));

		int spessore_linea_px = Utility.millimetersInPx((float)Utility.avInMillimeters(AV_Lettura, Utility.getAvFromDistanceH(36024, 52), false)); 
		// Thickness is made even by rounding down and the spacing below by rounding up, so the
		// halves taken in the helpers divide exactly; e.g. 7 px becomes 6 and halves to 3.
		if(spessore_linea_px%2 !=0 )
			spessore_linea_px--;

		// Spacing keeps a 44:52 ratio to the thickness; e.g. 26 px gives exactly 22.
		int spazio_bianco_px = Utility.approximate((double)spessore_linea_px*44.0/52); 
		if(spazio_bianco_px%2 !=0 )
			spazio_bianco_px++;

		canvas.save();
		canvas.translate(xCenter, yCenter);

		// With the frame setting on, the screen is grey and only a 40 mm square around the centre
		// takes the mode's background colour; otherwise the whole canvas does.
		if(DeviceManager.getInstance().getFrameSetting()) {

			canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);
			int lato_rettangolo = Utility.millimetersInPx(40);

			//Disegno e coloro cornice
			if(modalita.equals("Pola") || modalita.equals("PolaInv"))
				myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

			canvas.drawRect(-lato_rettangolo/2, -lato_rettangolo/2, lato_rettangolo/2, lato_rettangolo/2, myPaint); 

		} else {
			if(modalita.equals("Pola") || modalita.equals("PolaInv"))
				canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
		}

		drawBinocularPoint(canvas, AV_Lettura, modalita, 36024);

		// Non-Pola modes paint the first shape of each pair red and the second green, swapped when
		// rgInv is set; Pola modes paint both black. The two shapes of a pair pass opposite flags,
		// !inv and inv, to DrawingUtility.drawLine.
		if(model.getTest() == 36) {

			//Up
			if(modalita.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else			    		
				myPaint.setColor(rgInv ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());

			this.drawUp(canvas,
					linea_lato_px/*int lato*/,
					spessore_linea_px/*int spessore Linea*/,
					spazio_bianco_px,/*int spaziature*/
					modalita/*String modalita*/,
					rgInv);

			//Down
			if(modalita.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else			    		
				myPaint.setColor(rgInv ?   ColorManager.getTheIstance().getRedUser(): ColorManager.getTheIstance().getGreenUser());

			this.drawDown(canvas,
					linea_lato_px/*int lato*/,
					spessore_linea_px/*int spessore Linea*/,
					spazio_bianco_px,/*int spaziature*/
					modalita/*String modalita*/,
					rgInv);

		} else {

			//Right
			if(modalita.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else			    		
				myPaint.setColor(rgInv ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());

			this.drawRight(canvas,
					linea_lato_px/*int lato*/,
					spessore_linea_px/*int spessore Linea*/,
					spazio_bianco_px,/*int spaziature*/
					modalita/*String modalita*/,
					rgInv);

			//Left
			if(modalita.contains("Pola"))
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			else			    		
				myPaint.setColor(rgInv ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());

			this.drawLeft(canvas,
					linea_lato_px/*int lato*/,
					spessore_linea_px/*int spessore Linea*/,
					spazio_bianco_px,/*int spaziature*/
					modalita/*String modalita*/,
					rgInv);
		}

		this.viewInfo(canvas);
	}

	private void drawBinocularPoint(Canvas canvas, int AV_Lettura, String modalita, double u) {

		int diametro_esterno_px = Utility.millimetersInPx((float)Utility.avInMillimeters(AV_Lettura, Utility.getAvFromDistanceH((float)u, 155), false));
		int diametro_interno_px = Utility.millimetersInPx((float)Utility.avInMillimeters(AV_Lettura, Utility.getAvFromDistanceH((float)u, 65), false));

		myPaint.setAntiAlias(true);

		// Dipingo un cerchio 
		if(modalita.equals("Pola") || modalita.equals("PolaInv")) {
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			canvas.drawCircle(0F, 0F, diametro_esterno_px/2F, myPaint);
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			canvas.drawCircle(0F, 0F, diametro_interno_px/2F, myPaint);
		} else {
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			canvas.drawCircle(0F, 0F, diametro_interno_px/2F, myPaint);
		}

		// Anti-aliasing is switched off again so the lines drawn next with the shared myPaint are
		// not anti-aliased.
		myPaint.setAntiAlias(false);
	}

	/**
	 * Draws an upside-down U: a bar along y = -lato/2 and legs at x = -lato/2 and lato/2 down to
	 * -spaziature/2. With lato 200, spessore 6, spaziature 6: bar from x -103 to 103 at y -100,
	 * legs from y -103 to -3.
	 */
	private void drawUp(Canvas canvas, int lato, int spessore_linea, int spaziature, String modalita, boolean inv) {

		//U1
		int y = -lato/2;
		int xi = y - spessore_linea/2;
		int xf = lato/2 + spessore_linea/2;

		DrawingUtility.drawLine(xi, y, xf, y, true, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));

		//U2   	  
		int yi = xi;
		int yf = -spaziature/2;

		DrawingUtility.drawLine(y, yi, y, yf, false, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));

		//U3        	  
		int x = lato/2;

		DrawingUtility.drawLine(x, yi, x, yf, false, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));
	}

	/**
	 * Mirror of drawUp below centre: with the same numbers, a bar at y 100 from x -103 to 103 and
	 * legs from y 103 to 3, leaving a 6 px gap to the upper shape.
	 */
	private void drawDown(Canvas canvas, int lato, int spessore_linea, int spaziature, String modalita, boolean inv) {
		//D1
		int y = lato/2;
		int xi = -lato/2 - spessore_linea/2;
		int xf = spessore_linea/2 + lato/2;

		DrawingUtility.drawLine(xi, y, xf, y, true, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));

		//D2   	  
		int x = -lato/2;
		int yi = xf;
		int yf = spaziature/2;

		DrawingUtility.drawLine(x, yi, x, yf, false, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));

		//D3
		x = lato/2;

		DrawingUtility.drawLine(x, yi, x, yf, false, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));
	}

	/**
	 * Shape open to the left: with lato 200, spessore 6, spaziature 6, bars at y -100 and 100 from
	 * x 3 to 103, joined at x 100 from y -103 to 103.
	 */
	private void drawRight(Canvas canvas, int lato, int spessore_linea, int spaziature, String modalita, boolean inv) {
		//R1
		int xi = spaziature/2;
		int xf = lato/2 + spessore_linea/2;
		int y = -lato/2;

		DrawingUtility.drawLine(xi, y, xf, y, true, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));

		//R2   	  
		y = lato/2;

		DrawingUtility.drawLine(xi, y, xf, y, true, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));
		//R3        	  
		int x = lato/2;
		int yi = -lato/2 - spessore_linea/2;

		DrawingUtility.drawLine(x, yi, x, xf, false, spessore_linea, canvas, myPaint, !inv, modalita.contains("Pola"));
	}

	/**
	 * Mirrors drawRight: with the same numbers, bars at y -100 and 100 from x -103 to -3, joined
	 * at x -100 from y -103 to 103.
	 */
	private void drawLeft(Canvas canvas, int lato, int spessore_linea, int spaziature, String modalita, boolean inv) {
		//L1
		int xi = -lato/2;
		int x = xi - spessore_linea/2;
		int xf = -spaziature/2;
		int y = -lato/2;

		DrawingUtility.drawLine(x, y, xf, y, true, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));

		//L2   	  
		y = lato/2;

		DrawingUtility.drawLine(x, y, xf, y, true, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));

		//L3        	  
		int yf = lato/2 + spessore_linea/2;

		DrawingUtility.drawLine(xi, x, xi, yf, false, spessore_linea, canvas, myPaint, inv, modalita.contains("Pola"));

	}

	private void viewInfo(Canvas canvas) {
		//Paint
		Paint widgetPaint = new Paint();
		widgetPaint.setStyle(android.graphics.Paint.Style.FILL);
		widgetPaint.setStrokeWidth(1F); 
		widgetPaint.setStrokeCap(android.graphics.Paint.Cap.BUTT);
		widgetPaint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
		widgetPaint.setAntiAlias(true);
		widgetPaint.setDither(true);	
		widgetPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);

		widgetPaint.setTypeface(Typeface.DEFAULT);

		float FontSize = 25F;
		widgetPaint.setTextSize(FontSize);
		Rect bounds = new Rect();
		widgetPaint.getTextBounds(model.getView() + "/" + model.getTotView(), 0, 3, bounds);
		int spacing = 10;

		// The canvas is still translated to the centre, so half the screen size is its right and
		// bottom edge; the text, of which only the first three characters such as 1/2 are measured
		// and drawn, ends 10 px short of the right edge.
		int xInfo = DeviceManager.getInstance().getX()/2 - (bounds.width()+spacing);
		int yInfo = DeviceManager.getInstance().getY()/2 - (bounds.height()+spacing);

		canvas.drawText(model.getView() + "/" + model.getTotView(), 0, 3, xInfo, yInfo, widgetPaint);
	}
}
