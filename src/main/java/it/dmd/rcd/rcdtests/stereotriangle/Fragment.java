/*
 * Displays a stereo test described by a Model and turns taps into commands sent through
 * commandSender. When dataModelHasChanged is called, it posts to the UI thread and redraws the
 * button images, degree labels, table and eye bitmaps, and the camera controls (camera controls
 * only when commandSender is an NVDRemoteControlActivity). Taps send Deg, FGColor or Camera
 * commands rather than editing the model, so most of the screen changes only on the next model
 * update. An auto-inversion thread sends an inverting FGColor every 3 seconds until a second tap,
 * onPause or onDestroy stops it. onResume and onPause register and deregister for camera frames,
 * which imageHasChanged draws.
 */
package it.dmd.rcd.rcdtests.stereotriangle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.Deg;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener{

    /**
     * Root of the inflated layout; every lookup goes through it, so it must be set by onCreateView
     * before any update or click handler runs.
     */
    View view = null;

    /**
     * Read by the worker's loop and written from the UI thread, hence volatile; null means auto
     * inversion is off.
     */
    private volatile AutoPolaThread autoPolaThread;
    /**
     * Loop condition for the worker, and read by dataModelHasChanged to paint the auto button's
     * border blue while auto inversion runs.
     */
    private volatile boolean autoPolaInv = false;

    @Override
    public void dataModelHasChanged() {
        // All view changes are posted to the UI thread, so this method can be called from a non-UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //if there is not a RGInv command .. hide the button
                if (!Arrays.asList(model.FgColorCmds).contains("RGInv"))
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                else
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                // IMAGE HANDLING
                // picks button images and backgrounds for the Pola or RG color mode
                if (model.FGColor.equals("Pola") || model.FGColor.equals("PolaInv")) {
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(
                            getActivity().getResources().getDrawable(R.drawable.polainv));
                    ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(
                            getActivity().getResources().getDrawable(R.drawable.red_green));
                    // Polarized modes get white-backed borders on the table and both eye buttons.
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    // The camera layout is inflated only for NVDRemoteControlActivity, so the
                    // red-green table overlay is touched only then and is hidden in polarized
                    // modes.
                    if (commandSender instanceof  NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);
                    }
                }
                else if (model.FGColor.equals("RG") || model.FGColor.equals("RGInv")) {
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(
                            getActivity().getResources().getDrawable(R.drawable.rginv));
                    ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(
                            getActivity().getResources().getDrawable(R.drawable.pola));
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    if (commandSender instanceof  NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);
                    }
                }
                // Any other FGColor, such as the initial "Default", matches neither branch above
                // and leaves those images as they were.
                if(autoPolaInv)
                    view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                else
                    view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

                // Each helper reads model directly and runs here on the UI thread.
                setBorderColorInvButton();
                setDegsTextButton();
                setTableImage();
                setLeftRightImage();
                setCameraLayout();
            }
        });
        super.dataModelHasChanged();
    }

    /**
     * A blue border marks an inverted mode; any other FGColor leaves the border unchanged.
     */
    private void setBorderColorInvButton(){
        if (model.FGColor.equals("Pola") || model.FGColor.equals("RG"))
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        else if (model.FGColor.equals("PolaInv") || model.FGColor.equals("RGInv"))
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
    }

    /**
     * Labels are shown only when Cmds is "DEG"; otherwise the three fixed labels are hidden.
     */
    private void setDegsTextButton(){
        if (model.Cmds.equals("DEG")) {
            for (int id = 0; id < model.DEGvalues.length; id++) {
                // Index id maps to the view named "tv_view" + (id + 1), so index 0 is tv_view1.
                int tvViewID = getResources().getIdentifier("tv_view"+(id+1),"id" , getActivity().getPackageName());
                ((TextView) view.findViewById(tvViewID)).setText(model.DEGvalues[id]);

                // Exact match marks the current selection: with three values and DEGs equal to the
                // second, tv_view2 gets the blue border.
                if (model.DEGvalues[id].equals(model.DEGs)) {
                    view.findViewById(tvViewID).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                } else {
                    view.findViewById(tvViewID).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
                view.findViewById(tvViewID).setVisibility(View.VISIBLE);
            }
        }else {
            view.findViewById(R.id.tv_view1).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_view2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_view3).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Paths are "tests/<Test>/<eye name>.png"; with Test 2 and FGColor "RG", the left button gets
     * tests/2/left0.png. Both loads share one try, so if the left image fails, the right one is
     * not attempted.
     */
    private void setLeftRightImage(){
        try {
            String filePath = "tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(false) + ".png";
            Bitmap theBitmapToShowLeft = decodeAsset(filePath);
            ((ImageButton) view.findViewById(R.id.ib_os)).setImageBitmap(theBitmapToShowLeft);

            filePath = "tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(true) + ".png";
            Bitmap theBitmapToShowRight = decodeAsset(filePath);
            ((ImageButton) view.findViewById(R.id.ib_od)).setImageBitmap(theBitmapToShowRight);
        } catch (IOException e) {
            // The log names dataModelHasChanged because that is the only caller.
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
    }
    /**
     * For Test 1 and FGColor "Pola", the path is tests/1/pola/table0.png.
     */
    private void setTableImage(){
        String filePath = "tests/" + String.valueOf(model.Test) + "/" + model.getTableImageName() + ".png";
        try {
            Bitmap theBitmapToShow = decodeAsset(filePath);
            ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(theBitmapToShow);
            // The camera layout also shows the same bitmap in its red-green table overlay.
            if (commandSender instanceof  NVDRemoteControlActivity)
                ((ImageView) view.findViewById(R.id.iv_table_rg)).setImageBitmap(theBitmapToShow);
        } catch (IOException e) {
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
    }
    private void setCameraLayout() {
        if (commandSender instanceof NVDRemoteControlActivity) {
            //camera handling
            ImageButton turnCamera = ((ImageButton) view.findViewById(R.id.ib_camera));
            // The icon only reflects model.Camera; it does not toggle anything.
            if (model.Camera)
                turnCamera.setImageResource(R.drawable.camera_on);
            else
                turnCamera.setImageResource(R.drawable.camera_off);
            //camera arrow handling
            if (Near.getInstance().getMode3D().equals("ver")) {
                // Vertical 3D mode shows the up and down arrows; any other mode shows left and
                // right.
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout choice depends on commandSender, so it must already be set when this runs.
        super.onCreateView(inflater, container, savedInstanceState);
        if (commandSender instanceof NVDRemoteControlActivity) {
            // Inflate the layout for this fragment
            this.view = inflater.inflate(R.layout.test_stereo_camera, container, false);
        }else {
            // Inflate the layout for this fragment
            this.view = inflater.inflate(R.layout.test_stereo, container, false);
        }
        // The model is reset to its defaults on every view creation, so the screen shows "Default"
        // values until the first update.
        model = new Model();
        //set on click listeners
        loadSetOnClickListener();

        return this.view;
    }
    /**
     * Must run after inflation. The three degree labels share pressView, the two inversion buttons
     * share pressColorInvertion and are told apart by their tags, and the camera listener is added
     * only for the layout that has the camera button.
     */
    private void loadSetOnClickListener(){
        view.findViewById(R.id.tv_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the tapped label, not the fragment's root field; pressView reads
                // its tag.
                pressView(view);
            }
        });
        view.findViewById(R.id.tv_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressView(view);
            }
        });
        view.findViewById(R.id.tv_view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressView(view);
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColorInvertion(view);
            }
        });
        view.findViewById(R.id.ib_auto_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColorInvertion(view);
            }
        });
        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressChangeColor();
            }
        });
        if (commandSender instanceof NVDRemoteControlActivity){
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressDisableEnableCameraNVD();
                }
            });
        }
    }

    /**
     * The command carries no on/off value; the icon follows model.Camera once the model is
     * updated.
     */
    private void pressDisableEnableCameraNVD(){
        try {
            sendCommand(new Camera());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
        }
    }
    /**
     * Only tags "12", "9" and "6" are accepted. Nothing is sent when DEGs already contains the
     * tag.
     */
    private void pressView(View v){
        String vtag = v.getTag().toString();
        if (vtag.equals("12") || vtag.equals("9") || vtag.equals("6")){
            int degID = 0;
            if (!model.DEGs.contains(vtag)){
                // Picks the last index whose value contains the tag and sends that index, not the
                // value: for values {"6","9","12"} and tag "9", Deg("1") is sent. If no value
                // matches, degID stays 0.
                for (int id=0; id < model.DEGvalues.length; id++ ){
                    if (model.DEGvalues[id].contains(vtag)){
                        degID = id;
                    }
                }
                try {
                    sendCommand(new  Deg(String.valueOf(degID)));
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
            }
        }else{
            // Unknown tags are only logged.
            Debug.error(getClass().getName() + ".pressView: command = " + vtag);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The worker must not keep sending commands while the fragment is not visible.
        stopAutoPolaThread();
        if (commandSender instanceof NVDRemoteControlActivity){
            // Pairs with the registration in onResume.
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause cleanup; stopAutoPolaThread does nothing extra when no thread is
        // running.
        stopAutoPolaThread();
        if (commandSender instanceof NVDRemoteControlActivity){
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (commandSender instanceof NVDRemoteControlActivity){
            ConnectionManager.getInstance().cameraManager.registerListener(this);
        }
    }

    /**
     * Tag "normal" toggles inversion within the current colour family; tag "auto" starts or stops
     * the worker.
     */
    private void pressColorInvertion(View v) {
        String vtag = v.getTag().toString();
        if (vtag.equals("normal")) {
            try {
                String newFgcolorCmd = "Pola";
                if (model.FGColor.equals("Pola")) {
                    newFgcolorCmd = "PolaInv";
                } else if (model.FGColor.equals("PolaInv")) {
                    newFgcolorCmd = "Pola";
                } else if (model.FGColor.equals("RG")) {
                    newFgcolorCmd = "RGInv";
                } else if (model.FGColor.equals("RGInv")) {
                    newFgcolorCmd = "RG";
                } else {
                    // An unrecognised FGColor sends an empty colour.
                    newFgcolorCmd = "";
                }
                sendCommand(new FGColor(newFgcolorCmd));
            } catch (JSONException e) {
                Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
            }
        }else if(vtag.equals("auto")){
            // A null field means auto inversion is off, so the tap turns it on.
            if (autoPolaThread == null) {
                startAutoPolaThread();
                // v is the auto button itself, and findViewById on a view matches its own id, so
                // the border changes at once without waiting for a model update.
                v.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }else{
                stopAutoPolaThread();
                v.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
        }else{
            Debug.error(getClass().getName() + ".pressColorInvertion: command = " + vtag);
        }
    }
    /**
     * Switches the colour family but keeps the inversion: Pola and RG swap, PolaInv and RGInv
     * swap; anything else sends an empty colour.
     */
    private void pressChangeColor() {
        try {
            String newFgcolorCmd = "Pola";
            if (model.FGColor.equals("Pola")) {
                newFgcolorCmd = "RG";
            }else if (model.FGColor.equals("PolaInv")) {
                newFgcolorCmd = "RGInv";
            } else if (model.FGColor.equals("RG")) {
                newFgcolorCmd = "Pola";
            }else if (model.FGColor.equals("RGInv")) {
                newFgcolorCmd = "PolaInv";
            } else {
                newFgcolorCmd = "";
            }
            sendCommand(new FGColor(newFgcolorCmd));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    private void startAutoPolaThread() {
        // The flag is set and the field assigned before start, so the worker's loop condition
        // holds on its first check.
        autoPolaInv = true;
        autoPolaThread = new AutoPolaThread();
        autoPolaThread.start();
    }

    private void stopAutoPolaThread() {
        // Clearing the flag ends the worker's loop. The interrupt wakes it from sleep; its catch
        // logs the exception and the loop check then fails.
        autoPolaInv = false;
        if (autoPolaThread != null) {
            autoPolaThread.interrupt();
            autoPolaThread = null;
        }
    }
    /**
     * Each pass reads model.FGColor, sends its inverted counterpart, then sleeps 3000 ms, so the
     * next pass flips whatever FGColor the model holds by then.
     */
    private class AutoPolaThread extends Thread{
        @Override
        public void run() {
            // The identity check stops an older thread once the field is cleared or replaced by a
            // newer one.
            while (autoPolaInv && autoPolaThread == this) {
                try {
                    // Stays empty and is sent as such when FGColor is none of the four modes.
                    String newFGcolorCmd = "";
                    if (model.FGColor.equals("Pola"))
                        newFGcolorCmd = "PolaInv";
                    else if (model.FGColor.equals("PolaInv"))
                        newFGcolorCmd = "Pola";
                    else if (model.FGColor.equals("RG"))
                        newFGcolorCmd = "RGInv";
                    else if (model.FGColor.equals("RGInv"))
                        newFGcolorCmd = "RG";
                    sendCommand(new FGColor(newFGcolorCmd));
                    Thread.sleep(3000);
                } catch (JSONException | InterruptedException e) {
                    // The catch is inside the loop, so an interrupt alone does not end it; exit
                    // relies on the loop condition.
                    Debug.error(getClass().getName() + ".autoPolaInvThread: err: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Called while registered with the camera manager (onResume to onPause); draws the manager's
     * current frame on the UI thread.
     */
    @Override
    public void imageHasChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
