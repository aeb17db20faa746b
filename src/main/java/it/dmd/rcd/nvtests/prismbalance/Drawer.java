package it.dmd.rcd.nvtests.prismbalance;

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
 * Draws the model's characters in one centred row on a white background, with the acuity and
 * distance labels at the sides.
 */
public class Drawer extends View
{
	Model model;
	private Paint myPaint;
	
	public Drawer(Activity activity, Model model)
	{
		super(activity);
		this.model = model;
		this.myPaint = DrawingUtility.initPaint();
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setAntiAlias(true);
	}//Costruttore
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		double correctionFactorOptotype;
		
		char[] chars = model.getChars();

		//Dichiarazione degli array per dimensioni
		int[] sizes = new int[7];
		// sizes has a fixed length of 7, so the model must never supply more than 7 characters.
		int[] heights = new int[chars.length];
		int[] widths = new int[chars.length];

		//Salvataggio di un layer
		canvas.save();

		//Sfondo della View
		myPaint.setColor(ColorManager.getTheIstance().WHITE_PURE);
		canvas.drawRect(0,0,DeviceManager.getInstance().getX(),DeviceManager.getInstance().getY(),myPaint);
		myPaint.setColor(ColorManager.getTheIstance().BLACK_PURE);

		
		
		//Calcolo del FontSize
		for(int count = 0 ; count < chars.length ; count++)
		{
			//Etichetta corrente
			myPaint.setTypeface(model.getTypefaceFont(chars[count]));

			//Calcolo della dimensione media del testo col correttivo
			if (Utility.isNumber(chars[count]))
			{
				// Digits use correction index 3, ordinary letters index 0, and '@' uses no
				// correction.
				correctionFactorOptotype = DrawingUtility.getCorrectionFactorOptotypes(3);
			}
			else if (chars[count] == '@')
			{
				correctionFactorOptotype = 1;
			}
			else
				{
					correctionFactorOptotype = DrawingUtility.getCorrectionFactorOptotypes(0);
				}

			// Truncated to whole millimetres; with a factor of 1 this gives 40.
			int MmText = (int) (40 * correctionFactorOptotype);

			//Passaggio all'altezza in px
			sizes[count] = Utility.avInPx(MmText, model.getAv40(), false);

			if(GlobalVariables.DEBUG) Debug.log(this.getClass().getCanonicalName(), "Carattere: "+chars[count]);
			if(GlobalVariables.DEBUG) Debug.log(this.getClass().getCanonicalName(), "KCorrettivo: "+correctionFactorOptotype);
			if(GlobalVariables.DEBUG) Debug.log(this.getClass().getCanonicalName(), "AV = "+ model.getAv40() +" -> mm = "+Utility.avInMillimeters(MmText, model.getAv40(),false));
			if(GlobalVariables.DEBUG) Debug.log(this.getClass().getCanonicalName(), "AV = "+ model.getAv40() +" -> px = "+sizes[count]);

			//Impostazione del fontSize
			myPaint.setTextSize(sizes[count]);

			//Impostazione dell'altezza e della larghezza
			Rect r = new Rect();
			myPaint.getTextBounds(String.valueOf(chars[count]), 0, 1, r);
			heights[count] = r.height();
			widths[count] = r.width();

			//Controllo che l'altezza(1) sia uguale alla misura in pixel(sizes[i])
			int i = sizes[count];
			// Raises the font size one pixel at a time until the measured glyph height reaches or
			// passes the target pixel height; the target in sizes[count] stays fixed while i grows.
			while (heights[count] < sizes[count])
			{
				i++;
				myPaint.setTextSize(i);
				myPaint.getTextBounds(String.valueOf(chars[count]), 0, 1, r);
				heights[count] = r.height();
				widths[count] = r.width();
			}

			//Impostazione definitiva del FontSize
			sizes[count] = i;
			myPaint.setTextSize(i);
		}
		
		//Spazio tra le lettere
		int interletter = Utility.findMax(widths);

		//Calcolo della lunghezza totale
		int TotalLength = (chars.length - 1) * interletter;
		// Row length is every glyph width plus one gap per pair, where the gap is the widest
		// glyph; for 7 glyphs with a widest of 30 px that is 180 px plus the widths.
		for (int i = 0; i < chars.length; i++)
			TotalLength = TotalLength + widths[i];

		//Altezza e larghezza di disegno
		int Height = 0;
		// Holds each glyph's left x; the first is placed so the whole row is centred on the
		// screen.
		int[] Width = new int[chars.length];


		// The baseline sits half a glyph height below the screen centre, so a glyph resting on the
		// baseline is centred vertically.
		for(int count = 0 ; count < chars.length; count++)
		{
			//Calcolo dell'altezza centrale di disegno
			Height = (DeviceManager.getInstance().getY() / 2) + (heights[count] / 2);

			//Disegno: Determino la posizione orizzontale della lettera
			if (count == 0)
				Width[count] = (DeviceManager.getInstance().getX() / 2) - (TotalLength / 2); //a partenza dal centro
			else
				Width[count] = Width[count - 1] + widths[count - 1] + interletter; //a partenza dal centro

			// The shared paint still holds the last character's font from the sizing loop, so both
			// font and size are set again for each glyph.
			myPaint.setTypeface(model.getTypefaceFont(chars[count]));
			myPaint.setTextSize(sizes[count]);

			canvas.drawText(String.valueOf(chars[count]),0,1,Width[count], Height, myPaint);
		}

		viewInfo(canvas, (DeviceManager.getInstance().getY()/2));
	}

	/**
	 * Draws the 40 cm acuity on the right edge and the 65 cm acuity on the left, both at height y,
	 * and the distance labels near the top; distributor 26 shows only the 40 cm side.
	 */
	private void viewInfo(Canvas canvas, int y)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(ColorManager.getTheIstance().BLACK_PURE);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(25);
		
		Rect bounds = new Rect();

		paint.getTextBounds("" + model.getAv40(), 0, String.valueOf(model.getAv40()).length(), bounds);

		//Altezza comune delle due acuità visive
		int textY = y + bounds.height() / 2;
		canvas.drawText("" + model.getAv40(), 0, String.valueOf(model.getAv40()).length(), DeviceManager.getInstance().getX() - (bounds.width() + 10), textY, paint);
		if (DistributorManager.getInstance().getCurrentDistributor() != 26)
		{
			// bounds is reused here, but textY was already taken from the 40 cm text.
			paint.getTextBounds("" + model.getAv65(), 0, String.valueOf(model.getAv65()).length(), bounds);
			canvas.drawText("" + model.getAv65(), 0, String.valueOf(model.getAv65()).length(), 0 + 10, textY, paint);
		}

		paint.getTextBounds("40 cm", 0, "40 cm".length(), bounds);
		canvas.drawText("40 cm", 0, "40 cm".length(), DeviceManager.getInstance().getX() - (bounds.width() + 10), bounds.height() + 20, paint);
		if (DistributorManager.getInstance().getCurrentDistributor() != 26)
		{
			paint.getTextBounds("65 cm", 0, "65 cm".length(), bounds);
			canvas.drawText("65 cm", 0, "65 cm".length(), 0 + 10, bounds.height() + 20, paint);
		}

	}
}
