/*
 * Builds a simple alert dialog from code-made views: the constructor creates a header, a title, a
 * content view and two buttons, the setters change them at any time, and onCreate only puts them
 * into a vertical layout when the dialog is first shown. A button click goes through one helper
 * that runs the listener set for that button or, if none is set, dismisses the dialog. Many
 * setters are other names for the same few setters.
 */
package com.lanlatra.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert: a header, a message (the title) with a content under it, and a negative and a positive
 * button. A button without a listener dismisses the dialog; a null negative text hides its button,
 * a null content hides the content.
 */
public class AlertDialogBuilder extends Dialog {
    private final TextView header;
    private final TextView title;
    private final TextView content;
    private final Button negative;
    private final Button positive;
    /**
     * Null by default; while null, a click on that button dismisses the dialog.
     */
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public AlertDialogBuilder(Context context) {
        super(context);
        header = new TextView(context);
        // Hidden until setHeader receives non-null text.
        header.setVisibility(View.GONE);
        title = new TextView(context);
        content = new TextView(context);
        content.setVisibility(View.GONE);
        negative = new Button(context);
        negative.setText("取消");
        // The lambda reads the field when the button is clicked, so a listener set after
        // construction, or after the dialog is shown, still takes effect.
        negative.setOnClickListener(v -> click(negativeListener, v));
        positive = new Button(context);
        positive.setText("确定");
        positive.setOnClickListener(v -> click(positiveListener, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs when the dialog is first shown. The views already exist, so text set earlier
        // appears in the layout.
        super.onCreate(savedInstanceState);
        // A horizontal row, with the negative button first and the positive button second.
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(negative);
        buttons.addView(positive);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * A set listener replaces the dismissal, so a listener that wants the dialog closed must call
     * dismiss itself.
     */
    private void click(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    public void setHeader(String text) {
        header.setText(text);
        header.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence text) {
        // Overrides Dialog's window title: the text goes into the message view in the layout
        // instead.
        title.setText(text);
    }

    public void setNegativeText(String text) {
        negative.setText(text);
        // setNegativeText(null) removes the cancel button from the row, and any non-null text
        // brings it back.
        negative.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setPositiveText(String text) {
        // Unlike the negative button, visibility is left unchanged here, so the positive button
        // always shows.
        positive.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setContent(CharSequence text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * This method and the ones below are aliases that write the same text fields and the same two
     * listener fields. A later call replaces an earlier one, whichever name was used.
     */
    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setCancelText(String text) {
        setNegativeText(text);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setNegativeClickListener(listener);
    }
}
