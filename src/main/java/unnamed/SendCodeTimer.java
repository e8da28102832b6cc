/*
 * Runs a resend countdown on a TextView. Each tick disables it and shows the remaining seconds in
 * gray, and onFinish re-enables it with the resend text in the darker color. Counting begins only
 * once start() is called.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.feimulibrary.R;

public class SendCodeTimer extends CountDownTimer {
    private TextView codeButton;

    public SendCodeTimer(long millisInFuture, long countDownInterval, TextView codeButton) {
        super(millisInFuture, countDownInterval);
        this.codeButton = codeButton;
    }

    @Override
    public void onFinish() {
        codeButton.setClickable(true);
        codeButton.setText("重新发送");
        codeButton.setTextColor(codeButton.getResources().getColor(R.color.color_22262D));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setClickable(false);
        // Integer division truncates, so 59500 ms left shows "59s 重新发送".
        codeButton.setText(millisUntilFinished / 1000 + "s 重新发送");
        codeButton.setTextColor(codeButton.getResources().getColor(R.color.color_B9B8B8));
    }
}
