/*
 * Base for the app's screens that keeps ActivitiesManager in step with the lifecycle and offers
 * one-button and two-button popups. onCreate enters the activity in both the set and the stack,
 * onResume enters it in the set again, onPause and onStop take it out of the set, and onDestroy
 * closes any popups and takes it out of both. Each popup is built on the UI thread only while its
 * field is null and is torn down by the matching dismiss method, which nulls the field so the next
 * show builds a fresh dialog.
 */
package it.dmd.rcd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import it.dmd.rcd.R;
import it.dmd.rcd.device.DeviceListener;
import it.dmd.rcd.util.CustomDialog;

public abstract class AbstractActivity extends AlertActivity implements DeviceListener {

    /**
     * Null while no one-button popup is open; showGenericPopup builds it only while null and
     * dismissPopupGeneric resets it.
     */
    public CustomDialog popupGeneric = null;
    public CustomDialog popupGenericTwoButton = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entering the set also pushes this activity's device listeners onto Far and Near; the
        // stack records creation order for getTopActivity.
        ActivitiesManager.getInstance().addActivitySet(this);
        ActivitiesManager.getInstance().addActivityStack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set insertion is a no-op when the activity is still in the set, as on first launch right
        // after onCreate, so listeners are not pushed twice. By this point super.onResume has
        // already run AlertActivity's receiver registration, which looks up the top activity
        // before this one is back in the set.
        ActivitiesManager.getInstance().addActivitySet(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has usually removed it already; the set removal then returns false and the
        // listeners are not removed a second time.
        ActivitiesManager.getInstance().removeActivityFromSet(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivitiesManager.getInstance().removeActivityFromSet(this);
    }

    @Override
    protected void onDestroy() {
        // Popups close first; each dismiss posts to the UI thread, and runOnUiThread runs the work
        // at once when called there, as lifecycle callbacks are.
        dismissPopupGeneric();
        dismissPopupGenericTwoButton();
        super.onDestroy();
        ActivitiesManager.getInstance().removeActivityFromSet(this);
        // Leaving the stack takes this activity out of getTopActivity's results; the remaining
        // stack is logged.
        ActivitiesManager.getInstance().removeActivityFromStack(this);
    }

    /**
     * Empty DeviceListener callbacks; subclasses override the events they handle.
     */
    @Override
    public void connectionStateChanged(boolean isConnected) {
    }

    @Override
    public void testListChanged() {
    }

    @Override
    public void groupListChanged() {
    }

    @Override
    public void examListChanged() {
    }

    /**
     * width and height become the dialog window's size, so they take pixel values or the
     * WindowManager.LayoutParams size constants. A call while the popup is already open is
     * ignored, message and image included.
     */
    public void showGenericPopup(final String msg, final int resImgId, final int width, final int height, final View.OnClickListener actionOnClick) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (popupGeneric == null) {
                    // The dialog is created on the top activity from ActivitiesManager, which may
                    // differ from this one, but is shown against this activity's decor view.
                    popupGeneric = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                    popupGeneric.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupGeneric.setContentView(R.layout.popup_one_button_image);
                    popupGeneric.setCancelable(false);

                    // With a caller listener the OK button no longer closes the popup by itself;
                    // that listener has to call dismissPopupGeneric.
                    Button buttonOk = (Button) popupGeneric.findViewById(R.id.btn_ok);
                    ImageView iv = popupGeneric.findViewById(R.id.iv_image);
                    iv.setImageResource(resImgId);
                    TextView tvMsg = (TextView) popupGeneric.findViewById(R.id.tv_message);
                    tvMsg.setText(msg);

                    // action pressioni su OK
                    if (actionOnClick != null)
                        buttonOk.setOnClickListener(actionOnClick);
                    else
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissPopupGeneric();
                            }
                        });

                    // set height to fixed popup
                    View llMessageContainer = popupGeneric.findViewById(R.id.ll_container);
                    // The cast holds only while ll_container sits directly in a FrameLayout in the
                    // layout; filling the parent lets it follow the window size set below.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llMessageContainer.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    llMessageContainer.setLayoutParams(layoutParams);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copying the current attributes keeps the dialog's other window settings and
                    // changes only the size.
                    lp.copyFrom(popupGeneric.getWindow().getAttributes());
                    lp.width = width;
                    lp.height = height;
                    popupGeneric.getWindow().setAttributes(lp);
                    popupGeneric.showNoFocus(getWindow().getDecorView());
                }

            }
        });


    }

    /**
     * Sized and guarded like showGenericPopup, but neither button gets a default action, so the
     * listeners must call dismissPopupGenericTwoButton to close the dialog.
     */
    public void showGenericPopupTwoButton(final String msgPopup, final int width, final int height, final View.OnClickListener actionLeftOnClick, final View.OnClickListener actionRightOnClick) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (popupGenericTwoButton == null) {
                    popupGenericTwoButton = new CustomDialog(ActivitiesManager.getInstance().getTopActivity());
                    popupGenericTwoButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popupGenericTwoButton.setContentView(R.layout.popup_two_button);
                    popupGenericTwoButton.setCancelable(false); // Non si puo uscire dal popup tappando fuori

                    Button buttonLeft = popupGenericTwoButton.findViewById(R.id.btn_left);
                    Button buttonRight = popupGenericTwoButton.findViewById(R.id.btn_right);
                    TextView tvTitle = popupGenericTwoButton.findViewById(R.id.tv_title);

                    // set msg dinamico
                    tvTitle.setText(msgPopup);

                    // set testo ok/cancel
                    buttonLeft.setText("Ok");
                    buttonRight.setText(getString(R.string.Cancel));

                    buttonLeft.setOnClickListener(actionLeftOnClick);
                    buttonRight.setOnClickListener(actionRightOnClick);

                    // set height to fixed popup
                    View llMessageContainer = popupGenericTwoButton.findViewById(R.id.ll_container);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llMessageContainer.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    llMessageContainer.setLayoutParams(layoutParams);

                    // Setting Window size
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(popupGenericTwoButton.getWindow().getAttributes());
                    lp.width = width;
                    lp.height = height;
                    popupGenericTwoButton.getWindow().setAttributes(lp);
                    // Unlike the one-button popup, this one is shown against the top activity's
                    // decor view.
                    popupGenericTwoButton.showNoFocus((ActivitiesManager.getInstance().getTopActivity().getWindow().getDecorView()));

                }

            }
        });
    }

    /**
     * Posts to the UI thread and does nothing when no popup is open, so it may be called any
     * number of times.
     */
    public void dismissPopupGeneric() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupGeneric != null) {
                    popupGeneric.dismiss();
                    popupGeneric = null;
                }
            }
        });

    }

    public void dismissPopupGenericTwoButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupGenericTwoButton != null) {
                    popupGenericTwoButton.dismiss();
                    popupGenericTwoButton = null;
                }
            }
        });

    }

}
