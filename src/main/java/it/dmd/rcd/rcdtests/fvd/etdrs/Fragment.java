/*
 * Sends user actions as command objects through sendCommand from AbstractTestFragment, and redraws
 * the screen whenever the shared Model changes. onCreateView must run first: it inflates the
 * layout into the view field, creates a placeholder Model and wires the fixed controls.
 * dataModelHasChanged then repaints on the UI thread from the model: the eye selector highlight,
 * the VA value buttons, a letter image per row and column with the masked row marked, the VA
 * labels, the optional font and contrast panels, and the info text. Each press handler reads the
 * tapped view's tag and turns it into one command, logging any JSONException instead of throwing
 * it.
 */
package it.dmd.rcd.rcdtests.fvd.etdrs;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Contrast;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FontType;
import it.dmd.rcd.device.protocol.message.command.Left;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    /**
     * Holds the inflated layout and stays null until onCreateView runs; every other method calls
     * findViewById on it.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // View changes must run on the UI thread. super.dataModelHasChanged below is called right
        // after posting, so when this runs on a background thread the superclass can run before
        // the repaint has happened.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test code picks which eye selector gets the blue border: 11 highlights dx,
                // 12 highlights sx and 8 highlights bino. Any other value leaves all three
                // backgrounds as they were.
                switch (model.Test) {
                    case 11:
                        view.findViewById(R.id.tv_etdrs_dx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.tv_etdrs_sx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.tv_etdrs_bino).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        break;
                    case 12:
                        view.findViewById(R.id.tv_etdrs_sx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.tv_etdrs_dx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.tv_etdrs_bino).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        break;
                    case 8:
                        view.findViewById(R.id.tv_etdrs_dx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.tv_etdrs_sx).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.tv_etdrs_bino).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        break;
                }

                // The VA value buttons are rebuilt on every change, because their count, labels
                // and highlighted index all come from the model.
                loadVaValues();

                // lettere sullo schermo
                for (int iRow = 1; iRow <= model.Chrs.length; iRow++) {
                    for (int iCol = 1; iCol <= model.Chrs[iRow - 1].length(); iCol++) {
                        // iv_view_r1c1
                        // iv_view_r1c2
                        // iv_view_r2c1
                        // iv_view_r2c2
                        // iv_view_r2c3
                        int id = getResources().getIdentifier("iv_view_r" + (iRow) + "c" + (iCol), "id", getActivity().getPackageName());
                        // Masking[0] holds a row number as text. For the row it names, the "_BW"
                        // folder of the font is used. For example, with Font "SloanLetter" and
                        // Masking {"2"}, row 2 loads its images from images/fonts/SloanLetter_BW/.
                        // The placeholder "Default" matches no row.
                        String font = model.Font + (model.Masking[0].equals(String.valueOf(iRow)) ? "_BW" : "");
                        String l = "images/fonts/" + font + "/" + model.Chrs[iRow - 1].charAt(iCol - 1) + ".png";
                        try {
                            Bitmap bitmap = decodeAsset(l);
                            ImageView iv = (ImageView) view.findViewById(id);
                            iv.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                        }

                        // The "_BW" suffix marks the masked row. Its cells get a blue background
                        // and its masking button a blue border, while the other rows get
                        // transparent cells and black borders. The button style is set again for
                        // each column, with the same result each time.
                        if (font.contains("_BW") == true) {
                            view.findViewById(id).setBackgroundColor(Color.BLUE);

                            int ibMasking = getResources().getIdentifier("ib_masking_row"+iRow, "id", getActivity().getPackageName());
                            view.findViewById(ibMasking).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        } else {
                            view.findViewById(id).setBackgroundColor(Color.TRANSPARENT);

                            int ibMasking = getResources().getIdentifier("ib_masking_row"+iRow, "id", getActivity().getPackageName());
                            view.findViewById(ibMasking).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        }
                    }
                }

                // va
                for (int iVA = 0; iVA < model.VAs.length; iVA++) {
                    // VA labels fill tv_view_va1, tv_view_va2 and so on, using the array index
                    // plus one. The layout needs one TextView per VAs entry.
                    int id = getResources().getIdentifier("tv_view_va" + (iVA + 1), "id", getActivity().getPackageName());
                    TextView tv = (TextView)view.findViewById(id);
                    tv.setText(model.VAs[iVA]);
                }

                // The Cmds list decides which optional panels appear. "Change" reloads the font
                // icons and shows the font row; otherwise that row is hidden.
                if (Arrays.asList(model.Cmds).contains("Change")) {
                    loadFontImageButtons();
                    view.findViewById(R.id.ll_commands_fonts).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_commands_fonts).setVisibility(View.GONE);
                }

                // contrasto
                if (Arrays.asList(model.Cmds).contains("Contrast")) {
                    TextView tv = (TextView)view.findViewById(R.id.tv_perc_contrast);
                    tv.setText(model.Contrast);
                    view.findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_contrast).setVisibility(View.GONE);
                }

                // info
                TextView tv_info = (TextView)view.findViewById(R.id.tv_info);
                tv_info.setText(model.Info);
            }
        });

        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(li, viewGroup, savedInstanceState);

        // load the layout
        view = li.inflate(R.layout.test_etdrs, viewGroup, false);
        // A fresh Model with placeholder values is used until real data arrives, because
        // dataModelHasChanged reads its fields.
        model = new Model();

        // Only the controls that are fixed in the layout are wired here. The VA value buttons and
        // the font buttons get their listeners when the model is applied.
        loadSetOnClickListener();

        return view;
    }

    /**
     * Clears the scroll view and adds one button per VAvalues entry, in a single horizontal row.
     * The button at UnderlinedIndex gets a blue border, and the default of -1 highlights none.
     * Each button's tag is its index, so tapping the third button sends VA("2").
     */
    private void loadVaValues() {
        HorizontalScrollView sv = (HorizontalScrollView)view.findViewById(R.id.sv_va_values);
        // A HorizontalScrollView can hold only one direct child, so the old row must be removed
        // before the new one is added.
        sv.removeAllViews();

        // container dei bottoni
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        for (int iVA = 0; iVA < model.VAvalues.length; iVA++) {
            Button button = new Button(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this gap is 5 px whatever the screen density.
            params.rightMargin = 5;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String command = view.getTag().toString();
                    pressVaValues(command);
                }
            });
            if (iVA == model.UnderlinedIndex) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            } else {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
            button.setId(iVA);
            button.setTag(iVA);
            button.setTextColor(Color.BLACK);
            button.setText(model.VAvalues[iVA]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            button.setGravity(Gravity.CENTER);
            ll.addView(button);
        }
        sv.addView(ll);
    }

    private void loadFontImageButtons() {
        // Loads the icon tests/icons/test<n>.png for each testFont entry into ib_font1, ib_font2
        // and so on. With the defaults, ib_font1 shows test1.png and ib_font4 shows test14.png.
        // The highlight block below sits inside the loop, so it repeats for each button with the
        // same outcome.
        for (int iFont = 0; iFont < model.testFont.length; iFont++) {
            int id = getResources().getIdentifier("ib_font" + (iFont + 1), "id", getActivity().getPackageName());

            ImageButton ib = (ImageButton) view.findViewById(id);
            try {
                Bitmap bitmap = decodeAsset("tests/icons/test" + model.testFont[iFont] + ".png");
                ib.setImageBitmap(bitmap);
            } catch (IOException e) {
                Debug.error(getClass().getName() + ".onCreateView: err: " + e.getMessage());
            }

            // The current font picks the blue button: SloanLetter highlights 1, FolkeSymbol 4,
            // EAlbiniCLandolt 2 or 3, and SnellenLetter 5. Any other font leaves the borders
            // unchanged.
            if (model.Font.equals("SloanLetter")) {
                view.findViewById(R.id.ib_font1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                view.findViewById(R.id.ib_font2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font5).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            } else if (model.Font.equals("FolkeSymbol")) {
                view.findViewById(R.id.ib_font4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                view.findViewById(R.id.ib_font1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font5).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            } else if (model.Font.equals("EAlbiniCLandolt")) {
                // The same font maps to two buttons, chosen by the first row's characters: any of
                // A, B, C or D selects button 2, and anything else selects button 3.
                if ((model.Chrs[0].contains("A") == true) || (model.Chrs[0].contains("B") == true) || (model.Chrs[0].contains("C") == true) || (model.Chrs[0].contains("D") == true)) {
                    view.findViewById(R.id.ib_font2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    view.findViewById(R.id.ib_font1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font5).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                } else {
                    view.findViewById(R.id.ib_font3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    view.findViewById(R.id.ib_font1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_font5).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }
            } else if (model.Font.equals("SnellenLetter")) {
                view.findViewById(R.id.ib_font1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                view.findViewById(R.id.ib_font5).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }

            // Each button's tag comes from the layout, and pressFont turns it into a zero-based
            // font index.
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String command = v.getTag().toString();
                    pressFont(command);
                }
            });
        }
    }

    /**
     * Wires the controls whose ids are fixed in the layout. Each listener passes the tapped view
     * on, and the handler decides by that view's tag.
     */
    private void loadSetOnClickListener() {
        // Exactly three masking rows are wired, ib_masking_row1 to ib_masking_row3.
        for (int iRow = 1; iRow <= 3; iRow++) {
            int idR = getResources().getIdentifier("ib_masking_row" + iRow, "id", getActivity().getPackageName());
            view.findViewById(idR).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressRowMasking(view);
                }
            });
        }

        // The three eye selector ids are built from these suffixes. The tag of each view becomes
        // the Test command argument.
        String[] sTestOcchi = new String[]{"sx", "bino", "dx"};
        for (int iT = 0; iT <= 2; iT++) {
            int idT = getResources().getIdentifier("tv_etdrs_" + sTestOcchi[iT], "id", getActivity().getPackageName());
            view.findViewById(idT).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressTest(view);
                }
            });
        }

        // Both contrast buttons and both contrast text views share pressContrast, and their tags
        // choose the command.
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

        view.findViewById(R.id.ib_va_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressVA(view);
            }
        });

        view.findViewById(R.id.ib_va_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pressVA(view);
            }
        });
    }

    /**
     * The tag is the index of the tapped VA value button, sent unchanged as the VA argument.
     */
    private void pressVaValues(String tag) {
        try {
            sendCommand(new VA(tag));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVaValues: err: " + e.getMessage());
        }
    }

    /**
     * The + tag sends Up and the - tag sends Down. Any other tag is logged and nothing is sent.
     */
    private void pressVA(View view) {
        String tag = view.getTag().toString();

        try {
            if (tag.equals("+")) {
                sendCommand(new Up());
            } else if (tag.equals("-")) {
                sendCommand(new Down());
            } else {
                Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressVA: err: " + e.getMessage());
        }
    }

    /**
     * Finds the index of VAs[0] within VAvalues and sends VA(tag + index - 1). For example, if
     * VAs[0] equals VAvalues[1] and the row tag is "3", it sends "3". If there is no match it
     * sends "0", and with duplicate entries the last match wins. The tag must parse as an integer.
     */
    private void pressRowMasking(View view) {
        String tag = view.getTag().toString();

        String newVa = "0";

        for (int iVa = 0; iVa < model.VAvalues.length; iVa++) {
            if (model.VAs[0].equals(model.VAvalues[iVa]) == true) {
                newVa = String.valueOf((Integer.parseInt(tag) + iVa) - 1);
            }
        }

        try {
            sendCommand(new VA(newVa));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressContrastValues: err: " + e.getMessage());
        }
    }

    /**
     * Sends the tapped eye selector's tag as the Test argument.
     */
    private void pressTest(View view) {
        String tag = view.getTag().toString();
        try {
            sendCommand(new Test(tag));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressTest: command = " + tag);
        }
    }

    /**
     * The + tag sends Right, the - tag sends Left and the "100" tag sends Contrast. Any other tag
     * is only logged.
     */
    private void pressContrast(View view) {
        String tag = view.getTag().toString();

        try {
            if (tag.equals("+")) {
                sendCommand(new Right());
            } else if (tag.equals("-")) {
                sendCommand(new Left());
            } else if (tag.equals("100")) {
                sendCommand(new Contrast());
            } else {
                Debug.error(getClass().getName() + ".pressContrast: tag = " + tag + " non riconosciuto");
            }
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressContrast: err: " + e.getMessage());
        }
    }

    /**
     * Font button tags are one-based but the command takes a zero-based index, so tag "4" sends
     * FontType("3").
     */
    private void pressFont(String tag) {
        int font = Integer.parseInt(tag) - 1;
        try {
            sendCommand(new FontType(String.valueOf(font)));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".pressFont: command = " + tag);
        }
    }
}
