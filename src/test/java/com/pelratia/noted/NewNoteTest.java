/*
 * Robolectric tests for the note editor, reached the way a user reaches it: through a folder's
 * add_notes button for a new note, or by tapping the first card for a read-only view. They check
 * that a note needs a name and that the editor turns read-only after a save. They also cover
 * in-place replacement on edit, the prompt about unsaved text on leaving, link taps and sharing.
 * Stored notes are read back through the Ui helpers to confirm what was written.
 */
package com.pelratia.noted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewNoteTest extends Ui {

    /**
     * This only fills the two fields. Nothing is saved until a test clicks save or answers the
     * leave prompt.
     */
    private static void type(new_note editor, String name, String body) {
        ((EditText) editor.findViewById(R.id.notes_name)).setText(name);
        ((EditText) editor.findViewById(R.id.notes_body)).setText(body);
    }

    /** A finger taps the first character of word in text. */
    private static void tap(TextView text, String word) {
        Layout layout = text.getLayout();
        int offset = text.getText().toString().indexOf(word);
        int line = layout.getLineForOffset(offset);
        // The touch lands 2 pixels right of the word's first character and halfway down its line,
        // both shifted by the view's padding, so it falls inside that character.
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() + 2;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make one tap. The idle lets the
        // resulting click run.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The editor as a tap on the first card of the first folder opens it: read-only. */
    private static new_note viewFirstNote() {
        // This goes through NotesTest.openFolder, so the caller must have stored at least one
        // folder with at least one note in it.
        notes folder = NotesTest.openFolder(0);
        NotesTest.cards(folder).getChildAt(0).findViewById(R.id.notes_view).performClick();
        return open(folder, new_note.class).get();
    }

    /** A new note, as add_notes opens it in the first folder. */
    private static new_note newNote() {
        notes folder = NotesTest.openFolder(0);
        folder.findViewById(R.id.add_notes).performClick();
        return open(folder, new_note.class).get();
    }

    @Test
    public void aNewNoteNeedsANameThenIsStoredShownReadOnlyAndCountedInItsFolder() {
        storeFolders("Work");
        // The home screen is built directly rather than through home(), so it can be paused and
        // resumed later. The idle lets the folder list lay out before its first row is tapped.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView folders = home.get().findViewById(R.id.folder_recycler_view);
        idle(100);
        folders.getChildAt(0).findViewById(R.id.folder_view).performClick();
        ActivityController<notes> work = open(home.get(), notes.class);
        work.get().findViewById(R.id.add_notes).performClick();
        new_note editor = open(work.get(), new_note.class).get();

        // An empty name is refused with a toast, and nothing is stored.
        type(editor, "", "week");
        editor.findViewById(R.id.save).performClick();
        assertEquals("Note name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedNotes().size());

        type(editor, "Plan", "week");
        editor.findViewById(R.id.save).performClick();
        assertEquals("Plan", storedNotes().get(0).getNote_name());
        assertEquals("Work", storedNotes().get(0).getFolder());
        // After a good save the editor turns read-only: the name field is disabled, the body shows
        // in body_view and save is hidden.
        assertFalse(editor.findViewById(R.id.notes_name).isEnabled());
        assertEquals("week", text(editor, R.id.body_view));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.body_view).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.save).getVisibility());

        // After a pause and resume, the folder screen lists the new card and the home screen
        // counts one note for Work.
        work.pause().resume();
        idle(100);
        assertEquals("Plan", text(NotesTest.cards(work.get()).getChildAt(0), R.id.note_name));
        home.pause().resume();
        idle(100);
        assertEquals("1", text(folders.getChildAt(0), R.id.folder_size));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedCardOpensReadOnlyWithLiveLinksShareAndEdit() {
        storeFolders("Work");
        storeNotes(new notes_model("Links", "Read https://example.com today", "Work", "1"));
        new_note editor = viewFirstNote();
        assertFalse(editor.findViewById(R.id.notes_name).isEnabled());
        assertEquals(View.GONE, editor.findViewById(R.id.notes_body).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.share).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.save).getVisibility());

        // Tapping inside the URL starts ACTION_VIEW for exactly that URL, so the link is live.
        tap(editor.findViewById(R.id.body_view), "example");
        Intent link = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com", link.getDataString());
    }

    @Test
    public void editThenSaveReplacesTheNoteInPlace() {
        storeFolders("Work");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Work", "2"));
        new_note editor = viewFirstNote();
        // Edit re-enables the name. Saving keeps the list at two notes and keeps id "1", so the
        // first note is replaced in place.
        editor.findViewById(R.id.edit).performClick();
        assertTrue(editor.findViewById(R.id.notes_name).isEnabled());
        type(editor, "Plans", "month");
        editor.findViewById(R.id.save).performClick();
        assertEquals(2, storedNotes().size());
        assertEquals("Plans", storedNotes().get(0).getNote_name());
        assertEquals("month", storedNotes().get(0).getBody());
        assertEquals("1", storedNotes().get(0).getId());
        assertEquals("month", text(editor, R.id.body_view));
    }

    @Test
    public void leavingWithUnsavedTextAsksAndExitsWithoutSavingOrSavesAndCloses() {
        storeFolders("Work");
        new_note editor = newNote();
        type(editor, "Plan", "week");
        // With unsaved text, back opens the prompt instead of leaving. exit_dialog then finishes
        // the editor with nothing stored.
        editor.findViewById(R.id.back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_dialog).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0, storedNotes().size());

        editor = newNote();
        type(editor, "List", "milk");
        // The system back path gives the same prompt. save_dailog stores the note, closes the
        // prompt and finishes the editor.
        editor.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_dailog).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("List", storedNotes().get(0).getNote_name());
        assertEquals("milk", storedNotes().get(0).getBody());
    }

    @Test
    public void shareSendsTheNameAsSubjectAndNameAndBodyAsText() {
        storeFolders("Work");
        storeNotes(new notes_model("List", "milk", "Work", "1"));
        new_note editor = viewFirstNote();
        editor.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("List", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the name, a blank line, then the body.
        assertEquals("List\n\nmilk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAfterARefusedSaveStillAsksBeforeLeaving() {
        storeFolders("Work");
        new_note editor = newNote();
        type(editor, "", "week");
        // A save refused for an empty name does not count as saved, so back still shows the prompt
        // and the editor stays open.
        editor.findViewById(R.id.save).performClick();
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
