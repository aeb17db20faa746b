/*
 * Runs a remote test screen that shows a grid of character images, degree labels and deviation
 * buttons, and turns taps into commands through sendCommand. Incoming state sits in the shared
 * model, and dataModelHasChanged repaints the view from it on the UI thread, picking asset paths
 * and view ids from the current foreground color mode. When commandSender is an
 * NVDRemoteControlActivity, a camera layout is used with a camera button and direction arrows, and
 * the fragment receives camera frames between onResume and onPause. onCreateView must run before
 * anything else, since it creates the view and resets the model.
 */
package it.dmd.rcd.rcdtests.d6d8;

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
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.Deg;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Camera frame callbacks reach imageHasChanged only while registered, which happens in NVD mode
 * from onResume on.
 */
public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {

    /**
     * Root of the inflated layout; it stays null until onCreateView, and every helper below looks
     * its ids up under it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {

        // Views may only be touched on the UI thread, so the repaint goes through runOnUiThread;
        // when called from another thread the Runnable runs later, so super.dataModelHasChanged
        // below may finish before the repaint.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // FGColor button RG/Pola
                if (!Arrays.asList(model.FgColorCmds).contains("RGInv")) {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                }

                // View buttons
                if (!Arrays.asList(model.FgColorCmds).contains("View")) {
                    view.findViewById(R.id.ib_view1).setVisibility(View.GONE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                }

                // Each icon shows the mode a tap would lead to: in a Pola mode the invert button
                // shows polainv and the switch button shows red_green, and in NVD mode the rg
                // table is hidden. A color outside the four known modes leaves icons and table as
                // they were.
                if ((model.FGColor.equals("Pola")) || (model.FGColor.equals("PolaInv"))) {
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                    ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));
                    if (commandSender instanceof NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);
                    }
                } else {
                    if ((model.FGColor.equals("RG")) || (model.FGColor.equals("RGInv"))) {
                        ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                        ((ImageButton) view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));
                        if (commandSender instanceof NVDRemoteControlActivity) {
                            view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);
                        }
                    }
                }

                // View button set images
                setViewButtonImage();

                // Set border button invertion color
                setBorderColorInvButton();

                // Set layout Nvd Camera
                setCameraLayout();

                // Carica la tabella
                loadCharacterTable();

                // Inserisce i gradi
                loadDegree();
            }
        });
        super.dataModelHasChanged();
    }

    /**
     * Icons come from assets under tests/55 named by model.getViewIconName; for example FGColor
     * "PolaInv" and index 1 give tests/55/pola/table1.png.
     */
    private void setViewButtonImage() {
        if (Arrays.asList(model.Cmds).contains("View")) {
            // Table view
            Bitmap bitmap;
            // If the first icon fails to load, the second is not tried and only an error is
            // logged.
            try {
                bitmap = decodeAsset("tests/55/"+model.getViewIconName(0)+".png");
                ((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);

                bitmap = decodeAsset("tests/55/"+model.getViewIconName(1)+".png");
                ((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);
            } catch (IOException e1) {
                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e1.getMessage());
            }

            // Button table view
            if (model.View == 0) {
                view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            } else {
                view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }
            view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ib_view1).setVisibility(View.GONE);
            view.findViewById(R.id.ib_view2).setVisibility(View.GONE);
        }

    }

    /**
     * Only the camera layout holds these controls, so nothing happens for other senders.
     */
    private void setCameraLayout() {
        if (commandSender instanceof NVDRemoteControlActivity) {

            ImageButton ib = (ImageButton) view.findViewById(R.id.ib_camera);
            if (model.Camera) {
                ib.setImageResource(R.drawable.camera_on);
            } else {
                ib.setImageResource(R.drawable.camera_off);
            }
            // Mode "ver" shows the up and down arrows; any other mode shows left and right.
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

    /**
     * Blue border while an inverted mode is active, black for the plain modes; any other value
     * leaves the background unchanged.
     */
    private void setBorderColorInvButton() {
        if ((model.FGColor.equals("Pola")) || (model.FGColor.equals("RG"))) {
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        } else {
            if ((model.FGColor.equals("PolaInv")) || (model.FGColor.equals("RGInv"))) {
                view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }
        }
    }

    /**
     * Fills the character grid: the cell with id iv_view_r(i+1)c(j+1) shows the image for
     * Chrs[i].charAt(j), so Chrs {"AB","C"} fills r1c1, r1c2 and r2c1.
     */
    private void loadCharacterTable() {
        // In NVD mode with an RG color, ids get the suffix _rg so the separate rg table is filled;
        // row 2 column 3 then becomes iv_view_r2c3_rg.
        String rg = "";
        if (((model.FGColor.equals("RG")) || (model.FGColor.equals("RGInv")))
                && (commandSender instanceof NVDRemoteControlActivity)) {
            rg = "_rg";
        }

        for (int i = 0; i < model.Chrs.length; i++) {
            for (int j = 0; j < model.Chrs[i].length(); j++) {
                int ivID = getResources().getIdentifier("iv_view_r" + String.valueOf(i + 1) + "c" + String.valueOf(j + 1) + rg, "id", getActivity().getPackageName());
                try {
                    Bitmap bitmap;
                    // At most one of these three is non-empty because FGColor holds a single
                    // value, and RG adds no subfolder; with RGInv and character A the path is
                    // images/fonts/, then the Font value, then /RGInv/A.png.
                    String pola = (model.FGColor.equals("Pola") ? "/Pola" : "");
                    String rgInv = (model.FGColor.equals("RGInv") ? "/RGInv" : "");
                    String polaInv = (model.FGColor.equals("PolaInv") ? "/PolaInv" : "");
                    String path = "images/fonts/" + model.Font + pola + rgInv + polaInv + "/" + model.Chrs[i].charAt(j) + ".png";
                    bitmap = decodeAsset(path);
                    ((ImageView) view.findViewById(ivID)).setImageBitmap(bitmap);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                // The cell is made visible even when its image failed to load.
                view.findViewById(ivID).setVisibility(View.VISIBLE);
            }
            // The row container is shown once per row in Chrs, using the same suffix rule as its
            // cells.
            int ivID = getResources().getIdentifier("ll_view_row" + String.valueOf(i + 1) + rg, "id", getActivity().getPackageName());
            view.findViewById(ivID).setVisibility(View.VISIBLE);
        }
        // Three row containers are handled here; rows past Chrs.length are hidden, so two rows in
        // Chrs hide only ll_view_row3.
        if (model.Chrs.length != 3) {
            for (int i = model.Chrs.length + 1; i <= 3; i++) {
                int ivID = getResources().getIdentifier("ll_view_row" + String.valueOf(i) + rg, "id", getActivity().getPackageName());
                view.findViewById(ivID).setVisibility(View.GONE);
            }
        }

        // Modifica il background della vista a seconda se polaRg
        if ((model.FGColor.equals("RG")) || (model.FGColor.equals("RGInv"))) {
            view.findViewById(R.id.ll_view).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
        } else {
            view.findViewById(R.id.ll_view).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        }
    }

    /**
     * Fills up to three degree labels tv_deg1 to tv_deg3, which take the _rg suffix under the same
     * rule as the character table, and up to four deviation buttons tv_dev1 to tv_dev4, which
     * never do.
     */
    private void loadDegree() {
        String rg = "";
        if (((model.FGColor.equals("RG")) || (model.FGColor.equals("RGInv")))
                && (commandSender instanceof NVDRemoteControlActivity)) {
            rg = "_rg";
        }
        // Inserisce i tasti dei gradi
        for (int i = 0; i < model.DEGs.length; i++) {
            int tvId = getResources().getIdentifier("tv_deg" + String.valueOf(i + 1) + rg, "id", getActivity().getPackageName());
            ((TextView) view.findViewById(tvId)).setText(model.DEGs[i]);
            view.findViewById(tvId).setVisibility(View.VISIBLE);
        }
        if (model.DEGs.length != 3) {
            for (int i = model.DEGs.length + 1; i <= 3; i++) {
                int tvId = getResources().getIdentifier("tv_deg" + String.valueOf(i) + rg, "id", getActivity().getPackageName());
                view.findViewById(tvId).setVisibility(View.GONE);
            }
        }

        // Inserisce i tasti delle deviazioni
        for (int i = 0; i < model.DEGvalues.length; i++) {
            int tvId = getResources().getIdentifier("tv_dev" + String.valueOf(i + 1), "id", getActivity().getPackageName());
            ((TextView) view.findViewById(tvId)).setText(model.DEGvalues[i]);

            // Modifica il background del TextView
            if (model.DEGvalues[i].contains(model.DEGs[0])) {
                view.findViewById(tvId).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
            } else {
                view.findViewById(tvId).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
            }
            view.findViewById(tvId).setVisibility(View.VISIBLE);
        }
        // Deviation buttons past DEGvalues.length are hidden; two values leave tv_dev3 and tv_dev4
        // hidden.
        if (model.DEGvalues.length != 4) {
            for (int i = model.DEGvalues.length + 1; i <= 4; i++) {
                int tvId = getResources().getIdentifier("tv_dev" + String.valueOf(i), "id", getActivity().getPackageName());
                view.findViewById(tvId).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the camera layout shows frames, so only NVD mode listens; onDestroy deregisters
        // again under the same check.
        if (commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, balancing the deregistration in onPause.
        if (commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.registerListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout depends on commandSender at creation time, and later code assumes the same
        // choice, since ids such as ib_camera and rl_table_rg are looked up only in NVD mode.
        if (commandSender instanceof NVDRemoteControlActivity) {
            view = inflater.inflate(R.layout.test_d6d8_camera, container, false);
        } else {
            view = inflater.inflate(R.layout.test_d6d8, container, false);
        }
        // A fresh Model holds "Default" placeholders until dataModelHasChanged paints real data.
        this.model = new Model();

        // Must follow the inflate, because the listeners attach to views inside it.
        loadSetOnClickListener();

        return this.view;
    }

    /**
     * The four deviation buttons share pressDeviation and the two view buttons share pressView;
     * each handler tells its buttons apart by the tapped view's tag.
     */
    private void loadSetOnClickListener() {
        view.findViewById(R.id.tv_dev1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressDeviation(v);
            }
        });

        view.findViewById(R.id.tv_dev2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressDeviation(v);
            }
        });

        view.findViewById(R.id.tv_dev3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressDeviation(v);
            }
        });

        view.findViewById(R.id.tv_dev4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressDeviation(v);
            }
        });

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

        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });

        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });

        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pressChangeColor();
            }
        });

        // The camera button is wired only in NVD mode, matching the layout that contains
        // ib_camera.
        if (commandSender instanceof NVDRemoteControlActivity) {
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pressDisableEnableCameraNVD();
                }
            });
        }
    }

    /**
     * Camera is sent without arguments regardless of model.Camera; the icon changes only when
     * setCameraLayout repaints from the model.
     */
    private void pressDisableEnableCameraNVD() {

        try {
            sendCommand(new Camera());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressDisableEnableCameraNVD: err: " + e.getMessage());
        }
    }

    /**
     * Tags "1" to "4" map to a zero-based index, so tag "3" sends Deg("2"); any other tag is only
     * logged.
     */
    private void pressDeviation(View v2) {
        String command = v2.getTag().toString();

        if ((command.equals("1")) || (command.equals("2")) || (command.equals("3")) || (command.equals("4"))) {
            int deviation = Integer.parseInt(command) - 1;
            // A tap on the highlighted deviation sends nothing; the index must lie within
            // DEGvalues, so a tapped button needs a matching entry.
            if (!model.DEGvalues[deviation].contains(model.DEGs[0])) {
                try {
                    sendCommand(new Deg(String.valueOf(deviation)));
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressDeviation: err: " + e.getMessage());
                }
            }
        } else {
            Debug.error(getClass().getName() + ".pressDeviation: command = " + command);
        }
    }

    /**
     * Tags "1" and "2" map to views 0 and 1; ChangeView carries no index, so it is sent only when
     * the tapped view differs from model.View, and with the default -1 either button sends.
     */
    private void pressView(View v) {
        String command = v.getTag().toString();
        if ((command.equals("1")) || (command.equals("2"))) {
            int viewNumber = Integer.parseInt(command) - 1;
            if (viewNumber != model.View) {
                try {
                    sendCommand(new ChangeView());
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
            }
        } else {
            Debug.error(getClass().getName() + ".pressView: command = " + command);
        }
    }

    /**
     * Swaps the color family while keeping inversion: Pola and RG trade places, as do PolaInv and
     * RGInv. An unrecognised FGColor leaves color empty, and FGColor is still sent with it.
     */
    private void pressChangeColor() {
        try {
            String color = "";
            if (model.FGColor.equals("Pola")) {
                color = "RG";
            } else {
                if (model.FGColor.equals("PolaInv")) {
                    color = "RGInv";
                } else {
                    if ((model.FGColor.equals("RG"))) {
                        color = "Pola";
                    } else {
                        if (model.FGColor.equals("RGInv")) {
                            color = "PolaInv";
                        }
                    }
                }
            }
            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * Toggles inversion within the same family, Pola with PolaInv and RG with RGInv; the buttons
     * repaint only through dataModelHasChanged.
     */
    private void pressColorInvertion() {
        try {
            String color = "";
            if (model.FGColor.equals("Pola")) {
                color = "PolaInv";
            } else {
                if (model.FGColor.equals("PolaInv")) {
                    color = "Pola";
                } else {
                    if ((model.FGColor.equals("RG"))) {
                        color = "RGInv";
                    } else {
                        if (model.FGColor.equals("RGInv")) {
                            color = "RG";
                        }
                    }
                }
            }
            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }

    /**
     * Change is sent without arguments, and nothing on screen is touched here.
     */
    private void pressRandom() {
        try {
            sendCommand(new Change());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressRandom: err: " + e.getMessage());
        }
    }

    @Override
    public void imageHasChanged() {
        // The frame is read when the Runnable runs, so it shows whatever image the camera manager
        // holds at that moment.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                bitmap = ConnectionManager.getInstance().cameraManager.getCurrentImage();
                ((ImageView) view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(bitmap);
            }
        });
    }
}
