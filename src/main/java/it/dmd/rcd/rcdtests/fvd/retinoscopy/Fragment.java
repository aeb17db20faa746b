/*
 * Drives a test screen with one large table image and two view buttons. onCreateView inflates the
 * layout, starts a fresh Model and wires both buttons to pressView, which sends a ChangeView
 * command to the device. When the model changes, dataModelHasChanged rebuilds the images on the UI
 * thread. Their asset paths come from model.Test and model.View, with a "-26" suffix when the
 * current distributor is 26. It also marks the button matching model.View with a blue border.
 */
package it.dmd.rcd.rcdtests.fvd.retinoscopy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout, set by onCreateView. Every lookup in dataModelHasChanged and in
     * the listeners goes through it, so updates rely on onCreateView having run first.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Views may only be changed on the UI thread, so the work is posted there. When the caller
        // is already on that thread, the runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // set main table image for the current view

                try {
                    // The main image follows model.View. For Test 5, View 1 and distributor 26 the
                    // path is tests/5/table1-26.png; with any other distributor it is
                    // tests/5/table1.png. A missing asset is only logged, and the old image stays.
                    Bitmap table = decodeAsset(
                            "tests/" + model.Test +
                                    "/table" + model.View +
                                    (DistributorManager.getInstance().getCurrentDistributor() == 26 ? "-26" : "") +
                                    ".png"
                    );
                    ImageButton ibTable = (ImageButton) view.findViewById(R.id.ib_table);
                    ibTable.setImageBitmap(table);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                // set images of the two view buttons

                try {
                    // Button images are always table0 and table1, whatever the current view. Both
                    // loads sit in one try, so if table0 fails, table1 is not loaded either.
                    Bitmap table = decodeAsset(
                            "tests/" + model.Test +
                                    "/table0" +
                                    (DistributorManager.getInstance().getCurrentDistributor() == 26 ? "-26" : "") +
                                    ".png"
                    );
                    ImageButton ibTable = (ImageButton) view.findViewById(R.id.ib_view1);
                    ibTable.setImageBitmap(table);

                    table = decodeAsset(
                            "tests/" + model.Test +
                                    "/table1" +
                                    (DistributorManager.getInstance().getCurrentDistributor() == 26 ? "-26" : "") +
                                    ".png"
                    );
                    ibTable = (ImageButton) view.findViewById(R.id.ib_view2);
                    ibTable.setImageBitmap(table);

                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                // to mark which one is pressed

                if (model.View == 0) {
                    // View 0 gives the first button the blue border. Any other value, including
                    // the initial -1, gives it to the second.
                    view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                } else {
                    view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }
            }
        });
        // The base class is notified right after the runnable is posted, so its handling can run
        // before the views are updated.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.test_retinoscopy, container, false);

        // Each new view gets a new Model with defaults, so View is -1 until the first update.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {

        // send command to device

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

    }

    /**
     * Reads the command from the clicked button's tag as set in the layout. Only "1" and "2" lead
     * to a ChangeView command; any other tag is just logged. A JSONException while building or
     * sending the command is logged rather than thrown.
     */
    private void pressView(View view) {
        String command = view.getTag().toString();

        if (command.equals("1") || command.equals("2")) {

            // send command to device

            if (!command.equals(model.View)) {
                try {
                    sendCommand(new ChangeView(command));
                } catch (JSONException e) {
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
            }
        } else {
            Debug.error(getClass().getName() + ".pressView: command = " + command);
        }
    }

}
