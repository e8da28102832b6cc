/*
 * Keeps one Toast for the whole process, built by setMessage and then styled and shown by the
 * chained calls. setMessage must run first, because applyWhiteStyle and show use the toast it
 * creates.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.feimulibrary.R;

public class ToastHelper {
    static class SingletonHolder {
        static ToastHelper instance = new ToastHelper();
    }

    private LinearLayout container;
    private Toast toast;

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return SingletonHolder.instance;
    }


    //设置成白色
    public ToastHelper applyWhiteStyle() {
        // The toast is always centred. The white background at alpha 200 and the text colour apply
        // only when the toast has a view.
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = toast.getView();
        if (toastView != null) {
            TextView tv = toastView.findViewById(android.R.id.message);
            ((View) tv.getParent()).setBackgroundResource(R.drawable.bg_round_white);
            ((View) tv.getParent()).getBackground().setAlpha(200);
            tv.setTextColor(toastView.getContext().getResources().getColor(R.color.white));
            toastView.getLayoutParams();
        }
        return this;
    }

    //设置message
    public ToastHelper setMessage(Context context, CharSequence message) {
        // A new Toast is made when none exists or when container holds more than one child.
        // Otherwise the existing toast is reused with the new text, so the first Context passed in
        // is kept.
        if (toast == null || (container != null && container.getChildCount() > 1)) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            container = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        return this;
    }

    public ToastHelper show() {
        toast.show();
        return this;
    }
}
