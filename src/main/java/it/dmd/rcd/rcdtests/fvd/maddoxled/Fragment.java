/*
 * Shows a single fixed image for the test: onCreateView inflates the test_image layout and starts
 * a fresh Model, and each dataModelHasChanged call redraws the iv_table image on the UI thread
 * before passing on to the superclass. None of the model's fields are read here.
 */
package it.dmd.rcd.rcdtests.fvd.maddoxled;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends AbstractTestFragment<Model>
{
    /**
     * Null until onCreateView runs; the refresh reaches iv_table through it.
     */
    View                        view            = null;

    public Fragment() { }

    @Override
    public void dataModelHasChanged()
    {
        // update the activity
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // update the test table graphics
                try {
                    AssetManager am = getActivity().getResources().getAssets();
                    // The asset path is fixed, so the image never depends on the model's Test
                    // value.
                    InputStream istr = am.open("tests/52/table0.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                    istr.close();
                    ((ImageView) view.findViewById(R.id.iv_table)).setImageBitmap(bitmap);
                }
                catch (IOException err) {
                    Debug.error(getClass().getName() + ".onCreateView: err: " + err.getMessage());
                }
                ((ImageView) view.findViewById(R.id.iv_table)).setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.button_rounded_border_black_bg_black));
            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.test_image, container, false);
        model = new Model();
        return view;

    }
}
