/*
 * Drives a stereo test screen. It shows a table image and left and right eye images chosen from
 * the model's colour mode, together with degree labels and colour inversion and swap buttons. When
 * the host is NVDRemoteControlActivity, it also shows a live camera image and direction arrows.
 * dataModelHasChanged redraws everything on the UI thread through the set* helpers. The press*
 * handlers never change the model themselves; they send Deg, FGColor or Camera commands through
 * sendCommand. An optional background thread resends the inverted colour every three seconds while
 * the shared autoPolaInv flag is true, and camera frames arrive through imageHasChanged while the
 * fragment is registered between onResume and onPause.
 */
package it.dmd.rcd.rcdtests.stereobalance;

import android.graphics.Bitmap;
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
import it.dmd.rcd.device.protocol.message.command.Deg;
import it.dmd.rcd.device.protocol.message.command.FGColor;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> implements RemoteCameraManager.ImageListener
{
    View view=null;
    /**
     * This flag is the loop condition of AutoPolaThread and also picks the auto button's border
     * during a redraw.
     */
    private boolean autoPolaInv;
    /**
     * Holds the running auto-inversion thread, or null when there is none. pressColorInvertion
     * uses null to choose between starting and stopping.
     */
    private AutoPolaThread autoPolaThread;

    @Override
    public void dataModelHasChanged()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The button that swaps between polarised and red/green appears only if the model
                // lists "RGInv" among its available colour commands.
                if(! Arrays.asList(model.FgColorCmds).contains("RGInv"))
                {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.GONE);
                }
                else
                {
                    view.findViewById(R.id.ib_color_rg_pola).setVisibility(View.VISIBLE);
                }

                // A mode containing "Pola" (Pola, PolaInv) gets white-backed image buttons, and a
                // mode containing "RG" (RG, RGInv) gets black-backed ones. A value matching
                // neither, such as the initial "Default", leaves these views as they were.
                if(model.FGColor.contains("Pola"))
                {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.polainv));
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_green));

                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));

                    // In the camera layout, the separate red/green table panel is hidden in
                    // polarised modes and shown in red/green modes.
                    if (commandSender instanceof NVDRemoteControlActivity) {
                       view.findViewById(R.id.rl_table_rg).setVisibility(View.INVISIBLE);
                    }

                }
                else if(model.FGColor.contains("RG"))
                {
                    ((ImageButton)view.findViewById(R.id.ib_color_invertion)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rginv));
                    ((ImageButton)view.findViewById(R.id.ib_color_rg_pola)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pola));

                    view.findViewById(R.id.ib_table).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_os).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));
                    view.findViewById(R.id.ib_od).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black));

                    if (commandSender instanceof NVDRemoteControlActivity) {
                        view.findViewById(R.id.rl_table_rg).setVisibility(View.VISIBLE);

                    }

                }

                if(autoPolaInv)
                {
                    view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }
                else
                {
                    view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }




                setBorderColorInvButton();
                setDegsTextButton();
                setTableImage();
                setLeftRightImage();
                setCameraLayout();

            }
        });

        super.dataModelHasChanged();
    }

    /**
     * Plain modes get a black border on the inversion button and inverted modes get a blue one;
     * any other value leaves the border unchanged.
     */
    private void setBorderColorInvButton()
    {
        if(model.FGColor.equals("Pola") || model.FGColor.equals("RG"))
        {
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
        }
        else if(model.FGColor.equals("PolaInv") || model.FGColor.equals("RGInv"))
        {
            view.findViewById(R.id.ib_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
        }
    }

    private void setDegsTextButton()
    {
        // For "DEG", labels are found by name as tv_view1, tv_view2 and so on, one per DEGvalues
        // entry. For example, three values fill tv_view1 to tv_view3, so DEGvalues must not have
        // more entries than there are such labels.
        if(model.Cmds.equals("DEG"))
        {
            for(int i=0;i<model.DEGvalues.length;i++)
            {
                int resourceId = getResources().getIdentifier("tv_view" + (i+1), "id", getActivity().getPackageName());
                ((TextView)view.findViewById(resourceId)).setText(model.DEGvalues[i]);

                // Only the entry equal to the current DEGs value gets the blue border.
                if(model.DEGvalues[i].equals(model.DEGs))
                {
                    view.findViewById(resourceId).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                }
                else
                {
                    view.findViewById(resourceId).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                }

                view.findViewById(resourceId).setVisibility(View.VISIBLE);
            }

        }
        else
        {
            // Any other command hides all three labels.
            view.findViewById(R.id.tv_view1).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_view2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_view3).setVisibility(View.INVISIBLE);
        }
    }

    private void setLeftRightImage()
    {
        try
        {
            // Paths take the form tests/<Test>/<name>.png. For example, Test 2 in PolaInv mode
            // loads "tests/2/pola/right0.png" onto the left button, because inverted modes swap
            // the eyes.
            String path="tests/"+model.Test+"/"+model.getEyeImageName(false)+".png";

            Bitmap bmpLeft=   decodeAsset(path);
            ImageButton imageButtonLeft=(ImageButton)view.findViewById(R.id.ib_os);
            imageButtonLeft.setImageBitmap(bmpLeft);

            path="tests/"+model.Test+"/"+model.getEyeImageName(true)+".png";

            Bitmap bmpRight=   decodeAsset(path);
            ImageButton imageButtonRight=(ImageButton)view.findViewById(R.id.ib_od);
            imageButtonRight.setImageBitmap(bmpRight);

        }
        catch (IOException e)
        {
            // A failure on the left image also skips the right one; the error is only logged.
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
    }

    private void setTableImage()
    {
        try
        {
            // For example, Test 2 in RGInv mode gives "tests/2/rginv/table0.png".
            String path="tests/"+model.Test+"/"+model.getTableImageName()+".png";

            Bitmap bmpTable=   decodeAsset(path);
            ImageButton imageButtonTable=(ImageButton)view.findViewById(R.id.ib_table);
            imageButtonTable.setImageBitmap(bmpTable);

            // In the camera layout, the same bitmap also fills the red/green table panel.
            if (commandSender instanceof NVDRemoteControlActivity)
            {
                ImageView imageTable=(ImageView)view.findViewById(R.id.iv_table_rg);
                imageTable.setImageBitmap(bmpTable);
            }
        }
        catch (IOException e)
        {
            Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
        }
    }

    private void setCameraLayout()
    {
        // The camera icon and arrows are touched only when the host is NVDRemoteControlActivity.
        if(commandSender instanceof NVDRemoteControlActivity)
        {
            ImageButton enableDisable = (ImageButton) view.findViewById(R.id.ib_camera);

            if (model.Camera)
            {
                enableDisable.setImageResource(R.drawable.camera_on);
            }
            else
            {
                enableDisable.setImageResource(R.drawable.camera_off);
            }

            // Near's 3D mode "ver" shows the up and down arrows; any other mode shows left and
            // right.
            if(Near.getInstance().getMode3D().equals("ver"))
            {
                view.findViewById(R.id.arrow_up).setVisibility(View.VISIBLE);
                view.findViewById(R.id.arrow_down).setVisibility(View.VISIBLE);
                view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.arrow_left).setVisibility(View.INVISIBLE);
            }
            else
            {
                view.findViewById(R.id.arrow_up).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.arrow_down).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
                view.findViewById(R.id.arrow_left).setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        super.onCreateView(inflater,container,savedInstanceState);

        // The host type picks the layout, and every later use of the camera-only views sits behind
        // the same host check.
        if (commandSender instanceof NVDRemoteControlActivity)
        {
            view = inflater.inflate(R.layout.test_stereo_camera, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.test_stereo, container, false);
        }

        this.model=new Model();

        loadSetOnClickListener();

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Auto-inversion ends whenever the fragment pauses, and onResume does not restart it.
        stopAutoPolaThread();

        if(commandSender instanceof NVDRemoteControlActivity)
        {
            // Deregistering keeps imageHasChanged from reaching a paused fragment; onDestroy
            // repeats both steps.
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopAutoPolaThread();

        if(commandSender instanceof NVDRemoteControlActivity)
        {
            ConnectionManager.getInstance().cameraManager.deregisterListener(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(commandSender instanceof NVDRemoteControlActivity)
        {
            // Registering here lets the camera manager call imageHasChanged with new frames until
            // the next pause.
            ConnectionManager.getInstance().cameraManager.registerListener(this);

        }
    }


    private void loadSetOnClickListener()
    {
        view.findViewById(R.id.tv_view1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressView(view);

            }
        });

        view.findViewById(R.id.tv_view2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressView(view);

            }
        });

        view.findViewById(R.id.tv_view3).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressView(view);

            }
        });

        view.findViewById(R.id.ib_color_invertion).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressColorInvertion(view);
            }
        });

        view.findViewById(R.id.ib_color_rg_pola).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressChangeColor();
            }
        });

        view.findViewById(R.id.ib_auto_color_invertion).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressColorInvertion(view);
            }
        });

        // The camera button is wired only when the camera layout was inflated.
        if(commandSender instanceof NVDRemoteControlActivity)
        {

            view.findViewById(R.id.ib_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pressDisableEnableCameraNVD();
                }
            });

        }
    }

    private void pressDisableEnableCameraNVD()
    {
        try
        {
            sendCommand(new Camera());
        } catch (JSONException e)
        {
            Debug.error(getClass().getName()+".pressDisableEnableCameraNVD: err: "+e.getMessage());
        }
    }

    private void pressView(View view)
    {
        String value=view.getTag().toString();
        // Only the tags "12", "9" and "6" are accepted; any other tag is logged.
        if(value.equals("12") || value.equals("9") || value.equals("6"))
        {
            // The check uses contains, so nothing is sent if the current DEGs already contains the
            // tag.
            if(model.DEGs.contains(value))
            {
                return;
            }
            else
            {
                // The index sent is that of the last DEGvalues entry containing the tag, or 0 if
                // none does. For example, {"12","9","6"} with tag "6" sends "2".
                int valueIndex=0;
                for(int i=0;i<model.DEGvalues.length;i++)
                {
                    if(model.DEGvalues[i].contains(value))
                    {
                        valueIndex=i;
                    }
                }

                try
                {
                    sendCommand(new Deg(String.valueOf(valueIndex)));
                }
                catch (JSONException e)
                {
                    Debug.error(getClass().getName()+".pressView: err: "+e.getMessage());
                }

            }

        }
        else
        {
            Debug.error(getClass().getName()+".pressView: command = "+value);
        }
    }

    private void pressChangeColor()
    {
        try
        {
            // The colour family is switched while inversion is kept: Pola↔RG and PolaInv↔RGInv.
            // With any other mode, color is still empty when sent.
            String color="";

            if(model.FGColor.equals("Pola"))
            {
                color="RG";
            }
            else if(model.FGColor.equals("PolaInv"))
            {
                color="RGInv";
            }
            else if(model.FGColor.equals("RG"))
            {
                color="Pola";
            }
            else if(model.FGColor.equals("RGInv"))
            {
                color="PolaInv";
            }

            sendCommand(new FGColor(color));
        } catch (JSONException e) {
            Debug.error(getClass().getName()+".pressChangeColor: err: "+e.getMessage());

        }
    }

    private void pressColorInvertion(View view)
    {
        String command=view.getTag().toString();
        // Both the inversion button and the auto button call this method, and their tags "normal"
        // and "auto" pick the branch.
        if(command.equals("normal"))
        {
            try
            {
                String color="";
                // Inversion is toggled within the same family: Pola↔PolaInv and RG↔RGInv.
                if(model.FGColor.equals("Pola"))
                {
                    color="PolaInv";
                }
                else if(model.FGColor.equals("PolaInv"))
                {
                    color="Pola";
                }
                else if(model.FGColor.equals("RG"))
                {
                    color="RGInv";
                }
                else if(model.FGColor.equals("RGInv"))
                {
                    color="RG";
                }

                sendCommand(new FGColor(color));
            } catch (JSONException e)
            {
                Debug.error(getClass().getName()+".pressColorInvertion: err: "+e.getMessage());
            }
        }
        else if(command.equals("auto"))
        {
            // A null thread means auto mode is off, so the same tap toggles it on and off.
            if(autoPolaThread==null)
            {
                startAutoPolaThread();
                // Here view is the tapped button, not the field; findViewById on it returns the
                // button itself because its id matches.
                view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
            }
            else
            {
                stopAutoPolaThread();
                view.findViewById(R.id.ib_auto_color_invertion).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
            }
        }
        else
        {
            Debug.error(getClass().getName()+".pressColorInvertion: command = "+command);
        }
    }


    private void startAutoPolaThread()
    {
        // The flag is set before start so that the thread's first loop check passes.
        autoPolaInv=true;
        autoPolaThread=new AutoPolaThread();
        autoPolaThread.start();
    }

    private void stopAutoPolaThread()
    {
        // Clearing the flag and interrupting cuts a sleep short. The thread logs the
        // InterruptedException and exits at its next loop check.
        autoPolaInv=false;
        if(autoPolaThread!=null)
        {
            autoPolaThread.interrupt();
            autoPolaThread=null;
        }
    }

    // Toggles the colour inversion every 3 seconds while auto inversion is on
    private class AutoPolaThread extends Thread
    {
        @Override
        public void run()
        {
            while(autoPolaInv)
            {
                try
                {
                    // Each pass reads the current FGColor and sends its inverse. The flip shows
                    // only after the model is updated, so the next pass inverts whatever mode is
                    // current by then.
                    String color="";
                    if (model.FGColor.equals("Pola"))
                    {
                        color = "PolaInv";
                    } else if (model.FGColor.equals("PolaInv"))
                    {
                        color = "Pola";
                    }
                    else if (model.FGColor.equals("RG"))
                    {
                        color = "RGInv";
                    }
                    else if (model.FGColor.equals("RGInv"))
                    {
                        color = "RG";
                    }

                    sendCommand(new FGColor(color));

                        Thread.sleep(3000);
                }
                catch (JSONException | InterruptedException e)
                {
                    // Errors are logged and the loop keeps running while the flag stays set.
                    Debug.error(getClass().getName()+".autoPolaInvThread: err: "+e.getMessage());
                }

            }
        }
    }

    @Override
    public void imageHasChanged()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                ImageView iv= (ImageView)view.findViewById(R.id.iv_immagineTelecamera);
                // The frame is read from the camera manager when the Runnable runs, not when it is
                // posted, so it shows the newest image available then.
                Bitmap image= ConnectionManager.getInstance().cameraManager.getCurrentImage();
                iv.setImageBitmap(image);
            }
        });
    }

}
