/*
 * Shows a grid of character images and VA labels from the Model, with a Change button and a pair
 * of font buttons offered only when the model's Cmds list them. Each dataModelHasChanged posts one
 * UI-thread pass. That pass sets button visibility, refreshes the font buttons when "View" is
 * offered, loads each character as a PNG from the assets and fills the labels. Clicks only send
 * commands: Select, or ChangeView when the tapped font is not the one in View. The display follows
 * on the next model update.
 */
package it.dmd.rcd.rcdtests.fvd.redgreen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Inflated root, null until onCreateView.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
                // views do not shift when Change comes and goes.
                if (Arrays.asList (model.Cmds).contains ("Change")) {
                    view.findViewById(R.id.ib_change).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_change).setVisibility(View.INVISIBLE);
                }

                // bottoni adulto e bambino
                if (Arrays.asList(model.Cmds).contains("View")) {
                    loadFontImageButtons ();
                    view.findViewById(R.id.ll_commands_fonts).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_commands_fonts).setVisibility(View.INVISIBLE);
                }

                for (int r = 0; r < model.Chrs.length; r++) {
                    for (int c = 0; c < model.Chrs [ r ].length (); c++) {
                        // Cell ids count from 1, so Chrs[1].charAt(0) goes to iv_view_r2c1.
                        int id = getResources ().getIdentifier ("iv_view_r" + (r + 1) + "c" + (c + 1), "id", getActivity ().getPackageName ());
                        // The image path is images/fonts/<Font>/<char>.png, so Font "f1" and char
                        // 'E' read images/fonts/f1/E.png. If reading fails, the error is logged
                        // and the cell keeps its previous bitmap.
                        try {
                            // immagine del carattere dagli asset
                            Bitmap bitmap = decodeAsset("images/fonts/" + model.Font + "/" + model.Chrs [ r ].charAt (c) + ".png");
                            ((ImageView) view.findViewById (id)).setImageBitmap (bitmap);
                        } catch (IOException e) {
                            Debug.error (getClass ().getName () + ".dataModelHasChanged: err: " + e.getMessage ());
                        }
                    }
                }
                // VAs[i] fills tv_view_va(i+1), and labels beyond VAs.length keep their old text.
                for (int i = 0; i < model.VAs.length; i ++) {
                    int id = getResources ().getIdentifier ("tv_view_va" + String.valueOf (i + 1), "id", getActivity ().getPackageName ());
                    ((TextView) view.findViewById(id)).setText(model.VAs [ i ]);
                }
            }
        });

        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_rg_fvd, container, false);
        // A fresh Model has Cmds {"Default"}, so the first update hides both the Change button and
        // the font panel.
        model = new Model ();
        loadSetOnClickListener();
        return view;
    }

    /**
     * For each testFont entry, 0 picks ib_font_adult and any other value picks ib_font_children.
     * The icon comes from tests/icons/test<value>.png, so the defaults {0, 50} load test0.png and
     * test50.png. The listeners are reattached on every call.
     */
    private void loadFontImageButtons () {
        for (int i = 0; i < model.testFont.length; i++) {
            String font = (model.testFont [ i ] == 0 ? "adult" : "children");
            int id = getResources ().getIdentifier ("ib_font_" + font, "id", getActivity ().getPackageName ());
            ImageButton ib = (ImageButton) view.findViewById (id);
            try {
                ib.setImageBitmap (decodeAsset("tests/icons/test" + String.valueOf (model.testFont [ i ]) + ".png"));
            } catch (IOException e) {
                Debug.error (getClass ().getName () + ".loadFontImageButtons: err: " + e.getMessage ());
            }
            ib.setOnClickListener (new View.OnClickListener () {
                public void onClick (View v) {
                    String tag = v.getTag ().toString ();
                    pressFont (tag);
                }
            });
        }
        // View "0" highlights the adult button; any other value, "Default" included, highlights
        // the children one.
        if (model.View.equals ("0")) {
            view.findViewById (R.id.ib_font_adult).setBackgroundResource (R.drawable.button_rounded_border_blue_bg_white);
            view.findViewById (R.id.ib_font_children).setBackgroundResource (R.drawable.button_rounded_border_black_bg_white);
        } else {
            view.findViewById (R.id.ib_font_adult).setBackgroundResource (R.drawable.button_rounded_border_black_bg_white);
            view.findViewById (R.id.ib_font_children).setBackgroundResource (R.drawable.button_rounded_border_blue_bg_white);
        }
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChange();
            }
        });
    }

    private void pressChange() {
        try {
            sendCommand(new Select());
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressChange: err: " + e.getMessage());
        }
    }

    /**
     * With tag "adult" and View "0", or with any tap while View is neither "0" nor "1" (for
     * example "Default"), nothing is sent.
     */
    private void pressFont(String tag) {
        // il comando deve essere inviato esclusivamente se il display è nel view diverso dal tag
        if ((tag.equals ("adult") && model.View.equals ("1")) ||
                (tag.equals ("children") && model.View.equals ("0"))) {
            try {
                sendCommand(new ChangeView());
            } catch (JSONException e) {
                Debug.error(getClass ().getName () + ".pressFont: err: " + e.getMessage());
            }
        }
    }

}
