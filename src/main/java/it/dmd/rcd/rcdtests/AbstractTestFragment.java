package it.dmd.rcd.rcdtests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Base for test screens. ModelType is erased at runtime, so renewDataModel cannot check the
 * model's real type.
 */
public abstract class AbstractTestFragment<ModelType> extends Fragment {
    protected ModelType model;
    protected DeviceCommandSender commandSender;

    /**
     * Chiamato quando il dataModel cambia: dopo 200 ms rende visibile il
     * rootContainer delle activity FVD e NVD attive.
     */
    public void dataModelHasChanged() {

        // The 200 ms wait runs on a new thread, so the caller is not blocked. An interrupt only
        // ends the wait early.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }

            // FVD attivo
            if (Far.getInstance().FVDActivity != null)
                Far.getInstance().FVDActivity.rootContainerListener.setVisibleRootContainer();
            // NVD attivo
            if (Near.getInstance().NVDActivity != null)
                Near.getInstance().NVDActivity.rootContainerListener.setVisibleRootContainer();
        }).start();
    }

    /**
     * Set the command sender
     *
     * @param commandSender the command sender.
     */
    public void setCommandSender(DeviceCommandSender commandSender) {
        this.commandSender = commandSender;
    }

    /**
     * Get the class of the ModelType
     * @return the class
     */
    public Class getModelClass() {
        // model must already be set, otherwise this throws NullPointerException.
        return model.getClass();
    }

    /**
     * Rinnova il data model e notifica il cambiamento con dataModelHasChanged
     * @param model dataModel che verra' assegnato al corrente
     */
    public void renewDataModel(Object model) {
        // Unchecked cast: a model of the wrong type is not caught here but where a subclass first
        // uses it as its own type.
        this.model = (ModelType)model;
        dataModelHasChanged();
    }

    /**
     * Invia un json object (comando o risposta) al device con il quale si è connessi
     * @param json comando json da inviare
     */
    protected void sendCommand(JSONObject json) {
        // With no sender set, the command is dropped without any error.
        if (commandSender != null) {
            commandSender.sendCommand(json);
        }
    }

    /**
     * Decodes an image from the app's assets, e.g. "tests/3/table0.png", and closes its stream.
     */
    protected Bitmap decodeAsset(String path) throws IOException {
        return decodeAndClose(getActivity().getResources().getAssets().open(path));
    }

    /**
     * Decodes and closes a stream. A null stream, from an asset that could not be opened, gives a
     * null bitmap.
     */
    protected Bitmap decodeAndClose(InputStream in) {
        if (in == null)
            return null;
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Debug.error(getClass().getName() + ".decodeAndClose: err: " + e.getMessage());
            }
        }
    }

}
