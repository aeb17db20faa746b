package it.dmd.rcd.activity.update;

import org.json.JSONObject;

import it.dmd.rcd.activity.AbstractActivity;

public class UpdateFinishActivity extends AbstractActivity {

    @Override
    public void newDataModelReceived(JSONObject data) {
    }

    @Override
    public void setupHasChanged() {
    }

    @Override
    protected void refreshGUI() {
    }
}
