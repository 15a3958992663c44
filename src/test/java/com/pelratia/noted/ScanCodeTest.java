/*
 * Robolectric tests for the QR scanner screen, opened from the home screen's scan_coder button.
 * show() renders a real QR code into a camera frame and feeds it to the shadow camera's preview
 * callback, so the app decodes a true image. The tests then check the result dialog's type and
 * text, the Go button for a web address, and turning a result into a note in the Scanned Results
 * folder. They also cover stopping and restarting the preview around the dialog, and the toast
 * when camera permission is denied.
 */
package com.pelratia.noted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The android.hardware.Camera API used below is deprecated.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest extends Ui {

    /** The scanner as the home screen's scan_coder opens it. */
    private static scan_code scanner() {
        MainActivity home = home();
        home.findViewById(R.id.scan_coder).performClick();
        return open(home, scan_code.class).get();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static Camera camera(scan_code scanner) {
        // The scanner's mCodeScanner field, and then its camera field, are read by reflection. The
        // result is null when no camera was opened.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCodeScanner"), "camera");
    }

    /** The camera shows a QR code of text, or nothing when text is null, in an NV21 frame. */
    private static void show(scan_code scanner, String text) throws Exception {
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a full-size luma plane followed by interleaved chroma at quarter size,
        // width × height × 3 / 2 bytes. Filling with 128 leaves the chroma neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // A null text gives an all-clear matrix, a frame with no code in it.
        BitMatrix code = text == null ? new BitMatrix(size.width, size.height)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is drawn: dark modules become 0 and the rest 255, so the
                // decoder sees black on white.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The idle lets the decoded result reach the UI as a dialog.
        shadowOf(camera).invokePreviewCallback(frame);
        idle(100);
    }

    @Test
    public void aScannedUrlOffersGoAndATapKeepsItAsANoteInScannedResults() throws Exception {
        // Permission is granted before the scanner starts, so the camera opens and previews at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        storeFolders("Work");
        scan_code scanner = scanner();
        assertTrue(shadowOf(camera(scanner)).isPreviewing());
        show(scanner, "https://example.com/a");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Webpage", text(dialog, R.id.result_type));
        assertEquals("Content :https://example.com/a", text(dialog, R.id.result_textview));
        // A web address is typed as Webpage and offers Go, which opens it with ACTION_VIEW.
        dialog.findViewById(R.id.go_button).performClick();
        Intent web = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/a", web.getDataString());

        dialog.findViewById(R.id.result_card).performClick();
        new_note editor = open(scanner, new_note.class).get();
        assertEquals("Content: https://example.com/a", text(editor, R.id.notes_body));
        // The result card opens the editor with the content as body, a name of digits in the form
        // 00-00-0000 | 00:00, and Scanned Results as its folder.
        assertTrue(text(editor, R.id.notes_name).matches("\\d\\d-\\d\\d-\\d{4} \\| \\d\\d:\\d\\d"));
        assertEquals("Scanned Results", text(editor, R.id.folder_name));
        editor.findViewById(R.id.save).performClick();
        assertEquals("Scanned Results", storedNotes().get(0).getFolder());
        // After the save, the book lists Scanned Results before Work.
        assertEquals(Arrays.asList("Scanned Results", "Work"), Arrays.asList(
                storedFolders().get(0).getFolder_name(), storedFolders().get(1).getFolder_name()));

        scanner = scanner();
        show(scanner, "milk");
        // A second scan's result card adds no second Scanned Results folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.result_card).performClick();
        assertEquals(2, storedFolders().size());
    }

    @Test
    public void plainTextHasNoGoCancellingScansAgainAFrameWithoutACodeOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan_code scanner = scanner();
        show(scanner, "milk and bread");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Scanned Result", text(dialog, R.id.result_type));
        assertEquals(View.GONE, dialog.findViewById(R.id.go_button).getVisibility());
        // The preview is stopped while the dialog is up, and cancelling the dialog starts it
        // again.
        assertFalse(shadowOf(camera(scanner)).isPreviewing());

        dialog.cancel();
        idle(100);
        assertTrue(shadowOf(camera(scanner)).isPreviewing());
        show(scanner, null);
        // A frame without a code opens no dialog, so the latest dialog is still the cancelled one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        show(scanner, "eggs");
        assertEquals("Content :eggs", text(ShadowDialog.getLatestDialog(), R.id.result_textview));

        scanner.findViewById(R.id.cancel_qr).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aDeniedCameraGivesAToastAndNoPreview() {
        // Without a grant the scanner asks for CAMERA. Answering that request with a denial gives
        // the toast, and no camera is opened.
        scan_code scanner = scanner();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("This app requires camera permission.", ShadowToast.getTextOfLatestToast());
        assertNull(camera(scanner));
    }
}
