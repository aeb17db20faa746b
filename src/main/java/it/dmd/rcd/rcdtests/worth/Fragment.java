/*
 * Drives a test screen with a color-inversion button, an optional view button, a central table
 * image and two eye images, all redrawn from the inherited model when dataModelHasChanged runs.
 * Image names come from the Model's helper methods and are loaded from tests/<Test>/<name>.png
 * through the inherited decodeAsset. onCreateView must run before any redraw, since it inflates
 * the layout, installs a default Model and wires the two clickable buttons. Taps send ChangeView
 * or FGColor through the inherited sendCommand, and any JSONException is only logged.
 */
package it.dmd.rcd.rcdtests.worth;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    // other attributes
    View view = null;

    /*
     * Called when a new model is received from device, to adapt gui to it
     */
    @Override
    public void dataModelHasChanged() {
        // Views are changed only on the UI thread; unless this call is already on that thread, the
        // super call after this block may run first.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // color invertion bitmap
                Drawable rginv = getActivity().getResources().getDrawable(R.drawable.rginv);
                ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(rginv);

                // color invertion background
                if (model.FGColor.equals("Normal")) {
                    // The border is black only when FGColor is exactly "Normal"; any other value,
                    // including the starting "Default", gets the blue border.
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                } else {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }

                // view button
                if (model.Cmds.equals("View")) {
                    // The button shows the next view's table image as named by getViewImageName;
                    // for example, Test 4, View 1, MaxView 3 and no subfolders load
                    // tests/4/table2.png.
                    try {
                        Bitmap bmp = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getViewImageName() + ".png");
                        ((ImageButton) view.findViewById(R.id.ib_view)).setImageBitmap(bmp);
                    } catch (java.io.IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    view.findViewById(R.id.ib_view).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
                } else {
                    // GONE, unlike INVISIBLE, frees the button's space when Cmds is not "View".
                    view.findViewById(R.id.ib_view).setVisibility(View.GONE);
                }

                // center table image
                try {
                    // Loaded in its own try, so a failed read of the table image is logged without
                    // stopping the eye images below.
                    Bitmap bmp = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getTableImageName() + ".png");
                    ((ImageButton)view.findViewById(R.id.ib_table)).setImageBitmap(bmp);
                }catch (java.io.IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));

                // os and od buttons
                try {
                    // ib_os asks for getEyeImageName(false) and ib_od for getEyeImageName(true);
                    // both share one try, so if the first read fails the second image is not
                    // updated.
                    Bitmap bmpos = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(false) + ".png");
                    ((ImageButton)view.findViewById(R.id.ib_os)).setImageBitmap(bmpos);
                    Bitmap bmpod = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(true) + ".png");
                    ((ImageButton)view.findViewById(R.id.ib_od)).setImageBitmap(bmpod);
                }catch (java.io.IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));

            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate layout
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_worth, container, false);

        // Every field of a new Model holds a default, so each field that a redraw reads is
        // non-null from the start.
        model = new Model();

        // set listeners
        loadSetOnClickListener();

        return view;
    }

    /**
     * Only the view and color-inversion buttons take taps here; the table and eye buttons get
     * images but no listener.
     */
    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView();
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
    }

    private void pressView() {
        try {
            sendCommand(new ChangeView());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }

    /**
     * Sends an FGColor command with no argument; this screen changes nothing itself until
     * dataModelHasChanged runs again.
     */
    private void pressColorInvertion() {
        try {
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }


}
