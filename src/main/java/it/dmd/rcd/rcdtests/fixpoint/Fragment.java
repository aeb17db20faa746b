/*
 * Drives a test screen with three view buttons and a table image, refreshed from a Model whenever
 * the parent class reports new data. dataModelHasChanged loads PNGs from assets under
 * tests/<Test>/ on the UI thread and highlights the button matching model.View. Pressing a
 * different view button sends a ChangeView carrying that button's tag. onCreateView builds both
 * the view and the model, so updates and clicks rely on it having run first.
 */
package it.dmd.rcd.rcdtests.fixpoint;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import it.dmd.rcd.R;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.protocol.message.command.ChangeView;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.InputStream;

import org.json.JSONException;

public class Fragment extends AbstractTestFragment<Model> {
    /**
     * Root of the inflated layout; every findViewById here goes through it, so it must be set by
     * onCreateView before any update or click.
     */
    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Widget changes must happen on the UI thread; runOnUiThread runs the block at once if
        // already there, otherwise posts it, so the super call below may run first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View buttons are shown only when Cmds is exactly "View"; otherwise they are
                // hidden but keep their layout space (INVISIBLE).
                if (model.Cmds.equals("View")) {
                    // Icon for button i is tests/<Test>/table<i>.png; a null bitmap leaves the
                    // button's current image untouched.
                    InputStream ims = getImageView("0");
                    Bitmap bitmap = decodeAndClose(ims);
                    if (bitmap != null)
                        ((ImageButton)view.findViewById(R.id.ib_view0)).setImageBitmap(bitmap);

                    ims = getImageView("1");
                    bitmap = decodeAndClose(ims);
                    if (bitmap != null)
                        ((ImageButton)view.findViewById(R.id.ib_view1)).setImageBitmap(bitmap);

                    ims = getImageView("2");
                    bitmap = decodeAndClose(ims);
                    if (bitmap != null)
                        ((ImageButton)view.findViewById(R.id.ib_view2)).setImageBitmap(bitmap);

                    // Reset all three borders to black first, keeping each button's own fill (view
                    // 2 white, the others black), so only the selected one ends up blue.
                    view.findViewById(R.id.ib_view0).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) );
                    view.findViewById(R.id.ib_view1).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) );
                    view.findViewById(R.id.ib_view2).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) );
                    // Resolve the selected button by name, e.g. View 1 gives "ib_view1", the same
                    // id as R.id.ib_view1.
                    int id = getActivity().getResources().getIdentifier("ib_view"+model.View, "id", getActivity().getPackageName());
                    // The blue border keeps the button's fill, hence a white fill only for view 2.
                    if ( model.View == 2 )
                        view.findViewById(id).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_white) );
                    else
                        view.findViewById(id).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_blue_bg_black) );
                    view.findViewById(R.id.ib_view0).setVisibility( View.VISIBLE );
                    view.findViewById(R.id.ib_view1).setVisibility( View.VISIBLE );
                    view.findViewById(R.id.ib_view2).setVisibility( View.VISIBLE );
                }
                else {
                    view.findViewById(R.id.ib_view0).setVisibility( View.INVISIBLE );
                    view.findViewById(R.id.ib_view1).setVisibility( View.INVISIBLE );
                    view.findViewById(R.id.ib_view2).setVisibility( View.INVISIBLE );
                }

                if ( model.View == 2 )
                    view.findViewById(R.id.ib_table).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_white) );
                else
                    view.findViewById(R.id.ib_table).setBackgroundDrawable( getResources().getDrawable(R.drawable.button_rounded_border_black_bg_black) );

                InputStream ims = getImageTable();
                Bitmap bitmap = decodeAndClose(ims);
                if (bitmap != null)
                    ((ImageButton)view.findViewById(R.id.ib_table)).setImageBitmap(bitmap);
            }
        });
        super.dataModelHasChanged();
    }

    /**
     * Opens the icon asset for one view button; any failure is logged under the caller's name and
     * yields null.
     */
    private InputStream getImageView(String i_view) {
        InputStream ims;
        try {
            ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/table"+i_view+".png");
        }
        catch (Exception e) {
            Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
            return null;
        }
        return ims;
    }

    private InputStream getImageTable() {
        InputStream ims;
        try {
            // While NVDActivityIsRunning is set, the table always shows table1.png; otherwise e.g.
            // Test 3, View 2 opens tests/3/table2.png.
            if ( Near.getInstance().NVDActivityIsRunning )
                ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/table1"+".png");
            else
                ims = getActivity().getResources().getAssets().open("tests/"+model.Test+"/table"+model.View+".png");
        }
        catch (Exception e) {
            Debug.error(getClass().getName()+".dataModelHasChanged: err: "+e.getMessage());
            return null;
        }
        return ims;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.test_fixpoint, container, false);
        // A new Model replaces any previous one each time the view is built, so fields fall back
        // to their defaults (View -1) until the next data update.
        model = new Model();

        // Must follow inflation, since the listeners go on buttons found in view.
        loadSetOnClickListener();

        return view;
    }

    private void loadSetOnClickListener() {
        view.findViewById(R.id.ib_view0).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_view1).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
        view.findViewById(R.id.ib_view2).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressView(v);
            }
        });
    }

    private void pressView(View v) {
        // The button's tag is the view number as text; only "0", "1" and "2" are accepted,
        // anything else is logged and ignored.
        String command = v.getTag().toString();
        if ( !command.equals("0") && !command.equals("1") && !command.equals("2") )
            Debug.error(getClass().getName()+".pressView: command = "+command);
        else {
            // Pressing the already selected view sends nothing; e.g. tag "1" with View 1 is a
            // no-op, while tag "2" sends ChangeView("2").
            if (!command.equals(String.valueOf(model.View))) {
                try {
                    sendCommand(new ChangeView(command));
                }
                catch (JSONException e) {
                    Debug.error(getClass().getName()+".pressView: err: "+e.getMessage());
                }
            }
        }
    }
}
