/*
 * Drives a remote test screen from a Model: onCreateView inflates the layout, creates a default
 * Model and wires the left and right buttons. Each dataModelHasChanged call then re-renders on the
 * UI thread, using the model's allowed command names, help HTML and two info strings, and
 * rebuilding one button per value group. Button presses never edit the model. They only send Left,
 * Right or GroupI commands through the inherited sendCommand, and a JSON error while building a
 * command is only logged. onCreateView must run before any model change, because view is null
 * until then.
 */
package it.dmd.rcd.rcdtests.ishihara;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.GroupI;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before any callback fires.
     */
    View view = null;

    @Override
    public void dataModelHasChanged(){
        // Views may only be touched on the UI thread, and the model fields are read when the
        // Runnable runs, not when it is posted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each command name present in model.Cmds shows its control; INVISIBLE keeps the
                // arrow's space in the layout, while the group row below uses GONE and collapses.
                if(Arrays.asList(model.Cmds).contains("Left"))
                    view.findViewById(R.id.ib_left).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.ib_left).setVisibility(View.INVISIBLE);

                if(Arrays.asList(model.Cmds).contains("Right"))
                    view.findViewById(R.id.ib_right).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.ib_right).setVisibility(View.INVISIBLE);

                // The group buttons are rebuilt on every change so they follow the current GroupsI
                // and GroupI.
                if(Arrays.asList(model.Cmds).contains("GroupI")) {
                    loadGroupsValues();
                    view.findViewById(R.id.ll_groups_ishihara).setVisibility(View.VISIBLE);
                } else
                    view.findViewById(R.id.ll_groups_ishihara).setVisibility(View.GONE);

                ((TextView)view.findViewById(R.id.tv_help)).setText(Html.fromHtml(model.Help));
                ((TextView)view.findViewById(R.id.tv_table)).setText(model.Info[0]);
                ((TextView)view.findViewById(R.id.tv_group)).setText(model.Info[1]);
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_ishihara, container, false);

        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    private void loadGroupsValues() {
        // Clears the old buttons first; without this, repeated model changes would pile up
        // duplicate rows.
        if(((LinearLayout)view.findViewById(R.id.ll_groups_ishihara)).getChildCount() > 0)
            ((LinearLayout)view.findViewById(R.id.ll_groups_ishihara)).removeAllViews();

        for(int i=0;i<model.GroupsI.length;i++){
            Button btn_group = new Button(getContext());
            btn_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String group = v.getTag().toString();
                    pressGroupsValues(group);
                }
            });
            // Only the selected group gets the blue border; with the default GroupI of -1 no index
            // matches and every button stays black.
            if(i==model.GroupI)
                btn_group.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            else
                btn_group.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            // The index serves as both id and tag; the click listener reads the tag back, so the
            // button at index 2 sends GroupI("2").
            btn_group.setId(i);
            btn_group.setTag(i);
            btn_group.setTextColor(Color.BLACK);
            btn_group.setText(model.GroupsI[i]);
            btn_group.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            btn_group.setGravity(Gravity.CENTER);

            // Width 0 with weight 1 splits the row evenly: three groups each take a third of the
            // width, less the 5-pixel side margins.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            p.weight = 1;
            p.leftMargin=5;
            p.rightMargin=5;
            btn_group.setLayoutParams(p);

            ((LinearLayout)view.findViewById(R.id.ll_groups_ishihara)).addView(btn_group);
        }
    }

    private void loadSetOnClickListener() {
        /* Table */
        view.findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressTable(v);
            }
        });
        view.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressTable(v);
            }
        });
    }

    /**
     * Sends the chosen group index as a string; the blue highlight moves only when a later model
     * change rebuilds the buttons.
     */
    private void pressGroupsValues(String i) {
        try {
            sendCommand(new GroupI(i));
        }catch (JSONException e){
            Debug.error(getClass().getName() + ".pressGroupsValues: err: " + e.getMessage());
        }
    }


    private void pressTable(View v) {
        // The layout-defined tag picks the command: "+" sends Right, "-" sends Left, and anything
        // else is logged with nothing sent.
        String tag = v.getTag().toString();
        try {
            if(tag.equals("+"))
                sendCommand(new Right());
            else if(tag.equals("-"))
                sendCommand(new Left());
            else
                Debug.error(getClass().getName() + ".pressTable: tag = " + tag + " non riconosciuto");
        }catch (JSONException e){
            Debug.error(getClass().getName() + ".pressTable: err: " + e.getMessage());
        }

    }

}
