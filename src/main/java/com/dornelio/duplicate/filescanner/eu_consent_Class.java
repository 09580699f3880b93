/*
 * Static screen helpers. isOnline asks the ConnectivityManager for the active network,
 * DoConsentProcess does nothing, and ExitDialog builds a yes/no dialog on the shared
 * dialog_conform layout, fills in the exit texts and shows it. The dialog is made from context,
 * while a yes finishes activity.
 */
package com.dornelio.duplicate.filescanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The exit dialog, the network check and the ads' consent step.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        // A missing ConnectivityManager is treated like having no network, so the method answers
        // false instead of failing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The consent form belongs to the ad service, which is switched off: there is nothing to ask.
     */
    public static void DoConsentProcess(Activity context, Activity activity) {
    }

    /**
     * Asks before leaving. Yes finishes the given screen, no only closes the dialog.
     */
    public static void ExitDialog(Activity context, final Activity activity) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        // A window feature must be requested before setContentView, so this step has to come
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conform);

        Button dialog_txt_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialog_txt_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded from assets once and shared by all four views.
        Typeface robotoFont = Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_font_path);
        dialog_txt_yes.setTypeface(robotoFont);
        dialog_txt_no.setTypeface(robotoFont);
        dialog_txt_header.setTypeface(robotoFont);
        dialog_txt_message.setTypeface(robotoFont);

        // The layout also serves other dialogs, such as the delete confirmation, so its texts are
        // set here.
        dialog_txt_header.setText("Exit");
        dialog_txt_message.setText("Are you sure you want to exit?");
        dialog_txt_yes.setText("Yes");
        dialog_txt_no.setText("No");

        dialog_txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the screen finishes, so it is not left attached
                // to a closing window.
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog_txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
