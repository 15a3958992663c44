/*
 * Runs the app's main screen: a list of folders and, while a search query is typed, a list of the
 * notes that match it. Folders, notes and issued note ids live in Paper's default book under the
 * keys "folder_datalist", "notes_datalist" and "id_array", and they are reread after most writes.
 * A note belongs to a folder only through its folder-name string, so deleting a folder removes the
 * notes whose folder equals that name. Each keystroke in the search view rebuilds search_datalist
 * and matched_notes and binds fresh adapters to them. The swipe handlers index one list or the
 * other depending on whether the query is empty, and shownFolders keeps the folder adapter on that
 * same list. Deletes are saved at once and can be undone from a Snackbar, using copies and
 * positions held in fields.
 */
package com.pelratia.noted;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.tsuryo.swipeablerv.SwipeLeftRightCallback;
import com.tsuryo.swipeablerv.SwipeableRecyclerView;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Adapter for the folder list, replaced whenever its backing list is replaced; listeners that
     * call notifyDataSetChanged act on whichever adapter the field holds at that moment.
     */
    folder_adapter folderAdapter;
    AlertDialog alertDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Every folder, in display order; it is saved under "folder_datalist" after changes and often
     * reread, which replaces this reference, so code must not keep an old one.
     */
    ArrayList<folder_model> folder_datalist;
    /**
     * Folders whose name contains the current query, built as new name-only copies on every query
     * change; folder swipes index this list while a query is typed.
     */
    ArrayList<folder_model> search_datalist;
    /**
     * Every note across all folders, saved under "notes_datalist"; each note names its folder by
     * string.
     */
    ArrayList<notes_model> notes_datalist;
    /**
     * Each note id issued by generateRandomId, persisted under "id_array" so new ids stay unique
     * across launches.
     */
    ArrayList<String> id_array;
    ImageButton add_folder, quick_note, scan, info;
    SearchView folder_searchView;
    SwipeableRecyclerView folder_rec_view, notes_rec_view;
    notes_adapter notesAdapter;
    /**
     * Notes whose name or body contains the query; the notes list shows this list and note swipes
     * index it.
     */
    ArrayList<notes_model> matched_notes;
    /**
     * Copies kept for the latest Snackbar undo; each delete replaces the list, so an undo restores
     * only what the most recent delete stored here.
     */
    ArrayList<notes_model> deleted_notes;
    TextView matched_notes_tv, matched_folders_tv, empty;
    /**
     * These are fields rather than locals, so each undo reads the value left by the most recent
     * delete of its kind.
     */
    int deleted_note_index, deleted_note_search_index, folder_index;
    /**
     * Output of generateRandomId; the quick-note click reads it right after the call.
     */
    String note_id;
    String last_ad;


    /**
     * Shared flag set by the duplicate-name loops in the quick-note click and the dialog's save;
     * each loop resets it to false first.
     */
    boolean folder_exist = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        // Paper must be initialised before any book read or write below.
        Paper.init(getApplicationContext());

        empty = findViewById(R.id.empty_list);

        last_ad = Paper.book().read("last_ad_hour", "");
        // An empty string, the read default, marks that no hour has been stored yet, so the hour
        // is recorded only once. "HH" gives the two-digit 24-hour form; 3 pm becomes "15".
        if (last_ad.length() <= 0) {
            String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
            Paper.book().write("last_ad_hour", hour);
        }


        add_folder = findViewById(R.id.add_folder);
        add_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not cancelable, so its save and cancel buttons are the only ways
                // to close it; focus leaves the search view so its keyboard does not stay tied to
                // the query.
                showAlertDialog(R.layout.new_folder_dialog);
                if (folder_searchView.hasFocus()) {
                    folder_searchView.clearFocus();
                }
            }
        });


        scan = findViewById(R.id.scan_coder);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), scan_code.class);
                startActivity(intent);
            }
        });


        info = findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), info_page.class);
                startActivity(intent);
            }
        });


        folder_searchView = findViewById(R.id.folder_search_view);
        folder_rec_view = findViewById(R.id.folder_recycler_view);
        folder_rec_view.setLayoutManager(new LinearLayoutManager(this));

        notes_rec_view = findViewById(R.id.notes_recycler_view);
        notes_rec_view.setLayoutManager(new LinearLayoutManager(this));


        matched_notes_tv = findViewById(R.id.matched_notes_text);
        matched_folders_tv = findViewById(R.id.matched_folder_text);

        // The search plate is looked up by its framework resource name at runtime; the null guard
        // skips the styling when this SearchView has no such view.
        int searchPlate = folder_searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = folder_searchView.findViewById(searchPlate);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Each list falls back to an empty one on first launch, when nothing is stored under its
        // key.
        folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());
        notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
        id_array = Paper.book().read("id_array", new ArrayList<>());
        deleted_notes = new ArrayList<>();

        // The folder adapter first shows folder_datalist; search, deletes and reloads bind new
        // adapters later.
        folderAdapter = new folder_adapter(folder_datalist, getApplicationContext());
        folder_rec_view.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();

        notesAdapter = new notes_adapter(matched_notes, getApplicationContext());
        notes_rec_view.setAdapter(notesAdapter);
        notesAdapter.notifyDataSetChanged();

        // With no folders, the empty-list view keeps the visibility the layout gives it.
        if (folder_datalist.size() > 0) {
            empty.setVisibility(View.GONE);
        }

        // Filtering runs on every text change, not on submit.
        folder_searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {


                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // An empty query restores the full folder list and hides the whole notes section,
                // both headers included.
                if (s.length() == 0) {
                    folderAdapter = new folder_adapter(folder_datalist, getApplicationContext());
                    folder_rec_view.setAdapter(folderAdapter);

                    notes_rec_view.setVisibility(View.GONE);
                    matched_notes_tv.setVisibility(View.GONE);
                    matched_folders_tv.setVisibility(View.GONE);

                } else {

                    // Fresh lists and adapters are made for each keystroke, so results never mix
                    // with those of an earlier query.
                    search_datalist = new ArrayList<>();
                    matched_notes = new ArrayList<>();
                    folderAdapter = new folder_adapter(search_datalist, getApplicationContext());
                    folder_rec_view.setAdapter(folderAdapter);

                    notesAdapter = new notes_adapter(matched_notes, getApplicationContext());
                    notes_rec_view.setAdapter(notesAdapter);

                    for (folder_model i : folder_datalist) {

                        // A case-insensitive substring test; Locale.ROOT keeps lowercasing the
                        // same whatever the device locale. For example, "Wor" matches both "Work"
                        // and "Homework".
                        if (i.getFolder_name().toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT))) {

                            // A name-only copy is added, so removing it from search_datalist
                            // leaves folder_datalist's objects untouched.
                            search_datalist.add(new folder_model(i.getFolder_name()));
                        }
                    }

                    for (notes_model nm : notes_datalist) {
                        // A note matches on its name or its body; the matched entries are the same
                        // objects that notes_datalist holds.
                        if (nm.getNote_name().toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT)) ||
                                nm.getBody().toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT))) {
                            matched_notes.add(nm);
                        }
                    }

                    // Both headers appear only when at least one note matches; with no note match,
                    // folder results show without a header.
                    if (matched_notes.size() > 0) {
                        notes_rec_view.setVisibility(View.VISIBLE);
                        matched_notes_tv.setVisibility(View.VISIBLE);
                        matched_folders_tv.setVisibility(View.VISIBLE);
                    } else {
                        notes_rec_view.setVisibility(View.GONE);
                        matched_notes_tv.setVisibility(View.GONE);
                        matched_folders_tv.setVisibility(View.GONE);
                    }

                    // When notes match but no folder does, only the notes header stays, so no
                    // empty folder section gets a label.
                    if (search_datalist.size() == 0) {
                        matched_folders_tv.setVisibility(View.GONE);
                    }

                }

                folderAdapter.notifyDataSetChanged();
                notesAdapter.notifyDataSetChanged();
                // Returning true marks the change as handled.
                return true;
            }
        });

        // Both folder swipes delete. They differ in that a left swipe rereads notes from storage
        // first.
        folder_rec_view.setListener(new SwipeLeftRightCallback.Listener() {
            @Override
            public void onSwipedLeft(int position) {


                // With no query the position indexes folder_datalist; otherwise it indexes
                // search_datalist and the real folder is found by name.
                if (folder_searchView.getQuery().length() == 0) {

                    folder_model deleted_folder = folder_datalist.get(position);

                    deleted_notes = new ArrayList<>();


                    // Notes are reread from storage, so notes saved by other screens since the
                    // last load are also deleted.
                    notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
                    for (notes_model n : notes_datalist) {
                        if (n.getFolder().equals(deleted_folder.getFolder_name())) {
                            // Copies rather than the originals are kept for undo.
                            deleted_notes.add(new notes_model(n.getNote_name(), n.getBody(), n.getFolder(), n.getId()));
                        }
                    }
                    // Removal goes through the iterator, because calling notes_datalist.remove
                    // inside a for-each would throw ConcurrentModificationException.
                    Iterator<notes_model> iterator = notes_datalist.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getFolder().equals(deleted_folder.getFolder_name())) {
                            iterator.remove();
                        }
                    }

                    Paper.book().write("notes_datalist", notes_datalist);


                    folder_datalist.remove(position);
                    Paper.book().write("folder_datalist", folder_datalist);
                    // Rereading replaces folder_datalist, so a new adapter is bound to the new
                    // list.
                    folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());

                    folderAdapter = new folder_adapter(folder_datalist, getApplicationContext());
                    folder_rec_view.setAdapter(folderAdapter);
                    folderAdapter.notifyDataSetChanged();

                    if (folder_datalist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                    Snackbar snackbar = Snackbar.make(folder_rec_view, deleted_folder.getFolder_name() + " deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Undo reinserts a new name-only folder at the swiped position; the
                            // restored notes go to the end of notes_datalist, not back to their
                            // old positions.
                            folder_datalist.add(position, new folder_model(deleted_folder.getFolder_name()));

                            for (notes_model deleted_n : deleted_notes) {
                                notes_datalist.add(new notes_model(deleted_n.getNote_name(), deleted_n.getBody(), deleted_n.getFolder(), deleted_n.getId()));
                                // The list is saved after each restored note; for a folder with no
                                // notes nothing is written here, and only the folder list is saved
                                // below.
                                Paper.book().write("notes_datalist", notes_datalist);

                            }

                            folderAdapter.notifyDataSetChanged();

                            if (folder_datalist.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }

                            Paper.book().write("folder_datalist", folder_datalist);

                        }
                    });
                    snackbar.show();

                } else {

                    // Search results are name-only copies, so the stored entry is found by name.
                    // The loop does not break, so with duplicate names the last match's index is
                    // used.
                    folder_model deleted_folder = search_datalist.get(position);
                    for (folder_model folder : folder_datalist) {
                        if (folder.getFolder_name().equals(deleted_folder.getFolder_name())) {
                            folder_index = folder_datalist.indexOf(folder);
                        }
                    }
                    // Only the folder entry is removed in this branch; its notes stay in
                    // notes_datalist.
                    folder_datalist.remove(folder_index);
                    search_datalist.remove(position);
                    if (folder_datalist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                    // In this mode folderAdapter is bound to search_datalist, so notifying it
                    // after the removal updates the screen.
                    folderAdapter.notifyDataSetChanged();


                    Paper.book().write("folder_datalist", folder_datalist);

                    Snackbar snackbar = Snackbar.make(folder_rec_view, deleted_folder.getFolder_name() + " deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Undo reinserts into both lists at the saved positions, reading
                            // folder_index at the time undo runs.
                            search_datalist.add(position, new folder_model(deleted_folder.getFolder_name()));
                            folder_datalist.add(folder_index, new folder_model(deleted_folder.getFolder_name()));
                            folderAdapter.notifyDataSetChanged();

                            if (folder_datalist.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }

                            Paper.book().write("folder_datalist", folder_datalist);
                        }
                    });
                    snackbar.show();
                }

            }

            @Override
            public void onSwipedRight(int position) {
                if (folder_searchView.getQuery().length() == 0) {

                    folder_model deleted_folder = folder_datalist.get(position);


                    deleted_notes = new ArrayList<>();


                    // Unlike the left swipe, this uses notes_datalist as it is held in memory.
                    for (notes_model n : notes_datalist) {
                        if (n.getFolder().equals(deleted_folder.getFolder_name())) {
                            deleted_notes.add(new notes_model(n.getNote_name(), n.getBody(), n.getFolder(), n.getId()));
                        }
                    }
                    Iterator<notes_model> iterator = notes_datalist.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getFolder().equals(deleted_folder.getFolder_name())) {

                            iterator.remove();
                        }
                    }


                    Paper.book().write("notes_datalist", notes_datalist);
                    folder_datalist.remove(position);
                    folderAdapter.notifyDataSetChanged();
                    Paper.book().write("folder_datalist", folder_datalist);
                    folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());

                    folderAdapter = new folder_adapter(folder_datalist, getApplicationContext());
                    folder_rec_view.setAdapter(folderAdapter);
                    folderAdapter.notifyDataSetChanged();
                    if (folder_datalist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                    Snackbar snackbar = Snackbar.make(folder_rec_view, deleted_folder.getFolder_name() + " deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Undo works as for a left swipe: the folder returns to its position
                            // and its notes are appended.
                            folder_datalist.add(position, new folder_model(deleted_folder.getFolder_name()));


                            for (notes_model deleted_n : deleted_notes) {
                                notes_datalist.add(new notes_model(deleted_n.getNote_name(), deleted_n.getBody(), deleted_n.getFolder(), deleted_n.getId()));
                                Paper.book().write("notes_datalist", notes_datalist);
                            }
                            folderAdapter.notifyDataSetChanged();
                            if (folder_datalist.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                            Paper.book().write("folder_datalist", folder_datalist);
                        }
                    });
                    snackbar.show();
                } else {

                    // Handled as in the left swipe: the folder is found by name and its notes stay
                    // in place.
                    folder_model deleted_folder = search_datalist.get(position);
                    for (folder_model folder : folder_datalist) {
                        if (folder.getFolder_name().equals(deleted_folder.getFolder_name())) {
                            folder_index = folder_datalist.indexOf(folder);
                        }
                    }
                    folder_datalist.remove(folder_index);
                    search_datalist.remove(position);
                    if (folder_datalist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        empty.setVisibility(View.GONE);
                    }

                    folderAdapter.notifyDataSetChanged();


                    Paper.book().write("folder_datalist", folder_datalist);

                    Snackbar snackbar = Snackbar.make(folder_rec_view, deleted_folder.getFolder_name() + " deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            search_datalist.add(position, new folder_model(deleted_folder.getFolder_name()));
                            folder_datalist.add(folder_index, new folder_model(deleted_folder.getFolder_name()));
                            folderAdapter.notifyDataSetChanged();

                            if (folder_datalist.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }

                            Paper.book().write("folder_datalist", folder_datalist);
                        }
                    });
                    snackbar.show();
                }
            }
        });

        // Note swipes: a left swipe deletes the note, a right swipe opens it for editing.
        notes_rec_view.setListener(new SwipeLeftRightCallback.Listener() {
            @Override
            public void onSwipedLeft(int position) {


                deleted_notes = new ArrayList<>();

                // The notes list is shown only while a query is typed, so the delete runs only
                // then; with an empty query only the save and refresh below run.
                if (folder_searchView.getQuery().length() != 0) {

                    notes_model note = matched_notes.get(position);
                    deleted_notes.add(note);

                    matched_notes.remove(position);

                    for (notes_model notes : notes_datalist) {
                        // Notes are matched by id rather than by identity, because notes_datalist
                        // is reread from storage after each delete and no longer holds the same
                        // objects as matched_notes.
                        if (notes.getId().equals(note.getId())) {
                            deleted_note_index = notes_datalist.indexOf(notes);
                            notes_datalist.remove(notes);
                            // Breaking right after remove ends the for-each before its iterator
                            // can throw ConcurrentModificationException.
                            break;
                        }
                    }

                    Snackbar snackbar = Snackbar.make(notes_rec_view, note.getNote_name() + " deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Undo", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The note goes back to its old index and matched_notes is rebuilt
                            // from the query. A note removed from index 3 of five notes returns at
                            // index 3.
                            notes_datalist.add(deleted_note_index, note);
                            matched_notes.clear();
                            for (notes_model nm : notes_datalist) {
                                if (nm.getNote_name().toLowerCase().contains(folder_searchView.getQuery().toString().toLowerCase()) ||
                                        nm.getBody().toLowerCase().contains(folder_searchView.getQuery().toString().toLowerCase())) {
                                    matched_notes.add(nm);
                                }
                            }
                            notesAdapter.notifyDataSetChanged();

                            Paper.book().write("notes_datalist", notes_datalist);
                            // Rereading after the save keeps both fields in step with storage, as
                            // the other handlers do.
                            notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
                            folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());


                            folderAdapter = new folder_adapter(shownFolders(), getApplicationContext());
                            folder_rec_view.setAdapter(folderAdapter);
                            folderAdapter.notifyDataSetChanged();
                        }
                    });
                    snackbar.show();
                }


                notesAdapter.notifyDataSetChanged();

                // The delete is saved at once; undo saves again after reinserting.
                Paper.book().write("notes_datalist", notes_datalist);
                notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
                folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());


                // shownFolders keeps the folder list on the search results while a query is typed,
                // which is the list the folder swipes index.
                folderAdapter = new folder_adapter(shownFolders(), getApplicationContext());
                folder_rec_view.setAdapter(folderAdapter);
                folderAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSwipedRight(int position) {

                Intent intent = new Intent(getApplicationContext(), new_note.class);

                // The editor gets the note's fields and existing id with action "edit", whereas
                // the quick-note button sends "new" with a fresh id.
                intent.putExtra("note_name", matched_notes.get(position).getNote_name());
                intent.putExtra("note_body", matched_notes.get(position).getBody());
                intent.putExtra("note_folder", matched_notes.get(position).getFolder());
                intent.putExtra("note_id", matched_notes.get(position).getId());
                intent.putExtra("action", "edit");

                startActivity(intent);

            }
        });


        quick_note = findViewById(R.id.quick_note);
        quick_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Quick notes is found by exact name; the loop stops at the first match.
                folder_exist = false;
                for (folder_model folder : folder_datalist) {
                    if (folder.getFolder_name().equals("Quick notes")) {
                        folder_exist = true;
                        break;
                    } else {
                        folder_exist = false;
                    }
                }

                if (!folder_exist) {
                    // Quick notes is inserted at the top. Like folders made in the dialog (kept in
                    // the "folders" book), it also gets an empty list stored under its own name as key.
                    folder_datalist.add(0, new folder_model("Quick notes"));
                    Toast.makeText(getApplicationContext(), "Quick notes folder created.", Toast.LENGTH_SHORT).show();
                    Paper.book().write("Quick notes", new ArrayList<>());
                    Paper.book().write("folder_datalist", folder_datalist);
                    // Rereading replaces the list, so a new adapter is bound to it.
                    folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());

                    folderAdapter = new folder_adapter(folder_datalist, getApplicationContext());
                    folder_rec_view.setAdapter(folderAdapter);
                    folderAdapter.notifyDataSetChanged();

                    if (folder_datalist.size() > 0) {
                        empty.setVisibility(View.GONE);
                    }

                }


                // This must run before the intent is built: it leaves the new id in note_id and
                // records it in id_array.
                generateRandomId(10);

                Intent intent = new Intent(getApplicationContext(), new_note.class);

                intent.putExtra("note_name", "");
                intent.putExtra("note_body", "");
                // A quick note always goes to the Quick notes folder, which the block above
                // creates if needed.
                intent.putExtra("note_folder", "Quick notes");
                intent.putExtra("note_id", note_id);
                intent.putExtra("action", "new");

                startActivity(intent);

            }
        });


    }

    /**
     * Shows a dialog from a layout that must contain views with the ids folder_name, save and
     * cancel; the new-folder layout is the only one passed in.
     */
    private void showAlertDialog(int res) {

        dialogBuilder = new AlertDialog.Builder(this);
        final View AlertView = getLayoutInflater().inflate(res, null);
        dialogBuilder.setView(AlertView);

        alertDialog = dialogBuilder.create();
        // The window background is cleared so only the layout's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        // Once this is set, back presses and taps outside the dialog do not dismiss it.
        alertDialog.setCancelable(false);

        EditText folder_name = AlertView.findViewById(R.id.folder_name);
        folder_name.requestFocus();

        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is also requested directly for the focused name field.
        imgr.showSoftInput(folder_name, InputMethodManager.SHOW_IMPLICIT);

        Button save = AlertView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                folder_exist = false;
                for (folder_model folder : folder_datalist) {
                    // Names are compared exactly as typed, so "Work" and "work " count as
                    // different folders. On a duplicate the dialog stays open.
                    if (folder.getFolder_name().equals(folder_name.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Folder exists", Toast.LENGTH_SHORT).show();
                        folder_exist = true;
                        break;
                    } else {
                        folder_exist = false;
                    }
                }

                if (!folder_exist) {
                    // New folders go to the end; Quick notes is the only folder inserted first.
                    folder_datalist.add(new folder_model(folder_name.getText().toString()));
                    folderAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                    // Its own book and an encoded key, so a name such as "notes_datalist" or "a/b"
                    // neither overwrites the app's lists nor names a missing directory.
                    Paper.book("folders").write(Uri.encode(folder_name.getText().toString()), new ArrayList<>());
                    Paper.book().write("folder_datalist", folder_datalist);
                    if (folder_datalist.size() > 0) {
                        empty.setVisibility(View.GONE);
                    }
                }

                // This runs on both paths, so even a duplicate name rereads the list and rebinds
                // the adapter.
                folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());

                folderAdapter = new folder_adapter(shownFolders(), getApplicationContext());
                folder_rec_view.setAdapter(folderAdapter);
                folderAdapter.notifyDataSetChanged();

            }
        });

        Button cancel = AlertView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds a random id of len characters from a 61-character alphabet and retries until it is
     * not in id_array; the result is left in note_id rather than returned.
     */
    private void generateRandomId(int len) {

        final String AlphaNumericString =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        + "0123456789"
                        + "abcdefghijklmnopqrstuvxyz";

        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; i++) {

            // Math.random is in [0, 1), so the index runs from 0 to 60. For example, 0.5 × 61 =
            // 30.5, which casts to 30, the digit '4' (indices 0-25 are capitals and 26-35 are
            // digits).
            int index
                    = (int) (AlphaNumericString.length()
                    * Math.random());

            sb.append(AlphaNumericString
                    .charAt(index));

        }

        // On a collision a new 10-character id is drawn by recursion.
        if (id_array.contains(sb.toString())) {

            generateRandomId(10);

        } else {
            note_id = sb.toString();
            // The id is recorded and saved before the editor opens.
            id_array.add(note_id);
            Paper.book().write("id_array", id_array);
        }

    }

    /**
     * The folders on screen, which the folder swipes index: search_datalist while a query is
     * typed, folder_datalist otherwise.
     */
    private ArrayList<folder_model> shownFolders() {
        return folder_searchView.getQuery().length() == 0 ? folder_datalist : search_datalist;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Storage is reloaded on return so folders and notes saved by other screens appear. A typed
     * query keeps its folder results shown, as the swipes index them. Search focus is cleared so
     * the keyboard does not reopen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (folder_searchView.hasFocus()) {
            folder_searchView.clearFocus();
        }

        // The notes adapter shows matched_notes, not notes_datalist, so reloaded notes reach the
        // screen only when the query next changes.
        notes_datalist = Paper.book().read("notes_datalist", new ArrayList<>());
        notesAdapter.notifyDataSetChanged();
        folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());
        folderAdapter = new folder_adapter(shownFolders(), getApplicationContext());
        folder_rec_view.setAdapter(folderAdapter);
        folderAdapter.notifyDataSetChanged();
    }
}
