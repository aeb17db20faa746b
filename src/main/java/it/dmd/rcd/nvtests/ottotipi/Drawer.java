/*
 * Draws a near-vision chart as a centered column of rows of five random letters. Each row's pixel
 * height comes from one value of the model's 40 cm acuity scale, and the background follows the
 * model's color mode. onDraw first measures every row, growing the font until the glyph reaches
 * its target height, to learn the column's total height. It then draws the rows top to bottom with
 * the column centered vertically, and labels each row with its scale values. Letters are drawn
 * afresh on every onDraw, so each invalidate shows a new set.
 */
package it.dmd.rcd.nvtests.ottotipi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import it.dmd.rcd.GlobalVariables;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.util.ColorManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.DrawingUtility;
import it.dmd.rcd.util.Utility;

import java.util.Random;

public class Drawer extends View {
    /**
     * Shared by every row; onDraw resets its typeface, color and text size before each use.
     */
    private Paint myPaint;
    Model model;

    public Drawer(Activity context, Model model) {
        super(context);
        this.model = model;
        myPaint = DrawingUtility.initPaint();
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // One entry per row, indexed like AV_SCALE_40; each mChars row holds 9 chars (5 letters
        // with spaces between) and starts zero-filled.
        int mAv[] = new int[model.AV_SCALE_40.length];
        char[][] mChars = new char[model.AV_SCALE_40.length][9];
        int[] mLettersHeigth = new int[model.AV_SCALE_40.length];
        int[] mLettersWidth = new int[model.AV_SCALE_40.length];

        double k = DrawingUtility.getCorrectionFactorOptotypes(model.getTest());
        // Base size for the 40 scale corrected per test, truncated to int; for example k = 1.0
        // gives h = 40.
        int h = (int) (k * 40.0);

        myPaint.setTypeface(model.getTypefaceFont());
        canvas.save();

        switch (model.getFgColor()) {
            case "RG":
                myPaint.setColor(ColorManager.getTheIstance().RED_PURE);
                // The RG mode splits the width at the rounded half, red on the left and green on
                // the right.
                canvas.drawRect(0, 0, Utility.approximate(model.wDA / 2.0), model.hDA, myPaint);
                myPaint.setColor(ColorManager.getTheIstance().GREEN_PURE);
                canvas.drawRect(Utility.approximate(model.wDA / 2.0), 0, model.wDA, model.hDA, myPaint);
                break;
            case "BW":
                canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE);
                break;
            default:
                canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);
                break;
        }

        // Letters are white on the black background, otherwise the model's contrast color.
        if (model.getFgColor().equals("BW"))
            myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
        else
            myPaint.setColor(model.getColorContrastLetters());

        int diffTotale = 0;
        for (int f = 0; f < model.AV_SCALE_40.length; f++) {

            // Target glyph height in pixels for this row.
            mAv[f] = Utility.avInPx(h, model.AV_SCALE_40[f], false);

            if(GlobalVariables.DEBUG){
                Debug.log(this.getClass().getCanonicalName(), "KCorrettivo: " + k);
                Debug.log(this.getClass().getCanonicalName(), "AV = " + model.AV_SCALE_40[f] + " -> mm = " + Utility.avInMillimeters(h, model.AV_SCALE_40[f], false));
                Debug.log(this.getClass().getCanonicalName(), "AV = " + model.AV_SCALE_40[f] + " -> px = " + mAv[f]);
            }

            // Passes the rows built so far so the new row avoids the letter directly above; rows
            // must be filled in order, since row f reads row f - 1.
            mChars[f] = getRandomChar(mChars,
                    5,
                    model.getCharList(),
                    f);
            myPaint.setTextSize(mAv[f]);
            Rect rText = new Rect();
            myPaint.getTextBounds(mChars[f], 0, mChars[f].length, rText);
            mLettersHeigth[f] = rText.height();
            mLettersWidth[f] = rText.width();
            // The font size grows by 1 until the glyph bounds are at least mAv[f] px tall (the
            // height can skip a pixel between sizes). A font size is normally larger than the
            // visible glyph height, so the loop starts from the target as a size that is too small.
            int appoggio = mAv[f];
            while (mLettersHeigth[f] < mAv[f]) {
                appoggio++;
                myPaint.setTextSize(appoggio);
                myPaint.getTextBounds(mChars[f], 0, mChars[f].length, rText);
                mLettersHeigth[f] = rText.height();
                mLettersWidth[f] = rText.width();
            }
            // Keeps the size found, because drawing and the gap after this row both use it.
            mAv[f] = appoggio;
            myPaint.setTextSize(appoggio);

            //CALCOLO DELL'ALTEZZA TOTALE DELLA COLONNA.
            diffTotale += (f == 0) ? mLettersHeigth[f] : mLettersHeigth[f] + DrawingUtility.getDistanzaChrPx(model.AV_SCALE_40[f - 1], mAv[f - 1]);

        }


        // Drawing x centers each row on its measured width; the first baseline puts the top of the
        // first glyph at hDA/2 - diffTotale/2, so the whole column is centered.
        int[] yBaseline = new int[model.AV_SCALE_40.length];

        //DISEGNO DELLE LETTERE
        for (int i = 0; i < model.AV_SCALE_40.length; i++) {
            //Disegno la lettera
            int yCurrentLetter = (model.wDA / 2 - mLettersWidth[i] / 2);
            // Example: hDA = 1000, diffTotale = 200 and a first height of 30 give a baseline of
            // 500 - 100 + 30 = 430, so that glyph spans 400 to 430 and the column ends at 600.
            yBaseline[i] = (i == 0) ? (model.hDA / 2 - diffTotale / 2 + mLettersHeigth[i]) : (yBaseline[i - 1] + DrawingUtility.getDistanzaChrPx(model.AV_SCALE_40[i - 1], mAv[i - 1]) + mLettersHeigth[i]);

            myPaint.setTextSize(mAv[i]);
            canvas.drawText(mChars[i], 0, mChars[i].length, yCurrentLetter, yBaseline[i], myPaint);
            // Labels are drawn on the same baseline as the row.
            viewInfo(canvas, i, yBaseline[i]);
        }

    }

    /**
     * Draws a 1 px horizontal and vertical line in color c, crossing at (x, y) and spanning the
     * device dimensions.
     */
    private void disegnaRetteHV(int x, int y, int c, Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        p.setStrokeCap(Paint.Cap.BUTT);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(c);
        canvas.drawLine(0, y, DeviceManager.getInstance().getX(), y, p);
        canvas.drawLine(x, 0, x, DeviceManager.getInstance().getY(), p);
    }

    /**
     * Builds one row of max letters from al at the even indices of a 2 * max - 1 array, with
     * spaces between. A draw is rejected and repeated when it equals the previous letter, the
     * letter two places earlier, or the letter at the same index in the row above. At most three
     * letters are excluded, so an al with at least four distinct letters lets every position be
     * filled.
     */
    private char[] getRandomChar(char[][] aux, int max, char al[], int row) {
        boolean isOk;
        Random random = new Random();
        // With max = 5, matrix is 10 and res has 9 slots: letters at 0, 2, 4, 6 and 8, spaces at
        // 1, 3, 5 and 7.
        int matrix = max * 2;
        char[] res = new char[matrix - 1];
        int i = 0;
        char lastLetter = ' ';

        while (i < matrix) {

            checkLet:
            do {
                isOk = false;
                res[i] = al[random.nextInt(al.length)];

                // true when the letter repeats the one in the same position of the previous row
                if (row != 0 && res[i] == aux[row - 1][i]) {
                    isOk = true;
                } else {
                    isOk = false;
                }

                // When i > 3, res[i - 4] is the letter two places back, since letters sit two
                // indices apart.
                if (i != 0) {
                    if (i > 3) {
                        if (res[i] == lastLetter || res[i] == res[i - 4]) {
                            continue checkLet;
                        }
                    } else if (row != 0)
                        if (res[i] == lastLetter || (res[i] == aux[row - 1][i] && isOk))
                            continue checkLet;
                        else
                            ;
                    else if (res[i] == lastLetter)
                        continue checkLet;
                }
                // Rejects any letter repeating the one above, whichever branch ran before.
                if (isOk) {
                    continue checkLet;
                }
                // The last letter (i = 8) gets no trailing space, which keeps the write inside
                // res.
                if (i < matrix - 2) {
                    res[i + 1] = ' ';
                }
                lastLetter = res[i];
                // Moves to the next letter slot; i = 10 ends the outer loop.
                i += 2;
                break;
            } while (true);
        }

        String allChars = "";
        for (char c : al)
            allChars += c;
        String wordCreated = "";
        for (char c : res)
            wordCreated += c;

        return res;
    }

    /**
     * Draws row i's 40 cm scale value right-aligned 10 px from the right edge and, unless the
     * current distributor is 26, its 65 cm value 10 px from the left, both on the row baseline.
     * The first row also adds the distance headers near the top.
     */
    private void viewInfo(Canvas canvas, int i, int baseLine) {
        Paint paintDebug = new Paint();
        paintDebug.setStyle(Paint.Style.FILL);
        paintDebug.setStrokeWidth(1);
        paintDebug.setStrokeCap(Paint.Cap.BUTT);
        paintDebug.setStrokeJoin(Paint.Join.ROUND);
        paintDebug.setAntiAlias(true);
        paintDebug.setDither(true);
        paintDebug.setColor(ColorManager.getTheIstance().BLACK_PURE);
        paintDebug.setTypeface(Typeface.DEFAULT);
        paintDebug.setTextSize(25);
        Rect r = new Rect();
        paintDebug.getTextBounds(String.valueOf(model.AV_SCALE_40[i]), 0, String.valueOf(model.AV_SCALE_40[i]).length(), r);
        canvas.drawText(String.valueOf(model.AV_SCALE_40[i]), 0, String.valueOf(model.AV_SCALE_40[i]).length(), model.wDA - (r.width() + 10), baseLine, paintDebug);
        if (DistributorManager.getInstance().getCurrentDistributor() != 26) {
            paintDebug.getTextBounds(String.valueOf(model.AV_SCALE_65[i]), 0, String.valueOf(model.AV_SCALE_65[i]).length(), r);
            canvas.drawText(String.valueOf(model.AV_SCALE_65[i]), 0, String.valueOf(model.AV_SCALE_65[i]).length(), 10, baseLine,
                    paintDebug);
        }
        // Headers are drawn once, with the first row.
        if (i == 0) {
            paintDebug.getTextBounds("40 cm", 0, 5, r);
            canvas.drawText("40 cm", 0, 5, model.wDA - (r.width() + 10), r.height() + 20, paintDebug);
            if (DistributorManager.getInstance().getCurrentDistributor() != 26) {
                paintDebug.getTextBounds("65 cm", 0, 5, r);
                canvas.drawText("65 cm", 0, 5, 10, r.height() + 20, paintDebug);
            }
        }
    }

    /**
     * Scales a height by 5/7 for tests 0 and 3, otherwise by 65/85, using integer arithmetic; for
     * example 70 becomes 50 and 85 becomes 65.
     */
    private int getLarghezzaSpazio(int test_height) {
        switch (model.getTest()) {
            case 0:
            case 3:
                test_height = test_height * 5 / 7;
                break;
            default:
                test_height = test_height * 65 / 85;
                break;
        }

        return Utility.approximate(test_height);
    }
}
