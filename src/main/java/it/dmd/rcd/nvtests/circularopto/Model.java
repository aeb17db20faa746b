package it.dmd.rcd.nvtests.circularopto;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Random;

/**
 * Holds the acuity scales and character sets. AV_SCALE_40[i] and AV_SCALE_65[i] label the same
 * row.
 */
public class Model {
  public double AV_SCALE_40[] = {0.25, 0.32, 0.4, 0.5};
  public double AV_SCALE_65[] = {0.4, 0.5, 0.63, 0.8};
  public final char[] LETTERS = {'R', 'P', 'D', 'O'};
  public final char[] NUMBERS = {'0', '6', '8', '9'};

  private Context context;

  public Model(Context context) {
    this.context = context;
  }

  //Calcola una sequenza di caratteri casuale, senza ripetizioni, a partire da un insieme di caratteri pre-impostato
  public char[] getRandom(int count, char[] type) {
    // Returns count distinct characters from type. count must not exceed the distinct characters
    // available, or the redraw loop below never ends.
    char[] text = new char[count];
    char[] source = type;
    Random randomGenerator = new Random();
    int index = 0;
    for (int i = 0; i < count; i++) {
      index = randomGenerator.nextInt(source.length);
      text[i] = source[index];
      if (i != 0) {
        for (int j = 0; j < i; j++) {
          //se il carattere è già presente lo riestraggo e ricontrollo dall'inizio
          while (text[j] == text[i]) {
            index = randomGenerator.nextInt(source.length);
            text[i] = source[index];
            j = 0;
          }
        }
      }
    }
    return text;
  }

  public Typeface getTypefaceFont(String name) {
    // Loads assets/fonts/<name>.ttf on every call.
    return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
  }
}
