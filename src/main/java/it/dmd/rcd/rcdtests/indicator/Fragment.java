/*
 * Drives the remote-control screen for an indicator test. When the model changes, it shows, hides
 * and restyles its buttons on the UI thread, and each button tap sends a protocol command through
 * sendCommand. The model's command lists decide which controls appear. FGColor picks the icons and
 * the black or white button backgrounds. Asset names built by Model choose PNGs under
 * tests/<Test>/. When the command sender is an NVDRemoteControlActivity, a camera layout is
 * inflated and the fragment receives camera frames while resumed. Every helper reads the view
 * field, so onCreateView must run before any refresh.
 */
package it.dmd.rcd.rcdtests.indicator;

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
import it.dmd.rcd.device.protocol.message.command.F1;
import it.dmd.rcd.device.protocol.message.command.F2;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {

    /**
     * Root of the inflated layout. It stays null until onCreateView assigns it, and every helper
     * and listener looks its widgets up here.
     */
    View view=null;

    @Override
    public void dataModelHasChanged() {
        // All widget work is posted through runOnUiThread. If the caller is already on the UI
        // thread, the Runnable runs at once, before the superclass call below. Otherwise the
        // superclass call may finish before the Runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Check Commands
                if(!Arrays.asList(model.FgColorCmds).contains("RGInv")) {
                    // The red-green/pola switch shows only if "RGInv" is among the
                    // foreground-color commands. The default model lists only "Default", so the
                    // switch starts hidden.
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                }
                if(!Arrays.asList(model.Cmds).contains("View")) {
                    // Without the "View" command the whole view-button row is hidden. Otherwise
                    // setViewsButtonsImage redraws the three buttons and makes the row visible
                    // again.
                    view.findViewById(R.id.ll_view).setVisibility(View.GONE);
                } else {
                    setViewsButtonsImage();
                }
                if(!Arrays.asList(model.Cmds).contains("ExtendedCorona")) {
                    // Hidden unless "ExtendedCorona" is listed. setExtraCoronaButtonImage sets the
                    // button visible again, so a later model that adds the command restores it.
                    view.findViewById(R.id.ib_ext_crown).setVisibility(View.GONE);
                } else {
                    setExtraCoronaButtonImage();
                }
                if(!Arrays.asList(model.Cmds).contains("IsolationCircle")) {
                    view.findViewById(R.id.ib_iso_circle).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ib_iso_circle).setVisibility(View.VISIBLE);
                }

                // FG color
                if ((model.FGColor.equals("Pola")) || (model.FGColor.equals("PolaInv"))) {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
                    // The pola family gets the pola-inverted icon, a red-green switch icon and
                    // white backgrounds. On the camera layout the red-green table preview is
                    // hidden but keeps its space. Any other FGColor value, such as the default
                    // "Default", matches neither branch and leaves these icons unchanged.
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    if(commandSender instanceof NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);
                    }
                }
                else if ((model.FGColor.equals("RG")) || (model.FGColor.equals("RGInv"))) {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
                    // The red-green family mirrors the pola branch with black backgrounds, and on
                    // the camera layout it shows the red-green table preview.
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));

                    if(commandSender instanceof NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);
                    }
                }
                // The table, OS and OD backgrounds set above are set again by setTableImage and
                // setLeftRightImage below. Their final look follows the rules in those methods.
                setBorderColorInvButton();

                // Table image
                setTableImage();

                // Left and Right Button Image
                setLeftRightImage();

                // Only changes anything on the camera layout. It runs last and reads model.Camera
                // and the Near 3D mode.
                setCameraLayout();
            }
        });
        super.dataModelHasChanged();
    }

    /**
     * A blue border marks an inverted color and a black border a normal one. Any other FGColor
     * leaves the background as it was.
     */
    private void setBorderColorInvButton() {
        if ((model.FGColor.equals("Pola")) || (model.FGColor.equals("RG"))) {
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        }
        else if ((model.FGColor.equals("PolaInv")) || (model.FGColor.equals("RGInv"))) {
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
        }
    }

    /**
     * On the camera layout, the camera icon follows model.Camera. With mode "ver" only the up/down
     * arrows show, and with any other mode only left/right. INVISIBLE keeps the hidden arrows'
     * layout space, so the buttons do not shift.
     */
    private void setCameraLayout() {
        if(commandSender instanceof NVDRemoteControlActivity) {
            ImageButton ibCamera = (ImageButton)view.findViewById(R.id.ib_camera);
            if(model.Camera) {
                ibCamera.setImageResource(R.drawable.camera_on);
            } else {
                ibCamera.setImageResource(R.drawable.camera_off);
            }

            if(Near.getInstance().getMode3D().equals("ver")) {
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

    /**
     * Each eye image path is tests/<Test>/ plus Model's eye name plus ".png". For example, Test 2,
     * FGColor "PolaInv", no crown and View 1: the OS button asks for the left image, but PolaInv
     * swaps sides, so it loads tests/2/pola/right1.png.
     */
    private void setLeftRightImage() {
        // SETTA Immagini per occhio Destro/Sinistro sopra i pulsanti OS e OD
        try {
            // OS
            Bitmap imm = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(false) + ".png");
            ImageButton ibEye = (ImageButton)view.findViewById(R.id.ib_os);
            ibEye.setImageBitmap(imm);
            // OD
            imm = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getEyeImageName(true) + ".png");
            ibEye = (ImageButton)view.findViewById(R.id.ib_od);
            ibEye.setImageBitmap(imm);
        } catch(IOException e) {
            // A failed OS decode skips the OD decode too, since both share one try block. The
            // backgrounds below are still set.
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
        // SETTA Colore background Pulsanti OS e OD
        if((model.View != 2) && (!model.FGColor.equals("RG")) && (!model.FGColor.equals("RGInv"))) {
            // White only when View is not 2 and the color is not red-green. For example, View 2
            // with "Pola" gives black, and View 0 with "RG" gives black.
            view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
            view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        } else {
            view.findViewById(R.id.ib_od).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
            view.findViewById(R.id.ib_os).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
        }
    }

    /**
     * Loads the current table image. On the camera layout the same bitmap also fills the red-green
     * preview. For example, "RGInv" with crown on and View 0 loads
     * tests/<Test>/rginv/crown/table0.png.
     */
    private void setTableImage() {
        // Table Image
        try {
            Bitmap imm = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getTableImageName() + ".png");
            ImageButton ibtable = (ImageButton)view.findViewById(R.id.ib_table);
            ibtable.setImageBitmap(imm);
            if(commandSender instanceof NVDRemoteControlActivity) {
                ((ImageView)view.findViewById(R.id.iv_table_rg)).setImageBitmap(imm);
            }
        } catch(IOException e) {
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }

        // Here the background depends only on View, not on the color family, unlike the eye and
        // crown buttons.
        if (model.View == 2) {
            view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
        } else {
            view.findViewById(R.id.ib_table).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        }
    }

    /**
     * The crown button previews the state a tap would switch to. For example, ExtendedCorona
     * false, FGColor "RG" and View 1 load crown/table1.png, and the background is black because
     * the color is red-green.
     */
    private void setExtraCoronaButtonImage() {
        //// Extra Crown Button Image
        try {
            Bitmap imm = decodeAsset("tests/" + String.valueOf(model.Test) + "/" + model.getExtCoronaImageName() + ".png");
            ImageButton ibcorona = (ImageButton)view.findViewById(R.id.ib_ext_crown);
            ibcorona.setImageBitmap(imm);
        } catch(IOException e) {
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
        // black background when View == 2 or the foreground is red-green
        if((model.View != 2) && (!model.FGColor.equals("RG")) && (!model.FGColor.equals("RGInv"))) {
            view.findViewById(R.id.ib_ext_crown).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        } else {
            view.findViewById(R.id.ib_ext_crown).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
        }
        view.findViewById(R.id.ib_ext_crown).setVisibility(View.VISIBLE);
    }

    /**
     * Buttons ib_view1 to ib_view3 are found by resource name, and button i shows table(i-1).
     * Button 3 always gets a black background. The button at index model.View + 1 gets a blue
     * border. For example, View 0 highlights button 1 in blue on white, and the default View -1
     * highlights none.
     */
    private void setViewsButtonsImage() {
        // da 1 a 3! (3 bottoni)
        for(int i=1; i<=3; i++) {
            int id = getResources().getIdentifier("ib_view" + String.valueOf(i), "id", getActivity().getPackageName());
            try {
                Bitmap imm = decodeAsset("tests/" + String.valueOf(model.Test)+ "/" + model.getViewImageName(i) + ".png");
                ImageButton ribna = (ImageButton)view.findViewById(id);
                ribna.setImageBitmap(imm);
            } catch(IOException e) {
                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
            }
            // mette a nero quelli che non si selezionano se stanno su sfondo nero (image bianca)
            if((i != 3) && (!model.FGColor.equals("RG")) && (!model.FGColor.equals("RGInv"))) {
                view.findViewById(id).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
            } else {
                view.findViewById(id).setBackgroundResource(R.drawable.button_rounded_border_black_bg_black);
            }
            // pulsante premuto
            if(i == (model.View + 1)) {
                // The pressed button keeps its background colour (black for button 3 or a
                // red-green color, white otherwise) and swaps to a blue border.
                if((i != 3) && (!model.FGColor.equals("RG")) && (!model.FGColor.equals("RGInv"))) {
                    view.findViewById(id).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                } else {
                    view.findViewById(id).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_black);
                }
            }
        }
        view.findViewById(R.id.ll_view).setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass runs first, and commandSender is read only afterwards to choose between
        // the camera and plain layouts.
        super.onCreateView(inflater, container, savedInstanceState);

        if(commandSender instanceof NVDRemoteControlActivity) {
            // xml
            view = inflater.inflate(R.layout.test_indicator_camera, container, false);
        } else {
            // xml
            view = inflater.inflate(R.layout.test_indicator, container, false);
        }
        // create model
        model = new Model();

        // Each new view gets a fresh Model with default values, and listeners are wired before the
        // view is returned.
        loadSetOnClickListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Camera frames are taken only between onResume and onPause. onDestroy deregisters again
        // as well.
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(commandSender instanceof NVDRemoteControlActivity) {
            // Registration pairs with the deregistration in onPause, so imageHasChanged is called
            // only while the fragment is resumed.
            ConnectionManager.getInstance().cameraManager.registerListener(this);
        }
    }

    private void loadSetOnClickListener() {
        // The three view buttons share pressView, which works out the view from each button's tag
        // rather than from its id.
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
        view.findViewById(R.id.ib_view3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressView(v);
            }
        });
        view.findViewById(R.id.ib_ext_crown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressExtendedCrown();
            }
        });
        view.findViewById(R.id.ib_iso_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressIsolationCircle();
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressColorInvertion();
            }
        });
        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressChangeColor();
            }
        });

        // The camera toggle listener is attached only when the camera layout was inflated.
        if(commandSender instanceof NVDRemoteControlActivity) {
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment.this.pressDisableEnableCameraNVD();
                }
            });
        }
    }

    /**
     * Switches color family and keeps the inversion: Pola↔RG and PolaInv↔RGInv. An unrecognized
     * FGColor sends FGColor("").
     */
    private void pressChangeColor() {
        try {
            String color = "";
            if (model.FGColor.equals("Pola")) {
                color = "RG";
            } else if (model.FGColor.equals("PolaInv")) {
                color = "RGInv";
            } else if (model.FGColor.equals("RG")) {
               color = "Pola";
            } else if (model.FGColor.equals("RGInv")) {
                color = "PolaInv";
            }
            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    private void pressDisableEnableCameraNVD() {
        try {
            // Sends a Camera command with no arguments. The icon updates only when a later model
            // change sets model.Camera.
            sendCommand(new Camera());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * A button tag of "3" sends ChangeView("2"), matching model.View. A non-numeric tag throws
     * NumberFormatException, which the JSONException catch does not handle.
     */
    private void pressView(View v) {
        // button tag is 1-based, view index is 0-based
        int view = Integer.parseInt(v.getTag().toString()) - 1;

        try {
            sendCommand(new ChangeView(String.valueOf(view)));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }

    private void pressExtendedCrown() {
        try {
            // The extended crown is toggled with the F1 command, and the isolation circle with F2.
            sendCommand(new F1());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressExtendedCrown: err: " + e.getMessage());
        }
    }

    private void pressIsolationCircle() {
        try {
            sendCommand(new F2());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressIsolationCircle: err: " + e.getMessage());
        }
    }

    /**
     * Toggles inversion within the same family: Pola↔PolaInv and RG↔RGInv. An unrecognized value
     * sends an empty color.
     */
    private void pressColorInvertion() {
        try {
            String color = "";
            if (model.FGColor.equals("Pola")) {
                color = "PolaInv";
            } else if (model.FGColor.equals("PolaInv")) {
                color = "Pola";
            } else if (model.FGColor.equals("RG")) {
                color = "RGInv";
            } else if (model.FGColor.equals("RGInv")) {
                color = "RG";
            }
            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }


    @Override
    public void imageHasChanged() {
        // The frame is read from the camera manager when the Runnable runs, not when the callback
        // fires, so it shows the newest image.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
