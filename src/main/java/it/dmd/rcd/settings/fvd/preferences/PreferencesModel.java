/*
 * Wraps the preferences object of the shared Far instance, so a settings screen can read and
 * change distance, unit, brightness, mirror, frame and test-data mode; the getters and setters go
 * straight to that object. The constructor builds two fixed distance lists, and
 * setSelectedUnitOfMeasure points selectedUnitOfMeasure at one of them. Call it after footMeasure
 * changes and before getDistanceIndex, or the index is looked up in the wrong or empty list.
 */
package it.dmd.rcd.settings.fvd.preferences;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.util.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class PreferencesModel {

    private final int TEST_DATA_ON_SMALL = 0;
    private final int TEST_DATA_OFF_SMALL = 1;
    private final int TEST_DATA_OFF_LARGE = 2;
    private final int TEST_DATA_ON_LARGE = 3;

    /**
     * Running counters: the constructor increments each before adding it, so they end at 800 and
     * 26.0.
     */
    private double stepCM = 195d;
    private double stepFoot = 6.25d;

    private Vector<Double> centimeters;
    private Vector<Double> foot;

    /**
     * Empty until setSelectedUnitOfMeasure runs; afterwards it is the same Vector as centimeters
     * or foot, not a copy.
     */
    private Vector<Double> selectedUnitOfMeasure;

    public PreferencesModel() {
        centimeters = new Vector<>();
        foot = new Vector<>();
        selectedUnitOfMeasure = new Vector<>();
        //Step 5 cm
        for (int i=0; i<=120; i++){
            centimeters.add(stepCM+=5d);
        }

        // Step 0.25 foot
        for (int i=0; i<=78; i++){
            foot.add(stepFoot+=0.25d);
        }
    }

    public double getDistance() {
        return Far.getInstance().preferences.distance;
    }

    public void setDistance(double distance) {
        Far.getInstance().preferences.distance = distance;
    }

    public boolean isFootMeasure() {
        return Far.getInstance().preferences.footMeasure;
    }

    public void setFootMeasure(boolean footMeasure) {
        Far.getInstance().preferences.footMeasure = footMeasure;
    }

    public boolean isHighBrightness() {
        return Far.getInstance().preferences.highBrightness;
    }

    public void setHighBrightness(boolean highBrightness) {
        Far.getInstance().preferences.highBrightness = highBrightness;
    }

    public void setMirror(boolean mirror) {
        Far.getInstance().preferences.mirror = mirror;
    }

    public void setTestData(int testData) {
        Far.getInstance().preferences.testData = testData;
    }

    public boolean isMirror() {
        return Far.getInstance().preferences.mirror;
    }

    public boolean isFrame() {
        return Far.getInstance().preferences.frame;
    }

    public int getTestData() {
        return Far.getInstance().preferences.testData;
    }

    public int getDistanceIndex (){
        return calculateDistanceIndex(getDistance());
    }

    /**
     * Matches on the exact Double.toString text, so 200.0 finds "200.0" at index 0, while 203.0 or
     * an empty list falls back to 0, the first entry.
     */
    private int calculateDistanceIndex(double distanceMeasure) {
        String distance = Double.toString(distanceMeasure);
        for (Object str: selectedUnitOfMeasure){
            if (str.toString().equals(distance)){
               return selectedUnitOfMeasure.indexOf(str);
            }
        }
        return 0;
    }

    /**
     * The index must fit the list for the current unit (0 to 120 for centimetres, 0 to 78 for
     * feet) or Vector.get throws; the list is chosen from footMeasure, not from
     * selectedUnitOfMeasure.
     */
    public void setDistanceIndex(int index){
        if (isFootMeasure())
            setDistance(foot.get(index));
        else
            setDistance(centimeters.get(index));
    }

    public void setSelectedUnitOfMeasure(){
        if (Far.getInstance().preferences.footMeasure)
            selectedUnitOfMeasure = foot;
        else
            selectedUnitOfMeasure = centimeters;
    }

    /**
     * Returns the live list, so a caller that edits it changes the model's distance table.
     */
    public Vector getSelectedUnitOfMeasure(){
        return selectedUnitOfMeasure;
    }

    public void clickMirror(){
        Far.getInstance().preferences.mirror = !Far.getInstance().preferences.mirror;
    }

    public void clickFrame(){
        Far.getInstance().preferences.frame = !Far.getInstance().preferences.frame;
    }

    public void clickBrightness(){
        Far.getInstance().preferences.highBrightness = !Far.getInstance().preferences.highBrightness;
    }

    /**
     * Cycles 0, 1, 2, 3, then back to 0.
     */
    public void clickTestData(){
        if (getTestData() == TEST_DATA_ON_LARGE)
            setTestData(TEST_DATA_ON_SMALL);
        else
            setTestData(getTestData()+1);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Writes one "name = value" line per getter that Utility.enumGetters reports; a reflection
        // failure is printed and the loop goes on to the next getter.
        for (Method m : Utility.enumGetters(this.getClass())) {
            try {
                builder.append(m.getName());
                builder.append(" = ");
                builder.append(m.invoke(this));
                builder.append("\n");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
