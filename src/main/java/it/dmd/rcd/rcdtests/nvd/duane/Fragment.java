/*
 * Shows a test table image from assets and a colour-inversion button that sends an FGColor command
 * to the device. onCreateView inflates the layout, creates the model and attaches the click
 * listener. dataModelHasChanged then repaints both views from the model on the UI thread.
 */
package it.dmd.rcd.rcdtests.nvd.duane;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model>
{
  View view=null;

  /* ********************************************************************** */
  
  @Override
  public void onStart() {
    // Adds nothing to the inherited start behaviour.
    super.onStart();
  }
  
  /* ********************************************************************** */

  @Override
  public void dataModelHasChanged(){
    getActivity().runOnUiThread(new Runnable(){
      @Override
      public void run(){

        //------------------------
        // Colore pulsante FGColor
        //------------------------
        if(model.FgColorCmds.length != 1){
          // The button is shown only when FgColorCmds holds zero entries or two or more, so the
          // initial single-entry array hides it. "Normal" selects the black border and any other
          // value the blue one.
          view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
          view.findViewById(R.id.ib_color_invertion).setVisibility(View.VISIBLE);
        }
        else{
          // GONE also takes the button out of the layout, while INVISIBLE would keep its space.
          view.findViewById(R.id.ib_color_invertion).setVisibility(View.GONE);
        }


        //------------------------
        // model.Test è un intero mentre in assets sono tutti stringhe, parto da model.test
        //------------------------
        Bitmap bitmap;
        try {
          // String.valueOf turns the numeric test id into the folder name. Test 7 with FGColor
          // "BW" loads tests/7/BW/table.png, while "Normal" loads tests/7/table.png.
          bitmap = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + (model.FGColor.equals("Normal") ? "" : "BW/" ) +"table.png");
          ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
        } catch (IOException e) {
          // When the asset is missing, the button keeps its previous image, but the background
          // below is still updated.
          Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
        
        // Black background for "Normal" and white for any other colour value.
        view.findViewById(R.id.ib_table).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

      }
    });
    super.dataModelHasChanged();
  }

  /* ********************************************************************** */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.test_duane, container, false);
    model = new Model();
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
  }
  
  /* ********************************************************************** */
  
  private void pressColorInvertion(){
    try {
      sendCommand(new FGColor());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
    }
  }
  
  
}
