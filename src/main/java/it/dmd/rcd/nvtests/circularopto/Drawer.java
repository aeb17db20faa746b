package it.dmd.rcd.nvtests.circularopto;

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

/**
 * Draws one chart of near-vision optotypes. Each row holds a random letter, a central @ and a
 * random number, sized to that row's acuity at 40 cm, with acuity labels at the screen edges.
 */
public class Drawer extends View {

  Model model;
  private Paint myPaint;

  public Drawer(Activity context, Model model) {
    super(context);
    this.model = model;
    myPaint = DrawingUtility.initPaint();
    myPaint.setStrokeJoin(Paint.Join.ROUND);
    myPaint.setAntiAlias(true);

  }

  public void onDraw(Canvas canvas) {

    // The row count follows AV_SCALE_40, but the layout below writes rowY[0..3] and takes four
    // random picks, so the scale must hold exactly four values.
    int rows = model.AV_SCALE_40.length; //il numero totale delle linee è uguale al numero dei valori di av da rappresentare
    int cols = 3; //una colonna per le lettere, una per la @ centrale e una per i numeri
    char[][] chars = new char[rows][cols];
    int[][] pxSizes = new int[rows][cols]; //dimensioni in px del carattere di riferimento
    int[][] heights = new int[rows][cols];
    int[][] widths = new int[rows][cols];

    int[] rowY = new int[rows];

    //spazi tra le lettere in px
    int sideLettersSpace1 = 0;

    int topBottomLettersSpace = 0;

    int[] colX = new int[cols];

    Rect bounds = new Rect();

    sideLettersSpace1 = Utility.millimetersInPx(10);

    topBottomLettersSpace = Utility.millimetersInPx(10);


    double[][] kCorrettivi = new double[rows][cols];
    double[][] sizePixelCorrette = new double[rows][cols];

    canvas.save();

    canvas.drawColor(ColorManager.getTheIstance().WHITE_PURE); //sfondo bianco

    myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE); 	//nero

    // Each pick gives 4 distinct characters and row i uses abc[i] and abc1[i]. No letter or number
    // repeats, and every redraw reshuffles them.
    char[] abc = model.getRandom(4, model.LETTERS);
    char[] abc1 = model.getRandom(4, model.NUMBERS);
    for (int i = 0; i < chars.length; i++) {
      for (int j = 0; j < cols; j++) {

        if (j == 1) {
          // 64 is the character code of '@'.
          chars[i][j] = 64;
        } else if (j == 0) {
          chars[i][j] = abc[i]; //lettere nella colonna sinistra
        } else {
          chars[i][j] = abc1[i]; //numeri nella colonna destra
        }

        // The typeface must be set before getTextBounds, because the measured bounds depend on the
        // font.
        if (Utility.isNumber(chars[i][j])) {
          myPaint.setTypeface(model.getTypefaceFont("Arial")); //font per i numeri
        } else {
          myPaint.setTypeface(model.getTypefaceFont("SnellenLetter"));
        }
        // calcolo la dim in mm del carattere

        // sapendo la dimensione del carattere di partenza (in mm) calcolo la grandezza che dovrà essere per essere corretto
        // nel caso fosse un numero applico una certa formula
        // se non fosse un numero applico un'altra formula
        if (Utility.isNumber(chars[i][j])) {
          kCorrettivi[i][j] = DrawingUtility.getCorrectionFactorOptotypes(3);
        } else if (chars[i][j] == 64) {
          kCorrettivi[i][j] = 1; //il fattore correttivo di @ è 1 e quindi non inficia nulla
        } else {
          kCorrettivi[i][j] = DrawingUtility.getCorrectionFactorOptotypes(0);
        }

        // Reference size scaled by the correction factor. The cast below truncates, so k = 1.07
        // gives 42.8 and passes 42.
        sizePixelCorrette[i][j] = kCorrettivi[i][j] * 40;


        //ricavo la dimensione in px a partire dall'av in scala 40
        pxSizes[i][j] = Utility.avInPx((int) sizePixelCorrette[i][j], model.AV_SCALE_40[i], false);


        if (GlobalVariables.DEBUG) {
          Debug.log(this.getClass().getCanonicalName(), "Carattere: " + chars[i][j]);
          Debug.log(this.getClass().getCanonicalName(), "KCorrettivo: " + kCorrettivi[i][j]);
          Debug.log(this.getClass().getCanonicalName(), "AV = " + model.AV_SCALE_40[i] + " -> mm = " + Utility.avInMillimeters((int) sizePixelCorrette[i][j], model.AV_SCALE_40[i], false));
          Debug.log(this.getClass().getCanonicalName(), "AV = " + model.AV_SCALE_40[i] + " -> px = " + pxSizes[i][j]);
        }
        myPaint.setTextSize(pxSizes[i][j]);
        // calcolo le dimensioni del carattere con la px ricavata
        myPaint.getTextBounds(
            String.valueOf(chars[i][j]), 0, 1, bounds);

        heights[i][j] = bounds.height();
        widths[i][j] = bounds.width();

        // Text size sets the em size, not the glyph height, so the glyph comes out smaller than
        // the target. The size grows one pixel at a time until the drawn height reaches the target
        // in pixels; it only ever grows.
        int px = pxSizes[i][j];
        //aumento la dimensione del testo finché l'altezza del carattere non coincide
        //con la dimensione in px ricavata per l'av in scala 40
        while (heights[i][j] < pxSizes[i][j]) {

          px = px + 1;
          myPaint.setTextSize(px);
          myPaint.getTextBounds(
              String.valueOf(chars[i][j]), 0, 1, bounds);
          heights[i][j] = bounds.height();
          widths[i][j] = bounds.width();
          //aggiorno la grandezza del carattere
        }
        pxSizes[i][j] = px;
        myPaint.setTextSize(px);
      }
    }


    // le posizioni della x del centro di ciascuna colonna
    colX[0] = DeviceManager.getInstance().getX() / 2 - sideLettersSpace1 - widths[0][0] / 2;
    colX[1] = DeviceManager.getInstance().getX() / 2;
    colX[2] = DeviceManager.getInstance().getX() / 2 + sideLettersSpace1 + widths[0][2] / 2;

    // le posizioni della y del centro di ciascuna riga
    rowY[0] = DeviceManager.getInstance().getY() / 2 - topBottomLettersSpace - (topBottomLettersSpace / 2) - heights[1][2] - heights[0][2] / 2;
    rowY[1] = DeviceManager.getInstance().getY() / 2 - (topBottomLettersSpace / 2) - heights[1][2] / 2;
    rowY[2] = DeviceManager.getInstance().getY() / 2 + (topBottomLettersSpace / 2) + heights[2][2] / 2;
    rowY[3] = rowY[2] + heights[2][2] / 2 + topBottomLettersSpace + heights[3][2] / 2;


    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {

        //le posizioni della x di ciascun carattere vengono calcolate in funzione della colonna di appartenenza
        //la x di ciascun carattere viene centrata rispetto alla colonna

        int posX = colX[j] - (widths[i][j]) / 2;
        //le posizioni della y vengono calcolate in funzione della riga di appartenenza
        //la y di ciascun carattere viene centrata rispetto alla riga

        int posY = rowY[i] + (heights[i][j]) / 2;

        if (Utility.isNumber(chars[i][j])) {
          myPaint.setTypeface(model.getTypefaceFont("Arial"));
        } else {
          myPaint.setTypeface(model.getTypefaceFont("SnellenLetter"));
        }


        myPaint.setTextSize(pxSizes[i][j]);
        canvas.drawText(String.valueOf(chars[i][j]), 0, 1, posX, posY, myPaint);
      }

      // Acuity labels are drawn once per row, level with that row's centre.
      viewInfo(canvas, i, rowY[i]);
    }
  }

  /**
   * Draws the row's 40 cm acuity at the right edge and, except for distributor 26, its 65 cm
   * acuity at the left edge. The distance headings are drawn only with row 0.
   */
  private void viewInfo(Canvas canvas, int row, int y) {
    Paint paint = DrawingUtility.initPaint();

    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setAntiAlias(true);

    paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextSize(25);

    //visualizzo informazioni sull'av
    Rect rect = new Rect();

    paint.getTextBounds(String.valueOf(model.AV_SCALE_40[row]), 0, String.valueOf(model.AV_SCALE_40[row]).length(), rect);

    int textX = DeviceManager.getInstance().getX() - (rect.width() + 10);
    int textY = y + (rect.height() / 2);

    canvas.drawText(String.valueOf(model.AV_SCALE_40[row]), 0, String.valueOf(model.AV_SCALE_40[row]).length(), textX, textY, paint);
    if (DistributorManager.getInstance().getCurrentDistributor() != 26) {

      paint.getTextBounds(String.valueOf(model.AV_SCALE_65[row]), 0, String.valueOf(model.AV_SCALE_65[row]).length(), rect);
      textY = y + (rect.height() / 2);
      canvas.drawText(String.valueOf(model.AV_SCALE_65[row]), 0, String.valueOf(model.AV_SCALE_65[row]).length(), 10, textY, paint);
    }

    //le distanze vengono scritte una sola volta, con la prima riga
    if (row == 0) {
      paint.getTextBounds("40 cm", 0, 5, rect);
      textX = DeviceManager.getInstance().getX() - (rect.width() + 10);
      textY = rect.height() + 20;
      canvas.drawText("40 cm", 0, 5, textX, textY, paint);
      if (DistributorManager.getInstance().getCurrentDistributor() != 26) {

        paint.getTextBounds("65 cm", 0, 5, rect);
        textX = 10;
        textY = rect.height() + 20;
        canvas.drawText("65 cm", 0, 5, textX, textY, paint);
      }
    }
  }

}
