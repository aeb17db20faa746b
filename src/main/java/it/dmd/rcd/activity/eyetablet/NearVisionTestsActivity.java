/*
 * Shows the near-vision test menu: four group buttons and a grid of up to twenty icon buttons. A
 * group tap stores that group's constant in the model and calls refreshGUI. refreshGUI highlights
 * the tapped button, puts the group's test-id array into the model, loads each test's icon from
 * the app assets into buttons nvt1 onward, and hides the unused buttons and rows. Tapping an icon
 * writes that test id into the model and starts TestsActivity with the model as an extra. The
 * biobino group button is hidden on devices that are not polarized.
 */
package it.dmd.rcd.activity.eyetablet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;

import it.dmd.rcd.R;
import it.dmd.rcd.activity.AbstractActivity;
import it.dmd.rcd.device.DeviceManager;
import it.dmd.rcd.rcdtests.TestsManager;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DistributorManager;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class NearVisionTestsActivity extends AbstractActivity
{
    /**
     * Holds the selected group, its test list and the chosen test, and is handed whole to
     * TestsActivity.
     */
    NearVisionTestsModel model;


    public class ClickGroupListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the group constant set in onCreate, for example READING (1); refreshGUI
            // then maps it to its test array and highlights its button.
            model.setCurrentGroupSelected(Integer.parseInt(v.getTag().toString()));

            refreshGUI();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_vision_test);


        ClickGroupListener cgl = new ClickGroupListener();

        // A fresh model has currentGroupSelected 0, which matches no group. The first refreshGUI
        // therefore takes the fallback branch, logs an error and selects READING.
        model = new NearVisionTestsModel();

        findViewById(R.id.btn_reading).setOnClickListener(cgl);
        findViewById(R.id.btn_reading).setTag(NearVisionTestsModel.READING);

        findViewById(R.id.btn_measurement).setOnClickListener(cgl);
        findViewById(R.id.btn_measurement).setTag(NearVisionTestsModel.MEASUREMENTS);

        findViewById(R.id.btn_quality_vision).setOnClickListener(cgl);
        findViewById(R.id.btn_quality_vision).setTag(NearVisionTestsModel.QUALITY_VISION);

        findViewById(R.id.btn_biobino).setOnClickListener(cgl);
        findViewById(R.id.btn_biobino).setTag(NearVisionTestsModel.BIOBINO);

        refreshGUI();
    }


    @Override
    protected void refreshGUI()
    {
        // initialize buttons
        findViewById(R.id.btn_reading).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        ((Button)findViewById(R.id.btn_reading)).setTextColor(Color.BLACK);

        findViewById(R.id.btn_measurement).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        ((Button)findViewById(R.id.btn_measurement)).setTextColor(Color.BLACK);

        findViewById(R.id.btn_quality_vision).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        ((Button)findViewById(R.id.btn_quality_vision)).setTextColor(Color.BLACK);

        findViewById(R.id.btn_biobino).setBackgroundResource(R.drawable.button_rounded_border_black_bg_white);
        ((Button)findViewById(R.id.btn_biobino)).setTextColor(Color.BLACK);


        // All five rows are shown first; the clearing loop below hides the empty ones again.
        findViewById(R.id.ll_row1).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_row2).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_row3).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_row4).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_row5).setVisibility(View.VISIBLE);

        // Each branch stores the group's static test array in the model and colours its button
        // blue with white text. Any other value, such as 0 or SQUARE (5), falls to the last
        // branch.
        if (model.getCurrentGroupSelected() == NearVisionTestsModel.READING)
        {
            model.setCurrentGroupTests(NearVisionTestsModel.G_READING);

            findViewById(R.id.btn_reading).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((Button)findViewById(R.id.btn_reading)).setTextColor(Color.WHITE);
        }
        else if (model.getCurrentGroupSelected() == NearVisionTestsModel.MEASUREMENTS)
        {
            model.setCurrentGroupTests(NearVisionTestsModel.G_MEASUREMENT);

            findViewById(R.id.btn_measurement).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((Button)findViewById(R.id.btn_measurement)).setTextColor(Color.WHITE);
        }
        else if (model.getCurrentGroupSelected() == NearVisionTestsModel.QUALITY_VISION)
        {
            model.setCurrentGroupTests(NearVisionTestsModel.G_QUALITY_OF_VISION);

            findViewById(R.id.btn_quality_vision).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((Button)findViewById(R.id.btn_quality_vision)).setTextColor(Color.WHITE);
        }
        else if (model.getCurrentGroupSelected() == NearVisionTestsModel.BIOBINO)
        {
            model.setCurrentGroupTests(NearVisionTestsModel.G_MKH_POLA);

            findViewById(R.id.btn_biobino).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((Button)findViewById(R.id.btn_biobino)).setTextColor(Color.WHITE);
        }
        else
        {
            Debug.error(getClass().getCanonicalName() + ".onResume: menu = " + model.getCurrentGroupSelected() + " NON RICONOSCIUTO!!!");
            model.setCurrentGroupSelected(NearVisionTestsModel.READING);
            model.setCurrentGroupTests(NearVisionTestsModel.G_READING);

            findViewById(R.id.btn_reading).setBackgroundResource(R.drawable.button_rounded_border_black_bg_blue);
            ((Button)findViewById(R.id.btn_reading)).setTextColor(Color.WHITE);
        }


        for (int t=0; t < model.getCurrentGroupTests().length; t++)
        {
            // Buttons are found by name at runtime, nvt1 for index 0, so the layout must hold the
            // ids nvt1 through nvt20.
            int fnviewId = getResources().getIdentifier("nvt" + (t+1), "id", getPackageName());

            ((ImageButton)findViewById(fnviewId)).setAdjustViewBounds(true);

            try
            {
                InputStream ims;
                // The icon file name is built from the test id. Test 43 gives
                // tests/icons/test43.png, or test43p.png when the device is polarized and
                // TestsManager marks the test as a polarized one.
                if (DeviceManager.getInstance().isPolarized() && TestsManager.isPolaTest(model.getCurrentGroupTests()[t]))
                    ims = getResources().getAssets().open("tests/icons/test" + model.getCurrentGroupTests()[t] + "p.png");
                else
                    ims = getResources().getAssets().open("tests/icons/test" + model.getCurrentGroupTests()[t] + ".png");

                // personalizzazione per distributore
                if (model.getCurrentGroupTests()[t] == 109 && DistributorManager.getInstance().getCurrentDistributor() == 26)
                {
                    // The first stream is closed before it is replaced by the distributor-specific
                    // icon, which is used for test 109 when the current distributor is 26.
                    ims.close();
                    ims = getResources().getAssets().open("tests/icons/test" + model.getCurrentGroupTests()[t] + "_rodenstock.png");
                }

                Bitmap myBitmap = BitmapFactory.decodeStream(ims);
                ims.close();

                ((ImageButton) findViewById(fnviewId)).setImageBitmap(myBitmap);
                findViewById(fnviewId).setPadding(5,5,5,5);
            }
            catch(IOException e)
            {
                // A missing icon is only logged; the button below is still shown and given its
                // click listener.
                Debug.error(getClass().getCanonicalName() + ". err: " + e.getMessage());
            }


            findViewById(fnviewId).setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.button_rounded_border_black_bg_white, getTheme()));
            findViewById(fnviewId).setVisibility(View.VISIBLE);

            findViewById(fnviewId).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the tapped button's tag as its zero-based position in the current
                    // group, so nvt1 needs tag 0 for the click to match the icon shown on it.
                    final int index = Integer.parseInt(v.getTag().toString());

                    model.setCurrentTest(model.getCurrentGroupTests()[index]);

                    Intent intent = new Intent(getApplicationContext(), TestsActivity.class);
                    // The model travels as a Serializable extra, carrying currentTest along with
                    // the group selection.
                    intent.putExtra("model", model);
                    startActivity(intent);
                }
            });
        }

        // clear remaining buttons
        for (int tt = model.getCurrentGroupTests().length + 1; tt <= 20; tt ++)
        {
            // Buttons after the last test become invisible rather than gone, so they keep their
            // place in the grid.
            findViewById(getResources().getIdentifier("nvt" + tt , "id", getPackageName())).setVisibility(View.INVISIBLE);

            // On the last slot, rows are hidden by test count: row n+1 stays only when there are
            // more than 4n tests. G_READING has 8 tests, so buttons 9 to 20 go invisible and rows
            // 3 to 5 are removed. With exactly 20 tests this loop never runs and every row stays.
            if (tt == 20)
            {
                if (model.getCurrentGroupTests().length < 5)
                    findViewById(R.id.ll_row2).setVisibility(View.GONE);
                if (model.getCurrentGroupTests().length < 9)
                    findViewById(R.id.ll_row3).setVisibility(View.GONE);
                if (model.getCurrentGroupTests().length < 13)
                    findViewById(R.id.ll_row4).setVisibility(View.GONE);
                if (model.getCurrentGroupTests().length < 17)
                    findViewById(R.id.ll_row5).setVisibility(View.GONE);
            }
        }


        // nascondo biobino x non polarizzati
        if (!DeviceManager.getInstance().isPolarized())
            findViewById(R.id.btn_biobino).setVisibility(View.GONE);
    }


    public void pressReturnButton(View view)
    {
        // Closes this screen and returns to the previous activity on the back stack.
        finish();
    }


    @Override
    public void newDataModelReceived(JSONObject data)
    {
    }

    @Override
    public void setupHasChanged()
    {

    }

}
