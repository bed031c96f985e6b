/*
 * Reacts to Bluetooth adapter state broadcasts. A short toast reports when the adapter is on or
 * off. While it is turning off, the receiver tears down the connection held by the MainActivity it
 * was given as context: it closes and clears the socket and selected device, listens again for
 * device-picker selections, hides the status view and rebuilds the options menu.
 */
package app.fraction;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.zenteren.decimalfractionincf.MainActivity;

import java.io.IOException;

public class BluetoothStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String text = "";
        // A missing extra yields -1, which matches no case, so nothing is shown.
        final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_ON: {
                text = "Bluetooth is on";
                break;
            }
            case BluetoothAdapter.STATE_OFF: {
                text = "Bluetooth is off";
                break;
            }
            case BluetoothAdapter.STATE_TURNING_ON: {
                break;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {

                // Bluetooth turning off: close the socket
                MainActivity activity = (MainActivity) context;
                // The cast throws ClassCastException when the context is not a MainActivity.
                // Teardown runs only for a socket that exists and reports itself connected.
                if(activity.bluetoothSocket!=null && activity.bluetoothSocket.isConnected()) {
                    try {
                        activity.bluetoothSocket.close();
                        activity.bluetoothSocket=null;
                        activity.selectedDevice = null;
                        activity.registerReceiver(activity.deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                        activity.bluetoothStatusView.setVisibility(View.GONE);
                        Toast.makeText(activity,"BT Disconnected",Toast.LENGTH_SHORT).show();
                        activity.invalidateOptionsMenu();
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // Text stays empty here and when turning on, so the check below shows no toast in
                // those states.
                text = "";


            }
        }

        if(!text.equals("")) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
