/*
 * Shows nearby Wi-Fi networks in a list, each row with a signal icon, a name and a band label.
 * initData first sets up an empty adapter. On Android M and later it then asks for the Wi-Fi-state
 * and coarse-location permissions before scanning, and closes the screen if they are refused;
 * older versions scan right away. A scan switches Wi-Fi on, then posts the reading of the results
 * to the list view's queue and tells the adapter to redraw. The adapter reads the activity's
 * scanResultList field directly, so replacing that field is enough to show new data.
 */
package com.velvavio.babylisten;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.utils.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiActivity extends HeaderBaseActivity {
    public static final String TAG = "ScanWifiActivity";
    @BindView(R.id.listview)
    ListView listView;
    private List<ScanResult> scanResultList;
    private ScanResultAdapter scanResultAdapter;
    private WifiUtil wifiUtil;

    @Override
    protected void initData() {
        // initListView runs first so that scanResultList is an empty list, not null, when the list
        // view first asks for a count.
        initListView();

        mHv.setText(R.string.hht3_scan_wifi_result);

        wifiUtil = WifiUtil.getInstance(this);
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            Log.d(TAG, "initData: checkSelfPermission");
            CheckRequestPermission(
                    new String[]{
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            getScanResultList();
                        }

                        @Override
                        public void onDenied() {
                            ScanWifiActivity.this.finish();
                        }
                    });
        } else {
            getScanResultList();
        }
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_scan_wifi, null);
    }

    private void initListView(){
        scanResultList = new ArrayList<>();
        scanResultAdapter = new ScanResultAdapter();
        listView.setAdapter(scanResultAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single refused permission ends the method here, with no scan and no call to the
        // superclass handler; the scan runs only when every result is granted.
        for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        getScanResultList();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getScanResultList() {
        Log.d(TAG, "getScanResultList: ");
        // Wi-Fi is switched on first. Reading the results is posted to the list view's message
        // queue, so it runs later on the UI thread rather than inside this call.
        wifiUtil.enableWifi();
        listView.post(new Runnable() {
            @Override
            public void run() {
                // This replaces the list object the adapter reads from, so the
                // notifyDataSetChanged below picks up the new results without any copying.
                scanResultList = wifiUtil.scanNetworks();
                if(scanResultList != null){
                    Log.d(TAG, "run: scanResultList = " + scanResultList.size());
                }
                if(scanResultAdapter != null) {
                    scanResultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Backed by the enclosing activity's scanResultList; each item id is simply its position.
     */
    class ScanResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scanResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return scanResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row recycling: a new row is inflated and stores its ViewHolder as its tag, while a
            // reused row takes its holder back from that tag.
            if (convertView == null) {
                convertView = ScanWifiActivity.this.getLayoutInflater().inflate(R.layout.activity_scan_wifi_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(scanResultList != null && scanResultList.size() > 0){
                ScanResult scanResult = scanResultList.get(position);
                // A null entry leaves the row unchanged, so a recycled row keeps showing the
                // previous network's data.
                if(scanResult == null){
                    return convertView;
                }
                int level = scanResultList.get(position).level;
                holder.signalIcon.setImageResource(R.drawable.wifi_signal);
                // WifiUtil maps the raw scan level to an image level of the wifi_signal drawable,
                // and that level selects which icon variant is drawn.
                holder.signalIcon.setImageLevel(wifiUtil.getSignalLevel(level));
                holder.nameView.setText(scanResultList.get(position).SSID);
                int frequency = scanResultList.get(position).frequency;
                boolean bFrequency5G = wifiUtil.is5GHz(frequency);
                boolean bFrequency24G = wifiUtil.is24GHz(frequency);
                // 5 GHz is tested before 2.4 GHz. A frequency in neither band gets an empty label,
                // so a recycled row does not keep its old one.
                if(bFrequency5G){
                    holder.frequencyView.setText("5G");
                }else if(bFrequency24G){
                    holder.frequencyView.setText("2.4G");
                }else {
                    holder.frequencyView.setText("");
                }

                Log.d(TAG, "SSID = " + scanResult.SSID + "--LEVEL = " + level + "--FREQUENCY  = " +scanResult.frequency);
            }
            return convertView;
        }

        /**
         * Caches the row's three child views so that findViewById runs only once per inflated row.
         */
        class ViewHolder {
            public ImageView signalIcon;
            public TextView nameView;
            public TextView frequencyView;

            public ViewHolder(View view) {
                signalIcon = (ImageView) view.findViewById(R.id.iv_wifi_signal);
                nameView = (TextView) view.findViewById(R.id.tv_wifi_name);
                frequencyView = (TextView) view.findViewById(R.id.tv_wifi_hz);
            }
        }

    }
}
