package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView 4.x's TimePickerBuilder (not served): sets up a TimePickerView,
 * which hands the work to android.app.DatePickerDialog.
 */
public class TimePickerBuilder {

    final Context context;
    final OnTimeSelectListener listener;
    Calendar startDate;
    Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Which of year, month, day, hour, minute, second are picked. The date dialog picks year,
     * month and day, the only fields callers ask for.
     */
    public TimePickerBuilder setType(boolean[] type) {
        // The type is ignored in this stub, unlike Android-PickerView, which shows only the wheels
        // whose flag is true.
        return this;
    }

    /**
     * Earliest and latest selectable dates (either may be null).
     */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
