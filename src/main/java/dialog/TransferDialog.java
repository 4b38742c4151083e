/*
 * A styled dialog that shows transfer status with a loading animation, a success or failure icon,
 * a donut progress ring and a text line. Views are bound in onCreate, which the platform runs on
 * the first show(). Because of that, every show and set method dereferences a null field if called
 * before the dialog has been shown.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.velrifen.R;

public class TransferDialog extends Dialog {

    public Context context;

    public LottieAnimationView animationView;
    public TextView stateText;
    public DonutProgress progressView;
    public ImageView stateLogo;

    public TransferDialog(Context context) {
        super(context, R.style.TransDataDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_trans_data);
        bindViews();
    }

    public final void bindViews() {
        animationView = findViewById(R.id.animation_view);
        stateText = findViewById(R.id.tv_state);
        progressView = findViewById(R.id.donut_progress);
        stateLogo = findViewById(R.id.iv_state_logo);
    }

    /**
     * Uses INVISIBLE rather than GONE so the animation keeps its layout space while the icon
     * replaces it.
     */
    public void showResult(boolean isSuccess) {
        stateLogo.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        if (isSuccess)
            stateLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_success));
        else
            stateLogo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_failed));
    }

    public void showLoading() {
        stateLogo.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setProgressVisibility(int visible) {
        progressView.setVisibility(visible);
    }

    public void setProgress(int percent) {
        progressView.setProgress(percent);
    }

    public void setStateText(String stateInfo) {
        stateText.setText(stateInfo);
    }
}
