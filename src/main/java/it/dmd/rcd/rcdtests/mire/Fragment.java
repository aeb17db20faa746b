/*
 * Android fragment that drives one test screen: onCreateView inflates the layout, creates a
 * default Model and wires click handlers, and dataModelHasChanged later redraws the screen from
 * that model. Redrawing loads PNG assets named from the model's Test, View and FGColor values, and
 * shows or hides controls according to which strings appear in model.Cmds. Click handlers send a
 * protocol command object through the base class's sendCommand, chosen either by the clicked
 * view's tag or by the handler itself. Every UI lookup goes through the view field, so
 * onCreateView must run before any redraw or click.
 */
package it.dmd.rcd.rcdtests.mire;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Select;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Root of the inflated layout; it stays null until onCreateView assigns it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {

        // Widget changes must happen on the UI thread, so the whole redraw is posted there rather
        // than run on the calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // VIEW
                if(Arrays.asList(model.Cmds).contains("View")) {
                    // importo i fixe
                    try {

                        // Both thumbnails always come from tests 32 and 33, whatever model.Test
                        // is; e.g. FGColor "Normal" and View "1" give tests/32/table1.png, and any
                        // other FGColor gives tests/32/BW/table1.png.
                        InputStream inputStream = getActivity().getResources().getAssets().open("tests/32/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + model.View + ".png");
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        ImageButton imageButton = (ImageButton)view.findViewById(R.id.ib_test1);
                        imageButton.setImageBitmap(bitmap);

                        // If the first open throws, the catch below skips this second load as
                        // well, so ib_test2 keeps its previous image.
                        inputStream = getActivity().getResources().getAssets().open("tests/33/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + model.View + ".png");
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        imageButton = (ImageButton)view.findViewById(R.id.ib_test2);
                        imageButton.setImageBitmap(bitmap);

                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    // flash al test in esecuzione
                    if(model.Test == 32) {
                        // Test 32 gives the first button the blue border and the second the black
                        // one; any other value, not only 33, reverses them. A "Normal" FGColor
                        // picks the black-background drawables, and any other value picks the
                        // white ones.
                        view.findViewById(R.id.ib_test1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.ib_test2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    } else {
                        view.findViewById(R.id.ib_test1).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.ib_test2).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }

                    // rendo visibili i bottoni
                    view.findViewById(R.id.ib_test1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_test2).setVisibility(View.VISIBLE);
                } else {
                    // li nascondo
                    view.findViewById(R.id.ib_test1).setVisibility(View.INVISIBLE);
                    // INVISIBLE rather than GONE keeps the buttons' layout space, so surrounding
                    // widgets do not shift.
                    view.findViewById(R.id.ib_test2).setVisibility(View.INVISIBLE);
                }

                // "Children" is checked first, so when Cmds holds both "Children" and "VA" only
                // this branch runs.
                if(Arrays.asList(model.Cmds).contains("Children")) {
                    ViewFlipper viewFlipper = (ViewFlipper)view.findViewById(R.id.vf_view);
                    viewFlipper.setVisibility(View.VISIBLE);
                    // This branch shows flipper child 0 and the VA branch shows child 1.
                    viewFlipper.setDisplayedChild(0);
                    try {
                        // Loads the opposite table of the current test: View "0" picks table1, and
                        // any other View picks table0; e.g. Test 33, View "0", FGColor "Normal"
                        // gives tests/33/table1.png.
                        InputStream inputStream = getActivity().getResources().getAssets().open("tests/" + String.valueOf(model.Test) + "/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + (model.View.equals("0") ? "1" : "0") + ".png");
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        ImageButton imageButton = (ImageButton)view.findViewById(R.id.ib_view);
                        imageButton.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    view.findViewById(R.id.ib_view).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
                }else if (Arrays.asList(model.Cmds).contains("VA")) {
                    ViewFlipper viewFlipper = (ViewFlipper)view.findViewById(R.id.vf_view);
                    viewFlipper.setVisibility(View.VISIBLE);
                    viewFlipper.setDisplayedChild(1);
                    // The text shows the VA value that is not the current first one. When VAs[0]
                    // equals VaValues[0], VaValues needs a second element.
                    if(model.VAs[0].equals(model.VaValues[0]))
                        ((TextView)view.findViewById(R.id.tv_view)).setText("VA = " + model.VaValues[1]);
                    else
                        ((TextView)view.findViewById(R.id.tv_view)).setText("VA = " + model.VaValues[0]);
                    view.findViewById(R.id.tv_view).setVisibility(View.VISIBLE);
                } else {
                    // Only the flipper and ib_view are hidden here; tv_view keeps whatever text
                    // and visibility it had.
                    view.findViewById(R.id.vf_view).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view).setVisibility(View.INVISIBLE);
                }

                // CONTRAST
                if(Arrays.asList(model.Cmds).contains("Contrast")) {
                    ((TextView)view.findViewById(R.id.tv_perc_contrast)).setText(model.Contrast);
                    // The contrast string from the model is shown exactly as received, with no
                    // formatting.
                    view.findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_contrast).setVisibility(View.INVISIBLE);
                }

                // importo la table
                view.findViewById(R.id.ib_table).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) : getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                try {
                    // Main table image: e.g. Test 33, View "2" and an FGColor other than "Normal"
                    // give tests/33/BW/table2.png; with the Model defaults the path becomes
                    // tests/0/BW/tableDefault.png.
                    InputStream inputStream = getActivity().getResources().getAssets().open("tests/" + String.valueOf(model.Test) + "/" + (model.FGColor.equals("Normal") ? "" : "BW/") + "table" + String.valueOf(model.View) + ".png");
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    ImageButton imageButton = (ImageButton)view.findViewById(R.id.ib_table);
                    imageButton.setImageBitmap(bitmap);
                } catch (IOException e) {
                    Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                }

                // importo il bianco per il change color
                view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(model.FGColor.equals("Normal") ? getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) : getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                // VA
                for(int index=0; index<model.VAs.length; index++) {
                    // Labels are found by name at run time: index 0 maps to tv_view_va1, index 1
                    // to tv_view_va2, and so on. The layout therefore needs one such id for each
                    // VAs entry.
                    Resources resources = getResources();
                    int resourceId = resources.getIdentifier("tv_view_va" + String.valueOf(index+1), "id", getActivity().getPackageName());
                    ((TextView)view.findViewById(resourceId)).setText(model.VAs[index]);
                    view.findViewById(resourceId).setVisibility(View.VISIBLE);
                }

                // With any VAs length other than 2, the second label is set to GONE, so it takes
                // no space; e.g. one entry shows only tv_view_va1.
                if(model.VAs.length != 2)
                    view.findViewById(R.id.tv_view_va2).setVisibility(View.GONE);
            }
        });

        // This runs right after the redraw is posted, without waiting for it to finish.
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is ignored; the fragment returns its own inflated layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_mire, container, false);
        // Each new view gets a fresh Model with its placeholder values. Because FGColor "Default"
        // is not "Normal", any redraw made before real data arrives uses the BW asset folders.
        model = new Model();

        // This must follow the inflate, because every listener is attached through the view field.
        loadSetOnClickListener();

        return view;
    }

    /**
     * Routes clicks: the two test buttons go to pressTest, the four contrast widgets to
     * pressContrast, ib_view to pressView, tv_view to pressVA, and the color button to
     * pressColorInvertion.
     */
    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked widget is passed on, and its tag decides what is sent. The parameter
                // hides the view field inside these listeners.
                pressTest(view);
            }
        });
        view.findViewById(R.id.ib_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressTest(view);
            }
        });
        view.findViewById(R.id.ib_contrast_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressContrast(view);
            }
        });
        view.findViewById(R.id.ib_contrast_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressContrast(view);
            }
        });
        view.findViewById(R.id.tv_contrast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressContrast(view);
            }
        });
        view.findViewById(R.id.tv_perc_contrast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressContrast(view);
            }
        });
        view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressView();
            }
        });
        view.findViewById(R.id.tv_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressVA();
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressColorInvertion();
            }
        });
    }

    private void pressTest(View view) {
        // The layout tag of the pressed test button is used as the Test command's argument.
        String command = view.getTag().toString();
        try {
            sendCommand(new Test(command));
        } catch (JSONException e) {
            // A JSONException is logged with the command string, and nothing is sent.
            Debug.error(getClass().getName() + ".pressTest: command = " + command);
        }
    }

    private void pressContrast(View view) {
        // The command depends only on the tag, so any of the four wired widgets can send any of
        // the three commands.
        String command = view.getTag().toString();
        try {
            // Tag "+" sends Right, "-" sends Left, and "100" sends Select; any other tag is only
            // logged.
            if(command.equals("+"))
                sendCommand(new Right());
            else if(command.equals("-"))
                sendCommand(new Left());
            else if(command.equals("100"))
                sendCommand(new Select());
            else
                Debug.error(getClass().getName() + ".pressContrast: tag = " + command + " non riconosciuto");
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressContrast: err: " + e.getMessage());
        }
    }

    private void pressView() {
        try {
            // The image button always asks for the "Children" view, while the text view's handler
            // below sends ChangeView without an argument.
            sendCommand(new ChangeView("Children"));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressView: err: " + e.getMessage());
        }
    }

    private void pressVA() {
        try {
            sendCommand(new ChangeView());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
        }
    }

    private void pressColorInvertion() {
        try {
            // FGColor is sent without arguments; the redraw that follows a model change shows the
            // resulting color.
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: " + e.getMessage());
        }
    }
}
