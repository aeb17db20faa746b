/*
 * Maps a numeric test id to the drawable shown for it and to a background drawable.
 */
package it.dmd.rcd.rcdtests.nvd.image;

import android.content.Context;

import it.dmd.rcd.R;
import it.dmd.rcd.util.Debug;

public class Model {

  public String TestName = "Default";
  public int Test = 0;

  /**
   * Returns a drawable resource id: the black-background shape only for test 110 and the white one
   * for every other id.
   */
  public int getBackgroundColor(){

    if(this.Test == 110){
      return R.drawable.button_rounded_border_black_bg_black;
    }
    else{
      return R.drawable.button_rounded_border_black_bg_white;
    }

  }
  
  /**
   * Each known test id names a drawable; for example, 114 gives "wine". An unknown id is logged
   * and leaves the name empty. The name is resolved at run time, so a drawable with that exact
   * name must exist in the app package.
   */
  public int getImage(Context context){

    String img = "";
    switch(this.Test){

    case 102: // phone
      img = "phone";
      break;
    case 103: // "bprogramming"
      img = "bprogramming";
      break;
    case 104: // pil
      img = "pil";
      break;
    case 105: // bustimetable
      img = "bustimetable";
      break;
    case 106: // map
      img = "map";
      break;
    case 107: // music
      img = "music";
      break;
    case 110: // "anaglyph":
      img = "anaglyph";
      break;
    case 112: // "wristwatch":
      img = "wristwatch";
      break;
    case 113: // "iphone":      
      img = "iphone";
      break;
    case 114: // "wine":
      img = "wine";
      break;
    case 116: // "alarmclock"
      img = "alarmclock";
      break;
    default:
      Debug.error(getClass().getCanonicalName() + ".getImage: test = " + this.Test + " non riconosciuto.");
    }
    return context.getResources().getIdentifier(img, "drawable", context.getPackageName());
  }


}
