/*
 * Base for the screen tests. Before each test it empties the Paper book. Its helpers write and
 * read the folder and note lists under the keys the app reads, read text from views, start screens
 * and drive the main looper. Each helper that acts on the UI idles the paused main looper
 * afterwards, so a test can assert straight after it.
 */
package com.pelratia.noted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Paper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** What the tests share: an empty Paper book before each, stored data, and a user's gestures. */
abstract class Ui {

    @Before
    public void emptyBook() {
        // Paper is initialised with the test application before the book is destroyed, which
        // clears whatever an earlier test wrote.
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
    }

    static void storeFolders(String... names) {
        ArrayList<folder_model> folders = new ArrayList<>();
        for (String name : names) folders.add(new folder_model(name));
        // This overwrites the whole folder list in the order given, which is the order the rows
        // appear in.
        Paper.book().write("folder_datalist", folders);
    }

    static void storeNotes(notes_model... notes) {
        Paper.book().write("notes_datalist", new ArrayList<>(Arrays.asList(notes)));
    }

    static ArrayList<folder_model> storedFolders() {
        // An empty list comes back when nothing is stored under the key.
        return Paper.book().read("folder_datalist", new ArrayList<>());
    }

    static ArrayList<notes_model> storedNotes() {
        return Paper.book().read("notes_datalist", new ArrayList<>());
    }

    /** Clicks the Undo of the Snackbar on screen, before it times out. */
    static void undo(Activity activity) {
        // The first idle lets the Snackbar appear before its action is looked up. The second lets
        // the restore run.
        idle(100);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(100);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The home screen as the launcher starts it, laid out. */
    static MainActivity home() {
        // setupActivity takes the activity through create, start and resume. The idle runs posted
        // work such as the list layout.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        return home;
    }

    /** The screen that the activity from started last, built as Android would build it. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // After the target class is checked, the new screen is built from the very intent that was
        // started, so it sees the same extras.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(100);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drags the row at position across the list, to the left or right, and lifts. */
    static void swipe(RecyclerView list, int position, int direction) {
        idle(100);
        View row = list.getChildAt(position);
        // The drag runs along the row's vertical middle: from 90% to 5% of the list width for
        // LEFT, and from 10% to 95% for RIGHT.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * (direction == ItemTouchHelper.LEFT ? 0.9f : 0.1f);
        float to = list.getWidth() * (direction == ItemTouchHelper.LEFT ? 0.05f : 0.95f);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 10 ms apart, step x evenly. For a 1000-pixel list swiped left, step 5 sits at
        // 900 + (50 − 900) × 5 / 10 = 475.
        for (int step = 1; step <= 10; step++) {
            idle(10);
            float x = from + (to - from) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        // The idle gives the swipe animation and the item's removal time to finish.
        idle(500);
    }
}
