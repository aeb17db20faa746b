/*
 * Shows a display-only HTML page with a title and, when the model asks for it, a pair of view
 * buttons whose highlight follows model.View. Tapping a button that is not already selected sends
 * a ChangeView command. onCreateView inflates the layout, creates a fresh Model and wires the
 * click listeners. dataModelHasChanged then redraws from the model on the UI thread and notifies
 * the superclass. Both paths share the view field, so onCreateView must run before any model
 * change is handled.
 */
package it.dmd.rcd.rcdtests.nvd.jaeger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout, set in onCreateView; every widget lookup in the other methods
     * goes through it, so it is null until the view exists.
     */
    View view = null;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dataModelHasChanged() {
        // Model changes may arrive off the main thread, so all widget updates are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                WebView wv = (WebView) view.findViewById(R.id.wv_jaeger);
                wv.getSettings().setDefaultFontSize(16);
                ((TextView) view.findViewById(R.id.tv_title)).setText(model.Title);
                wv.loadData(model.Text, "text/html", "utf-8");

                // The web view is display-only: swallow every touch event
                wv.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                wv.setVisibility(View.VISIBLE);

                // The button pair is shown only when Cmds is exactly "View"; any other value,
                // including the default "Default", removes it from the layout with GONE.
                if (model.Cmds.equals("View")) {
                    // A View of "0" highlights the first button in blue and the second in black;
                    // any other value swaps the two.
                    if (model.View.equals("0")) {
                        view.findViewById(R.id.tv_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                        view.findViewById(R.id.tv_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    } else {
                        view.findViewById(R.id.tv_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                        view.findViewById(R.id.tv_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                    }
                    view.findViewById(R.id.ll_views).setVisibility(View.VISIBLE);
                } else
                    view.findViewById(R.id.ll_views).setVisibility(View.GONE);

            }
        });
        // Runs right after posting, so the superclass is notified before the posted refresh has
        // necessarily run.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_jaeger, container, false);

        // A fresh Model starts with View "0", so the first button counts as selected until real
        // data arrives.
        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.tv_view1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pressView(v);
            }
        });

        view.findViewById(R.id.tv_view2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pressView(v);
            }
        });
    }

    private void pressView(View v) {

        // The command comes from the clicked button's tag; only "1" and "2" are acted on, and
        // anything else is logged.
        String command = v.getTag().toString();

        if (command.equals("1") || command.equals("2")) {
            // A command is sent only when the tap would change the selection, e.g. with View "0" a
            // tap on tag "1" does nothing and a tap on tag "2" sends ChangeView.
            if ((command.equals("1") && !model.View.equals("0")) || (command.equals("2") && !model.View.equals("1"))) {
                try {
                    sendCommand(new ChangeView());
                } catch (JSONException e) {
                    // A JSON failure while building or sending the command is only logged; the
                    // selection stays as it is.
                    Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
                }
            }
        } else
            Debug.error(getClass().getName() + ".pressView: command = " + command);
    }
}
