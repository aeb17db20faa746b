/*
 * Runs the remote-control screen of a character-chart test. onCreateView inflates the layout,
 * creates the model and wires every click listener. Each press handler reads the current model,
 * builds one command object and hands it to sendCommand. dataModelHasChanged repaints the whole
 * screen on the UI thread from the model fields. Most views are found by building resource names
 * such as "iv_view_r2c3" and resolving them with getIdentifier, so the layout must define ids for
 * a five-by-five grid, five row and five column masking buttons and five VA labels.
 */
package it.dmd.rcd.rcdtests.ottotipi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Contrast;
import it.dmd.rcd.device.protocol.message.command.Crowding;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Masking;
import it.dmd.rcd.device.protocol.message.command.Pattern;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Screen fragment bound to Model through AbstractTestFragment, which provides the model field,
 * commandSender, sendCommand and decodeAsset used below.
 */
public class Fragment extends AbstractTestFragment<Model>
{
    /**
     * Holds the VA value buttons built by the latest loadVaValues call. A button's position in the
     * list equals its index in the values array, and setSelectedVaButtons relies on that when it
     * highlights buttons.
     */
    private ArrayList<Button> buttonsVaArray;
    /**
     * Size of the layout grid, used as both the row count and the column count. A chart with fewer
     * rows or columns hides the extra cells.
     */
    final private int N_ROW_LAYOUT = 5;

    /**
     * Root view inflated in onCreateView. Every lookup in this class goes through it, so it must
     * be set before any repaint or listener setup.
     */
    View view = null;

    /**
     * Posts the repaint to the UI thread and then calls super. runOnUiThread runs the Runnable at
     * once only when already on the UI thread, so from another thread super may run before the
     * repaint.
     */
    @Override
    public void dataModelHasChanged()
    {
        Activity c = getActivity();

        c.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each control group is shown only if model.Cmds lists its command name. INVISIBLE
                // keeps the group's space in the layout, so the rest of the screen does not shift.
                if (Arrays.asList(model.Cmds).contains("VA"))
                    view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.ll_va).setVisibility(View.INVISIBLE);

                if (Arrays.asList(model.Cmds).contains("Pattern"))
                {
                    for (String e : model.patternValue)
                    {
                        // Pattern button ids are built from each patternValue entry, e.g.
                        // "ib_pattern_" plus the entry.
                        int id = getResources().getIdentifier("ib_pattern_" + e, "id", getActivity().getPackageName());
                        // The button whose entry equals model.Pattern gets the blue border, and
                        // every other pattern button is reset to black.
                        if (model.Pattern.equals(e))
                            view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        else
                            view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    }
                    view.findViewById(R.id.ll_pattern).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ll_pattern).setVisibility(View.INVISIBLE);

                if (Arrays.asList(model.Cmds).contains("Change"))
                    view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);

                if (Arrays.asList(model.Cmds).contains("Contrast"))
                {
                    ((TextView)view.findViewById(R.id.tv_perc_contrast)).setText(model.Contrast);
                    view.findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.ll_contrast).setVisibility(View.INVISIBLE);

                // Child 1 of the flipper shows the crowding button and child 0 replaces it, so the
                // button disappears when Crowding is not offered.
                if (Arrays.asList(model.Cmds).contains("Crowding"))
                {
                    ((ViewFlipper)view.findViewById(R.id.vf_rg_crowding)).setDisplayedChild(1); // index1

                    // Crowding 0, 1 and 2 select the crowding, crowding50 and crowding25 images,
                    // and only the nonzero levels get the blue border. Any other value leaves the
                    // button as it was.
                    if (model.Crowding == 0)
                    {
                        ((ImageView)view.findViewById(R.id.ib_crowding)).setImageDrawable(getResources().getDrawable(R.drawable.crowding));
                        view.findViewById(R.id.ib_crowding).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    }
                    else
                    if (model.Crowding == 1)
                    {
                        ((ImageView)view.findViewById(R.id.ib_crowding)).setImageDrawable(getResources().getDrawable(R.drawable.crowding50));
                        view.findViewById(R.id.ib_crowding).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }
                    else
                    if (model.Crowding == 2)
                    {
                        ((ImageView)view.findViewById(R.id.ib_crowding)).setImageDrawable(getResources().getDrawable(R.drawable.crowding25));
                        view.findViewById(R.id.ib_crowding).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }
                }
                else
                    ((ViewFlipper)view.findViewById(R.id.vf_rg_crowding)).setDisplayedChild(0); // index0

                // nascondo i pulsanti VA se c'è un solo valore o sul near con il distributore 26
                if ((model.VAvalues.length == 1) || ( (commandSender instanceof NVDRemoteControlActivity) && (DistributorManager.getInstance().getCurrentDistributor() == 26 ) ) )
                    view.findViewById(R.id.sv_va_values).setVisibility(View.GONE);
                else
                {
                    // The VA button strip is rebuilt from scratch on every refresh, which also
                    // recomputes the highlighted buttons and the scroll position.
                    loadVaValues(model.VAvalues);
                    view.findViewById(R.id.sv_va_values).setVisibility(View.VISIBLE);
                }

                // sfondo vista
                String color = "white";
                // Background of the chart area: "BW" picks black, "RG" or "GR" picks redgreen, and
                // anything else stays white. The result resolves to drawable
                // button_rounded_border_black_bg_<color>.
                if ("BW".equals(model.FGColor))
                    color = "black";
                else
                if ("RG".equals(model.FGColor) || "GR".equals(model.FGColor))
                    color = "redgreen";
                int resource = getResources().getIdentifier("button_rounded_border_black_bg_" + color, "drawable", getActivity().getPackageName());
                view.findViewById(R.id.ll_view).setBackgroundResource(resource);

                // caratteri
                for (int r = 0; r < model.Chrs.length; r++)
                {
                    // Each string in Chrs is one chart row, and each character in it is one cell
                    // image.
                    for (int c = 0; c < model.Chrs[r].length(); c++)
                    {
                        // Layout ids are 1-based, so r = 0, c = 0 resolves to iv_view_r1c1.
                        int row = r + 1;
                        int column = c + 1;
                        int id = getResources().getIdentifier("iv_view_r" + String.valueOf(row) + "c" + String.valueOf(column), "id", getActivity().getPackageName());
                        // Font folder is model.Font, plus "_BW" when FGColor is "BW". A masked
                        // cell appends "_BW" only if it is not already there, so with BW every
                        // cell uses the same folder. Example: Font "F", FGColor "RG", Masking {2,
                        // 0}: row 2 cells load from F_BW and the others from F.
                        String maskingFont = model.Font + (model.FGColor.equals("BW") ? "_BW" : "");
                        // Masking[0] is a 1-based row and Masking[1] a 1-based column, where 0
                        // means none. Both nonzero mask a single cell, and only one nonzero masks
                        // a whole row or column.
                        if ((model.Masking[0] != 0) && (model.Masking[1] != 0) )
                        { // tutti e due
                            if ( (row == model.Masking[0]) && (column == model.Masking[1]) )
                                maskingFont = maskingFont + (maskingFont.contains("_BW") ? "" : "_BW");
                        }
                        else
                        if ((model.Masking[0] != 0) && (model.Masking[1] == 0) )
                        { // riga
                            if (row == model.Masking[0])
                                maskingFont = maskingFont + (maskingFont.contains("_BW") ? "" : "_BW");
                        }
                        else
                        if ((model.Masking[0] == 0) && (model.Masking[1] != 0) )
                        { // colonna
                            if (column == model.Masking[1])
                                maskingFont = maskingFont + (maskingFont.contains("_BW") ? "" : "_BW");
                        }
                        try
                        {
                            // Asset path is images/fonts/<folder>/<character>.png. On a read
                            // failure the error is logged and the cell keeps its previous bitmap.
                            Bitmap bitmap = decodeAsset("images/fonts/" + maskingFont + "/" + model.Chrs[r].charAt(c) + ".png");
                            ((ImageView)view.findViewById(id)).setImageBitmap(bitmap);
                        }
                        catch (IOException e)
                        {
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                        }
                        // A three-row chart scales each glyph to fit its cell. Any other row count
                        // draws glyphs centred at their own size.
                        if (model.Chrs.length != 3)
                            ((ImageView)view.findViewById(id)).setScaleType(ImageView.ScaleType.CENTER);
                        else
                            ((ImageView)view.findViewById(id)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Clears the blue masking background left by the previous refresh. The
                        // current masking highlight is painted again further down.
                        view.findViewById(id).setBackgroundColor(Color.TRANSPARENT);
                        view.findViewById(id).setVisibility(View.VISIBLE);

                        // Column masking buttons are handled only while walking row 0, one per
                        // character of that row, and each is reset to the black border.
                        if (r == 0)
                        {
                            view.findViewById(R.id.ll_col_masking).setVisibility(View.VISIBLE);

                            id = getResources().getIdentifier("ib_masking_col" + String.valueOf(column), "id", getActivity().getPackageName());
                            view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                            view.findViewById(id).setVisibility(View.VISIBLE);
                        }
                    }
                    // Every existing row gets its masking button reset to black and made visible,
                    // along with its row container. A previous refresh may have hidden either of
                    // them.
                    int id = getResources().getIdentifier("ib_masking_row" + String.valueOf(r + 1), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(id).setVisibility(View.VISIBLE);

                    id = getResources().getIdentifier("ll_view_row" + String.valueOf(r + 1), "id", getActivity().getPackageName());
                    view.findViewById(id).setVisibility(View.VISIBLE);
                }

                // tolgo la visualizzazione delle colonne eccidenti
                if (model.Chrs[0].length() != N_ROW_LAYOUT)
                {
                    // Hides cells beyond row 0's length in all five rows. The matching column
                    // masking buttons are hidden once, on the last row. Example: 3 characters
                    // hides c4 and c5 in every row and ib_masking_col4 and col5.
                    for (int r = 1; r <= N_ROW_LAYOUT; r++)
                    {
                        for (int c = model.Chrs[0].length() + 1; c <= N_ROW_LAYOUT; c++)
                        { // non realizzati
                            int id = getResources().getIdentifier("iv_view_r" + String.valueOf(r) + "c" + String.valueOf(c), "id", getActivity().getPackageName());
                            view.findViewById(id).setVisibility(View.GONE);
                            if (r == N_ROW_LAYOUT)
                            { // masking colonne
                                id = getResources().getIdentifier("ib_masking_col" + String.valueOf(c), "id", getActivity().getPackageName());
                                view.findViewById(id).setVisibility(View.GONE);
                            }
                        }
                    }
                    // A one-column chart has nothing to choose between, so its single column
                    // masking button is hidden too.
                    if (model.Chrs[0].length() == 1)
                    { // elimino pulsante masking della colonna (colonna unica)
                        int id = getResources().getIdentifier("ib_masking_col1", "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);
                    }
                }
                if (model.Chrs.length != N_ROW_LAYOUT)
                {
                    // Hides rows after the last chart row, together with their row masking button
                    // and VA label. Example: 2 rows hides rows 3 to 5.
                    for (int r = model.Chrs.length + 1; r <= N_ROW_LAYOUT; r++)
                    { // non realizzati
                        int id = getResources().getIdentifier("ll_view_row" + String.valueOf(r), "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);

                        id = getResources().getIdentifier("ib_masking_row" + String.valueOf(r), "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);

                        id = getResources().getIdentifier("tv_view_va" + String.valueOf(r), "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);
                    }
                    // A one-row chart also loses its only row masking button.
                    if (model.Chrs.length == 1)
                    { // elimino pulsante masking di riga (riga unica)
                        int id = getResources().getIdentifier("ib_masking_row1", "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);
                    }
                }

                // VA
                for (int r = 0; r < model.VAs.length; r++)
                {
                    // VA labels are filled in row order from model.VAs, tv_view_va1 first.
                    int id = getResources().getIdentifier("tv_view_va" + String.valueOf(r + 1), "id", getActivity().getPackageName());
                    ((TextView) view.findViewById(id)).setText(model.VAs[r]);
                    view.findViewById(id).setVisibility(View.VISIBLE);
                }

                // Both colour buttons are reset before one is marked. An FGColor other than BW, RG
                // or GR leaves both black.
                view.findViewById(R.id.ib_rg).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white); // nessuno
                view.findViewById(R.id.ib_bw).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                if ("RG".equals(model.FGColor) || "GR".equals(model.FGColor))
                    view.findViewById(R.id.ib_rg).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white); // selezionato RG
                else
                if ("BW".equals(model.FGColor))
                    view.findViewById(R.id.ib_bw).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white); // selezionato BW

                // masking
                int id;
                // Marks the active mask: the row and/or column buttons turn blue, and the covered
                // cells get a blue background over the transparent one set earlier.
                if ((model.Masking[0] != 0) && (model.Masking[1] != 0) )
                { // masking sia riga sia colonna
                    id = getResources().getIdentifier("ib_masking_row" + String.valueOf(model.Masking[0]), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                    id = getResources().getIdentifier("ib_masking_col" + String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                    id = getResources().getIdentifier("iv_view_r" + String.valueOf(model.Masking[0]) + "c" + String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundColor(Color.BLUE);
                }
                else
                if ( (model.Masking[0] != 0) && (model.Masking[1] == 0) )
                { // masking riga
                    id = getResources().getIdentifier("ib_masking_row" + String.valueOf(model.Masking[0]), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                    // Masking[0] is 1-based, so the masked row's string is Chrs[Masking[0] - 1],
                    // and each of its characters is painted.
                    for (int c = 1; c <= model.Chrs[model.Masking[0] - 1].length(); c++)
                    {
                        id = getResources().getIdentifier("iv_view_r" + String.valueOf(model.Masking[0]) + "c" + String.valueOf(c), "id", getActivity().getPackageName());
                        view.findViewById(id).setBackgroundColor(Color.BLUE);
                    }
                }
                else
                if ( (model.Masking[0] == 0) && (model.Masking[1] != 0) )
                { // masking colonna
                    id = getResources().getIdentifier("ib_masking_col" + String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
                    view.findViewById(id).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    // A column mask paints that column in every chart row.
                    for (int r = 1; r <= model.Chrs.length; r++)
                    {
                        id = getResources().getIdentifier("iv_view_r" + String.valueOf(r) + "c" + String.valueOf(model.Masking[1]), "id", getActivity().getPackageName());
                        view.findViewById(id).setBackgroundColor(Color.BLUE);
                    }
                }

                // Runs last, so it overrides the visibility set while walking row 0. With RG or GR
                // the column masking buttons are never available.
                if ( (model.FGColor.equals("RG")) || (model.FGColor.equals("GR")) )
                    view.findViewById(R.id.ll_col_masking).setVisibility(View.INVISIBLE); // masking colonne non disponibile
            }
        });
        // Lets the base class run its own change handling after the repaint is posted.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Order matters here. view must be inflated and model created before
        // loadSetOnClickListener, which looks up views in view and reads model.patternValue.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_ottotipi, container, false);

        model = new Model();

        loadSetOnClickListener();

        return view;
    }

    /**
     * Builds one button per VA value inside a new horizontal LinearLayout, replaces the scroll
     * view content, scrolls toward the current value and highlights the current buttons.
     */
    private void loadVaValues(String[] vaValues)
    {
        buttonsVaArray = new ArrayList<Button>();
        HorizontalScrollView sv = (HorizontalScrollView)view.findViewById(R.id.sv_va_values);

        // va values
        int posSelected = 0;
        sv.removeAllViews();
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Each button's id and tag are its index. The click handler reads the tag, so
        // pressVaValues receives the index as text rather than the label. Example: the third
        // button sends VA("2").
        for (int index = 0; index < vaValues.length; index++)
        {
            Button button = new Button(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 5;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    String value = v.getTag().toString();
                    pressVaValues(value);
                }
            });

            // posSelected becomes the index whose label equals VAs[0]. If no label matches, it
            // stays 0.
            if (vaValues[index].equals(model.VAs[0]))
                posSelected = index;

            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            button.setId(index);
            button.setTag(index);
            button.setTextColor(Color.BLACK);
            button.setText(vaValues[index]);
            button.setPadding(10, 5, 10, 5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            button.setGravity(Gravity.CENTER);

            ll.addView(button);

            buttonsVaArray.add(button);
        }
        sv.removeAllViews();
        sv.addView(ll);

        // If the current value sits in the first half of VAvalues, the strip scrolls to the start,
        // otherwise to the end. Example: 10 values with posSelected 4 scrolls to the start, and
        // posSelected 5 scrolls to the end.
        if (posSelected < model.VAvalues.length / 2)
        {
            // Posted so it runs after the new buttons are laid out. Setting the scroll position
            // earlier would act on an empty layout.
            sv.post(new Runnable()
            {
                @Override
                public void run()
                {
                    view.findViewById(R.id.sv_va_values).setScrollX(0);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        }
        else
        {
            sv.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The large offset is clamped by HorizontalScrollView to its maximum scroll,
                    // so the strip ends up at the far right.
                    view.findViewById(R.id.sv_va_values).setScrollX(100000); // fullscroll fino in fondo
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        }
        setSelectedVaButtons(posSelected, vaValues);
    }

    /**
     * Without a row mask, highlights up to three buttons starting at posSelected. There is one per
     * entry in VAs, up to three, and only while the index stays inside vaValues. With a row mask,
     * only the button at posSelected + Masking[0] - 1 is highlighted. Example: posSelected 4 and
     * masked row 2 highlights button 5.
     */
    private void setSelectedVaButtons(int posSelected, String[] vaValues)
    {
        if (model.Masking[0] == 0)
        { //posSelected, posSelected + 1, posSelected + 2
            buttonsVaArray.get(posSelected).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            if ( (posSelected + 1 < vaValues.length) && (model.VAs.length > 1) )
                buttonsVaArray.get(posSelected + 1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            if ( (posSelected + 2 < vaValues.length) && (model.VAs.length > 2) )
                buttonsVaArray.get(posSelected + 2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
        }
        else
        { //posSelected + masking
            int index = posSelected + model.Masking[0] - 1;
            buttonsVaArray.get(index).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
        }
    }

    /**
     * Binds listeners for all 25 cells and all ten masking buttons whatever the chart size. Hidden
     * cells simply receive no clicks.
     */
    private void loadSetOnClickListener()
    {
        int id;

        for (int r = 1; r <= N_ROW_LAYOUT; r++)
        {
            for (int c = 1; c <= N_ROW_LAYOUT; c++)
            {
                // Cell ids follow the same iv_view_r<row>c<col> scheme as the repaint. Each cell's
                // tag is read by pressCharsMasking.
                id = getResources().getIdentifier("iv_view_r" + String.valueOf(r) + "c" + String.valueOf(c), "id", getActivity().getPackageName());
                view.findViewById(id).setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        pressCharsMasking(v);
                    }
                });
            }
        }

        for (int c = 1; c <= N_ROW_LAYOUT; c++)
        {
            id = getResources().getIdentifier("ib_masking_col" + String.valueOf(c), "id", getActivity().getPackageName());
            view.findViewById(id).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    pressColumnMasking(v);
                }
            });
        }
        for (int r = 1; r <= N_ROW_LAYOUT; r++)
        {
            id = getResources().getIdentifier("ib_masking_row" + String.valueOf(r), "id", getActivity().getPackageName());
            view.findViewById(id).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    pressRowMasking(v);
                }
            });
        }

        // Uses the pattern list of the Model created just before, so the pattern buttons present
        // in the layout must match it.
        for (String e : model.patternValue)
        {
            id = getResources().getIdentifier("ib_pattern_" + e, "id", getActivity().getPackageName());
            view.findViewById(id).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    pressPattern(v);
                }
            });
        }

        // All four contrast views share one handler. Each view's tag decides whether it steps up,
        // steps down or resets.
        view.findViewById(R.id.ib_contrast_minus).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressContrast(v);
            }
        });
        view.findViewById(R.id.ib_contrast_plus).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressContrast(v);
            }
        });
        view.findViewById(R.id.tv_contrast).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressContrast(v);
            }
        });
        view.findViewById(R.id.tv_perc_contrast).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressContrast(v);
            }
        });

        view.findViewById(R.id.ib_bw).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressBW();
            }
        });
        view.findViewById(R.id.ib_rg).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressRG();
            }
        });

        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressRandom();
            }
        });

        view.findViewById(R.id.ib_crowding).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressCrowding();
            }
        });

        // pulsanti VA
        view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressVA(v);
            }
        });

        view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                pressVA(v);
            }
        });
    }

    /**
     * Sends a VA command carrying the tag text of the pressed strip button, which is its index.
     */
    private void pressVaValues(String value)
    {
        try {
            sendCommand(new VA(value));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressVaValues: err: " + e.getMessage());
        }
    }

    /**
     * On NVDRemoteControlActivity with distributor 26, the VA strip is hidden and "+" or "-" jump
     * to a fixed VA index: "+" sends "0", and "-" sends VAvalues.length / 2 + 1. Example: 10
     * values sends "6". Everywhere else the buttons send Up or Down. Unknown tags are logged.
     */
    private void pressVA(View v)
    {
        String value = v.getTag().toString();
        try {
            if ( (commandSender instanceof NVDRemoteControlActivity) && (DistributorManager.getInstance().getCurrentDistributor() == 26) )
            {
                if (value.equals("+"))
                    sendCommand(new VA("0"));
                else
                if (value.equals("-"))
                    sendCommand(new VA(String.valueOf(model.VAvalues.length / 2 + 1)));
                else
                    Debug.error(getClass().getName() + ".pressVA: tag = " + value + " non riconosciuto");
            }
            else
            {
                if (value.equals("+"))
                    sendCommand(new Up());
                else
                if (value.equals("-"))
                    sendCommand(new Down());
                else
                    Debug.error(getClass().getName() + ".pressVA: tag = " + value + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressVA: err: " + e.getMessage());
        }

    }

    /**
     * A cell tag's first two characters are read as row and column, so tag "23" sends "2:3". Only
     * single-digit positions are read. When a cell mask is already active, or the colour is RG or
     * GR, a click sends "0:0" and clears the mask instead.
     */
    private void pressCharsMasking(View v)
    {
        String value = v.getTag().toString();

        String maskingValue;
        if ( (model.Masking[0] != 0) && (model.Masking[1] != 0) )
            maskingValue = "0:0";
        else
        if ( (model.FGColor.equals("RG")) || (model.FGColor.equals("GR")) ) // con RG/GR il masking dei caratteri non è disponibile
            maskingValue = "0:0";
        else
            maskingValue = value.charAt(0) + ":" + value.charAt(1);

        try {
            sendCommand(new Masking(maskingValue));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressCharsMasking: err: " + e.getMessage());
        }
    }

    /**
     * Toggles a column mask from the current row:col pair. Examples: "0:3" clicking 3 sends "0:0";
     * "2:0" clicking 4 sends "2:4", keeping the row and masking one cell; "2:3" clicking 4 sends
     * "0:4".
     */
    private void pressColumnMasking(View v)
    {
        int row = model.Masking[0];    // posizione della riga interessata dalla maschera
        int col = model.Masking[1];    // posizione della colonna interessata dalla maschera

        String value = v.getTag().toString();
        int colClicked = Integer.parseInt(value);

        // Removal happens only when this column alone is masked. If a row is also set, the click
        // goes to the else branch.
        if ( (col == colClicked) && (row == 0) )
        { // tolgo la maschera sulla colonna appena premuta
            row = 0;
            col = 0;
        }
        else
        { // aggiungo la maschera di colonna per quella appena premuta
            if ( (row != 0) && (col != 0) )
            { // riga e colonna: resta solo la colonna appena premuta
                row = 0;
            }
            col = colClicked;
        }

        try {
            sendCommand(new Masking(row + ":" + col));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressColumnMasking: err: " + e.getMessage());
        }
    }

    /**
     * Toggles a row mask the same way. Examples: "2:0" clicking 2 sends "0:0"; "0:3" clicking 1
     * sends "1:3"; "2:3" clicking 4 sends "4:0".
     */
    private void pressRowMasking(View v)
    {
        int row = model.Masking[0];    // posizione della riga interessata dalla maschera
        int col = model.Masking[1];    // posizione della colonna interessata dalla maschera

        String value = v.getTag().toString();
        int rowClicked = Integer.parseInt(value);

        if ( (row == rowClicked) && (col == 0) )
        { // tolgo la maschera sulla riga appena premuta
            row = 0;
            col = 0;
        }
        else
        { // aggiungo la maschera di riga per quella appena premuta
            if ( (row != 0) && (col != 0) )
            { // tolgo la colonna perchè con la riga sono massimo 1
                row = rowClicked;           // riga appena premuta
                col = 0;                    // tolgo la colonna
            }
            else
            { // maschero la riga appena premuta mantenendo la colonna
                row = rowClicked;           // riga appena premuta
            }
        }

        try {
            sendCommand(new Masking(row + ":" + col));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressRowMasking: err: " + e.getMessage());
        }
    }

    /**
     * Sends the pressed button's tag as the pattern value.
     */
    private void pressPattern(View v)
    {
        String value = v.getTag().toString();

        try {
            sendCommand(new Pattern(value));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressPattern: err: " + e.getMessage());
        }
    }

    /**
     * Tag "+" sends Right, "-" sends Left and "100" sends Contrast with no argument. Any other tag
     * is only logged.
     */
    private void pressContrast(View v)
    {
        String value = v.getTag().toString();

        try {
            if (value.equals("+"))
                sendCommand(new Right());
            else
            if (value.equals("-"))
                sendCommand(new Left());
            else
            if (value.equals("100"))
                sendCommand(new Contrast());
            else
                Debug.error(getClass().getName() + ".pressContrast: tag = " + value + " non riconosciuto");
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressContrast: err: " + e.getMessage());
        }
    }

    /**
     * Always sends "BW". The repaint marks it selected once the model reports FGColor "BW".
     */
    private void pressBW()
    {
        try {
            sendCommand(new FGColor("BW"));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressBW: err: " + e.getMessage());
        }
    }

    /**
     * Always sends "RG". A model FGColor of "GR" is shown the same as "RG" by the repaint.
     */
    private void pressRG()
    {
        try {
            sendCommand(new FGColor("RG"));
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressRG: err: " + e.getMessage());
        }
    }

    /**
     * Sends Change with no argument. The repaint offers this button only when Cmds contains
     * "Change".
     */
    private void pressRandom()
    {
        try {
            sendCommand(new Change());
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressRandom: err: " + e.getMessage());
        }
    }

    /**
     * Sends Crowding with no argument. The next refresh shows level 0, 1 or 2 from model.Crowding.
     */
    private void pressCrowding()
    {
        try {
            sendCommand(new Crowding());
        } catch (JSONException e) {
            Debug.error(getClass().getName() +".pressCrowding: err: " + e.getMessage());
        }
    }
}
