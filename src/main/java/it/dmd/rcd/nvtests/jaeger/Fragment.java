/*
 * Shows one reading screen inside a test sequence. onCreateView inflates the layout and installs a
 * touch handler. onStart then builds a Model from the host activity and calls draw, which fills
 * the title, the counter label and a WebView from the model. Swipes longer than 100 px move to
 * another test through TestsActivity. draw reads both view and testModel, so it is called only
 * once the layout exists and the model is built.
 */
package it.dmd.rcd.nvtests.jaeger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.eyetablet.TestsActivity;
import it.dmd.rcd.util.DistributorManager;

public class Fragment extends androidx.fragment.app.Fragment {
    /**
     * Root of the inflated layout; draw finds every widget through it.
     */
    View view=null;
    Model testModel;

    @Override
    public void onStart() {
        // A new Model is built on every start, so its view index is back at 0 each time the
        // fragment starts again.
        testModel = new Model(getActivity());

        draw();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getActivity().findViewById(R.id.returnButton).setBackgroundResource(R.drawable.return_button_black);

        view = inflater.inflate(R.layout.nvt_jaeger, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int touchMove = (int) event.getRawX();

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartX = touchMove;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A rightward movement beyond 100 px opens the previous test, e.g. down at 200
                    // and up at 350 (difference 150); if the host is not a TestsActivity nothing
                    // happens.
                    if (touchMove - touchStartX > 0 && Math.abs(touchMove - touchStartX) > 100) {
                        if (getActivity() instanceof  TestsActivity)((TestsActivity)getActivity()).startPreviousTest();
                    } else if (touchMove - touchStartX < 0 && Math.abs(touchMove - touchStartX) > 100) {
                        if (getActivity() instanceof  TestsActivity)((TestsActivity)getActivity()).startNextTest();
                    } else {
                        // a tap switches between the two views of distributor 26
                        if(DistributorManager.getInstance().getCurrentDistributor() == 26){
                            // Wraps 0 to 1 and 1 back to 0, then redraws title, counter and text
                            // for the new view.
                            testModel.increaseView();
                            draw();
                        }
                    }
                }
                // Returning true claims the gesture, which lets the ACTION_UP that follows an
                // ACTION_DOWN reach this listener.
                return true;
            }
        });
        return view;
    }

    private void draw() {
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(testModel.getTitle());
        view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

        if(DistributorManager.getInstance().getCurrentDistributor() == 26) {
            View ll_info = view.findViewById(R.id.ll_info);
            ll_info.setVisibility(View.INVISIBLE);
        }

        WebView webView = view.findViewById(R.id.webview);
        // The WebView stays hidden while its font size and content change and is shown again at
        // the end of draw.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setDefaultFontSize(testModel.getFontSize());
        ViewGroup.LayoutParams p = webView.getLayoutParams();
        p.width=(testModel.getWebViewWidth());
        webView.loadDataWithBaseURL(null, testModel.getText(), "text/html", "utf-8", null);

        View rl = view.findViewById(R.id.rl);
        rl.setBackgroundColor(testModel.getBackgroundColor());

        if(DistributorManager.getInstance().getCurrentDistributor() == 26) {
            TextView info = view.findViewById(R.id.tv_info);
            // The counter is the 1-based view over the total, e.g. view 1 shows "2/2".
            info.setText((testModel.getView()+1) + "/" + testModel.getTotView());
            view.findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);
        }

        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Raw X of the last ACTION_DOWN, compared with the ACTION_UP position to classify the gesture.
     */
    int touchStartX;
}
