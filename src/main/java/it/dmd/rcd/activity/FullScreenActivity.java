/*
 * Keeps every subclass activity in immersive fullscreen by hiding the status and navigation bars.
 * onCreate stores the window's decor view, and the hide routine runs again on focus gain and on
 * resume. The hide routine branches by API level: legacy visibility flags on 19–28, the androidx
 * compat controller on 29, and the platform insets controller on 30 and above. On 19–28 only, a
 * visibility listener is attached in onResume and removed in onPause/onStop. When that listener
 * sees the bars reappear, it hides them again after a delay.
 */
package it.dmd.rcd.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/*
    per ogni Activity deve essere applicata questa gestione delle schermata intera (fullscreen)
 */
public abstract class FullScreenActivity extends AppCompatActivity implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Set in onCreate and read by every other method here, so those methods rely on onCreate
     * having run first.
     */
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // per ogni Activity è obbligatorio mettere questi settaggi
        decorView = getWindow().getDecorView();
        hideSystemUI();
    }

    @Override
    // per ogni Activity deve stare questo metodo
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can leave the bars shown, so they
        // are hidden again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener exists only on API 19–28, matching the legacy branch of hideSystemUI.
        // Detaching it while paused stops delayed re-hide threads from being scheduled for a
        // hidden activity; onResume attaches it again.
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 29)
            decorView.setOnSystemUiVisibilityChangeListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 29)
            decorView.setOnSystemUiVisibilityChangeListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 29)
            decorView.setOnSystemUiVisibilityChangeListener(this);
        hideSystemUI();
    }

    // This snippet hides the system bars.
    private void hideSystemUI() {


        // On API 19–28 the flags are written only when the fullscreen bit is not already set, so
        // repeated calls do nothing. Below 19 no branch matches and the bars stay as they are.
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 29) {
//             Set the IMMERSIVE flag.
//             Set the content to appear under the system bars so that the
//             content doesn't resize when the system bars hide and show.
            if((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else if(Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 30) { //ANDROID 10
            hideSystemUIAndroid9();
        }
        else if(Build.VERSION.SDK_INT >= 30) { //ANDROID 11
            hideSystemUIAndroid11();
        }
    }

    private void hideSystemUIAndroid11(){
        WindowInsetsController insetsController = decorView.getWindowInsetsController();
        // The controller can be null when the view is not attached to a window; in that case
        // nothing is hidden.
        if (insetsController != null) {
            insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsets.Type.systemBars());
        }
    }

    private void hideSystemUIAndroid9() {
        // Lets content draw behind the bars, so the layout does not resize when they hide or
        // appear.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), decorView);
        // Hide both the status bar and the navigation bar
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if(Build.VERSION.SDK_INT >= 19) {
            // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the bars are currently shown.
            boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            Log.e("Fullscreen activity", "IS VISIBLE : " + visible);
            if(visible) {
                // Example: the user swipes the bars in at t=0, so this thread sleeps 2000 ms and
                // posts hideSystemUI at about t=2 s. Posting through runOnUiThread is needed
                // because view calls must run on the main thread. Each visible event starts its
                // own thread.
                Thread t = new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                    runOnUiThread(this::hideSystemUI);
                });
                t.start();
            }
        }

    }
}
