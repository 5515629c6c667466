/*
 * Drives the QR scanner screen under Robolectric by feeding its camera preview a synthetic frame
 * of an encoded QR code, then checks what the app does with the decoded text. A link starts the
 * web-page screen, finishes the scanner and releases the camera. Other text appears in a dialog
 * and starts nothing. A refused camera permission leaves the home tab with a toast instead of a
 * scanner. The scan helper fakes the preview surface appearing so that the activity opens its
 * camera, then reaches that camera through reflection to deliver the frame.
 */
package com.rendanor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimpleScannerActivityTest extends StubServerTest {

    @Before
    public void login() {
        // Each test runs as user 1, with a token issued by the freshly reset stub server.
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
    }

    @Test
    public void scannedLinkOpensTheWebPage() throws Exception {
        // With the permission already granted, the scan entry starts the scanner directly; the
        // refusal test leaves it ungranted to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.layout_scan).performClick();
        Intent scanScreen = nextStarted(main);
        assertEquals(SimpleScannerActivity.class.getName(), scanScreen.getComponent().getClassName());

        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, scanScreen).setup().get();
        Camera camera = scan(scanner, "http://www.school.example/class/1");

        Intent open = nextStarted(scanner);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://www.school.example/class/1", open.getStringExtra("url"));
        assertTrue(scanner.isFinishing());
        // A scanner that finishes after a link must have let go of the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scannedTextIsShown() throws Exception {
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class).setup().get();
        scan(scanner, "TEACHER-2016-0042");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(shown.getWindow().getDecorView()).contains("TEACHER-2016-0042"));
        // A null next intent shows that plain text leads to no other screen.
        assertNull(nextStarted(scanner));
    }

    @Test
    public void refusedCameraShowsTheHomeTabToast() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.layout_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records requestPermissions as a started activity with this action, so
        // reading it here also consumes it before the later null check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(main).getAction());

        // No permission dialog exists here; the test delivers the denial by calling the result
        // callback itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("请允许使用相机来扫描二维码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
    }

    /** The preview surface comes up and the camera delivers a frame showing the QR code of text. */
    private static Camera scan(SimpleScannerActivity scanner, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.scanner_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Firing every registered callback mimics the surface coming up, which is what opens
            // the camera; without it the camera field would still be empty.
            callback.surfaceCreated(holder);
        }
        // The reflected field name has to match the activity's private field, or this read fails.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // The frame is sized from the camera's preview size, so the decoder reads exactly width ×
        // height luminance bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
        return camera;
    }

    /** An NV21 preview frame showing the QR code of text: black modules on white, neutral colour. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The encoder scales the code to the requested width and height, so the code fills the
        // frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luma plane followed by half as many interleaved chroma bytes;
        // 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 leaves the chroma bytes neutral; the luma bytes are all overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is written: 0 for a set module, and (byte) 255, which is -1
                // in Java but read as unsigned white.
                frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
