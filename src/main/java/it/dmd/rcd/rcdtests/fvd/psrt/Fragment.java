/*
 * Drives a multi-phase test screen. Whenever the model changes, the ViewFlipper in test_psrt shows
 * the child whose index is model.View, and the matching branch fills that page from the Model
 * fields. Every button wired here or in loadVaValues only hands a command to sendCommand, and the
 * pages are redrawn only when dataModelHasChanged runs again. The Model is shared state: it is
 * created fresh in onCreateView and read on the UI thread, and its View field selects both the
 * flipper page and the branch.
 */
package it.dmd.rcd.rcdtests.fvd.psrt;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.Enter;
import it.dmd.rcd.device.protocol.message.command.No;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.device.protocol.message.command.Yes;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout. It is null until onCreateView, and every lookup below goes
     * through it, so listeners and updates need onCreateView to have run first.
     */
    protected View view = null;

    @Override
    public void dataModelHasChanged() {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, so from another thread super.dataModelHasChanged() below runs without waiting for
        // the views to update.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewFlipper) view.findViewById(R.id.vf_psrt)).setDisplayedChild(model.View);
                // On the BCVA page the VA value buttons are rebuilt before the character cells and
                // labels are filled.
                if (model.View == model.FASE_PSRT_BCVA) {
                    loadVaValues();
                    // gli id delle viste dei caratteri sono numerati da 1 (iv_view_r<riga>c<colonna>)
                    for (int r = 0; r < model.Chrs.length; r++) {
                        for (int c = 0; c < model.Chrs[r].length(); c++) {
                            // Cells are looked up by name, so Chrs must not have more rows or
                            // columns than the layout defines. An unknown name resolves to id 0,
                            // findViewById returns null, and the setter call then throws.
                            String img_view = "iv_view_r" + (r + 1) + "c" + (c + 1);
                            int id = getResources().getIdentifier(img_view, "id", getActivity().getPackageName());
                            // The font comes from assets/fonts/<Font>.ttf (Font "f1" reads
                            // fonts/f1.ttf), and it is loaded again for each cell.
                            Typeface font = Typeface.createFromAsset( getActivity ().getResources ().getAssets (), "fonts/" + model.Font + ".ttf" );
                            ((TextView) view.findViewById(id)).setTypeface(font);
                            ((TextView) view.findViewById(id)).setText(String.valueOf(model.Chrs[r].charAt(c)));
                            // Each update makes the cells visible again, which undoes any GONE
                            // left by the column-hiding step for an earlier, shorter row.
                            view.findViewById(id).setVisibility(View.VISIBLE);
                        }
                    }

                    // nasconde le colonne non usate delle righe 1 e 2
                    if (model.Chrs [ 0 ].length () != 5) {
                        // Only rows 1 and 2 are trimmed, and both use the length of Chrs[0]. With
                        // Chrs[0] = "ABC", cells r1c4, r1c5, r2c4 and r2c5 become GONE; a length
                        // over 5 leaves the inner loop empty.
                        for (int r = 1; r <= 2; r++)
                            for (int c = model.Chrs [ 0 ].length () + 1; c <= 5; c++) {
                                String img_view = "iv_view_r" + r + "c" + c;
                                int id = getResources().getIdentifier(img_view, "id", getActivity().getPackageName());
                                view.findViewById(id).setVisibility(View.GONE);
                            }
                    }
                    // i valori dell'acuità visiva
                    for (int i = 0; i < model.VAs.length; i++) {
                        // VAs[i] goes to tv_view_va(i+1). For example, two entries fill
                        // tv_view_va1 and tv_view_va2, and any higher-numbered labels keep their
                        // old text.
                        String img_view = "tv_view_va" + (i + 1);
                        int id = getResources().getIdentifier(img_view, "id", getActivity().getPackageName());
                        ((TextView) view.findViewById(id)).setText(model.VAs[i]);
                    }
                } else if (model.View == model.FASE_PSRT_LUCE) {
                    ((TextView) view.findViewById(R.id.tv_help)).setText(Html.fromHtml(model.Info));
                } else if (model.View == model.FASE_PSRT_TIME) {
                    // The TIME page uses only the first character of row 0 and VAs[0]. Info is
                    // shown here as plain text, while the LUCE and END pages render it as HTML.
                    Typeface font = Typeface.createFromAsset( getActivity ().getResources ().getAssets (), "fonts/" + model.Font + ".ttf" );
                    ((TextView) view.findViewById(R.id.tv_view_rc)).setTypeface(font);
                    ((TextView) view.findViewById(R.id.tv_view_rc)).setText(String.valueOf(model.Chrs[0].charAt(0)));
                    ((TextView) view.findViewById(R.id.tv_view_va)).setText(model.VAs[0]);
                    ((TextView) view.findViewById(R.id.tv_time)).setText(model.Info);
                } else if (model.View == model.FASE_PSRT_END) {
                    ((TextView) view.findViewById(R.id.tv_psrt)).setText(Html.fromHtml(model.Info));
                }
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false for attachToRoot leaves attaching the returned view to the container.
        view = inflater.inflate(R.layout.test_psrt, container, false);
        // A new Model with "Default" values and View -1 replaces any earlier one, so until View is
        // set no branch of dataModelHasChanged fills any text.
        this.model = new Model();
        // The listeners are looked up through view, so this call must follow the inflate.
        loadSetOnClickListener();
        return view;
    }

    /**
     * Rebuilds the scrollable row of buttons from VAvalues, giving the blue border to the one
     * equal to VAs[0]; clicking a button sends its index.
     */
    private void loadVaValues() {
        HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.sv_va_values);
        // A HorizontalScrollView may hold only one direct child, so the old row has to be removed
        // before the new LinearLayout is added.
        hsv.removeAllViews();
        // creo un nuovo LinearLayout e lo imposto per distribuire in orizzontale
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // inserisco in linearLayout i Button dei valori VA disponibili
        for (int i = 0; i < model.VAvalues.length; i++) {
            Button b = new Button(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the gap stays 5 px at any screen density.
            params.rightMargin = 5;
            b.setLayoutParams(params);

            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag is the Integer index set below, so the string sent is the position
                    // and not the label, e.g. "2" for the third value.
                    String tag = v.getTag().toString();
                    pressVaValues(tag);
                }
            });
            // Equality with VAs[0] decides the highlight. With VAvalues {"0.1","0.2"} and VAs[0]
            // "0.2", the second button gets the blue border; if nothing matches, every button
            // stays black.
            if (model.VAvalues [ i ].equals (model.VAs [ 0 ])) {
                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            } else {
                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
            // Both the id and the tag take the loop index i, counting from 0.
            b.setId(i);
            b.setTag(i);
            b.setTextColor(Color.BLACK);
            b.setText(model.VAvalues[i]);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            b.setGravity(Gravity.CENTER);
            linearLayout.addView(b);
        }
        hsv.addView(linearLayout);
    }

    /**
     * tv_start and ib_ok both end in pressStart, and the plus and minus buttons share pressVA,
     * which tells them apart by tag.
     */
    protected void loadSetOnClickListener() {
        View tv_start = view.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressStart();
            }
        });

        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });

        view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressVA(v);
            }
        });

        view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressVA(v);
            }
        });

        view.findViewById(R.id.ib_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressStart();
            }
        });

        view.findViewById(R.id.ib_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressYes();
            }
        });

        view.findViewById(R.id.ib_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressNo();
            }
        });
    }

    private void pressVaValues(String tag) {
        try {
            sendCommand(new VA(tag));
        } catch (JSONException e) {
            // Each press method catches JSONException from building or sending its command, logs
            // it through Debug.error and does not rethrow it.
            Debug.error(getClass ().getName () + ".pressVaValues: err: " + e.getMessage());
        }
    }

    protected void pressStart() {
        try {
            sendCommand(new Enter());
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressStart: err: " + e.getMessage());
        }
    }

    protected void pressRandom() {
        try {
            sendCommand(new Change());
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressRandom: err: " + e.getMessage());
        }
    }

    private void pressVA(View v) {
        // The clicked view's tag must be "+" or "-": "+" sends Up, "-" sends Down, and any other
        // tag is only logged.
        String tag = v.getTag().toString();
        try {
            if (tag.equals("+")) {
                sendCommand(new Up());
            } else if (tag.equals("-")) {
                sendCommand(new Down());
            } else {
                Debug.error(getClass ().getName () + ".pressVA: tag = " + tag + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressVA: err: " + e.getMessage());
        }
    }

    protected void pressYes() {
        try {
            sendCommand(new Yes());
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressYes: err: " + e.getMessage());
        }
    }

    protected void pressNo() {
        try {
            sendCommand(new No());
        } catch (JSONException e) {
            Debug.error(getClass ().getName () + ".pressNo: err: " + e.getMessage());
        }
    }

}
