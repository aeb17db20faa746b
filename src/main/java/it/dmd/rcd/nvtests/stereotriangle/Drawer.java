/*
 * Draws one screen of a stereo triangle test on a custom View, reading the colour mode and
 * deviation from the shared Model on every redraw. It works out pixel sizes from millimetre
 * conversions, then paints the background or frame. It draws a pair of triangles above the centre
 * and a mirrored pair below, offset left and right by the deviation, with a balancing triangle per
 * pair outside the "Pola" modes. A central circle, corner squares in "Inv" modes, and the view
 * counter and degree label follow. The single Paint field is recoloured before each shape.
 */
package it.dmd.rcd.nvtests.stereotriangle;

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

/**
 * Paints from whatever state the Model holds when onDraw runs, so a Model change is only shown
 * once a new Drawer is drawn.
 */
public class Drawer extends View {

    Model model;
    private Paint myPaint;

    public Drawer(Activity context, Model tm) {
        super(context);

        model = tm;
        myPaint = DrawingUtility.initPaint();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        String color = model.getColor();
        float deviation = model.getDeviation();

        int lenghtOfLines = 40;
        // For any distributor other than 37 the base length is scaled by 1.5, so 40 becomes 60.0
        // before Utility.approximate.
        if(DistributorManager.getInstance().getCurrentDistributor() != 37)
            lenghtOfLines = Utility.approximate(lenghtOfLines * 1.5);
        // cX holds half of getY() and is used as the vertical coordinate, while cY holds half of
        // getX() and is the horizontal one, as the drawRect calls below show.
        int cX = (DeviceManager.getInstance().getY())/2;
        int cY = (DeviceManager.getInstance().getX())/2;

        //Canvas background
        if(DeviceManager.getInstance().getFrameSetting()){
            // With the frame setting, the canvas goes grey and only a centred 40 mm square takes
            // the mode's background: white for "Pola" modes, black otherwise.
            canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);
            int value =  Utility.millimetersInPx(40);
            if (color.contains("Pola")) {
                myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
            } else {
                myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
            }
            canvas.drawRect(cY-value/2,cX-value/2,cY+value/2,cX+value/2,myPaint);
        }else {
            if (color.contains("Pola")) {
                canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
            } else {
                canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
            }
        }

        canvas.save();

        int sX1 = Utility.millimetersInPx((float) Utility.avInMillimeters(lenghtOfLines, 0.3356643319129944, false));
        // sX2 is the triangle height, sX1 scaled by 214/156, so sX1 = 156 gives sX2 = 214.
        int sX2 = (int)Math.round(sX1*214.0/156.0);

        // sY is the base of an equilateral triangle of height sX2, 2·sX2/√3: 214 gives about
        // 247.1, and an odd result such as 247 is bumped to 248 so that sY/2 splits the base
        // exactly.
        double value = sX2*2/Math.sqrt(3);
        int sY = Utility.approximate(value);
        if(sY%2==1)
            sY=sY+1;

        double atan=Utility.minOfAngleInScostamento(deviation,40,true);

        // Each triangle is shifted sideways by half the computed separation, so the left and right
        // triangle centres end up about atan pixels apart.
        int sXd = Utility.approximate(atan/2);

        /***************/
		/* Drawing ADX */
        /***************/

        //triangolo sinistro
        if (color.contains("Pola")) {
            // Left triangle colour: black in "Pola" modes, green in "RGInv" and red otherwise, so
            // "RG" shows left red and right green and "RGInv" swaps them.
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else if (color.equals("RGInv")) {
            myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
        } else {
            myPaint.setColor(ColorManager.getTheIstance().getRedUser());
        }
        // The apex sits 1.5·sX1 above the centre and the base lies a further sX2 up, so the
        // triangle points at the circle. The left and right calls pass opposite values for the
        // first flag, and those values swap in "PolaInv".
        DrawingUtility.drawTriangle(cY-sXd,cX-sX1/2-sX1,cY-sXd-(sY/2),cY-sXd+(sY/2), cX-sX1/2-sX1-sX2, canvas, myPaint,!color.equals("PolaInv"), color.contains("Pola"));

        //triangolo destro
        if (color.contains("Pola")) {
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else if (color.equals("RG")) {
            myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
        } else {
            myPaint.setColor(ColorManager.getTheIstance().getRedUser());
        }
        DrawingUtility.drawTriangle(cY+sXd,cX-sX1/2-sX1,cY+sXd-(sY/2),cY+sXd+(sY/2), cX-sX1/2-sX1-sX2, canvas, myPaint, color.equals("PolaInv"), color.contains("Pola"));

        //se rossoverde disegna un triangolo di bilanciamento al centro
        if(!color.contains("Pola")){
            // The two shifted bases overlap from cY+sXd−sY/2 to cY−sXd+sY/2, a width of sY−2·sXd.
            // The balancing triangle covers that overlap with an equilateral height: sY = 248 and
            // sXd = 10 give bilLat = 228 and bilAlt = 197.
            int bilLat = sY-(sXd*2);
            int bilAlt = (int)Math.round(bilLat*Math.sqrt(3)/2);
            myPaint.setColor(ColorManager.getTheIstance().WHITE_FORECOLOR_RG);
            DrawingUtility.drawTriangle(cY,cX-sX1/2-sX1-sX2+bilAlt, cY-bilLat/2,cY+bilLat/2, cX-sX1/2-sX1-sX2, canvas, myPaint, color.equals("PolaInv") ? false : true, color.contains("Pola"));
        }

        /********************/
		/* Drawing ADX FINE */
        /********************/

        /*************/
		/* Drawing A */
        /*************/
        //triangolo sinistro
        if (color.contains("Pola")) {
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else if (color.equals("RGInv")) {
            myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
        } else {
            myPaint.setColor(ColorManager.getTheIstance().getRedUser());
        }
        // Lower pair mirrors the upper one: the apex is 1.5·sX1 below the centre and the base lies
        // sX2 further down.
        DrawingUtility.drawTriangle(cY-sXd,cX+sX1/2+sX1,cY-sXd-(sY/2),cY-sXd+(sY/2), cX+sX1/2+sX1+sX2, canvas, myPaint,!color.equals("PolaInv"), color.contains("Pola"));

        //triangolo destro
        if (color.contains("Pola")) {
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else if (color.equals("RG")) {
            myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
        } else {
            myPaint.setColor(ColorManager.getTheIstance().getRedUser());
        }
        DrawingUtility.drawTriangle(cY+sXd,cX+sX1/2+sX1,cY+sXd-(sY/2),cY+sXd+(sY/2), cX+sX1/2+sX1+sX2, canvas, myPaint, color.equals("PolaInv"), color.contains("Pola"));

        //se rossoverde disegna un triangolo di bilanciamento al centro
        if(!color.contains("Pola")){
            int bilLat = sY-(sXd*2);
            int bilAlt = (int)Math.round(bilLat*Math.sqrt(3)/2);
            myPaint.setColor(ColorManager.getTheIstance().WHITE_FORECOLOR_RG);
            // The balancing triangle's apex is bilAlt above the lower base, so it points up toward
            // the circle.
            DrawingUtility.drawTriangle(cY,cX+sX1/2+sX1+sX2-bilAlt, cY-bilLat/2,cY+bilLat/2, cX+sX1/2+sX1+sX2, canvas, myPaint, color.equals("PolaInv") ? false : true, color.contains("Pola"));
        }

        /*****************/
		/* Drawing A FINE */
        /*****************/


        myPaint.setColor(color.contains("Pola") ? ColorManager.getTheIstance().BLACK_PURE : ColorManager.getTheIstance().WHITE_PURE);
        // Anti-aliasing is enabled only for the circle and switched off again, because the Paint
        // is reused for the triangles on the next redraw.
        myPaint.setAntiAlias(true);
        canvas.drawCircle(cY, cX, sX1/2,myPaint);
        myPaint.setAntiAlias(false);

        if(model.getColor().contains("Inv")) drawColorInvertionSquares(canvas);

        viewInfo(canvas);

    }

    /**
     * Fills 5 mm squares in the top-left and top-right corners, taking getX() as the canvas width.
     * They are black only when the device is polarized and has no frame, and white otherwise.
     */
    private void drawColorInvertionSquares(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        p.setStrokeCap(Paint.Cap.BUTT);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setAntiAlias(true);
        p.setDither(true);
        if(DeviceManager.getInstance().isPolarized() && !DeviceManager.getInstance().getFrameSetting()){
            p.setColor(ColorManager.getTheIstance().BLACK_PURE);
        }else{
            p.setColor(ColorManager.getTheIstance().WHITE_PURE);
        }
        canvas.drawRect(0,0,0+Utility.millimetersInPx(5),0+Utility.millimetersInPx(5), p);
        canvas.drawRect(DeviceManager.getInstance().getX()-Utility.millimetersInPx(5),0,DeviceManager.getInstance().getX(),0+Utility.millimetersInPx(5), p);
    }

    /**
     * Draws the "n/4" counter 10 px in from the bottom-right corner and the current degree label
     * centred near the top. Both use getX() as width and getY() as height.
     */
    private void viewInfo(Canvas canvas) {

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        p.setStrokeCap(Paint.Cap.BUTT);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setAntiAlias(true);
        p.setDither(true);

        if(DeviceManager.getInstance().isPolarized()) {
            p.setColor(ColorManager.getTheIstance().BLACK_PURE);
        }else{
            p.setColor(ColorManager.getTheIstance().WHITE_PURE);
        }

        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(25);
        Rect bounds = new Rect();

        // Only the first three characters are measured and drawn. The view numbers that changeView
        // produces are single digits, so "n/4" is exactly three characters long.
        p.getTextBounds(model.getViewNumber()+"/"+model.getTotView(), 0, 3, bounds);
        int xPos = (DeviceManager.getInstance().getX()-(bounds.width()+10));
        int yPos = (DeviceManager.getInstance().getY()-(bounds.height()+10));

        canvas.drawText(model.getViewNumber()+"/"+model.getTotView(), 0, 3, xPos, yPos, p);

        //textTest
        p.setTextSize(35);
        // The label is taken from DEGREES at the current view index, so a view outside 0..2 would
        // index past the array.
        p.getTextBounds(model.DEGREES[model.getView()], 0, model.DEGREES[model.getView()].length(), bounds);

        xPos = ((DeviceManager.getInstance().getX()/2) - (bounds.width()/2));
        yPos = (bounds.height()+20);

        canvas.drawText(model.DEGREES[model.getView()], 0, model.DEGREES[model.getView()].length(), xPos, yPos, p);
    }

}
