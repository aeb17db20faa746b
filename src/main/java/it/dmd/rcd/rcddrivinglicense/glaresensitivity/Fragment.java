/*
 * Glare sensitivity screen for the driving-licence flow, driven by a model that holds the
 * available commands, the characters and the visual-acuity values. On each model change it
 * refreshes, on the UI thread, which controls are shown, the row of acuity buttons and up to five
 * character images loaded from font assets. Button presses become device commands through
 * sendCommand, and Enter or Esc is followed by InitDL to close the step. onCreateView sets the
 * view and model fields, and they must exist before any listener or refresh runs.
 */
package it.dmd.rcd.rcddrivinglicense.glaresensitivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Enter;
import it.dmd.rcd.device.protocol.message.command.Esc;
import it.dmd.rcd.device.protocol.message.command.InitDL;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
  /**
   * Holds the inflated layout; every widget lookup in this class goes through it.
   */
  protected View view = null;

  @Override
  public void dataModelHasChanged() {
    // Widget changes are posted to the UI thread because Android views may only be changed there.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Each optional control is shown only when its command name appears in Cmds. INVISIBLE
        // still keeps the control's space in the layout.
        if (Arrays.asList(model.Cmds).contains("Change")) {
          view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);
        }
        if (Arrays.asList(model.Cmds).contains("VA")) {
          view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.ll_va).setVisibility(View.INVISIBLE);
        }
        if (Arrays.asList(model.Cmds).contains("Info")) {
          ((TextView) view.findViewById(R.id.tv_dl_info)).setText(model.Info);
          view.findViewById(R.id.tv_dl_info).setVisibility(View.VISIBLE);
        } else {
          view.findViewById(R.id.tv_dl_info).setVisibility(View.INVISIBLE);
        }

        // Rebuilt on every change so that the highlighted button follows the current Va.
        loadVaValues();
        String str = model.Va;
        ((TextView) view.findViewById(R.id.tv_view_va)).setText(str);

        // image views are numbered from 1 (iv_view_c1 ... iv_view_c5)
        int j = 0;
        // Each character maps to an image asset by font and character. For example, font F with
        // chars "AB" loads images/fonts/F/A.png into iv_view_c1 and images/fonts/F/B.png into
        // iv_view_c2.
        for (int i = 0; i < model.Chrs.length(); i++) {
          j++;
          int resId = getResources().getIdentifier("iv_view_c" + j, "id", getActivity().getPackageName());
          Bitmap bitmap = null;
          try {
            bitmap = decodeAsset("images/fonts/" + model.Font + "/" + model.Chrs.charAt(i) + ".png");
            ((ImageView) view.findViewById(resId)).setImageBitmap(bitmap);
          } catch (IOException e) {
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
          }
          // The slot is shown even when loading failed; in that case the error is only logged.
          view.findViewById(resId).setVisibility(View.VISIBLE);
        }

        // hide the image views not used by the current characters
        if (model.Chrs.length() != 5) {
          int start = model.Chrs.length();
          // Pre-incrementing start begins the loop one slot past the last one used. With 3
          // characters it hides iv_view_c4 and iv_view_c5, and GONE also frees their space.
          for (int i = ++start; i <= 5; i++) {
            int resId = getResources().getIdentifier("iv_view_c" + i, "id", getActivity().getPackageName());
            view.findViewById(resId).setVisibility(View.GONE);
          }
        }
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // This layout replaces the superclass view. The model is created before listeners are
    // attached, because they and the refresh read it.
    view = inflater.inflate(R.layout.dl_glaresensitivity, container, false);
    model = new Model();

    loadSetOnClickListener();

    return view;
  }

  /**
   * Clears and refills the acuity row, giving the blue border to the value equal to model.Va. For
   * example, values {"0.5","0.8"} with Va "0.8" highlight the second button.
   */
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
          // Sends the button's index as text, not its label.
          String id = v.getTag().toString();
          pressVaValues(id);
        }
      });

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

  protected void loadSetOnClickListener()  {
    view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressRandom();
      }
    });
    view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressVA(v);
      }
    });
    view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pressVA(v);
      }
    });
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

  private void pressVaValues(String id) {
    try {
      sendCommand(new VA(id));
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressVaValues: err: " + e.getMessage());
    }
  }
  private void pressVA(View v) {
    String tag = v.getTag().toString();
    try {
      // The plus and minus buttons share this handler and are told apart by their view tag. Any
      // other tag is logged and nothing is sent.
      if (tag.equals("+")) {
        sendCommand(new Up());
      } else if (tag.equals("-")) {
        sendCommand(new Down());
      } else {
        Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
      }
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
    }
  }
  private void pressRandom() {
    try {
      sendCommand(new Change());
    } catch (JSONException e) {
      Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
    }
  }
  private void pressOk() {
    try {
      // If Enter fails with JSONException, InitDL is not sent.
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
