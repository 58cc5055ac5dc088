/*
 * AsyncTask base class that runs the subclass's doBackgroud in doInBackground and turns any
 * exception into stored error state instead of letting it escape. The caller then calls isErr with
 * a Context. isErr shows the recorded message as a toast, opens LoginActivity after a
 * UserException, and reports whether a message was recorded.
 */
package com.mh.gfsb.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mh.gfsb.LoginActivity;

public abstract class NetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private String errMsg;
    private boolean userlose;

    public abstract Result doBackgroud(Params... params) throws Exception;

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        try {
            result = doBackgroud(params);
        } catch (Exception e) {
            // A failure yields a null result. An exception whose message is null leaves errMsg
            // null, so isErr then returns false and shows no toast.
            errMsg = e.getMessage();
            e.printStackTrace();
            if (e instanceof UserException) {
                userlose = true;
            }
        }
        return result;
    }

    public boolean isErr(Context ctx) {
        if (errMsg != null) {
            Toast.makeText(ctx, errMsg, Toast.LENGTH_SHORT).show();
        }
        // A UserException also opens the login screen, whether or not a message was recorded.
        if (userlose) {
            ctx.startActivity(new Intent(ctx, LoginActivity.class));
        }
        return errMsg != null;
    }
}
