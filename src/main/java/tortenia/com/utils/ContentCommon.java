package tortenia.com.utils;

import android.bluetooth.BluetoothGatt;

/**
 * The Bluetooth camera that is connected now, shared by the screens.
 */
public class ContentCommon {
    public static boolean isConnect = false;
    public static String DEV_NAME = "";
    public static String DEV_MAC = "";
    public static BluetoothGatt BLUETOOTHGATT;
}
