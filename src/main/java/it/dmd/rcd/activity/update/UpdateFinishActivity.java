package it.dmd.rcd.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.activity.LauncherActivity;
import it.dmd.rcd.util.CustomDialog;

import org.json.JSONObject;

/**
 * Started by LauncherActivity when the app was relaunched after an update (extras "updateBoot"
 * and "updateSD" tell which other apps were updated with it). Its OK goes on to the normal start.
 */
public class UpdateFinishActivity extends AbstractActivity
{
    private CustomDialog popupUpdateFinished = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_manager);

        String message = getString(R.string.update_finished);
        if(getIntent().getBooleanExtra("updateBoot", false))
            message += "\n" + getString(R.string.update_finished_boot);
        if(getIntent().getBooleanExtra("updateSD", false))
            message += "\n" + getString(R.string.update_finished_sd);

        final String text = message;
        runOnUiThread(() -> showPopupUpdateFinished(text));
    }

    private void showPopupUpdateFinished(String text)
    {
        if(popupUpdateFinished == null)
        {
            popupUpdateFinished = new CustomDialog(this);
            popupUpdateFinished.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupUpdateFinished.setContentView(R.layout.popup_one_button);
            popupUpdateFinished.setCancelable(false);

            ((TextView) popupUpdateFinished.findViewById(R.id.tv_title)).setText(getString(R.string.Update));
            ((TextView) popupUpdateFinished.findViewById(R.id.tv_message)).setText(text);

            Button btnOk = (Button) popupUpdateFinished.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(v ->
            {
                popupUpdateFinished.dismiss();
                popupUpdateFinished = null;
                // A new launcher without the "update" extra runs the normal start (wifi check,
                // licence). The one that started this screen stays below it: finishing it
                // would close the app.
                startActivity(new Intent(this, LauncherActivity.class));
                finish();
            });

            popupUpdateFinished.showNoFocus(getWindow().getDecorView());
        }
    }

    @Override
    protected void refreshGUI()
    {

    }

    @Override
    public void setupHasChanged()
    {

    }

    @Override
    public void newDataModelReceived(JSONObject baseModel)
    {

    }
}
