/*
 * Custom View that draws the balance chart for the Model's current test: rows of letters sized
 * from acuity values and colored per row, plus separator bars and row-deletion overlays that
 * depend on whether the device is polarized. onDraw moves the origin to the screen center, so
 * every later coordinate is relative to it. It then paints the background, draws the letters, adds
 * corner squares for inverted color modes, and writes the info text. Model supplies the test
 * number, letters, acuity values, font and color mode, and DeviceManager supplies the screen size
 * and polarization. The shared myPaint is reused for every rectangle.
 */
package it.dmd.rcd.nvtests.balance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

public class Drawer extends View {
    /**
     * Shared with the hosting Fragment; the test number and color are read again on every draw.
     */
    Model m;
    private Paint myPaint;

    public Drawer(Context context, Model model) {
        super(context);

        this.m = model;

        myPaint = DrawingUtility.initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // yHalf is rounded up to an even number: a height of 1202 gives 601, which becomes 602.
        int yHalf = DeviceManager.getInstance().getY() / 2;
        int xHalf = DeviceManager.getInstance().getX() / 2;
        if (yHalf % 2 == 1)
            yHalf++;

        canvas.save();
        // After this, (0,0) is the screen center, which is why viewInfo and the corner squares
        // place the screen edges at plus or minus half the screen size.
        canvas.translate(xHalf, yHalf);
        setBackgroundColor(canvas);
        // drawBalance1 has an empty body, so test 22 gets only the corner squares and the info
        // text.
        if (m.getTest() == 22)
            drawBalance1(canvas);
        else
            drawBalance23(canvas);
        // Model's color defaults to "RG", so the squares appear only after a color containing
        // "Inv" has been set.
        if (m.getColor().contains("Inv"))
            drawColorInvertionSquares(canvas);
        viewInfo(canvas);
    }

    private void drawBalance23(Canvas canvas) {


        // 40 is the base optotype size passed to Utility.avInPx; distAltezza is the vertical gap
        // used only for test 34.
        double kCorrettivoOptotipi = 0;
        double dimOptoReazyto = 40;
        int distAltezza = 20;
        int distAltezza23 = distAltezza;

        Paint paint = new Paint();
        // A new Paint is black, so for tests other than 34 and 26 this fills the whole canvas
        // black; setBackgroundColor does nothing for those tests.
        if (m.getTest() != 34 && m.getTest() != 26)
            canvas.drawPaint(paint);
        paint.setTypeface(m.getTypefaceFont());

        double[] av = m.getVaValues();
        char[][] c = m.getChars();
        // sizeX counts rows and sizeY counts the columns of row 0, so every row is assumed to be
        // that long; av is indexed by column, so each column shares one acuity value.
        int sizeX = c.length;
        int sizeY = c[0].length;

        int[][] dimPixCarattere = new int[sizeX][sizeY];
        int[][] hChar = new int[sizeX][sizeY];
        int[][] wChar = new int[sizeX][sizeY];

        Rect r = new Rect();

        for (int i = 0; i < c.length; i++) {
            for (int j = 0; j < c[0].length; j++) {
                // The factor is asked for with 0 on every pass, so every letter gets the same
                // correction.
                kCorrettivoOptotipi = DrawingUtility.getCorrectionFactorOptotypes(0);
                dimPixCarattere[i][j] = Utility.avInPx((int) (dimOptoReazyto * kCorrettivoOptotipi), av[j], false); //Mettere correttivo in percentuale
                if (GlobalVariables.DEBUG) {
                    Debug.log(this.getClass().getCanonicalName(), "Carattere: " + c[i][j]);
                    Debug.log(this.getClass().getCanonicalName(), "KCorrettivo: " + kCorrettivoOptotipi);
                    Debug.log(this.getClass().getCanonicalName(), "AV = " + av[j] + " -> mm = " + Utility.avInMillimeters((int) (dimOptoReazyto * kCorrettivoOptotipi), av[j], false));
                    Debug.log(this.getClass().getCanonicalName(), "AV = " + av[j] + " -> px = " + dimPixCarattere[i][j]);
                }

                paint.setTextSize(dimPixCarattere[i][j]);
                paint.getTextBounds(String.valueOf(c[i][j]), 0, 1, r);
                hChar[i][j] = r.height();
                wChar[i][j] = Utility.approximate(paint.measureText(String.valueOf(c[i][j]), 0, 1));
                // Grow the text size until it is at least as large as the glyph height
                int dimPixCurrentChar = dimPixCarattere[i][j];
                // The text size grows by 1 px until it is at least the measured glyph height; for
                // example, size 30 with a 32 px glyph steps to 31 and then 32, measuring the
                // height again at each step.
                while (dimPixCurrentChar < hChar[i][j]) {
                    dimPixCurrentChar++;
                    paint.setTextSize(dimPixCurrentChar);
                    paint.getTextBounds(String.valueOf(c[i][j]), 0, 1, r);
                    hChar[i][j] = r.height();
                    wChar[i][j] = Utility.approximate(paint.measureText(String.valueOf(c[i][j]), 0, 1));
                }
                dimPixCarattere[i][j] = dimPixCurrentChar;
                paint.setTextSize(dimPixCurrentChar);


                if (GlobalVariables.DEBUG) {
                    Debug.log(this.getClass().getCanonicalName(), "hChar[i][j] = " + hChar[i][j]);
                    Debug.log(this.getClass().getCanonicalName(), "wChar[i][j] = " + wChar[i][j]);
                }
            }
        }

        // hMax is the taller first-column glyph of rows 0 and 1, so the grid needs at least two
        // rows.
        int hMax = hChar[0][0] >= hChar[1][0] ? hChar[0][0] : hChar[1][0];
        // The row width is 4 times the first glyph's width plus the sum of row 0's widths: five 20
        // px letters give 80 + 100 = 180, so xPos is -90 and the row is centered on the origin.
        int spaziatura = 4 * wChar[0][0];
        int wTot = spaziatura;             //DistanzaIniziale
        for (int i = 0; i < sizeY; i++) {
            wTot += wChar[0][i];
        }
        int xPos = -wTot / 2;
        int yPos23;
        int yPos;

        // With hMax 40, test 34 puts row 0 at -140 and row 1 at 60; every other test uses
        // -20-10=-30 and 20+10=30.
        if (m.getTest() == 34) {
            yPos = (-hMax * 3) - distAltezza23;
            yPos23 = hMax + distAltezza23;
        } else {
            yPos = -hMax * 1 / 2 - hMax / 4;
            yPos23 = hMax / 2 + hMax / 4;
        }

        //Disegna rettangli unici
        if (m.getTest() == 34) { //Usare lo stesso pennello ma solo per avere il getColor
            // For test 34, three white bands 2·hMax tall are drawn under the top row, the bottom
            // row and the center.
            myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
            canvas.drawRect(xPos, yPos, -xPos, yPos + hMax * 2, myPaint);
            canvas.drawRect(xPos, yPos23, -xPos, yPos23 + hMax * 2, myPaint);
            canvas.drawRect(xPos, -hMax, -xPos, hMax, myPaint);
        }

        for (int i = 0; i < sizeX; i++) {
            for (int j = 0; j < sizeY; j++) {
                int yPosizioneLettera;
                // Baselines line up glyphs of different heights inside each band: with hMax 40 and
                // h 40, row 0 at yPos -30 gets -30-20+20=-30.
                if (i == 0)
                    yPosizioneLettera = yPos - (hMax / 2) + hChar[i][j] / 2;
                else if (i == 1)
                    yPosizioneLettera = yPos23 + (hMax / 2) + hChar[i][j] / 2;
                else
                    yPosizioneLettera = (+hMax / 2) + hChar[i][j] / 2;

                int xPosizioneLettera = xPos;
                // Each step adds the first letter's width and the previous letter's width, so the
                // gap between letters equals the first letter's width: with 20 px letters, column
                // j sits at xPos+40j.
                for (int ii = 1; ii <= j; ii++) {
                    xPosizioneLettera += wChar[i][0] + wChar[i][ii - 1];
                }

                // Row 0 is red and every other row green; the two swap when the color contains
                // "Inv".
                if (i == 0) //Riga 1
                    setPaintColor("red", paint, m.getColor().contains("Inv"));
                else //Riga 2
                    setPaintColor("green", paint, m.getColor().contains("Inv"));

                paint.setTextSize(dimPixCarattere[i][j]);
                canvas.drawText(String.valueOf(c[i][j]), 0, 1, xPosizioneLettera, yPosizioneLettera, paint);
            }
        }

        //Disegna Rettangoli
        if (DeviceManager.getInstance().isPolarized()) {
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        } else {
            myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
        }
        // A bar hMax/4 tall crosses the center, black when the device is polarized and white
        // otherwise.
        canvas.drawRect(xPos, -hMax / 8, -xPos, hMax / 8, myPaint);

        //Disegna cancellazioni righe
        if (DeviceManager.getInstance().isPolarized()) {
            // The two blocks get opposite flags, so whatever deteteRows does differs between the
            // top and bottom blocks. Test 26 uses the same offsets as the non-34 formulas for yPos
            // and yPos23.
            if (m.getTest() == 26) {
                DrawingUtility.deteteRows(xPos, -hMax * 1 / 2 - hMax / 4, -xPos, -hMax * 1 / 2 - hMax / 4 + hMax * 2, myPaint, canvas, m.getColor().contains("Inv"));
                DrawingUtility.deteteRows(xPos, hMax / 2 + hMax / 4, -xPos, hMax / 2 + hMax / 4 + hMax * 2, myPaint, canvas, !m.getColor().contains("Inv"));
            } else {
                DrawingUtility.deteteRows(xPos, yPos, -xPos, yPos + hMax * 2, myPaint, canvas, m.getColor().contains("Inv"));   //Primo riquadro
                DrawingUtility.deteteRows(xPos, yPos23, -xPos, yPos23 + hMax * 2, myPaint, canvas, !m.getColor().contains("Inv")); //Secondo riquadro
            }
        }
    }


    /**
     * Only tests 34 and 26 set a background here: 34 is always black, and 26 is white when
     * polarized and black otherwise.
     */
    private void setBackgroundColor(Canvas canvas) {
        if (m.getTest() == 34)
            canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
        else if (m.getTest() == 26)
            if (DeviceManager.getInstance().isPolarized())
                canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
            else
                canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
    }


    /**
     * A polarized device overrides the row color with black; otherwise the user's configured red
     * or green is used.
     */
    private void setPaintColor(String color, Paint p, boolean invertColor) {
        if (DeviceManager.getInstance().isPolarized())
            p.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else if (color.equals("green")) {
            if (invertColor)
                p.setColor(ColorManager.getTheIstance().getRedUser());
            else
                p.setColor(ColorManager.getTheIstance().getGreenUser());
        } else {
            if (invertColor)
                p.setColor(ColorManager.getTheIstance().getGreenUser());
            else
                p.setColor(ColorManager.getTheIstance().getRedUser());
        }
    }

    /**
     * Writes the acuity values centered at the top and a page counter at the bottom right. It
     * reads indexes 0 to 4 of getVaValues, so that array must hold at least five entries.
     */
    private void viewInfo(Canvas canvas) {
        Paint paint = new Paint();
        Rect r = new Rect();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);

        if (DeviceManager.getInstance().isPolarized())
            paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
            paint.setColor(ColorManager.getTheIstance().WHITE_PURE);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(25);
        String testo = m.getVaValues()[0] + "   "
                + m.getVaValues()[1] + "   "
                + m.getVaValues()[2] + "   "
                + m.getVaValues()[3] + "   "
                + m.getVaValues()[4];

        paint.getTextBounds(testo, 0, testo.length(), r);
        int xPosizioneStringa = -r.width() / 2;
        // The baseline sits one text height plus 10 px below the top edge.
        int yPosizioneTxt = (-DeviceManager.getInstance().getY() / 2) + r.height() + 10;

        canvas.drawText(testo, 0, testo.length(),
                xPosizioneStringa,
                yPosizioneTxt,
                paint);


        // Only the first three characters are measured and drawn, which fits the "1/2" that Model
        // returns; the text is placed 10 px in from the right and bottom edges.
        String testo2 = m.getView() + "/" + m.getTotView();
        paint.getTextBounds(testo2, 0, 3, r);
        xPosizioneStringa = (DeviceManager.getInstance().getX() / 2) - r.width() - 10;
        yPosizioneTxt = (DeviceManager.getInstance().getY() / 2) - r.height() - 10;
        canvas.drawText(testo2, 0, 3, xPosizioneStringa, yPosizioneTxt, paint);
    }

    private void drawColorInvertionSquares(Canvas canvas) {

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The squares are black only on a polarized device whose frame setting is off; in every
        // other case they are white.
        if (DeviceManager.getInstance().isPolarized() && !DeviceManager.getInstance().getFrameSetting())
            paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
        else
            paint.setColor(ColorManager.getTheIstance().WHITE_PURE);

        int xPos1R = -DeviceManager.getInstance().getX() / 2;
        int yPos1R = -DeviceManager.getInstance().getY() / 2;

        // Each square is 5 mm on a side, one in the top-left corner and one in the top-right
        // corner of the screen.
        canvas.drawRect(xPos1R, yPos1R, xPos1R + Utility.millimetersInPx(5.0F), yPos1R + Utility.millimetersInPx(5.0F), paint);

        int xPos2R = DeviceManager.getInstance().getX() / 2;
        int yPos2R = -DeviceManager.getInstance().getY() / 2;

        canvas.drawRect(xPos2R - Utility.millimetersInPx(5.0F), yPos2R, xPos2R, yPos2R + Utility.millimetersInPx(5.0F), paint);

    }

    private void drawBalance1(Canvas canvas) {
    }

    /**
     * Draws a horizontal line through y and a vertical line through x, each spanning the full
     * screen in the centered coordinates.
     */
    private void disegnaRetteHV(int x, int y, int colore, Canvas canvas) {

        Paint p = DrawingUtility.initPaint();
        p.setAntiAlias(true);
        p.setDither(true);

        p.setColor(colore);
        canvas.drawLine(-DeviceManager.getInstance().getX() / 2, y, DeviceManager.getInstance().getX() / 2, y, p);
        canvas.drawLine(x, -DeviceManager.getInstance().getY() / 2, x, DeviceManager.getInstance().getY() / 2, p);
    }
}
