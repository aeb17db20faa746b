/*
 * Drives a test screen that shows a row of character images loaded from font assets, plus two
 * buttons that send device commands. onCreateView must run first: it inflates view, creates the
 * model and wires the buttons. dataModelHasChanged then repaints from the model on the UI thread,
 * and a button press only sends a command.
 */
package it.dmd.rcd.rcdtests.nvd.cilindrovicinomonobino;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model>
{
  /**
   * Root of the inflated layout; it stays null until onCreateView runs, and every findViewById
   * here relies on that call having happened.
   */
  View view=null;

  /* ********************************************************************** */

  @Override
  public void dataModelHasChanged(){
    // Views may only be touched on the UI thread. When this is called from another thread the
    // Runnable is queued, so super.dataModelHasChanged below can run before the repaint.
    getActivity().runOnUiThread(new Runnable(){
      @Override
      public void run(){

        //------------------------
        // Show/Hide pulsante Random
        //------------------------
        if(model.Cmds.equals("Change")){
          view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);
        }

        //------------------------
        // Colore pulsante FGColor
        //------------------------
        if(model.FGColor.equals("Normal")){
          // Only the exact value "Normal" gets the black border; any other value, including the
          // initial "Default", gets the blue one.
          view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));         
        }
        else{
          view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
        }
        
        //------------------------
        // Sfondo icone: dipende dal colore
        // della tabella (model.fgcolor)
        //------------------------        
        String bg_name = "";
        // Unlike the button above, this tests for "BW": the name becomes
        // button_rounded_border_black_bg_black for "BW" and button_rounded_border_black_bg_white
        // for anything else, so "Default" gives a white panel.
        if("BW".equals(model.FGColor)){
          bg_name = "black";
        }
        else{
          bg_name = "white";
        }
        int resourceId = getResources().getIdentifier("button_rounded_border_black_bg_" + bg_name, "drawable", getActivity().getPackageName());        
        view.findViewById(R.id.ll_view).setBackgroundResource(resourceId);
        
        //------------------------
        // Icone
        //------------------------
        for(int x=0; x<model.Chrs.length(); x++){
          // Image views are found by name, iv_view1 for the first character and iv_view2 for the
          // second, so the layout needs one such id for each character of Chrs.
          resourceId = getResources().getIdentifier("iv_view"+(x+1), "id", getActivity().getPackageName());
          try{
            // For Font "f", FGColor "BW" and Chrs "AB", the first pass loads
            // images/fonts/f_BW/A.png; with any other colour value the folder is just
            // images/fonts/f.
            Bitmap bitmap = decodeAsset("images/fonts/"+model.Font+(model.FGColor.equals("BW") ? "_BW" : "")+"/"+model.Chrs.charAt(x)+".png");
            ((ImageView)view.findViewById(resourceId)).setImageBitmap(bitmap);
          }catch(IOException e){
            // A missing asset is logged, that slot keeps its previous image, and the loop goes on
            // with the next character.
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
          }
        }

      }
    });
    super.dataModelHasChanged();
  }

  /* ********************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.test_cilindrovicinomonobino, container, false);
    model = new Model();
    // Must follow the inflate call, because the listeners are attached to views inside view.
    loadSetOnClickListener();
    return view;
  }
  
  /* ********************************************************************** */
  
  private void loadSetOnClickListener() {
    view.findViewById(R.id.ib_color_invertion).setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressColorInvertion();
      }
    });
    view.findViewById(R.id.ib_random).setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressRandom();
      }
    });
  }
  
  /* ********************************************************************** */
  
  private void pressColorInvertion(){
    try {
      sendCommand(new FGColor());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
    }
  }
  
  /* ********************************************************************** */
  
  private void pressRandom(){
    try {
      // Same pattern as pressColorInvertion but with a Change command; a JSONException is only
      // logged.
      sendCommand(new Change());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
    }
  }
  
}
