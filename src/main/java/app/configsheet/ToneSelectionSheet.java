/*
 * Bottom sheet for picking four beat tones on wheel pickers and a vocal option on a horizontal
 * list, and for importing a custom audio file. Whenever the view is built, resumed or refreshed,
 * loadSelections rebuilds every list and resolves the selections from the fragment arguments,
 * falling back to fixed defaults. The wheel selection listeners, scroll runnables and vocal click
 * target are all handed this sheet. A REQUEST_PICK_AUDIO result is checked by isValidAudio, copied
 * into the custom_tones directory by copyToCustomTones, and made visible by refreshPickers.
 */
package app.configsheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solradex.metronome.R;
import com.solradex.metronome.activity.CustomToneManagerActivity;
import com.solradex.metronome.activity.TargetHolder;
import com.solradex.metronome.activity.ToneSelectionCallback;
import com.solradex.metronome.view.IosStyleWheelPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ToneSelectionSheet extends BottomSheetDialogFragment {

    /**
     * Taken from the context in onAttach only when nothing assigned it first, so a callback set
     * before attaching wins over the host.
     */
    public ToneSelectionCallback callback;
    /**
     * Overwritten from the enable_sound argument on every loadSelections call and passed to each
     * wheel when the view is created.
     */
    public boolean enableSound = true;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Returns the first index whose entry equals value, or DEFAULT_INDEX when none matches; index
     * 0 of a built tone list is the silent entry, so an unmatched selection scrolls the wheel
     * there.
     */
    public static int indexOfTone(ArrayList<ConfigEntry> list, ConfigEntry value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(value)) return i;
        }
        return DEFAULT_INDEX;
    }

    // 当前选中
    public ConfigEntry selectedStrong;
    public ConfigEntry selectedMedium;
    public ConfigEntry selectedWeak;
    public ConfigEntry selectedMute;
    public ConfigEntry selectedVocal;

    /**
     * Four separately built lists with the same contents, so each wheel gets its own entry
     * objects; selections resolved from arguments point into the matching list.
     */
    public ArrayList<ConfigEntry> strongTones;
    public ArrayList<ConfigEntry> mediumTones;
    public ArrayList<ConfigEntry> weakTones;
    public ArrayList<ConfigEntry> muteTones;
    public ArrayList<ConfigEntry> vocalOptions;
    /**
     * Cleared and refilled by each buildToneList call, so after loadSelections it holds the last
     * scan of the directory.
     */
    public final ArrayList<ConfigEntry> customTones = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if ((Object) context instanceof ToneSelectionCallback && callback == null) {
            callback = (ToneSelectionCallback) (Object) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because a dialog fragment's style must be chosen before its dialog is created.
        setStyle(STYLE_NORMAL, R.style.RoundBlackBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_tone_selection, container, false);
        // Must run before the adapter and wheels below, which read the lists and selections it
        // fills.
        loadSelections();

        IosStyleWheelPicker strongRecycler = view.findViewById(R.id.strong_tone_recycler);
        IosStyleWheelPicker mediumRecycler = view.findViewById(R.id.medium_tone_recycler);
        IosStyleWheelPicker weakRecycler = view.findViewById(R.id.weak_tone_recycler);
        IosStyleWheelPicker muteRecycler = view.findViewById(R.id.mute_tone_recycler);

        TextView tvVipfunction = view.findViewById(R.id.tvVipfunction);
        TextView btnDiyTone = view.findViewById(R.id.btn_diy_tone);

        btnDiyTone.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.baseline_add_24, 0, 0, 0);

        // 清除文字图标
        tvVipfunction.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        btnDiyTone.setOnClickListener(new SheetButtonClickListener(5, this));

        RecyclerView vocalRecycler = view.findViewById(R.id.vocal_tone_recycler);
        VocalToneAdapter vocalAdapter = new VocalToneAdapter(vocalOptions);
        vocalRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        vocalRecycler.setAdapter(vocalAdapter);

        // Matches by value string rather than by object; if no entry has the selected value,
        // position 0 stays selected.
        int vocalIndex = 0;
        for (int i = 0; i < vocalOptions.size(); i++) {
            if (vocalOptions.get(i).value.equals(selectedVocal.value)) {
                vocalIndex = i;
                break;
            }
        }
        vocalAdapter.selectedPosition = vocalIndex;
        // Rebinds the rows so the preset position is drawn as selected before the list scrolls to
        // it.
        vocalAdapter.notifyDataSetChanged();
        vocalRecycler.scrollToPosition(vocalIndex);

        strongRecycler.setData(strongTones);
        mediumRecycler.setData(mediumTones);
        weakRecycler.setData(weakTones);
        muteRecycler.setData(muteTones);

        strongRecycler.setEnableSound(enableSound);
        mediumRecycler.setEnableSound(enableSound);
        weakRecycler.setEnableSound(enableSound);
        muteRecycler.setEnableSound(enableSound);

        // Initial scrolling is posted to each wheel instead of being run while the view is still
        // being built.
        strongRecycler.post(new ToneWheelScrollRunnable(this, strongRecycler, 4));
        mediumRecycler.post(new ToneWheelScrollRunnable(this, mediumRecycler, 5));
        weakRecycler.post(new ToneWheelScrollRunnable(this, weakRecycler, 6));
        muteRecycler.post(new ToneWheelScrollRunnable(this, muteRecycler, 7));

        strongRecycler.setOnItemSelectedListener(new StrongTonePickerListener(this));
        mediumRecycler.setOnItemSelectedListener(new MediumTonePickerListener(this));
        weakRecycler.setOnItemSelectedListener(new WeakTonePickerListener(this));
        muteRecycler.setOnItemSelectedListener(new MuteTonePickerListener(this));

        vocalAdapter.clickListener = new TargetHolder(1, this);
        return view;
    }

    /**
     * Rebuilds all five lists from scratch, then replaces a selection only when arguments exist
     * and some entry's value equals the argument string. A selection from an earlier call is
     * otherwise kept as it is, and only selections still null receive the defaults, so after this
     * method none of the five is null.
     */
    public final void loadSelections() {
        // 初始化人声列表
        vocalOptions = new ArrayList<>();
        vocalOptions.add(new ConfigEntry("无", "none"));
        vocalOptions.add(new ConfigEntry("中文女声", "w_c_0"));
        vocalOptions.add(new ConfigEntry("中文男声1", "m_c_0"));
        vocalOptions.add(new ConfigEntry("中文男声2", "m_c_1"));

        // 初始化普通节拍列表
        strongTones = buildToneList();
        mediumTones = buildToneList();
        weakTones = buildToneList();
        muteTones = buildToneList();

        // 读取传入的初始选择
        if (getArguments() != null) {
            String strongSound = getArguments().getString("strong_tone");
            String mediumSound = getArguments().getString("medium_tone");
            String weakSound = getArguments().getString("weak_tone");
            String muteSound = getArguments().getString("mute_tone");
            String vocalSound = getArguments().getString("current_vocal");
            // Defaults to true when the key is absent; since every reload reads it again, onResume
            // and refreshPickers also reset it from the arguments.
            enableSound = getArguments().getBoolean("enable_sound", true);

            for (ConfigEntry entry : strongTones) {
                // A missing argument is null, which equals no value, so the selection stays as it
                // was.
                if (entry.value.equals(strongSound)) { selectedStrong = entry; break; }
            }
            for (ConfigEntry entry : mediumTones) {
                if (entry.value.equals(mediumSound)) { selectedMedium = entry; break; }
            }
            for (ConfigEntry entry : weakTones) {
                if (entry.value.equals(weakSound)) { selectedWeak = entry; break; }
            }
            for (ConfigEntry entry : muteTones) {
                if (entry.value.equals(muteSound)) { selectedMute = entry; break; }
            }
            for (ConfigEntry entry : vocalOptions) {
                if (entry.value.equals(vocalSound)) { selectedVocal = entry; break; }
            }
        }

        // 兜底默认值
        if (selectedStrong == null) selectedStrong = strongTones.get(1); // s808_a
        // These defaults are fixed positions in buildToneList's order and shift if built-in
        // entries are inserted or reordered ahead of them.
        if (selectedMedium == null) selectedMedium = mediumTones.get(4); // classic_a
        if (selectedWeak == null) selectedWeak = weakTones.get(3); // s808_c
        if (selectedMute == null) selectedMute = muteTones.get(4); // classic_a
        if (selectedVocal == null) selectedVocal = vocalOptions.get(0); // 无
    }

    // 刷新四个普通节拍滚轮的数据与滚动
    public final void refreshPickers() {
        // Reloading rescans the custom tone directory, so a newly copied file appears; when the
        // view is gone only the lists and selections are refreshed.
        loadSelections();
        View root = getView();
        if (root == null) return;
        IosStyleWheelPicker strongRecycler = root.findViewById(R.id.strong_tone_recycler);
        IosStyleWheelPicker mediumRecycler = root.findViewById(R.id.medium_tone_recycler);
        IosStyleWheelPicker weakRecycler = root.findViewById(R.id.weak_tone_recycler);
        IosStyleWheelPicker muteRecycler = root.findViewById(R.id.mute_tone_recycler);

        strongRecycler.setData(strongTones);
        mediumRecycler.setData(mediumTones);
        weakRecycler.setData(weakTones);
        muteRecycler.setData(muteTones);

        // Scroll positions are restored with posted runnables here, whereas onResume scrolls each
        // wheel directly.
        strongRecycler.post(new ToneWheelScrollRunnable(this, strongRecycler, 0));
        mediumRecycler.post(new ToneWheelScrollRunnable(this, mediumRecycler, 1));
        weakRecycler.post(new ToneWheelScrollRunnable(this, weakRecycler, 2));
        muteRecycler.post(new ToneWheelScrollRunnable(this, muteRecycler, 3));
    }

    /**
     * Returns a new list each call: the silent entry at index 0, then 36 built-in tones in twelve
     * groups of three (strong, secondary, weak), then the custom tones found on disk. Built-in
     * entries carry short key values, custom entries carry the file's absolute path as their
     * value.
     */
    public final ArrayList<ConfigEntry> buildToneList() {
        ArrayList<ConfigEntry> list = new ArrayList<>();
        // 首项为“空音”
        list.add(new ConfigEntry("空音", "m_m"));

        list.add(new ConfigEntry("电鼓强", "s808_a"));
        list.add(new ConfigEntry("电鼓次", "s808_b"));
        list.add(new ConfigEntry("电鼓弱", "s808_c"));

        list.add(new ConfigEntry("经典强", "classic_a"));
        list.add(new ConfigEntry("经典次", "classic_b"));
        list.add(new ConfigEntry("经典弱", "classic_c"));

        list.add(new ConfigEntry("木鱼强", "clave_a"));
        list.add(new ConfigEntry("木鱼次", "clave_b"));
        list.add(new ConfigEntry("木鱼弱", "clave_c"));

        list.add(new ConfigEntry("电子琴强", "electro_a"));
        list.add(new ConfigEntry("电子琴次", "electro_b"));
        list.add(new ConfigEntry("电子琴弱", "electro_c"));

        list.add(new ConfigEntry("敲木强", "guitar_a"));
        list.add(new ConfigEntry("敲木次", "guitar_b"));
        list.add(new ConfigEntry("敲木弱", "guitar_c"));

        list.add(new ConfigEntry("敲锅强", "kitchen_a"));
        list.add(new ConfigEntry("敲锅次", "kitchen_b"));
        list.add(new ConfigEntry("敲锅弱", "kitchen_c"));

        list.add(new ConfigEntry("噪音强", "noise_a"));
        list.add(new ConfigEntry("噪音次", "noise_b"));
        list.add(new ConfigEntry("噪音弱", "noise_c"));

        list.add(new ConfigEntry("鼓强", "snare_a"));
        list.add(new ConfigEntry("鼓次", "snare_b"));
        list.add(new ConfigEntry("鼓弱", "snare_c"));

        list.add(new ConfigEntry("电报强", "square_a"));
        list.add(new ConfigEntry("电报次", "square_b"));
        list.add(new ConfigEntry("电报弱", "square_c"));

        list.add(new ConfigEntry("开关强", "switch_a"));
        list.add(new ConfigEntry("开关次", "switch_b"));
        list.add(new ConfigEntry("开关弱", "switch_c"));

        list.add(new ConfigEntry("军鼓强", "top_a"));
        list.add(new ConfigEntry("军鼓次", "top_b"));
        list.add(new ConfigEntry("军鼓弱", "top_c"));

        list.add(new ConfigEntry("拨弦强", "valve_a"));
        list.add(new ConfigEntry("拨弦次", "valve_b"));
        list.add(new ConfigEntry("拨弦弱", "valve_c"));

        // 从私有目录 custom_tones 加载自定义音色
        if (getContext() != null) {
            customTones.clear();
            File customToneDir = new File(getContext().getFilesDir(), "custom_tones");
            if (customToneDir.exists()) {
                File[] files = customToneDir.listFiles();
                if (files != null) {
                    // The extension check is case-insensitive; subdirectories and files with other
                    // extensions are ignored.
                    String[] audioExtensions = {".wav", ".mp3", ".ogg", ".m4a"};
                    for (File file : files) {
                        if (file.isFile()) {
                            String fileName = file.getName();
                            boolean isAudioFile = false;
                            for (String ext : audioExtensions) {
                                if (fileName.toLowerCase().endsWith(ext)) {
                                    isAudioFile = true;
                                    break;
                                }
                            }
                            if (isAudioFile) {
                                String displayName = fileName;
                                try {
                                    // Strips the prefix and the last underscore segment, then
                                    // turns the remaining underscores into spaces; e.g.
                                    // custom_tone_my_beat_wav_1a2b3c4d.wav becomes "my beat wav".
                                    // Files without the prefix keep their full name, extension
                                    // included.
                                    if (displayName.startsWith("custom_tone_")) {
                                        displayName = displayName.substring("custom_tone_".length());
                                        int lastUnderscore = displayName.lastIndexOf("_");
                                        if (lastUnderscore != -1) {
                                            displayName = displayName.substring(0, lastUnderscore).replace("_", " ");
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("ToneSelection", "解析文件名失败", e);
                                    displayName = "自定义音色";
                                }
                                String displayLabel = "自定义" + displayName;
                                customTones.add(new ConfigEntry(displayLabel, file.getAbsolutePath()));
                            }
                        }
                    }
                }
            }
        }

        if(!customTones.isEmpty()){
            list.addAll(customTones);
        }
        return list;
    }


    // 获取 Uri 对应的文件名
    public final String getFileName(Uri uri) {
        // Falls back to "unknown" without a context, when a content query returns no row or no
        // name column, and for schemes other than content and file.
        String fileName = "unknown";
        if (getContext() ==null) return fileName;

        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            Cursor cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        fileName = cursor.getString(nameIndex);
                    }
                }
                cursor.close();
            }
        } else if ("file".equals(scheme)) {
            File file = new File(uri.getPath());
            fileName = file.getName();
        }

        return fileName;
    }

    // 将选择的URI内容复制到内部存储，返回文件路径
    public final String copyToCustomTones(Uri sourceUri, String displayName) {
        // Returns null without a context or when copying throws an IOException; the destination
        // always gets a .wav suffix regardless of the source format.
        if (getContext() == null) return null;

        // 创建自定义音色存储目录
        File customToneDir = new File(getContext().getFilesDir(), "custom_tones");
        if (!customToneDir.exists()) {
            customToneDir.mkdirs();
        }

        // 构建目标文件路径
        File destFile = new File(customToneDir, displayName + ".wav");

        // 复制文件内容
        try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri);
             FileOutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024 * 1024]; // 1MB 缓冲区
            int len;
            // Copies in 1 MB chunks until read reports end of stream; an existing file of the same
            // name is overwritten.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return destFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ToneSelection", "复制文件失败", e);
            return null;
        }
    }

    /**
     * Compared in onActivityResult to recognise the audio picker's result.
     */
    static final int REQUEST_PICK_AUDIO = 100;

    /**
     * Accepts a uri only when its content is at most 50 KB, its resolved name ends with one of
     * CustomToneManagerActivity.AUDIO_EXTENSIONS, and MediaPlayer can prepare it. An IOException
     * while opening or reading the descriptor propagates to the caller.
     */
    public final boolean isValidAudio(Uri uri) throws IOException {
        if (getContext() == null) return false;

        // 检查文件大小
        AssetFileDescriptor afd = getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
        if (afd == null) return false;

        long fileSize = afd.getLength();
        // A streamed file reports no length (or 0), so its bytes are counted, up to one past the
        // limit.
        if (fileSize <= 0) {
            fileSize = 0;
            InputStream in = afd.createInputStream();
            byte[] buffer = new byte[8192];
            // Counting stops once the total passes 51200 bytes; with full 8192-byte reads, six
            // reads give 49152 and the seventh gives 57344, which fails the limit without reading
            // the rest.
            for (int read; fileSize <= 50 * 1024 && (read = in.read(buffer)) > 0; ) {
                fileSize += read;
            }
        }
        afd.close();

        // Exactly 51200 bytes still passes, since only a larger size is rejected.
        if (fileSize > 50 * 1024) { // 50KB
            return false;
        }

        // 检查文件格式
        String fileName = getFileName(uri);
        fileName = fileName.toLowerCase();

        boolean isValidFormat = false;
        for (String ext : CustomToneManagerActivity.AUDIO_EXTENSIONS) {
            if (fileName.endsWith(ext)) {
                isValidFormat = true;
                break;
            }
        }

        if (!isValidFormat) {
            return false;
        }

        // 尝试加载音频验证是否可解码
        MediaPlayer mp = new MediaPlayer();
        // prepare decodes synchronously on this thread; the player is released on success and on
        // failure alike.
        try {
            mp.setDataSource(getContext(), uri);
            mp.prepare();
            mp.release();
            return true;
        } catch (Exception e) {
            mp.release();
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 确保选择器状态每次打开时正确设置
        // 确保数据正确加载
        loadSelections();
        // Also runs after onCreateView on the first show, so the lists are rebuilt a second time
        // and the wheels are given fresh data.
        View rootView = getView();
        if (rootView != null) {
            IosStyleWheelPicker strongRecycler = rootView.findViewById(R.id.strong_tone_recycler);
            IosStyleWheelPicker mediumRecycler = rootView.findViewById(R.id.medium_tone_recycler);
            IosStyleWheelPicker weakRecycler = rootView.findViewById(R.id.weak_tone_recycler);
            IosStyleWheelPicker muteRecycler = rootView.findViewById(R.id.mute_tone_recycler);

            // 强制重新设置数据并滚动到正确位置
            strongRecycler.setData(strongTones);
            mediumRecycler.setData(mediumTones);
            weakRecycler.setData(weakTones);
            muteRecycler.setData(muteTones);

            // Scrolls directly using indexOfTone, which falls back to position 0 when a selection
            // is not found in the rebuilt list.
            strongRecycler.scrollToPosition(indexOfTone(strongTones, selectedStrong));
            mediumRecycler.scrollToPosition(indexOfTone(mediumTones, selectedMedium));
            weakRecycler.scrollToPosition(indexOfTone(weakTones, selectedWeak));
            muteRecycler.scrollToPosition(indexOfTone(muteTones, selectedMute));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置背景透明
        if (getDialog() instanceof BottomSheetDialog) {
            // Skipped when there is no dialog or it is not a BottomSheetDialog, since getDialog
            // then fails the instanceof check.
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful REQUEST_PICK_AUDIO result carrying data; validation, copy and
        // refresh run in that order, and any exception, including an IOException from
        // isValidAudio, ends in an error toast.
        if (requestCode == REQUEST_PICK_AUDIO && resultCode == Activity.RESULT_OK && data != null) {
            Uri audioUri = data.getData();
            if (audioUri != null && getContext() != null) {
                try {
                    // 验证选择的文件是否为有效的音频文件
                    if (!isValidAudio(audioUri)) {
                        Toast.makeText(getContext(), "不支持的音频文件，请选择有效的音频文件（WAV/MP3/OGG/M4A，小于5MB）", Toast.LENGTH_LONG).show();
                        return;
                    }

                        // 自动生成文件名
                        String originalFileName = getFileName(audioUri);
                        // Every character outside ASCII letters, digits and underscore becomes an
                        // underscore, so "my beat.wav" gives my_beat_wav and a name written wholly
                        // in other scripts becomes only underscores.
                        String sanitizedName = originalFileName.replaceAll("[^a-zA-Z0-9_]", "_");
                        // The eight-character UUID prefix keeps repeated imports of the same file
                        // from sharing a name; buildToneList strips this last segment again for
                        // display.
                        String finalFileName = "custom_tone_" + sanitizedName + "_" + UUID.randomUUID().toString().substring(0, 8);

                        // 将选择的文件复制到自定义音色目录
                        String filePath = copyToCustomTones(audioUri, finalFileName);

                    // A null path means the copy failed; on success refreshPickers rescans the
                    // directory so the new tone appears in all four wheels.
                    if (filePath != null) {
                        // 刷新音色选择界面
                        refreshPickers();
                        Toast.makeText(getContext(), "自定义音色添加成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "音频文件保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("ToneSelection", "处理音频文件失败", e);
                    Toast.makeText(getContext(), "处理音频文件失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
