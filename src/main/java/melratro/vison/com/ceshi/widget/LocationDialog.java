/*
 * A cancelable confirm-or-cancel dialog. Cancel just dismisses it. Confirm dismisses it and then
 * calls the listener set through setOnConfirmListener; with no listener, confirm does nothing and
 * the dialog stays open.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import melratro.vison.com.ceshi.R;

public class LocationDialog extends Dialog {

    private Context context;
    private View contentView;

    /**
     * Looked up in onCreate, so both are null until the dialog is first shown.
     */
    private Button cancelBtn,confirmBtn;

    public LocationDialog(@NonNull Context context) {
        super(context, R.style.surroundDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_location, null);
        setContentView(contentView);
        setCancelable(true);

        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap is ignored and the dialog stays on screen.
                if (mOnConfirmListener == null)
                    return;
                // The dialog is dismissed first, so it is already closing when the callback runs.
                dismiss();
                mOnConfirmListener.OnConfirm();
            }
        });

    }

    /**
     * It may be set before or after show, because it is read only when confirm is tapped.
     */
    private OnConfirmListener mOnConfirmListener;

    public void setOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }

    /**
     * A single callback for the confirm button; cancelling or pressing back does not call it.
     */
    public interface OnConfirmListener{
        void OnConfirm();
    }
}
