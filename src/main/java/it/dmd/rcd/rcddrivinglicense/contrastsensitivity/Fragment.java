/*
 * Driving-licence version of the contrast sensitivity screen. It inflates its own layout and
 * builds one button per contrast value from the model. Green and red buttons confirm or reject the
 * step and then re-initialise. Widget lookups go through the inherited view field, so onCreateView
 * sets view and model before any listener or button builder runs.
 */
package it.dmd.rcd.rcddrivinglicense.contrastsensitivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Enter;
import it.dmd.rcd.device.protocol.message.command.Esc;
import it.dmd.rcd.device.protocol.message.command.InitDL;
import it.dmd.rcd.rcdtests.fvd.csc.Model;
import it.dmd.rcd.util.Debug;

import org.json.JSONException;

public class Fragment extends it.dmd.rcd.rcdtests.fvd.csc.Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass runs first, but its view is then replaced, so afterwards view refers to the
    // dl_contrastsensitivity layout.
    super.onCreateView(inflater, container, savedInstanceState);

    view = inflater.inflate(R.layout.dl_contrastsensitivity, container, false);
    model = new Model();

    // The listeners look up widgets through view, so they are attached only after view and model
    // are set.
    loadSetOnClickListener();
    loadSetOnClickListenerDrivingLicense();

    return view;
  }

  protected void loadSetOnClickListenerDrivingLicense()  {
    view.findViewById(R.id.ib_green).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressOk();
      }
    });

    view.findViewById(R.id.ib_red).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressNo();
      }
    });
  }

  /**
   * Rebuilds the value row from scratch; clearing it first keeps repeated calls from stacking
   * duplicate buttons.
   */
  @Override
  protected void loadContrastValues() {
    ((LinearLayout) view.findViewById(R.id.ll_contrast_values)).removeAllViews();

    for (int i = 0; i < model.ContrastValues.length; i++) {
      Button button = new Button(getContext());

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.weight = 1;
      lp.rightMargin = 5;
      button.setLayoutParams(lp);

      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tag is the integer index i, so the text sent is the index, not the label; for
          // example, the third button sends "2".
          String id = v.getTag().toString();
          pressContrastValues(id);
        }
      });

      // Only the button at UnderlinedIndex gets the blue border; with index 1, the second button
      // is highlighted and the rest are black.
      if (i == model.UnderlinedIndex) {
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
      } else {
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
      }

      button.setId(i);
      button.setTag(i);
      button.setTextColor(Color.BLACK);
      button.setText(model.ContrastValues[i]);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      button.setGravity(Gravity.CENTER);

      ((LinearLayout) view.findViewById(R.id.ll_contrast_values)).addView(button);
    }
  }
  private void pressOk() {
    try {
      // Enter goes before InitDL. If Enter fails with JSONException, InitDL is not sent and the
      // error is only logged.
      sendCommand(new Enter());
      sendCommand(new InitDL());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressOk: err: " + e.getMessage());
    }
  }
  private void pressNo() {
    try {
      sendCommand(new Esc());
      sendCommand(new InitDL());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressNo: err: " + e.getMessage());
    }
  }
}
