/*
 * Displays a title and an instruction text, both taken from the fragment arguments, in the
 * dl_instructions layout. It keeps a DeviceCommandSender like the other fragments, but none of its
 * own methods send anything.
 */
package it.dmd.rcd.rcddrivinglicense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.R;
import it.dmd.rcd.util.DeviceCommandSender;

import org.json.JSONObject;

public class InstructionsFragment extends Fragment {
    View view = null;

    private DeviceCommandSender commandSender;

    public InstructionsFragment() {
        super();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dl_instructions, container, false);

        ((TextView) view.findViewById(R.id.tv_dl_title)).setText(getArguments().getString("Title"));

        ((TextView) view.findViewById(R.id.tv_dl_instruction)).setText(getArguments().getString("Instructions"));

        return view;
    }

    /** ----------------------- INTERFACES [ */

        /** ----------------- SENDERS [ */
    public void setCommandSender(final DeviceCommandSender sender) {
        commandSender = sender;
    }

    /**
     * Commands are forwarded only once setCommandSender has supplied a sender. Before that they
     * are dropped silently.
     */
    protected void sendCommand(final JSONObject command) {
        if(this.commandSender != null)
            this.commandSender.sendCommand(command);
    }
    /** ----------------- SENDERS ] */

    /** ----------------------- INTERFACES ] */

}
