package it.dmd.rcd.nvtests.nvread;

import android.app.Activity;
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

import java.util.ArrayList;

/**
 * Draws the reading chart, one paragraph per row. The first character's measured height matches
 * the row's millimetre height, and the two distance labels sit on each paragraph's first baseline.
 * The total height is reported to the listener.
 */
public class Drawer extends View {

    /* MODEL */
    Model model;

    // horizontal margin
    private final int MARGIN_H = Utility.millimetersInPx(10.0f);
    Rect bounds = new Rect();

    private Paint myPaint;

    /**
     * Result of the last drawString call: index 0 is the paragraph height, index 1 the extra
     * height of wrapped lines. Row 0 never reads it, so it is always set before row 1 uses it.
     */
    ArrayList<Integer> extraHeight = new ArrayList<>();
    int[] sizeAV;
    int[] hRow;
    int[] wRow;
    int[] distanceRow;

    public Drawer(Activity activity, Model model) {
        super(activity);
        this.model = model;

        // Every array is sized from va40. heightMM, va65 and texts must have at least that many
        // entries.
        sizeAV = new int[model.getVa40().length];
        hRow = new int[model.getVa40().length];
        wRow = new int[model.getVa40().length];
        distanceRow = new int[model.getVa40().length]; // calcolata partendo dalla dimensione calcolata

        // Define Paint here
        myPaint = DrawingUtility.initPaint();
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setAntiAlias(true);
    }

    /**
     * Only the (Activity, Model) constructor sets model and paint, which onDraw needs.
     */
    public Drawer(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // canvas width
        int canvasW = DeviceManager.getInstance().getX() - Utility.millimetersInPx(12.0f);

        // Set typeface
        myPaint.setTypeface(model.getTypefaceFont());
        canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE);

        // save the canvas
        canvas.save();

        String[] texts = model.getTexts();


        // Calcola sizeAV -> distacning h -> controllo -> dimesiona i testi
        for (int i = 0; i < model.getVa40().length; i++) {
            // calcola valore iniziale
            sizeAV[i] = Utility.millimetersInPx(model.getHeightMM()[i]);

            if (GlobalVariables.DEBUG) {
                Debug.log(getClass().getCanonicalName(), "AV = " + model.getVa40()[i] + " -> mm = " + model.getHeightMM()[i]);
                Debug.log(getClass().getCanonicalName(), "AV = " + model.getVa40()[i] + " -> px = " + Utility.millimetersInPx(model.getHeightMM()[i]));
            }

            myPaint.setTextSize(sizeAV[i]);
            // Only the first character is measured, so each text must be non-null and non-empty.
            myPaint.getTextBounds(texts[i], 0, 1, bounds);
            hRow[i] = bounds.height();
            wRow[i] = bounds.width();

            int size = sizeAV[i];

            // The font grows by 1 px until the first glyph's ink height reaches the target.
            // Example: a 40 px target may end at size 55. The first character must have visible
            // height or this never ends.
            while (hRow[i] < sizeAV[i]) {
                size += 1;

                myPaint.setTextSize((size));
                myPaint.getTextBounds(texts[i], 0, 1, bounds);
                hRow[i] = bounds.height();
                wRow[i] = bounds.width();
                Debug.log("texts[" + i + "] - height = " + hRow[i]);
                Debug.log("texts[" + i + "] - width = " + wRow[i]);
            }

            sizeAV[i] = size;
            myPaint.setTextSize(size);

            // Row i-1's gap is computed once row i is reached, so the last row never gets one. It
            // is only used as the gap above the next row.
            if (i != 0)
                distanceRow[i - 1] = DrawingUtility.getDistanzaChrPx(model.getVa40()[i - 1], sizeAV[i - 1]);
        }

        int x = 0;
        // The first baseline is 10 px plus the row-0 glyph height, so the top row is not clipped.
        int y = 10;
        int totalViewportHeight = y;

        // left and right margin
        int horizontalMargin = MARGIN_H;

        for (int i = 0; i < model.getVa40().length; i++) {

            if (i == 0)
                y += hRow[i];
            else
                y += distanceRow[i - 1] + hRow[i] + extraHeight.get(1);

            // imposta valori per la riga AV
            myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);
            myPaint.setTextSize(sizeAV[i]);

            extraHeight = drawString(myPaint, canvas, texts[i], x + horizontalMargin, y, canvasW - horizontalMargin * 2);
            // Sums paragraph heights and gaps on top of the starting 10 px offset.
            totalViewportHeight += extraHeight.get(0);

            if (i != 0)
                totalViewportHeight += distanceRow[i - 1];

            // setta parametri per le label
            Paint paintLeft = DrawingUtility.initPaint();
            paintLeft.setStrokeJoin(Paint.Join.ROUND);
            paintLeft.setAntiAlias(true);
            paintLeft.setColor(ColorManager.getTheIstance().BLACK_PURE);
            paintLeft.setTypeface(Typeface.DEFAULT);
            paintLeft.setTextSize(25);
            // The 65 cm label sits at x = 0. The 40 cm label is right-aligned to canvasW on the
            // same baseline.
            canvas.drawText(String.valueOf(model.getVa65()[i]), 0, y, paintLeft);

            paintLeft.getTextBounds(String.valueOf(model.getVa40()[i]), 0, String.valueOf(model.getVa40()[i]).length(), bounds);
            int wText = bounds.width();
            canvas.drawText(String.valueOf(model.getVa40()[i]), canvasW - wText, y, paintLeft);

        }

        // set view height in order to be viewable in a scrollview
        model.getListener().updateHeight(totalViewportHeight);
    }

    /**
     * Restituisce l'altezza totale della stringa e l'altezza aggiuntiva (numero di linee aggiuntive * (altezza testo + padding verticale))
     * @param paint      pennello
     * @param canvas     canvas su cui disegnare
     * @param text       testo da scrivere
     * @param x          coordinata x del primo carattere a sinistra
     * @param initialY      coordinata y della baseline
     * @param maxWidth   larghezza massima di una riga (largezza canvas - paddings destro e sinistro)
     * @return altezza totale e altezza aggiuntiva dovuta alle linee aggiuntive
     */
    public ArrayList<Integer> drawString(Paint paint, Canvas canvas, String text, int x, int initialY,
                                         int maxWidth) {

        // altezza testo
        Rect tbounds = new Rect();
        // The whole text's height is used as the line step for wrapping.
        paint.getTextBounds(text, 0, text.length(), tbounds);
        int mTextHeight = tbounds.height();

        // padding verticale
        int verticalMargin = Utility.millimetersInPx(2.0f);

        // coordinata y da usare per la baseline
        int y = initialY;
        int numberNewLines = 0;

        // estrae le parole dal testo originale
        final String[] words = text.split(" ");

        // disegna la prima parola alla x dichiarata
        int currentX = x;
        for (String word : words) {


            // misura la nuova parola
            paint.getTextBounds(word + "!", 0, word.length() + 1, tbounds);
            int lineWidthAdd = tbounds.width();

            // se, aggiungendo la nuova parola, lo spazio occupato sforasse
            // la larghezza massima, andare a capo
            if (currentX + lineWidthAdd >= x + maxWidth) {
                y += mTextHeight + verticalMargin;
                numberNewLines++;
                currentX = x;
            }

            // disegna la parola
            canvas.drawText(word, currentX, y, paint);

            // aggiorna la posizione x nella riga
            currentX += lineWidthAdd;
        }

        ArrayList<Integer> ret = new ArrayList<Integer>();
        // Line heights include verticalMargin. Example: height 40 with 2 wraps returns
        // [120 + 2 margins, 80 + 2 margins], matching the drawn span.
        ret.add((numberNewLines * (mTextHeight + verticalMargin)) + mTextHeight);
        ret.add((numberNewLines * (mTextHeight + verticalMargin)));
        return ret;
    }
}
