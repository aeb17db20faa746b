package it.dmd.rcd.rcdtests.fvd.csc;

import android.content.res.Resources;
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

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

/**
 * Test screen with up to 3 rows of up to 5 character images, a masking button and contrast label
 * per row, and a scrolling row of contrast value buttons.
 */
public class Fragment extends AbstractTestFragment<Model> {
    protected View view = null;

    /**
     * Posts the redraw to the UI thread. super.dataModelHasChanged runs right after posting,
     * possibly before the redraw.
     */
    @Override
    public void dataModelHasChanged() {
        // Aggiorna le view su ui thread
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilt on every update, so the buttons follow ContrastValues and
                // UnderlinedIndex.
                loadContrastValues();
                // Values und Masking
                for(int row = 0; row < model.Chrs.length; row++) {
                    for (int col = 0; col < model.Chrs[row].length(); col++) {
                        // Cells are named 1-based, e.g. row 0 col 2 is iv_view_r1c3. getIdentifier
                        // returns 0 for a missing name and findViewById then returns null, so Chrs
                        // must not exceed 3 rows of 5 characters.
                        int id = getResources().getIdentifier("iv_view_r" + (row + 1) + "c" + (col + 1), "id", getActivity().getPackageName());
                        try {
                            // Masking[0] must be a decimal, 1-based row number; parseInt throws
                            // NumberFormatException otherwise, and it is not caught. The masked
                            // row reads from the font folder with "_BW" appended, e.g.
                            // images/fonts/<Font>_BW/A.png for 'A'.
                            Bitmap bitmap = decodeAsset("images/fonts/" + model.Font + ((row + 1) == Integer.parseInt(model.Masking[0]) ? "_BW" : "") + "/" + model.Chrs[row].charAt(col) + ".png");
                            ((ImageView) view.findViewById(id)).setImageBitmap(bitmap);
                        } catch (IOException e) {
                            Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                        }
                        // Cells are set VISIBLE again because an earlier update with shorter
                        // strings may have made them GONE.
                        view.findViewById(id).setVisibility(View.VISIBLE);
                    }
                }
                // Nasconde le imageview per le colonne in eccesso
                if(model.Chrs[0].length() != 5){
                    for(int row = 1; row <= 3; row++) {
                        for (int col = model.Chrs[0].length() + 1; col <= 5; col++) {
                            // Ottiene l'id della cella e la fa diventare invisibile
                            int id = getResources().getIdentifier("iv_view_r"+row+"c"+col, "id", getActivity().getPackageName());
                            // GONE collapses the cell, so the remaining cells close up.
                            view.findViewById(id).setVisibility(View.GONE);
                        }
                    }
                }
                // Riga in eccesso
                if (model.Chrs.length != 3) {
                    // Itera per il numero di righe mancanti
                    for (int row = model.Chrs.length + 1; row <= 3; row++) {
                        // Ottiene la riga interessata e la fa diventare invisibile
                        int id = getResources().getIdentifier("ll_view_row" + row, "id", getActivity().getPackageName());
                        // For rows beyond Chrs.length, the row layout, its contrast label and its
                        // masking button are hidden together.
                        view.findViewById(id).setVisibility(View.GONE);
                        // Ottiene il TextView relativo al contrasto della riga interessata e lo fa diventare invisibile
                        id = getResources().getIdentifier("tv_view_contrast" + row, "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);
                        // Ottiene il ImageButton per mascherare la riga interessata e lo fa diventare invisibile
                        id = getResources().getIdentifier("ib_masking_row" + row, "id", getActivity().getPackageName());
                        view.findViewById(id).setVisibility(View.GONE);
                    }
                }

                // Disegna l'evidenziazione della riga mascherata
                for(int row = 1; row <= model.Chrs.length; row++){
                    // Ottiene l'id del imageButton mascheratura e id del LinearLayaut relative alla riga
                    int imagebuttonid = getResources().getIdentifier("ib_masking_row" + row, "id", getActivity().getPackageName());
                    // Only rows present in Chrs are repainted. Exactly the row equal to Masking[0]
                    // is highlighted.
                    int layautid = getResources().getIdentifier("ll_view_row" + row, "id", getActivity().getPackageName());
                    // Se la riga è quella da mascherare
                    if(row == Integer.parseInt(model.Masking[0])) {
                        // Disegna l'evidenziazione, quindi evidenzia la riga con il colore blue
                        view.findViewById(imagebuttonid).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        // ARGB opaque blue marks the masked row; the other rows get fully
                        // transparent 0x00000000.
                        view.findViewById(layautid).setBackgroundColor(0xFF0000FF);
                    }
                    else
                    {
                        // Disegna l'evidenziazione, quindi cambia il colore
                        view.findViewById(imagebuttonid).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        // Rimuove l'evidenziatura della riga
                        view.findViewById(layautid).setBackgroundColor(0x00000000);
                    }
                }

                // Aggiorna i constrast value
                for(int cont = 0; cont < model.Cs.length; cont++) {
                    // Labels are 1-based, so Cs[0] goes to tv_view_contrast1. They are set VISIBLE
                    // again after possibly being hidden for a missing row.
                    int id = getResources().getIdentifier("tv_view_contrast" + (cont + 1), "id", getActivity().getPackageName());
                    ((TextView) view.findViewById(id)).setText(model.Cs[cont]);
                    view.findViewById(id).setVisibility(View.VISIBLE);
                }
            }
        });
        // Infine chiama indietro a super
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // L'inflate del layout
        view = inflater.inflate(R.layout.test_csc, container, false);
        // Alla creazione del fragment crea un nuovo Model
        model = new Model();
        // Inizializzazione degli eventi onClick
        loadSetOnClickListener();

        return view;
    }

    /**
     * A HorizontalScrollView accepts only one direct child, so the old row is removed before the
     * new one is added; otherwise addView throws IllegalStateException.
     */
    protected void loadContrastValues(){
        // Ottiene l'id dell'HorizontalScrollView relativo ai ContrastValues
        HorizontalScrollView svIcon = (HorizontalScrollView) view.findViewById(R.id.sv_contrast_values);
        // Pulisce l'HorizontalScrollView da tutti i pulsanti che contiene
        svIcon.removeAllViews();
        // Creo un layaut orizzontale che contiene i pulsanti
        LinearLayout lContrastValues = new LinearLayout(getContext());
        // Imposta l'oentamento su LinearLayout.HORIZONTAL che equivale a 0
        lContrastValues.setOrientation(LinearLayout.HORIZONTAL);
        // Itera per tutti i valori di contrasto
        Button contrastValue;
        LinearLayout.LayoutParams params;
        // Each button's id and tag are its index in ContrastValues. UnderlinedIndex -1 matches no
        // index, so no button is highlighted.
        for(int value = 0; value < model.ContrastValues.length; value++){
            // Crea un pulsante per il contrasto
            contrastValue = new Button(this.getContext());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margin is in pixels.
            params.rightMargin = 5;
            contrastValue.setLayoutParams(params);
            contrastValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer index, so command is the index as text, e.g. "2" for
                    // the third button, not the value shown on it.
                    String command = v.getTag().toString();//recupero il comando dal tag del pulsante
                    pressContrastValues(command);
                }
            });
            // Evidenziazione del VA
            // Se contrasto selezionato allora evidenze il pulsato
            if(value == model.UnderlinedIndex)
                contrastValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                // Altrimenti il pulsante non è evidenziato
            else
                contrastValue.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            // Imposta l'id
            contrastValue.setId(value);
            // Imposta il tag indentificativo
            contrastValue.setTag(value);
            // Imposta il colore del testo
            contrastValue.setTextColor(Color.BLACK);
            // Imposta il testo con il valore di contrasto
            contrastValue.setText(model.ContrastValues[value]);
            // Imposta la grandezza del testo
            contrastValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            // Imposta il Gravity
            contrastValue.setGravity(Gravity.CENTER);
            // Aggiunge questo pulsante al layout LinearLayaut orizontale
            lContrastValues.addView(contrastValue);
        }
        // Inifine aggiunge il LinearLayaut orizontale all'HorizontalScrollView
        svIcon.addView(lContrastValues);
    }

    /**
     * Needs view inflated. All three masking buttons must exist in the layout even when fewer rows
     * are shown.
     */
    protected void loadSetOnClickListener() {
        // Itera per le righe dell'immagine da mascherare per assegnare un onClick a tutti i pulsanti
        for (int row = 1; row <= 3; row++){
            // Ottiene l'imageButton al quite si vuole assegnare l'onClick
            int id = getResources().getIdentifier("ib_masking_row" + row, "id", getActivity().getPackageName());
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressRowMasking(v);
                }
            });
        }

        // onClick dei imeagButton per aumentare e diminuire il contrastto
        view.findViewById(R.id.ib_contrast_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { pressContrast(v); }
        });
        view.findViewById(R.id.ib_contrast_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressContrast(v);
            }
        });

        // onClick dell'imageButton che invia il comando Change
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { pressRandom(); }
        });
    }

    /**
     * sv is the index of a ContrastValues entry as text.
     */
    public void pressContrastValues(String sv)
    {
        try {
            sendCommand(new VA(sv));
        } catch (JSONException e) {
            Debug.error(this.getClass().getName() + ".pressContrastValues: err: " + e.getMessage());
        }
    }

    /**
     * "+" asks for UnderlinedIndex - 1 and "-" for UnderlinedIndex + 1, sent as VA, and nothing is
     * sent past either end. With UnderlinedIndex -1, "+" gives -2 and returns, while "-" sends
     * "0".
     */
    private void pressContrast(View v)
    {
        int command = 0;
        int tmp = 0;
        String str = v.getTag().toString();//recupero il comando dal tag del pulsante
        if(str.equals("+"))
        {
            tmp = model.UnderlinedIndex;
            // Se è stato premuto + allora aumenta di 1
            command = tmp - 1;
            // Verifica se si sta aumentando il contrasto hai limiti
            if(command < 0)
                return;
        }
        else if (str.equals("-"))
        {
            tmp = model.UnderlinedIndex;
            // Se è stata premuto - allora diminuisce di 1
            command = tmp + 1;
            // Verifica se si sta aumentando il contrasto hai limiti
            if(command >= model.ContrastValues.length)
                return;
        }
        else
        {
            Debug.error(this.getClass().getName() + ".pressContrast: tag = " + str + " non riconosciuto");
        }
        try {
            sendCommand(new VA(String.valueOf(command)));
        } catch (JSONException e) {
            Debug.error(this.getClass().getName() + ".pressContrast: err: " + e.getMessage());
        }
    }

    /**
     * Finds the index of Cs[0] in ContrastValues, where the last match wins, and sends row + index
     * - 1. Cs[0] at index 2 and tag "3" give VA("4"); with no match, command stays 0.
     */
    private void pressRowMasking(View v)
    {
        String str = v.getTag().toString();//recupero il numero della riga dal tag del pulsante
        int command = 0;
        for(int cont = 0; cont < model.ContrastValues.length; cont++)
        {
            if(model.Cs[0].equals(model.ContrastValues[cont]))
            {
                command = Integer.parseInt(str) + cont - 1;
            }
        }

        try {
            sendCommand(new VA(String.valueOf(command)));
        } catch (JSONException e) {
            Debug.error(this.getClass().getName() + ".pressContrastValues: err: " + e.getMessage());
        }
    }

    /**
     * Change is sent with no local UI change.
     */
    private void pressRandom()
    {
        try {
            sendCommand(new Change());
        } catch (JSONException e) {
            Debug.error(this.getClass().getName() + ".pressRandom: err: " + e.getMessage());
        }
    }
}
