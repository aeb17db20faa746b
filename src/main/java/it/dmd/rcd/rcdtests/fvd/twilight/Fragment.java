/*
 * Drives a test screen that shows a string of characters as images, a selectable row of VA values,
 * and buttons for Change, Up and Down. onCreateView inflates the layout, installs a default Model
 * and wires the fixed buttons. dataModelHasChanged then rebuilds the screen from the model on the
 * UI thread: button visibility from Cmds, a new row of VA buttons, the current Va text, and one
 * image per character of Chrs. Clicks go out through sendCommand as Change, Up, Down or VA
 * commands, and JSON errors are logged.
 */
package it.dmd.rcd.rcdtests.fvd.twilight;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * The inflated layout, assigned in onCreateView; every findViewById in this class depends on
     * it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // All widget changes, including rebuilding the VA row, happen inside this runnable because
        // views may only be touched on the UI thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                //
                //Change
                //
                if (Arrays.asList(model.Cmds).contains("Change")) {
                    view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);

                //
                //va
                //
                if (Arrays.asList(model.Cmds).contains("VA")) {
                    // This only hides the container; loadVaValues below still rebuilds the row on
                    // every model change.
                    view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ll_va).setVisibility(View.INVISIBLE);

                // The row is rebuilt from scratch each time, so the highlight and scroll position
                // always follow the latest Va.
                loadVaValues();

                //
                //view_va
                //
                ((TextView) view.findViewById(R.id.tv_view_va)).setText(model.Va);

                //
                //char
                //  iv_view_c1
                //  iv_view_c2
                //  iv_view_c3
                //  iv_view_c4
                //  iv_view_c5
                for (int idx = 0; idx < model.Chrs.length(); idx++) {
                    // Slot ids are looked up by name: character index 0 maps to "iv_view_c1" and
                    // index 4 to "iv_view_c5", matching the five slots listed above.
                    Resources resources = getResources();
                    int resourceId = resources.getIdentifier("iv_view_c" + String.valueOf(idx + 1), "id",
                            getActivity().getPackageName());

                    try {
                        InputStream ims;

                        // Each character is its own asset under the font folder; for Font "F" and
                        // Chrs "AB" this opens "images/fonts/F/A.png" and then
                        // "images/fonts/F/B.png".
                        ims = getActivity().getResources().getAssets().open("images/fonts/" + model.Font + "/" + model.Chrs.charAt(idx) + ".png");

                        // load image as Bitmap
                        Bitmap bmp = BitmapFactory.decodeStream(ims);

                        ((ImageView) view.findViewById(resourceId)).setImageBitmap(bmp);

                        ims.close();
                    } catch (IOException e) {
                        // A missing or unreadable asset is only logged; the slot is still made
                        // visible below and keeps whatever image it had before.
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    view.findViewById(resourceId).setVisibility(View.VISIBLE);
                }

                // hide the unused character slots
                if(model.Chrs.length() != 5)
                    for (int idx = model.Chrs.length(); ++idx <= 5; ) {
                        Resources resources = getResources();
                        int resourceId = resources.getIdentifier("iv_view_c" + String.valueOf(idx), "id",
                                getActivity().getPackageName());
                        view.findViewById(resourceId).setVisibility(View.GONE);
                    }
            }
        });

        super.dataModelHasChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_twilight, container, false);

        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadVaValues() {
        // Replaces the scroll view's content with one horizontal row holding a button per entry of
        // VAvalues, highlights the entry equal to Va, and scrolls toward it.
        HorizontalScrollView scrollVaValues = (HorizontalScrollView) view.findViewById(R.id.sv_va_values);

        //clean values
        scrollVaValues.removeAllViews();

        //create linear layout
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        //add values
        int focus = 0;
        for (int idx = 0; idx < model.VAvalues.length; idx++) {
            //create button
            Button ibVaValue = new Button(getContext());

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.rightMargin = 5;
            ibVaValue.setLayoutParams(buttonParams); //causes layout update

            //add onclick
            ibVaValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();

                    pressVaValues(tag);
                }
            });

            if (model.VAvalues[idx].equals(model.Va)) {
                // A blue border marks the current value; every other value gets a black border.
                ibVaValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                focus=idx;
            } else
                ibVaValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

            // Ids are plain indexes, so the buttons in this row get ids 0 to n-1.
            ibVaValue.setId(idx);
            // The tag is the button's index, so a click sends its position as text, such as "2"
            // for the third button, and not the label shown.
            ibVaValue.setTag(idx);
            ibVaValue.setTextColor(Color.BLACK);
            ibVaValue.setText(model.VAvalues[idx]);
            ibVaValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ibVaValue.setGravity(Gravity.CENTER);

            //add view
            ll.addView(ibVaValue);
        }
        scrollVaValues.addView(ll);

        // The threshold uses integer division. With 5 values it is 2, so focus 0 or 1 scrolls to
        // the start and focus 2 to 4 scrolls to the end.
        if (focus < model.VAvalues.length/2) {
            // Posted so the scroll runs after the new row has been laid out and has a width.
            scrollVaValues.post(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.sv_va_values).setScrollX(0);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        } else {
            scrollVaValues.post(new Runnable() {
                @Override
                public void run() {
                    // HorizontalScrollView clamps scrolling to its content width, so this
                    // oversized value ends at the right edge of the row.
                    view.findViewById(R.id.sv_va_values).setScrollX(100000);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        }
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressRandom();
            }
        });

        // Both VA arrows share pressVA, which tells them apart by tag.
        view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressVA(v);
            }
        });

        view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressVA(v);
            }
        });

    }

    /**
     * Wraps the index taken from the clicked button's tag in a VA command; a JSONException is
     * logged.
     */
    private void pressVaValues(String command) {
        try {
            sendCommand(new VA(command));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVaValues: err: " + e.getMessage());
        }
    }

    private void pressVA(View v) {
        // "+" sends Up and "-" sends Down; anything else is logged as unrecognised.
        String tag = v.getTag().toString();

        try {
            if (tag.equals("+"))
                sendCommand(new Up());
            else if (tag.equals("-"))
                sendCommand(new Down());
            else
                Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
        }
    }

    private void pressRandom() {
        try {
            // Change takes no arguments. Its button is shown only when Cmds contains "Change".
            sendCommand(new Change());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
        }
    }
}
