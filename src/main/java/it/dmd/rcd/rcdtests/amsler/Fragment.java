/*
 * Drives an Amsler-grid test screen: it inflates a layout, wires fixed buttons for left/right
 * movement and foreground color, and builds one button per table from the model. Each press only
 * sends a command object through sendCommand. The screen itself changes only when
 * dataModelHasChanged runs, which redraws the table image, highlights the chosen color and table,
 * and shows or hides the info label. The view field must be set by onCreateView before any
 * listener or refresh can run.
 */
package it.dmd.rcd.rcdtests.amsler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Table;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout; it stays null until onCreateView, and every view lookup in this
     * class goes through it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Views may only be changed on the UI thread, so the refresh goes through runOnUiThread;
        // when called from another thread it is queued, and super.dataModelHasChanged may run
        // before it.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Rebuilds the table buttons first so their count matches MaxTables before one is
                // highlighted below.
                loadViewsValues();
                /**
                 * Carico l'immagine
                 */
                try {
                    // The asset path combines color and table, e.g. FGColor "BW" and Table 2 give
                    // tests/18/BW/table2.png; a failed read is only logged and the previous image
                    // stays.
                    Bitmap bit = decodeAsset("tests/18/"+model.FGColor+"/table" + model.Table + ".png");
                    ((ImageButton)view.findViewById(R.id.ib_table)).setImageBitmap(bit);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".onCreateView: err: " + e.getMessage());
                }

                /**
                 * Settiamo il bg dei colori
                 */
                int col;
                // "BW" gets the white-background border, every other color the black one.
                if(model.FGColor.equals("BW")) {                        // BLACK ON WHITE
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                else {
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                }

                // Resets all three color buttons to the plain border so only the one chosen below
                // stays highlighted.
                for(int i=1; i<=3; i++) {
                    int id = getResources().getIdentifier("ib_col"+i, "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }

                // Maps the model color to a button index: "Normal" to 1, "BW" to 2, anything else,
                // including "Default", to 3.
                if(model.FGColor.equals("Normal")) {
                    col=1;
                }
                else if(model.FGColor.equals("BW")) {
                    col=2;
                }
                else {
                    col=3;
                }

                // The button is resolved by resource name, e.g. col 2 looks up ib_col2.
                int id = getResources().getIdentifier("ib_col"+col, "id", getActivity().getPackageName());
                view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                /**
                 * Settiamo il bg dei bottoni (le tabelle)
                 */

                for(int i=0; i<model.MaxTables; i++) {
                    id = getResources().getIdentifier(String.valueOf(i), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }

                // Highlights the current table by looking up the id named by its index.
                id = getResources().getIdentifier(String.valueOf(model.Table), "id", getActivity().getPackageName());
                view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                /**
                 * Setto il label info
                 */
                if(!model.Info.equals("Default")) {                                                 // Solo se lo riceviamo!!
                    ((TextView)view.findViewById(R.id.tv_info)).setText(model.Info);
                    // The label is shown only when Info differs from the "Default" placeholder.
                    view.findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
                }
                else {
                    view.findViewById(R.id.tv_info).setVisibility(View.GONE);
                }
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_amsler, container, false);
        // A new Model with placeholder values replaces any previous one each time the view is
        // created, so the screen shows defaults until data arrives.
        model = new Model();

        // The listeners need the inflated view, so this must follow inflate.
        loadSetOnClickListener();
        return view;
    }

    private void loadViewsValues() {

        // Removing earlier buttons keeps each refresh from appending another row of them.
        if(((LinearLayout)view.findViewById(R.id.ll_groups_amsler)).getChildCount() > 0) {
            ((LinearLayout)(view.findViewById(R.id.ll_groups_amsler))).removeAllViews();
        }

        // Aggiungo MaxTables bottoni (dinamicamente)
        for(int id=0; id < model.MaxTables; id++) {
            Button btn = new Button(getContext());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the zero-based index, so the button labelled 1 sends
                    // Table("0").
                    String tagTable = view.getTag().toString();
                    pressViewsValues(tagTable);
                }
            });
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            // Id and tag both equal the index; the click handler reads the tag.
            btn.setId(id);
            btn.setTag(id);
            btn.setTextColor(Color.BLACK);
            btn.setText(String.valueOf(id + 1));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            btn.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row equally between the MaxTables buttons.
            LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_btn.weight = 1.0f;
            params_btn.leftMargin = 5;
            params_btn.rightMargin = 5;
            btn.setLayoutParams(params_btn);
            ((LinearLayout)(view.findViewById(R.id.ll_groups_amsler))).addView(btn);
        }
    }

    private void loadSetOnClickListener() {
        /**
         * Setto l'onclick su tutti i bottoni
         */
        view.findViewById(R.id.ib_view_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressView(view);
            }
        });
        view.findViewById(R.id.ib_view_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressView(view);
            }
        });
        view.findViewById(R.id.ib_col1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColor(view);
            }
        });
        view.findViewById(R.id.ib_col2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColor(view);
            }
        });
        view.findViewById(R.id.ib_col3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColor(view);
            }
        });
    }

    /**
     * Sends the chosen table index as text; a JSON error is only logged.
     */
    private void pressViewsValues (String viewsValues) {
        try {
            sendCommand(new Table(viewsValues));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressViewsValues: err: " + e.getMessage());
        }
    }

    /**
     * Tag "+" sends Right and "-" sends Left; any other tag is logged and nothing is sent.
     */
    private void pressView (View view) {
        String tag_ = view.getTag().toString();

        try {
            if(tag_.equals("+")) {
                sendCommand(new Right());
            }
            else if(tag_.equals("-")) {
                sendCommand(new Left());
            }
            else {
                Debug.error(getClass().getName() + ".pressView: tag = " + tag_ + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }

    /**
     * Maps the tag to a color name: "bw" to "Normal", "wb" to "BW", any other tag to "RB".
     */
    private void pressColor(View view) {
        String tag_ = view.getTag().toString();
        String colorName;

        if(tag_.equals("bw")) {
            colorName = "Normal";
        }
        else if(tag_.equals("wb")) {
            colorName = "BW";
        }
        else {
            colorName = "RB";
        }
        try {
            sendCommand(new FGColor(colorName));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColor: err: " + e.getMessage());
        }
    }
}
