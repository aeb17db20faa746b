/*
 * Screen for tuning the green and red RGB colours and the background-light level held in the
 * shared Far instance's redGreenSettings. Each button handler reads the pressed view's tag, has
 * RedGreenModel change the stored value, then calls refresh to redraw labels and colour swatches;
 * setupHasChanged triggers the same redraw. exit asks through a two-button popup whether to save
 * or drop those settings before closing.
 */
package it.dmd.rcd.settings.fvd.redgreen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.settings.far.RedGreen;

import org.json.JSONObject;

public class RedGreenActivity extends AbstractActivity implements FarDeviceListener {

    /**
     * Holds no values itself; every getter reads redGreenSettings at call time, so a redraw always
     * shows the current shared values.
     */
    RedGreenModel model;

    public RedGreenActivity() {
        model = new RedGreenModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_redgreen);
        ((TextView)findViewById(R.id.title1)).setText(getString(R.string.SETUP_REDGREEN_Red_green_setup_top));
        ((TextView)findViewById(R.id.title2)).setText(getString(R.string.SETUP_REDGREEN_Red_green_setup_top2));
        // Runs after the layout is set; refresh is not called here, so labels and swatches keep
        // their layout defaults until a button press or setupHasChanged.
        RedGreen.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void refreshGUI() {

    }

    private void refresh(){
        // Posted to the UI thread so that setupHasChanged can call it from whichever thread
        // delivers the listener callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.tv_r_green)).setText("R = "+String.valueOf(model.getRgb_r_green()));
                ((TextView)findViewById(R.id.tv_g_green)).setText("G = "+String.valueOf(model.getRgb_g_green()));
                ((TextView)findViewById(R.id.tv_b_green)).setText("B = "+String.valueOf(model.getRgb_b_green()));
                ((TextView)findViewById(R.id.tv_r_red)).setText("R = "+String.valueOf(model.getRgb_r_red()));
                ((TextView)findViewById(R.id.tv_g_red)).setText("G = "+String.valueOf(model.getRgb_g_red()));
                ((TextView)findViewById(R.id.tv_b_red)).setText("B = "+String.valueOf(model.getRgb_b_red()));
                String RGB = "R = "+model.getRgb_r_green()+"  G = "+model.getRgb_g_green()+"  B = "+model.getRgb_b_green();
                ((TextView)findViewById(R.id.tv_RGB_green)).setText(RGB);
                RGB = "R = "+model.getRgb_r_red()+"  G = "+model.getRgb_g_red()+"  B = "+model.getRgb_b_red();
                ((TextView)findViewById(R.id.tv_RGB_red)).setText(RGB);
                ((ImageView)findViewById(R.id.iv_green)).setBackgroundColor(Color.rgb(
                        model.getRgb_r_green(),
                        model.getRgb_g_green(),
                        model.getRgb_b_green()));
                ((ImageView)findViewById(R.id.iv_red)).setBackgroundColor(Color.rgb(
                        model.getRgb_r_red(),
                        model.getRgb_g_red(),
                        model.getRgb_b_red()));
                RGB = getString(R.string.SETUP_REDGREEN_Background_light) + " = " + String.valueOf(model.getBrightness());
                ((TextView)findViewById(R.id.tv_brightness)).setText(RGB);
            }
        });

    }

    @Override
    public void newDataModelReceived(JSONObject obj) {

    }

    public void increase (View view){
        // The tag must be integer text, 0 to 5 for the six channels; a non-numeric tag throws
        // NumberFormatException and other numbers are ignored by the model.
        model.increaseValue(Integer.parseInt(view.getTag().toString()));
        refresh();
    }

    public void decrease (View view){
        model.decreaseValue(Integer.parseInt(view.getTag().toString()));
        refresh();
    }

    public void changeBrightness (View view){
        // A tag of "+" or "-" selects the direction; any other tag leaves brightness unchanged.
        model.changeBrightness(view.getTag().toString());
        refresh();
    }

    @Override
    public void setupHasChanged() {
        refresh();
    }

    public void exit (View view){

        View.OnClickListener saveListener = v -> {
            // The popup is closed before saving and finishing the activity.
            dismissPopupGenericTwoButton();
            Far.getInstance().redGreenSettings.save();
            finish();
        };
        View.OnClickListener discardListener = v -> {
            dismissPopupGenericTwoButton();
            // Drops the edited settings instead of saving them; after this, any model call
            // dereferences a null redGreenSettings, so nothing may refresh once it runs.
            Far.getInstance().redGreenSettings = null;
            finish();
        };
        String textMessage = getString(R.string.SETUP_POPUP);
        showGenericPopupTwoButton(textMessage, 1000, 600, saveListener, discardListener);

    }
}
