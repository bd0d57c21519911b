package com.solradex.metronome;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.util.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.configsheet.ConfigSelectionSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetsSheetTest {
    private MainActivity main;
    private ConfigManager store;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestHost.addCamera();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        store = new ConfigManager(main);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ConfigSelectionSheet openSheet() {
        main.findViewById(R.id.configButton).performClick();
        idle();
        return (ConfigSelectionSheet) main.getSupportFragmentManager().findFragmentByTag("advanced_config_selection_dialog");
    }

    private View item(ConfigSelectionSheet sheet, int position) {
        RecyclerView grid = sheet.requireView().findViewById(R.id.config_recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (MetronomeConfig config : store.loadConfigs()) {
            names.add(config.name);
        }
        return names;
    }

    /** Taps the trailing "new" item and saves the dialog with the name; returns the dialog. */
    private AlertDialog saveNew(String name) {
        ConfigSelectionSheet sheet = openSheet();
        item(sheet, sheet.configs.size()).performClick();
        idle();
        DialogFragment edit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("config_edit_dialog");
        AlertDialog dialog = (AlertDialog) edit.getDialog();
        ((EditText) dialog.findViewById(R.id.config_name_edit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void newPresetIsAddedAndAppliedAndTappingAPresetAppliesIt() {
        assertFalse(saveNew("快歌").isShowing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.loadConfigs().size());
        assertEquals(1, store.prefs.getInt("current_config", -1));
        main.findViewById(R.id.increaseBpmButton).performClick();
        assertEquals(121, store.loadConfigs().get(1).bpm);
        assertEquals(120, store.loadConfigs().get(0).bpm);

        ConfigSelectionSheet sheet = openSheet();
        item(sheet, 0).performClick();
        idle();
        assertEquals("120", text(R.id.bpmText));
        assertEquals(0, store.prefs.getInt("current_config", -1));
        assertFalse(sheet.isAdded());
    }

    @Test
    public void emptyAndTakenNamesAreRefused() {
        AlertDialog dialog = saveNew("  ");
        assertTrue(dialog.isShowing());
        assertEquals("请输入配置名称", ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(saveNew("默认配置").isShowing());
        assertEquals("配置名称已存在，请使用其他名称", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.loadConfigs().size());
    }

    @Test
    public void longPressShowsDeleteAndConfirmingRemovesThePresetButNotTheLast() {
        saveNew("A");
        main.findViewById(R.id.increaseBpmButton).performClick();
        saveNew("B");
        main.findViewById(R.id.increaseBpmButton).performClick();
        ConfigSelectionSheet sheet = openSheet();
        assertEquals(2, sheet.adapter.selectedPosition);
        item(sheet, 1).performClick();
        idle();
        sheet = openSheet();
        item(sheet, 0).performLongClick();
        idle();
        View delete = item(sheet, 0).findViewById(R.id.config_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A, the current preset, stays current on screen and in storage.
        assertEquals(List.of("A", "B"), names());
        assertEquals(0, store.prefs.getInt("current_config", -1));
        assertEquals("121", text(R.id.bpmText));
        assertEquals("配置已删除", ShadowToast.getTextOfLatestToast());

        item(sheet, 0).findViewById(R.id.config_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        item(sheet, 0).findViewById(R.id.config_item_delete).performClick();
        idle();
        assertEquals("至少需要保留一个配置", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("B"), names());

        sheet.requireView().findViewById(R.id.edit_mode_button).performClick();
        idle();
        assertEquals(View.GONE, item(sheet, 0).findViewById(R.id.config_item_delete).getVisibility());
    }

    @Test
    public void aMoveKeepsTheNewOrderAndTheCurrentPreset() {
        saveNew("A");
        ConfigSelectionSheet sheet = openSheet();
        long movedId = sheet.adapter.getItemId(1);
        sheet.adapter.onMoveItem(1, 0);
        assertEquals(0, sheet.adapter.selectedPosition);
        assertEquals(movedId, sheet.adapter.getItemId(0));
        main.findViewById(R.id.increaseBpmButton).performClick();
        assertEquals(List.of("A", "默认配置"), names());
        assertEquals(0, store.prefs.getInt("current_config", -1));
        assertEquals(121, store.loadConfigs().get(0).bpm);
        assertEquals(120, store.loadConfigs().get(1).bpm);
    }
}
