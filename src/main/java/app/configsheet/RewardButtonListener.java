/*
 * One click handler for the three reward-sheet buttons, chosen by action. 0 dismisses the sheet
 * and 1 saves the QR bitmap once it has loaded. Any other value passes a fixed ID and a notice
 * text to TargetHolder.copyToClipboard.
 */
package app.configsheet;

import android.view.View;
import android.widget.Toast;

import com.solradex.metronome.activity.TargetHolder;

public final class RewardButtonListener implements View.OnClickListener {

    public final int action;

    public final RewardSheet fragment;

    public RewardButtonListener(RewardSheet fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }



    @Override
    public final void onClick(View view) {
        RewardSheet rewardSheet = this.fragment;
        switch (action) {
            case 0:
                rewardSheet.dismiss();
                return;
            case 1:
                // qrBitmap is set only after a successful download, so null means the load is
                // still running or has failed; a toast is shown instead of saving.
                if (rewardSheet.qrBitmap != null) {
                    rewardSheet.saveImage();
                    return;
                } else {
                    Toast.makeText(rewardSheet.getContext(), "图片尚未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                new TargetHolder(3, rewardSheet.getActivity()).copyToClipboard("example_user", "微信号已复制到剪贴板。可以在微信加好友");
                return;
        }
    }
}
