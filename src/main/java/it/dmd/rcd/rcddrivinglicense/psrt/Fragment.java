/*
 * Shows a test screen on its own layout and sends the device commands for its buttons. On each
 * model change it switches the ViewFlipper to the page chosen by model.View and fills that page:
 * page one gets help text, and page two gets a grid of character images loaded from assets, a VA
 * label and a second text. onCreateView inflates the layout, creates a fresh Model and wires three
 * buttons. The yes button sends two commands in turn. The view and model fields are inherited and
 * shared by every method here.
 */
package it.dmd.rcd.rcddrivinglicense.psrt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.InitDL;
import it.dmd.rcd.device.protocol.message.command.Yes;
import it.dmd.rcd.rcdtests.fvd.psrt.Model;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class Fragment extends it.dmd.rcd.rcdtests.fvd.psrt.Fragment {

    @Override
    public void dataModelHasChanged() {
        // Android views may only be changed on the UI thread, so the whole update is posted there.
        // The flipper index is model.View minus one, so View 1 shows page 0 (help) and View 2
        // shows page 1 (characters).
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set lo state del viewFlipper
                ((ViewFlipper)view.findViewById(R.id.vf_psrt)).setDisplayedChild((model.View - 1));

                // Settings
                if (model.View == 1) {
                    ((TextView) view.findViewById(R.id.tv_help)).setText(Html.fromHtml(model.Info));
                // Vista dei caratteri, ognuno mostrato come immagine
                } else if (model.View == 2) {
                    // Character j of row i goes to the ImageView named iv_view_r{i+1}c{j+1},
                    // loaded from images/fonts/{Font}/{char}.png. For example, with Chrs = {"EFP"}
                    // the 'F' loads images/fonts/<Font>/F.png into iv_view_r1c2. The layout must
                    // define an id for every such position.
                    for (int i=0; i<model.Chrs.length; i++) {
                        for (int j=0; j<model.Chrs[i].length(); j++) {
                            int imageViewId = getResources().getIdentifier("iv_view_r" + (i + 1) + "c" +  (j + 1), "id", getActivity().getPackageName());
                            try {
                                InputStream ims = getActivity().getResources().getAssets().open("images/fonts/" + model.Font + "/" + model.Chrs[i].charAt(j) + ".png");
                                // Load image as Bitmap
                                Bitmap bm = BitmapFactory.decodeStream(ims);
                                ims.close();
                                ((ImageView)view.findViewById(imageViewId)).setImageBitmap(bm);
                            } catch(IOException ex) {
                                Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + ex.getMessage());
                            }
                            // The cell is shown even when loading failed, and in that case it
                            // keeps whatever bitmap it already had.
                            view.findViewById(imageViewId).setVisibility(View.VISIBLE);
                        }
                    }

                    // Se la prima riga ha meno di 5 caratteri, nascondo gli elementi in eccesso
                    if (model.Chrs[0].length() != 5) {
                        // Only row 1 is trimmed. With Chrs[0] = "ABC" the inner loop hides
                        // iv_view_r1c4 and iv_view_r1c5. With five or more characters the inner
                        // loop does not run. Cells in other rows are never hidden here.
                        for (int i=1; i<=1; i++) {
                            for (int j=model.Chrs[0].length()+1; j<=5; j++) {
                                // Elemento nascosto
                                int imageViewId = getResources().getIdentifier("iv_view_r" + i + "c" +  j, "id", getActivity().getPackageName());
                                view.findViewById(imageViewId).setVisibility(View.GONE);
                            }
                        }
                    }

                    // Assegna i VAs
                    ((TextView)view.findViewById(R.id.tv_view_va)).setText(model.VAs[0]);
                    // Time
                    ((TextView)view.findViewById(R.id.tv_time)).setText(model.Info);
                }
            }
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view built by super.onCreateView is discarded and replaced by dl_psrt, which must
        // hold every id used in this class.
        view = inflater.inflate(R.layout.dl_psrt, container, false);
        // The model stays a fresh Model until a new one is assigned from outside.
        model = new Model();
        // Listeners are looked up on view, so this must run after the inflate.
        loadSetOnClickListener();
        return view;
    }

    /**
     * Assegna i click listener ai pulsanti relativi alle risposte
     */
    @Override
    protected void loadSetOnClickListener() {
        // Bottone start
        view.findViewById(R.id.ib_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressStart();
            }
        });
        // Bottone yes
        view.findViewById(R.id.ib_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressYes();
            }
        });
        // Bottone random
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });
    }

    /**
     * Press YES
     */
    @Override
    protected void pressYes() {
        try {
            // Yes is sent before InitDL. If either step throws JSONException, the commands after
            // it are skipped and the error is only logged.
            sendCommand(new Yes());     // Messaggio yes
            sendCommand(new InitDL());
        } catch (JSONException ex) {
            Debug.error(getClass().getName() + ".pressYes: err: " + ex.getMessage());
        }
    }
}
