/*
 * Drives MainActivity's Bluetooth link end to end, with Robolectric's shadow adapter, device and
 * socket standing in for the remote side. Each test grants BLUETOOTH_CONNECT, creates a shadow
 * device named "Motor" and starts the activity. Most tests then connect through pickDevice(),
 * which plays the part of the system picker. They then read what the activity wrote through
 * sent(), or check the socket, selectedDevice, status view and toasts after a pause and resume, a
 * menu disconnect, an adapter shutdown, or a device handed in by intent.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.click;
import static com.zenteren.decimalfractionincf.Screen.idle;
import static com.zenteren.decimalfractionincf.Screen.menu;
import static com.zenteren.decimalfractionincf.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The Bluetooth link to the motor controller; Robolectric's Bluetooth shadows are the device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * Kept so a test can pause and resume the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BluetoothDevice device;

    @Before
    public void start() {
        // Granted before Screen.start(), so the permission is already held when the activity first
        // touches Bluetooth.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // This name is what the connection toast repeats, as "Connected Motor" shows.
        shadowOf(device).setName("Motor");
        controller = Screen.start();
        activity = controller.get();
    }

    private void pickDevice() {
        // With no device chosen, the BT_activity item starts the system device picker. The test
        // checks that intent and then answers it itself by broadcasting DEVICE_SELECTED with the
        // shadow device, as the picker would.
        menu(activity, R.id.BT_activity);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", picker.getAction());
        activity.sendBroadcast(new Intent("android.bluetooth.devicepicker.action.DEVICE_SELECTED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /**
     * Reads every byte now waiting in the socket's output sink. Reading consumes them, so each
     * call returns only what was written since the last call; a refused send therefore reads back
     * as "".
     */
    private String sent(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void pickingADeviceConnectsAndTheMenuDisconnects() {
        pickDevice();
        assertTrue(activity.bluetoothSocket.isConnected());
        assertEquals(View.VISIBLE, activity.bluetoothStatusView.getVisibility());
        assertEquals("Connected Motor", ShadowToast.getTextOfLatestToast());

        // Pausing closes the socket, and resuming must connect again to the remembered device.
        controller.pause();
        assertFalse(activity.bluetoothSocket.isConnected());
        // Robolectric's device hands out one socket; a real one makes a new socket each time.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        controller.resume();
        idle();
        assertTrue(activity.bluetoothSocket.isConnected());

        // When connected, the same menu item disconnects instead of opening the picker. It forgets
        // both the socket and the device and hides the status view.
        menu(activity, R.id.BT_activity);
        assertNull(activity.bluetoothSocket);
        assertNull(activity.selectedDevice);
        assertEquals(View.GONE, activity.bluetoothStatusView.getVisibility());
    }

    @Test
    public void sendWritesTheValueInStepsAndKeepsToTheBounds() throws Exception {
        pickDevice();
        type(activity.numeratorInput, "3");
        type(activity.denominatorInput, "4");
        // A click on the status view sends the current value; 3/4 goes out as the single line
        // "150\n".
        click(activity, R.id.bluetoothStatusView);
        assertEquals("150\n", sent(activity.bluetoothSocket));
        assertEquals("150 sent", ShadowToast.getTextOfLatestToast());

        // With whole part 2 the value is 2 3/4, which is out of bounds: nothing is written and the
        // MinMaxBounds toast shows.
        type(activity.wholeInput, "2");
        click(activity, R.id.bluetoothStatusView);
        assertEquals("", sent(activity.bluetoothSocket));
        assertEquals(activity.getString(R.string.MinMaxBounds), ShadowToast.getTextOfLatestToast());

        // a lone minus, in the whole field or over a denominator, is sent as 0
        click(activity, R.id.clearButton);
        type(activity.wholeInput, "-");
        click(activity, R.id.bluetoothStatusView);
        type(activity.numeratorInput, "-");
        type(activity.denominatorInput, "4");
        // Only the lone minus over 4 remains for the second send. Both sends pile up in the sink,
        // so one read gives "0\n0\n".
        activity.wholeInput.setText("");
        click(activity, R.id.bluetoothStatusView);
        assertEquals("0\n0\n", sent(activity.bluetoothSocket));
    }

    @Test
    public void aBumpSendsTheNewValue() throws Exception {
        pickDevice();
        type(activity.numeratorInput, "1");
        type(activity.denominatorInput, "2");
        // The bump alone triggers a send, with no click on the status view; the new value goes out
        // as "106\n".
        click(activity, R.id.add32Button);
        assertEquals("106\n", sent(activity.bluetoothSocket));
    }

    @Test
    public void theAdapterTurningOffDropsTheLink() {
        pickDevice();
        // Held before the broadcast, because the activity clears its own field when the link
        // drops.
        BluetoothSocket socket = activity.bluetoothSocket;
        // Android hands the receiver the activity that registered it.
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
        // Finds each receiver registered for ACTION_STATE_CHANGED and delivers the intent to it
        // directly. STATE_TURNING_OFF alone is enough to close the socket and hide the status
        // view.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(off.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(activity, off);
            }
        }
        idle();
        assertFalse(socket.isConnected());
        assertNull(activity.bluetoothSocket);
        assertEquals(View.GONE, activity.bluetoothStatusView.getVisibility());
        assertEquals("BT Disconnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceHandedBackByAnotherScreenIsReconnected() {
        // The device travels under "device1", and the value 1 1/4 under "whole_number",
        // "nominator" and "denominator".
        Intent back = new Intent(activity, MainActivity.class).putExtra("device1", device)
                .putExtra("whole_number", "1").putExtra("nominator", "1").putExtra("denominator", "4");
        // An activity built from this intent connects without the picker and shows 1 1/4 as 1.25.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        idle();
        assertTrue(again.bluetoothSocket.isConnected());
        assertEquals("1.25", again.decimalField.getText().toString());
    }
}
