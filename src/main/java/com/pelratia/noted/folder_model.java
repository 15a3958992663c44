/*
 * Holds one folder's name, which is set only through the constructor and read by folder_adapter.
 */
package com.pelratia.noted;

public class folder_model {
    String folder_name;
    public folder_model(){}
    public folder_model(String folder_name)
    {
        this.folder_name=folder_name;
    }

    public String getFolder_name() {
        return folder_name;
    }
}
