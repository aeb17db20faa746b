/*
 * Drives a test screen that shows rows of characters as font images, a strip of selectable values
 * and labels for each eye, all repainted from the inherited model on each change. onCreateView
 * inflates the layout into the view field, creates a fresh Model and wires the fixed buttons.
 * loadVaValues rebuilds the value buttons on every repaint and wires each one to pressVaValues.
 * Each press handler sends one protocol command through the inherited sendCommand and changes no
 * views itself. FgColorCmds and FGColor choose icons, frame colours and which eye shows which
 * character row.
 */
package it.dmd.rcd.rcdtests.fvd.soggettivobio;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout, null until onCreateView assigns it; every view lookup and
     * loadVaValues depend on it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Views may only be changed on the UI thread. When this is called from another thread, the
        // block is queued, so super.dataModelHasChanged below may run before the repaint.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Value
                loadVaValues(model.VAvalues);

                // fgColor
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.polainv);
                    ImageButton ib_cs = (ImageButton)view.findViewById(R.id.ib_color_invertion);
                    ib_cs.setImageDrawable(drawable);
                }
                else {
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.rginv);
                    ImageButton ib_cs = (ImageButton)view.findViewById(R.id.ib_color_invertion);
                    ib_cs.setImageDrawable(drawable);
                }

                // Unlike the icon above, the border tracks the current FGColor: black only for
                // "Normal", blue for any other value.
                if(model.FGColor.equals("Normal")) {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                else {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }

                // view
                if(Arrays.asList(model.Cmds).contains("View")) {
                    String c = "";
                    // fgcolor
                    if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                        c = "p";
                    }
                    try {
                        Bitmap bitmap = decodeAsset("tests/icons/test73" + c + ".png");
                        ImageButton ib = (ImageButton)view.findViewById(R.id.ib_view);
                        ib.setImageBitmap(bitmap);
                    }
                    catch(IOException e) {
                        Debug.error(getClass().getCanonicalName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_view).setVisibility(View.INVISIBLE);
                }
                // bkground frame
                String sBackGnd = "";
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    sBackGnd = "white";
                }
                else {
                    sBackGnd = "black";
                }
                int resource = getResources().getIdentifier("button_rounded_border_black_bg_" + sBackGnd,
                        "drawable", getActivity().getPackageName());
                view.findViewById(R.id.ll_view).setBackgroundResource(resource);

                // line od & os
                int colorLine;
                // The separator is the opposite of the frame: opaque black, in ARGB, on the white
                // frame and opaque white on the black one.
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    colorLine = 0xFF000000;  //black
                }
                else {
                    colorLine = 0xFFFFFFFF;
                }
                view.findViewById(R.id.ib_bino_line).setBackgroundColor(colorLine);

                // chrs
                for(int r = 0; r < model.Chrs.length; r++) {
                    for(int c = 0; c < model.Chrs[r].length(); c++) {
                        int id = getResources().getIdentifier("iv_view_r" + (r + 1) + "c" + (c + 1), "id",
                                getActivity().getPackageName());
                        try {
                            String fileName = "images/fonts/" + model.Font + "/" + model.Chrs[r].charAt(c) + ".png";
                            Bitmap bitmap = decodeAsset(fileName);
                            ImageView iv = (ImageView) view.findViewById(id);
                            iv.setImageBitmap(bitmap);
                        }
                        catch(IOException e) {
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                        }
                        view.findViewById(id).setVisibility(View.VISIBLE);
                    }
                }
                // va label
                ((TextView)view.findViewById(R.id.tv_view_va)).setText(model.Va);
                // od & os labels
                Typeface typefaceOdOs = Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/" + model.Font + ".ttf");
                ((TextView)view.findViewById(R.id.tv_od2)).setTypeface(typefaceOdOs);
                ((TextView)view.findViewById(R.id.tv_os2)).setTypeface(typefaceOdOs);
                // This branch reads Chrs[0] and Chrs[1], so Chrs needs at least two rows. In
                // "Normal" mode OD shows row 0 with its lower line and OS shows row 1 with its
                // upper line; otherwise the rows and lines swap, so each line shows on one eye
                // only.
                if(model.FGColor.equals("Normal")) {
                    ((TextView)view.findViewById(R.id.tv_od2)).setText(model.Chrs[0]);
                    view.findViewById(R.id.ib_bino_line_od_up).setVisibility(View.GONE);
                    view.findViewById(R.id.ib_bino_line_od_down).setVisibility(View.VISIBLE);
                    ((TextView)view.findViewById(R.id.tv_os2)).setText(model.Chrs[1]);
                    view.findViewById(R.id.ib_bino_line_os_up).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_bino_line_os_down).setVisibility(View.GONE);
                }
                else {
                    ((TextView)view.findViewById(R.id.tv_od2)).setText(model.Chrs[1]);
                    view.findViewById(R.id.ib_bino_line_od_up).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_bino_line_od_down).setVisibility(View.GONE);
                    ((TextView)view.findViewById(R.id.tv_os2)).setText(model.Chrs[0]);
                    view.findViewById(R.id.ib_bino_line_os_up).setVisibility(View.GONE);
                    view.findViewById(R.id.ib_bino_line_os_down).setVisibility(View.VISIBLE);
                }
            }
        });

        super.dataModelHasChanged();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching, so the container adds the returned view itself.
        view = inflater.inflate(R.layout.test_soggettivobio, container, false);

        // create model for this test fragment
        model = new Model();

        // set on click listener
        loadSetOnClickListener();

        return view;
    }


    /**
     * Rebuilds the value strip from scratch. A HorizontalScrollView may hold only one direct
     * child, so the old row is removed before a new LinearLayout with one button per value is
     * added. The entry equal to model.Va gets the blue border and the rest get the black one.
     */
    private void loadVaValues(String[] values) {
        HorizontalScrollView s = (HorizontalScrollView)view.findViewById(R.id.sv_va_values);
        s.removeAllViews();
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.HORIZONTAL);
        // loading horizontal list of va values
        for(int i = 0; i < values.length; i++) {
            // button
            Button btn = new Button(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so the gap between buttons is 5 px whatever the screen
            // density.
            param.rightMargin = 5;
            btn.setLayoutParams(param);
            // listener
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the button's index, not its text, so pressing the third button
                    // sends VA with "2".
                    String sTag = v.getTag().toString();
                    pressVaValues(sTag);
                }
            });
            // color
            if(values[i].equals(model.Va)) {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }
            else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
            // id, text & tag
            btn.setId(i);
            btn.setTag(i);
            btn.setTextColor(0xFF000000);
            btn.setText(values[i]);
            // text size
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // align
            btn.setGravity(Gravity.CENTER);
            l.addView(btn);
        }
        s.addView(l);
    }

    /**
     * Wires the fixed buttons; va+ and va- share pressVA, which tells them apart by their layout
     * tags.
     */
    private void loadSetOnClickListener() {
        // random
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });

        // color inv
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });

        // view
        view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView();
            }
        });

        // va+ / va-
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
    }

    /**
     * Passes the index string straight into the VA command; a JSONException is logged, not
     * rethrown.
     */
    private void pressVaValues(String tag) {
        try {
            sendCommand(new VA(tag));
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressVaValues: err: " + e.getMessage());
        }
    }

    /**
     * "+" sends Up and "-" sends Down; any other tag is logged and nothing is sent. getTag must
     * not return null here, so both buttons need a tag in the layout.
     */
    private void pressVA(View v) {
        String tag = v.getTag().toString();
        try {
            if(tag.equals("+")) {
                sendCommand(new Up());
            }
            else if(tag.equals("-")) {
                sendCommand(new Down());
            }
            else {
                Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
            }
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
        }
    }

    private void pressRandom() {
        try {
            sendCommand(new Change());
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
        }
    }

    private void pressColorInvertion() {
        try {
            sendCommand(new FGColor());
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * Sends Test with "73", the same number as the test73 icon shown on this button.
     */
    private void pressView() {
        try {
            sendCommand(new Test("73"));
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }
}
