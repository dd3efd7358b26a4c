/*
 * Inflates one layout and looks up its four text views once, then wraps the view in an
 * AlertDialog. The setters change those views and return this so calls can be chained. show and
 * dismiss pass straight to the AlertDialog.
 */
package com.melbezo.su.smartcalendar.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;

/**
 * A message dialog: a title, a message and two buttons. A button shows only once it is set, and a
 * click runs just its listener (the caller dismisses).
 */
public class MaterialDialog {

    private final AlertDialog dialog;
    private final TextView title;
    private final TextView message;
    private final TextView cancel;
    private final TextView ok;

    public MaterialDialog(Context context) {
        // Inflated with no parent; the AlertDialog becomes its parent when setView is called.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        title = (TextView) view.findViewById(R.id.title);
        message = (TextView) view.findViewById(R.id.message);
        cancel = (TextView) view.findViewById(R.id.cancel);
        ok = (TextView) view.findViewById(R.id.ok);
        // The dialog is built once, so setters called before or after show act on the same views.
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public MaterialDialog setTitle(String data) {
        title.setText(data);
        return this;
    }

    public MaterialDialog setMessage(String data) {
        message.setText(data);
        return this;
    }

    public MaterialDialog setPositiveButton(String name, View.OnClickListener onClickListener) {
        ok.setVisibility(View.VISIBLE);
        // Setting the button overrides whatever text the layout gave it.
        ok.setText(name);
        ok.setOnClickListener(onClickListener);
        return this;
    }

    public MaterialDialog setNegativeButton(String name, View.OnClickListener onClickListener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(name);
        cancel.setOnClickListener(onClickListener);
        return this;
    }

    public MaterialDialog setNegativeButton(int nameId, View.OnClickListener onClickListener) {
        // The resource id is resolved through the button's own context.
        return setNegativeButton(cancel.getContext().getString(nameId), onClickListener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
