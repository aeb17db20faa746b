/*
 * Runs a grid test screen with a table image, two view buttons and a colour-inversion button.
 * onCreateView inflates the layout, installs a default Model and wires the view and inversion
 * buttons. dataModelHasChanged repaints these on the UI thread from Test, Cmds and FGColor,
 * loading PNG assets from the tests folder and choosing borders that mark the active view and
 * colour mode. Clicking the view button that is not active sends ChangeView, and the inversion
 * button sends FGColor.
 */
package it.dmd.rcd.rcdtests.grid;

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

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * The inflated layout, set in onCreateView before any listener or model update uses it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                //
                //Cmds
                //
                if (model.Cmds.equals("View")) {
                    try {
                        //view1
                        InputStream ims;
                        // The thumbnails always come from tests 28 and 29. Any FGColor other than
                        // "Normal" switches to the BW subfolder, as in "tests/28/BW/table0.png".
                        ims = getActivity().getResources().getAssets().open("tests/"
                                + String.valueOf(28) + "/"
                                + (model.FGColor.equals("Normal") ? "" : "BW/")
                                + "table0.png");
                        // load image as Bitmap
                        Bitmap bmp = BitmapFactory.decodeStream(ims);
                        // Once the bitmap is decoded it no longer needs the stream, so the stream
                        // is closed before the image is shown.
                        ims.close();

                        ((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(bmp);

                        //view2
                        InputStream ims2;
                        ims2 = getActivity().getResources().getAssets().open("tests/"
                                + String.valueOf(29) + "/"
                                + (model.FGColor.equals("Normal") ? "" : "BW/")
                                + "table0.png");
                        // load image as Bitmap
                        Bitmap bmp2 = BitmapFactory.decodeStream(ims2);
                        ims2.close();

                        ((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(bmp2);
                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    // A blue border marks the active view: Test 28 highlights view1, and any other
                    // Test highlights view2. The fill is black in Normal mode and white otherwise.
                    if(model.Test == 28) {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    }else{
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }

                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the two buttons' space, so the rest of the layout does not
                    // move when views are unavailable.
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }

                //
                //Table
                //

                //view table
                view.findViewById(R.id.ib_table).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

                try {
                    InputStream ims;
                    // The main table image follows model.Test; the default Model (Test 0, FGColor
                    // "Default") would open "tests/0/BW/table0.png".
                    ims = getActivity().getResources().getAssets().open("tests/"
                            + String.valueOf(model.Test) + "/"
                            + (model.FGColor.equals("Normal") ? "" : "BW/")
                            + "table0.png");
                    // load image as Bitmap
                    Bitmap bmp = BitmapFactory.decodeStream(ims);
                    ims.close();

                    ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bmp);

                } catch (IOException e) {
                    // On failure the table keeps its previous image, and only the log records the
                    // error.
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                //
                //Add inverion color
                //
                view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }
        });

        super.dataModelHasChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test2, container, false);

        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressView(v);
            }
        });
        view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressView(v);
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressColorInvertion();
            }
        });
    }

    private void pressView(View v) {
        String tag = v.getTag().toString();

        // Only tags "1" and "2" are accepted. ChangeView is sent only when the pressed button is
        // not the active one: tag "2" while Test is 28, or tag "1" while Test is 29. Pressing the
        // active button, or pressing either button under any other Test, does nothing.
        if (tag.equals("1") || tag.equals("2")) {
            if ((model.Test == 28 && tag.equals("2")) ||
                    (model.Test == 29 && tag.equals("1")))
                //command 'change view'
                try {
                    sendCommand(new ChangeView());
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
        } else {
            // Any other tag is logged and no command is sent.
            Debug.error(getClass().getName() + ".pressView: command = " + tag);
        }
    }

    private void pressColorInvertion() {
        try {
            // Sent without arguments, whichever colour mode is current; a JSONException is logged.
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }
}
