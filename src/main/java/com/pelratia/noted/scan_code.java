/*
 * Runs a camera code scanner and shows each decoded text in a dialog, with a button to open the
 * text in a browser when it is a valid URL. Tapping the result card closes the dialog, makes sure
 * a folder named "Scanned Results" is stored in Paper, reserves a new note id and opens new_note
 * with a prefilled note in that folder. The dialog_box_active flag ties these steps together: it
 * is set when a dialog opens and the preview stops, and it is cleared when the dialog is cancelled
 * or used. Camera permission is requested in onCreate and checked again in onResume and onPause
 * before the scanner is touched.
 */
package com.pelratia.noted;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import io.paperdb.Paper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class scan_code extends AppCompatActivity {

    /**
     * Created in code_scanner from onCreate, so it exists before onResume and onPause use it.
     */
    private CodeScanner mCodeScanner;
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to recognise the
     * reply.
     */
    private final int MY_CAMERA_REQUEST_CODE = 1001;
    /**
     * dialog_box_active is true while a result dialog is open; folder_exist holds the result of
     * the folder lookup.
     */
    boolean dialog_box_active=false,folder_exist;
    ArrayList<String> id_array;
    ArrayList<folder_model> folder_datalist;
    /**
     * Set by generateRandomId and read right after it when the new-note intent is built.
     */
    String note_id;

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    TextView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        getSupportActionBar().hide();

        Paper.init(getApplicationContext()); // ----------------- paperdb -----------------

        // ---------------- CLOSE BUTTON ----------------
        cancel = findViewById(R.id.cancel_qr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the normal back handling, which finishes this activity.
                onBackPressed();
            }
        });


        // Requesting permission does not block, so the scanner is set up right away and the
        // preview is started later in onResume once permission is granted.
        setupPermission();
        code_scanner();

    }

    private void code_scanner() {

        CodeScannerView scannerView = findViewById(R.id.scannerView);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull Result result) {
                // The handling is posted with runOnUiThread because it builds a dialog and touches
                // views, which must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Further decodes are ignored while a dialog is open, so one scan gives
                        // one dialog; stopping the preview also halts decoding until the preview
                        // restarts.
                        if (dialog_box_active==false)
                        {
                            Toast.makeText(getApplicationContext(), "Tap outside to rescan.", Toast.LENGTH_SHORT).show();
                            dialog_box_active=true;
                            mCodeScanner.stopPreview();
                            dialogBuilder = new AlertDialog.Builder(scan_code.this);

                            // ----------------Setting the View of the dialougebox-------------
                            View layoutView = getLayoutInflater().inflate(R.layout.scanned_result, null);

                            // ---------------SETTING THE VIEW AND SHOWING THE DIALOGUEBOX-----------
                            dialogBuilder.setView(layoutView);
                            alertDialog = dialogBuilder.create();
                            // A transparent window background lets the inflated layout's own shape
                            // show as the dialog.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            alertDialog.show();
                            // Cancelable means a tap outside or back dismisses the dialog through
                            // the cancel listener below, which restarts scanning.
                            alertDialog.setCancelable(true);



                            // ------------- DIFFERENT VIEW OF CONDITITONS--------------

                            // --------------- IF WEBPAGE
                            LinearLayout go_button = layoutView.findViewById(R.id.go_button);
                            TextView result_type = layoutView.findViewById(R.id.result_type);

                            TextView textView = layoutView.findViewById(R.id.result_textview);

                            // URLUtil.isValidUrl decides whether the text is offered as a webpage;
                            // the Go button is visible only then.
                            if (URLUtil.isValidUrl(result.getText()))
                            {
                                go_button.setVisibility(View.VISIBLE);
                                result_type.setText("Webpage");

                            }
                            else {
                                go_button.setVisibility(View.GONE);
                                result_type.setText("Scanned Result");

                            }

                            go_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    // Hands the URL to whatever app handles ACTION_VIEW for it.
                                    Uri webpage = Uri.parse(result.getText());
                                    Intent web_intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    startActivity(web_intent);
                                }
                            });


                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface)
                                {
                                    // Restarting the preview and clearing the flag together let
                                    // the next decode open a new dialog.
                                    mCodeScanner.startPreview();
                                    dialog_box_active=false;
                                }
                            });


                            textView.setText("Content :"+result.getText());


                            // ---------------------------- SCANNED RESULT BUTTON TO ADD TO NOTES  -----------------------
                            CardView scanned_result_card = layoutView.findViewById(R.id.result_card);
                            scanned_result_card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // dismiss does not fire the cancel listener, so the flag is
                                    // cleared here; the preview stays stopped while new_note is
                                    // open, and onResume restarts it on return.
                                    alertDialog.dismiss();
                                    dialog_box_active=false;

                                    // ---------------------- CHECK IF FOLDER EXIST OR NOT ------------------------
                                    folder_datalist = Paper.book().read("folder_datalist", new ArrayList<>());
                                    // Reset first, so an empty folder list reads as no folder.
                                    folder_exist = false;
                                    for (folder_model folder_model : folder_datalist)
                                    {
                                        // Only an exact, case-sensitive name match counts as the
                                        // folder existing.
                                        if (folder_model.getFolder_name().equals("Scanned Results"))
                                        {
                                            folder_exist = true;
                                            break;
                                        }
                                        else {
                                            folder_exist = false;
                                        }
                                    }

                                    if (folder_exist==false)
                                    {
                                        // --------------- create folder and store it ---------------
                                        folder_datalist.add(0, new folder_model("Scanned Results"));
                                        Toast.makeText(getApplicationContext(), "Scanned Results folder created.",Toast.LENGTH_SHORT).show();
                                        Paper.book().write("folder_datalist", folder_datalist);
                                    }

                                    // ------------------- CREATE A NEW NOTE WITH THE SCANNED RESULTS ---------------------
                                    DateFormat date_format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                    String date = date_format.format(new Date());
                                    DateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                    String time = time_format.format(new Date());

                                    // ---------------GENERATE A RANDOM ID FOR NOTE_ID ---------------------
                                    generateRandomId(10);

                                    Intent intent = new Intent(getApplicationContext(), new_note.class);
                                    intent.putExtra("note_name", date+" | "+time);
                                    intent.putExtra("note_body", "Content: "+result.getText());
                                    // Must match the folder name checked above so the note is
                                    // filed in that folder.
                                    intent.putExtra("note_folder", "Scanned Results");
                                    intent.putExtra("note_id", note_id);
                                    intent.putExtra("action", "new");
                                    startActivity(intent);
                                }
                            });

                        }

                    }
                });
            }
        });

        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Tapping the scanner view restarts the preview; this does not change
                // dialog_box_active.
                mCodeScanner.startPreview();
            }
        });


    }

    private void setupPermission()
    {
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        // Asks only when the permission is currently denied; when it is already granted, nothing
        // happens here.
        if (permission == PackageManager.PERMISSION_DENIED)
        {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume()
    {
        // The scanner is used only with camera permission; while a result dialog is still open,
        // the preview is kept stopped so decoding does not resume behind it.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            if (dialog_box_active==false) {
                mCodeScanner.startPreview();}
            else {
                mCodeScanner.stopPreview();}
        }
        super.onResume();
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            // Frees the camera on leaving; onResume starts the preview again when the screen
            // returns.
            mCodeScanner.releaseResources();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, so its length is checked before
        // index 0 is read.
        if (requestCode==MY_CAMERA_REQUEST_CODE && grantResults.length > 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.d("permission", "Camera Permission Granted");
            }
            else {
                // A refusal only shows a message; the scanner stays idle because onResume skips it
                // without the permission.
                Toast.makeText(this, "This app requires camera permission.", Toast.LENGTH_LONG).show();
            }
        }
    }

    // RANDOM ID Generator for NOTE_ID
    private void generateRandomId(int len){
        // Reads the stored ids fresh on every call, so ids reserved elsewhere under "id_array" are
        // counted as taken.
        id_array = Paper.book().read("id_array", new ArrayList<>());
        String ab = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvxyz";
        StringBuilder stringBuilder = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Math.random() is below 1, so the index ranges from 0 to ab.length() - 1.
            int index = (int) (ab.length() * Math.random());
            stringBuilder.append(ab.charAt(index));
        }

        // A clash retries with a new random string; a unique one is stored in note_id and
        // persisted at once.
        if (id_array.contains(stringBuilder.toString()))
        {
            generateRandomId(10);
        }
        else {
            note_id = stringBuilder.toString();
            id_array.add(note_id);
            Paper.book().write("id_array", id_array);
        }
    }
}
