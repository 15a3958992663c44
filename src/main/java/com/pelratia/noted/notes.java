/*
 * Lists the notes of one folder, named by the "folder_passed_name" extra, out of the full note
 * list stored in Paper under "notes_datalist". The stored list is copied by folder into
 * new_datalist. The adapter shows either that list or, while the search box holds text,
 * search_datalist built from it. Swiping left removes a note from the shown list and the stored
 * list, writes the result back at once and offers an undo snackbar. Swiping right or the add
 * button opens new_note with an "edit" or "new" action, and onResume rereads the stored list so
 * notes written under that key while this screen was hidden are shown.
 */
package com.pelratia.noted;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.tsuryo.swipeablerv.SwipeLeftRightCallback;
import com.tsuryo.swipeablerv.SwipeableRecyclerView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Locale;

public class notes extends AppCompatActivity {

    /**
     * Every note of every folder as read from Paper; deletions are applied here and then the whole
     * list is written back.
     */
    ArrayList<notes_model> notes_datalist;
    /**
     * Matches for the current query, rebuilt from new_datalist on each text change; it is only the
     * shown list while the query is non-empty.
     */
    ArrayList<notes_model> search_datalist;
    /**
     * Copies of the notes whose folder equals the folder_name text; this is the list the adapter
     * shows when no query is entered.
     */
    ArrayList<notes_model> new_datalist;
    ArrayList<notes_model> deleted_notes;

    ImageView new_note;
    notes_adapter notesAdapter;
    TextView folder_name,empty;
    /**
     * Position the swiped note held in notes_datalist, kept so undo can put it back in the same
     * place.
     */
    int deleted_note_index=0;
    /**
     * Position the swiped note held in search_datalist, used by the search-branch undo to restore
     * it in the result list.
     */
    int deleted_note_search_index=0;
    LinearLayout back_to_folders;

    /**
     * Every note id handed out so far, loaded once in onCreate and extended by generateRandomId.
     */
    ArrayList<String> id_array;
    /**
     * Output slot of generateRandomId, read by the add button right after the call.
     */
    String note_id;

    SearchView notes_searchView;
    SwipeableRecyclerView notes_recycler_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        getSupportActionBar().hide();
        Paper.init(getApplicationContext()); // ----------------- paperdb -----------------
        // An empty list is the fallback when nothing has been stored yet, so a first run shows the
        // empty view.
        notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());

        notes_searchView = findViewById(R.id.notes_search_view);
        notes_recycler_view = findViewById(R.id.notes_recycler_view);
        empty = findViewById(R.id.empty);

        notes_recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // Looks up the framework's search plate view by resource name at run time; if nothing is
        // found, the null check leaves the default background in place.
        int searchPlateId = notes_searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = notes_searchView.findViewById(searchPlateId);

        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        folder_name = findViewById(R.id.folder_name_textview);
        String folder_passed_name = getIntent().getStringExtra("folder_passed_name");
        folder_name.setText(folder_passed_name);

        // The adapter keeps this same list object, so clearing and refilling it and then calling
        // notifyDataSetChanged is how the folder rows change.
        new_datalist = new ArrayList<>();

        notesAdapter = new notes_adapter(new_datalist, getApplicationContext());
        notes_recycler_view.setAdapter(notesAdapter);

        // ----------------------  FILTERING DATA FOR FOLDER ------------------
        for (notes_model notes_model : notes_datalist)
        {
            // Notes are copied rather than shared, so new_datalist entries are separate objects
            // from those in notes_datalist and must be matched by id.
            if (folder_name.getText().equals(notes_model.getFolder())) {
                new_datalist.add(new notes_model(notes_model.getNote_name(),notes_model.getBody(),notes_model.getFolder(),notes_model.getId()));
            }
        }
        notesAdapter.notifyDataSetChanged();
        checkEmpty(new_datalist);


        // ---------------------SEARCH -----------------------
        notes_searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // --------------------- DISPLAY ----------------------
                if (newText.length()==0)
                {
                    // An empty query swaps the adapter back to the folder list, so clearing the
                    // box restores every note of the folder.
                    notesAdapter = new notes_adapter(new_datalist, getApplicationContext());
                    notes_recycler_view.setAdapter(notesAdapter);
                }
                else {
                    // A fresh list and adapter are made on each text change; the list is filled
                    // after the adapter is set, and the notifyDataSetChanged after the branch
                    // shows the filled rows.
                    search_datalist = new ArrayList<>();

                    notesAdapter = new notes_adapter(search_datalist, getApplicationContext());
                    notes_recycler_view.setAdapter(notesAdapter);

                    for (notes_model notes_model : new_datalist) {
                        // Case-insensitive match on name first, then body, so a note matching both
                        // is added once; for example, the query "Milk" matches a note named "buy
                        // milk". Locale.ROOT keeps lowercasing free of device-locale rules.
                        if (notes_model.getNote_name().toLowerCase(Locale.ROOT).contains(newText.toLowerCase(Locale.ROOT))) {
                            search_datalist.add(new notes_model(notes_model.getNote_name(), notes_model.getBody(), notes_model.getFolder(), notes_model.getId()));
                        } else if (notes_model.getBody().toLowerCase(Locale.ROOT).contains(newText.toLowerCase(Locale.ROOT))) {
                            search_datalist.add(new notes_model(notes_model.getNote_name(), notes_model.getBody(), notes_model.getFolder(), notes_model.getId()));
                        }
                    }
                }
                notesAdapter.notifyDataSetChanged();
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });

        id_array = Paper.book().read("id_array", new ArrayList<>());
        new_note = findViewById(R.id.add_notes);

        // -------------------NEW NOTE----------------------
        new_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Fills note_id with a new unused id and records it, so it must run before the
                // intent reads note_id.
                generateRandomId(10);

                // --------------------------NEW NOTE OPEN INTENT----------------------
                Intent intent = new Intent(getApplicationContext(), new_note.class);
                intent.putExtra("note_name", "");
                intent.putExtra("note_body", "");
                intent.putExtra("note_folder", folder_name.getText());
                intent.putExtra("note_id", note_id);
                // "new" asks new_note for a fresh entry; swipe right sends "edit" and the
                // adapter's tap sends "view" for existing notes.
                intent.putExtra("action", "new");
                startActivity(intent);
            }
        });

        // --------------------swipe right and left-------------------
        notes_recycler_view.setListener(new SwipeLeftRightCallback.Listener() {
            @Override
            public void onSwipedLeft(int pos) {
                deleted_notes = new ArrayList<>();
                // The swipe position refers to whichever list is shown: new_datalist with an empty
                // query, search_datalist otherwise.
                if (notes_searchView.getQuery().length()==0)
                {
                    notes_model deleted = new_datalist.get(pos);
                    deleted_notes.add(deleted);
                    new_datalist.remove(pos);

                    for (notes_model notes_model : notes_datalist)
                    {
                        // Matched by id because new_datalist holds copies, not the objects stored
                        // in notes_datalist.
                        if (notes_model.getId().equals(deleted.getId())) {
                            deleted_note_index = notes_datalist.indexOf(notes_model);
                            notes_datalist.remove(notes_model);
                            // Stopping right after the removal is required, because continuing a
                            // for-each over a list just modified would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }

                    // ----------------SNACKBAR SHOWING-------------------- //
                    Snackbar snackbar = Snackbar.make(notes_recycler_view, deleted.getNote_name()+" deleted", Snackbar.LENGTH_LONG);
                    // Undo reinserts the original object at its recorded index, then rebuilds the
                    // folder list from scratch so its order follows notes_datalist.
                    snackbar.setAction("Undo", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // ------------------UNDO FUNCTION------------------ //
                            notes_datalist.add(deleted_note_index, deleted);
                            new_datalist.clear();
                            for (notes_model notes_model : notes_datalist)
                            {
                                if (folder_name.getText().equals(notes_model.getFolder())) {
                                    new_datalist.add(new notes_model(notes_model.getNote_name(),notes_model.getBody(),notes_model.getFolder(),notes_model.getId()));
                                }
                            }

                            notesAdapter.notifyDataSetChanged();
                            checkEmpty(new_datalist);
                            // Written again because the deletion was already persisted when the
                            // swipe happened.
                            Paper.book().write("notes_datalist", notes_datalist);
                        }
                    });
                    snackbar.show();
                }
                else
                {
                    // In the search branch the stored list is reloaded before the removal is
                    // applied to it.
                    notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());

                    notes_model deleted = search_datalist.get(pos);

                    // Recorded for undo; the restore below clamps it to the current result size.
                    deleted_note_search_index = search_datalist.indexOf(deleted);
                    search_datalist.remove(pos);

                    // The folder list is rebuilt without the deleted note, so clearing the query
                    // later also shows the deletion.
                    new_datalist.clear();

                    for (notes_model notes_model : notes_datalist)
                    {
                        if (notes_model.getId().equals(deleted.getId()))
                        {
                            deleted_note_index = notes_datalist.indexOf(notes_model);
                            notes_datalist.remove(notes_model);

                            break;
                        }
                    }

                    for (notes_model notes_model : notes_datalist)
                    {
                        if (folder_name.getText().equals(notes_model.getFolder()))
                        {
                            new_datalist.add(new notes_model(notes_model.getNote_name(), notes_model.getBody(), notes_model.getFolder(), notes_model.getId()));
                        }
                    }

                    Snackbar snackbar = Snackbar.make(notes_recycler_view, deleted.getNote_name()+" deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Restores the entry at its old search position, or at the end when the
                            // query has since been changed to fewer results.
                            search_datalist.add(Math.min(deleted_note_search_index, search_datalist.size()), deleted);
                            // Also restores the stored list and the folder list, so the undo holds
                            // whether or not the query is cleared afterwards.
                            notes_datalist.add(deleted_note_index, deleted);

                            new_datalist.clear();
                            for (notes_model notes_model : notes_datalist)
                            {
                                if (folder_name.getText().equals(notes_model.getFolder()))
                                {
                                    new_datalist.add(new notes_model(notes_model.getNote_name(), notes_model.getBody(), notes_model.getFolder(), notes_model.getId()));
                                }
                            }

                            // ---------------- UPDATE THE NOTES DATALIST -----------
                            notesAdapter.notifyDataSetChanged();
                            checkEmpty(new_datalist);
                            Paper.book().write("notes_datalist", notes_datalist);
                        }
                    });
                    snackbar.show();
                }

                // Runs for both branches right after the removal: it refreshes whichever adapter
                // is current, toggles the empty view by the folder list, and persists the deletion
                // before undo can be tapped.
                notesAdapter.notifyDataSetChanged();
                checkEmpty(new_datalist);
                Paper.book().write("notes_datalist", notes_datalist);

            }

            @Override
            public void onSwipedRight(int pos) {

                // the shown list is the search result while a query is entered
                ArrayList<notes_model> shown_list = notes_searchView.getQuery().length()==0 ? new_datalist : search_datalist;
                Intent intent = new Intent(getApplicationContext(), new_note.class);
                intent.putExtra("note_name", shown_list.get(pos).getNote_name());
                intent.putExtra("note_body", shown_list.get(pos).getBody());
                intent.putExtra("note_folder", shown_list.get(pos).getFolder());
                intent.putExtra("note_id", shown_list.get(pos).getId());
                // "edit" opens the note for changes, unlike the adapter's row tap, which sends
                // "view".
                intent.putExtra("action", "edit");
                startActivity(intent);
            }
        });
        back_to_folders = findViewById(R.id.back_to_folders);
        back_to_folders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    // ---------------RANDOM ID GENERATOR---------------------------
    private void generateRandomId(int len){
        // Builds a string of len characters, each picked at random from this alphabet.
        String ab = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
        StringBuilder stringBuilder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Math.random() is in [0, 1), so the product truncates to an index from 0 to
            // ab.length() - 1 and charAt stays in range.
            int index = (int) (ab.length() * Math.random());
            stringBuilder.append(ab.charAt(index));
        }

        // If the string clashes with an issued id, the method calls itself for a fresh one and
        // stops only when it finds an unused id.
        if (id_array.contains(stringBuilder.toString()))
        {
            generateRandomId(10);
        }
        else {
            // The accepted id is recorded and persisted at once, so it stays reserved even if the
            // new note is never saved.
            note_id = stringBuilder.toString();
            id_array.add(note_id);
            Paper.book().write("id_array", id_array);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ------------------------ REFRESH DATALIST -----------------------
        notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
        // new_datalist is cleared and refilled in place because the folder adapter keeps a
        // reference to it.
        new_datalist.clear();
        for (notes_model notes_model : notes_datalist)
        {
            if (folder_name.getText().equals(notes_model.getFolder())) {
                new_datalist.add(new notes_model(notes_model.getNote_name(),notes_model.getBody(),notes_model.getFolder(),notes_model.getId()));
            }
        }

        notesAdapter.notifyDataSetChanged();
        checkEmpty(new_datalist);
    }

    private void checkEmpty(ArrayList<notes_model> arrayList){
        // ----------------CHECKING DATALIST IS EMPTY OR NOT ----------------
        if(arrayList.size()==0){
            empty.setVisibility(View.VISIBLE);
        }
        else {
            empty.setVisibility(View.GONE);
        }
    }

    // ---------------------UNFOCUS SEARCH-BAR BACK--------------------
    @Override
    public void onBackPressed() {
        // A back press while the search box has focus only drops that focus; the next one leaves
        // the screen.
        if (notes_searchView.hasFocus())
        {
            notes_searchView.clearFocus();
        }
        else {
            super.onBackPressed();
        }
    }
}
