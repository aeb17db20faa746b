/*
 * Drives one test screen of a remote control: it renders the test's state from a model and turns
 * button presses into commands sent through sendCommand. dataModelHasChanged hops to the UI thread
 * and rebuilds button images, borders and visibility from the model fields, loading PNG assets
 * from the tests/45 folder. When the command sender is an NVDRemoteControlActivity, a camera
 * layout is used, the fragment listens to the camera manager while resumed, and imageHasChanged
 * pushes each new frame into an ImageView. The view must be inflated in onCreateView before
 * listener wiring or any refresh touches it.
 */
package it.dmd.rcd.rcdtests.cowen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Both the model-change and the camera-image callbacks do their view work inside runOnUiThread,
 * since Android views may only be touched from the UI thread.
 */
public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {

    /**
     * Root of the inflated layout; every findViewById goes through it, so it is null until
     * onCreateView runs.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it, so the refresh may finish after super.dataModelHasChanged returns.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // ib_color_rg_pola is hidden on every refresh, whatever the model holds.
                view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);

                // The inversion button shows only when FgColorCmds has a length other than 1; the
                // default {"Default"} has length 1, so it stays hidden.
                if(model.FgColorCmds.length != 1) {

                    ImageButton buttonFgColor = ((ImageButton) view.findViewById(R.id.ib_color_invertion));

                    buttonFgColor.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));

                    // A black border marks FGColor "Normal" and a blue border any other value, so
                    // the default "Default" gets the blue one.
                    if(model.FGColor.equals("Normal"))
                        view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    else
                        view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));

                    view.findViewById(R.id.ib_color_invertion).setVisibility(View.VISIBLE);

                } else
                    view.findViewById(R.id.ib_color_invertion).setVisibility(View.GONE);


                // The two view buttons appear only when Cmds is exactly "View"; INVISIBLE keeps
                // their layout space otherwise.
                if(model.Cmds.equals("View")) {
                    InputStream ims;
                    Bitmap bitmap;

                    try {
                        // If the first open fails, the catch skips the rest of this try, so the
                        // second thumbnail keeps its old image too.
                        ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(45)+"/table"+"0"+".png");
                        bitmap = BitmapFactory.decodeStream(ims);
                        ims.close();

                        ImageButton iv = ((ImageButton)view.findViewById(R.id.ib_view1));
                        iv.setImageBitmap(bitmap);

                        ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(45)+"/table"+"1"+".png");
                        bitmap = BitmapFactory.decodeStream(ims);
                        ims.close();

                        iv = ((ImageButton)view.findViewById(R.id.ib_view2));
                        iv.setImageBitmap(bitmap);

                    } catch (IOException e) {
                        Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                    }

                    // model.View 0 highlights ib_view1 in blue; any other value, including the
                    // default -1, highlights ib_view2.
                    if(model.View == 0) {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_redgreen));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_redgreen));
                    } else {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_redgreen));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_redgreen));
                    }

                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);

                } else {
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }
                try {
                    InputStream ims;
                    Bitmap bitmap;
                    // The table image follows model.View: View 1 loads tests/45/table1.png, and
                    // the default -1 gives table-1.png.
                    ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(45)+"/table"+String.valueOf(model.View)+".png");
                    bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();

                    ImageButton iv = ((ImageButton)view.findViewById(R.id.ib_table));
                    iv.setImageBitmap(bitmap);

                } catch (IOException e) {
                    Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                }
                view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_redgreen));

                try {
                    InputStream ims;
                    Bitmap bitmap;

                    // ib_os gets the eye image for od false and ib_od the one for od true; a
                    // failed open leaves the later button unchanged.
                    ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(45)+"/"+model.getEyeImageName(false)+".png");
                    bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();

                    ImageButton iv = ((ImageButton)view.findViewById(R.id.ib_os));
                    iv.setImageBitmap(bitmap);
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_redgreen));

                    ims = getActivity().getResources().getAssets().open("tests/"+String.valueOf(45)+"/"+model.getEyeImageName(true)+".png");
                    bitmap = BitmapFactory.decodeStream(ims);
                    ims.close();

                    iv = ((ImageButton)view.findViewById(R.id.ib_od));
                    iv.setImageBitmap(bitmap);
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_redgreen));

                } catch (IOException e) {
                    Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
                }
                // The camera icon and arrows are updated only for an NVDRemoteControlActivity
                // sender, the same case in which onCreateView inflates test1_camera.
                if(commandSender instanceof NVDRemoteControlActivity) {

                    ImageButton camera_on_off = (ImageButton)view.findViewById(R.id.ib_camera);

                    if(model.Camera)
                        camera_on_off.setImageResource(R.drawable.camera_on);
                    else
                        camera_on_off.setImageResource(R.drawable.camera_off);


                    // getMode3D() equal to "ver" shows the up and down arrows; any other value
                    // shows left and right, so one pair is visible.
                    if(Near.getInstance().getMode3D().equals("ver")){
                        view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
                    } else {
                        view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deregistration in both onPause and onDestroy pairs with the registration in onResume, so
        // frames arrive only while resumed.
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView precedes onResume, so the view exists before imageHasChanged can be called
        // back.
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.registerListener(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // loadSetOnClickListener and the refresh touch ib_camera only under this same sender
        // check.
        if(commandSender instanceof NVDRemoteControlActivity)
            view = inflater.inflate(R.layout.test1_camera, container, false);
        else
            view = inflater.inflate(R.layout.test1, container, false);
        // A fresh Model with defaults, such as View -1 and Cmds "Default", replaces any earlier
        // one each time the view is built.
        model = new Model();
        // Must follow the inflate, because the listeners are looked up through the view field.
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

        if(commandSender instanceof NVDRemoteControlActivity)
            view.findViewById(R.id.ib_camera).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                pressDisableEnableCameraNVD();
            }});
    }

    private void pressDisableEnableCameraNVD(){
// Invia un comando per disabilitare o abilitare la telecamera sul NVD
        try {
            sendCommand(new Camera());
        } catch (JSONException e) {
            Debug.error(getClass().getName()+".pressDisableEnableCameraNVD: err: "+e.getMessage());
        }
    }

    private void pressView(View view){
        String command = view.getTag().toString();

        // Only tags "1" and "2" are accepted; any other tag is logged and nothing is sent.
        if(command.equals("1") || command.equals("2")) {
            // The tag is 1-based and model.View 0-based: with View 0, tag "2" gives 1 != 0 and
            // sends ChangeView, while tag "1" sends nothing.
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

    /**
     * Changes no view itself; the button's look changes only when dataModelHasChanged next runs.
     */
    private void pressColorInvertion(){
        try {
            sendCommand(new FGColor());
        } catch (JSONException e) {
            Debug.error(getClass().getName()+".pressColorInvertion: err: "+e.getMessage());
        }
    }

    @Override
    public void imageHasChanged() {
        // The image is read from the camera manager when the block runs, not passed in by the
        // callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Aggiorna l'immagine telecamera.
                ImageView iv = (ImageView)view.findViewById(R.id.iv_immagineTelecamera);
                iv.setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
