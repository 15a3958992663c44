/*
 * Holds one note's name, body, folder name and id as plain strings, with getters and setters and
 * no checks.
 */
package com.pelratia.noted;

public class notes_model {
    String folder, note_name, body,note_id;

    /**
     * The arguments come in the order name, body, folder, id, which differs from the field
     * declaration order.
     */
    public notes_model(String note_name, String body, String folder, String note_id)
    {
        this.note_name = note_name;
        this.body = body;
        this.folder = folder;
        this.note_id = note_id;
    }

    public String getNote_name()
    {
        return note_name;
    }

    public String getBody()
    {
        return body;
    }

    public String getFolder()
    {
        return folder;
    }

    public String getId()
    {
        return note_id;
    }


    public void setNote_name(String note_name) {
        this.note_name = note_name;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public void setFolder(String folder) {
        this.folder = folder;
    }
    public void setId(String id){
        this.note_id =  id;
    }


}
