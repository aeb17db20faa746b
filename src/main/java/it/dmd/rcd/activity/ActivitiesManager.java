/*
 * Keeps one process-wide registry of live activities and mirrors it into the Far and Near listener
 * lists. An activity's listeners are pushed only when it first enters the set and removed only
 * when it leaves, so add and remove calls pair up per lifecycle. The stack answers getTopActivity,
 * which prefers the highest stacked activity still in the set. closeAllActivities finishes
 * everything and empties both collections, detaching listeners on the way.
 */
package it.dmd.rcd.activity;

import android.app.Activity;
import android.util.Log;

import it.dmd.rcd.device.Far;
import it.dmd.rcd.device.FarDeviceListener;
import it.dmd.rcd.device.Near;
import it.dmd.rcd.device.NearDeviceListener;
import it.dmd.rcd.util.HasMultipleListeners;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Process-wide registry of activities. The set drives listener registration with Far and Near. The
 * stack keeps creation order, with one entry per activity.
 */
public class ActivitiesManager {

    /**
     * Stays null until setFirstActivity is called; AlertActivity finishes this activity from its
     * wifi and network dialogs.
     */
    private Activity firstActivity;
    /**
     * Holds activities from onCreate or onResume until the next onPause, onStop or onDestroy;
     * Activity does not override equals, so membership is by identity.
     */
    private Set<Activity> activitiesSet = new HashSet<>();
    private Stack<Activity> activitiesStack = new Stack<Activity>();

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static volatile ActivitiesManager theInstance = new ActivitiesManager();

    private ActivitiesManager() {

    }

    public static ActivitiesManager getInstance() {
        return theInstance;
    }

    public void setFirstActivity(final Activity firstActivity) {
        this.firstActivity = firstActivity;
    }

    public Activity getFirstActivity() {
        return this.firstActivity;
    }

    public void addActivitySet(final Activity activity) {
        if (activity != null) {
            // add returns false for an activity already present, which keeps its listeners from
            // being pushed twice.
            if (activitiesSet.add(activity)) {
                // Si addano i listener dell' Activity attuale alle liste
                if (activity instanceof HasMultipleListeners) {
                    // An activity can qualify in several ways at once and each matching branch
                    // runs, so one that is both HasMultipleListeners and FarDeviceListener pushes
                    // its listed listeners and itself.
                    HasMultipleListeners multipleListener = (HasMultipleListeners) activity;

                    for (FarDeviceListener item : multipleListener.getFarListeners()) {
                        Far.getInstance().pushListener(item);
                    }

                    for (NearDeviceListener item : multipleListener.getNearListeners()) {
                        Near.getInstance().pushListener(item);
                    }
                }

                if (activity instanceof FarDeviceListener) {
                    FarDeviceListener listener = (FarDeviceListener) activity;
                    Far.getInstance().pushListener(listener);
                }

                if (activity instanceof NearDeviceListener) {
                    NearDeviceListener nearDeviceListener = (NearDeviceListener) activity;
                    Near.getInstance().pushListener(nearDeviceListener);
                }

            }
        }
    }

    /**
     * Compares by identity and pushes only new instances, so a re-created activity lands on top
     * while a repeat call for the same instance changes nothing.
     */
    public void addActivityStack(final Activity activity) {
        // Si aggiunge solo se non c'è già la stessa activity
        boolean present = false;
        for (final Activity item : activitiesStack) {
            if (activity == item) {
                present = true;
            }
        }
        if (!present)
            activitiesStack.push(activity);
    }

    public void removeActivityFromSet(final Activity activity) {
        // Listeners are removed only when the activity really left the set, mirroring
        // addActivitySet. HasMultipleListeners must return the same listeners now as when the
        // activity was added, or the earlier ones stay registered.
        if (activitiesSet.remove(activity)) {
            // Si removono i listener dell' Activity attuale dalle liste
            if (activity instanceof HasMultipleListeners) {
                HasMultipleListeners multipleListener = (HasMultipleListeners) activity;

                for (FarDeviceListener item : multipleListener.getFarListeners()) {
                    Far.getInstance().removeListener(item);
                }

                for (NearDeviceListener item : multipleListener.getNearListeners()) {
                    Near.getInstance().removeListener(item);
                }
            }

            if (activity instanceof FarDeviceListener) {
                FarDeviceListener listener = (FarDeviceListener) activity;
                Far.getInstance().removeListener(listener);
            }


            if (activity instanceof NearDeviceListener) {
                NearDeviceListener nearDeviceListener = (NearDeviceListener) activity;
                Near.getInstance().removeListener(nearDeviceListener);
            }
        }

    }

    public void removeActivityFromStack(final Activity activity) {
        // Stack.remove drops the first equal entry and leaves the order of the rest unchanged.
        activitiesStack.remove(activity);
        dumpStackActivity();
    }


    /**
     * Matches Class.getName, for example it.dmd.rcd.activity.MainActivity, and searches only the
     * set, so a paused activity is not found; returns null when nothing matches.
     */
    public Activity getActivityByName(final String packageName) {
        Activity activity = null;
        for (final Activity item : activitiesSet) {
            if (item.getClass().getName().equals(packageName)) {
                activity = item;
                break;
            }
        }
        return activity;
    }

    // Restituisce l'activity più in alto nella stack che è anche nel set
    public Activity getTopActivity() {
        // Works on a clone so popping leaves the real stack alone. With the stack [Main, Tests]
        // where Tests is paused and Main is in the set, Tests is popped and Main returned.
        final Stack myStack = (Stack) activitiesStack.clone();
        while (!myStack.empty()) {
            final Activity activity = (Activity) myStack.peek();
            if (activitiesSet.contains(activity)) {
                return activity;
            }
            myStack.pop();
        }
        // When no stacked activity is in the set, the stack's top is returned anyway; an empty
        // stack makes peek throw EmptyStackException.
        return activitiesStack.peek();

    }

    /**
     * finish only schedules destruction. Each onDestroy runs after this method and finds the
     * collections already cleared, so the listeners are removed here.
     */
    public void closeAllActivities() {
        for (Activity activity : activitiesStack) {
            activity.finish();
        }
        // Iterates over a copy because removeActivityFromSet removes from activitiesSet, which
        // would break iteration over the set itself.
        for (Activity activity : new HashSet<>(activitiesSet)) {
            removeActivityFromSet(activity);
        }
        // The loop above has already emptied the set; the stack is emptied only on the next line.
        activitiesSet.clear();
        activitiesStack.clear();
    }


    /**
     * Logs each member at error level under a fixed tag; an empty collection logs nothing, as in
     * the stack dump below.
     */
    public void dumpSetActivity() {
        if (!activitiesSet.isEmpty()) {
            for (final Activity item : activitiesSet) {
              Log.e("[ALBY]", ".dumpSET: Activities" + item.getClass().getCanonicalName().toString());
            }
        }
    }

    public void dumpStackActivity() {
        if (!activitiesStack.isEmpty()) {
            for (final Activity item : activitiesStack) {
               Log.e("[ALBY]", ".dumpStack: Activities" + item.getClass().getCanonicalName().toString());
            }
        }
    }

    /**
     * Logs the class of each listener in Far's listener stack; dumpStackListenerNear does the same
     * for Near.
     */
    public void dumpStackListenerFar() {
        if (!Far.getInstance().getStackListener().isEmpty()) {
            for (final FarDeviceListener item : Far.getInstance().getStackListener()) {
               Log.e("[ALBY]", ".dumpStack Listeners FAR: " + item.getClass().getCanonicalName());
            }
        }
    }

    public void dumpStackListenerNear() {
        if (!Near.getInstance().getStackListener().isEmpty()) {
            for (final NearDeviceListener item : Near.getInstance().getStackListener()) {
               Log.e("[ALBY]", ".dumpStack Listeners NEAR: " + item.getClass().getCanonicalName());
            }
        }
    }

}
