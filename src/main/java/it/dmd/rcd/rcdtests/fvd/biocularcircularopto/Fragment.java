/*
 * Renders a test screen with two view buttons, a colour-inversion button, a table image, an acuity
 * label and left and right eye images, all refreshed from a Model when the parent class reports
 * new data. Asset paths come from the Model's name helpers, so the "pola/" subfolder and the
 * left/right swap are decided there. Whenever FgColorCmds contains "PolaInv", button fills switch
 * from black to white. Button presses send ChangeView or FGColor commands through sendCommand.
 * onCreateView creates the view and the model before any listener is attached.
 */
package it.dmd.rcd.rcdtests.fvd.biocularcircularopto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
    /**
     * Inflated layout root used by every widget lookup; null until onCreateView runs.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Widget updates run on the UI thread; if called from another thread the block is posted,
        // so super.dataModelHasChanged below may run first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model.Cmds.equals("View")) {
                    try {
                        // ib_view1 shows icon 0 and ib_view2 icon 1, matching model.View 0 and 1;
                        // both share one try, so if the first open fails the second icon is not
                        // loaded either.
                        InputStream ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/"+model.getViewIconName(0)+".png");
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        ims.close();
                        ((ImageButton)view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);

                        ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/"+model.getViewIconName(1)+".png");
                        bitmap = BitmapFactory.decodeStream(ims);
                        ims.close();
                        ((ImageButton)view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);
                    }
                    catch (IOException e) {
                        Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                    }

                    // The selected button gets a blue border: ib_view1 when View is 0, ib_view2
                    // otherwise. PolaInv only decides the fill, white instead of black.
                    if ( model.View == 0 ) {
                        if ( Arrays.asList(model.FgColorCmds).contains("PolaInv") ) {
                            view.findViewById(R.id.ib_view1).setBackgroundResource( R.drawable.button_rounded_border_blue_bg_white);
                            view.findViewById(R.id.ib_view2).setBackgroundResource( R.drawable.button_rounded_border_black_bg_white );
                        }
                        else {
                            view.findViewById(R.id.ib_view1).setBackgroundResource( R.drawable.button_rounded_border_blue_bg_black);
                            view.findViewById(R.id.ib_view2).setBackgroundResource( R.drawable.button_rounded_border_black_bg_black );
                        }
                    }
                    else {
                        if ( Arrays.asList(model.FgColorCmds).contains("PolaInv") ) {
                            view.findViewById(R.id.ib_view1).setBackgroundResource( R.drawable.button_rounded_border_black_bg_white);
                            view.findViewById(R.id.ib_view2).setBackgroundResource( R.drawable.button_rounded_border_blue_bg_white );
                        }
                        else {
                            view.findViewById(R.id.ib_view1).setBackgroundResource( R.drawable.button_rounded_border_black_bg_black);
                            view.findViewById(R.id.ib_view2).setBackgroundResource( R.drawable.button_rounded_border_blue_bg_black );
                        }
                    }
                    view.findViewById(R.id.ib_view1).setVisibility( View.VISIBLE );
                    view.findViewById(R.id.ib_view2).setVisibility( View.VISIBLE );
                }
                else {
                    // GONE, unlike INVISIBLE, also frees the buttons' layout space.
                    view.findViewById(R.id.ib_view1).setVisibility( View.GONE );
                    view.findViewById(R.id.ib_view2).setVisibility( View.GONE );
                }

                // Icon shows the inversion mode: polainv when FgColorCmds contains PolaInv, rginv
                // otherwise.
                if ( Arrays.asList(model.FgColorCmds).contains("PolaInv") ) {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable( getActivity().getResources().getDrawable(R.drawable.polainv) );
                }
                else {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable( getActivity().getResources().getDrawable(R.drawable.rginv) );
                }

                // A blue border marks any FGColor other than exactly "Normal", including the
                // initial "Default".
                if ( model.FGColor.equals("Normal") )
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) );
                else
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white) );

                InputStream ims;
                try {
                    // Table image path, e.g. Test 4, View 1 without PolaInv gives
                    // tests/4/table1.png; with PolaInv, tests/4/pola/table1.png.
                    ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/"+model.getTableImageName()+".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();
                    ((ImageButton)view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
                }
                catch (IOException e) {
                    Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                }
                // Table border stays black; only its fill switches with PolaInv.
                if ( Arrays.asList(model.FgColorCmds).contains("PolaInv") )
                    view.findViewById(R.id.ib_table).setBackgroundResource( R.drawable.button_rounded_border_black_bg_white);
                else
                    view.findViewById(R.id.ib_table).setBackgroundResource( R.drawable.button_rounded_border_black_bg_black);


                ((TextView)view.findViewById(R.id.tv_va)).setText(model.VA);

                try {
                    // ib_os asks for the non-od name and ib_od for the od one; under any FGColor
                    // but "Normal" the Model swaps them, so with View 0 ib_os shows right0.png
                    // instead of left0.png.
                    ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/"+model.getEyeImageName(false)+".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();
                    ((ImageButton)view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);

                    ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/"+model.getEyeImageName(true)+".png");
                    bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();
                    ((ImageButton)view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);
                }
                catch (IOException e) {
                    Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                }
                // Eye buttons always get a black border; only the fill follows PolaInv.
                if ( Arrays.asList(model.FgColorCmds).contains("PolaInv") ) {
                    view.findViewById(R.id.ib_os).setBackgroundResource( R.drawable.button_rounded_border_black_bg_white );
                    view.findViewById(R.id.ib_od).setBackgroundResource( R.drawable.button_rounded_border_black_bg_white );
                }
                else {
                    view.findViewById(R.id.ib_os).setBackgroundResource( R.drawable.button_rounded_border_black_bg_black );
                    view.findViewById(R.id.ib_od).setBackgroundResource( R.drawable.button_rounded_border_black_bg_black );
                }

            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_biocularcircularopto_fvd, container, false);
        // Each rebuild replaces the Model with defaults (View -1, FGColor "Default") until the
        // next data update.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    /**
     * Only the two view buttons and the inversion button react to clicks; the table and eye
     * buttons get no listener here.
     */
    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_view1).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_view2).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
    }

    private void pressView(View v) {
        String command = v.getTag().toString();
        // Tags "1" and "2" are accepted; any other tag is logged and ignored.
        if ( !command.equals("1") && !command.equals("2") ) {
            Debug.error(getClass().getName() + ".pressView: command = " + command + " non riconosciuto");
            return;
        }
        // Tags are one-based while model.View is zero-based: tag "2" gives 1, so pressing it while
        // View is 1 sends nothing.
        if ( Integer.parseInt(command)-1 == model.View )
            return;
        try {
            // The command carries no view number; the tag only decides whether a command is sent
            // at all.
            sendCommand(new ChangeView());
        }
        catch (JSONException e) {
            Debug.error(getClass().getName()+".pressView: err: "+e.getMessage());
        }
    }

    /**
     * Sends an FGColor command on every press, with no local check of the current colour; a
     * JSONException is only logged.
     */
    private void pressColorInvertion() {
        try {
            sendCommand( new FGColor() );
        }
        catch (JSONException e) {
            Debug.error(getClass().getName()+".pressColorInvertion: err: "+e.getMessage());
        }
    }
}
