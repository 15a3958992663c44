/*
 * Shows, creates or edits one note, chosen by the intent extra action: view shows read-only text
 * with tappable links, new shows empty editable fields, and any other value opens the passed note
 * for editing. All notes live as one list under the Paper key notes_datalist. A save either
 * appends the note or replaces the entry with the same id, then writes the whole list back and
 * switches to the read-only layout. The edit button sets action to edit, so later saves replace
 * the note instead of appending it. The saved flag decides whether leaving, by the on-screen back
 * control or by system back, first asks through the save_and_exit dialog.
 */
package com.pelratia.noted;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.paperdb.Paper;

import java.util.ArrayList;

public class new_note extends AppCompatActivity
{
    EditText name,body;
    TextView body_tv,save,folder_name;
    LinearLayout back;
    ImageButton edit;
    ImageButton share;
    /**
     * In-memory copy of the whole stored note list; every save writes the full list back, not just
     * one note.
     */
    ArrayList<notes_model> notes_datalist;
    /**
     * action holds the mode from the intent and is later set to edit by the edit button; saves
     * branch on it. id comes from the caller and is the key used to find the note again.
     */
    String note_name,note_body,note_folder,id,action;
    /**
     * Position of the note being replaced, set by the id search during an edit save.
     */
    int index = 0;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    public static Context new_note_context;
    /**
     * True while what is shown matches what is stored: it is set in view mode and after a save,
     * and cleared on entering editing. Leaving prompts only when it is false.
     */
    boolean saved = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);
        getSupportActionBar().hide();
        // Paper must be initialized before any Paper.book() call below.
        Paper.init(getApplicationContext());
        name = findViewById(R.id.notes_name);
        body = findViewById(R.id.notes_body);
        edit = findViewById(R.id.edit);
        share = findViewById(R.id.share);
        save = findViewById(R.id.save);
        folder_name = findViewById(R.id.folder_name);
        back = findViewById(R.id.back);
        body_tv = findViewById(R.id.body_view);
        // The empty-list default covers the first run, when nothing is stored yet.
        notes_datalist = Paper.book().read("notes_datalist",new ArrayList<notes_model>());
        note_name = getIntent().getStringExtra("note_name");
        note_body = getIntent().getStringExtra("note_body");
        note_folder = getIntent().getStringExtra("note_folder");
        id = getIntent().getStringExtra("note_id");
        action = getIntent().getStringExtra("action");

        // All three text views get the same text, so whichever one the mode shows is already
        // filled.
        name.setText(note_name);
        body.setText(note_body);
        body_tv.setText(note_body);
        folder_name.setText(note_folder);

        // The auto-link mask links text set later, such as after a save. addLinks below is needed
        // for the text already set, because the mask was applied after setText.
        // CustomMovementMethod makes the link spans respond to taps.
        body_tv.setLinksClickable(true);
        body_tv.setAutoLinkMask(Linkify.ALL);
        body_tv.setMovementMethod(CustomMovementMethod.getInstance());

        Linkify.addLinks(body_tv, Linkify.ALL);

        // Picks the starting layout: the read-only TextView for view, the editable fields
        // otherwise.
        if (getIntent().getStringExtra("action").equals("view"))
        {
            name.setEnabled(false);
            body.setEnabled(false);
            share.setVisibility(View.VISIBLE);
            body.setVisibility(View.GONE);
            body_tv.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            // Nothing has changed yet, so leaving will not prompt.
            saved = true;
        }
        else if (getIntent().getStringExtra("action").equals("new"))
        {
            name.setEnabled(true);
            body.setEnabled(true);
            body_tv.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            name.setHint("Enter note name");
            body.setHint("Enter note body");
            // Focus starts on the name, which a save requires to be non-empty.
            name.requestFocus();
            saved = false;
        }
        else
        {
            name.setEnabled(true);
            body.setEnabled(true);
            name.setText(note_name);
            save.setVisibility(View.VISIBLE);
            share.setVisibility(View.GONE);
            body_tv.setVisibility(View.GONE);
            body.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            name.requestFocus();
            name.setSelection(name.getText().length());
            saved = false;
        }

        // Switches from view mode to editing. Setting action to edit makes the next save replace
        // the note with this id instead of adding a copy.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "edit";
                name.setEnabled(true);
                body.setEnabled(true);
                body_tv.setVisibility(View.GONE);
                body.setVisibility(View.VISIBLE);
                save.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                name.requestFocus();
                name.setSelection(name.getText().length());
                saved = false;
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save needs a non-empty name; the body may be empty.
                if (name.getText().length()>0)
                {
                    if (action.equals("new"))
                    {
                        // Appends a new entry with the id passed in and stores the whole list.
                        notes_datalist.add(new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                        Paper.book().write("notes_datalist",notes_datalist);
                        // Returns to the read-only layout, showing the saved body with links.
                        name.setEnabled(false);
                        body.setEnabled(false);
                        save.setVisibility(View.GONE);
                        share.setVisibility(View.VISIBLE);
                        edit.setVisibility(View.VISIBLE);
                        body_tv.setText(body.getText());
                        body_tv.setVisibility(View.VISIBLE);
                        body.setVisibility(View.GONE);
                        save.setVisibility(save.generateViewId());
                        save.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                    }
                    else if (action.equals("edit"))
                    {
                        // Reloads the stored list, finds the first note with the same id and
                        // replaces it at its position, so list order is kept. For [a, b, c] with b
                        // matching, index is 1 and the result is [a, b', c].
                        notes_datalist = Paper.book().read("notes_datalist",new ArrayList<notes_model>());
                        for (notes_model model : notes_datalist)
                        {
                            if (model.getId().equals(id))
                            {
                                index = notes_datalist.indexOf(model);
                                break;
                            }
                        }
                        notes_datalist.remove(index);
                        notes_datalist.add(index,new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                        Paper.book().write("notes_datalist",notes_datalist);
                        name.setEnabled(false);
                        body.setEnabled(false);
                        save.setVisibility(View.GONE);
                        share.setVisibility(View.VISIBLE);
                        edit.setVisibility(View.VISIBLE);
                        body_tv.setText(body.getText());
                        body_tv.setVisibility(View.VISIBLE);
                        body.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                    }
                    // Set after either branch, so leaving no longer prompts.
                    saved = true;
                }
                else
                {
                    // The fields stay editable and nothing is stored.
                    share.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Note name cannot be empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed: it prompts only when some text is present and unsaved,
                // and otherwise closes at once.
                if (name.getText().length()>0 || body.getText().length()>0)
                {
                    if (saved==false)
                    {
                        dialogBuilder=new AlertDialog.Builder(new_note.this);
                        // The dialog layout is inflated with no parent because the dialog supplies
                        // its own window.
                        View dialog_view=getLayoutInflater().inflate(R.layout.save_and_exit,null);
                        dialogBuilder.setView(dialog_view);
                        alertDialog=dialogBuilder.create();
                        // A transparent window, so only the dialog layout's own background
                        // shows.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Keeps the soft keyboard shown while the dialog is open.
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        alertDialog.show();
                        // Back dismisses only the dialog and leaves the note open.
                        alertDialog.setCancelable(true);
                        TextView exit_note=dialog_view.findViewById(R.id.exit_dialog);
                        exit_note.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Calls the base Activity back handling directly, because this
                                // class's onBackPressed would show the prompt again while saved is
                                // still false.
                                new_note.super.onBackPressed();
                            }
                        });
                        TextView save_note=dialog_view.findViewById(R.id.save_dailog);
                        save_note.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the save button, this accepts an empty name if the body
                                // has text.
                                if (name.getText().length()>0 || body.getText().length()>0)
                                {
                                    // Uses the same append or replace-by-id logic as the save
                                    // button.
                                    if (action.equals("new"))
                                    {
                                        notes_datalist.add(new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                                        Paper.book().write("notes_datalist",notes_datalist);
                                        name.setEnabled(false);
                                        body.setEnabled(false);
                                        save_note.setVisibility(View.GONE);
                                        share.setVisibility(View.VISIBLE);
                                        edit.setVisibility(View.VISIBLE);
                                        body_tv.setText(body.getText());
                                        body_tv.setVisibility(View.VISIBLE);
                                        body.setVisibility(View.GONE);
                                        save_note.setVisibility(save_note.generateViewId());
                                        save_note.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                                    }
                                    else if (action.equals("edit"))
                                    {
                                        notes_datalist = Paper.book().read("notes_datalist",new ArrayList<notes_model>());
                                        for (notes_model model : notes_datalist)
                                        {
                                            if (model.getId().equals(id))
                                            {
                                                index = notes_datalist.indexOf(model);
                                                break;
                                            }
                                        }
                                        notes_datalist.remove(index);
                                        notes_datalist.add(index,new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                                        Paper.book().write("notes_datalist",notes_datalist);
                                        name.setEnabled(false);
                                        body.setEnabled(false);
                                        save_note.setVisibility(View.GONE);
                                        share.setVisibility(View.VISIBLE);
                                        edit.setVisibility(View.VISIBLE);
                                        body_tv.setText(body.getText());
                                        body_tv.setVisibility(View.VISIBLE);
                                        body.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    share.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),"Name & body cannot be empty",Toast.LENGTH_SHORT).show();
                                }
                                // Closes both the dialog and the screen whether or not anything
                                // was stored.
                                alertDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    else
                    {
                        // The note is already saved, so the screen closes without asking.
                        finish();
                    }
                }
                else
                {
                    // Both fields are empty, so the screen closes without asking and stores
                    // nothing.
                    finish();
                }
            }
        });

        // Shares the note as plain text through a chooser. The subject is the name, and the text
        // is the name, an empty line, then the body; for example, name Groceries and body milk
        // give Groceries, a blank line, then milk.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBodyTitle = name.getText().toString();
                // Reads the body EditText, which keeps its text even while hidden behind body_tv.
                String shareBody = name.getText().toString()+"\n\n"+body.getText().toString();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyTitle);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser lets the user pick the receiving app on every share.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }

    /**
     * Handles system back with the same rules as the on-screen back control: it prompts with
     * save_and_exit only when text is present and unsaved.
     */
    @Override
    public void onBackPressed()
    {
        if (name.getText().length()>0 || body.getText().length()>0)
        {
            if (saved==false)
            {
                dialogBuilder=new AlertDialog.Builder(this);
                View dialog_view=getLayoutInflater().inflate(R.layout.save_and_exit,null);
                dialogBuilder.setView(dialog_view);
                alertDialog=dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.show();
                alertDialog.setCancelable(true);
                TextView exit_note=dialog_view.findViewById(R.id.exit_dialog);
                exit_note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Uses the base back handling so this override does not prompt again.
                        new_note.super.onBackPressed();
                    }
                });
                TextView save_note=dialog_view.findViewById(R.id.save_dailog);
                save_note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in the other dialog, a note with only a body counts as savable.
                        if (name.getText().length()>0 || body.getText().length()>0)
                        {
                            if (action.equals("new"))
                            {
                                notes_datalist.add(new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                                Paper.book().write("notes_datalist",notes_datalist);
                                name.setEnabled(false);
                                body.setEnabled(false);
                                save_note.setVisibility(View.GONE);
                                share.setVisibility(View.VISIBLE);
                                edit.setVisibility(View.VISIBLE);
                                body_tv.setText(body.getText());
                                body_tv.setVisibility(View.VISIBLE);
                                body.setVisibility(View.GONE);
                                save_note.setVisibility(save_note.generateViewId());
                                save_note.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                            }
                            else if (action.equals("edit"))
                            {
                                // Reloads the stored list and replaces the first note with a
                                // matching id in place, keeping its position.
                                notes_datalist = Paper.book().read("notes_datalist",new ArrayList<notes_model>());
                                for (notes_model model : notes_datalist)
                                {
                                    if (model.getId().equals(id))
                                    {
                                        index = notes_datalist.indexOf(model);
                                        break;
                                    }
                                }
                                notes_datalist.remove(index);
                                notes_datalist.add(index,new notes_model(name.getText().toString(),body.getText().toString(),note_folder,id));
                                Paper.book().write("notes_datalist",notes_datalist);
                                name.setEnabled(false);
                                body.setEnabled(false);
                                save_note.setVisibility(View.GONE);
                                share.setVisibility(View.VISIBLE);
                                edit.setVisibility(View.VISIBLE);
                                body_tv.setText(body.getText());
                                body_tv.setVisibility(View.VISIBLE);
                                body.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),"Note saved successfully",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            share.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),"Name & body cannot be empty",Toast.LENGTH_SHORT).show();
                        }
                        // The screen closes after the dialog regardless of whether a save branch
                        // ran.
                        alertDialog.dismiss();
                        finish();
                    }
                });
            }
            else
            {
                // Nothing has changed since the last save or view, so the screen closes without
                // asking.
                finish();
            }
        }
        else
        {
            // The note is empty, so the screen closes without storing anything.
            finish();
        }
    }
}
