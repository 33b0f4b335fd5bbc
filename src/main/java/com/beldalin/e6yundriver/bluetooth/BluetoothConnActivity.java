/*
 * Reads a temperature report from Intent extras, parses its rows, and prints it as a receipt over
 * a Bluetooth link held by one static BluetoothManager. init parses the data, wires the buttons
 * and registers the Handler, and it runs before onResume. onResume then starts a client or server
 * thread according to the shared BluetoothState. The worker threads post status text to the
 * Handler, which appends it to the message ListView. The print button is enabled only after a
 * client connect succeeds. Disconnect and onDestroy shut down whichever side is active and reset
 * BluetoothState to closed and NONE.
 */
package com.beldalin.e6yundriver.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothConnActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    // 蓝牙通信管理
    public static BluetoothManager m_BluetoothManager = new BluetoothManager();
    private static final String TAG = "BluetoothConnActivity";
    // adapter 用来显示listitem消息
    MyAdapter mAdapter;
    private ListView mListView;
    // 连接按键响应函数
    private Button printButton, disconnectButton;
    // 保存消息列表
    private ArrayList<deviceListItem> list;
    /**
     * getLineString repeats SEPARATOR LINE_BYTE_SIZE times, giving a line of 32 asterisks.
     */
    private static final String SEPARATOR = "*";
    private static final int LINE_BYTE_SIZE = 32;
    Context mContext;
    private String corpName = "";
    /**
     * Public and static, so each init overwrites the value for every reader. It is passed to
     * SetTypePrintUtil with both the header and the data rows.
     */
    public static String tempType = "";
    private String regName = "";
    private String startTime = "";
    private String endTime = "";
    private String spantime = "";
    private String tempJson = "";
    /**
     * Holds one map per parsed temperature reading, with keys time and temp1 to temp4. The field
     * map below holds only the time-range values used for the date section.
     */
    ArrayList<Map<String, String>> mainlist = new ArrayList<Map<String, String>>();
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Kept so the shutdown helpers can interrupt the running connection thread and drop it.
     */
    private ServerThread startServerThread = null;
    private clientThread clientConnectThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth_print);
        mContext = this;
        init();
    }


    private void init() {
        // A missing extra sets the field to null, replacing the empty-string default.
        corpName = getIntent().getStringExtra("corpName");
        regName = getIntent().getStringExtra("regName");
        tempType = getIntent().getStringExtra("tempType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        spantime = getIntent().getStringExtra("spantime");
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("spantime", spantime);
        tempJson = getIntent().getStringExtra("tempJson");
        try {
            JSONObject temp = new JSONObject(tempJson);
            JSONArray array = temp.getJSONArray("tempArr");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // This local map shadows the field of the same name, so each reading gets its own
                // map and the time-range map is left untouched.
                Map<String, String> map = new HashMap<String, String>();
                String time = obj.getString("Time");
                // Keeps everything from index 11 onward. For a value shaped like "yyyy-MM-dd
                // HH:mm:ss", that drops the date and the space and leaves "HH:mm:ss". A Time
                // shorter than 11 characters throws StringIndexOutOfBoundsException, which this
                // catch block does not handle.
                String timeStr = time.substring(11, time.length());
                map.put("time", timeStr);
                map.put("temp1", obj.getString("T1"));
                map.put("temp2", obj.getString("T2"));
                map.put("temp3", obj.getString("T3"));
                map.put("temp4", obj.getString("T4"));
                mainlist.add(map);
            }
        } catch (JSONException e) {
            // Rows parsed before the failing entry stay in mainlist, so the receipt prints a
            // partial table.
            Toast.makeText(mContext, "温度数据解析异常，报表可能不完整！", Toast.LENGTH_SHORT).show();

        }
        // Starts empty and grows only through LinkDetectedHandler.
        list = new ArrayList<deviceListItem>();
        mAdapter = new MyAdapter(this, list);
        // 初始化控件
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);// 设置adapter
        mListView.setOnItemClickListener(this);// 添加监听器
        mListView.setFastScrollEnabled(true);// 设置显示快速滚动条
        printButton = (Button) findViewById(R.id.btn_print_data);
        printButton.setEnabled(false);// 连接成功后才激活按钮
        // 打印按钮
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logs the same sections that are sent next, except the separator line and the
                    // sign-off block.
                    LogUtil.printd(TAG,getCorpNameString());
                    LogUtil.printd(TAG,getTitleString());
                    LogUtil.printd(TAG,getTimeString());
                    LogUtil.printd(TAG,getItemTitle());
                    LogUtil.printd(TAG,getTempString());
                    // The calls' order sets the receipt layout: company, title, time range, column
                    // header, rows, separator, sign-off. The company line is skipped only when
                    // corpName is exactly empty.
                    if (!"".equals(corpName)) m_BluetoothManager.PrintData(getCorpNameString());
                    m_BluetoothManager.PrintData(getTitleString());
                    m_BluetoothManager.PrintData(getTimeString());
                    m_BluetoothManager.PrintData(getItemTitle());
                    m_BluetoothManager.PrintData(getTempString());
                    m_BluetoothManager.PrintData(getLineString());
                    m_BluetoothManager.PrintData(printEndString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "打印失败，小票可能不完整！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        disconnectButton = (Button) findViewById(R.id.btn_disconnect);
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 端口打开的情况下
                if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.CILENT) {
                    shutdownClient();
                } else if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.SERVICE) {
                    shutdownServer();
                }
                // Resetting the shared state lets a later onResume start a fresh connection
                // instead of hitting the already-open guard.
                BluetoothState.isOpen = false;
                BluetoothState.serviceOrCilent = BluetoothState.ServerOrCilent.NONE;
                Toast.makeText(mContext, "已断开连接！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        m_BluetoothManager.SetHandler(LinkDetectedHandler);
    }

    public synchronized void onPause() {
        super.onPause();
    }

    public synchronized void onResume() {
        super.onResume();
        // Prevents a second connection thread while the shared state says a link is open, for
        // example after returning from another screen.
        if (BluetoothState.isOpen) {
            Toast.makeText(mContext, "连接已经打开，可以通信。如果要再建立连接，请先断开！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.CILENT) {
            String address = BluetoothState.BlueToothAddress;
            // The address is compared with the literal text "null", so only other values start a
            // client connection.
            if (!address.equals("null")) {
                // 设置服务器的蓝牙设备地址
                m_BluetoothManager.setServerAddress(address);
                clientConnectThread = new clientThread();
                clientConnectThread.start();
                // Marked open as soon as the thread starts, before the connection succeeds. A
                // failed connect therefore still counts as open until disconnect or onDestroy
                // resets it.
                BluetoothState.isOpen = true;
            } else {
                Toast.makeText(mContext, "address is null !", Toast.LENGTH_SHORT).show();
            }
        } else if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.SERVICE) {
            // 作为服务器开始接收
            startServerThread = new ServerThread();
            startServerThread.start();
            BluetoothState.isOpen = true;
        }
    }

    public void onBackPressed() {
        // 返回关闭蓝牙
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter.isEnabled()) {
            btAdapter.disable();
        }
        super.onBackPressed();
    }

    // Socket在服务器端结束。
    private void shutdownServer() {
        // Runs on a new thread so the interrupt and socket close do not run on the UI thread.
        new Thread() {
            public void run() {
                if (startServerThread != null) {
                    // 线程已经开始
                    startServerThread.interrupt();// 请求中断
                    startServerThread = null;
                }
                /** 关闭服务器 **/
                try {
                    m_BluetoothManager.shutdownServer();
                } catch (IOException e) {
                    // A close failure is only logged, and the caller still marks the state closed.
                    Log.e("server", "mserverSocket.close()", e);
                }
            }
        }.start();
    }

    // Socket在客户端结束。
    private void shutdownClient() {
        new Thread() {
            public void run() {
                if (clientConnectThread != null) {
                    clientConnectThread.interrupt();
                    clientConnectThread = null;
                }
                m_BluetoothManager.shutdownClient();
            }
        }.start();
    }

    public void onClick(View v) {

    }

    /**
     * Runs after a 100 ms delay on a Timer thread. Command 0 resets print model, rotation and
     * white mode. Commands 1 to 3 reset one setting each, and any other value does nothing.
     */
    private void sendResetCommand(final int resetCommand) {
        Timer timer = new Timer();
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                try {
                    switch (resetCommand) {
                        case 0:// 所有设置都恢复默认值
                            m_BluetoothManager.SetPrintModel(0, 0);
                            m_BluetoothManager.SetPrintRotate(0);
                            m_BluetoothManager.SetWhiteModel(0);
                            break;
                        case 1:
                            m_BluetoothManager.SetPrintModel(0, 0);
                            break;
                        case 2:
                            m_BluetoothManager.SetPrintRotate(0);
                            break;
                        case 3:
                            m_BluetoothManager.SetWhiteModel(0);
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // Each call creates its own Timer and with it a new background thread.
        timer.schedule(timertask, 100);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as the disconnect button, but without the toast and finish.
        if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.CILENT) {
            shutdownClient();
        } else if (BluetoothState.serviceOrCilent == BluetoothState.ServerOrCilent.SERVICE) {
            shutdownServer();
        }
        BluetoothState.isOpen = false;
        BluetoothState.serviceOrCilent = BluetoothState.ServerOrCilent.NONE;

    }

    /**
     * 日期
     */
    public String getTimeString() {
        // Uses the startTime, endTime and spantime values copied into map by init.
        return SetTypePrintUtil.printTime(map);
    }

    public String getCorpNameString() {
        StringBuffer sbuffer = new StringBuffer();
        // The two leading newlines and one trailing blank line set the company name apart from the
        // title.
        sbuffer.append("\n").append("\n");
        sbuffer.append("公司名称:" + corpName).append("\n");
        sbuffer.append("\n");
        return sbuffer.toString();
    }

    /**
     * 标题
     */
    public String getTitleString() {
        return SetTypePrintUtil.printTitle(regName + "温度数据");
    }

    /*
     * 温度内容
     */
    public String getTempString() {
        return SetTypePrintUtil.printContent(mainlist, tempType);
    }

    /**
     * 温度表头
     */
    public String getItemTitle() {
        // The header is a single-row list with the same keys as the data rows, so SetTypePrintUtil
        // can lay it out in the same columns.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", " 时间");
        map.put("temp1", "温度1");
        map.put("temp2", "温度2");
        map.put("temp3", "温度3");
        map.put("temp4", "温度4");
        list.add(map);
        return SetTypePrintUtil.printItemTitle(list, tempType);
    }

    /**
     * 表头安装地
     */
    public String getItemTitleInstallPlace() {
        // Same layout as getItemTitle, but the columns are labelled by storage location instead of
        // sensor number.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", " 时间");
        map.put("temp1", "冻货");
        map.put("temp2", "藏货");
        map.put("temp3", "冻空");
        map.put("temp4", "藏空");
        list.add(map);
        return SetTypePrintUtil.printItemTitle(list, tempType);
    }

    public static String getLineString() {
        String space = "";
        for (int i = 0; i < LINE_BYTE_SIZE; i++) {
            space += SEPARATOR;
        }
        return space;
    }

    public static String printEndString() {
        StringBuffer sbuffer = new StringBuffer();
        // Each label is followed by blank lines, leaving room to write on the paper ticket.
        sbuffer.append("\n").append("签收人:");
        sbuffer.append("\n").append("\n").append("签收时间:");
        sbuffer.append("\n").append("\n").append("备注:");
        sbuffer.append("\n").append("\n");
        return sbuffer.toString();
    }

    /**
     * isSiri selects the bubble background in MyAdapter, and LinkDetectedHandler sets it only when
     * a message's what is 1.
     */
    public class deviceListItem {
        String message;
        boolean isSiri;

        public deviceListItem(String str, boolean isSiri) {
            message = str;
            this.isSiri = isSiri;
        }
    }

    /**
     * 自定义 Adapter
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<deviceListItem> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, ArrayList<deviceListItem> list) {
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            deviceListItem entity = list.get(position);
            ViewHolder holder = null;
            // Inflates a row only when there is no view to recycle, caching its two child views in
            // a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_print, null);
                holder = new ViewHolder(convertView.findViewById(R.id.list_child), (TextView) convertView.findViewById(R.id.chat_msg));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // true gives the received-message background and false the sent-message one.
            if (entity.isSiri)
                holder.child.setBackgroundResource(R.drawable.ic_msgbox_rec);
            else
                holder.child.setBackgroundResource(R.drawable.ic_msgbox_send);
            holder.msg.setText(entity.message);
            return convertView;
        }

        class ViewHolder {
            public ViewHolder(View r, TextView t) {
                child = r;
                msg = t;
            }

            protected View child;
            protected TextView msg;
        }
    }

    public class SiriListItem {
        String message;
        boolean isSiri;

        public SiriListItem(String str, boolean isSiri) {
            message = str;
            this.isSiri = isSiri;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onClickBack(View view) {
        finish();
    }

    // 客户端连接线程。
    private class clientThread extends Thread {
        public void run() {
            try {
                // 连接
                Message msg2 = new Message();
                msg2.obj = "请稍候，正在连接服务器:" + BluetoothState.BlueToothAddress;
                msg2.what = 0;
                LinkDetectedHandler.sendMessage(msg2);
                // Blocks until the link is up or an IOException is thrown, so the success message
                // below is posted only after a real connection.
                m_BluetoothManager.ConnectServer();
                Message msg1 = new Message();
                msg1.obj = "已经连接上服务端！可以发送信息。";
                msg1.what = 0;
                LinkDetectedHandler.sendMessage(msg1);
                // 连接成功后允许打印
                BluetoothConnActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        printButton.setEnabled(true);
                    }
                });
            } catch (IOException e) {
                Log.e("connect", "", e);
                // On failure the print button stays disabled, and BluetoothState.isOpen remains
                // true until disconnect or onDestroy.
                Message msg = new Message();
                msg.obj = "连接服务端异常！断开连接重新试一试。";
                msg.what = 0;
                LinkDetectedHandler.sendMessage(msg);
            }
        }
    }

    private class ServerThread extends Thread {
        public void run() {
            try {
                // 接受连接请求
                m_BluetoothManager.ListenAsServer();
                Log.d("server", "wait cilent connect...");

                Message msg = new Message();
                msg.obj = "请稍候，正在等待客户端的连接...";
                msg.what = 0;
                LinkDetectedHandler.sendMessage(msg);
                // 等待连接，此处已经阻塞
                m_BluetoothManager.Accept();
                Log.d("server", "accept success !");
                Message msg2 = new Message();
                msg2.obj = "客户端已经连接上！可以发送信息。";
                // This sets msg.what again, so msg2.what keeps its default of 0 and is shown like
                // the other status messages.
                msg.what = 0;
                LinkDetectedHandler.sendMessage(msg2);
                // Blocks for as long as the connection is receiving, keeping this thread alive.
                m_BluetoothManager.StartReceive();// 此处是阻塞。
            } catch (IOException e) {
                // Server failures are only printed and post no message, so the list shows no
                // error.
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch list and the views.
     */
    private Handler LinkDetectedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                list.add(new deviceListItem(((String) msg.obj), true));
            } else {
                list.add(new deviceListItem(((String) msg.obj), false));
            }
            mAdapter.notifyDataSetChanged();// 更新消息列表
            // 设置显示的选择项
            mListView.setSelection(list.size() - 1); // 设置ListView 需要显示的上浮Item
        }
    };
}
