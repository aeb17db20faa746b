/*
 * Draws one frame of four small shapes on a ring around the screen centre, reading the colour
 * string, shape mode and view index from the shared Model on every onDraw. The view index sets
 * which angle each shape gets. The colour string picks the background, the per-shape paint colour
 * and whether each shape gets a deteteRows pass. setPaintColor switches the single shared Paint
 * between the user's red and green, so a colour set before one shape carries into the next until
 * it is changed.
 */
package it.dmd.rcd.nvtests.worth;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {
	
	/**
	 * Read again on each onDraw rather than copied, so what is drawn follows the model's state at
	 * draw time.
	 */
	Model model;
	/**
	 * The one Paint used for every shape and changed by setPaintColor; anti-aliasing is switched
	 * on only around circle draws and switched off again right after.
	 */
	private Paint myPaint;
 
	public Drawer(Activity context, Model model) {
        super(context);
        
        this.model = model;
        myPaint=DrawingUtility.initPaint();
}

	@Override
	public void onDraw(Canvas canvas) {
		
		String color = model.getColor(); 
		boolean isCircleMode= model.isCircleMode();
		int view = model.getView();
		
		// A colour string containing "Pola" gets a white background and any other gets black; the
		// same substring later adds a deteteRows pass over each of the first three shapes.
		if(color.contains("Pola")){
			canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
		}else{
			canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);	
		}
		
		int yScreenW=DeviceManager.getInstance().getY()/2;
		int xScreenW=DeviceManager.getInstance().getX()/2;
		canvas.save();
		// Moves the origin to the screen centre, so every shape position below is an offset from
		// it.
		canvas.translate(xScreenW,yScreenW);
		
		int circ=Utility.approximate(Utility.millimetersInPx(Utility.avInMillimeters(40, 0.1295, false))*1.5);
		int margin=Utility.millimetersInPx(Utility.avInMillimeters(40, 0.17697, false));
		int positionOfSquaredItemsHorizontlMargin=Utility.millimetersInPx(40*30.0/500);
		
		int itemRay = Utility.millimetersInPx(3.0F);
		// The ring radius comes from the shape size: with an itemRay of 20 px, 600*20/164/2 is
		// about 36.6 before Utility.approximate turns it into an int.
		int itemPositionPolar=Utility.approximate(600*(double)itemRay/164/2);
		
		if (color.contains("RG")){
			// In RG mode the first shape is red, or green when the string also contains "Inv";
			// outside RG the paint keeps whatever colour it already had.
			setPaintColor ("rosso", color.contains("Inv"));
		}
		
		// items sit on a circle around the screen centre; the y axis is flipped so that positive angles point up
		int x;
		int y;
		// For view 0 the angle is PI/2, so x becomes 0 after the int cast and y is
		// -itemPositionPolar, straight above the centre. A view outside 0 to 3 puts this shape at
		// the centre, and because the later blocks have no else branch the other shapes stay there
		// too.
		if (view == 0) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI/2));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI/2));
		} else if (view == 1) {
			x=(int) (itemPositionPolar*Math.cos(0));
			y=(int) (-itemPositionPolar*Math.sin(0));
		} else if (view == 2) {
			x=(int) (itemPositionPolar*Math.cos(4.71238898038469));
			y=(int) (-itemPositionPolar*Math.sin(4.71238898038469));
		} else if (view == 3) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI));
		} else {
			x=0;
			y=0;
		}
		if (isCircleMode) {
			myPaint.setAntiAlias(true);
			canvas.drawCircle(x, y, itemRay/2, myPaint);
			myPaint.setAntiAlias(false);
		}
		else{
			// diamond
			Point top=new Point(x,y-itemRay/2);
			Point right=new Point(x+itemRay/2,y);
			Point bottom=new Point(x,y+itemRay/2);
			Point left=new Point(x-itemRay/2,y);
			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			path.moveTo(top.x, top.y);
			path.lineTo(right.x, right.y);
			path.lineTo(bottom.x, bottom.y);
			path.lineTo(left.x, left.y);;
			path.lineTo(top.x, top.y);;
			path.close();
			canvas.drawPath(path,myPaint);
		}
		if (color.contains("Pola")){
			// The first shape passes the negation of the "Inv" test, the opposite of what the two
			// crosses below pass.
			DrawingUtility.deteteRows(x-itemRay/2, y-itemRay/2, x+itemRay/2, y+itemRay/2, myPaint, canvas, !color.contains("Inv"));
		}
		
		if (color.contains("RG")){
			// The second and third shapes share this green paint, because nothing resets it
			// between them.
			setPaintColor ("verde", color.contains("Inv"));
		}
		
		// Each later block takes the next angle in the same sequence, so each view index rotates
		// the whole arrangement of four shapes.
		if (view == 0) {
			x=(int) (itemPositionPolar*Math.cos(0));
			y=(int) (-itemPositionPolar*Math.sin(0));
		} else if (view == 1) {
			x=(int) (itemPositionPolar*Math.cos(4.71238898038469));
			y=(int) (-itemPositionPolar*Math.sin(4.71238898038469));
		} else if (view == 2) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI));
		} else if (view == 3) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI/2));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI/2));
		}
		if (isCircleMode) {
			myPaint.setAntiAlias(true);
			canvas.drawCircle(x, y, itemRay/2, myPaint);
			myPaint.setAntiAlias(false);
		}
		else{
			// cross
			canvas.drawRect(x-itemRay/2, y-itemRay/2/3, x+itemRay/2, y-itemRay/2/3+itemRay/3, myPaint);
			// This is the vertical bar, the same shape turned upright, so the two bars overlap in
			// a square at the centre.
			canvas.drawRect(x-itemRay/2/3, y-itemRay/2, x-itemRay/2/3+itemRay/3, y+itemRay/2, myPaint);
		}
		
		if (color.contains("Pola")){
			DrawingUtility.deteteRows(x-itemRay/2, y-itemRay/2, x+itemRay/2, y+itemRay/2, myPaint, canvas, color.contains("Inv"));
		}
		
		if (view == 0) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI));
		} else if (view == 1) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI/2));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI/2));
		} else if (view == 2) {
			x=(int) (itemPositionPolar*Math.cos(0));
			y=(int) (-itemPositionPolar*Math.sin(0));
		} else if (view == 3) {
			x=(int) (itemPositionPolar*Math.cos(4.71238898038469));
			y=(int) (-itemPositionPolar*Math.sin(4.71238898038469));
		}
		if(isCircleMode){
			myPaint.setAntiAlias(true);
			canvas.drawCircle(x, y, itemRay/2, myPaint);
			myPaint.setAntiAlias(false);
		}
		else{
			canvas.drawRect(x-itemRay/2, y-itemRay/2/3, x+itemRay/2, y-itemRay/2/3+itemRay/3, myPaint);
			canvas.drawRect(x-itemRay/2/3, y-itemRay/2, x-itemRay/2/3+itemRay/3, y+itemRay/2, myPaint);
		}
		
		if (color.contains("Pola")){
			DrawingUtility.deteteRows(x-itemRay/2, y-itemRay/2, x+itemRay/2, y+itemRay/2, myPaint, canvas, color.contains("Inv"));
		}
		
		if (color.contains("RG")){
			// The fourth shape is white in RG mode and is always drawn as a circle, whatever the
			// shape mode, with no deteteRows pass.
			myPaint.setColor(Color.WHITE);
		}
		
		if (view == 0) {
			x=(int) (itemPositionPolar*Math.cos(4.71238898038469));
			y=(int) (-itemPositionPolar*Math.sin(4.71238898038469));
		} else if (view == 1) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI));
		} else if (view == 2) {
			x=(int) (itemPositionPolar*Math.cos(Math.PI/2));
			y=(int) (-itemPositionPolar*Math.sin(Math.PI/2));
		} else if (view == 3) {
			x=(int) (itemPositionPolar*Math.cos(0));
			y=(int) (-itemPositionPolar*Math.sin(0));
		}
		myPaint.setAntiAlias(true);
		canvas.drawCircle(x, y, itemRay/2, myPaint);
		myPaint.setAntiAlias(false);
		}
	
	/**
	 * Swaps "rosso" and "verde" when inverse is set, then takes the user's red or green from
	 * ColorManager. Any name other than "rosso" ends up as green.
	 */
	private void setPaintColor(String color, boolean inverse) {
		if (color.equals("rosso") && inverse)
			color="verde";
		else if (color.equals("verde") && inverse)
			color="rosso";
		
		int color_user;
		if (color.equals("rosso"))
			color_user = ColorManager.getTheIstance().getRedUser();
		else
			color_user = ColorManager.getTheIstance().getGreenUser();
		myPaint.setColor(color_user);
    }
		
	
}
