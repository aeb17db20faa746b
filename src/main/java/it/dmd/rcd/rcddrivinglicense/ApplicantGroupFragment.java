/*
 * Offers a choice between two groups, labelled from the "Group1" and "Group2" arguments. A press
 * on the group that is not selected swaps the highlight styles between the two labels and sends a
 * Group command with the chosen number. A press on the group that is already selected does
 * nothing.
 */
package it.dmd.rcd.rcddrivinglicense;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Group;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantGroupFragment extends Fragment {
    View view = null;
    /**
     * The selection starts at 1, so the first press on group 2 restyles tv_dl_group1 as
     * unselected.
     */
    private int group = 1;

    private DeviceCommandSender commandSender;

    public ApplicantGroupFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dl_group, container, false);

        ((TextView) view.findViewById(R.id.tv_dl_title)).setText(getArguments().getString("Title"));
        ((TextView) view.findViewById(R.id.tv_dl_group1)).setText(getArguments().getString("Group1"));
        ((TextView) view.findViewById(R.id.tv_dl_group2)).setText(getArguments().getString("Group2"));

        view.findViewById(R.id.tv_dl_group1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicantGroupFragment.this.groupPressed(1);
            }
        });
        view.findViewById(R.id.tv_dl_group2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicantGroupFragment.this.groupPressed(2);
            }
        });

        return view;
    }

    public void groupPressed(int idx) {
        // Repeated presses on the selected group are ignored, so no duplicate Group command is
        // sent.
        if(this.group != idx) {
            // The id is resolved from its layout name, so group 2 maps to tv_dl_group2. Only
            // numbers with a matching tv_dl_groupN id can work here.
            int identifierOld = getResources().getIdentifier("tv_dl_group" + this.group, "id", getActivity().getPackageName());
            ((View) view.findViewById(identifierOld)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
            ((TextView) view.findViewById(identifierOld)).setTextColor(Color.BLACK);
            int identifierNew = getResources().getIdentifier("tv_dl_group" + idx, "id", getActivity().getPackageName());
            ((View) view.findViewById(identifierNew)).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((TextView) view.findViewById(identifierNew)).setTextColor(Color.WHITE);

            // The field is updated only after both labels are restyled, because the old id was
            // built from its previous value.
            this.group = idx;

            try {
                sendCommand(new Group(idx));
            } catch (JSONException e) {
                // If building the command fails, only the error is logged. The highlight and the
                // field have already moved to the new group.
                Debug.error(getClass().getName() + ".groupPressed: err: " + e.getMessage());
            }
        }
    }

    /** ----------------------- INTERFACES [ */

        /** ----------------- SENDERS [ */
    public void setCommandSender(final DeviceCommandSender sender) {
        commandSender = sender;
    }

    protected void sendCommand(final JSONObject command) {
        if(this.commandSender != null)
            this.commandSender.sendCommand(command);
    }
    /** ----------------- SENDERS ] */

    /** ----------------------- INTERFACES ] */

}
