/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry reachable here serves. It has only
 * the call the service makes, and answers a plain Toast that shows the message.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /**
     * Toasty's own success toast is tinted green and carries a check icon, while this one keeps
     * Android's default look.
     */
    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
