/*
 * Shows a test's two selectable images and its help text, redrawing them on the UI thread each
 * time dataModelHasChanged is called. onCreateView must run first, because it inflates the layout
 * into the view field, creates the Model and wires both image buttons to pressView. Tapping a
 * button that is not already selected, as judged by the model's View index, sends a ChangeView
 * command through sendCommand. pressView never changes the model itself, so the highlight only
 * moves when the model is updated and redrawn.
 */
package it.dmd.rcd.rcdtests.randomdot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.NearDeviceListener;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model>
{

    View view=null;

    @Override
    public void dataModelHasChanged(){

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                // The images and selection borders appear only when the model's command is exactly
                // "View"; any other value hides both buttons.
                if(model.Cmds.equals("View"))
                {
                    try {
                        // Asset paths are "tests/<Test>/table0.png" and ".../table1.png"; for
                        // example, Test 3 loads "tests/3/table0.png" into ib_view1 and
                        // "tests/3/table1.png" into ib_view2.
                        Bitmap bmpRight=   decodeAsset("tests/"+Integer.toString(model.Test)+"/table0.png");
                        ImageButton imageButtonLeft=(ImageButton)view.findViewById(R.id.ib_view1);
                        imageButtonLeft.setImageBitmap(bmpRight);

                        Bitmap bmpLeft=   decodeAsset("tests/"+Integer.toString(model.Test)+"/table1.png");
                        ImageButton imageButtonRight=(ImageButton)view.findViewById(R.id.ib_view2);
                        imageButtonRight.setImageBitmap(bmpLeft);
                    } catch (IOException e) {
                        // A missing or unreadable asset is only logged, so borders and visibility
                        // are still set below. A failure on table0 also skips loading table1.
                        Debug.error(getClass().getName() + ".dataModelHasChanged: err: " + e.getMessage());
                    }

                    // View 0 puts the blue border on the first button; any other value, including
                    // the initial -1, puts it on the second.
                    if(model.View==0)
                    {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                    }
                    else
                    {
                        view.findViewById(R.id.ib_view1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white));
                        view.findViewById(R.id.ib_view2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white));
                    }

                    view.findViewById(R.id.ib_view1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.VISIBLE);
                }
                else
                {
                    view.findViewById(R.id.ib_view1).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.ib_view2).setVisibility(View.INVISIBLE);
                }

                String help="";
                // When commandSender is a NearDeviceListener, the help string is shown as it is;
                // otherwise its HTML tags are stripped and the text is reflowed.
                if(commandSender instanceof NearDeviceListener)
                {
                    help=model.Help;
                }
                else
                {
                    String removedTags=Html.fromHtml(model.Help).toString();
                    // The tag-free text is rebuilt character by character, with a line break after
                    // each ']' and a space before each '(' or '['. For example, "a(b)]c" becomes
                    // "a (b)]", a newline, then "c".
                    for(int i=0;i<removedTags.length();i++)
                    {
                        if(removedTags.charAt(i)==']')
                        {
                            help+=removedTags.charAt(i)+System.getProperty("line.separator");
                        }
                        else if(removedTags.charAt(i)=='(' || removedTags.charAt(i)=='[')
                        {
                            help+=" "+removedTags.charAt(i);
                        }
                        else
                        {
                            help+=removedTags.charAt(i);
                        }
                    }
                }
                TextView tvhelp=(TextView)view.findViewById(R.id.tv_help);
                tvhelp.setText(help);
            }
        });

        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        view = inflater.inflate(R.layout.test_randomdot, container, false);
        // A fresh Model with placeholder values replaces any previous one each time the view is
        // created.
        this.model=new Model();

        loadSetOnClickListener();
        return view;
    }

    private void loadSetOnClickListener()
    {
        view.findViewById(R.id.ib_view1).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressView(view);

            }
        });

        view.findViewById(R.id.ib_view2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pressView(view);

            }
        });
    }

    private void pressView(View view)
    {
        // Tags "1" and "2" identify the two image buttons; any other tag is only logged.
        String command=view.getTag().toString();
        if(command.equals("1") || command.equals("2"))
        {
            // Tapping the button that is already selected ("1" with View 0, "2" with View 1) sends
            // nothing.
            if( (command.equals("1") && model.View==0) || (command.equals("2") && model.View==1) )
            {
               return;
            }

            try
            {
                // ChangeView is built with no argument, so the tapped button's tag is not sent.
                sendCommand(new ChangeView());
            } catch (JSONException e)
            {
                Debug.error(getClass().getName()+".pressView: err: "+e.getMessage());
            }
        }
        else
        {
            Debug.error(getClass().getName()+".pressView: command = "+command);
        }
    }
}
