/*
 * Paints a centred test chart as an Android View: onDraw picks a background from the model's color
 * mode and isolation flag, moves the origin to the screen centre, hands the canvas to one of two
 * layouts chosen by the current distributor, and finally writes a view counter near the
 * lower-right corner. Both layouts turn sizes into pixels through Utility, using
 * DISTANZA_ROLL_INTERNO and the size factor da, then draw striped bars, reference lines or
 * triangles, and concentric circles. Every helper shares the single myPaint, so each one sets the
 * color, stroke width and anti-alias it needs, and the drawing order decides which shape covers
 * which.
 */
package it.dmd.rcd.nvtests.indicator;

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
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {
	/**
	 * Distributor id compared with getCurrentDistributor(); a match selects da=40 and the drawHoya
	 * layout.
	 */
	private static final int HOYA = 37;
	/**
	 * First argument of every Utility.getAvFromDistanceH call, so all sizes in both layouts derive
	 * from it.
	 */
	private static final float DISTANZA_ROLL_INTERNO = 36024f;

	/**
	 * Shared by all drawing methods; color, style and anti-alias set by one helper carry over to
	 * the next call unless reset.
	 */
	private Paint myPaint;
	Model model;

	public Drawer(Activity activity, Model m) {
		super(activity);
		model = m;
		myPaint = DrawingUtility.initPaint();

	}



	@Override
	public void onDraw(Canvas c) {
		String color = model.getColor();
		int view2 = model.getView();
		// Size factor for every millimetre conversion: 40 for HOYA, otherwise Utility.approximate
		// of 60.0.
		int da;
		if(DistributorManager.getInstance().getCurrentDistributor()!=HOYA)
			da=Utility.approximate(40*1.5);
		else
			da=40;
		// After the translate every coordinate is relative to the screen centre and negative y
		// points up; with getX()=1080, x=0 lands on pixel 540.
		int cL = DeviceManager.getInstance().getY()/2;
		c.translate(DeviceManager.getInstance().getX()/2, cL);

		boolean isolationCircle=model.getIsolationCircle();
		// Isolation mode fills the screen with pure black for "Pola" modes and frame grey
		// otherwise; the layout then paints the isolation disc over it.
		if (isolationCircle) {
			if(color.contains("Pola"))
				c.drawColor(ColorManager.getTheIstance().BLACK_PURE);
			else 
				c.drawColor(ColorManager.getTheIstance().GREY_FRAME);
		}else 
		{
			if(color.contains("Pola"))
				c.drawColor(ColorManager.getTheIstance().WHITE_PURE);
			else
				if (DeviceManager.getInstance().getFrameSetting())
					c.drawColor(ColorManager.getTheIstance().GREY_FRAME);
				else
					c.drawColor(ColorManager.getTheIstance().BLACK_PURE);
			
			// The frame setting adds a 40 mm square in the contrast colour behind the chart.
			if (DeviceManager.getInstance().getFrameSetting()) {
				int sd=Utility.millimetersInPx(40);
				if(color.contains("Pola"))
				{
					myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
				}
				else
				{
					myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
				}
				c.drawRect(-sd/2, -sd/2, sd/2, sd/2, myPaint);
			}
		}
		c.save();

		boolean extendedCorona=model.getExtendedCorona(); 

		// The saved, centred canvas goes to exactly one layout; viewInfo runs afterwards so the
		// counter is painted on top.
		if(DistributorManager.getInstance().getCurrentDistributor()==HOYA)
			drawHoya(c,isolationCircle,extendedCorona,da, color, view2);
		else
			drawRodenstock(c,isolationCircle,extendedCorona,da, color, view2);
		viewInfo(c);
	}



	private void viewInfo(Canvas c) {

		Paint paint=new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);				
		// Colour comes from the device's polarized flag, not from the model's color string.
		if(DeviceManager.getInstance().isPolarized())
		{
			paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else 
		{
			paint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(25);		
		Rect bounds=new Rect();
		// Bounds cover only the first three characters, which sets the margin from the corner.
		paint.getTextBounds(model.getView()+"/"+model.getTotView(), 0, 3, bounds);
		int leftSpace=10,topSpace=10;				
		// Positions are relative to the centred origin: X=1080 with a 40 px wide text gives
		// left=540-50=490, 10 px short of the right edge.
		int left=DeviceManager.getInstance().getX()/2-(bounds.width()+leftSpace);
		int top=DeviceManager.getInstance().getY()/2-(bounds.height()+topSpace);
		// getView()+1 is added as integers before concatenation, so view 0 of 2 shows "1/2"; only
		// characters 0 to 2 are drawn.
		c.drawText(model.getView()+1+"/"+model.getTotView(), 0, 3,left, top, paint);



	}

	/**
	 * Non-HOYA layout: computes diameters (cD…) and radii (rD…, halved) from Utility conversions,
	 * draws the optional isolation disc, then delegates the bars, triangles and circles.
	 */
	private void drawRodenstock(Canvas c, boolean isolationCircle,
			boolean extendedCorona, int da, String color, int view2) {

		double av1247=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1247);
		int cD1247=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1247,false));

		double av1197=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1197);
		int rD1197=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1197,false))/2;

		double av1157=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1157);
		if(extendedCorona) {
			int ac1157=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1157,false))/2;
		}

		double av1117=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1117);
		if(extendedCorona) {
			int ac1117=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1117,false))/2;
		}

		double av1049=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1049);
		int cD1049=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1049,false));

		double av31=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 31);
		int cD31=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av31,false));
		// keep the bar width even
		if(cD31%2!=0)
		{
			cD31++;
		}

		double av65=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 65);
		double cD65=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av65,false));

		// The disc is wider than cD1247 by twice the a65 bar half-width plus 5 px; with cD65=130
		// that adds 54*2+5=113 px.
		int cDIsolation=cD1247+(Utility.approximate(cD65*54.0/130.0)*2+5);

		if(isolationCircle) {
			myPaint.setAntiAlias(true);
			if(color.contains("Pola"))
			{
				myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			}
			else
			{
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
			}
			// Drawn before the bars so they lie on top of it, in the colour opposite the bars'
			// background.
			c.drawCircle(0,0 , cDIsolation/2.0f, myPaint);
			myPaint.setAntiAlias(false);
		}

		drawBarsReferences(c,da, color, cD31, view2, cD1049, rD1197);
	}

	/**
	 * Draws the bar pattern for view vT (0 vertical, 1 horizontal, 2 both), then the triangle
	 * markers and two centre circles, shifted right by offset in the inverted polarized mode.
	 */
	private void drawBarsReferences(Canvas c, int da,String color,int cD31, int vT, int cD1049,int rD1197) {

		double av1035=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1035);
		int rD1035=Utility.millimetersInPx((float)Utility.avInMillimeters(da, av1035,false))/2;

		double av155=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 155);
		double cD155_=Utility.avInMillimeters(da, av155,false);
		int cC155=Utility.millimetersInPx((float)cD155_);

		double av65=Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 65);
		double cD65_=Utility.avInMillimeters(da, av65,false);
		int cC65=Utility.millimetersInPx((float)cD65_);
		// Bar half-width in pixels; cC65=130 gives a65=54.
		int a65=Utility.approximate(cC65*54.0/130.0);
		
		boolean polarizzato=false;
		if(color.contains("Pola")) {
			polarizzato=true;
		}

		boolean rg=false;
		if(color.equals("PolaInv")) {
			rg=true;
		}

		if(polarizzato)
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
			if(color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());

		// Exact half because cD31 was made even.
		int cC=cD31/2;
		int count=a65;
		if(polarizzato)
		{
			count=count/2;
		}
		// half width of the bar block and number of narrowing steps
		int width=5;
		int steps=3;
		// With few steps the defaults stay unless they are overridden: a65=4 with draw orientation
		// set keeps width 5 and steps 3.
		if(count<3)
		{
			if(!DeviceManager.getInstance().getDrawOrientation() || a65>=5)
				width=a65;
		}
		else
		{
			width=a65;
			steps=count;
		}
		// horizontal shift of triangles and central circles
		int offset=0;
		if(vT==0||vT==2)
		{
			// sin(PI/2) is 1 up to rounding, so m is about -rD1035. step is therefore negative, and
			// each level moves the bar ends toward the centre.
			double m=-rD1035*Math.sin((float)(Math.PI/2));

			if(!DeviceManager.getInstance().getDrawOrientation() && !color.equals("RG") && !color.equals("RGInv"))
			{
				int stepStart;
				if(rg)
					stepStart=0;
				else
					stepStart=1;
				// 1 when rg (columns start at x=0), 0 otherwise; it later shifts the triangles and
				// circles by that pixel.
				offset=stepStart^1;
				float step=(float) ((m-cC)/steps);
				int indexU=steps;
				int drawn=0;
				int indexD=0;
				boolean shifted=false;
				// Columns every second pixel; inside |i|<cC each spans from the bar edge ±cC out
				// to the full length m-cC, above and below.
				for (int i=stepStart;i<=width+stepStart+indexD;i+=2) {
					if (i<cC)
					{
						c.drawLine(i, -cC, i, step*indexU, myPaint);
						c.drawLine(-i, -cC, -i, step*indexU, myPaint);
						c.drawLine(i, cC, i, indexU*-step, myPaint);
						c.drawLine(-i, cC, -i, indexU*-step, myPaint);
						if(stepStart==0)
							drawn++;
						else
							drawn+=2;
					}
					else if(drawn!=cC && stepStart==0)
					{
						// Only when stepStart is 0: columns at i>=cC go on the positive side until
						// drawn reaches cC; each raises indexD, lengthening the loop, and sets
						// shifted so later mirrored columns sit at -i+2.
						c.drawLine(i, -cC, i, step*indexU, myPaint);
						c.drawLine(i, cC, i, -step*indexU, myPaint);
						drawn++;
						indexD=drawn;
						shifted=true;
					}
					else
					{
						// Past the central band each column is one step shorter, clamped at zero,
						// giving a stepped taper at the bar ends.
						indexU--;
						if(indexU<0)
							indexU=0;
						int mirror=shifted?-i+2:-i;
						c.drawLine(i, -cC, i, step*indexU, myPaint);
						c.drawLine(mirror, -cC, mirror, step*indexU, myPaint);
						c.drawLine(i, cC, i, -step*indexU, myPaint);
						c.drawLine(mirror, cC, mirror, -step*indexU, myPaint);
					}
				}
			}else
			{
				// Solid or striped horizontal rows instead of columns; polarized modes use every
				// second row, starting at 1 unless rg.
				int d=Math.abs(Utility.approximate(m));
				int startPolar=0,stepIndex=1;

				if(polarizzato)
				{
					int start=rg?0:1;
					d+=start;
					startPolar=start;
					stepIndex=2;
				}

				float step=(float) ((m-cC)/steps);
				int cCC=-width;
				int cCC_=width;
				int ind=1;
				for (int i=startPolar;i<=d;i+=stepIndex) {
					// The row narrows by one pixel per side each time i crosses a step boundary:
					// step=-10 and width=5 give x -5..5 up to i=10, then -4..4 up to i=20.
					if(i>Math.abs(ind*step))
					{
						cCC++;
						cCC_--;
						ind++;
					}
					c.drawLine(cCC , i , cCC_, i, myPaint);
					c.drawLine(cCC , -i , cCC_, -i, myPaint);
				}
			}
		}
		if(vT==1|| vT == 2) {
			double n=rD1035*Math.cos(0f);
			double limit=-n;
			// Columns run from x=-rD1035 toward the bar edge at -cC, mirrored to the right.
			int start=(int) limit;
			int end=-cC;

			if(!DeviceManager.getInstance().getDrawOrientation() && ( !color.equals("RG") && !color.equals("RGInv")) )
			{
				// Chooses the start so rg draws even x columns and other modes odd ones, whatever
				// the parity of start.
				int shift=(rg&&start%2==0||!rg&&start%2!=0)?0:1;
				float step=(float) ((n-cC)/steps);
				int counter=-1;
				int level=0;
				for (int i=start+shift;i<=end;i+=2)
				{
					int current;
					// Every step pixels the level rises by one, capped at steps-2, so columns
					// nearer the centre extend 2 px further above and below.
					if(counter>=step)
					{
						level++;
						current=steps-2;
						if(level<current)
							current=level;
						counter=0;
					}
					else
					{
						current=level;
					}
					int ext=current*2;
					c.drawLine(i, end-ext, i, cC+ext, myPaint);
					c.drawLine(-i, end-ext, -i, cC+ext, myPaint);
					counter+=2;
					level=current;
				}
			}
			else
			{
				int j=-width;
				int stepIndex;
				if(polarizzato)
				{
					// Polarized rows use every second y: even rows for rg, odd otherwise; width
					// gets the same parity so the loop ends on it.
					j+=(!rg&&j%2==0||rg&&j%2!=0)?1:0;
					width+=(!rg&&width%2==0||rg&&width%2!=0)?1:0;
					stepIndex=2;
				}
				else
				{
					stepIndex=1;
				}
				// nI_ moves outward by distortion per row up to the middle row and back
				// afterwards, so row lengths rise then fall across the bar.
				int distortion=Utility.approximate((n-cC)/steps);
				int nI_=-distortion;
				for (;j<=width;j+=stepIndex) {
					c.drawLine(end , j , nI_, j, myPaint);
					c.drawLine(-end , j , -nI_, j, myPaint);
					if(j<=0)
					{
						nI_=nI_-distortion;	
						// This undoes a step that went past limit, so the negative half never
						// extends beyond -rD1035.
						if(nI_<limit) {
							nI_ = nI_ + distortion;
						} 
					}
					else
					{
						nI_=nI_+distortion;
					}
				}
			}
		}

		// Markers take the colour opposite the bars: green for RG, red for other non-"Pola" modes.
		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
			if(color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		// Triangle half-base; cD31=62 gives u=31+64=95.
		int u=cC+Utility.approximate(cD31*64.0/31.0/2.0);
		if(vT==0||vT==2)
		{
			int rD1049=cD1049/2;
			int tip=rD1197+u;
			// Vertical view: apexes at y=±rD1049 on the axis, bases 2u wide at y=±(rD1197+u).
			drawPolaTriangleV(offset,-rD1049,-u,u,-tip, rg,color,c);
			drawPolaTriangleV(offset,rD1049,-u,u,tip, rg,color,c);
		}
		if(vT==1||vT==2)
		{
			int tip=-rD1197-u-offset;
			int base=-cD1049/2-offset;
			// Horizontal view: apexes at x=±(cD1049/2+offset), bases 2u tall at
			// x=±(rD1197+u+offset).
			drawPolaTriangleH(-base,0,-u,u,-tip,rg,color,c);
			drawPolaTriangleH(base,0,-u,u,tip, rg,color,c);
		}
		myPaint.setAntiAlias(true);
		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
		{
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}

		// Radii use integer halving, so an odd diameter loses half a pixel; the smaller cC65
		// circle is drawn second so it stays visible.
		c.drawCircle(offset,0 , (float) (cC155/2), myPaint);

		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}

		else
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		c.drawCircle(offset,0 , (float) (cC65/2), myPaint);
		myPaint.setAntiAlias(false);
	}

	/**
	 * Fills a triangle with apex (x1,y1) and a vertical base at x=x2 from y2 to y3, then for
	 * "Pola" modes passes its bounding box to DrawingUtility.deteteRows with the inverted flag.
	 */
	private void drawPolaTriangleH(int x1,int y1,int y2,int y3 ,int x2, boolean inv,String color, Canvas c)
	{
		Point a = new Point(x1, y1);
		Point b = new Point(x2, y2);
		Point ca = new Point(x2, y3);

		Path mypath = new Path();
		myPaint.setStyle(Paint.Style.FILL);
		mypath.moveTo(a.x, a.y);
		mypath.lineTo(b.x, b.y);
		mypath.lineTo(ca.x, ca.y);
		mypath.lineTo(a.x, a.y);
		mypath.close();
		c.drawPath( mypath, myPaint );

		if(color.contains("Pola"))
		{
			// For the left-hand triangle the box is pulled in by 2 px at both x ends before the
			// call.
			if(x1<0)
			{
				x1=x1+2;
				x2=x2-2;
			}
			DrawingUtility.deteteRows(x1, y2, x2, y3, myPaint, c, !inv);
		}
	}

	/**
	 * Vertical counterpart: apex (x1,y1), horizontal base at y=y2 from x2 to x3; for the upper
	 * triangle the box is pulled in by 2 px at both y ends.
	 */
	private void drawPolaTriangleV(int x1,int y1,int x2,int x3 ,int y2, boolean inv,String color, Canvas c)
	{
		Point a = new Point(x1, y1);
		Point b = new Point(x3, y2);
		Point ca = new Point(x2, y2);
		Path mypath = new Path();
		myPaint.setStyle(Paint.Style.FILL);
		mypath.moveTo(a.x, a.y);
		mypath.lineTo(b.x, b.y);
		mypath.lineTo(ca.x, ca.y);
		mypath.lineTo(a.x, a.y);
		mypath.close();
		c.drawPath( mypath, myPaint );

		if(color.contains("Pola"))
		{
			if(y1<0)
			{
				y1=y1+2;
				y2=y2-2;
			}
			DrawingUtility.deteteRows(x2, y1, x3, y2, myPaint, c, !inv);
		}
	}

	/**
	 * HOYA layout: fixed proportions of da set the circles unless extendedCorona replaces them
	 * with Utility distance sizes; it draws the isolation disc, reference lines, inner circle and
	 * optional stripes, then the bars.
	 */
	private void drawHoya(Canvas c,boolean isolationCircle, boolean extendedCorona, int da, String color, int viewTotal) {

		boolean rg=false;
		if(color.equals("PolaInv")) {
			rg=true;
		}

		// Raggio 1157
		double av1157 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1157);
		// Without extendedCorona cD1157 and cD1117 stay 0, so in drawReferences only the 0.00
		// line, using cD1197=rD1039, has nonzero length.
		int cD1157 = 0;
		if (extendedCorona) {
			cD1157 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av1157, false)) / 2;
		}
		// Raggio 1117
		double av1117 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1117);
		int cD1117 = 0;
		if (extendedCorona) {
			cD1117 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av1117, false)) / 2;
		}

		// Base inner diameter: the 183 share plus two 1 shares, each scaled by mmProportion
		// against 550 and da, then converted to pixels.
		int cDd = Utility.millimetersInPx((float) Utility.mmProportion(183, 550, da)) + 2 * Utility.millimetersInPx((float) Utility.mmProportion(1, 550, da));

		// Diametro 1049
		double av1049 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1049);
		int cD1039 = cDd;
		if (extendedCorona) {
			cD1039 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av1049, false));
		}
		int rD1039 = cD1039 / 2 + Utility.millimetersInPx((float) Utility.mmProportion(24, 550, da));

		// Raggio 1197
		double av1197 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1197);
		int cD1197 = rD1039;
		if (extendedCorona) {
			cD1197 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av1197, false)) / 2;
		}

		// Diametro 1247
		int cD1281 = cD1039 + 2 * Utility.millimetersInPx((float) Utility.mmProportion(24, 550, da))
				+ 2 * Utility.millimetersInPx((float) Utility.mmProportion(4, 550, da));
		double av1247 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 1247);
		if (extendedCorona) {
			cD1281 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av1247, false));
		}

		// Diametro Lente Test
		double av31 = Utility.getAvFromDistanceH(DISTANZA_ROLL_INTERNO, 31);
		int cD31 = Utility.millimetersInPx((float) Utility.avInMillimeters(da, av31, false));

		if(isolationCircle) {
			myPaint.setAntiAlias(true);
			if(color.contains("Pola"))
			{
				myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			}
			else
			{
				myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

			}
			// Radius uses integer division of cD1281.
			c.drawCircle(0,0 , cD1281/2, myPaint);
			myPaint.setAntiAlias(false);
		}
		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
			if(color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());

		drawReferences(c,cD31,rg,viewTotal,extendedCorona,da,cD1157,cD1197,cD1117);

		myPaint.setStrokeWidth(1);
		myPaint.setAntiAlias(true);
		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}
		else
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		// Painted after the reference lines, so it covers their central part.
		c.drawCircle(0,0 , cD1039/2f, myPaint);
		myPaint.setAntiAlias(false);

		if(color.contains("Pola")) {
			// alternate columns inside the outer circle
			int cD = cD1281 / 2;
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
			// One vertical chord per integer x inside the outer circle; cD=3 and i=2 give
			// y=±sqrt(5)≈±2.24. rg keeps even |i|, otherwise odd.
			for (int i = -cD; i <= cD; i++) {
				float x0 = i;
				float y0 = (float) Math.sqrt((Math.pow(cD, 2) - Math.pow(i, 2)));
				float y1 = (float) -(Math.sqrt((Math.pow(cD, 2) - Math.pow(i, 2))));
				if (rg) {
					if (Math.abs(i) % 2 == 0) {
						c.drawLine(x0, y0, x0, y1, myPaint);
					}
				} else {
					if (Math.abs(i) % 2 == 1) {
						c.drawLine(x0, y0, x0, y1, myPaint);
					}

				}
			}
		}

		drawBarsHoya(c,da,color,viewTotal, cD31,rg);
	}

	/**
	 * Draws the bars as 1 px columns on two half-axes per view, then the outer and inner centre
	 * circles.
	 */
	private void drawBarsHoya(Canvas c,int da,String color, int cViewTot, int cD31,boolean rc)
	{
		int a=Utility.millimetersInPx((float)Utility.mmProportion(183, 550, da))/2;
		int b=Utility.millimetersInPx((float)Utility.mmProportion(28, 550, da));
		int ac=Utility.millimetersInPx((float)Utility.mmProportion(12, 550, da));

		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
			if(color.equals("RG"))
				myPaint.setColor(ColorManager.getTheIstance().getRedUser());
			else
				myPaint.setColor(ColorManager.getTheIstance().getGreenUser());

		// cos(PI/2) and cos(3PI/2) are tiny, so the int casts give x=0 and each call covers one
		// half of the vertical axis, y from -a or a to 0.
		if(cViewTot==0||cViewTot==2)
		{
			int h=0;
			// With "Pola" and da=40 the vertical bars shift one pixel left.
			if(color.contains("Pola")&&da==40)h=-1;
			DrawLine_VVPolar(h+(int)(a*Math.cos(Math.PI/2)),(int)(-a*Math.sin(Math.PI/2)),(int)(-a*Math.cos(Math.PI/2)),(int)(0),false,cD31,rc,c);
			// Non-"Pola" modes repeat the call with !rc to fill the other column parity, making
			// the bar solid.
			if(!color.contains("Pola"))
				DrawLine_VVPolar((int)(a*Math.cos(Math.PI/2)),(int)(-a*Math.sin(Math.PI/2)),(int)(-a*Math.cos(Math.PI/2)),(int)(0),false,cD31,!rc,c);

			DrawLine_VVPolar(h+(int)(a*Math.cos(3*Math.PI/2)),(int)(-a*Math.sin(3*Math.PI/2)),(int)(-a*Math.cos(3*Math.PI/2)),(int)(0),false,cD31,rc,c);
			if(!color.contains("Pola"))
				DrawLine_VVPolar((int)(a*Math.cos(3*Math.PI/2)),(int)(-a*Math.sin(3*Math.PI/2)),(int)(-a*Math.cos(3*Math.PI/2)),(int)(0),false,cD31,!rc,c);
		}
		if(cViewTot==1||cViewTot==2)
		{
			// cos(0)=1 and cos(PI)=-1 set x from 0 to ±a; sin(PI) times a truncates to 0, so both
			// halves lie on y=0.
			DrawLine_VVPolar((int)(a*Math.cos(0)),(int)(-a*Math.sin(0)),(int)(0),(int)(a*Math.sin(0)),true,cD31,rc,c);
			if(!color.contains("Pola"))
				DrawLine_VVPolar((int)(a*Math.cos(0)),(int)(-a*Math.sin(0)),(int)(0),(int)(a*Math.sin(0)),true,cD31,!rc,c);

			DrawLine_VVPolar((int)(a*Math.cos(Math.PI)),(int)(-a*Math.sin(Math.PI)),(int)(0),(int)(a*Math.sin(Math.PI)),true,cD31,rc,c);
			if(!color.contains("Pola"))
				DrawLine_VVPolar((int)(a*Math.cos(Math.PI)),(int)(-a*Math.sin(Math.PI)),(int)(0),(int)(a*Math.sin(Math.PI)),true,cD31,!rc,c);
		}
		myPaint.setAntiAlias(true);
		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		else
		{
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}
		c.drawCircle(0,0 , (float) (b/2), myPaint);

		if(color.contains("Pola"))
		{
			myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		}
		else
		{
			myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		}
		c.drawCircle(0,0 , (float) (ac/2), myPaint);
		myPaint.setAntiAlias(false);

	}

	/**
	 * Draws seven lines through the centre, one per value in dbspecification, each tilted by the
	 * angle its offset makes against da and sized by the matching radius.
	 */
	private void drawReferences(Canvas c, int cD31, boolean rc, int viewTot, boolean umbraPenumbra,int da,int cD1157,int cD1197, int cD1117 ){

		// Adds 3 px to the stroke for rc and 2 px otherwise, only under HOYA.
		int tHoya=0;
		if(DistributorManager.getInstance().getCurrentDistributor()==HOYA) {
			if (rc)
				tHoya = 3;

			else
				tHoya = 2;
		}
		Double[] dbspecification=new Double[]{0.00,0.25,-0.25,0.50,-0.50,0.75,-0.75};
		if (viewTot==0||viewTot==2) {
			for (int i = 0; i < dbspecification.length; i++) {
				if (DistributorManager.getInstance().getCurrentDistributor()==HOYA) {
					myPaint.setStrokeWidth(cD31+tHoya);
				} else {
					// Outside HOYA the 0.00 line is widened by 64/31 unless umbraPenumbra is set.
					if(dbspecification[i]!=0 || umbraPenumbra)
						myPaint.setStrokeWidth(cD31);
					else
						myPaint.setStrokeWidth(Math.round(cD31*64.0/31.0));
				}
				// ±0.50 use cD1157, 0.00 uses cD1197, ±0.25 and ±0.75 use cD1117; the comparisons
				// unbox the Double.
				int smlR=0;
				if(dbspecification[i]==0.5 || dbspecification[i]==-0.5)
					smlR=cD1157;
				else if(dbspecification[i]==0)
					smlR=cD1197;
				else smlR=cD1117;

				// atan2(da, offset) is measured from the x axis, so a zero offset would give a
				// vertical line; y is negated for screen coordinates.
				double h = Math.atan2(da,Utility.diottrieInScostamento(dbspecification[i].floatValue(),(float)da));


				c.drawLine((float)(smlR*Math.cos(h)),-(float)(smlR*Math.sin(h)),-(float)(smlR*Math.cos(h)),(float)(smlR*Math.sin(h)), myPaint);

			}
		}
		if (viewTot==1||viewTot==2) {
			for (int i = 0; i < dbspecification.length; i++) {
				if (DistributorManager.getInstance().getCurrentDistributor()==HOYA) {
					myPaint.setStrokeWidth(cD31+tHoya);
				} else  {
					if(dbspecification[i]!=0 || umbraPenumbra)
						myPaint.setStrokeWidth(cD31);
					else
						myPaint.setStrokeWidth(cD31*64f/31f);
				}
				int smlR=0;
				if(dbspecification[i]==0.5 || dbspecification[i]==-0.5)
					smlR=cD1157;
				else if(dbspecification[i]==0)
					smlR=cD1197;
				else smlR=cD1117;

				// Arguments swapped for the horizontal view: a zero offset would give a horizontal
				// line.
				double h = (float) Math.atan2(Utility.diottrieInScostamento(dbspecification[i].floatValue(),(float)da),da);
				c.drawLine((float)(smlR*Math.cos(h)),-(float)(smlR*Math.sin(h)),-(float)(smlR*Math.cos(h)),(float)(smlR*Math.sin(h)), myPaint);

			}
		}
	}

	/**
	 * Draws a bar as 1 px columns every second pixel; b selects a horizontal bar spanning x1..x2
	 * or a vertical bar cD31 wide around x1, and rc picks the column parity.
	 */
	private void DrawLine_VVPolar(int x1, int y1, int x2, int y2, boolean b, int cD31,boolean rc, Canvas c) {

		// The caller's stroke width is restored at the end.
		float stoke=myPaint.getStrokeWidth();
		myPaint.setStrokeWidth(1);

		int mrgQ50=0;

		if(b)
		{ 
			// With y1=y2=0 the columns span from cD31/2 to -cD31/2, the bar height; HOYA trims 1
			// px from each end.
			y1=y1+cD31/2;
			y2=y2-cD31/2;

			if(x1>x2)
			{
				int temp=x2;
				x2=x1;
				x1=temp;
			}
			boolean pari=false;
			// Gives even columns for rc and odd ones otherwise; the last column can fall at x2+1.
			if(rc&&(x1%2!=0)||!rc&&x1%2==0)
				pari=true;
			if (DistributorManager.getInstance().getCurrentDistributor()==HOYA) {
				y1 += 1;
				y2 -= 1;
			}
			for (int i=x1+mrgQ50+ (pari?1:0);i<=x2+mrgQ50+ (pari?1:0);i+=2) {
				c.drawLine(i, y1, i, y2, myPaint);
			}


		}else
		{
			// A second call with the opposite rc shifts the start by one pixel, filling the gaps.
			cD31 = cD31/2;
			boolean i_=false;
			if(rc&&(x1%2==0)||!rc&&x1%2!=0)
				i_=true;

			for (int i=x1-cD31+ (i_?1:0);i<=x1+cD31+ (i_?1:0);i+=2) {
				c.drawLine(i, y1, i, y2, myPaint);
			}
		}
		myPaint.setStrokeWidth(stoke);

	}
}
