/*
 * Renders a near-vision reading test and reports its scroll position. For distributor 26 it shows
 * a single image from the assets. Otherwise it fills up to ten text rows, two columns of acuity
 * values and the distance labels from the model. In both cases a scroll listener added in
 * onCreateView sends a Scroll command holding the current scrollY and maxScrollViewHeight. That
 * shared extent is built by the refresh methods and by one-shot layout listeners, so it settles
 * only after layout. onDestroyView removes the same listener instance from the same scrollView.
 */
package it.dmd.rcd.rcdtests.nvd.nvread;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Scroll;
import it.dmd.rcd.rcdtests.AbstractTestFragment;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;

import java.io.IOException;
import java.io.InputStream;

public class Fragment extends AbstractTestFragment<Model> {

    View view = null;

    /**
     * Scroll view of the inflated layout, found under a different id per distributor; the scroll
     * listener is added to and removed from this instance.
     */
    ScrollView scrollView;
    /**
     * Extent sent with every Scroll command; the refresh methods and their layout listeners change
     * it, so values sent before layout completes may be partial.
     */
    int maxScrollViewHeight = 0;

    @Override
    public void dataModelHasChanged() {
        // The distributor is checked again on each change to pick the refresh that matches the
        // layout chosen in onCreateView.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (DistributorManager.getInstance().getCurrentDistributor() == 26) //HARDCODED il valore 26 corrisponde al distributor di RODENSTOCK
                    refreshRODENSTOCK();
                else
                    refresh();
            }
        });
        super.dataModelHasChanged();
    }

    private void refresh() {
        // Exactly two distances fill both labels; any other length hides the first label and shows
        // element 0 in the second, so the array needs at least one entry.
        if (model.Distances.length == 2) {
            ((TextView) view.findViewById(R.id.tv_dist1)).setText(model.Distances[0]);
            ((TextView) view.findViewById(R.id.tv_dist2)).setText(model.Distances[1]);
            view.findViewById(R.id.tv_dist1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_dist2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_dist1).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_dist2)).setText(model.Distances[0]);
        }

        // Left column: rows are filled from the array and the rest, up to row 10, are hidden, e.g.
        // 6 values show tv_av1sx to tv_av6sx and hide tv_av7sx to tv_av10sx.
        if (model.VAValues65!= null) {
            for (int i_lines = 0; i_lines < model.VAValues65.length; i_lines++) {
                // Ids are resolved by name at runtime, so the layout must define tv_avNsx for
                // every row the model fills.
                int textIdSX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "sx", "id", getActivity().getPackageName()); // ID SX
                ((TextView) view.findViewById(textIdSX)).setText(model.VAValues65[i_lines]);
                view.findViewById(textIdSX).setVisibility(View.VISIBLE);
            }
            for (int i_lines = model.VAValues65.length; i_lines < 10; i_lines++) {
                int textIdSX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "sx", "id", getActivity().getPackageName()); // ID SX
                view.findViewById(textIdSX).setVisibility(View.GONE);
            }
        } else {
            for (int i_lines = 0; i_lines < 10; i_lines++) {
                int textIdSX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "sx", "id", getActivity().getPackageName()); // ID SX
                view.findViewById(textIdSX).setVisibility(View.GONE);
            }

            // With no left values the first distance label is hidden as well, overriding what the
            // distance branch above set.
            view.findViewById(R.id.tv_dist1).setVisibility(View.GONE);
        }

        if (model.VAValues40 != null) {
            for (int i_lines = 0; i_lines < model.VAValues40.length; i_lines++) {
                int textIdDX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "dx", "id", getActivity().getPackageName()); // ID DX
                ((TextView) view.findViewById(textIdDX)).setText(model.VAValues40[i_lines]);
                view.findViewById(textIdDX).setVisibility(View.VISIBLE);
            }
            for (int i_lines = model.VAValues40.length; i_lines < 10; i_lines++) {
                int textIdDX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "dx", "id", getActivity().getPackageName()); // ID DX
                view.findViewById(textIdDX).setVisibility(View.GONE);
            }
        } else {
            for (int i_lines = 0; i_lines < 10; i_lines++) {
                int textIdDX = getActivity().getResources().getIdentifier("tv_av" + (i_lines + 1) + "dx", "id", getActivity().getPackageName()); // ID DX
                view.findViewById(textIdDX).setVisibility(View.GONE);
            }
            // With no right values the second distance label is hidden as well, even if the
            // distance branch filled it.
            view.findViewById(R.id.tv_dist2).setVisibility(View.GONE);
        }

        // The font is loaded from the assets as fonts/<FontName>.ttf, so FontName must match a
        // bundled file name without its extension.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + model.FontName + ".ttf");

        // Each text row gets the model font, size 30 and its text; rows beyond Texts.length, up to
        // 10, are hidden below.
        for (int i_lines = 0; i_lines < model.Texts.length; i_lines++) {
            int textIdDX = getActivity().getResources().getIdentifier("tv_text" + (i_lines + 1), "id", getActivity().getPackageName());
            ((TextView) view.findViewById(textIdDX)).setTypeface(tf);
            ((TextView) view.findViewById(textIdDX)).setTextSize(30);
            ((TextView) view.findViewById(textIdDX)).setText(model.Texts[i_lines]);
            view.findViewById(textIdDX).setVisibility(View.VISIBLE);
        }
        for (int i_lines = model.Texts.length; i_lines < 10; i_lines++) {
            int textIdDX = getActivity().getResources().getIdentifier("tv_text" + (i_lines + 1), "id", getActivity().getPackageName());
            view.findViewById(textIdDX).setVisibility(View.GONE);
        }


        // Heights are known only after layout, so each one-shot listener reads a height and then
        // unregisters itself.
        final LinearLayout t = (LinearLayout) view.findViewById(R.id.ll_lines_container);
        t.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Assigns rather than adds, so the extent starts from the full height of the lines
                // container.
                maxScrollViewHeight = t.getHeight();
                t.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        final RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.nvt_nvread);
        relative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Subtracts the visible layout height; the result is right only if the assignment
                // above has already run, e.g. container 2000, layout 800 and distance bar 100 give
                // 2000 − 800 + 100 + 30 = 1330.
                maxScrollViewHeight = maxScrollViewHeight - relative.getHeight();

                relative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        final RelativeLayout relative2 = (RelativeLayout) view.findViewById(R.id.rl_distance);
        relative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Adds back the distance bar height plus a 30 pixel margin.
                maxScrollViewHeight = maxScrollViewHeight + relative2.getHeight() + 30;
                relative2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Image decoded for distributor 26 and kept in a field after it is set on the ImageView.
     */
    Bitmap b_rod;

    private void refreshRODENSTOCK() {
        final ImageView iv_rod = (ImageView) view.findViewById(R.id.img_view);
        iv_rod.setAdjustViewBounds(true);

        AssetManager am = getActivity().getResources().getAssets();
        InputStream istr;
        try {
            // The asset path is fixed by the model and does not depend on any model data.
            istr = am.open(model.getFileNamePath());
            b_rod = BitmapFactory.decodeStream(istr);
            istr.close();
            // The extent starts at the bitmap's pixel height; the +30 below applies at once, while
            // the layout height is subtracted later, e.g. 3000 + 30 − 1200 = 1830.
            maxScrollViewHeight = b_rod.getHeight();

            final RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.nvt_nvread_rodenstock);
            relative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    maxScrollViewHeight = maxScrollViewHeight - relative.getHeight();
                    relative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            maxScrollViewHeight = maxScrollViewHeight + 30;

            iv_rod.setImageBitmap(b_rod);

        } catch (IOException e) {
            // On a read failure the error is only logged; the image stays unset, the extent keeps
            // its earlier value, and the view is still made visible.
            Debug.error(getClass().getCanonicalName() + ": " + e.getMessage());
        }
        iv_rod.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Debug.warning("=========== ON CREATE VIEW ==============");
        // The distributor chooses the layout and the scroll view id; dataModelHasChanged reads it
        // again, and both reads must agree for the widget lookups to work.
        int current_distributor = DistributorManager.getInstance().getCurrentDistributor();

        if (current_distributor == 26) //HARDCODED il valore 26 corrisponde al distributor di RODENSTOCK
        {
            view = inflater.inflate(R.layout.test_nvread_rodenstock, container, false);
            scrollView = (ScrollView) view.findViewById(R.id.scrollView_rod);
        } else {
            view = inflater.inflate(R.layout.test_nvread, container, false);
            scrollView = (ScrollView) view.findViewById(R.id.rl);
        }

        // A field instance is registered so that onDestroyView can remove exactly this listener.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        model = new Model();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Debug.warning("=========== ON DESTROY VIEW ==============");
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }


    /**
     * Every scroll change sends the current offset and the extent as a pair; any exception is only
     * logged, so scrolling continues.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {

            int scrollY;
            scrollY = scrollView.getScrollY();
            try {
                sendCommand(new Scroll(new int[]{scrollY, maxScrollViewHeight}));
            } catch (Exception e) {
                Debug.error(getClass().getName() + ".onScrollChanged: err: " + e.getMessage());
            }
        }
    };
}
