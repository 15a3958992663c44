/*
 * Robolectric tests for one folder's screen, the notes activity, opened by tapping a folder row on
 * a fresh home screen. They check that only that folder's notes are shown as cards with cut-down
 * text and that the search box filters by name or body. They also check that swipes delete with
 * undo or open the editor, and that add_notes starts the editor for a new note in this folder.
 * openFolder and cards are package-visible so the editor tests can reach the editor the same way.
 */
package com.pelratia.noted;

import static androidx.recyclerview.widget.ItemTouchHelper.LEFT;
import static androidx.recyclerview.widget.ItemTouchHelper.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotesTest extends Ui {

    /** The home screen, with the folder at position tapped. */
    static notes openFolder(int position) {
        MainActivity home = home();
        RecyclerView folders = home.findViewById(R.id.folder_recycler_view);
        // home() has already laid the list out, so position follows the stored folder order and
        // must be within it.
        folders.getChildAt(position).findViewById(R.id.folder_view).performClick();
        return open(home, notes.class).get();
    }

    static RecyclerView cards(notes folder) {
        return folder.findViewById(R.id.notes_recycler_view);
    }

    private static void search(notes folder, String query) {
        ((SearchView) folder.findViewById(R.id.notes_search_view)).setQuery(query, false);
        idle(100);
    }

    @Test
    public void aTappedFolderShowsItsNotesOrTheEmptyTextAndBackReturns() {
        storeFolders("Work", "Home");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Home", "2"));
        notes work = openFolder(0);
        assertEquals("Work", text(work, R.id.folder_name_textview));
        assertEquals(1, cards(work).getChildCount());
        assertEquals("Plan", text(cards(work).getChildAt(0), R.id.note_name));
        assertEquals("week", text(cards(work).getChildAt(0), R.id.note_body));
        assertEquals(View.GONE, work.findViewById(R.id.empty).getVisibility());
        work.findViewById(R.id.back_to_folders).performClick();
        assertTrue(work.isFinishing());

        // With no arguments this stores an empty note list. Home, opened on a new home screen,
        // therefore has no cards and shows the empty text.
        storeNotes();
        assertEquals(View.VISIBLE, openFolder(1).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void cardsCutNamesOverFortyAndBodiesOverFortyCharacters() {
        storeFolders("Work");
        String name = "A name that runs on for fifty characters in all..";
        String body = "First line\nsecond line, and more than forty in all";
        storeNotes(new notes_model(name, body, "Work", "1"), new notes_model("Short", "one\ntwo", "Work", "2"));
        RecyclerView cards = cards(openFolder(0));
        // A name over forty characters keeps its first 37 and gains "...", 40 in all. The body's
        // newline becomes a space, and it keeps 40 characters before "...", ending "more than
        // fo...". Short text, newline included, is shown as stored.
        assertEquals(name.substring(0, 37) + "...", text(cards.getChildAt(0), R.id.note_name));
        assertEquals("First line second line, and more than fo...", text(cards.getChildAt(0), R.id.note_body));
        assertEquals("Short", text(cards.getChildAt(1), R.id.note_name));
        assertEquals("one\ntwo", text(cards.getChildAt(1), R.id.note_body));
    }

    @Test
    public void searchInAFolderFiltersItsNotesByNameOrBody() {
        storeFolders("Work");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Work", "2"),
                new notes_model("Milk run", "", "Home", "3"));
        notes work = openFolder(0);
        // "MILK" matches List by its body in any case. Milk run is filed under Home, so this
        // folder's search leaves it out.
        search(work, "MILK");
        assertEquals(1, cards(work).getChildCount());
        assertEquals("List", text(cards(work).getChildAt(0), R.id.note_name));
        search(work, "pla");
        assertEquals("Plan", text(cards(work).getChildAt(0), R.id.note_name));
        search(work, "");
        assertEquals(2, cards(work).getChildCount());
    }

    @Test
    public void aNoteSwipedLeftIsDeletedAndUndoRestoresItWithOrWithoutAQuery() {
        storeFolders("Work");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Work", "2"));
        notes work = openFolder(0);

        swipe(cards(work), 0, LEFT);
        assertEquals(1, storedNotes().size());
        assertEquals("List", text(cards(work).getChildAt(0), R.id.note_name));
        // Undo writes Plan back at index 0, its original place.
        undo(work);
        assertEquals("Plan", storedNotes().get(0).getNote_name());
        assertEquals(2, cards(work).getChildCount());
        idle(3000);

        // Under the query milk only List shows. Deleting it empties the cards, and undo returns it
        // to index 1 of the book and to the filtered list.
        search(work, "milk");
        swipe(cards(work), 0, LEFT);
        assertEquals(1, storedNotes().size());
        assertEquals(0, cards(work).getChildCount());
        undo(work);
        assertEquals("List", storedNotes().get(1).getNote_name());
        assertEquals("List", text(cards(work).getChildAt(0), R.id.note_name));
        idle(3000);

        // "l" matches both notes, so position 1 is List. The query changes to "x" before undo, and
        // the note still goes back to index 1.
        search(work, "l");
        swipe(cards(work), 1, LEFT);
        search(work, "x");
        undo(work);
        assertEquals("List", storedNotes().get(1).getNote_name());
    }

    @Test
    public void aNoteSwipedRightIsEditedAndSavedInPlace() {
        storeFolders("Work");
        storeNotes(new notes_model("Plan", "week", "Work", "1"), new notes_model("List", "milk", "Work", "2"));
        notes work = openFolder(0);
        // A right swipe opens the editor ready to edit, with the body visible. Saving keeps two
        // notes and changes Plan's body in place.
        swipe(cards(work), 0, RIGHT);
        new_note editor = open(work, new_note.class).get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.notes_body).getVisibility());
        ((EditText) editor.findViewById(R.id.notes_body)).setText("month");
        editor.findViewById(R.id.save).performClick();
        ArrayList<notes_model> stored = storedNotes();
        assertEquals(2, stored.size());
        assertEquals("Plan", stored.get(0).getNote_name());
        assertEquals("month", stored.get(0).getBody());
    }

    @Test
    public void addNotesOpensANewNoteInThisFolder() {
        storeFolders("Work");
        notes work = openFolder(0);
        work.findViewById(R.id.add_notes).performClick();
        // The editor is started for a new note in Work, with its id already recorded under
        // id_array.
        Intent intent = shadowOf(work).getNextStartedActivity();
        assertEquals(new_note.class.getName(), intent.getComponent().getClassName());
        assertEquals("new", intent.getStringExtra("action"));
        assertEquals("Work", intent.getStringExtra("note_folder"));
        assertTrue(Paper.book().<ArrayList<String>>read("id_array").contains(intent.getStringExtra("note_id")));
    }
}
