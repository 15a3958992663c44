/*
 * Robolectric tests for the home screen, driven the way a user drives it. Each test seeds the
 * Paper book through the Ui helpers, starts MainActivity, then taps, types, searches or swipes. It
 * then checks both the rows on screen and what was written back to the book. Folder rows come from
 * folder_recycler_view and matched notes from notes_recycler_view. Every gesture helper idles the
 * main looper, so assertions can follow a gesture directly.
 */
package com.pelratia.noted;

import static androidx.recyclerview.widget.ItemTouchHelper.LEFT;
import static androidx.recyclerview.widget.ItemTouchHelper.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Ui {

    private static RecyclerView folders(MainActivity home) {
        return home.findViewById(R.id.folder_recycler_view);
    }

    /**
     * Names come back in stored order, so a check such as "[Work, Home]" proves both which folders
     * remain and where an undo put one back.
     */
    private static ArrayList<String> folderNames() {
        ArrayList<String> names = new ArrayList<>();
        for (folder_model folder : storedFolders()) names.add(folder.getFolder_name());
        return names;
    }

    /**
     * Setting the query without submitting it leaves filtering to the text-change path. The idle
     * lets the filtered lists lay out before the caller counts rows.
     */
    private static void search(MainActivity home, String query) {
        ((SearchView) home.findViewById(R.id.folder_search_view)).setQuery(query, false);
        idle(100);
    }

    @Test
    public void startListsStoredFoldersWithTheirNoteCounts() {
        assertEquals(View.VISIBLE, home().findViewById(R.id.empty_list).getVisibility());

        storeFolders("Work", "Home");
        storeNotes(new notes_model("a", "", "Home", "1"), new notes_model("b", "", "Home", "2"));
        MainActivity home = home();
        RecyclerView list = folders(home);
        assertEquals(View.GONE, home.findViewById(R.id.empty_list).getVisibility());
        assertEquals(2, list.getChildCount());
        // Rows follow stored order, Work at 0 and Home at 1. The size column counts notes whose
        // folder is that name, so Home shows 2 and Work shows 0.
        assertEquals("Home", text(list.getChildAt(1), R.id.folder_name));
        assertEquals("2", text(list.getChildAt(1), R.id.folder_size));
        assertEquals("0", text(list.getChildAt(0), R.id.folder_size));
    }

    @Test
    public void newFolderDialogSavesANewNameRefusesATakenOneAndCancels() {
        MainActivity home = home();
        newFolder(home, "Work");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals("[Work]", folderNames().toString());
        assertEquals("Work", text(folders(home).getChildAt(0), R.id.folder_name));
        assertEquals(View.GONE, home.findViewById(R.id.empty_list).getVisibility());

        // The same name again is refused with a toast, nothing is written, and the dialog stays
        // open until cancel is clicked.
        newFolder(home, "Work");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Folder exists", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[Work]", folderNames().toString());

        // Only an exact match counts as taken, so "Work/Home" is accepted and appended after Work.
        newFolder(home, "Work/Home");
        assertEquals("[Work, Work/Home]", folderNames().toString());
    }

    private static void newFolder(MainActivity home, String name) {
        home.findViewById(R.id.add_folder).performClick();
        // The dialog is taken as the latest one shown, so this must run straight after the
        // add_folder click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        idle(100);
    }

    @Test
    public void foldersAreMadeAgainOnceTheListIsEmptied() {
        storeFolders("Work");
        MainActivity home = home();
        // Work was stored before start, yet the dialog still refuses it, so the taken-name check
        // sees stored folders. After cancelling, the swipe removes the only folder, and a quick
        // note then creates its folder in the emptied list.
        newFolder(home, "Work");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        swipe(folders(home), 0, LEFT);
        home.findViewById(R.id.quick_note).performClick();
        assertEquals("[Quick notes]", folderNames().toString());

        home.findViewById(R.id.quick_note).performClick();
        // Three seconds of looper time pass before the list is emptied again. A folder made
        // through the dialog then becomes the only entry.
        idle(3000);
        swipe(folders(home), 0, LEFT);
        newFolder(home, "Home");
        assertEquals("[Home]", folderNames().toString());
    }

    @Test
    public void searchFiltersFoldersByNameAndNotesByNameOrBodyInAnyCase() {
        storeFolders("Work", "Home", "Homework");
        storeNotes(new notes_model("Plan", "see the HOME page", "Work", "1"),
                new notes_model("homeland", "", "Work", "2"),
                new notes_model("List", "milk", "Home", "3"));
        MainActivity home = home();
        // "hoMe" matches without regard to case. Home and Homework match by name, Plan by its body
        // "see the HOME page", and homeland by its name. List, with body milk, is left out.
        search(home, "hoMe");
        RecyclerView notes = home.findViewById(R.id.notes_recycler_view);
        assertEquals(2, folders(home).getChildCount());
        assertEquals("Home", text(folders(home).getChildAt(0), R.id.folder_name));
        assertEquals("Homework", text(folders(home).getChildAt(1), R.id.folder_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.matched_notes_text).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.matched_folder_text).getVisibility());
        assertEquals(2, notes.getChildCount());
        assertEquals("Plan", text(notes.getChildAt(0), R.id.note_name));
        assertEquals("homeland", text(notes.getChildAt(1), R.id.note_name));

        // A query found only in a note body leaves no folders, so the folder heading hides while
        // List still shows.
        search(home, "milk");
        assertEquals(0, folders(home).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.matched_folder_text).getVisibility());
        assertEquals("List", text(notes.getChildAt(0), R.id.note_name));

        search(home, "");
        assertEquals(3, folders(home).getChildCount());
        assertEquals(View.GONE, notes.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.matched_notes_text).getVisibility());
    }

    @Test
    public void swipingAFolderEitherWayDeletesItWithItsNotesAndUndoPutsThemBack() {
        storeFolders("Work", "Home");
        storeNotes(new notes_model("a", "", "Home", "1"), new notes_model("b", "", "Work", "2"));
        MainActivity home = home();

        // Position 1 is Home. Deleting it also drops note a, which is filed under Home, and undo
        // writes both back with Home in its old place after Work.
        swipe(folders(home), 1, LEFT);
        assertEquals("[Work]", folderNames().toString());
        assertEquals(1, storedNotes().size());
        assertEquals(1, folders(home).getChildCount());
        undo(home);
        assertEquals("[Work, Home]", folderNames().toString());
        assertEquals(2, storedNotes().size());
        idle(3000);

        // A right swipe deletes as well: Work goes together with note b.
        swipe(folders(home), 0, RIGHT);
        assertEquals("[Home]", folderNames().toString());
        assertEquals("a", storedNotes().get(0).getNote_name());
        assertEquals(1, storedNotes().size());
        undo(home);
        assertEquals("[Work, Home]", folderNames().toString());
        assertEquals(2, storedNotes().size());
        assertEquals(2, folders(home).getChildCount());
    }

    @Test
    public void swipingAFolderFoundBySearchRemovesTheFolderOnlyAndUndoRestoresIt() {
        storeFolders("Work", "Home", "Homework");
        storeNotes(new notes_model("a", "", "Homework", "1"));
        MainActivity home = home();
        search(home, "home");

        // With "home" the list shows Home at 0 and Homework at 1. Deleting Homework from the
        // filtered list removes only the folder, and note a, filed under it, stays stored.
        swipe(folders(home), 1, LEFT);
        assertEquals("[Work, Home]", folderNames().toString());
        assertEquals(1, storedNotes().size());
        assertEquals(1, folders(home).getChildCount());
        undo(home);
        // Undo puts Homework back last in the book and second on screen.
        assertEquals("[Work, Home, Homework]", folderNames().toString());
        assertEquals("Homework", text(folders(home).getChildAt(1), R.id.folder_name));
        idle(3000);

        swipe(folders(home), 0, RIGHT);
        assertEquals("[Work, Homework]", folderNames().toString());
        undo(home);
        assertEquals("[Work, Home, Homework]", folderNames().toString());
    }

    @Test
    public void aMatchedNoteSwipedLeftIsDeletedWithUndoAndSwipedRightOpensForEditing() {
        storeFolders("Work", "Lists");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Work", "2"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        // "l" matches only the Lists folder but both notes, Plan and List, by their names.
        search(home, "l");
        RecyclerView notes = home.findViewById(R.id.notes_recycler_view);

        // Deleting Plan leaves the Lists folder row in place. Undo restores Plan at index 0 of the
        // book and as the first matched row.
        swipe(notes, 0, LEFT);
        assertEquals(1, storedNotes().size());
        assertEquals("List", text(notes.getChildAt(0), R.id.note_name));
        assertEquals(1, folders(home).getChildCount());
        undo(home);
        assertEquals(2, storedNotes().size());
        assertEquals("Plan", storedNotes().get(0).getNote_name());
        assertEquals(2, notes.getChildCount());
        assertEquals(1, folders(home).getChildCount());

        // A right swipe on List does not delete. It starts new_note in edit mode with the note's
        // name, body and id as extras.
        swipe(notes, 1, RIGHT);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(new_note.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("action"));
        assertEquals("List", edit.getStringExtra("note_name"));
        assertEquals("milk", edit.getStringExtra("note_body"));
        assertEquals("2", edit.getStringExtra("note_id"));

        // After a stop and restart the query is still in force. Only Lists shows, and a left swipe
        // at position 0 deletes it from the book.
        screen.pause().stop().restart().resume();
        idle(100);
        assertEquals(1, folders(home).getChildCount());
        assertEquals("Lists", text(folders(home).getChildAt(0), R.id.folder_name));
        swipe(folders(home), 0, LEFT);
        assertEquals("[Work]", folderNames().toString());
    }

    @Test
    public void quickNoteMakesItsFolderOnceAndOpensANewNoteThere() {
        storeFolders("Work");
        MainActivity home = home();
        // Two taps still make one Quick notes folder, placed before Work.
        home.findViewById(R.id.quick_note).performClick();
        home.findViewById(R.id.quick_note).performClick();
        assertEquals("[Quick notes, Work]", folderNames().toString());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(new_note.class.getName(), intent.getComponent().getClassName());
        assertEquals("new", intent.getStringExtra("action"));
        assertEquals("Quick notes", intent.getStringExtra("note_folder"));
        // The new note's id is already listed under id_array when the editor is started.
        assertTrue(Paper.book().<ArrayList<String>>read("id_array").contains(intent.getStringExtra("note_id")));
    }

    @Test
    public void infoButtonOpensTheAboutPage() {
        MainActivity home = home();
        home.findViewById(R.id.info).performClick();
        info_page info = open(home, info_page.class).get();
        ArrayList<View> about = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(about, info.getString(R.string.about), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, about.size());
    }
}
