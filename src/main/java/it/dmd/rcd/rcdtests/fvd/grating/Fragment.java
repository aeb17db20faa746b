/*
 * Drives a grating test screen: it inflates the test_grating layout, wires its controls to device
 * commands, and redraws those controls from the model. Each press handler reads the pressed view's
 * tag and, when the tag matches a known value, sends one command object through sendCommand; no
 * handler here edits the model itself. dataModelHasChanged is the refresh path: it rebuilds the
 * spatial frequency button row and reloads the pattern, orientation and table images from assets
 * named after the model's Test, View and Orientation. onCreateView must run first, since it sets
 * the view and model that every other method reads.
 */
package it.dmd.rcd.rcdtests.fvd.grating;

import android.content.res.AssetManager;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.BW;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model>
{
    /**
     * Root of the inflated layout; it stays null until onCreateView runs, and every findViewById
     * here goes through it, so refreshing or wiring controls before that point would fail.
     */
    View            view            = null;

    public Fragment() { }

    @Override
    public void dataModelHasChanged()
    {
        // runOnUiThread runs the body at once when already on the UI thread and otherwise queues
        // it, so the view changes below always happen on the UI thread but may finish after
        // super.dataModelHasChanged has returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The frequency row is rebuilt from scratch on every refresh, so changes to
                // FreqValues or Frequency show up here.
                loadSpatialFrequenciesImageButtons();

                AssetManager am = getActivity().getResources().getAssets();
                InputStream istr;

                try {// square
                    // Both pattern previews use the current Orientation: with Test 3 and
                    // Orientation "v", the sin button gets tests/3/table0v.png and the square
                    // button gets tests/3/table1v.png. If the first open fails, the second image
                    // in this block is skipped too.
                    istr = am.open("tests/" + model.Test + "/table0" + model.Orientation + ".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageButton) view.findViewById(R.id.ib_sin)).setImageBitmap(bitmap);
                    istr = am.open("tests/" + model.Test + "/table1" + model.Orientation + ".png");
                    bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageButton) view.findViewById(R.id.ib_square)).setImageBitmap(bitmap);
                }
                catch (IOException err) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: " + "err: " + err.getMessage());
                }
                // Highlights the active pattern in blue: View "0" marks the sin button, and any
                // other value, including the initial "Default", marks the square button.
                if (model.View.equals("0")) {
                    view.findViewById(R.id.ib_square).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    view.findViewById(R.id.ib_sin).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                } else {
                    view.findViewById(R.id.ib_square).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                    view.findViewById(R.id.ib_sin).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                }

                try { // orientation
                    // The orientation previews follow the current pattern, so View "1" loads
                    // table1v.png for the vertical button and table1h.png for the horizontal one.
                    istr = am.open("tests/" + model.Test + "/table" + model.View + "v.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageButton) view.findViewById(R.id.ib_or_ver)).setImageBitmap(bitmap);
                    istr = am.open("tests/" + model.Test + "/table" + model.View  + "h.png");
                    bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageButton) view.findViewById(R.id.ib_or_hor)).setImageBitmap(bitmap);
                }
                catch (IOException err) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: " + "err: " + err.getMessage());
                }
                // Only "v" selects the vertical button; any other Orientation value highlights the
                // horizontal one.
                if (model.Orientation.equals("v")) {
                    view.findViewById(R.id.ib_or_ver).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                    view.findViewById(R.id.ib_or_hor).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                } else {
                    view.findViewById(R.id.ib_or_ver).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    view.findViewById(R.id.ib_or_hor).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                }

                try { // table
                    // The large table image combines both settings, so View "0" with Orientation
                    // "h" loads tests/<Test>/table0h.png.
                    istr = am.open("tests/" + model.Test + "/table" + model.View + model.Orientation + ".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
                }
                catch (IOException err) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: " + "err: " + err.getMessage());
                }
                // update SF value
                ((TextView) view.findViewById(R.id.tv_table_sf)).setText(model.Frequency);
                // update Modulation value
                ((TextView) view.findViewById(R.id.tv_perc_modulation)).setText(model.Modulation);

            }
        });
        // Runs right after the refresh is posted, without waiting for the UI update above.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be assigned before loadSetOnClickListener, which finds its controls
        // through this field.
        view = inflater.inflate(R.layout.test_grating, container, false);
        // Each new view starts with a fresh Model holding the "Default" placeholders, so earlier
        // settings are dropped until the model is filled again.
        model = new Model();
        loadSetOnClickListener();

        return view;
    }

    /***********************************************************************************************
     * private Methods
     **********************************************************************************************/
    private void loadSpatialFrequenciesImageButtons()
    {
        HorizontalScrollView horScrollView = (HorizontalScrollView)view.findViewById(R.id.sv_sf_values);
        // Drops the previous row before a new one is built.
        horScrollView.removeAllViews();
        LinearLayout linLayout = new LinearLayout(getContext());
        linLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Creates one button per entry in FreqValues; an empty array leaves the scroll view
        // holding an empty row.
        for (int i=0; i<model.FreqValues.length; i++ ) {
            Button Btn = new Button(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 5, 0);
            Btn.setLayoutParams(params);
            Btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag is the button's index, set below, so the third button sends "2"
                    // rather than its label text.
                    final String value = v.getTag().toString();
                    pressSFreqValues(value);
                }
            });

            // The button whose label equals the current Frequency gets the blue border; if no
            // label matches, every button is black.
            if (model.FreqValues[i].equals(model.Frequency)) Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            else Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            // Ids and tags are the plain indexes 0 to n-1, reassigned on each rebuild.
            Btn.setId(i);
            Btn.setTag(i);
            Btn.setTextColor(Color.BLACK);
            Btn.setText(model.FreqValues[i]);
            Btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Btn.setGravity(Gravity.CENTER);
            linLayout.addView(Btn);
        }
        // A HorizontalScrollView accepts only one direct child, so it must be empty before the new
        // row is added.
        horScrollView.removeAllViews();
        horScrollView.addView(linLayout);
    }

    /**
     * Binds each control to the handler for its group; the handlers branch on the view's tag, so
     * several views can share one handler.
     */
    private void loadSetOnClickListener()
    {
        // SF buttons
        view.findViewById(R.id.ib_sf_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressSFreq(v);
            }
        });
        view.findViewById(R.id.ib_sf_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressSFreq(v);
            }
        });

        // view buttons
        view.findViewById(R.id.ib_square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_sin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });

        // modulation buttons
        view.findViewById(R.id.ib_modulation_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressModulation(v);
            }
        });
        view.findViewById(R.id.ib_modulation_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressModulation(v);
            }
        });
        view.findViewById(R.id.tv_modulation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressModulation(v);
            }
        });
        view.findViewById(R.id.tv_perc_modulation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressModulation(v);
            }
        });

        // orientation buttons
        view.findViewById(R.id.ib_or_ver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressOrientation(v);
            }
        });
        view.findViewById(R.id.ib_or_hor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressOrientation(v);
            }
        });
    }

    /**
     * Sends the chosen frequency as a VA command; a JSONException while building or sending it is
     * only logged.
     */
    private void pressSFreqValues(String sf)
    {
        try { sendCommand(new VA(sf)); }
        catch (JSONException err) { Debug.error(getClass().getName() + ".pressSFreqValues: " + "err: " + err.getMessage()); }
    }

    private void pressSFreq(View v)
    {
        // Expects the view tag to be "+" (sends Up) or "-" (sends Down); any other tag is logged
        // and nothing is sent.
        final String command = v.getTag().toString();
        try {
            if (command.equals("+")) sendCommand (new Up());
            else if (command.equals("-")) sendCommand (new Down());
            else Debug.error(getClass().getName() + ".pressSFreq: tag = " + command + " non riconosciuto");
        }
        catch (JSONException err) { Debug.error(getClass().getName() + ".pressSFreq: err: " + err.getMessage()); }
    }

    private void pressView(View v)
    {
        // Tags other than "square" and "sin" are logged; valid ones go through the check below.
        final String command = v.getTag().toString();
        if (!(command.equals("square") || command.equals("sin"))) Debug.error(getClass().getName() + ".pressView: command = " + command);
        else
        {
            // switch only when the pressed pattern is not the current one
            if ((command.equals("square") && !model.View.equals("1"))
                    || (command.equals("sin") && !model.View.equals("0")))
            {
                // The model stores sin as "0" and square as "1": with View "0", pressing square
                // sends ChangeView and pressing sin sends nothing, while View is still "Default"
                // either press sends it.
                try { sendCommand(new ChangeView()); }
                catch (JSONException err) { Debug.error(getClass().getName() + ".pressView: err: " + err.getMessage()); }
            }
        }
    }

    private void pressModulation(View v)
    {
        // Maps "+" to Right, "-" to Left and "1" to BW; the same handler serves both modulation
        // buttons and both modulation text views, which are told apart only by their tags.
        final String command = v.getTag().toString();
        try {
            if (command.equals("+")) sendCommand(new Right());
            else if (command.equals("-")) sendCommand(new Left());
            else if (command.equals("1")) sendCommand(new BW());
            else Debug.error(getClass().getName() + ".pressModulation: tag = " + command + " non riconosciuto");
        }
        catch (JSONException err) { Debug.error(getClass().getName() + ".pressModulation: err: " + err.getMessage()); }
    }

    private void pressOrientation(View v)
    {
        final String command = v.getTag().toString();
        // switch only when the pressed orientation is not the current one
        if ((model.Orientation.equals("h") && !command.equals("h"))
                || (model.Orientation.equals("v") && !command.equals("v"))) {
            // With Orientation "h", any tag other than "h" sends Select and a tag of "h" sends
            // nothing; if Orientation is neither "h" nor "v", as with "Default", no press sends
            // anything.
            try { sendCommand(new Select()); }
            catch (JSONException err) { Debug.error(getClass().getName() + ".pressOrientation: err: " + err.getMessage()); }
        }
    }

}
