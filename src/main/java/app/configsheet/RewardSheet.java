/*
 * Bottom sheet showing a reward QR image with close, save and copy buttons. onCreateView gives
 * each button a RewardButtonListener with its action code. It also starts a RewardImageTask in
 * download mode, which later fills qrBitmap and the image view. saveImage requests the storage
 * permission if it is missing and resumes from onRequestPermissionsResult. It then runs the task
 * in save mode on qrBitmap.
 */
package app.configsheet;

import com.solradex.metronome.util.ServerSetting;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;

public class RewardSheet extends BottomSheetDialogFragment {


    /**
     * Null until the download task succeeds; the save button checks it before calling saveImage.
     */
    public Bitmap qrBitmap;

    public ImageView qrImage;

    /**
     * Used as both the close button's action code and the download task's mode.
     */
    public static final int DEFAULT_ID = 0;

    @Override
    public final int getTheme() {
        return R.style.RoundBlackBottomSheetDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_reward, container, false);


        // Replaces the window's default background with a transparent one; skipped while the
        // dialog or its window is not available.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 初始化视图
        qrImage = view.findViewById(R.id.image_reward_qr);
        MaterialButton saveButton = view.findViewById(R.id.btn_save_image);
        View closeButton = view.findViewById(R.id.btn_close);
        TextView wechatView = view.findViewById(R.id.btn_copy);


        // 关闭按钮点击事件
        closeButton.setOnClickListener(new RewardButtonListener(this, DEFAULT_ID));

        // 保存图片按钮点击事件
        saveButton.setOnClickListener(new RewardButtonListener(this, 1));
        // 复制微信按钮点击事件
        wechatView.setOnClickListener(new RewardButtonListener(this, 2));

        // 使用 AsyncTask 加载图片
        new RewardImageTask(this, DEFAULT_ID, 0).execute(new String[]{ServerSetting.url("https://assets.example/about/reward.png")});


        return view;
    }

    public final void saveImage() {
        // 检查存储权限
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 links the answer to onRequestPermissionsResult; the save stops
            // here and is retried there once permission is granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return;
        }

        // 使用 AsyncTask 保存图片
        new RewardImageTask(this, 1, 0).execute(new Bitmap[]{qrBitmap});
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            } else {
                Toast.makeText(getContext(), "需要存储权限才能保存图片", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
