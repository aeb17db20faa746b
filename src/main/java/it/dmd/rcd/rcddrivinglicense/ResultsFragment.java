/*
 * Shows a results summary: the title, name and group strings, then five test sections. Each
 * section loads an icon from the app's assets, shows its label and one or two result strings from
 * the arguments, and shows a yes or no image chosen by a boolean "_fit" argument. The sections are
 * filled one after another, each with its own try block, so a failure in one does not stop the
 * others.
 */
package it.dmd.rcd.rcddrivinglicense;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.R;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ResultsFragment extends Fragment {
    View view = null;

    private DeviceCommandSender commandSender;

    public ResultsFragment() {
        super();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dl_results, container, false);

        ((TextView) view.findViewById(R.id.tv_dl_title)).setText(getArguments().getString("Title"));
        ((TextView) view.findViewById(R.id.tv_dl_name)).setText(getArguments().getString("Name"));
        ((TextView) view.findViewById(R.id.tv_dl_group)).setText(getArguments().getString("Group"));

        // This drawable variable is reused by each section. Each assignment is shown right away,
        // so no later section depends on an earlier value.
        Drawable d;
        // Try-with-resources closes the asset stream whether or not decoding works.
        try (InputStream is = getResources().getAssets().open("tests/icons/test1.png")) {
            d = Drawable.createFromStream(is, null);
            ((ImageView) view.findViewById(R.id.iv_dl_va)).setImageDrawable(d);
        } catch (IOException e) {
            // If the asset cannot be opened, the error is logged and this section's icon is left
            // as the layout gave it. The text and fit image below are still set.
            Debug.error(getClass().getName() + ".onCreateView: va image - err: " + e.getMessage());
        }
        ((TextView) view.findViewById(R.id.tv_dl_va)).setText(getArguments().getString("VA"));
        ((TextView) view.findViewById(R.id.tv_dl_va_res_osx)).setText(getArguments().getString("VA_res_osx"));
        ((TextView) view.findViewById(R.id.tv_dl_va_res_odx)).setText(getArguments().getString("VA_res_odx"));
        // Bundle.getBoolean returns false for a missing key, so a result without "VA_fit" shows
        // the no image.
        if(getArguments().getBoolean("VA_fit"))
            ((ImageView) view.findViewById(R.id.iv_dl_va_fit)).setImageDrawable(getResources().getDrawable(R.drawable.yes));
        else
            ((ImageView) view.findViewById(R.id.iv_dl_va_fit)).setImageDrawable(getResources().getDrawable(R.drawable.no));

        // This section has a single result string, unlike the VA section, which has two.
        try (InputStream is = getResources().getAssets().open("tests/icons/test39.png")) {
            d = Drawable.createFromStream(is, null);
            ((ImageView) view.findViewById(R.id.iv_dl_cs)).setImageDrawable(d);
        } catch (IOException e) {
            Debug.error(getClass().getName() + ".onCreateView: cs image - err: " + e.getMessage());
        }
        ((TextView) view.findViewById(R.id.tv_dl_cs)).setText(getArguments().getString("CS"));
        ((TextView) view.findViewById(R.id.tv_dl_cs_res)).setText(getArguments().getString("CS_res"));
        // The same yes/no choice, driven by "CS_fit".
        if(getArguments().getBoolean("CS_fit"))
            ((ImageView) view.findViewById(R.id.iv_dl_cs_fit)).setImageDrawable(getResources().getDrawable(R.drawable.yes));
        else
            ((ImageView) view.findViewById(R.id.iv_dl_cs_fit)).setImageDrawable(getResources().getDrawable(R.drawable.no));

        try (InputStream is = getResources().getAssets().open("tests/icons/test60.png")) {
            d = Drawable.createFromStream(is, null);
            ((ImageView) view.findViewById(R.id.iv_dl_tv)).setImageDrawable(d);
        } catch (IOException e) {
            Debug.error(getClass().getName() + ".onCreateView: tv image - err: " + e.getMessage());
        }
        ((TextView) view.findViewById(R.id.tv_dl_tv)).setText(getArguments().getString("TV"));
        ((TextView) view.findViewById(R.id.tv_dl_tv_res)).setText(getArguments().getString("TV_res"));
        // Uses "TV_fit", with the same rule that a missing key means no.
        if(getArguments().getBoolean("TV_fit"))
            ((ImageView) view.findViewById(R.id.iv_dl_tv_fit)).setImageDrawable(getResources().getDrawable(R.drawable.yes));
        else
            ((ImageView) view.findViewById(R.id.iv_dl_tv_fit)).setImageDrawable(getResources().getDrawable(R.drawable.no));

        try (InputStream is = getResources().getAssets().open("tests/icons/test40.png")) {
            d = Drawable.createFromStream(is, null);
            ((ImageView) view.findViewById(R.id.iv_dl_gs)).setImageDrawable(d);
        } catch (IOException e) {
            Debug.error(getClass().getName() + ".onCreateView: gs image - err: " + e.getMessage());
        }
        ((TextView) view.findViewById(R.id.tv_dl_gs)).setText(getArguments().getString("GS"));
        ((TextView) view.findViewById(R.id.tv_dl_gs_res)).setText(getArguments().getString("GS_res"));
        // Uses "GS_fit", with the same rule that a missing key means no.
        if(getArguments().getBoolean("GS_fit"))
            ((ImageView) view.findViewById(R.id.iv_dl_gs_fit)).setImageDrawable(getResources().getDrawable(R.drawable.yes));
        else
            ((ImageView) view.findViewById(R.id.iv_dl_gs_fit)).setImageDrawable(getResources().getDrawable(R.drawable.no));

        // Like VA, the PSRT section fills two result fields, osx and odx.
        try (InputStream is = getResources().getAssets().open("tests/icons/test59.png")) {
            d = Drawable.createFromStream(is, null);
            ((ImageView) view.findViewById(R.id.iv_dl_psrt)).setImageDrawable(d);
        } catch (IOException e) {
            Debug.error(getClass().getName() + ".onCreateView: psrt image - err: " + e.getMessage());
        }
        ((TextView) view.findViewById(R.id.tv_dl_psrt)).setText(getArguments().getString("PSRT"));
        ((TextView) view.findViewById(R.id.tv_dl_psrt_res_osx)).setText(getArguments().getString("PSRT_res_osx"));
        ((TextView) view.findViewById(R.id.tv_dl_psrt_res_odx)).setText(getArguments().getString("PSRT_res_odx"));
        // The last section. After it, the finished view is returned with every field set from the
        // arguments.
        if(getArguments().getBoolean("PSRT_fit"))
            ((ImageView) view.findViewById(R.id.iv_dl_psrt_fit)).setImageDrawable(getResources().getDrawable(R.drawable.yes));
        else
            ((ImageView) view.findViewById(R.id.iv_dl_psrt_fit)).setImageDrawable(getResources().getDrawable(R.drawable.no));

        return view;
    }

    /** ----------------------- INTERFACES [ */

        /** ----------------- SENDERS [ */
    public void setCommandSender(final DeviceCommandSender sender) {
        commandSender = sender;
    }

    /**
     * Commands are dropped unless setCommandSender has supplied a sender first.
     */
    protected void sendCommand(final JSONObject command) {
        if(this.commandSender != null)
            this.commandSender.sendCommand(command);
    }
    /** ----------------- SENDERS ] */

    /** ----------------------- INTERFACES ] */

}
