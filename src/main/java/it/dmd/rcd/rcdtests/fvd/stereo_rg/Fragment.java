/*
 * Shows a test screen with left and right buttons, a help text and a view/table label, all driven
 * by the shared model. onCreateView inflates the layout, installs a default Model and wires both
 * buttons to pressTable. pressTable turns the clicked button's tag into a Right or Left command
 * sent through sendCommand. dataModelHasChanged repaints the widgets from the model on the UI
 * thread and then calls the parent class.
 */
package it.dmd.rcd.rcdtests.fvd.stereo_rg;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Holds the inflated layout. It is set in onCreateView, and the click handlers and the UI
     * runnable rely on it being non-null.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // runOnUiThread runs the update at once when already on the UI thread and queues it
        // otherwise, so super.dataModelHasChanged may run before or after the widgets change.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                //
                //left
                //
                if (Arrays.asList(model.Cmds).contains("Left")) {
                    // A button whose command is missing from Cmds is made INVISIBLE rather than
                    // GONE, so it keeps its place in the layout.
                    view.findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ib_left).setVisibility(View.INVISIBLE);

                //
                //right
                //
                if (Arrays.asList(model.Cmds).contains("Right")) {
                    view.findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ib_right).setVisibility(View.INVISIBLE);

                //
                //help
                //
                ((TextView) view.findViewById(R.id.tv_help)).setText(Html.fromHtml(model.Help));

                //
                //view/tables
                //
                ((TextView) view.findViewById(R.id.tv_table)).setText(model.View + "/" + model.Tables);
            }
        });

        super.dataModelHasChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_stereo_rg, container, false);

        // A placeholder model, so every field read in dataModelHasChanged starts non-null.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share pressTable, which tells them apart only by their tag.
                Fragment.this.pressTable(v);
            }
        });

        view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment.this.pressTable(v);
            }
        });
    }

    private void pressTable(View v) {
        // Tag "+" sends Right and "-" sends Left; any other tag is only logged. A JSONException
        // from building or sending the command is logged and not rethrown.
        String tag = v.getTag().toString();

        try {
            if (tag.equals("+"))    //RIGHT
                sendCommand(new Right());
            else if (tag.equals("-"))  //LEFT
                sendCommand(new Left());
            else
                Debug.error(getClass().getName() + ".pressTable: tag = " + tag + " non riconosciuto");
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressTable: err: " + e.getMessage());
        }
    }

}
