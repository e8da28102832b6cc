package unnamed;

import android.app.DatePickerDialog;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView 4.x's TimePickerView (not served): shows an
 * android.app.DatePickerDialog within the builder's range and passes the confirmed date (at
 * midnight) to the builder's OnTimeSelectListener.
 */
public class TimePickerView {

    private final TimePickerBuilder builder;
    private Calendar date = Calendar.getInstance();

    TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * The date the dialog opens on.
     */
    public void setDate(Calendar date) {
        if (date != null) {
            this.date = date;
        }
    }

    public void show() {
        // Android-PickerView shows its own wheels, while this stub opens the platform date dialog,
        // so no hour, minute or second can be picked.
        DatePickerDialog dialog = new DatePickerDialog(builder.context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            if (builder.listener != null) {
                builder.listener.onTimeSelect(picked.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (builder.startDate != null) {
            dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
        }
        dialog.show();
    }
}
