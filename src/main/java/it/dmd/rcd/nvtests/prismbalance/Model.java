/*
 * Supplies fixed data for the prism balance drawing: seven characters, a typeface per character
 * and two acuity values.
 */
package it.dmd.rcd.nvtests.prismbalance;

import android.content.Context;
import android.graphics.Typeface;

import it.dmd.rcd.util.Utility;

public class Model {
    private Context context;

    public Model(Context context){
        super();
        this.context = context;
    }

    public char[] getChars(){
        return new char[]{'8','6','D','@','B','0','9'};
    }

    public  Typeface getTypefaceFont(char label){

        // Digits get Arial, and every other character, '@' included, gets SnellenLetter; each call
        // loads the asset anew.
        if (Utility.isNumber(label))
            return Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
        else
            return Typeface.createFromAsset(context.getAssets(), "fonts/SnellenLetter.ttf");
    }

    public double getAv40(){
        return 0.32;
    }
    public double getAv65(){
        return 0.5;

    }
}
