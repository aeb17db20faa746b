/*
 * Drives one test screen from a shared Model. Whenever the model changes, it rebuilds the images
 * and highlight borders of the color-inversion, two view, table and eye buttons on the UI thread.
 * Taps on those buttons become ChangeView or FGColor commands through sendCommand. onCreateView
 * must run first, since it inflates the layout into view, creates the Model and wires the click
 * handlers, and dataModelHasChanged reads both fields. Every asset path is built as
 * tests/<Test>/<name>.png, with the name taken from the Model's getters.
 */
package it.dmd.rcd.rcdtests.fvd.cross;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
    /**
     * Root of the inflated layout. It stays null until onCreateView runs, and every widget lookup
     * in dataModelHasChanged and loadSetOnClickListener goes through it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // runOnUiThread runs the block at once when the caller is already on the UI thread and
        // queues it otherwise, so the widget changes always happen on the thread Android requires
        // for views.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Aggiornamento dell'imageview del color inversion
                if (Arrays.asList(model.FgColorCmds).contains("PolaInv"))
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                else
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                // Aggiornamento evidenziazione con la differenza tra parte fissa e mobile
                if (model.FGColor.equals("Normal"))
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                else
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                // Se View è abilitato allora mostra i pulsanti della view a dx ed a sx
                if (model.Cmds.equals("View")) {
                    // Both view icons share one try block, so if the first decode throws, the
                    // second icon keeps its old image and the error is only logged.
                    try {
                        // Example: Test 3 with PolaInv in FgColorCmds and FGColor RGInv gives
                        // tests/3/pola/rginv/table0.png for index 0 and
                        // tests/3/pola/rginv/table1.png for index 1.
                        Bitmap bitmap = decodeAsset("tests/"+ model.Test  +"/" + model.getViewIconName(0) + ".png");
                        ((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);
                        bitmap = decodeAsset("tests/"+ model.Test  +"/" + model.getViewIconName(1)  +".png");
                        ((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);
                    } catch (IOException e) {
                        Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    // ValFix picks which view button gets the blue border: true marks view 1 and
                    // false marks view 2. The PolaInv check only chooses between the white-fill
                    // and black-fill variants of the same pair.
                    if (model.ValFix) {
                        // Se colori invertiti = pola evidenzia in bianco il bottone
                        if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                            // Il view 1 è abilatato
                            view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                            // Il view 2 è disabilitato
                            view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        } else {
                            //Color inversion
                            // Il view 1 è abilitato
                            view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black));
                            // Il view 2 è disabilitato
                            view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                        }
                    } else {
                        // Se colori invertiti = pola i bottoni sono bianchi con il nero
                        if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                            // Il view 1 è disabilitato
                            view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                            // Il view 2 è abilitato
                            view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        } else {
                            //Color inversion
                            // Il view 1 è disabilitato
                            view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                            // Il view 2 è abilitato
                            view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black));
                        }
                    }
                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the space of both buttons in the layout, so
                    // the other widgets do not shift when Cmds is not View.
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }
                // Aggiorna la table
                try {
                    // The table name ends in 0 when ValFix is true and in 1 otherwise. With all
                    // default Model fields this loads tests/0/table0.png.
                    Bitmap bitmap = decodeAsset("tests/"+ model.Test  +"/" + model.getTableImageName() + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
                } catch (IOException e) {
                    Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                try {
                    // false goes to ib_os and true to ib_od. When FGColor is PolaInv the Model
                    // swaps the side. For example, with ValFix false, ib_os normally shows left1
                    // but shows right1 after that inversion, before any folder prefix.
                    Bitmap bitmap = decodeAsset("tests/"+ model.Test  +"/" + model.getEyeImageName(false) + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_os)).setImageBitmap(bitmap);

                    bitmap = decodeAsset("tests/"+ model.Test  +"/" + model.getEyeImageName(true) + ".png");
                    ((ImageButton) view.findViewById(R.id.ib_od)).setImageBitmap(bitmap);
                } catch (IOException e) {
                    Debug.error(this.getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }
                // Color Inversion
                if (Arrays.asList(model.FgColorCmds).contains("PolaInv")) {
                    // Se colori invertiti = pola è bianco con il nero
                    // Displey
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    // OS
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    // OD
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                } else {
                    //Color inversion
                    // L'evidenziatore delle icone diventa nero su nero
                    // Displey
                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    // OS
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    // OD
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                }
            }
        });
        // Runs after the update is posted. When called off the UI thread, the parent's handling
        // may therefore run before the widgets are redrawn.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the parent is discarded; only the layout inflated below is shown.
        super.onCreateView(inflater, container, savedInstanceState);
        // L'inflate del layout
        view = inflater.inflate(R.layout.test1, container, false);
        // Alla creazione del fragment crea un nuovo Model
        model = new Model();
        // Inizializzazione degli eventi onClick
        loadSetOnClickListener();

        return view;
    }

    /**
     * Requires view to be inflated already, which is why it is called from onCreateView right
     * after inflation. Both view buttons share pressView, which tells them apart by their tag.
     */
    private void loadSetOnClickListener()
    {
        // onClick dei pulsanti del view destro e sinistro
        view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        // onClick del pulsante di invertimento colori
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
    }

    private void pressView(View v)
    {
        // The button must carry a tag, because a null from getTag() makes toString() throw.
        String command = v.getTag().toString();//recupero il comando dal tag del pulsante
        if (command.equals("1") || command.equals("2"))
        {
            // && binds tighter than ||, so ChangeView is sent only for the button ValFix does not
            // currently mark: tag 1 with ValFix false, or tag 2 with ValFix true. Tapping the
            // already-marked button sends nothing.
            if(command.equals("1") && model.ValFix == false || command.equals("2") && model.ValFix)
            {
                try {
                    // The Model is left untouched here, so the highlight moves only when the next
                    // dataModelHasChanged redraws the screen.
                    sendCommand(new ChangeView());
                } catch (JSONException e) {
                    Debug.error(this.getClass().getName() + ".pressView: err: " + e.getMessage());
                }
            }
        }
        else
            Debug.error(this.getClass().getName() + ".pressView: command = " + command);
    }

    /**
     * Sends FGColor without any local state change. The icon and borders follow whatever
     * FgColorCmds and FGColor the next model update carries.
     */
    private void pressColorInvertion()
    {
        try {
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(this.getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }
}
