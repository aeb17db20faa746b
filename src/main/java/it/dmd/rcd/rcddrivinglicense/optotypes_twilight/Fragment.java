/*
 * Driving-licence version of the twilight optotype screen. It inflates its own layout and redraws
 * the acuity value buttons with the current value highlighted. Green and red buttons send Enter or
 * Esc, followed by InitDL. Widget lookups go through the inherited view field, so onCreateView
 * sets view and model before wiring listeners.
 */
package it.dmd.rcd.rcddrivinglicense.optotypes_twilight;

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
import it.dmd.rcd.rcdtests.twilight.Model;
import it.dmd.rcd.util.Debug;

import org.json.JSONException;

public class Fragment extends it.dmd.rcd.rcdtests.twilight.Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass view is replaced by dl_optotypes. Both listener setups run after that because
    // they depend on view.
    super.onCreateView(inflater, container, savedInstanceState);

    view = inflater.inflate(R.layout.dl_optotypes, container, false);
    model = new Model();

    loadSetOnClickListener();
    loadSetOnClickListenerDrivingLicense();

    return view;
  }

  /**
   * Replaces the twilight row builder. It clears the row so that repeated refreshes add no
   * duplicates, then adds one button per value.
   */
  @Override
  protected void loadVaValues() {
    ((LinearLayout) view.findViewById(R.id.ll_va_values)).removeAllViews();

    for (int i = 0; i < model.VAvalues.length; i++) {
      Button button = new Button(getContext());

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.weight = 1;
      lp.rightMargin = 5;
      button.setLayoutParams(lp);

      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tag holds index i, so index text such as "0" or "1" is passed to pressVaValues
          // rather than the label.
          String id = v.getTag().toString();
          pressVaValues(id);
        }
      });

      // The blue border marks the button whose label equals the current Va; all other buttons get
      // a black border.
      if (model.VAvalues[i].equals(model.Va))  {
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
      } else {
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
      }

      button.setId(i);
      button.setTag(i);
      button.setTextColor(Color.BLACK);
      button.setText(model.VAvalues[i]);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      button.setGravity(Gravity.CENTER);

      ((LinearLayout) view.findViewById(R.id.ll_va_values)).addView(button);
    }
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


  private void pressOk() {
    try {
      // InitDL follows Enter only if Enter was sent without a JSONException; otherwise the error
      // is logged.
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
