/*
 * Drives this test's screen for the biocular circular opto test. onCreateView inflates the layout,
 * creates a fresh Model and wires two buttons that send Change and FGColor commands through
 * sendCommand. dataModelHasChanged posts a runnable to the UI thread that reads the model and
 * repaints everything from it: button visibility and icons, background and line colours, a grid of
 * letter images loaded from assets, the acuity text and the two eye texts with their marker lines.
 * The view field must be set by onCreateView before any repaint or click can run.
 */
package it.dmd.rcd.rcdtests.nvd.biocularcircularopto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
    /**
     * Root of the inflated layout. Every lookup in the repaint and the listeners goes through it,
     * so it stays null until onCreateView runs.
     */
    View view=null;


    @Override
    public void dataModelHasChanged() {
        // The body touches views, so it is posted to the UI thread. When the caller is on another
        // thread, the super call below can run before this repaint does.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // Cmds is a single string in this model. The random button is shown only when
                    // Cmds is exactly "Change"; otherwise it is removed from the layout with GONE.
                    if(model.Cmds.equals("Change")){
                        view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                    }else{
                        view.findViewById(R.id.ib_random).setVisibility(View.GONE);
                    }
                    // The icon depends on which inversion is offered. It is the polarised icon
                    // when FgColorCmds lists "PolaInv", and the red-green one otherwise.
                    if(Arrays.asList(model.FgColorCmds).contains("PolaInv")){
                        ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                    }else{
                        ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                    }
                    // Only "Normal" gets the black border. Any other FGColor value, including the
                    // "Default" placeholder, gets the blue one.
                    if(model.FGColor.equals("Normal")){
                        view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    }else{
                        view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }
                    // The drawable is found by name. With "PolaInv" offered the name becomes
                    // button_rounded_border_black_bg_white, otherwise
                    // button_rounded_border_black_bg_black.
                    String testBackgroundColor = (Arrays.asList(model.FgColorCmds).contains("PolaInv"))?"white":"black";
                    int backgroundId = getResources().getIdentifier("button_rounded_border_black_bg_" + testBackgroundColor, "drawable", getActivity().getPackageName());
                    view.findViewById(R.id.ll_view).setBackgroundResource(backgroundId);
                    // The line colour is the opposite of that background: black on white when
                    // "PolaInv" is offered, white on black otherwise.
                    int linesColor = (Arrays.asList(model.FgColorCmds).contains("PolaInv"))?Color.BLACK:Color.WHITE;
                    view.findViewById(R.id.ib_bino_line).setBackgroundColor(linesColor);
                    // Each Chrs string is a row and each of its characters is a column, matched to
                    // an ImageView by a generated id name. For example, Chrs {"AB","C"} puts A.png
                    // in iv_view_r1c1, B.png in iv_view_r1c2 and C.png in iv_view_r2c1, all read
                    // from images/fonts/<Font>/.
                    for(int i=0;i<model.Chrs.length;i++) {
                        for(int j=0;j<model.Chrs[i].length();j++) {
                            int nres = getResources().getIdentifier("iv_view_r" + String.valueOf(i+1) + "c" + String.valueOf(j + 1), "id", getActivity().getPackageName());
                            try {
                                InputStream ims = getActivity().getResources().getAssets().open("images/fonts/" + model.Font + "/" + model.Chrs[i].charAt(j) + ".png");
                                Bitmap bmp = BitmapFactory.decodeStream(ims);
                                ((ImageView) view.findViewById(nres)).setImageBitmap(bmp);
                                ims.close();
                            } catch (IOException err) {
                                // A missing or unreadable image is only logged. The loop goes on,
                                // and the cell is still made visible with whatever image it last
                                // held.
                                Debug.error(getClass().getName() +".dataModelHasChanged: err: " + err.getMessage());
                            }
                            view.findViewById(nres).setVisibility(View.VISIBLE);
                        }
                    }
                    ((TextView)view.findViewById(R.id.tv_view_va)).setText(model.VA);
                    // The typeface comes from fonts/<Font>.ttf in assets, using the same Font name
                    // that chose the image folder above.
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+model.Font+".ttf");
                    ((TextView)view.findViewById(R.id.tv_od2)).setTypeface(font);
                    ((TextView)view.findViewById(R.id.tv_os2)).setTypeface(font);
                    // For "Normal", tv_od2 gets the first row with its down line, and tv_os2 gets
                    // the second row with its up line. Any other value swaps both the rows and the
                    // lines. Chrs needs at least two entries here.
                    if(model.FGColor.equals("Normal")) {
                        ((TextView) view.findViewById(R.id.tv_od2)).setText(model.Chrs[0]);
                        view.findViewById(R.id.ib_bino_line_od_up).setVisibility(View.GONE);
                        view.findViewById(R.id.ib_bino_line_od_down).setVisibility(View.VISIBLE );
                        ((TextView)view.findViewById(R.id.tv_os2)).setText(model.Chrs[1]);
                        view.findViewById(R.id.ib_bino_line_os_up).setVisibility(View.VISIBLE );
                        view.findViewById(R.id.ib_bino_line_os_down).setVisibility(View.GONE);
                    }else{
                        ((TextView)view.findViewById(R.id.tv_od2)).setText(model.Chrs[1]);
                        view.findViewById(R.id.ib_bino_line_od_up).setVisibility(View.VISIBLE );
                        view.findViewById(R.id.ib_bino_line_od_down).setVisibility(View.GONE);
                        ((TextView)view.findViewById(R.id.tv_os2)).setText(model.Chrs[0]);
                        view.findViewById(R.id.ib_bino_line_os_up).setVisibility(View.GONE);
                        view.findViewById(R.id.ib_bino_line_os_down).setVisibility(View.VISIBLE);
                    }
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached to the container here, because the fragment returns it for the
        // framework to add.
        view = inflater.inflate(R.layout.test_biocularcircularopto_nvd, container, false);
        // A new Model is made each time the view is created, so the screen starts again from the
        // placeholder values.
        model=new Model();
        // The listeners look up buttons in view, so this call has to come after the inflate.
        loadSetOnClickListener();
        return view;
    }

    private void loadSetOnClickListener(){
        view.findViewById(R.id.ib_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressRandom();
            }
        });
        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressColorInvertion();
            }
        });
    }

    private void pressRandom(){
        // A JSONException from building or sending the command is only logged, so the press then
        // has no effect.
        try {
            this.sendCommand(new Change());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressRandom: err: "+err.getMessage());
        }
    }

    private void pressColorInvertion(){
        try {
            this.sendCommand(new FGColor());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressColorInvertion: err: "+err.getMessage());
        }
    }
}
