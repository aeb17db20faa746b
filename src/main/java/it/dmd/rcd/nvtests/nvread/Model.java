/*
 * Holds the data for the reading chart: the text rows, chosen by distributor and saved language,
 * and parallel per-row arrays. It also holds the font, the height listener and the content height
 * measured by the first drawing pass. Drawer reads the texts and arrays by the same row index and
 * loops over va40's length. The Fragment reads and sets the height to choose between its two
 * drawing passes.
 */
package it.dmd.rcd.nvtests.nvread;

import android.content.Context;
import android.graphics.Typeface;

import it.dmd.rcd.R;
import it.dmd.rcd.util.DistributorManager;
import it.dmd.rcd.util.SharedPreferencesManager;

public class Model {

    private String[] texts;

    private HeightListener listener;

    /**
     * Parallel to va40 and va65: entry i of each array belongs to row i of the chart. They must
     * keep the same length, because Drawer takes the row count from va40, and texts needs at least
     * that many entries.
     */
    private final double[] hMM = {8.15, 6.65, 5.13, 4.37, 3.42, 2.85, 2.28, 1.71, 1.33, 1.14};
    private final float[] typPoint = {37, 29, 23, 19, 15, 12, 9.3f, 7.4f, 5.9f, 4.7f};
    private final double[] va40 = {0.1, 0.13, 0.16, 0.2, 0.25, 0.32, 0.4, 0.5, 0.63, 0.79};
    private final double[] va65 = {0.16, 0.2, 0.25, 0.32, 0.4, 0.5, 0.63, 0.79, 1.0, 1.26};



    /**
     * A value of 0 means no height has been measured yet, and the Fragment treats 0 as the first
     * pass.
     */
    private int heightScrollView = 0;

    private Context context;

    public Model(Context context) {
        this.context = context;

        // The saved language, defaulting to en when none is stored.
        String language = SharedPreferencesManager.getInstance().sp.getString("language", "en");

        // 11 slots for 10 rows, and the Drawer reads only the first 10. In the distributor 17
        // French branch slots 0..9 are filled from resources 1..10.
        String[] testi = new String[11];
        if (DistributorManager.getInstance().getCurrentDistributor() == 17 && language.equals("fr")) {
            for (int i = 1; i < 11; i++) {
                // Resource names are built from the index, so string resources with suffixes 1 to
                // 10 must exist. getIdentifier returns 0 for a missing name, and getString then
                // throws.
                int resID = context.getResources().getIdentifier("NVREAD_TavolaLettura_ProVision_" + i, "string", context.getPackageName());
                testi[i - 1] = context.getString(resID);
            }
        } else {
            testi[0] = context.getString(R.string.What_is_ophthalmology);
            testi[1] = context.getString(R.string.An_eye_examination_is_a_battery_of_some_tests_performed_by_an_ophthalmologist_or_optometrist);
            testi[2] = context.getString(R.string.All_people_should_have_periodic_eye_examinations_by_the_care_physician);
            testi[3] = context.getString(R.string.Eye_examinations_may_detect_potentially_treatable_blinding_eye_diseases);
            testi[4] = context.getString(R.string.Ideally_the_eye_examination_consists_of_an_external_examination_followed_by_specific_tests_for_visual_acuity);
            testi[5] = context.getString(R.string.A_minimal_eye_examination_consists_of_tests_for_visual_acuity_pupilfunction_and_extraocular_muscle_motility);
            testi[6] = context.getString(R.string.Visual_acuity_is_the_eye_s_ability_to_detect_fine_details_and_is_the_quantitative_measure_);
            testi[7] = context.getString(R.string.The_standard_definition_of_normal_visual_acuity_20_20_or_6_6_vision_is_the_ability_);
            testi[8] = context.getString(R.string.An_examination_of_pupilary_function_includes_inspecting_the_pupils_for_equal_size_);
            testi[9] = context.getString(R.string.If_there_is_an_efferent_defect_in_the_left_eye_the_left_pupil_will_remain_dilated_);
        }

        setTexts(testi);
    }

    public double[] getHeightMM() {
        return hMM;
    }

    public double[] getVa40() {
        return va40;
    }

    public double[] getVa65() {
        return va65;
    }

    public String[] getTexts() {
        return texts;
    }

    private void setTexts(String[] texts) {
        this.texts = texts;
    }

    public Typeface getTypefaceFont() {
        // A new Typeface is loaded from the asset on each call, and Drawer calls this on every
        // onDraw.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Times.ttf");
    }

    public HeightListener getListener() {
        return listener;
    }

    public void setListener(HeightListener listener) {
        this.listener = listener;
    }

    public int getHeightScrollView() {
        return heightScrollView;
    }

    public void setHeightScrollView(int heightScrollView) {
        this.heightScrollView = heightScrollView;
    }
}
