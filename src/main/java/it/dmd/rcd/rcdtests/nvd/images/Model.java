/*
 * Picks the left or right picture for paired test ids and the background colour used for both
 * panels.
 */
package it.dmd.rcd.rcdtests.nvd.images;

import android.content.Context;
import android.graphics.Color;

import it.dmd.rcd.util.Debug;

public class Model {

  public String TestName = "Default";
  public int Test = 0;

  /**
   * Side 0 gives the first name of a pair and any other side gives the second; for example, test
   * 106 with side 1 gives "music_big". Unknown ids are logged.
   */
  public int getImage(Context context, int side){

    String img = "";
    switch(this.Test){

    case 102:
    case 103:
      img = (side == 0 ? "phone" : "bprogramming");
      break;
    case 104:
    case 105:
      img = (side == 0 ? "pil" : "bustimetable");
      break;
    case 106:
    case 107:
      img = (side == 0 ? "map_big" : "music_big");
      break;
    default:
      Debug.error(getClass().getCanonicalName() + ".getImage: test = " + String.valueOf(this.Test) + " non riconosciuto.");
    }
    return context.getResources().getIdentifier(img, "drawable", context.getPackageName());
  }

  public int getBackgroundColor(){
    return Color.WHITE;
  }

 
}
