/*
 * Drives a remote test screen that shows table, view and eye images loaded from assets under
 * tests/<Test>/, with file names chosen by the Model's FGColor and View. onCreateView picks a
 * layout that includes a camera feed when the command sender is an NVDRemoteControlActivity,
 * creates a default Model and wires the buttons; dataModelHasChanged then re-renders everything on
 * the UI thread. Button presses send Camera, ChangeView or FGColor commands through the inherited
 * sendCommand rather than editing the model. With the camera layout, the fragment registers as an
 * image listener in onResume and deregisters in onPause and onDestroy, and imageHasChanged copies
 * the manager's current frame into the preview.
 */
package it.dmd.rcd.rcdtests.malletoxo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {
    /**
     * Root of the inflated layout, null until onCreateView; both the model callback and the camera
     * callback read it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged(){
        // Views are touched only on the UI thread, and model fields are read when the Runnable
        // runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // visibilità del bottone per cambiare i colori in RG e Pola
                if(Arrays.asList(model.FgColorCmds).contains("PolaInv") &&
                        Arrays.asList(model.FgColorCmds).contains("RGInv"))
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);

                // inversione colori
                if(model.FGColor.contains("Pola"))
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                else
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));

                // scelta colori RG e Pola
                if(model.FGColor.contains("Pola"))
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
                else if(model.FGColor.contains("RG"))
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));


                // The inversion button gets a blue border whenever the color name contains "Inv",
                // as in "RGInv" or "PolaInv", and a black one otherwise.
                if(!model.FGColor.contains("Inv"))
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                else
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                // pulsante per cambiare vista
                if(model.Cmds.equals("View")){
                    // Here Cmds is a single string that must equal "View" exactly; with Test 3 and
                    // FGColor "PolaInv" the first icon path is tests/3/pola/table0.png.
                    try {
                        Bitmap bmp1 = decodeAsset("tests/" + model.Test + "/" + model.getViewIconName(0) + ".png");
                        ((ImageButton)view.findViewById(R.id.ib_view1)).setImageBitmap(bmp1);
                        Bitmap bmp2 = decodeAsset("tests/" + model.Test + "/" + model.getViewIconName(1) + ".png");
                        ((ImageButton)view.findViewById(R.id.ib_view2)).setImageBitmap(bmp2);
                    }catch (IOException e){
                        // A failing asset is only logged; if the first icon fails the second is
                        // not loaded either, but the borders and visibility below are still set.
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }
                    // View "0" highlights the first button in blue and any other value highlights
                    // the second; Pola colors use white backgrounds, all others black.
                    if(model.View.equals("0")){
                        if(model.FGColor.contains("Pola")) {
                            view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                            view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                        }else {
                            view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_black);
                            view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                        }
                    }else{
                        if(model.FGColor.contains("Pola")) {
                            view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                            view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                        }else{
                            view.findViewById(R.id.ib_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                            view.findViewById(R.id.ib_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_black);
                        }
                    }
                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the buttons' space so the layout does not shift when view
                    // switching is unavailable.
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }

                /* tabella */
                try {
                    // The table image follows View and FGColor: Test 1, FGColor "RGInv" and View
                    // "1" load tests/1/rginv/table1.png, while the default View "-1" yields
                    // table-1.
                    Bitmap bmp = decodeAsset("tests/" + model.Test + "/" + model.getTableImageName() + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bmp);
                }catch (IOException e){
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                if(model.FGColor.contains("Pola"))
                    view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                else
                    view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);

                /* occhi */
                try{
                    // getEyeImageName(false) fills the left-eye (OS) button and true fills the
                    // right (OD); with FGColor "PolaInv" the model swaps them, so ib_os shows
                    // pola/right plus the View value.
                    Bitmap bmp1 = decodeAsset("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_os)).setImageBitmap(bmp1);
                    Bitmap bmp2 = decodeAsset("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_od)).setImageBitmap(bmp2);
                }catch (IOException e){
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                if(model.FGColor.contains("Pola")) {
                    view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                }
                else{
                    view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                    view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                }

                // The camera button and the 3D arrows are used only under the same sender check
                // that chose the camera layout in onCreateView.
                if(commandSender instanceof NVDRemoteControlActivity) {
                    ImageButton ib_camera = (ImageButton) view.findViewById(R.id.ib_camera);

                    /* Telecamera */
                    if (model.Camera)
                        ib_camera.setImageResource(R.drawable.camera_on);
                    else
                        ib_camera.setImageResource(R.drawable.camera_off);

                    /* frecce 3D verticale - orizzontale */
                    if (Near.getInstance().getMode3D().equals("ver")) {
                        // Vertical 3D mode ("ver") shows the up and down arrows; any other mode
                        // shows left and right.
                        view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
                    } else {
                        view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener on pause stops frames from reaching this fragment while it is off
        // screen; onDestroy repeats the removal under the same check.
        if(commandSender instanceof NVDRemoteControlActivity)
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(commandSender instanceof NVDRemoteControlActivity)
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        if(commandSender instanceof NVDRemoteControlActivity) {
            // Registration happens on every resume, so imageHasChanged receives frames only
            // between onResume and onPause.
            ConnectionManager.getInstance().cameraManager.registerListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // This choice decides which ids exist: ib_camera, the arrows and iv_immagineTelecamera are
        // only touched under this same check.
        if(commandSender instanceof NVDRemoteControlActivity) {
            view = inflater.inflate(R.layout.test1_camera, container, false);
        }else{
            view = inflater.inflate(R.layout.test1, container, false);
        }

        // A fresh default Model (View "-1", FGColor "Default") is shown until the first data
        // change arrives.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {
        /* view button */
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

        /* inversione colore */
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });

        /* camera button */
        if(commandSender instanceof NVDRemoteControlActivity) {
            // The camera listener is set only when ib_camera exists, which is in the camera
            // layout.
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressDisableEnableCameraNVD();
                }
            });
        }

        /* cambiamento colore Pola <-> RG */
        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeColor();
            }
        });
    }


    private void pressDisableEnableCameraNVD() {
        try {
            // Camera is sent without arguments; the camera icon changes only when a later model
            // reports a different Camera value.
            sendCommand(new Camera());
        }catch (JSONException e){
            Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
        }
    }

    private void pressView(View v) {
        // Tags "1" and "2" map to views "0" and "1", and pressing the button of the current view
        // sends nothing: tag "2" with View "0" sends ChangeView("1").
        final String command = v.getTag().toString();
        if(!command.equals("1") && !command.equals("2"))
            Debug.error(getClass().getName() + ".pressView: command = " + command);
        else if((command.equals("1") && !model.View.equals("0")) ||
                (command.equals("2") && !model.View.equals("1")) ) {
                try {
                    sendCommand(new ChangeView(String.valueOf(Integer.parseInt(command) - 1)));
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
        }
    }

    private void pressColorInvertion() {
        try {
            // FGColor is sent without arguments; the inversion border and icons update only after
            // the model reports the new color name.
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    private void pressChangeColor() {
        try{

            String newColor = "";
            // Swaps Pola and RG but keeps the inversion suffix: "PolaInv" becomes "RGInv" and "RG"
            // becomes "Pola".
            switch (model.FGColor){
                case "Pola":
                    newColor = "RG";
                    break;
                case "PolaInv":
                    newColor = "RGInv";
                    break;
                case "RG":
                    newColor =  "Pola";
                    break;
                case "RGInv":
                    newColor =  "PolaInv";
                    break;
            }
            sendCommand(new FGColor(newColor));
        }catch (JSONException e){
            Debug.error(getClass().getName() + ".pressChangeColor: err: " + e.getMessage());
        }
    }

    @Override
    public void imageHasChanged() {
        // The frame is fetched when the Runnable runs on the UI thread, so it shows the manager's
        // latest image at that moment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
