/*
 * A lazily created singleton that shows a shared alert dialog and dismisses dialogs only while
 * their host activity can still handle it. AlertPopupDialog builds the dialog, wires its buttons
 * through touchDown and DismissPopup, and hands it to ShowDialog. That method shows the window
 * with the activity's system UI visibility copied onto it. The field dialog holds at most one
 * alert, and each new alert replaces the one before it.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnozo.andarbahar.Dashboard;
import com.selnozo.andarbahar.R;
import com.selnozo.andarbahar.Store;

public class Appdata {

    private static Appdata instance = null;
    public Dialog dialog;
    public boolean appdataisrewardcredit = true;
    public boolean appdataisrewardclosedcalled = false;
    public int RWcounter = 0;
    public int INcounter = 0;
    public boolean showAd = true;
    private Dialog alertDialogVideo;
    private AnimationSet touchAnimation;

    /**
     * Finds the owning activity by casting the dialog's context to a ContextWrapper and taking its
     * base context. If that context is not an Activity, the cast fails and the exception is only
     * printed. A live activity gets the dismiss, and so does a destroyed one that is not
     * finishing. A finishing activity leaves the dialog alone.
     */
    @SuppressLint("NewApi")
    public static void DismissPopup(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            try {
                ContextWrapper cw = (ContextWrapper) dialog.getContext();
                Activity act = (Activity) cw.getBaseContext();
                if (!act.isFinishing() && !act.isDestroyed() && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (act.isFinishing())
                    return;
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }


    /**
     * The StrictMode thread policy is set to permitAll on every call, not only when the instance
     * is first created.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static Appdata getInstance() {
        if (instance == null) {
            initInstance();
        }
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new Appdata();
        }
    }

    /**
     * Any existing alert is cancelled and dropped before a new one is built, so only the latest
     * dialog stays in the field. The dialog cannot be cancelled by back or outside touches, so its
     * buttons are the only way to close it.
     */
    public void AlertPopupDialog(final Activity activity, String title, String description, String yes, String no, boolean isExit, final boolean isStore, boolean isCall, boolean isClose) {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert);
        dialog.setCancelable(false);
        if(dialog.getWindow()!=null) dialog.getWindow().getAttributes().windowAnimations =  R.style.PauseDialogAnimation;

        final Music music = Music.getInstance();

        TextView txt_alert_title = dialog.findViewById(R.id.alerttitle);
        TextView txt_alert_description = dialog.findViewById(R.id.alertdescription);
        TextView txt_alert_yes = dialog.findViewById(R.id.alertyesbtn);
        TextView txt_alert_no = dialog.findViewById(R.id.alertnobtn);
        ImageView btnclose = dialog.findViewById(R.id.closebtn);

        txt_alert_title.setText(title);
        txt_alert_description.setText(description);
        txt_alert_yes.setText(yes);
        txt_alert_no.setText(no);

        if (isClose) {
            btnclose.setVisibility(View.VISIBLE);
        }
        // The "no" button is hidden when its label is empty or exactly "Winner", which leaves a
        // single-button alert.
        if ((no.equals("")) || (no.equals("Winner"))) {
            txt_alert_no.setVisibility(View.GONE);
        } else
            txt_alert_no.setVisibility(View.VISIBLE);

        txt_alert_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (music != null) Music.clickSound();
                touchDown(arg0);
                DismissPopup(dialog);
                // The dialog is dismissed before any store launch or exit, so it is not left
                // attached to a finishing activity.
                if (isStore) {
                    Intent i = new Intent(activity, Store.class);
                    activity.startActivity(i);
                }
                if (isCall) {
                    Message msg = new Message();
                }
                if (isExit) {
                    activity.finish();
                    // When the activity is a Dashboard, finishing it also kills the process and
                    // exits the VM, so nothing after this point runs.
                    if (activity instanceof Dashboard) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            }
        });
        txt_alert_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (music != null) Music.clickSound();
                touchDown(arg0);
                DismissPopup(dialog);
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (music != null) Music.clickSound();
                touchDown(arg0);
                DismissPopup(dialog);
            }
        });
        // All listeners are attached before the dialog is shown.
        ShowDialog(activity, dialog);
    }


    /**
     * Cancels and clears alertDialogVideo if one is set; with nothing set, the call does nothing.
     */
    public void Dismiss_alert() {
        if (alertDialogVideo != null) {
            if (alertDialogVideo.isShowing())
                alertDialogVideo.cancel();
            alertDialogVideo = null;
        }
    }

    /**
     * The dialog is shown only when its context's base is an activity that is neither finishing
     * nor destroyed, when it is not already showing, and when its window exists.
     */
    @SuppressLint("NewApi")
    public void ShowDialog(Activity activity, Dialog dialog) {
        try {
            ContextWrapper cw = (ContextWrapper) dialog.getContext();
            Activity act = (Activity) cw.getBaseContext();
            if (!act.isFinishing() && !act.isDestroyed()) {
                if (!dialog.isShowing()) {
                    try {
                        if (dialog.getWindow() != null) {
                            // The window is made non-focusable and given the activity's system UI
                            // visibility before show, then becomes focusable again so its buttons
                            // can take input.
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            dialog.show();
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void touchDown(View arg0) {
        // A single empty AnimationSet is created once and reused for every touched view. No
        // animations are added to it here.
        if (this.touchAnimation == null) {
            this.touchAnimation = new AnimationSet(false);
        }
        arg0.startAnimation(this.touchAnimation);
    }


}
