/*
 * Draws a two-view test screen from the model and turns button presses into device commands. On
 * each model change it posts a UI-thread runnable that loads PNG assets from tests/<Test>/ (or its
 * BW/ subfolder when FGColor is not "Normal"). The runnable shows the two view buttons only when
 * Cmds is "View", marks the selected one with a blue border, and shows the inversion button only
 * when FgColorCmds has no null entry. onCreateView must run first: it fills the view field and
 * installs a fresh Model that every later lookup relies on. Presses never touch the model; they
 * only send ChangeView or FGColor commands.
 */
package it.dmd.rcd.rcdtests.clock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Test 2: No camera, black/white view
 */
public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout; null until onCreateView, and every findViewById in this class
     * goes through it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Widget changes are posted to the UI thread, so this method returns, and calls super,
        // before the redraw has actually run.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap image;
                // Only the exact value "View" shows the two view buttons; any other Cmds hides
                // them with INVISIBLE, which keeps their space in the layout.
                if (model.Cmds.equals("View")) {
                    // Update views state
                    try {
                        // Worked path: Test 2 with FGColor "Normal" gives tests/2/table0.png, and
                        // any other FGColor gives tests/2/BW/table0.png. The two view buttons
                        // always show table0 and table1, whichever view is selected.
                        InputStream in = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + "0" + ".png");
                        image = BitmapFactory.decodeStream(in);
                        in.close();
                        ImageButton ib_view1 = (ImageButton) view.findViewById(R.id.ib_view1);
                        ib_view1.setImageBitmap(image);
                        in = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + "1" + ".png");
                        image = BitmapFactory.decodeStream(in);
                        in.close();
                        ImageButton ib_view2 = (ImageButton) view.findViewById(R.id.ib_view2);
                        ib_view2.setImageBitmap(image);
                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    // background color
                    if (model.View == 0) {
                        // View 0 means the first view is selected and gets the blue border. Any
                        // other value, including the initial -1, puts the blue border on the
                        // second button. The fill is black in "Normal" mode and white otherwise.
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    } else {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }
                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }
                // table
                // Background color
                view.findViewById(R.id.ib_table).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                try {
                    // The selected view picks the table image: Test 2, View 1, "Normal" gives
                    // tests/2/table1.png, and the default View of -1 yields the name table-1.png.
                    InputStream in = getActivity().getResources().getAssets().open("tests/" + model.Test + "/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + model.View + ".png");
                    image = BitmapFactory.decodeStream(in);
                    in.close();
                    ImageButton ib_table = (ImageButton) view.findViewById(R.id.ib_table);
                    ib_table.setImageBitmap(image);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                // Background color: FG color
                if (!Arrays.asList(model.FgColorCmds).contains(null)) {
                    // The fill is white in both modes; the border turns blue when FGColor is
                    // anything other than "Normal".
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    view.findViewById(R.id.ib_color_invertion).setVisibility(View.VISIBLE);
                } else {
                    // GONE, unlike INVISIBLE above, also frees the button's layout space.
                    view.findViewById(R.id.ib_color_invertion).setVisibility(View.GONE);
                }
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded; this fragment returns its own inflated layout
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test2, container, false);

        // A new Model with placeholder defaults replaces the previous one on every view creation.
        model = new Model();

        // Listeners must be attached after inflation, because they look up the buttons through
        // view.
        loadSetOnClickListener();

        return view;
    }

    /**
     * Load the setOnClickListener
     */
    private void loadSetOnClickListener() {
        // Both view buttons share pressView, which tells them apart by their tag.
        view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
    }

    /**
     * View button pressed
     *
     * @param v: the view button
     */
    private void pressView(View v) {
        // The tag comes from the layout and must be non-null; only "1" and "2" are accepted, and
        // anything else is logged and ignored.
        String command = v.getTag().toString();
        if (!(command.equals("1") || command.equals("2"))) {
            Debug.error(getClass().getName() + ".pressView: command = " + command);
            return;
        }
        // Tag "1" maps to View 0 and tag "2" to View 1. With View 0, pressing tag "2" gives 2 - 1
        // = 1 ≠ 0 and sends; pressing the already selected view sends nothing.
        if (Integer.parseInt(command) - 1 == model.View) {
            return;
        }
        try {
            // ChangeView is built without arguments, so the requested view number is not carried
            // in this object.
            sendCommand(new ChangeView());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }

    /**
     * Color button pressed
     */
    private void pressColorInvertion() {
        try {
            // FGColor is built without arguments here, unlike the colour-specific form used in the
            // red/green test.
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }
}
