package melratro.vison.com.ceshi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import melratro.vison.com.ceshi.R;

/**
 * Asks for one whole number (the surround count or radius). Confirm with a number dismisses the
 * dialog and hands the number to the listener; confirm with an empty field does nothing and keeps
 * the dialog open. Cancel just closes it.
 */
public class SurroundDialog extends Dialog {

    private OnInputListener onInputListener;

    public SurroundDialog(@NonNull Context context) {
        super(context, R.style.surroundDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_surround);
        setCancelable(true);
        final EditText valueEt = (EditText) findViewById(R.id.surround_value_et);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = valueEt.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                dismiss();
                if (onInputListener != null) {
                    onInputListener.onInput(Integer.parseInt(text));
                }
            }
        });
    }

    /** Read at click time, so it may be set before or after show(). */
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        void onInput(int value);
    }
}
