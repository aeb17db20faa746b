/*
 * Drives this test's screen and, when hosted by NVDRemoteControlActivity, also shows a live camera
 * image. onStart creates the Model. onResume registers the fragment as a camera image listener,
 * and onPause and onDestroy remove it. Button presses send Change, FGColor, ChangeView or Camera
 * commands. dataModelHasChanged repaints every control from the model on the UI thread, and
 * imageHasChanged copies the camera manager's current frame into the image view. The camera parts
 * apply only under NVDRemoteControlActivity.
 */
package it.dmd.rcd.rcdtests.nvd.cilindrovicinomono;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.near.NVDRemoteControlActivity;
import it.dmd.rcd.connection.ConnectionManager;
import it.dmd.rcd.connection.RemoteCameraManager;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.Camera;
import it.dmd.rcd.device.protocol.message.command.Change;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener {
    /**
     * Root of the inflated layout, used by every lookup. It is null until onCreateView runs.
     */
    View view=null;

    @Override
    public void onStart() {
        super.onStart();
        // The model is replaced on every start, so a stop followed by a restart puts the screen's
        // data back to the placeholder values.
        model=new Model();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same NVDRemoteControlActivity check guards listener registration and removal, the
        // camera button listener and the camera part of the repaint.
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(Fragment.this);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.deregisterListener(Fragment.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from resume to pause, so camera frames reach this fragment only while
        // it is in the foreground.
        if(commandSender instanceof NVDRemoteControlActivity) {
            ConnectionManager.getInstance().cameraManager.registerListener(Fragment.this);
        }
    }

    @Override
    public void dataModelHasChanged() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cmds is an array here, so each command is checked by membership. The random
                // button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
                if(Arrays.asList(model.Cmds).contains("Change")){
                    view.findViewById(R.id.ib_random).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.ib_random).setVisibility(View.INVISIBLE);
                }
                // Each view button shows one pair of VAvalues, [0]-[1] and [2]-[3], so VAvalues
                // needs four entries whenever "View" is offered.
                if(Arrays.asList(model.Cmds).contains("View")){
                    ((TextView)view.findViewById(R.id.tv_view1)).setText(model.VAvalues[0]+" - "+model.VAvalues[1]);
                    ((TextView)view.findViewById(R.id.tv_view2)).setText(model.VAvalues[2]+" - "+model.VAvalues[3]);
                    // The selected pair is the one whose first value equals VAs[0]. If VAs[0]
                    // equals VAvalues[0], tv_view1 gets the blue border; otherwise tv_view2 does.
                    if(model.VAs[0].equals(model.VAvalues[0])){
                        view.findViewById(R.id.tv_view1).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                        view.findViewById(R.id.tv_view2).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                    }else{
                        view.findViewById(R.id.tv_view1).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
                        view.findViewById(R.id.tv_view2).setBackgroundResource(R.drawable.button_rounded_border_blue_bg_white);
                    }
                    view.findViewById(R.id.ll_views).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.ll_views).setVisibility(View.GONE);
                }
                // On this screen "Pola" is the black-border state. Every other value, the
                // placeholder included, gets blue.
                if(model.FGColor.equals("Pola")){
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }else{
                    view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }
                // This screen uses only the polarised icon, whatever FgColorCmds lists.
                int polainv_res = R.drawable.polainv;
                ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(polainv_res));
                // Each VAs entry fills tv_view_va1, tv_view_va2 and so on by generated id name, so
                // the layout needs one such TextView per entry.
                for(int i=0;i<model.VAs.length;i++) {
                    int nres = getResources().getIdentifier("tv_view_va" + String.valueOf(i + 1), "id", getActivity().getPackageName());
                    ((TextView) view.findViewById(nres)).setText(model.VAs[i]);
                    view.findViewById(nres).setVisibility(View.VISIBLE);
                }
                // The typeface is loaded from fonts/<Font>.ttf and set on all four texts. The two
                // table rows always show Chrs[0] and Chrs[1], so Chrs needs at least two entries.
                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+model.Font+".ttf");
                ((TextView)view.findViewById(R.id.tv_od2)).setTypeface(font);
                ((TextView)view.findViewById(R.id.tv_os2)).setTypeface(font);
                ((TextView)view.findViewById(R.id.tv_table_riga1)).setTypeface(font);
                ((TextView)view.findViewById(R.id.tv_table_riga2)).setTypeface(font);
                ((TextView)view.findViewById(R.id.tv_table_riga1)).setText(model.Chrs[0]);
                ((TextView)view.findViewById(R.id.tv_table_riga2)).setText(model.Chrs[1]);
                // For "Pola", tv_od2 gets Chrs[0] with its down line, and tv_os2 gets Chrs[1] with
                // its up line. Any other value swaps both the rows and the lines.
                if(model.FGColor.equals("Pola")){
                    ((TextView)view.findViewById(R.id.tv_od2)).setText(model.Chrs[0]);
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
                if(commandSender instanceof NVDRemoteControlActivity) {
                    ImageButton ib_camera = (ImageButton) view.findViewById(R.id.ib_camera);
                    // The icon follows the model's Camera flag, which starts true.
                    if (model.Camera) {
                        ib_camera.setImageResource(R.drawable.camera_on);
                    } else {
                        ib_camera.setImageResource(R.drawable.camera_off);
                    }

                    // Mode "ver" shows the up and down arrows. Any other mode shows the left and
                    // right ones. INVISIBLE keeps the space of the unused pair.
                    if(Near.getInstance().getMode3D().equals("ver")){//ver = vertical
                        view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
                    }else{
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_cilindrovicinomono_camera, container, false);
        // The listeners look up views in view, so this must follow the inflate.
        loadSetOnClickListener();
        return view;
    }

    private void loadSetOnClickListener(){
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
        view.findViewById(R.id.tv_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView();
            }
        });
        view.findViewById(R.id.tv_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView();
            }
        });
        // The camera button gets a listener only under NVDRemoteControlActivity, the same case in
        // which its icon is updated.
        if(commandSender instanceof NVDRemoteControlActivity) {
            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressDisableEnableCameraNVD();
                }
            });
        }
    }

    private void pressDisableEnableCameraNVD(){
        // A JSONException from building or sending a command is only logged, here and in the other
        // press methods, so the press then has no effect.
        try {
            this.sendCommand(new Camera());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressDisableEnableCameraNVD: err: "+err.getMessage());
        }
    }

    private void pressColorInvertion(){
        try {
            this.sendCommand(new FGColor());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressColorInvertion: err: "+err.getMessage());
        }
    }

    private void pressRandom(){
        try {
            this.sendCommand(new Change());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressRandom: err: "+err.getMessage());
        }
    }

    /**
     * Both view buttons call this method, so the command does not say which button was tapped.
     */
    private void pressView(){
        try {
            this.sendCommand(new ChangeView());
        }catch(JSONException err){
            Debug.error(getClass().getName()+".pressView: err: "+err.getMessage());
        }
    }

    @Override
    public void imageHasChanged() {
        // The bitmap is read from the camera manager when the runnable runs on the UI thread, not
        // when the change was signalled, so the latest frame is the one shown.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageView)view.findViewById(R.id.iv_immagineTelecamera)).setImageBitmap(ConnectionManager.getInstance().cameraManager.getCurrentImage());
            }
        });
    }
}
