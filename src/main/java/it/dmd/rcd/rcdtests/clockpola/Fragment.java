/*
 * Drives a red/green and polarized test screen from the model. On each model change a UI-thread
 * runnable picks button icons and backgrounds from substrings of FGColor and loads table and eye
 * images through asset names built by Model. When the command sender is an
 * NVDRemoteControlActivity, it also shows the camera state and either vertical or horizontal
 * arrows according to Near's 3D mode. In that case the fragment also inflates the camera layout
 * and registers as an image listener from onResume until onPause. While registered,
 * imageHasChanged paints each camera frame into the camera ImageView. Buttons send Camera and
 * FGColor commands without changing the model.
 */
package it.dmd.rcd.rcdtests.clockpola;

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
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Test 3: Red/Green and/or Pola, camera
 */
public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {

    /**
     * Root of the inflated layout; it stays null until onCreateView runs.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Change color
                if (Arrays.asList(model.FgColorCmds).contains("PolaInv") && Arrays.asList(model.FgColorCmds).contains("RGInv")) {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                }

                // Any FGColor containing "Pola", inverted or not, shows the polainv icon;
                // everything else, including "Default", shows rginv.
                if (model.FGColor.contains("Pola")) {
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                } else {
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                }
                // Background Color: FG color
                if (!model.FGColor.contains("Inv")) {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                } else {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                }

                // The icon shows the mode a press would switch to: "Pola" or "PolaInv" shows
                // red_green, and "RG" or "RGInv" shows pola. A value containing neither, such as
                // "Default", leaves the previous icon.
                if (model.FGColor.contains("Pola")) {
                    ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
                } else if (model.FGColor.contains("RG")) {
                    ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
                }

                // Table
                try {
                    // Worked path: Test 3 with FGColor "RGInv" gives tests/3/rginv/table0.png, and
                    // "PolaInv" gives tests/3/pola/table0.png.
                    Bitmap image = decodeAsset("tests/" + model.Test + "/" + model.getTableImageName() + ".png");
                    ImageButton ib_table = (ImageButton) view.findViewById(R.id.ib_table);
                    ib_table.setImageBitmap(image);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                // Background Color
                if (model.FGColor.contains("Pola")) {
                    view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                } else {
                    view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                }

                // Eyes
                try {
                    // ib_os receives the name built for right=false and ib_od the one for
                    // right=true. Under "PolaInv" the two are swapped, so ib_os shows pola/right0.
                    Bitmap image = decodeAsset("tests/" + model.Test + "/" + model.getEyeImageName(false) + ".png");
                    ImageButton ib_os = (ImageButton) view.findViewById(R.id.ib_os);
                    ib_os.setImageBitmap(image);
                    // Both eye images share one try, so a failed left image also skips the right
                    // one.
                    image = decodeAsset("tests/" + model.Test + "/" + model.getEyeImageName(true) + ".png");
                    ImageButton ib_od = (ImageButton) view.findViewById(R.id.ib_od);
                    ib_od.setImageBitmap(image);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                // Background Color
                if (model.FGColor.contains("Pola")) {
                    view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                } else {
                    view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                    view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
                }

                // Camera
                if (commandSender instanceof NVDRemoteControlActivity) {
                    ImageButton ib = (ImageButton) view.findViewById(R.id.ib_camera);
                    // Camera starts true in a new Model, so the camera_on icon shows first.
                    if (model.Camera) {
                        ib.setImageResource(R.drawable.camera_on);
                    } else {
                        ib.setImageResource(R.drawable.camera_off);
                    }
                    // The mode "ver" shows the up/down arrows; any other 3D mode shows left/right.
                    if (Near.getInstance().getMode3D().equals("ver")) {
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
        // Undoes the onResume registration, so camera frames stop reaching this fragment while it
        // is paused.
        if (commandSender instanceof NVDRemoteControlActivity)
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commandSender instanceof NVDRemoteControlActivity)
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for camera frames each time the fragment resumes, only when the sender is the
        // remote-control activity.
        if (commandSender instanceof NVDRemoteControlActivity)
            ConnectionManager.getInstance().cameraManager.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout choice and the later camera-only code test the same condition, which keeps
        // ib_camera and the camera ImageView lookups tied to the camera layout.
        if (commandSender instanceof NVDRemoteControlActivity) {
            view = inflater.inflate(R.layout.test3_camera, container, false);
        } else {
            view = inflater.inflate(R.layout.test3, container, false);
        }

        // A fresh Model with placeholder defaults replaces any previous one on each view creation.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    /**
     * Load the setOnClickListener
     */
    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
        // The camera button exists only in the camera layout, so its listener is attached only for
        // that sender.
        if (commandSender instanceof NVDRemoteControlActivity) {
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressDisableEnableCameraNVD();
                }
            });
        }
        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeColor();
            }
        });
    }

    /**
     * Camera button pressed
     */
    private void pressDisableEnableCameraNVD() {
        try {
            sendCommand(new Camera());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
        }
    }

    /**
     * color change button pressed
     */
    private void pressColorInvertion() {
        try {
            // The inversion button sends FGColor without arguments.
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * color change button pressed
     */
    private void pressChangeColor() {
        try {
            // Swaps red/green and polarized while keeping inversion: "Pola" ↔ "RG" and "PolaInv" ↔
            // "RGInv". Any other value leaves color empty and sends FGColor("").
            String color = "";
            switch (model.FGColor) {
                case "Pola":
                    color = "RG";
                    break;
                case "RG":
                    color = "Pola";
                    break;
                case "PolaInv":
                    color = "RGInv";
                    break;
                case "RGInv":
                    color = "PolaInv";
                    break;
            }
            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressChangeColor: err: " + e.getMessage());
        }
    }


    /**
     * Called every time an Image is ready
     */
    @Override
    public void imageHasChanged() {
        // The frame is fetched from the camera manager when the runnable executes, not when the
        // notification arrives, so it may be a newer image.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView) (view.findViewById(R.id.iv_immagineTelecamera))).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
