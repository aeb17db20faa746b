package it.dmd.rcd.nvtests.circularoptobio;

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
 * Draws two rows of optotypes for a single acuity value: red on top, green below, on black, split
 * by a white bar at the screen centre.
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
    double av = model.AV_40;
    // The layout below fills three column centres and two row centres, so getChars must return 2
    // rows of 3.
    char[][] chars = model.getChars();
    int rows = chars.length;
    int cols = chars[0].length;
    int[][] pxSizes = new int[rows][cols]; //dimensioni in px del carattere di riferimento
    int[][] heigths = new int[rows][cols];
    int[][] widths = new int[rows][cols];
    int[] rowY = new int[rows];
    //spazi tra le lettere in px
    int topBottomLettersSpace = Utility.millimetersInPx(10);
    int bottomInternalLettersSpace = Utility.millimetersInPx(5);
    int topInternalLettersSpace = Utility.millimetersInPx(1);
    int[] colX = new int[cols];

    double[][] kCorrettivi = new double[rows][cols];
    double[][] sizePixelCorrette = new double[rows][cols];

    canvas.save();
    canvas.drawColor(ColorManager.getTheIstance().BLACK_PURE); //sfondo nero
    // This black paint only serves the measuring pass; each row's colour is set when drawing.
    myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE); //nero

    for (int i = 0; i < chars.length; i++) {
      for (int j = 0; j < cols; j++) {
        if (Utility.isNumber(chars[i][j]))
          myPaint.setTypeface(model.getTypefaceFont("Arial")); //font per i numeri
        else
          myPaint.setTypeface(model.getTypefaceFont("SnellenLetter"));
        // calcolo la dim in mm del carattere
        // sapendo la dimensione del carattere di partenza (in mm) calcolo la grandezza che dovrà essere per essere corretto
        // nel caso fosse un numero applico una certa formula
        // se non fosse un numero applico un'altra formula
        if (Utility.isNumber(chars[i][j]))
          kCorrettivi[i][j] = DrawingUtility.getCorrectionFactorOptotypes(3);
        else if (chars[i][j] == 64)
          kCorrettivi[i][j] = 1; //il fattore correttivo di @ è 1 e quindi non inficia nulla
        else
          kCorrettivi[i][j] = DrawingUtility.getCorrectionFactorOptotypes(0);
        sizePixelCorrette[i][j] = kCorrettivi[i][j] * 40;
        //ricavo la dimensione in px a partire dall'av in scala 40
        pxSizes[i][j] = Utility.avInPx((int) sizePixelCorrette[i][j], av, false);
        if (GlobalVariables.DEBUG) {
          Debug.log(this.getClass().getCanonicalName(), "Carattere: " + chars[i][j]);
          Debug.log(this.getClass().getCanonicalName(), "KCorrettivo: " + kCorrettivi[i][j]);
          Debug.log(this.getClass().getCanonicalName(), "av = " + av + " -> mm = " + Utility.avInMillimeters((int) sizePixelCorrette[i][j], av, false));
          Debug.log(this.getClass().getCanonicalName(), "av = " + av + " -> px = " + pxSizes[i][j]);
        }
        myPaint.setTextSize(pxSizes[i][j]); // calcolo le dimensioni del carattere con la px ricavata
        Rect bounds = new Rect();
        myPaint.getTextBounds(String.valueOf(chars[i][j]), 0, 1, bounds);
        heigths[i][j] = bounds.height();
        widths[i][j] = bounds.width();
        int px = pxSizes[i][j];
        //aumento la dimensione del testo finché l'altezza del carattere non coincide
        //con la dimensione in px ricavata per l'av in scala 40
        while (heigths[i][j] < pxSizes[i][j]) {
          px = px + 1;
          myPaint.setTextSize(px);
          myPaint.getTextBounds(String.valueOf(chars[i][j]), 0, 1, bounds);
          heigths[i][j] = bounds.height();
          widths[i][j] = bounds.width(); //aggiorno la grandezza del carattere
        }
        pxSizes[i][j] = px;
        myPaint.setTextSize(px);
      }
    }

    // le posizioni della x del centro di ciascuna colonna
    int colSell = Utility.findMax(widths[0]) > Utility.findMax(widths[1]) ? Utility.findMax(widths[0]) : Utility.findMax(widths[1]);
    int rigaLung = 0;
    for (int j = 0; j < cols; j++)
      rigaLung = rigaLung + widths[0][j]; //ricavo la lunghezza totale della riga che ho determinato
    rigaLung += colSell * 2; //aggiungo i due spazi tra le colonne
    // Bar thickness is a quarter of the tallest character in either row, with integer division: a
    // height of 83 gives 20.
    int rigaLarg = Utility.findMax(heigths[0]) / 4 > Utility.findMax(heigths[1]) / 4 ? Utility.findMax(heigths[0]) / 4 : Utility.findMax(heigths[1]) / 4;
    int quadLung = rigaLung;
    // Eight bar thicknesses; half of that, about one character height, lies between the screen
    // centre and each row's near edge. Thickness 20 gives 160, so each row's edge is 80 px from
    // the centre.
    int quadLarg = (rigaLarg * 4) * 2;

    // Outer column centres sit half the middle width, one gap and half the outer width from the
    // centre, all measured on row 0.
    colX[0] = DeviceManager.getInstance().getX() / 2 - widths[0][1] / 2 - colSell - widths[0][0] / 2;
    colX[1] = DeviceManager.getInstance().getX() / 2;
    colX[2] = DeviceManager.getInstance().getX() / 2 + widths[0][1] / 2 + colSell + widths[0][2] / 2;
    // Row 0 is centred above the bar and row 1 below it, mirrored about the screen centre.
    rowY[0] = DeviceManager.getInstance().getY() / 2 - quadLarg / 2 - heigths[0][2] / 2;
    rowY[1] = DeviceManager.getInstance().getY() / 2 + quadLarg / 2 + heigths[1][0] / 2;

    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        int posX = colX[j] - (widths[i][j]) / 2; //le posizioni della x di ciascun carattere vengono calcolate in funzione della colonna di appartenenza //la x di ciascun carattere viene centrata rispetto alla colonna
        int posY = rowY[i] + (heigths[i][j]) / 2; //le posizioni della y vengono calcolate in funzione della riga di appartenenza //la y di ciascun carattere viene centrata rispetto alla riga
        if (Utility.isNumber(chars[i][j]))
          myPaint.setTypeface(model.getTypefaceFont("Arial"));
        else
          myPaint.setTypeface(model.getTypefaceFont("SnellenLetter"));
        // Row 0 is red and row 1 green.
        if (i == 0)
          myPaint.setColor(ColorManager.getTheIstance().getRedUser());
        else
          myPaint.setColor(ColorManager.getTheIstance().getGreenUser());
        myPaint.setTextSize(pxSizes[i][j]);
        canvas.drawText(String.valueOf(chars[i][j]), 0, 1, posX, posY, myPaint);
      }
    }

    //disegno la barra bianca centrata tra le due righe
    myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE); //colore bianco
    // The bar spans the full row length, is centred on screen and is drawn after the characters.
    canvas.drawRect((DeviceManager.getInstance().getX() / 2) - quadLung / 2,
            (DeviceManager.getInstance().getY() / 2) - rigaLarg / 2,
            (DeviceManager.getInstance().getX() / 2) + quadLung / 2,
            (DeviceManager.getInstance().getY() / 2) + rigaLarg / 2,
            myPaint);
      // The acuity labels are aligned with the bar.
      viewInfo(canvas, DeviceManager.getInstance().getY() / 2);
  }

  /**
   * AV_40 goes at the right edge and AV_65 at the left except for distributor 26. The distance
   * headings go at the top and the page indicator at the bottom right.
   */
  private void viewInfo(Canvas canvas, int y) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(1);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setColor(ColorManager.getTheIstance().WHITE_PURE);
    paint.setTypeface(Typeface.DEFAULT);
    paint.setTextSize(25);
    //visualizzo informazioni sull'av
    Rect rect = new Rect();
    paint.getTextBounds(String.valueOf(model.AV_40), 0, String.valueOf(model.AV_40).length(), rect);
    int textX = DeviceManager.getInstance().getX() - (rect.width() + 10);
    int textY = y + (rect.height() / 2);
    canvas.drawText(String.valueOf(model.AV_40), 0, String.valueOf(model.AV_40).length(), textX, textY, paint);
    if (DistributorManager.getInstance().getCurrentDistributor() != 26) {
      paint.getTextBounds(String.valueOf(model.AV_65), 0, String.valueOf(model.AV_65).length(), rect);
      textY = y + (rect.height() / 2);
      canvas.drawText(String.valueOf(model.AV_65), 0, String.valueOf(model.AV_65).length(), 10, textY, paint);
    }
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
    //indico la schermata corrente sul totale
    paint.getTextBounds(model.getView() + "/" + model.getTotView(), 0, 3, rect);
    // Only the first three characters are measured and drawn, which fits single-digit counts such
    // as 2/5.
    textX = DeviceManager.getInstance().getX() - (rect.width() + 10);
    textY = DeviceManager.getInstance().getY() - (rect.height() + 10);
    canvas.drawText(model.getView() + "/" + model.getTotView(), 0, 3, textX, textY, paint);
  }

  /**
   * Draws a full-width horizontal line at y = param and a full-height vertical line at x = paramx.
   */
  private void disegnaRetteHV(int param, int paramx, int color, Canvas canvas) {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(1);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setColor(color);
    canvas.drawLine(0, param, DeviceManager.getInstance().getX(), param, paint);
    canvas.drawLine(paramx, 0, paramx, DeviceManager.getInstance().getY(), paint);
  }
}
