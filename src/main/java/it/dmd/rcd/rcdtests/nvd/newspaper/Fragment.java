/*
 * Shows two fixed drawables once the data model changes: a newspaper image above and a sports
 * image below. No model field is read, so the content never varies. onCreateView creates the Model
 * and stores the inflated root in view. dataModelHasChanged later uses that root on the UI thread
 * before notifying the superclass.
 */
package it.dmd.rcd.rcdtests.nvd.newspaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dmd.rcd.R;
import it.dmd.rcd.rcdtests.AbstractTestFragment;

public class Fragment extends AbstractTestFragment<Model> {

    View view = null;

    @Override
    public void dataModelHasChanged() {
        // Widget changes are posted to the UI thread because model updates may arrive on another
        // thread; the superclass call below does not wait for them.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ImageView iv_up = (ImageView) view.findViewById(R.id.image_up);
                ImageView iv_dw = (ImageView) view.findViewById(R.id.image_dw);
                iv_up.setImageResource(R.drawable.newspaper);
                iv_dw.setImageResource(R.drawable.sportsnews);
                iv_up.setVisibility(View.VISIBLE);
                iv_dw.setVisibility(View.VISIBLE);

            }
        });
        super.dataModelHasChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        model = new Model();
        view = inflater.inflate(R.layout.test_images_v, container, false);
        return view;
    }
}
