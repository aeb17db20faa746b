/*
 * Drives the screen of one device test: each model change repaints buttons, labels and images from
 * the inherited model, and each button press sends one protocol command through the inherited
 * sendCommand. onCreateView inflates the layout into the view field, creates a fresh Model and
 * wires the click listeners, so it must run before dataModelHasChanged touches the view. The
 * strings in model.Cmds decide which direction buttons are visible. The strings in FgColorCmds and
 * FGColor choose drawables and the asset folders that Model builds image names from. Asset and
 * JSON errors are logged through Debug rather than thrown.
 */
package it.dmd.rcd.rcdtests.fvd.schober;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout, null until onCreateView assigns it; every view lookup in this
     * class goes through it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Views may only be changed on the UI thread, so the repaint runs in this block.
        // runOnUiThread runs the block at once when already on that thread and otherwise queues
        // it, so super.dataModelHasChanged below may run before the views are repainted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // X reset
                if(Arrays.asList(model.Cmds).contains("No")) {
                    view.findViewById(R.id.ib_x).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_x).setVisibility(View.INVISIBLE);
                }

                // up
                if(Arrays.asList(model.Cmds).contains("Up")) {
                    view.findViewById(R.id.ib_up).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_up).setVisibility(View.INVISIBLE);
                }

                // down
                if(Arrays.asList(model.Cmds).contains("Down")) {
                    view.findViewById(R.id.ib_down).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_down).setVisibility(View.INVISIBLE);
                }

                // right
                if(Arrays.asList(model.Cmds).contains("Right")) {
                    view.findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_right).setVisibility(View.INVISIBLE);
                }

                // left
                if(Arrays.asList(model.Cmds).contains("Left")) {
                    view.findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.ib_left).setVisibility(View.INVISIBLE);
                }

                // info
                ((TextView) view.findViewById(R.id.tv_info1)).setText(model.Info[0]);
                ((TextView) view.findViewById(R.id.tv_info2)).setText(model.Info[1]);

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
                if(model.FGColor.equals("Pola")) {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                else {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }

                // table
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                else {
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                }
                try {
                    InputStream is = getActivity().getResources().getAssets()
                            .open("tests/" + model.Test + "/" + model.getTableImageName() + ".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // The stream is closed only after decoding; an IOException from open is
                    // logged, and the button keeps whatever image it had.
                    is.close();
                    ImageButton ibe = (ImageButton)view.findViewById(R.id.ib_table);
                    ibe.setImageBitmap(bitmap);
                }
                catch(IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                // eyes images
                try {
                    Bitmap bitmap;
                    InputStream is = getActivity().getResources().getAssets()
                            .open("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    ImageButton ibe = (ImageButton)view.findViewById(R.id.ib_os);
                    ibe.setImageBitmap(bitmap);
                    is = getActivity().getResources().getAssets()
                            .open("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    ibe = (ImageButton)view.findViewById(R.id.ib_od);
                    ibe.setImageBitmap(bitmap);
                }
                catch(IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                // The eye buttons follow the same white or black background rule as the table
                // button.
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                else {
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                }
            }
        });

        super.dataModelHasChanged();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, so the container adds the returned view itself.
        view =  inflater.inflate(R.layout.test_schober, container, false);

        // creo il modello per questo fragment test
        model = new Model();

        // set on click listener
        loadSetOnClickListener();

        return view;
    }

    /**
     * The five deviation buttons share pressChangeDeviation, which tells them apart by their
     * layout tag rather than by id; the colour button has its own handler.
     */
    private void loadSetOnClickListener() {
        // color inv
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });

        // x reset
        view.findViewById(R.id.ib_x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeDeviation(v);
            }
        });

        // up
        view.findViewById(R.id.ib_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeDeviation(v);
            }
        });

        // down
        view.findViewById(R.id.ib_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeDeviation(v);
            }
        });

        // right
        view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeDeviation(v);
            }
        });

        // left
        view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeDeviation(v);
            }
        });
    }


    /**
     * Sends one FGColor command and changes no views itself; the screen is repainted only in
     * dataModelHasChanged.
     */
    private void pressColorInvertion() {
        try {
            sendCommand(new FGColor());
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * Maps the pressed button's tag to one command: "up" to Up, "down" to Down, "reset" to Select,
     * "left" to Left and "right" to Right. Any other tag is logged and nothing is sent. getTag
     * must not return null here, so every wired button needs a tag in the layout.
     */
    private void pressChangeDeviation(View view) {
        String tag = view.getTag().toString();
        try {
            if(tag.equals("up")) {
                sendCommand(new Up());
            }
            else if(tag.equals("down")) {
                sendCommand(new Down());
            }
            else if(tag.equals("reset")) {
                sendCommand(new Select());
            }
            else if(tag.equals("left")) {
                sendCommand(new Left());
            }
            else if(tag.equals("right")) {
                sendCommand(new Right());
            }
            else {
                Debug.error(getClass().getName() + ".pressChangeDeviation: tag = " + tag + " non riconosciuto");
            }
        }
        catch(JSONException e) {
            Debug.error(getClass().getName() + ".pressChangeDeviation: err: " + e.getMessage());
        }
    }
}
