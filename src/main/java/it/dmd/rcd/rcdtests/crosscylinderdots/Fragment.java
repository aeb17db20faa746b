/*
 * Drives a test screen whose model is a clock.Model: dataModelHasChanged rebuilds images and
 * borders on the UI thread, and button presses send ChangeView or FGColor commands through
 * sendCommand. Images come from tests/<Test>/ in the assets, switching to a BW subfolder whenever
 * FGColor is not "Normal". Each border drawable is picked by a helper from FGColor and View.
 * onCreateView must inflate test2 and create the model before the listeners are wired.
 */
package it.dmd.rcd.rcdtests.crosscylinderdots;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import java.io.InputStream;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<it.dmd.rcd.rcdtests.clock.Model> {

    View view = null;

    @Override
    public void dataModelHasChanged() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Thumbnails load only when Cmds is "View"; a null bitmap leaves the button's
                // previous image in place.
                if(model.Cmds.equals("View")) {
                    InputStream ims = getImageView("0");
                    Bitmap bitmap = decodeAndClose(ims);
                    if(bitmap != null)
                        ((ImageButton) view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);

                    ims = getImageView("1");
                    bitmap = decodeAndClose(ims);
                    if(bitmap != null)
                        ((ImageButton) view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);


                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }

                // Borders are reset on every refresh, even for hidden view buttons, so they follow
                // FGColor and View.
                view.findViewById(R.id.ib_view1).setBackgroundDrawable(getBackgroundView(1));
                view.findViewById(R.id.ib_view2).setBackgroundDrawable(getBackgroundView(2));
                view.findViewById(R.id.ib_table).setBackgroundDrawable(getBackgroundTable());
                view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getBackgroundBWButton());

                // Test 3, FGColor "Default" and View 1 open tests/3/BW/table1.png.
                InputStream ims = getImageTable();
                Bitmap bitmap = decodeAndClose(ims);
                if(bitmap != null)
                    ((ImageButton) view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
            }
        });
        super.dataModelHasChanged();
    }

    private Drawable getBackgroundTable(){
        if(model.FGColor.equals("Normal"))
            return getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black);
        else
            return getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white);
    }

    /**
     * The inversion button gets a blue border whenever FGColor is not "Normal".
     */
    private Drawable getBackgroundBWButton(){
        if(model.FGColor.equals("Normal"))
            return getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white);
        else
            return getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
    }

    /**
     * Button number view is highlighted in blue when it equals model.View + 1: View 1 highlights
     * button 2, and View -1 highlights neither.
     */
    private Drawable getBackgroundView(int view){

        Drawable background;

        if(model.FGColor.equals("Normal")) {
            if( ((model.View == 0) && (view == 1)) || ((model.View == 1) &&(view == 2)))
                background = getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black);
            else
                background = getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black);
        } else {
            if( ((model.View == 0) && (view == 1)) || ((model.View == 1) &&(view == 2)))
                background = getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white);
            else
                background = getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white);
        }

        return background;
    }

    /**
     * Returns null after logging when the asset cannot be opened; callers check only the decoded
     * bitmap.
     */
    private InputStream getImageView(String indexTable) {
        InputStream ims;
        try {
            if(model.FGColor.equals("Normal"))
                ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/table"+indexTable+".png");
            else
                ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/BW/table"+indexTable+".png");
        } catch (Exception e) {
            Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
            return null;
        }

        return ims;
    }

    private InputStream getImageTable() {
        InputStream ims;
        try {
            ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(model.Test)+"/"+(model.FGColor.equals("Normal")?"":"BW/")+"table"+String.valueOf(model.View)+".png");
        } catch (Exception e) {
            Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
            return null;
        }

        return ims;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test2, container, false);
        model = new it.dmd.rcd.rcdtests.clock.Model();
        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener(){
        view.findViewById(R.id.ib_view1).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                pressView(view);
            }});
        view.findViewById(R.id.ib_view2).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                pressView(view);
            }});


        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                pressColorInvertion();
            }});
    }

    private void pressView(View view){
        String command = view.getTag().toString();

        if(command.equals("1") || command.equals("2")) {
            // Tag "2" with View 0 gives 2 - 1 = 1, unequal, so ChangeView is sent; the current
            // view's button sends nothing.
            if((Integer.parseInt(command)-1) != model.View) {
                try {
                    sendCommand(new ChangeView());
                } catch (JSONException e) {
                    Debug.error(getClass().getName()+".pressView: err: "+e.getMessage());
                }
            }
        } else
            Debug.error(getClass().getName()+".pressView: command = "+command);
    }

    private void pressColorInvertion(){
        try {
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName()+".pressColorInvertion: err: "+e.getMessage());
        }
    }

}
