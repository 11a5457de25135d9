/*
 * Builds and shows three dialogs on behalf of an Activity. The first is a rate prompt with a
 * custom layout. Cancelling it stores a false flag through PreferencesManager, and accepting it
 * opens the app's store listing. The other two are one-button message dialogs that differ only in
 * the button label, and each hands its button click to the caller's listener.
 */
package com.braretia.stiker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braretia.stiker.activities.BaseActivity;
import com.braretia.stiker.managers.PreferencesManager;

public class Utils {

    public static void showRateDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The view is inflated with no parent because setView hands it to the dialog, which
        // attaches it itself.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rate_app, null);
        builder.setView(view);
        TextView rateButton = view.findViewById(R.id.action_dialog_rate_app_rate);
        TextView cancelButton = view.findViewById(R.id.action_dialog_rate_cancel);
        // Creating alert dialog and show it
        final AlertDialog alertDialog = builder.create();
        // The back key and outside taps do not close the dialog, so only the two buttons below can
        // dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The listeners can be attached after show() because the views already exist from the
        // inflation above.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this path writes the flag, so a later isShowRateUs() returns false.
                // Pressing rate leaves the stored value unchanged.
                PreferencesManager.getInstance(activity).setShowRateUs(false);
                alertDialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String appPackageName =  activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * The caller's listener is attached to the negative button, labelled "Share". A cancel by back
     * key or outside tap dismisses the dialog without calling that listener.
     */
    public static void showMessageDialog(BaseActivity activity, String msg, final DialogInterface.OnClickListener onClickListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setMessage(msg)
                .setCancelable(true)
                .setNegativeButton("Share", onClickListener);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
        // getButton returns null until the dialog has been shown, which is why the colouring comes
        // after show().
        Button negativeButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    /**
     * Identical to showMessageDialog except that the button is labelled "Download".
     */
    public static void showDownload(BaseActivity activity, String msg, final DialogInterface.OnClickListener onClickListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,R.style.AlertDialogStyle);
        builder.setMessage(msg)
                .setCancelable(true)
                .setNegativeButton("Download", onClickListener);
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
        Button negativeButton = alert.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }
}
