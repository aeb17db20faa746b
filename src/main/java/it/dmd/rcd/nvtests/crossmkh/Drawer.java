/*
 * Draws a cross centred on the screen, with arm colours and background chosen from the Model's
 * colour string. onDraw derives the arm length and thickness from a size chosen by distributor and
 * from millimetre-to-pixel conversion. It then translates the canvas to the screen centre and
 * paints either the background or a grey frame with a 40 mm square. Next it draws the vertical arm
 * pair in one colour and the horizontal pair in the other. Types containing "Inv" also get two 5
 * mm squares in the upper corners.
 */
package it.dmd.rcd.nvtests.crossmkh;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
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

    public void onDraw(Canvas canvas) {
        String type = model.getColor();
        // The base size is 400 for distributor 37 and otherwise comes from
        // Utility.approximate(600.0).
        int generalSize = DistributorManager.getInstance().getCurrentDistributor() == 37 ? 400 : Utility.approximate(600.0);
        int height = DeviceManager.getInstance().getY() / 2;
        int width = DeviceManager.getInstance().getX() / 2;

        int dimensionLineHorizontal = generalSize;
        // Arm length scales 50 mm in pixels by the base size and divides by 5000. With 50 mm at
        // 300 px and size 400, the quotient is 300*400/5000 = 24.0 before approximation.
        int dimensionLineHorizontalPx = Utility.millimetersInPx(50.0F) * dimensionLineHorizontal;
        dimensionLineHorizontalPx = Utility.approximate(dimensionLineHorizontalPx / 5000.0);

        // Thickness is the arm length times 94 divided by 717. A length of 24 gives 2256/717,
        // about 3.15, before approximation.
        int dimensionLineHorizontalWidth = dimensionLineHorizontalPx * 2 * 47;
        dimensionLineHorizontalWidth = Utility.approximate(dimensionLineHorizontalWidth / 717.0);

        // dispari->pari
        if (dimensionLineHorizontalWidth % 2 != 0) {
            // An odd thickness is lowered by one so it splits into two equal halves around the
            // centre; a thickness of 3 becomes 2.
            dimensionLineHorizontalWidth--;
        }

        dimensionLineHorizontalPx = dimensionLineHorizontalPx + dimensionLineHorizontalWidth / 2 - dimensionLineHorizontalWidth / 2;

        // Polarized: one pixel longer when the half width is odd
        if (dimensionLineHorizontalWidth / 2 % 2 != 0) {
            if (type.contains("Pola"))
                dimensionLineHorizontalPx += 1;
        }

        canvas.save();
        // Everything drawn after this uses coordinates centred on the screen, and the corner
        // squares rely on that as well.
        canvas.translate(width, height);

        if (DeviceManager.getInstance().getFrameSetting()) {
            canvas.drawColor(ColorManager.getTheIstance().GREY_FRAME);
            int frameSide = Utility.millimetersInPx(40.0F);
            // Only the exact types Pola and PolaInv get a white square; every other type,
            // including RG, gets black.
            if (type.equals("Pola") || type.equals("PolaInv"))
                myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
            else
                myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
            canvas.drawRect(-frameSide / 2, -frameSide / 2, frameSide / 2, frameSide / 2, myPaint);
        } else {
            if (type.equals("Pola") || type.equals("PolaInv"))
                canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
            else
                canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
        }

        // Pola types draw both pairs in black. RG draws the vertical arms red and the horizontal
        // arms green, and any other type swaps the two colours.
        if (type.contains("Pola"))
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
            myPaint.setColor(type.equals("RG") ? ColorManager.getTheIstance().getRedUser() : ColorManager.getTheIstance().getGreenUser());

        // The vertical arms run from half a thickness above and below the centre out to the arm
        // length. Their second-to-last flag is the opposite of the one passed for the horizontal
        // arms.
        DrawingUtility.drawLine(0, -(dimensionLineHorizontalWidth / 2), 0, -(dimensionLineHorizontalPx), false, dimensionLineHorizontalWidth, canvas, myPaint, !type.contains("PolaInv"), type.contains("Pola"));
        DrawingUtility.drawLine(0, (dimensionLineHorizontalWidth / 2), 0, (dimensionLineHorizontalPx), false, dimensionLineHorizontalWidth, canvas, myPaint, !type.contains("PolaInv"), type.contains("Pola"));

        if (type.contains("Pola"))
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
            myPaint.setColor(type.equals("RG") ? ColorManager.getTheIstance().getGreenUser() : ColorManager.getTheIstance().getRedUser());
        // For RG types, the horizontal arms start 2 px further from the centre than half the
        // thickness.
        int _offset = 0;
        if (type.contains("RG")) {
            // Differenza di dimensioni tra la linea verde
            // e quella rossa
            _offset = 2;
        }
        DrawingUtility.drawLine((dimensionLineHorizontalWidth / 2) + _offset, 0, (dimensionLineHorizontalPx), 0, true, dimensionLineHorizontalWidth, canvas, myPaint, type.contains("PolaInv"), type.contains("Pola"));
        DrawingUtility.drawLine(-(dimensionLineHorizontalWidth / 2) - _offset, 0, -(dimensionLineHorizontalPx), 0, true, dimensionLineHorizontalWidth, canvas, myPaint, type.contains("PolaInv"), type.contains("Pola"));

        // This matches any type containing Inv, such as PolaInv.
        if (type.contains("Inv"))
            drawColorInvertionSquares(canvas);

    }

    private void drawColorInvertionSquares(Canvas canvas) {

        // Squares in the two upper corners of the screen
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The corner colour follows the device's polarized and frame settings rather than the
        // Model type: black only on a polarized device without a frame.
        if (DeviceManager.getInstance().isPolarized() && !DeviceManager.getInstance().getFrameSetting())
            paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
            paint.setColor(ColorManager.getTheIstance().WHITE_PURE);

        // The canvas is still translated to the centre, so minus half the screen size lands on the
        // top-left corner. The second square mirrors it at the top-right.
        int startDrawSideX = -DeviceManager.getInstance().getX() / 2;
        int startDrawSideY = -DeviceManager.getInstance().getY() / 2;
        canvas.drawRect(startDrawSideX,
                startDrawSideY,
                startDrawSideX + Utility.millimetersInPx(5.0F),
                startDrawSideY + Utility.millimetersInPx(5.0F),
                paint);

        startDrawSideX = DeviceManager.getInstance().getX() / 2;
        canvas.drawRect(startDrawSideX - Utility.millimetersInPx(5.0F),
                startDrawSideY,
                startDrawSideX,
                startDrawSideY + Utility.millimetersInPx(5.0F),
                paint);
    }
}
