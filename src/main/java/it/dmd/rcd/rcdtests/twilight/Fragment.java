/*
 * Drives the screen of one device test: it shows the current characters as font images, lists the
 * selectable VA values as a row of buttons, and sends commands when the user taps. When a model
 * arrives, dataModelHasChanged redraws everything on the UI thread from the inherited model field.
 * onCreateView must run first, since it inflates the layout into the view field, installs a
 * default Model and wires the fixed buttons. Taps go through the press methods to the inherited
 * sendCommand, and any JSONException is only logged.
 */
package it.dmd.rcd.rcdtests.twilight;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    // outlets
    protected View view = null;

    /*
     * Called when a new model is received from device, to adapt gui to it
     */
    @Override
    public void dataModelHasChanged () {
        // Views may only be changed on the UI thread; unless this call is already on that thread,
        // the super call at the end can run before this block does.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // if there is "Change" Command show related button otherwise hide it
                if (Arrays.asList(model.Cmds).contains("Change")) {
                    view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when the command set changes.
                    view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);
                }

                // if there is "VA" Command show related button otherwise hide it
                if (Arrays.asList(model.Cmds).contains("VA")) {
                    view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_va).setVisibility(View.INVISIBLE);
                }

                // load VA values
                loadVaValues();

                // set actual selected VA value
                ((TextView)view.findViewById(R.id.tv_view_va)).setText(model.Va);

                // display the characters
                for (int i=0; i<model.Chrs.length(); i++) {
                    // Character slots are looked up by name, iv_view_c1 to iv_view_c5, so slot i+1
                    // shows character i; for Chrs "AB" slots 1 and 2 are filled.
                    int resID = getResources().getIdentifier("iv_view_c" + String.valueOf(i + 1), "id", getActivity().getPackageName());
                    try {
                        // Each character has its own asset, images/fonts/<Font>/<char>.png; if the
                        // read fails it is logged, and the slot keeps its previous image but is
                        // still made visible below.
                        Bitmap bmp = decodeAsset("images/fonts/" + model.Font + "/" + model.Chrs.charAt(i) + ".png");
                        ((ImageView)view.findViewById(resID)).setImageBitmap(bmp);
                    } catch (java.io.IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    view.findViewById(resID).setVisibility(View.VISIBLE);
                }
                // hide characters unused steps
                if (model.Chrs.length()!=5) {
                    // Slots past the text length are set to GONE so the shown characters close up;
                    // for Chrs "AB" this hides slots 3, 4 and 5.
                    for (int i=model.Chrs.length()+1; i<=5; i++) {
                        int resID = getResources().getIdentifier("iv_view_c" + String.valueOf(i), "id", getActivity().getPackageName());
                        view.findViewById(resID).setVisibility(View.GONE);
                    }
                }

            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate layout
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_twilight, container, false);

        // Every field of a new Model holds a default, so each field that dataModelHasChanged reads
        // is non-null from the start.
        model = new Model();

        // set listeners
        loadSetOnClickListener();

        return view;
    }

    /**
     * Rebuilds the VA row from scratch on each call: the old row is removed, one button is added
     * per entry of model.VAvalues, and the entry equal to model.Va gets the blue border.
     */
    protected void loadVaValues() {
        int posMax = 0;
        Button btn = null;
        HorizontalScrollView sv = (HorizontalScrollView) ((HorizontalScrollView) view.findViewById(R.id.sv_va_values));
        sv.removeAllViews();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i=0; i<model.VAvalues.length; i++) {
            btn = new Button(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.rightMargin = 5;
            btn.setLayoutParams(p);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the button's index, set below, so the VA command carries the
                    // index as text (for example "2"), not the button's label.
                    String tag = view.getTag().toString();
                    pressVaValues(tag);
                }
            });
            if (model.VAvalues[i].equals(model.Va)) {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                // If several entries equal Va, the last one's index is kept; if none does, posMax
                // stays 0.
                posMax = i;
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
            btn.setId(i);
            btn.setTag(i);
            btn.setTextColor(Color.BLACK);
            btn.setText(model.VAvalues[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            btn.setGravity(Gravity.CENTER);
            layout.addView(btn);
        }
        sv.addView(layout);

        // Scrolls the selected value into view: an index in the first half scrolls to the start,
        // any other to the end. With 7 values, 7/2 is 3, so index 2 goes to the start and index 3
        // to the end. Posting makes the scroll run after the new row has been laid out.
        if (posMax < (model.VAvalues.length) / 2) {
            sv.post(new Runnable() {
                public void run() {
                    view.findViewById(R.id.sv_va_values).setScrollX(0);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        } else {
            sv.post(new Runnable() {
                public void run() {
                    // This value is far past any row width, and HorizontalScrollView clamps it to
                    // the rightmost position.
                    view.findViewById(R.id.sv_va_values).setScrollX(100000);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        }
    }

    /**
     * Wires the three fixed buttons once after inflation; the VA value buttons get their listeners
     * in loadVaValues instead.
     */
    protected void loadSetOnClickListener() {
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                pressRandom();
            }
        });
        view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                pressVA(view);
            }
        });
        view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                pressVA(view);
            }
        });
    }

    public void pressVaValues(String v) {
        try {
            sendCommand( new VA(v) );
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVaValues: err: " + e.getMessage());
        }
    }

    /**
     * The plus and minus buttons share this handler and are told apart by tag: "+" sends Up, "-"
     * sends Down, and any other tag is only logged.
     */
    private void pressVA(View view) {
        String tag = view.getTag().toString();
        try {
            if (tag.equals("+")) sendCommand( new Up() );
            else if (tag.equals("-")) sendCommand( new Down() );
            else Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
        }
    }

    private void pressRandom() {
        try {
            sendCommand( new Change() );
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
        }
    }

}
