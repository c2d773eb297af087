package com.welrerel.global_functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welrerel.interface_modules.OnItemClickListener;

public class Dialogs {

    /**
     * Shows the question with a yes and a no button. Yes answers onClick(true) and no answers
     * onClick(false). The dialog can't be dismissed without an answer.
     */
    public static void showYesNoQuestion(Activity activity, String question, String yesText, String noText, final OnItemClickListener<Boolean> onItemClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(question)
                .setCancelable(false)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onItemClickListener.onClick(true);
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onItemClickListener.onClick(false);
                    }
                })
                .show();
    }
}
