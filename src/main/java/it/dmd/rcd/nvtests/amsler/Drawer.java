/*
 * Draws one screen of the grid test from the state held in a Model. onDraw picks background and
 * ink from the model's colour mode, draws a centre dot and then the pattern for the model's table
 * number. Every size comes from a 5 mm step converted to pixels, centred on the screen size given
 * by DeviceManager. viewInfo then writes a distance label at the top right and the view counter at
 * the bottom right.
 */
package it.dmd.rcd.nvtests.amsler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

@SuppressLint("ViewConstructor")
public class Drawer extends View {

    /**
     * Read on every draw; this view keeps no copy of the model's state, so a redraw always shows
     * the current table and colour.
     */
    Model model;
    private Paint myPaint;

    public Drawer(Context context, Model model) {
        super(context);
        this.model = model;
        myPaint = DrawingUtility.initPaint();


    }

    @Override
    public void onDraw(Canvas canvas) {
        String temp = this.model.getColor();
        int table = this.model.getTable();

        // If the colour is none of these three names, the background is not painted and the paint
        // keeps whatever colour it had before.
        if (temp.equals("Normal")) {
            canvas.drawColor(Color.BLACK);
            myPaint.setColor(Color.WHITE);
        } else if (temp.equals("BW")) {
            canvas.drawColor(Color.WHITE);
            myPaint.setColor(Color.BLACK);
        } else if (temp.equals("RB")) {
            canvas.drawColor(Color.BLACK);
            myPaint.setColor(Color.RED);
        }
        canvas.save();

        // Grid step of 5 mm in pixels; every pattern spans 10 steps on each side of the centre, 20
        // steps across.
        int mm5 = Utility.millimetersInPx(5);
        int centerX = DeviceManager.getInstance().getX() / 2;
        int centerY = DeviceManager.getInstance().getY() / 2;
        int radius = (mm5 / 2);

        // round half the grid step up to an even value, the dot radius is half of it
        if (radius % 2 != 0)
            radius = radius + 1;

        myPaint.setStyle(Paint.Style.FILL);
        myPaint.setAntiAlias(true);
        // Integer division halves the radius again. Example: mm5 = 30 gives radius 15, which is
        // odd and becomes 16, so the dot radius is 8; mm5 = 28 gives radius 14, so the dot radius
        // is 7.
        canvas.drawCircle(centerX, centerY, radius / 2, myPaint);

        // Anti-aliasing is turned off again for the straight grid lines below.
        myPaint.setAntiAlias(false);

        myPaint.setStyle(Paint.Style.STROKE);

        // Table 5 is a polar pattern: ten concentric circles at 1 to 10 steps, plus twelve
        // diameters every 15 degrees from 0 to 165, which together split the disc into 24 sectors.
        if (table == 5) {
            double angle;
            myPaint.setAntiAlias(true);
            for (int i = 1; i <= 10; i++) {
                canvas.drawCircle(centerX, centerY, mm5 * i, myPaint);
            }
            myPaint.setAntiAlias(false);
            for (int i = 0; i <= 11; i++) {
                angle = 15 * i;
                // Each diameter runs from the point at this angle to the opposite point. The sine
                // is subtracted because canvas y grows downwards. Example: i = 6 gives 90 degrees,
                // a vertical line from centerY - 10*mm5 to centerY + 10*mm5.
                double angleRad = angle * Math.PI / 180;
                canvas.drawLine(
                        (float) (centerX + mm5 * 10 * Math.cos(angleRad)),
                        (float) (centerY - mm5 * 10 * Math.sin(angleRad)),
                        (float) (centerX - mm5 * 10 * Math.cos(angleRad)),
                        (float) (centerY + mm5 * 10 * Math.sin(angleRad)),
                        myPaint);
            }

        } else {
            // Tables 0 to 4 use 21 lines at offsets from -10 to 10 steps. Tables 0, 1 and 4 get
            // both horizontal and vertical lines, forming a full square grid; table 2 gets only
            // horizontal lines and table 3 only vertical ones. Any other table number draws no
            // lines, only the dot and the labels.
            for (int i = -10; i <= 10; i++) {
                if ((table == 0) || (table == 1) || (table == 4)) {
                    canvas.drawLine(
                            (float) (centerX - mm5 * 10),
                            (float) (centerY - i * mm5),
                            (float) (centerX + mm5 * 10),
                            (float) (centerY - i * mm5),
                            myPaint);

                    canvas.drawLine(
                            (float) (centerX - i * mm5),
                            (float) (centerY - mm5 * 10),
                            (float) (centerX - i * mm5),
                            (float) (centerY + mm5 * 10),
                            myPaint);
                } else if (table == 2) {
                    canvas.drawLine(
                            (float) (centerX - mm5 * 10),
                            (float) (centerY - i * mm5),
                            (float) (centerX + mm5 * 10),
                            (float) (centerY - i * mm5),
                            myPaint);
                } else if (table == 3) {
                    canvas.drawLine(
                            (float) (centerX - i * mm5),
                            (float) (centerY - mm5 * 10),
                            (float) (centerX - i * mm5),
                            (float) (centerY + mm5 * 10),
                            myPaint);
                }
            }
            // Table 1 adds both corner-to-corner diagonals of the grid square.
            if (table == 1) {
                canvas.drawLine(
                        (float) (centerX - mm5 * 10),
                        (float) (centerY - mm5 * 10),
                        (float) (centerX + mm5 * 10),
                        (float) (centerY + mm5 * 10),
                        myPaint);
                canvas.drawLine(
                        (float) (centerX - mm5 * 10),
                        (float) (centerY + mm5 * 10),
                        (float) (centerX + mm5 * 10),
                        (float) (centerY - mm5 * 10),
                        myPaint);
            } else if (table == 4) {
                // Table 4 adds half-step lines near the centre: vertical lines at plus and minus
                // 0.5, 1.5, 2.5 and 3.5 steps, each running 3 steps above and below the centre, so
                // they fall between the main grid lines.
                Double[] amslerNote = new Double[]{0.5, 1.5, 2.5, 3.5};
                for (int i = 0; i < amslerNote.length; i++) {
                    canvas.drawLine(
                            (float) (centerX - amslerNote[i] * mm5),
                            (float) (centerY - mm5 * 3),
                            (float) (centerX - amslerNote[i] * mm5),
                            (float) (centerY + mm5 * 3),
                            myPaint);

                    canvas.drawLine(
                            (float) (centerX + amslerNote[i] * mm5),
                            (float) (centerY - mm5 * 3),
                            (float) (centerX + amslerNote[i] * mm5),
                            (float) (centerY + mm5 * 3),
                            myPaint);
                }

                // Horizontal half-step lines at plus and minus 0.5, 1.5 and 2.5 steps, each
                // running 4 steps to either side, completing the finer mesh around the centre.
                amslerNote = new Double[]{0.5, 1.5, 2.5};
                for (int i = 0; i < amslerNote.length; i++) {
                    canvas.drawLine(
                            (float) (centerX - mm5 * 4),
                            (float) (centerY - amslerNote[i] * mm5),
                            (float) (centerX + mm5 * 4),
                            (float) (centerY - amslerNote[i] * mm5),
                            myPaint);

                    canvas.drawLine(
                            (float) (centerX - mm5 * 4),
                            (float) (centerY + amslerNote[i] * mm5),
                            (float) (centerX + mm5 * 4),
                            (float) (centerY + amslerNote[i] * mm5),
                            myPaint);
                }
            }
        }
        // The labels are drawn last so they sit on top of the pattern.
        viewInfo(canvas);
    }

    private void viewInfo(Canvas canvas) {
        // A fresh paint is used so the style and colour left on the pattern paint do not carry
        // over to the text.
        Paint myPaint = DrawingUtility.initPaint();

        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setAntiAlias(true);

        int padding = 10;

        //testText
        if (model.getColor().equals("BW")) {
            // Text is black only on the white BW background, and white on the black backgrounds of
            // the other modes.
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else {
            myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
        }
        myPaint.setTypeface(Typeface.DEFAULT);
        myPaint.setTextSize(25f);

        String testText = 30 + " cm";

        Rect rect = new Rect();
        myPaint.getTextBounds(testText, 0, testText.length(), rect);

        // Right-aligned: the left edge is the screen width minus padding minus text width. The top
        // is padding plus text height because drawText's y is the baseline.
        int left = DeviceManager.getInstance().getX() - padding - rect.width();
        int top = padding + rect.height();

        canvas.drawText(testText, 0, testText.length(), left, top, myPaint);

        // A counter such as 2/3, built from the model's current view and its fixed total.
        String viewString = model.getView() + "/" + model.getTotView();
        myPaint.getTextBounds(viewString, 0, viewString.length(), rect);

        left = DeviceManager.getInstance().getX() - (padding + rect.width());
        // Same right alignment, with the baseline placed padding plus text height above the bottom
        // edge.
        top = DeviceManager.getInstance().getY() - (padding + rect.height());

        canvas.drawText(viewString, 0, viewString.length(), left, top, myPaint);

    }
}
