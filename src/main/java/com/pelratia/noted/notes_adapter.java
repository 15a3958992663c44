/*
 * Binds notes_model entries to rows of the notes_layout view, showing shortened name and body
 * text, and opens new_note in "view" mode when a row is tapped. It reads straight from the list it
 * was given, so the owner changes rows by editing that list and calling notifyDataSetChanged.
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

import java.util.ArrayList;

public class notes_adapter extends RecyclerView.Adapter<notes_adapter.note_viewHolder>
{
    ArrayList<notes_model> datalist;
    Context context;

    public notes_adapter(ArrayList<notes_model> datalist, Context context)
    {
        // Keeps the caller's list itself, so getItemCount and binding always read its current
        // contents.
        this.datalist = datalist;
        this.context = context;
    }

    @NonNull
    @Override
    public note_viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_layout, parent, false);
        return new note_viewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull note_viewHolder holder , int position)
    {
        // Marking the holder not recyclable keeps a bound row's views from being reused for
        // another position.
        holder.setIsRecyclable(false);

        // Names longer than 40 characters become the first 37 plus "...", 40 in all; a
        // 41-character name shows 37 characters and the dots.
        if (datalist.get(position).getNote_name().length()>40)
        {
            String small_name = datalist.get(position).getNote_name().substring(0,37)+"...";
            holder.note_name.setText(small_name);
        }
        else {
            holder.note_name.setText(datalist.get(position).getNote_name());
        }

        if (datalist.get(position).getBody().length()>40)
        {
            // Long bodies keep their first 40 characters plus "...", 43 in all, with line breaks
            // turned into spaces; bodies of 40 or fewer are shown unchanged, line breaks included.
            String small_body = datalist.get(position).getBody().substring(0,40).replaceAll("\\n", " ")+"...";
            holder.note_body.setText(small_body);
        }
        else {
            holder.note_body.setText(datalist.get(position).getBody());
        }


        // --------------------- INTENT ---------------------
        holder.note_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(holder.note_name.getContext(), new_note.class);
                // The position is read when the row is tapped, so the row still opens the right
                // entry after items above it have been removed.
                intent.putExtra("note_name", datalist.get(holder.getBindingAdapterPosition()).getNote_name());
                intent.putExtra("note_body", datalist.get(holder.getBindingAdapterPosition()).getBody());
                intent.putExtra("note_folder", datalist.get(holder.getBindingAdapterPosition()).getFolder());
                intent.putExtra("note_id", datalist.get(holder.getBindingAdapterPosition()).getId());
                intent.putExtra("action", "view");
                holder.note_name.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return datalist.size();
    }

    class note_viewHolder extends RecyclerView.ViewHolder
    {
        TextView note_name, note_body;
        LinearLayout note_view;

        public note_viewHolder(@NonNull View itemView)
        {
            super(itemView);
            note_name = itemView.findViewById(R.id.note_name);
            note_body = itemView.findViewById(R.id.note_body);
            note_view = itemView.findViewById(R.id.notes_view);
        }
    }
}
