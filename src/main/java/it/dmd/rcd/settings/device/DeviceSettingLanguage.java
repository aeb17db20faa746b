/*
 * Language picker: each language button passes its tag to setLanguage, which turns it into a
 * language and country pair and asks for confirmation in a popup. ClickYes applies the pair
 * through Utility.setLanguage with the activity's Resources, then finishes the first activity from
 * ActivitiesManager; ClickNo only closes the popup. The pair is kept in fields, so setLanguage
 * must run before ClickYes.
 */
package it.dmd.rcd.settings.device;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.ActivitiesManager;
import it.dmd.rcd.util.Utility;

import org.json.JSONObject;

/**
 * class exibit setting language
 */
public class DeviceSettingLanguage extends AbstractActivity{

    private int width, height;
    private String language, country;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);
        res         = getResources();
        // Popup size passed to showGenericPopupTwoButton.
        width       = 800;
        height      = 500;
    }

    @Override
    public void newDataModelReceived(JSONObject dataModel) {

    }

    @Override
    protected void refreshGUI() {

    }

    @Override
    public void setupHasChanged() {

    }

    /**
     * SetLanguage
     * @param v viewClick
     */
    public void setLanguage(View v){

        language = v.getTag().toString();

        // Most tags serve as both language and country, so "it" gives it/it. "cs" maps to country
        // "cz", and "be" maps to French with country "be".
        switch(language){
            case "cs":
                language = "cs";
                country = "cz";
                break;
            case "be":
                language = "fr";
                country = "be";
                break;
            default:
                country = language;
                break;
        }
        showGenericPopupTwoButton(getString(R.string.PopupLanguage) + "(" + getString(R.string.RebootApplication) + ")", width, height, new ClickYes(), new ClickNo());
    }

    /**
     * Click on yes option
     */
    public class ClickYes implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Reads language and country from the outer activity at click time, so the last tapped
            // button decides.
            Utility.setLanguage(language, country, res);
            dismissPopupGenericTwoButton();
            ActivitiesManager.getInstance().getFirstActivity().finish();
        }
    }

    /**
     * Click on no option
     */
    public class ClickNo implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            dismissPopupGenericTwoButton();
        }
    }

    /**
     * Method for onClick on exit button
     * @param v view
     */
    public void exit(View v) {
        finish();
    }

}
