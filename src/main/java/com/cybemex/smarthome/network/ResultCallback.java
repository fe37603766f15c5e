/*
 * Base for callbacks of network and Wi‑Fi operations: a subclass supplies onSuccess and onFailure,
 * and the helpers here reduce an error to one message before calling onFailure. That message comes
 * from the "message" field of a JSON response body when one can be read, and otherwise from the
 * per-instance default. A single no-connection dialog is kept and shared by both dialog methods.
 */
package com.cybemex.smarthome.network;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cybemex.smarthome.prod.release.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class ResultCallback<T> {

  /**
   * Built once by whichever dialog method runs first. Later calls of either method only reshow it,
   * so the first builder's buttons, finish behaviour and context stay in place.
   */
  private AlertDialog dialog;

  public ResultCallback(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public ResultCallback() {

  }

  /**
   * Field initializers run before a constructor body, so the one-argument constructor's value
   * replaces "Failed".
   */
  private String errorMessage = "Failed";
  protected abstract void onSuccess(T response);
  protected abstract void onFailure(String message);

  protected void onErrorCode(int code) {

  }

  protected void onStart() {

  }

  /**
   * Joins the lines with no separators and uses the platform default charset. Closing the reader
   * also closes the passed stream.
   */
  private String readStream(InputStream inputStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder result = new StringBuilder();
    String inputLine;
    while ((inputLine = reader.readLine()) != null) {
      result.append(inputLine);
    }
    reader.close();
    return result.toString();
  }

  protected void handleErrorBody(ResponseBody body) {

    String message = parseErrorMessage(body);

    onFailure(message);

  }

  protected String parseErrorMessage(ResponseBody body) {

    String message = errorMessage; //Default error message

    // Matches any subtype containing json, such as the json in application/json. Only then is the
    // body read, which consumes its stream.
    if (body != null && body.contentType() != null && body.contentType().subtype() != null && body.contentType().subtype().contains("json")) {
      // read the json error message:
      try {
        // Any read error, parse error or missing "message" key lands in the catch, and the default
        // is kept.
        JSONObject errorBody = new JSONObject(readStream(body.byteStream()));
        message = errorBody.getString("message");
      } catch (Exception ex) {
        // fall back to the default message
      }
    }

    return message;
  }

  protected String getMessage() {
    return errorMessage;
  }

  protected void notifyFailure() {
    onFailure(getMessage());
  }

  protected void handleFailure() {
    notifyFailure();
  }

  public void showNoConnectionDialog(Context context)
  {
    if (dialog == null) {
      dialog = new AlertDialog.Builder(context)
          .setMessage(R.string.no_connection_error_message)
          .setTitle(R.string.no_connection_error_title)
          .setPositiveButton(R.string.ok, null)
          .show();
    } else {
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }
  }

  /**
   * The dialog is not cancelable, so only OK closes it. With finishOnOk, that click also finishes
   * the activity.
   */
  protected void showNoConnectionDialogAndFinish(final android.support.v7.app.AppCompatActivity activity, final boolean finishOnOk) {

    if (dialog == null) {
      dialog = new AlertDialog.Builder(activity)
        .setMessage(R.string.no_connection_error_message)
        .setTitle(R.string.no_connection_error_title)
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (finishOnOk) {
              activity.finish();
            }
          }
        })
        .show();
    }
    else {
      if (!dialog.isShowing()) {
        dialog.show();
      }
    }

  }


}
