package com.pelratia.noted;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Ui {

    @Test
    public void startListsStoredFoldersWithTheirNoteCounts() {
        MainActivity empty = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list).getVisibility());

        storeFolders("Work", "Home");
        storeNotes(new notes_model("a", "", "Home", "1"), new notes_model("b", "", "Home", "2"));
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        idle(100);
        RecyclerView list = home.findViewById(R.id.folder_recycler_view);
        assertEquals(View.GONE, home.findViewById(R.id.empty_list).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Home", ((TextView) list.getChildAt(1).findViewById(R.id.folder_name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.folder_size)).getText().toString());
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.folder_size)).getText().toString());
    }
}
