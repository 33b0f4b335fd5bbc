package com.beldalin.e6yundriver.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.Topbuilder;

/**
 * 选择蓝牙打印机。列出可连接的打印机，选中后记为客户端要连接的地址，
 * 把收到的打印数据（corpName、regName、tempType、startTime、endTime、spantime、tempJson 等）
 * 原样交给 BluetoothConnActivity 连接并打印。
 */
public class ChatDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_device);
        LinearLayout lay_top = (LinearLayout) findViewById(R.id.lay_top);
        lay_top.addView(new Topbuilder(this, "选择打印机").getTopBuilder());

        // 蓝牙是设备，可连接的打印机来自 BluetoothManager 的替身
        final String[] addresses = {BluetoothManager.PRINTER_ADDRESS};
        String[] names = {BluetoothManager.PRINTER_NAME + "\n" + BluetoothManager.PRINTER_ADDRESS};
        ListView lv_devices = (ListView) findViewById(R.id.lv_devices);
        lv_devices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothState.BlueToothAddress = addresses[position];
                BluetoothState.serviceOrCilent = BluetoothState.ServerOrCilent.CILENT;
                Intent intent = new Intent(ChatDeviceActivity.this, BluetoothConnActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        });
    }
}
