package com.solradex.metronome.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists audio files stored in the app's private "custom_tones" folder and imports new ones through
 * the system picker. Request code 100 is used for the picker result and 101 for the permission
 * request.
 */
public class CustomToneManagerActivity extends AppCompatActivity {
    
    // 音频文件类型
    public static final String[] AUDIO_EXTENSIONS = {".wav", ".mp3", ".ogg", ".m4a"};
    
    // UI组件
    public RecyclerView recyclerView;
    public LinearLayout emptyStateLayout;
    public CustomToneAdapter toneAdapter;
    /**
     * This same instance is handed to the adapter, so loadCustomTones refills it in place and
     * callers must notify the adapter afterwards.
     */
    public ArrayList<ToneItem> toneList;
    
    // 播放控制
    public MediaPlayer previewPlayer;
    public SharedPreferences prefs;
    public String defaultTonePath;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tone_manager);
        
        prefs = getSharedPreferences("CustomTonePrefs", MODE_PRIVATE);
        defaultTonePath = prefs.getString("default_tone_path", null);
        
        // Views must be found before updateEmptyState runs. The list is filled before the adapter
        // is built, so the first layout already shows the stored files.
        initViews();
        toneList = new ArrayList<>();
        loadCustomTones();
        updateEmptyState();
        setupRecyclerView();
    }
    
    private void initViews() {
        ImageButton btnBack = findViewById(R.id.btn_back);
        ImageButton btnAdd = findViewById(R.id.btn_add);
        recyclerView = findViewById(R.id.rv_custom_tones);
        emptyStateLayout = findViewById(R.id.ll_empty_state);
        Button btnAddFirst = findViewById(R.id.btn_add_first);
        
        btnBack.setOnClickListener(v -> finish());
        btnAdd.setOnClickListener(v -> checkPermissionThenPick());
        btnAddFirst.setOnClickListener(v -> checkPermissionThenPick());
    }
    
    private void setupRecyclerView() {
        toneAdapter = new CustomToneAdapter(toneList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(toneAdapter);
        
        toneAdapter.activityHolder = new TargetHolder(0, this);
    }
    
    public void checkPermissionThenPick() {
        String permission;
        // From API 33 (TIRAMISU) audio access needs READ_MEDIA_AUDIO; older releases need
        // READ_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // 101 must match the code checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, 
                    new String[]{permission}, 101);
        } else {
            launchFilePicker();
        }
    }
    
    public void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which both
        // validation and copying read from.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择音频文件"), 100);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 100 matches launchFilePicker; a cancelled pick or a result without a Uri is ignored
        // silently.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri audioUri = data.getData();
            if (audioUri != null) {
                // Any exception from validation, name parsing or copying ends in the error toast
                // rather than crashing the activity.
                try {
                    // 验证文件是否为有效音频
                    if (isValidAudioFile(audioUri)) {
                        String fileName = getDisplayName(audioUri);
                        String extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
                        // Example: "beep.wav" becomes "custom_tone_beep_wav_1a2b3c4d.wav". The dot
                        // in the name is replaced too, and the 8 UUID hex characters keep repeated
                        // imports of one file apart.
                        String finalFileName = "custom_tone_" + fileName.replaceAll("[^a-zA-Z0-9_]", "_") + "_" +
                                UUID.randomUUID().toString().substring(0, 8) + extension;
                        
                        String filePath = copyToCustomTones(audioUri, finalFileName);
                        if (filePath == null) {
                            Toast.makeText(this, "音频文件保存失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // 刷新列表
                            loadCustomTones();
                            // loadCustomTones rebuilt the shared list, so the whole adapter is
                            // refreshed.
                            toneAdapter.notifyDataSetChanged();
                            updateEmptyState();
                            Toast.makeText(this, "自定义音效添加成功！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "不支持的音频文件，请选择有效的音频文件（WAV/MP3/OGG/M4A，小于5MB）", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("CustomToneManager", "处理音频文件失败", e);
                    Toast.makeText(this, "处理音频文件失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Checks run cheapest first: size, then extension, then a trial prepare that only succeeds if
     * MediaPlayer can open the source.
     */
    public boolean isValidAudioFile(Uri audioUri) throws IOException {
        // 检查文件大小
        InputStream inputStream = getContentResolver().openInputStream(audioUri);
        if (inputStream == null) {
            return false;
        }

        // 文件大小限制（50KB）
        final long MAX_FILE_SIZE = 51200L;
        // available() tells only what reads without blocking, so the bytes are counted, up to one
        // past the limit.
        long fileSize = 0;
        byte[] buffer = new byte[8192];
        for (int read; fileSize <= MAX_FILE_SIZE && (read = inputStream.read(buffer)) > 0; ) {
            fileSize += read;
        }
        inputStream.close();

        if (fileSize > MAX_FILE_SIZE) {
            return false;
        }

        // 检查文件扩展名
        String fileName = getDisplayName(audioUri);
        // The comparison ignores case, so "Tone.MP3" passes as ".mp3".
        String extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        boolean validExtension = false;

        for (String ext : AUDIO_EXTENSIONS) {
            if (extension.equals(ext)) {
                validExtension = true;
                break;
            }
        }

        if (!validExtension) {
            return false;
        }

        // 尝试读取音频文件
        MediaPlayer testPlayer = new MediaPlayer();
        try {
            testPlayer.setDataSource(this, audioUri);
            testPlayer.prepare();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Released on both paths so a failed prepare doesn't leave the player allocated.
            testPlayer.release();
        }
    }
    
    /**
     * Returns the absolute path of the copy, or null when copying throws an IOException. A file
     * with the same name in the folder is overwritten.
     */
    public String copyToCustomTones(Uri sourceUri, String fileName) {
        File destinationFile = new File(getFilesDir(), "custom_tones");
        if (!destinationFile.exists()) destinationFile.mkdirs();

        File targetFile = new File(destinationFile, fileName);

        try (InputStream in = getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(targetFile)) {

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return targetFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e("CustomToneManager", "复制文件失败", e);
            return null;
        }
    }
    
    /**
     * Rebuilds toneList from disk; a missing folder or an unreadable listing leaves it empty.
     */
    public void loadCustomTones() {
        toneList.clear();
        
        File customTonesDir = new File(getFilesDir(), "custom_tones");
        if (!customTonesDir.exists() || !customTonesDir.isDirectory()) {
            return;
        }
        
        File[] files = customTonesDir.listFiles();
        if (files == null) {
            return;
        }
        
        for (File file : files) {
            if (file.isFile()) {
                String fileName = file.getName();
                String extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
                
                // 只添加音频文件
                boolean isAudioFile = false;
                for (String audioExt : AUDIO_EXTENSIONS) {
                    if (extension.equals(audioExt)) {
                        isAudioFile = true;
                        break;
                    }
                }
                
                if (isAudioFile) {
                    String displayName;
                    // Needs an underscore after the 12-character prefix. For
                    // "custom_tone_beep_wav_1a2b3c4d.wav" the text between the prefix and the last
                    // underscore, "beep_wav", is shown as "自定义 - beep wav".
                    if (fileName.startsWith("custom_tone_") && fileName.lastIndexOf("_") > 12) {
                        // 从文件名中提取显示名称
                        int startIndex = 12; // "custom_tone_"的长度
                        int endIndex = fileName.lastIndexOf("_");
                        displayName = "自定义 - " + fileName.substring(startIndex, endIndex).replace("_", " ");
                    } else {
                        displayName = "自定义音效";
                    }
                    
                    long fileSize = file.length();
                    ToneItem toneItem = new ToneItem(fileName, displayName, fileSize, file.getAbsolutePath());
                    toneList.add(toneItem);
                }
            }
        }
    }
    
    public void updateEmptyState() {
        if (toneList.isEmpty()) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Falls back to "unknown" when the provider gives no DISPLAY_NAME or the scheme is neither
     * content nor file.
     */
    public String getDisplayName(Uri uri) {
        String result = "unknown";
        String scheme = uri.getScheme();
        
        if (scheme.equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex != -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (scheme.equals("file")) {
            File file = new File(uri.getPath());
            result = file.getName();
        }
        
        return result;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchFilePicker();
            } else {
                Toast.makeText(this, "需要访问音频文件的权限才能添加自定义音效", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview player is only released if one was created.
        if (previewPlayer != null) {
            previewPlayer.release();
        }
    }
}
