/*
 * Drives the polarised / red-green optotype test screen: it draws the screen from the current
 * Model and turns button taps into device commands. onCreateView inflates the layout into the
 * shared view field, creates an empty Model and wires every button, so it must run before
 * dataModelHasChanged or any tap handler touches view. dataModelHasChanged redraws every widget
 * from the model's fields on the UI thread: which controls are shown, the icons, the character
 * grid and its row labels, and the VA value strip. The press methods only build a protocol command
 * and hand it to sendCommand, logging JSON errors; they never write to the model themselves.
 */
package it.dmd.rcd.rcdtests.fvd.polaopto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.Down;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.device.protocol.message.command.Pattern;
import it.dmd.rcd.device.protocol.message.command.Right;
import it.dmd.rcd.device.protocol.message.command.Test;
import it.dmd.rcd.device.protocol.message.command.Up;
import it.dmd.rcd.device.protocol.message.command.VA;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {

    View view = null;
    /**
     * Number of character rows in the layout; the grid is laid out as N_ROW_LAYOUT rows by
     * N_ROW_LAYOUT + 2 columns (3 x 5). It is used to pick the scale type and to decide which
     * cells and rows to hide.
     */
    private final int N_ROW_LAYOUT = 3;

    @Override
    public void dataModelHasChanged(){
        // The whole redraw is posted to the UI thread because Android views may only be changed
        // there, so the redraw runs after this method has returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                /**
                 * check if pola/RG is invertible
                 */
                if (Arrays.asList(model.FgColorCmds).contains("PolaInv") && Arrays.asList(model.FgColorCmds).contains("RGInv")) {
                    // The RG/Pola switch is offered only when both inverted colour modes are
                    // listed; if either is missing it is removed from the layout (GONE).
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                }

                /**
                 * Show in the image button the colour available to switch: inside the pola/rg image button there is the inactive colour
                 */
                if( model.FGColor.contains("Pola") ) {
                    // The button shows the colour family you would switch to. "Pola" is tested
                    // first, so "PolaInv" also shows red_green. A value containing neither leaves
                    // the previous image in place.
                    Drawable img = getActivity().getResources().getDrawable(R.drawable.red_green ) ;
                    ( (ImageButton)view.findViewById(R.id.ib_color_rg_pola) ).setImageDrawable(img);
                } else if(model.FGColor.contains("RG") ) {

                    Drawable img = getActivity().getResources().getDrawable(R.drawable.pola ) ;
                    ( (ImageButton)view.findViewById(R.id.ib_color_rg_pola) ).setImageDrawable(img);
                }

                /**
                 * Visualization of additional buttons
                 */
                if (Arrays.asList(model.Cmds).contains("VA")) {
                    // INVISIBLE rather than GONE keeps the space of the VA controls, so the rest
                    // of the layout does not shift.
                    view.findViewById(R.id.ll_va).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_va).setVisibility(View.INVISIBLE);
                }

                if (Arrays.asList(model.Cmds).contains("Pattern")) {
                    // Each pattern name maps by resource name to a button id, e.g. "V" becomes
                    // ib_pattern_V. The layout must define all of them. The button matching
                    // model.Pattern gets the blue border and the others get black.
                    for(String pattern : model.patternValue){
                        int idButton = getResources().getIdentifier("ib_pattern_"+pattern, "id", getActivity().getPackageName());
                        if(model.Pattern.equals(pattern)){
                            view.findViewById(idButton).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        }else{
                            view.findViewById(idButton).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        }
                    }
                    view.findViewById(R.id.ll_pattern).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_pattern).setVisibility(View.INVISIBLE);
                }

                if (Arrays.asList(model.Cmds).contains("Change")) {
                    view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);
                }

                if (Arrays.asList(model.Cmds).contains("Font")) {
                    String file = "";
                    // FontIndex selects the icon asset suffix. For example, FontIndex 2 gives
                    // tests/icons/test6.png.
                    switch( model.FontIndex ){
                        case 0: file = "3";  break;
                        case 1: file = "5";  break;
                        case 2: file = "6";  break;
                        case 3: file = "14"; break;
                        case 4: file = "0";  break;
                        default:
                            Debug.error(getClass().getCanonicalName() + ".dataModelHasChanged: FontIndex = " + model.FontIndex + " non riconosciuto!!!");
                            // An unknown index is logged and falls back to the suffix "1", so the
                            // button still gets an icon path.
                            file = "1"; break; // Exception, porto il suffisso a '1'
                    }
                    // Try-with-resources closes the asset stream. On a read error the failure is
                    // only logged, and the button keeps its old bitmap but is still made visible.
                    try (InputStream is = getActivity().getResources().getAssets().open("tests/icons/test"+ file +".png")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        ((ImageButton) view.findViewById(R.id.ib_font)).setImageBitmap(bitmap);
                    } catch (IOException e){
                        Debug.error(getClass().getCanonicalName() + ".dataModelHasChanged: err: "+e.getMessage());
                    }
                    view.findViewById(R.id.ib_font).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_font).setVisibility(View.GONE);
                }

                if (Arrays.asList(model.Cmds).contains("View")) {
                    String suffix = "";
                    // Any Pola variant switches to the "p" icon, e.g. tests/icons/test68p.png
                    // instead of test68.png.
                    if (model.FGColor.contains("Pola"))
                        suffix = "p";

                    try (InputStream is = getActivity().getResources().getAssets().open("tests/icons/test68" + suffix + ".png")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        ((ImageButton) view.findViewById(R.id.ib_view)).setImageBitmap(bitmap);
                    } catch (IOException e){
                        Debug.error(getClass().getCanonicalName() + ".dataModelHasChanged: err: "+e.getMessage());
                    }
                    view.findViewById(R.id.ib_view).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_view).setVisibility(View.GONE);
                }

                // The inversion button shows the Pola or RG inversion icon matching the current
                // family.
                if (model.FGColor.contains("Pola")) {
                    Drawable img = getActivity().getResources().getDrawable(R.drawable.polainv) ;
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(img);
                } else {
                    Drawable img = getActivity().getResources().getDrawable(R.drawable.rginv) ;
                    ((ImageButton) view.findViewById(R.id.ib_color_invertion)).setImageDrawable(img);

                }

                // A blue border marks inversion as active: any FGColor containing "Inv" gets blue,
                // and the rest get black.
                if (!model.FGColor.contains("Inv")) {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                } else {
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                }
                // The VA value strip is rebuilt and shown on every refresh, whether or not "VA" is
                // among the commands.
                loadVaValues(model.VAvalues);
                view.findViewById(R.id.sv_va_values).setVisibility(View.VISIBLE);

                /**
                 * Gestione View
                 */

                String backgroundColor = "";
                // Pola modes use a white grid background and RG modes a black one. The drawable is
                // looked up by name, e.g. button_rounded_border_black_bg_white.
                if (model.FGColor.contains("Pola"))
                    backgroundColor = "white";
                else
                    backgroundColor = "black";

                int id_byName = getResources().getIdentifier("button_rounded_border_black_bg_" + backgroundColor, "drawable", getActivity().getPackageName());
                view.findViewById(R.id.ll_view).setBackgroundResource(id_byName);
                int mid = 0;
                // Each string in Chrs is one grid row, and each of its characters fills ImageView
                // iv_view_r{row}c{col}, with 1-based indices.
                for (int i_row = 0 ; i_row < model.Chrs.length ; i_row ++){
                    for (int i_col = 0 ; i_col < model.Chrs[i_row].length();i_col++){
                        int id = getResources().getIdentifier("iv_view_r" + (i_row+1) + "c" + (i_col+1),
                                "id",
                                getActivity().getPackageName());
                        // The middle column is floor(length / 2). For a 5-character row mid = 2
                        // (the third cell); for 4 characters mid is also 2.
                        mid = (int)Math.floor(model.Chrs[i_row].length()/2.0);
                        String colorSuffix = "";
                        // Pola: the middle cell uses the plain font folder and all other cells use
                        // _GR. RG: the middle cell uses _BW, with _G on the left and _R on the
                        // right, and inversion swaps the two sides. For example, row "ABCDE" in
                        // "RG" gives A,B = _G, C = _BW and D,E = _R; in "RGInv" A,B get _R and D,E
                        // get _G.
                        if (model.FGColor.contains("Pola")){
                            colorSuffix = "_GR";
                            if (i_col == mid)
                                colorSuffix = "";
                        } else {

                            if (i_col == mid)
                                colorSuffix = "_BW";
                            else if (model.FGColor.contains("Inv")) {
                                if (i_col < mid)
                                    colorSuffix = "_R";
                                else
                                    colorSuffix = "_G";
                            } else {
                                if (i_col < mid)
                                    colorSuffix = "_G";
                                else
                                    colorSuffix = "_R";
                            }
                        }
                        String folderImage = model.Font + colorSuffix;
                        // The asset path is images/fonts/{Font}{suffix}/{char}.png. With suffix _G
                        // and character 'A', it reads images/fonts/{Font}_G/A.png. If the asset is
                        // missing, the error is logged and the cell keeps its old image.
                        try (InputStream stream = getActivity().getResources().getAssets().open("images/fonts/"+folderImage+ "/" + model.Chrs[i_row].charAt(i_col) + ".png")) {
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            ((ImageView) view.findViewById(id)).setImageBitmap(bitmap);
                        } catch (IOException e){
                            Debug.error(getClass().getName() + ".dataModelHasChanged: err: "+e.getMessage());
                        }

                        /**
                         * Se il numero di righe è diverso da 3, le immagini vengono visualizzate a scala originale (CENTER),
                         * altrimenti vengono adattate al riquadro (FIT_CENTER).
                         */
                        if (model.Chrs.length != N_ROW_LAYOUT) {
                            ((ImageView) view.findViewById(id)).setScaleType(ImageView.ScaleType.CENTER);
                        } else {
                            ((ImageView) view.findViewById(id)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        // Every cell in use is made transparent and visible again, because an
                        // earlier refresh with fewer columns may have set it to GONE.
                        view.findViewById(id).setBackgroundColor(Color.TRANSPARENT);
                        view.findViewById(id).setVisibility(View.VISIBLE);
                    }

                    // The row container is re-shown for the same reason: a previous refresh with
                    // fewer rows may have hidden it.
                    int id_row = getResources().getIdentifier("ll_view_row" + (i_row+1), "id", getActivity().getPackageName());
                    view.findViewById(id_row).setVisibility(View.VISIBLE);
                }

                // make invisible other boxes
                if ( model.Chrs[0].length() != N_ROW_LAYOUT + 2 ){ // hide right columns
                    // Only row 0's length decides which columns to hide, and they are hidden in
                    // all three rows, so every row is expected to have that length. Chrs must hold
                    // at least one row. Example: length 3 hides c4 and c5 in r1 to r3.
                    for (int r = 1 ; r <= N_ROW_LAYOUT ; r ++) {
                        for (int c = model.Chrs[0].length() + 1; c <= (N_ROW_LAYOUT + 2); c++) {
                            int id = getResources().getIdentifier("iv_view_r" + r + "c" + c,
                                    "id",
                                    getActivity().getPackageName());
                            view.findViewById(id).setVisibility(View.GONE);
                        }
                    }
                }

                if (model.Chrs.length != N_ROW_LAYOUT){ // hide rows : sommo +1 per scorrere le righe
                    // Rows after the last Chrs row are hidden together with their VA labels.
                    // Example: one row hides ll_view_row2, ll_view_row3, tv_view_va2 and
                    // tv_view_va3.
                    for (int i_row = model.Chrs.length + 1 ; i_row <= N_ROW_LAYOUT ; i_row ++){
                        int id_row = getResources().getIdentifier("ll_view_row" + (i_row), "id", getActivity().getPackageName());
                        view.findViewById(id_row).setVisibility(View.GONE);

                        int id_text = getResources().getIdentifier("tv_view_va" + (i_row), "id", getActivity().getPackageName());

                        view.findViewById(id_text).setVisibility(View.GONE);
                    }
                }

                // VAs[i] labels row i + 1 of the grid, and each label is made visible after the
                // hiding loop above.
                for (int i_va = 0 ; i_va < model.VAs.length ; i_va ++) {
                    int id_text = getResources().getIdentifier("tv_view_va" + (i_va + 1), "id", getActivity().getPackageName());
                    ((TextView) view.findViewById(id_text)).setText(model.VAs[i_va]);
                    view.findViewById(id_text).setVisibility(View.VISIBLE);
                }

            }
        });
        super.dataModelHasChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is not used; the fragment returns its own inflated test_polaopto
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.test_polaopto, container, false);

        // A new default Model replaces any earlier one, so the first redraw sees the "Default"
        // values until real data arrives.
        this.model = new Model();

        // Listeners are wired only after inflation, because each one is looked up in view.
        loadSetOnClickListener();
        return(view);
    }

    /**
     * Replaces the contents of the horizontal VA scroller with one button per value, highlights
     * the current one, then scrolls so that it is in view.
     */
    private void loadVaValues( String[] actual_vaValues){
        HorizontalScrollView sv = (HorizontalScrollView) view.findViewById(R.id.sv_va_values);
        // Clears the old strip so that repeated refreshes do not stack buttons.
        sv.removeAllViews();

        LinearLayout ll = new LinearLayout( getContext() );
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // Remains 0 when no value matches, so the strip then scrolls to the start.
        int selected = 0;
        for( int it = 0 ; it < actual_vaValues.length ; it++ ) {
            Button b = new Button(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 5;
            b.setLayoutParams(layoutParams);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = v.getTag().toString();
                    pressVaValues(value);
                }
            });

            // The current value is the first row's VA (VAs[0]). If several entries match, the last
            // one sets selected.
            if (actual_vaValues[it].equals(model.VAs[0])) {
                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                selected = it;
            } else {
                b.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
            // The tag is the button's position, not its label, so a tap sends the VA command with
            // the index as text, e.g. "2".
            b.setId(it);
            b.setTag(it);
            b.setTextColor(Color.BLACK);
            b.setText(actual_vaValues[it]);
            b.setPadding(10, 5, 10, 5);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            b.setGravity(Gravity.CENTER);
            ll.addView(b);
        }

        sv.removeAllViews();
        sv.addView(ll);

        // The scroll is posted so that it runs after the new buttons are measured. A selection in
        // the first half scrolls to the start; otherwise it scrolls to 100000, which
        // HorizontalScrollView clamps to its rightmost position. With 6 values, index 2 goes to
        // the start and index 3 goes to the end.
        if (selected < model.VAvalues.length/2)
            sv.post(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.sv_va_values).setScrollX(0);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
        else
            sv.post(new Runnable() {
                @Override
                public void run() {
                    view.findViewById(R.id.sv_va_values).setScrollX(100000);
                    view.findViewById(R.id.sv_va_values).invalidate();
                    view.findViewById(R.id.sv_va_values).requestLayout();
                }
            });
    }

    private void loadSetOnClickListener(){

        // Each pattern button sends its own view tag as the pattern name, so the tags in the
        // layout must match the names the device expects.
        for(String pattern : model.patternValue){
            int idButton = getResources().getIdentifier("ib_pattern_"+pattern, "id", getActivity().getPackageName());
            view.findViewById(idButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressPattern(v);
                }
            });
        }

        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });

        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });

        view.findViewById(R.id.ib_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView();
            }
        });

        // Plus and minus share one handler, which tells them apart by their layout tag.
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

        view.findViewById(R.id.ib_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressFont();
            }
        });

        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressChangeColor();
            }
        });
    }

    /**
     * Receives the position tag of the VA button that was tapped.
     */
    private void pressVaValues(String value){
        try {
            sendCommand(new VA(value));
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressVaValues: err: "+e.getMessage());
        }
    }

    private void pressVA(View v){
        String tag = v.getTag().toString();
        try {
            // Only the tags "+" and "-" are recognised; any other tag is logged and sends nothing.
            if( tag.equals("+") ){
                sendCommand(new Up());
            } else if( tag.equals("-") ){
                sendCommand(new Down());
            } else {
                Debug.error(getClass().getName() + ".pressVA: tag = " + tag + " non riconosciuto");
            }
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressVA: err: "+e.getMessage());
        }
    }

    private void pressPattern(View v){
        String pattern = v.getTag().toString();
        try {
            sendCommand(new Pattern(pattern));
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressPattern: err: "+e.getMessage());
        }
    }

    private void pressColorInvertion(){
        try {
            // Sends FGColor with no argument, unlike pressChangeColor, which names the target
            // colour.
            sendCommand(new FGColor());
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressColorInvertion: err: "+e.getMessage());
        }
    }

    private void pressChangeColor(){
        try {
            String newColor = "";
            // Switches family while keeping the inversion state: RG and Pola swap, as do RGInv and
            // PolaInv. Any other value leaves newColor at its initial value, and the command is
            // still sent.
            switch( model.FGColor ){
                case "RG":
                    newColor = "Pola";
                    break;
                case "Pola":
                    newColor = "RG";
                    break;
                case "RGInv":
                    newColor = "PolaInv";
                    break;
                case "PolaInv":
                    newColor = "RGInv";
                    break;
            }
            sendCommand(new FGColor(newColor));
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressChangeColor: err: "+e.getMessage());
        }
    }

    private void pressRandom(){
        try {
            sendCommand(new Change());
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressRandom: err: "+e.getMessage());
        }
    }

    private void pressFont(){
        try {
            // The font button sends Right, and the next model update brings the new FontIndex and
            // icon.
            sendCommand(new Right());
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressFont: err: "+e.getMessage());
        }
    }

    private void pressView(){
        try {
            // The view button always requests test "68", the same number used for its icon asset.
            sendCommand(new Test("68"));
        } catch ( JSONException e ) {
            Debug.error(getClass().getName() + ".pressView: err: "+e.getMessage());
        }
    }
}
