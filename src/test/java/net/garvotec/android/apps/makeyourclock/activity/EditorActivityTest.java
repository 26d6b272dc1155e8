/*
 * Robolectric tests of the editor screen, driven through its buttons and dialogs. Each test starts
 * with a fresh designs cache, a newly set-up EditorActivity and the preset "Serif" put into the
 * store, so pick(0) in the load, send and share dialogs selects that design. The assertions read
 * back the editor view, the activity's title and document name, the stored designs, and the
 * intents the activity starts.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import static net.garvotec.android.apps.makeyourclock.TestSupport.latestDialog;
import static net.garvotec.android.apps.makeyourclock.TestSupport.ok;
import static net.garvotec.android.apps.makeyourclock.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import net.garvotec.android.apps.makeyourclock.TestSupport;
import net.garvotec.android.apps.makeyourclock.caches.JSONsCache;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.model.enums.EditorBackground;
import net.garvotec.android.apps.makeyourclock.utils.PresetDesigns;
import net.garvotec.android.makeyourclock.gallery.pro.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private EditorActivity activity;
    private Editor editor;
    private JSONsCache.JSONsSource designs;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the designs cache from an earlier test would survive, and designs
        // saved there would appear in this one.
        TestSupport.resetCaches();
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor = (Editor) activity.findViewById(R.id.editor);
        // This is the same store the activity reads; Serif is added after setup, before any load
        // dialog is opened.
        designs = EditorActivity.createSharedPreferences(activity);
        designs.putJSONObject("Serif", new JSONObject(PresetDesigns.TYPO_CLOCK_SERIF));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The save dialog takes the name from its R.id.value field and saves on its positive button.
     */
    private void saveAs(String name) {
        click(R.id.editor_save);
        ((EditText) latestDialog().findViewById(R.id.value)).setText(name);
        ok();
    }

    @Test
    public void opensOnABlankUnsavedDesign() {
        assertTrue(editor.isEmpty());
        assertNull(activity.getDocumentName());
        assertEquals(activity.getString(R.string.editor_unsaved_design), activity.getTitle());
    }

    @Test
    public void loadsAStoredDesignAndShowsItsName() {
        click(R.id.editor_load);
        // Picks the first design in the load dialog's list, here Serif.
        pick(0);
        assertEquals("Serif", activity.getTitle());
        // The Serif preset has seven elements, and all of them must arrive in the editor.
        assertEquals(7, editor.getElements().getElements().size());
    }

    @Test
    public void savesUnderANameAndDeletes() {
        click(R.id.editor_load);
        pick(0);
        // Saving under a new name also switches the open document to that name, as the title
        // shows.
        saveAs("Copy");
        assertTrue(designs.contains("Copy"));
        assertEquals("Copy", activity.getTitle());

        click(R.id.editor_delete);
        // Deletion asks for confirmation; after it the stored copy is gone and the editor falls
        // back to a blank, unnamed design.
        ok();
        assertFalse(designs.contains("Copy"));
        assertTrue(editor.isEmpty());
        assertNull(activity.getDocumentName());
    }

    @Test
    public void saveRefusesAnEmptyName() {
        // A name made only of a space counts as empty, so the save is refused with a message
        // dialog.
        saveAs(" ");
        assertEquals(activity.getString(R.string.editor_template_name_must_not_be_empty),
                Shadows.shadowOf(latestDialog()).getMessage().toString());
        // The store still holds just Serif, so nothing was written under a blank name.
        assertEquals(1, designs.getAll().size());
    }

    @Test
    public void newDesignAsksBeforeDiscardingTheCurrentOne() {
        click(R.id.editor_load);
        pick(0);
        Spinner background = (Spinner) activity.findViewById(R.id.editor_background);
        // Changing the background makes the loaded design differ from the stored one, so New must
        // ask before discarding it.
        background.setSelection(EditorBackground.WOODEN_TILE.ordinal());
        click(R.id.editor_new);
        // Until the question is answered, the current design stays in the editor.
        assertFalse(editor.isEmpty());
        ok();
        assertTrue(editor.isEmpty());
        assertNull(activity.getDocumentName());
        // the controls follow the new design
        assertEquals(EditorBackground.BLUE_SKY.ordinal(), background.getSelectedItemPosition());
    }

    @Test
    public void backsUpAndRestoresAllDesigns() {
        click(R.id.editor_backup);
        // Backup writes all designs into one JSON file in the external storage directory.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "make-your-clock-designs.json").exists());
        designs.removeJSON("Serif");
        click(R.id.editor_restore);
        ok();
        // Restoring from that file brings Serif back with all seven of its elements.
        assertEquals(7, new ElementsCount(designs.getJSONObject("Serif")).count);
    }

    @Test
    public void sendsADesignAsAFile() {
        // External storage must report as mounted, or the design cannot be written out for
        // sending.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(R.id.editor_send);
        pick(0);
        // The send goes through a chooser; the ACTION_SEND intent inside it carries the design as
        // a .mycw file named after the design.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Serif.mycw"));
    }

    @Test
    public void sharesTheSavedDesignAndOpensMyDesigns() {
        click(R.id.editor_load);
        pick(0);
        click(R.id.editor_share);
        // Sharing first asks for confirmation; only then is ShareActivity started with the
        // design's name.
        ok();
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Serif", share.getStringExtra("designName"));

        click(R.id.editor_my_designs);
        Intent gallery = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // My designs opens the web gallery restricted to the user's own designs.
        assertTrue(gallery.getBooleanExtra("my.designs.only", false));
    }

    /**
     * Counts the elements of a stored design.
     */
    private static class ElementsCount {
        final int count;

        ElementsCount(JSONObject design) {
            // The design must hold an elements array; its length is the count.
            count = design.optJSONArray("elements").length();
        }
    }
}
