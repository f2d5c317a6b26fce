/* Stand-in for the eID carrier SDK (cn.eid.*, a vendor jar not served here): BLE reader scanning.
 * There is no radio here: while Bluetooth is on, a scan hears the simulated Decard reader
 * (com.decard.ble.cardreader.DcCardReader.ADDRESS) advertise shortly after it starts, and the scan
 * stops when its period is over. Results are delivered on the main thread. */
package cn.eid.tools.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.eid.tools.bluetooth.ble.BleResult;
import cn.eid.tools.bluetooth.ble.IScanListener;

import com.decard.ble.cardreader.DcCardReader;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMgr {

    /** How long after the scan starts the simulated reader's advertisement is heard. */
    private static final long ADVERTISING_INTERVAL_MS = 100;
    private static BluetoothMgr instance;

    private final List<BleResult> devList = new ArrayList<>();
    private Handler handler;

    public static synchronized BluetoothMgr getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothMgr();
        }
        return instance;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startScan(long scanPeriodMillis, final IScanListener listener) {
        stopScan();
        if (!isEnabled()) {
            return;
        }
        final BleResult reader = new BleResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DcCardReader.ADDRESS));
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOne(reader);
                listener.onScanResult(reader);
            }
        }, Math.min(ADVERTISING_INTERVAL_MS, scanPeriodMillis));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, scanPeriodMillis);
    }

    public void stopScan() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public BleResult findOne(int pos) {
        return pos >= 0 && pos < devList.size() ? devList.get(pos) : null;
    }

    public List<BleResult> getDevList() {
        return devList;
    }

    public void clearAllDevices() {
        devList.clear();
    }

    public void addOne(BleResult result) {
        for (BleResult r : devList) {
            if (r.device.getAddress().equals(result.device.getAddress())) {
                return;
            }
        }
        devList.add(result);
    }

    public boolean isDevListEmpty() {
        return devList.isEmpty();
    }
}
