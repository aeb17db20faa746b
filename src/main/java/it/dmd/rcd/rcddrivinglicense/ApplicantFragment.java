/*
 * Shows a date picker and a name field, and reports each change as a command through the
 * DeviceCommandSender that the host sets. The date picker has three scrollable columns: years from
 * 1900 to the current year, month names taken from the "Months" argument, and the days of the
 * selected month. The fields year, month and day hold the shared selection, with month counted
 * from 1. The add* builders draw their rows from this selection, and addDays also limits day to
 * the length of the month. Every picker press updates the selection and then sends it as a
 * day/month/year string. Text edits send a Name command.
 */
package it.dmd.rcd.rcddrivinglicense;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dmd.rcd.R;
import it.dmd.rcd.device.protocol.message.command.Name;
import it.dmd.rcd.util.Debug;
import it.dmd.rcd.util.DeviceCommandSender;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantFragment extends Fragment {
    /**
     * Holds the inflated layout. The add* methods and click handlers find their columns through
     * it, so they only work after onCreateView has set it.
     */
    View view = null;
    /**
     * Month names come from the "Months" argument. Their count decides how many month rows appear,
     * and the name at index i becomes month number i + 1.
     */
    private String[] months;
    /**
     * Together with month and day, this is the current selection, starting at 20/9/1987. Each
     * rebuild of a column colours the row that matches in red and the others black.
     */
    private int year = 1987;
    private int month = 9;
    private int day = 20;
    private String defaultName;
    private DeviceCommandSender commandSender;

    public ApplicantFragment() {
        super();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dl_applicant, container, false);

        ((TextView) view.findViewById(R.id.tv_dl_title)).setText(getArguments().getString("Title"));

        ((TextView) view.findViewById(R.id.tv_dl_year)).setText(getArguments().getString("Year"));
        ((TextView) view.findViewById(R.id.tv_dl_month)).setText(getArguments().getString("Month"));
        ((TextView) view.findViewById(R.id.tv_dl_day)).setText(getArguments().getString("Day"));

        addYears();

        months = getArguments().getStringArray("Months");
        addMonths();

        // Passing true makes the day column scroll to the first selection. The later rebuilds from
        // the press handlers pass false and set no scroll offset.
        addDays(true);

        defaultName = getArguments().getString("DefaultName");

        ((TextView) view.findViewById(R.id.tv_dl_name)).setText(getArguments().getString("Name"));

        EditText et;
        et = (EditText)view.findViewById(R.id.et_dl);
        // The default text is set before the TextWatcher is attached further down, so it is shown
        // but not sent as a Name command.
        et.setText(defaultName);
        et.setTextColor(Color.RED);
        // With Done as the keyboard action and a single line, pressing Done reaches the action
        // listener below instead of inserting a newline.
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setSingleLine(true);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false on Done lets the normal Done handling run after the name is
                // sent. Other actions return true, so they are consumed here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendName(v.getText().toString());
                    return false;
                }
                return true;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full current text is sent on every change, so typing "Ann" sends "A", then
                // "An", then "Ann". Pressing Done sends the final text again.
                sendName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Rebuilds the year column from 1900 up to and including the current year. Each row has its id
     * and tag set to the year number, and the click handler reads the tag back.
     */
    private void addYears() {
        ((ScrollView) view.findViewById(R.id.sv_dl_year)).removeAllViews();

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,20,20,20);
        ll.setLayoutParams(lp);

        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year.
        int lastYear = 1900 + (new Date().getYear());
        for(int year = 1900; year <= lastYear; year++)
        {
            TextView tv = new TextView(getContext());
            tv.setId(year);
            tv.setTag(year);
            tv.setText(String.valueOf(year));
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the year as an Integer, so turning it to a string and parsing
                    // it gives back the same number for yearPressed.
                    int idx = Integer.parseInt(v.getTag().toString());
                    yearPressed(idx);
                }
            });
            if(year == this.year) {
                tv.setTextColor(Color.RED);
            } else {
                tv.setTextColor(Color.BLACK);
            }
            ll.addView(tv);
        }
        ((ScrollView) view.findViewById(R.id.sv_dl_year)).addView(ll);

        // Posting delays the scroll until after the next layout pass, when the new rows have
        // height. For 1987 the offset is (1987 - 1900) * 61 = 5307.
        view.findViewById(R.id.sv_dl_year).post(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.sv_dl_year).setScrollY((year - 1900) * 61);
                view.findViewById(R.id.sv_dl_year).invalidate();
                view.findViewById(R.id.sv_dl_year).requestLayout();
            }
        });
    }

    /**
     * Builds one row per month name, numbered 1 to months.length in both id and tag. The number,
     * not the name, is passed to monthPressed.
     */
    private void addMonths() {
        ((ScrollView) view.findViewById(R.id.sv_dl_month)).removeAllViews();

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,20,20,20);
        ll.setLayoutParams(lp);

        for(int month = 0; month < months.length; month++)
        {
            TextView tv = new TextView(getContext());
            tv.setId(month + 1);
            tv.setTag(month + 1);
            tv.setText(months[month]);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = Integer.parseInt(v.getTag().toString());
                    monthPressed(idx);
                }
            });
            // The loop index starts at 0, so adding 1 matches it against the 1-based month field.
            if(month + 1 == this.month) {
                tv.setTextColor(Color.RED);
            } else {
                tv.setTextColor(Color.BLACK);
            }
            ll.addView(tv);
        }
        ((ScrollView) view.findViewById(R.id.sv_dl_month)).addView(ll);

        view.findViewById(R.id.sv_dl_month).post(new Runnable() {
            @Override
            public void run() {
                // The offset uses the 1-based month field, so the starting month 9 gives 9 * 62 =
                // 558.
                view.findViewById(R.id.sv_dl_month).setScrollY(month * 62);
                view.findViewById(R.id.sv_dl_month).invalidate();
                view.findViewById(R.id.sv_dl_month).requestLayout();
            }
        });
    }

    /**
     * Works out the day count from month and year, limits day to it, and rebuilds the column. It
     * must run after any change to year or month, so the list and the value that is sent stay
     * within the month.
     */
    private void addDays(boolean scroll) {
        ((ScrollView) view.findViewById(R.id.sv_dl_day)).removeAllViews();

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20,20,20,20);
        ll.setLayoutParams(lp);

        int lastDay = 0;
        // February has 29 days in a leap year (divisible by 4, but not by 100 unless by 400),
        // otherwise 28: 1988 gives 29, 1987 and 1900 give 28.
        if(month == 2) {
            if(year % 4 != 0 || (year % 100 == 0 && year % 400 != 0)) {
                lastDay = 28;
            } else {
                lastDay = 29;
            }
        } else if(month == 4 || month == 6 || month == 9 || month == 11) {
            lastDay = 30;
        } else {
            lastDay = 31;
        }
        // The limit keeps sendDate within the month. For example, day 31 followed by a switch to
        // month 4 becomes day 30.
        if(day > lastDay)
            day = lastDay;
        // The loop variable hides the field, so the highlight test below reads the selection
        // through this.day.
        for(int day = 1; day <= lastDay; day++)
        {
            TextView tv = new TextView(getContext());
            tv.setId(day);
            tv.setTag(day);
            tv.setText(String.valueOf(day));
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(10, 10, 10, 10);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = Integer.parseInt(v.getTag().toString());
                    dayPressed(idx);
                }
            });
            if(day == this.day) {
                tv.setTextColor(Color.RED);
            } else {
                tv.setTextColor(Color.BLACK);
            }
            ll.addView(tv);
        }
        ((ScrollView) view.findViewById(R.id.sv_dl_day)).addView(ll);

        if(scroll)
            view.findViewById(R.id.sv_dl_day).post(new Runnable() {
                @Override
                public void run() {
                    // Inside the runnable, day refers to the field after the limit was applied, so
                    // the starting day 20 gives 20 * 60 = 1200.
                    view.findViewById(R.id.sv_dl_day).setScrollY(day * 60);
                    view.findViewById(R.id.sv_dl_day).invalidate();
                    view.findViewById(R.id.sv_dl_day).requestLayout();
                }
            });
    }

    /**
     * The year decides February's length, so the day list is rebuilt (clamping the day) before
     * the new date is sent.
     */
    private void yearPressed(int idx) {
        // The old row is recoloured before this.year is overwritten, because the lookup is keyed
        // by the year that was selected before.
        int identifierOld = getResources().getIdentifier(String.valueOf(this.year), "id", getActivity().getPackageName());
        ((TextView) view.findViewById(identifierOld)).setTextColor(Color.BLACK);

        this.year = idx;
        int identifierNew = getResources().getIdentifier(String.valueOf(this.year), "id", getActivity().getPackageName());
        ((TextView) view.findViewById(identifierNew)).setTextColor(Color.RED);

        addDays(false);
        sendDate();
    }

    /**
     * Uses the same order as yearPressed: the previous month's row is looked up and reset before
     * month takes the new value.
     */
    private void monthPressed(int idx) {
        int identifierOld = getResources().getIdentifier(String.valueOf(this.month), "id", getActivity().getPackageName());
        ((TextView) view.findViewById(identifierOld)).setTextColor(Color.BLACK);

        this.month = idx;
        int identifierNew = getResources().getIdentifier(String.valueOf(this.month), "id", getActivity().getPackageName());
        ((TextView) view.findViewById(identifierNew)).setTextColor(Color.RED);

        // The month decides the day count, so the day list is rebuilt (clamping the day) first.
        addDays(false);
        sendDate();
    }

    /**
     * No row lookup is made here. Rebuilding the day list after sending redraws the red highlight
     * on the new day and black on all the others.
     */
    private void dayPressed(int idx) {
        this.day = idx;

        sendDate();
        addDays(false);
    }

    private void sendDate() {
        // Numbers are joined without zero padding, so the starting selection is sent as
        // "20/9/1987".
        String dateStr = this.day + "/" + this.month + "/" + this.year;
        // If building the command throws a JSONException, the error is logged and nothing is sent.
        try {
            sendCommand(new it.dmd.rcd.device.protocol.message.command.Date(dateStr));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".sendDate: err: " + e.getMessage());
        }
    }

    private void sendName(String name) {
        try {
            sendCommand(new Name(name));
        } catch (JSONException e) {
            Debug.error(getClass().getName() + ".sendName: err: " + e.getMessage());
        }
    }

    /** ----------------------- INTERFACES [ */

        /** ----------------- SENDERS [ */
    public void setCommandSender(final DeviceCommandSender sender) {
        // Until this is called, sendCommand drops every command without notice. The host must set
        // the sender before user input is meant to reach the device.
        commandSender = sender;
    }

    protected void sendCommand(final JSONObject command) {
        if(this.commandSender != null)
            this.commandSender.sendCommand(command);
    }
    /** ----------------- SENDERS ] */

    /** ----------------------- INTERFACES ] */

}
