/*
 * Builds, without showing, an AlertDialog whose content is the given view and whose window sits at
 * the given Gravity; the caller shows it.
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

//对话框：显示给定的布局，放在给定的位置
public class MyDialogUtil {

    public static AlertDialog getDialog(Context context, View view, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
