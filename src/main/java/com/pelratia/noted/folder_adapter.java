/*
 * Shows a folder list in a RecyclerView using the folder_layout row. Each bind reloads every
 * stored note from the Paper book key notes_datalist, counts the notes whose folder equals the
 * row's name, and shows that count. Tapping a row opens the notes activity with the row's folder
 * name as the extra folder_passed_name.
 */
package com.pelratia.noted;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.paperdb.Paper;

import java.util.ArrayList;

public class folder_adapter extends RecyclerView.Adapter<folder_adapter.folder_viewHolder>
{
    ArrayList<folder_model> datalist;
    Context context;
    public folder_adapter(ArrayList<folder_model> datalist, Context context)
    {
        this.datalist = datalist;
        this.context = context;
    }

    @NonNull
    @Override
    public folder_viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_layout,parent,false);
        return new folder_viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull folder_viewHolder holder, int position)
    {
        // Paper must be initialized before book() is read, and the whole note list is read again
        // on every bind.
        Paper.init(holder.folder_name.getContext());
        ArrayList<notes_model> notes = Paper.book().read("notes_datalist",new ArrayList<notes_model>());
        // Only the size of this list is used, as the row's note count.
        ArrayList<notes_model> notes_datalist = new ArrayList<>();
        holder.folder_name.setText(datalist.get(position).getFolder_name());
        for (notes_model note : notes)
        {
            // Exact, case-sensitive match against the name just set on the row: notes in "Work"
            // are not counted for a folder named "work".
            if (note.getFolder().equals(holder.folder_name.getText().toString()))
                notes_datalist.add(new notes_model(note.getNote_name(),note.getBody(),note.getFolder(),note.getId()));
        }
        // Marks this holder as not recyclable, so RecyclerView does not put it in its pool for
        // reuse at another position.
        holder.setIsRecyclable(false);
        holder.folder_size.setText(String.valueOf(notes_datalist.size()));
        holder.folder_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.folder_name.getContext(), notes.class);
                // Passes the row's displayed text, a CharSequence, rather than the model's String.
                intent.putExtra("folder_passed_name", holder.folder_name.getText());
                holder.folder_name.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return datalist.size();
    }

    class folder_viewHolder extends RecyclerView.ViewHolder
    {
        TextView folder_name,folder_size;
        LinearLayout folder_view;

        public folder_viewHolder(View itemView)
        {
            super(itemView);
            folder_name = itemView.findViewById(R.id.folder_name);
            folder_size = itemView.findViewById(R.id.folder_size);
            folder_view = itemView.findViewById(R.id.folder_view);
        }
    }
}
