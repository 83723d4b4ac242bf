package com.valdelix.baselibrary.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import melratro.vison.com.ceshi.R;

/**
 * Base of every screen: full-screen switch, toasts, starting screens by class and the
 * "checking device" dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog checkDialog;

    /** Hides the status bar. Touches only the window, so it may run before super.onCreate. */
    protected void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Context getContext() {
        return this;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Starts the given screen; this one stays open. */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows the "checking device" progress dialog until dismissCheckDialog.
     *
     * @param cancelable whether the back key may close it
     */
    public void showCheckDialog(boolean cancelable) {
        if (checkDialog == null) {
            checkDialog = new ProgressDialog(this);
            checkDialog.setMessage(getString(R.string.checking_device));
        }
        checkDialog.setCancelable(cancelable);
        checkDialog.show();
    }

    /** Closes the dialog; does nothing when it is not showing. */
    public void dismissCheckDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissCheckDialog();
        super.onDestroy();
    }
}
