/*
 * Builds and shows an alert with two buttons, titled with the app name. The positive button opens
 * a share chooser. Either button, or any other way of closing the dialog, ends in the dismiss
 * listener, so a finished share also posts the event.
 */
package com.solnenix.opalyer.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solnenix.googleqinghunyin.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The share box: shares the game through Android's chooser, or closes. Once it is dismissed it
 * posts a String on EventBus, so the game's menu closes.
 */
public class ShowBox {

    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("分享给好友？")
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only text shared is the app's name, sent as plain text.
                        Intent send = new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
                        // The chooser makes Android ask for a target app each time rather than
                        // using a default.
                        context.startActivity(Intent.createChooser(send, "分享"));
                    }
                })
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The posted value is a plain String, so it reaches whichever subscribers
                        // listen for String events.
                        EventBus.getDefault().post("ShowBox dismissed");
                    }
                })
                .show();
    }
}
