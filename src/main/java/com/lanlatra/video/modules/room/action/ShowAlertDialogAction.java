package com.lanlatra.video.modules.room.action;

import android.app.Activity;

import com.lanlatra.basic.dialog.AlertDialogBuilder;
import com.lanlatra.basic.util.TaskCallback;

/**
 * Run by the transparent screen (route /common/transparent) with itself and a
 * ShowAlertDialogActionArg: shows the message in an alert with one button; the screen goes with
 * the alert.
 */
public class ShowAlertDialogAction implements TaskCallback {
    @Override
    public void run(Object... args) {
        Activity activity = (Activity) args[0];
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(((ShowAlertDialogActionArg) args[1]).getMessage());
        dialog.setNegativeText(null);
        dialog.setOnDismissListener(d -> activity.finish());
        dialog.show();
    }
}
