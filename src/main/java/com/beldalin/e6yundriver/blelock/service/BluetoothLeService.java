/*
 * Runs as a bound Android service that drives a Bluetooth LE lock over GATT. After connect() it
 * discovers services, turns on notifications for three characteristics one after another, and then
 * answers an authentication exchange. That exchange leads either to a single lock command or to a
 * three-step unlock sequence: unlock query, then transport query, then unlock. Outgoing commands
 * are "$...#" text frames cut into 16-byte chunks, written one at a time, with each next chunk
 * sent from the write-complete callback. Incoming notifications are checked by checksum and routed
 * by characteristic UUID and by commandState. Steps are paced with delayed Handler messages, and
 * on success the result is broadcast, the link is dropped and an HTTP report is posted.
 */
package com.beldalin.e6yundriver.blelock.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.constants.BLEDateTypeEnum;
import com.beldalin.e6yundriver.blelock.config.LockConfig;
import com.beldalin.yundaole.data.model.HttpResponseModel;
import com.beldalin.yundaole.data.model.BleLockModel;
import com.beldalin.e6yundriver.blelock.bean.DataPacket;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.utils.AESUtils;
import com.beldalin.yundaole.utils.DataConversionUtils;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.SerialVerifyUtils;
import com.beldalin.yundaole.utils.TsUtils;
import com.beldalin.yundaole.utils.VehicleCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Clients bind, call initialize(), choose the lock with getCurrentVehicle, then call connect();
 * everything after that is driven by GATT callbacks and handler messages.
 */
public class BluetoothLeService extends Service{

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Reset to empty by initFields; vehicleNo is written into the lock command frame right after
     * its "0" field tag.
     */
    private String vehicleNo = "";
    private String userNo = "";

    /**
     * Fetched once by initialize and then kept; the adapter below is fetched again on every
     * initialize call.
     */
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    //连接上的Gatt
    private BluetoothGatt bluetoothGatt;
    //已经选择的设备
    private BleLockModel selectedVehicle;
    //设备的地址
    private String deviceAddress;
    //bind使用的
    private final IBinder binder = new LocalBinder();
    //0:disconnected 1:connecting 2:connected
    private int connectionState = 0;

    /**
     * Picks which parser handles notifications on the data characteristic, because every reply
     * arrives there. The prepare* methods set it before a command is queued; while it is DEFAULT,
     * data notifications pass the checksum test and are then ignored.
     */
    private BLEDateTypeEnum commandState = BLEDateTypeEnum.DEFAULT;

    //一个集合，存放解析的数据
    private ArrayList<byte[]> listPackage = new ArrayList<>();

    //数据包的信息，存放要发送的数据的信息
    private ArrayList<DataPacket> dataPackages = new ArrayList<>();
    /**
     * Position in dataPackages of the chunk being written now; a command builder sets it to 0, and
     * onCharacteristicWrite advances it and resets it after the last chunk.
     */
    private int packageIndex;

    /**
     * Last location given through setmDLocation, null until then; the success handlers read it
     * only after TsUtils.isLocationSuccess and otherwise send an empty address and coordinates of
     * 0.
     */
    private BDLocation location;

    private LockConfig lockConfig;
    /**
     * Supplies the token sent with each operation report.
     */
    private UserSharedPreferences appHelper;

    //发现services过程使用的
    private int serviceStep = 0;
    //处理延迟消息
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 256 lock command, 257 unlock command, 258 unlock query, 259 transport
            // query, 260 secret key write, 261 second authentication write, 512 idle timeout. Each
            // step runs on the handler's thread after its delay, not inside the GATT callback that
            // asked for it.
            if (msg.what == 256){
                //处理闭锁
                dealLockData();
            }else if (msg.what == 261){
                // pendingData holds the first authentication reply, which dealAuthReply stores
                // just before it posts 261.
                writeAuthentication(pendingData);
            }else if (msg.what == 258){
                queryUnlockData();
            }else if (msg.what == 259){
                queryTransportData();
            }else if (msg.what == 257){
                //处理开锁
                dealUnlockData();
            }else if (msg.what == 260){
                sendSecretKey();
            }else if (msg.what == 512){
                // 512 is the 3-second idle timer; the state check skips disconnect when the link
                // has already dropped (0) or is still connecting (1).
                if (connectionState == 2){
                    disconnect();
                }
            }
            super.handleMessage(msg);
        }
    };
    private byte[] pendingData;
    private final String recordUrl = UrlBean.getUrlPrex() + "/MgtApp/InsBluetoothElockOperRecord";

    /**
     * Lets in-process clients get this service instance straight from the binder returned by
     * onBind.
     */
    public class LocalBinder extends Binder{
        public BluetoothLeService getService(){
            return BluetoothLeService.this;
        }
    }

    /**
     * Only local helpers are set up here; the Bluetooth manager and adapter come later from
     * initialize, which clients must call before connect.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        //初始化数据
        initFields();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG,"onUnbind");
        // Closing on unbind releases the GATT object and nulls it, so the next connect builds a
        // fresh connection instead of reusing the old one.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Returns false when the manager or the adapter is unavailable; connect then refuses every
     * address, because bluetoothAdapter stays null.
     */
    public boolean initialize(){
        Log.i(TAG, "initialize");
        if (bluetoothManager == null){
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    private void initFields(){
        //初始化闭锁的参数
        lockConfig = new LockConfig();
        appHelper = new UserSharedPreferences(this);
        vehicleNo = "";
        userNo = "";
    }

    public boolean connect(final String address) {
        Log.i(TAG, "connect address" + address);
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Same address with a GATT object still held: reconnect through it instead of creating
        // another. The state becomes 2 only when onConnectionStateChange reports the connection.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                connectionState = 1;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // autoConnect is false, so this makes one direct connection attempt, and gattCallback
        // receives all later events.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        // deviceAddress is later sent as "no" in the success broadcasts and as "commids" in the
        // report request.
        deviceAddress = address;
        connectionState = 1;
        return true;
    }

    /**
     * Only asks the link to drop and keeps the GATT object, so connect to the same address can
     * reuse it; close() releases it.
     */
    public void disconnect(){
        Log.i(TAG,"disconnect");
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    public void close(){
        Log.i(TAG,"close");
        if (bluetoothGatt == null){
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Finds the entry whose MAC equals the given string and makes it selectedVehicle; the lock and
     * unlock success paths read it, so it must be set first. With no match it returns false and
     * leaves any earlier selection in place.
     */
    public boolean getCurrentVehicle(String vehicleNo, List<BleLockModel> vehicles){
        Log.i(TAG,"getCurrentVehicle");
        for (int i=0; i<vehicles.size(); i++){
            if (vehicles.get(i).getMac().equals(vehicleNo)){
                Log.d(TAG,vehicles.get(i).getMac() + " " + vehicles.get(i).getVehicle());
                selectedVehicle = vehicles.get(i);
                // The first character of the vehicle number is swapped for its
                // VehicleCodeUtils.lookupCode value and the rest is kept, e.g. "X1234" becomes
                // lookupCode("X") + "1234"; an empty vehicle number throws here.
                selectedVehicle.setEncodedVehicleNo(VehicleCodeUtils.lookupCode(selectedVehicle.getVehicle().substring(0, 1)) + selectedVehicle.getVehicle().substring(1));
                Log.d(TAG,selectedVehicle.getEncodedVehicleNo());
                return true;
            }
        }
        return false;
    }

    private void broadcastAction(String action){
        Log.i(TAG,"broadcastUpdate");
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastActionWithExtras(String action, Bundle bundle){
        Log.i(TAG,"broadcastUpdate");
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Searches only the lock service. Within it, every characteristic whose UUID string matches
     * gets notifications turned on. When nothing matches, no descriptor write happens, so
     * onDescriptorWrite never moves on to the next channel.
     */
    private void enableNotificationByUuid(String uuid){
        //写它的necessary状态也就是 0x0100
        //一个属性具备notification的性能就必须有个descriptor的client configuration， 这样client才可以对这个属性注册notification
        Log.i(TAG,"notifyCharacterisric");
        if (bluetoothGatt == null){
            return;
        }

        List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
        if (serviceList == null){
            return;
        }

        for (BluetoothGattService gattService : serviceList){
            //找出输入的service的uuid
            String serviceUuid = gattService.getUuid().toString();
            // UUIDs are compared as strings, and UUID.toString gives lowercase, so the constants
            // here must stay lowercase.
            if (serviceUuid.equals("6b228fce-4f7f-7528-6613-6d4175359501")){
                List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : characteristics){
                    int properties = characteristic.getProperties();
                    String characteristicUuid = characteristic.getUuid().toString();
                    //遍历查找出对应的characteristic的uuid
                    if (characteristicUuid.equals(uuid)){
                        Log.d(TAG, "uuid:"+characteristicUuid + " Properties:" + properties);
                        setNotification(characteristic, true);
                    }
                }
                // Stops after the first service with the lock UUID, whether or not a
                // characteristic matched.
                break;
            }

        }

    }

    /**
     * Turns notifications on locally and then writes ENABLE_NOTIFICATION_VALUE to every descriptor
     * of the characteristic. Each completed write comes back through onDescriptorWrite, which
     * drives the chain of notification steps.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled){
        Log.i(TAG, "setCharacteristicNotification " + enabled );
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        //设置characteristic的通知,notify之后再获取到数据
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enabled) || !enabled){
            return;
        }

        List<BluetoothGattDescriptor> bluetoothGattDescriptorList = characteristic.getDescriptors();

        if (bluetoothGattDescriptorList != null && bluetoothGattDescriptorList.size() > 0){
            Log.i(TAG, "writeDescriptor");
            for (BluetoothGattDescriptor descriptor : bluetoothGattDescriptorList){
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    //GATT回调
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange.");
            // On connect: mark state 2, broadcast, start service discovery, and arm the 512 timer,
            // which drops the link if no notification arrives within 3 seconds.
            if (newState == BluetoothProfile.STATE_CONNECTED){
                connectionState = 2;
                broadcastAction("com.e6yun.e6yunts.ACTION_GATT_CONNECTED");
                Log.d(TAG, "Connected to GATT server.");
                //发现services
                Log.d(TAG, "Attempting to start service discovery:" +
                        bluetoothGatt.discoverServices());
                //3秒内没有收到数据则断开连接
                handler.sendEmptyMessageDelayed(512, 3000);
            }else if (newState == BluetoothProfile.STATE_DISCONNECTED){
                // Any 512 message still queued stays there but does nothing, because the timer
                // acts only in state 2.
                connectionState = 0;
                Log.d(TAG, "Disconnected from GATT server.");
                broadcastAction("com.e6yun.e6yunts.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG,"onServicesDiscovered.");
            // Resets the notification chain and turns on the authentication channel first;
            // onDescriptorWrite then turns on the other two one at a time.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //发现可用的services
                broadcastAction("com.e6yun.e6yunts.ACTION_GATT_SERVICES_DISCOVERED");
                serviceStep = 0;
                enableNotificationByUuid("66136d41-7535-9501-9274-674353d18d77");
                //这里应该开启认证服务的notification
            }else{
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicRead.");
            if (status == BluetoothGatt.GATT_SUCCESS){
                dealCharacteristicData(characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorWrite.status:" + status);

            // Each successful descriptor write moves the chain on: step 0 turns on the data
            // channel, step 1 the secret-key channel, and step 2 ends at 3. A failed write leaves
            // serviceStep as it is and stops the chain.
            if (status == BluetoothGatt.GATT_SUCCESS){
                if (serviceStep == 0) {
                    serviceStep = 1;
                    enableNotificationByUuid("66136d41-7535-9501-6570-636e5e947b54");
                } else if (serviceStep == 1) {
                    serviceStep = 2;
                    enableNotificationByUuid("66136d41-7535-9501-53d8-5bc65e947b54");
                } else if (serviceStep == 2){
                    serviceStep = 3;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i(TAG,"onCharacteristicChanged");
            // Every notification restarts the 3-second idle timer, so the link stays up as long as
            // the lock keeps replying within that window.
            handler.removeMessages(512);
            handler.sendEmptyMessageDelayed(512, 3000);
            //获取characteristic的值
            //android BLE api 需要设置notification监听characteristic的值改变之后,
            //才有onCharacteristicChanged方法
            dealCharacteristicData(characteristic);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG,"onCharacteristicWrite,status:" + status);
            super.onCharacteristicWrite(gatt, characteristic, status);
            String uuid = characteristic.getUuid().toString();
            // Only write completions on the command characteristic drive chunking; completions of
            // authentication and secret-key writes are just logged.
            if (uuid.equals("66136d41-7535-9501-6570-636e53d18d77")) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Writing chunk i finishing sends chunk i+1, so only one write is outstanding
                    // at a time. For 3 chunks, chunk 0 comes from the builder and chunks 1 and 2
                    // from here, and then the list is cleared.
                    if (packageIndex + 1 < dataPackages.size()) {
                        packageIndex += 1;
                        writeCharacteristic(dataPackages.get(packageIndex).getData(), packageIndex, dataPackages
                                .get(packageIndex).getTotal());
                    }else{
                        packageIndex = 0;
                        dataPackages.clear();
                    }
                } else {
                    // On a failed write, packageIndex and dataPackages are left as they are, and
                    // no later chunk is sent until a builder starts a new command.
                    Log.w(TAG, "write failure");
                }
            }
        }


    };

    /**
     * 处理characteristic返回的数据
     */
    private void dealCharacteristicData(BluetoothGattCharacteristic characteristic){
        // Routes each notification by characteristic UUID and exact length; a value of the wrong
        // length on a known channel is dropped without a log line.
        Log.i(TAG, "dealCommunicatteData");
        String uuid = characteristic.getUuid().toString();
        byte[] value = characteristic.getValue();

        Log.d(TAG, "uuid:" + uuid);
        TsUtils.printBytesWithHex(TAG, value);
        Log.d(TAG,"data:" + new String(value));

        if (value == null){
            return;
        }

        // Authentication reply, 16 bytes: byte 15 must equal getXORValue over bytes 0..14, and
        // dealAuthReply then gets bytes 0..13.
        if (uuid.equals("66136d41-7535-9501-9274-674353d18d77") &&
                value.length == 16){
            //返回认证的数据
            if (SerialVerifyUtils.getXORValue((byte)1, Arrays.copyOfRange(value, 0, 15))
                    == value[15]){
                dealAuthReply(Arrays.copyOfRange(value, 0, 14));
            }else{
                Log.w(TAG, "check XOR is wrong.");
            }
        }else if (uuid.equals("66136d41-7535-9501-53d8-5bc65e947b54") &&
                value.length == 19){
            //返回SecretKey
            if (SerialVerifyUtils.getXORValue((byte)1, Arrays.copyOfRange(value, 1, 18))
                    == value[0]){
                // Secret-key reply, 19 bytes: byte 0 must equal getXORValue over bytes 1..17, and
                // only the status byte at index 1 is passed on.
                dealSecretKeyReply(value[1]);
            }else{
                Log.w(TAG, "check XOR is wrong.");
            }

        }else if (uuid.equals("66136d41-7535-9501-6570-636e5e947b54") &&
                value.length == 20){
            //返回锁的通信数据
            if (SerialVerifyUtils.getXORValue((byte)1, Arrays.copyOfRange(value, 1, 20))
                    == value[0]){

                // Data reply, 20 bytes, checksum in byte 0 over bytes 1..19. Lock and unlock
                // replies get bytes 1..16. The query handlers get bytes 1..19, which keep the
                // chunk index at 16 and the total length at 17..18.
                if (commandState == BLEDateTypeEnum.LOCK_REPLY){
                    //处理锁返回的数据
                    dealLockReplyData(Arrays.copyOfRange(value, 1, 17));
                }else if (commandState == BLEDateTypeEnum.UNLOCK_QUERY_REPLY){
                    //处理查询开锁返回的数据
                    dealQueryUnlockReplyData(Arrays.copyOfRange(value, 1, 20));
                }else if (commandState == BLEDateTypeEnum.UNLOCK_QUERY_TRANSPORT_REPLY){
                    //处理查询运输返回的数据
                    dealQueryTransportReplyData(Arrays.copyOfRange(value, 1, 20));
                }else if (commandState == BLEDateTypeEnum.UNLOCK_REPLY){
                    //处理开锁返回的数据
                    dealUnlockReplyData(Arrays.copyOfRange(value, 1, 17));
                }

            }else{
                Log.w(TAG, "check XOR is wrong.");
            }
        }

    }

    /**
     * Frame layout: byte 0 checksum, bytes 1..16 data, byte 17 chunk index, bytes 18..19 total.
     * Data shorter than 16 bytes is padded with zeros, and bytes past 16 are not sent.
     */
    private void writeCharacteristic(byte[] data, int index, int all){
        Log.i(TAG, "writeCharacteristics.");
        Log.d(TAG, "data:" + data.length + " index:" + index + " all:" + all);
        Log.d(TAG,new String(data));
        if (bluetoothGatt == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        //写入的数据
        byte[] packageData = new byte[20];

        for (int i=0; i<16; i++){
            if (i < data.length){
                packageData[i+1] = data[i];
            }else{
                packageData[i+1] = 0x00;
            }
        }
        // Index is cast to a byte, so it fits the frame only while chunk counts stay small; the
        // builders send at most a few chunks.
        packageData[17] = (byte)index;
        // all is the frame length in characters, not the chunk count; the lock works out the count
        // as in dealQueryUnlockReplyData. Bytes 2 and 3 of intToBytes are sent.
        packageData[18] = DataConversionUtils.intToBytes(all)[2];
        packageData[19] = DataConversionUtils.intToBytes(all)[3];

        // The checksum is computed last, over bytes 1..19 as they will be sent, so any change to
        // the layout above changes it.
        packageData[0] = SerialVerifyUtils.getXORValue((byte)1, Arrays.copyOfRange(packageData, 1, 20));

        TsUtils.printBytesWithHex(TAG,packageData);

        BluetoothGattCharacteristic characteristic = bluetoothGatt
                .getService(UUID.fromString("6b228fce-4f7f-7528-6613-6d4175359501"))
                .getCharacteristic(UUID.fromString("66136d41-7535-9501-6570-636e53d18d77"));

        characteristic.setValue(packageData);

        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 处理认证返回的数据
     */
    private void dealAuthReply(byte[] data){

        // The authentication state and the operation come from the two parts TsUtils.byteToBytes
        // splits data[2] into. State 0 is the first round and 1 the second; any other value is
        // ignored.
        byte authState = TsUtils.byteToBytes(data[2])[1];
        if (authState == 0){
            //第一次认证,根据md5的state，写返回的md5
            pendingData = data;
            // The first round's reply is encrypted and written back through message 261 after 100
            // ms.
            handler.sendEmptyMessageDelayed(261, 100);
        }else if (authState == 1){
            //第二次认证，根据不同的OPT操作执行
            if (TsUtils.byteToBytes(data[2])[0] == 0){
                //读未开锁状态闭锁记录
                prepareUnlockQueryReply();
                // commandState is set before the command is queued, so the reply that follows the
                // write is parsed by the matching handler. Operation 0 starts the unlock sequence;
                // anything else sends the lock command.
                scheduleQueryUnlock();
            }else{
                //处理锁状态闭锁记录
                prepareLockReply();
                scheduleLockData();
            }
        }

    }

    private void writeAuthentication(byte[] data){
        Log.i(TAG, "writeCharacteristicAuthentication.");

        if (bluetoothGatt == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        try{
            // Encrypts the pending reply with AESUtils.encryptHex and writes it to the
            // authentication write characteristic.
            byte[] encryptedValue = AESUtils.getInstance().encryptHex(data);

            TsUtils.printBytesWithHex(TAG,encryptedValue);

            BluetoothGattCharacteristic characteristic = bluetoothGatt
                    .getService(UUID.fromString("6b228fce-4f7f-7528-6613-6d4175359501"))
                    .getCharacteristic(UUID.fromString("66136d41-7535-9501-9274-67435e947b54"));

            characteristic.setValue(encryptedValue);

            bluetoothGatt.writeCharacteristic(characteristic);
        }catch (Exception e1){
            // Any exception is logged and the step ends, including one from a missing service or
            // characteristic; nothing retries the authentication.
            Log.w(TAG, e1.toString());
        }

    }

    /******************************闭锁服务******************************/
    public void scheduleLockData(){
        // Message 256 runs dealLockData after 100 ms.
        handler.sendEmptyMessageDelayed(256, 100);
    }

    /**
     * Builds the lock frame "$1,0<vehicleNo>,1<YYMMDDHHMMSS>,2<encoded vehicle>,315,<XX>#", cuts
     * it into 16-character chunks and writes the first.
     */
    public void dealLockData(){
        Log.i(TAG, "dealLockData");

        StringBuffer sendData = new StringBuffer();
        sendData.append(1);
        sendData.append(",");
        sendData.append(0);
        sendData.append(vehicleNo);
        sendData.append(",");
        sendData.append(1);
        sendData.append(DateUtils.getDateYYMMDDHHMMSS(System.currentTimeMillis()));
        sendData.append(",");
        sendData.append(2);
        sendData.append(selectedVehicle.getEncodedVehicleNo());
        sendData.append(",");
        sendData.append(3);
        sendData.append(15);
        sendData.append(",");
        // The two-digit hex checksum covers the text built so far, including the trailing comma;
        // "#" and "$" are added after it, which is why the reply checks skip the first byte and
        // the last three.
        sendData.append(String.format("%02X", SerialVerifyUtils.getXORValue((byte)1,sendData.toString().getBytes())));
        sendData.append("#");
        sendData.insert(0, "$");

        Log.d(TAG,sendData.toString());

        int all;
        // Chunk count rounds up. With vehicleNo empty and a 7-character encoded number, the frame
        // is 35 characters: 35/16 = 2 with a remainder, so 3 chunks, the last holding 3 characters
        // and 13 zero bytes.
        if (sendData.toString().length() % 16 == 0){
            all = sendData.toString().length() / 16;
        }else{
            all = sendData.toString().length() / 16 + 1 ;
        }

        dataPackages.clear();
        for (int i=0; i<all; i++){

            byte[] temp = new byte[16];
            if (sendData.toString().length() >= (16 * (i+1))){
                temp = sendData.toString().substring(i*16, i*16+16).getBytes();
            }else{
                byte[] remain = sendData.toString().substring(i*16, sendData.length()).getBytes();

                for (int j=0; j<16; j++){
                    if (j < remain.length){
                        temp[j] = remain[j];
                    }else{
                        temp[j] = 0x00;
                    }
                }
            }

            // Every chunk carries the same total, the full frame length in characters (35 in the
            // example above).
            DataPacket dataPacket = new DataPacket(temp,sendData.toString().length());
            dataPackages.add(dataPacket);
        }
        //因为已经分片好,下次发送的是packageIndex + 1
        packageIndex = 0;
        writeCharacteristic(dataPackages.get(packageIndex).getData(),
                packageIndex, dataPackages.get(packageIndex).getTotal());
    }

    /**
     * Does not clear listPackage, because the lock reply arrives as one notification.
     */
    public void prepareLockReply(){
        Log.i(TAG, "readCharacterisricLockReply.");
        commandState = BLEDateTypeEnum.LOCK_REPLY;
    }

    /**
     * 处理锁返回的数据
     */
    private void dealLockReplyData(byte[] data){
        // data is notification bytes 1..16. It passes when getXORValue over bytes 1..4 equals the
        // value TsUtils.getXORFormBytes derives from bytes 5 and 6.
        Log.i(TAG,"dealLockReplyData.");
        TsUtils.printBytesWithHex(TAG, data);
        Log.d(TAG,new String(data));

        //获取校验位
        byte checkBit = TsUtils.getXORFormBytes(Arrays.copyOfRange(data, 5, 7));
        //检测XOR
        if (SerialVerifyUtils.getXORValue((byte)1,Arrays.copyOfRange(data,1,5)) == checkBit){
            // Success needs byte 3 to be '0' (0x30). Any other value does nothing: no broadcast
            // and no disconnect, and the link stays up until the idle timer drops it.
            if (data[3] == 0x30){
                //闭锁成功后、广播闭锁成功动作
                Log.i(TAG, "lock success.");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLock", true);
                bundle.putString("no", deviceAddress);
                bundle.putString("vehicle",selectedVehicle.getVehicle());
                bundle.putString("code",selectedVehicle.getCode());
                bundle.putString("time",DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis()));
                // Without a usable location fix, the address is empty and both coordinates are 0.
                bundle.putString("location",TsUtils.isLocationSuccess(location) ? location.getAddress().address : "");
                bundle.putDouble("lon",TsUtils.isLocationSuccess(location) ? location.getLongitude() : 0);
                bundle.putDouble("lat",TsUtils.isLocationSuccess(location) ? location.getLatitude() : 0);
                //向下一个阶段传数据
                broadcastActionWithExtras("com.e6yun.e6yunts.ACTION_LOCK_SUCCEED", bundle);
                // The link is dropped before the report is sent; the report uses only the bundle
                // and deviceAddress.
                disconnect();
                //请求网络服务
                requestReport(bundle);
            }
        }else{
            Log.w(TAG, "check XOR is wrong.");
        }
    }

    /******************************开锁服务******************************/
    public void scheduleQueryUnlock(){
        // Message 258 runs queryUnlockData after 100 ms.
        handler.sendEmptyMessageDelayed(258, 100);
    }

    /**
     * Builds "$2,<YYMMDDHHMMSS>,<XX>#", which is 19 characters: two chunks, 16 characters plus 3
     * padded with zeros.
     */
    public void queryUnlockData(){
        Log.i(TAG, "queryUnlockData");

        StringBuffer sendData = new StringBuffer();
        sendData.append(2);
        sendData.append(",");
        sendData.append(DateUtils.getDateYYMMDDHHMMSS(System.currentTimeMillis()));
        sendData.append(",");
        sendData.append(String.format("%02X", SerialVerifyUtils.getXORValue((byte)1,sendData.toString().getBytes())));
        sendData.append("#");
        sendData.insert(0, "$");

        Log.d(TAG,sendData.toString());

        int all;
        if (sendData.toString().length() % 16 == 0){
            all = sendData.toString().length() / 16;
        }else{
            all = (sendData.toString().length() / 16) + 1 ;
        }

        dataPackages.clear();
        for (int i=0; i<all; i++){

            byte[] temp = new byte[16];
            if (sendData.toString().length() >= (16 * (i+1))){
                temp = sendData.toString().substring(i*16, i*16+16).getBytes();
            }else{
                byte[] remain = sendData.toString().substring(i*16, sendData.length()).getBytes();

                for (int j=0; j<16; j++){
                    if (j < remain.length){
                        temp[j] = remain[j];
                    }else{
                        temp[j] = 0x00;
                    }
                }
            }

            DataPacket dataPacket = new DataPacket(temp,sendData.toString().length());
            dataPackages.add(dataPacket);
        }

        //因为已经分片好,下次发送的是packageIndex + 1
        packageIndex = 0;
        writeCharacteristic(dataPackages.get(packageIndex).getData(),
                packageIndex, dataPackages.get(packageIndex).getTotal());
    }

    public void prepareUnlockQueryReply(){
        Log.i(TAG,"readCharacterisricUnlockReply");
        commandState = BLEDateTypeEnum.UNLOCK_QUERY_REPLY;
        // Clearing here keeps fragments from an earlier reply out of this reply's count.
        listPackage.clear();
    }

    /**
     * Gathers reply fragments until there are ceil(total/16) of them; a total of 40 needs 3.
     * Completion is judged by count alone, so a fragment delivered twice counts twice.
     */
    private void dealQueryUnlockReplyData(byte[] data){
        Log.i(TAG,"dealQueryUnlockReplyData.");

        // Bytes 17..18 hold the total reply length in characters, and byte 16 holds this
        // fragment's index.
        int all = TsUtils.bytesOfTwoToInt(Arrays.copyOfRange(data,17,19));
        Log.d(TAG, "current:" + data[16] + " all:" + all );

        listPackage.add(data);

        int packageNum;
        if (all % 16 == 0){
            packageNum = all / 16;
        }else{
            packageNum = all/16 + 1;
        }

        Log.d(TAG,"mListPackage size:" + listPackage.size() + " packageNum:" + packageNum);
        if (listPackage.size() == packageNum){
            //排序
            Collections.sort(listPackage, new PacketComparator());

            // Fragments are sorted by index first, because notifications are not assumed to arrive
            // in order.
            byte[] asData = TsUtils.combineBytesOfPackage(listPackage);
            //去掉无用的数据,从$到#的所有数据
            int index = 0;
            // Keeps the position of the last '#' so that the zero padding after the terminator is
            // cut off.
            for (int i=0; i<asData.length; i++){
                if (asData[i] == 35){
                    index = i;
                }
            }
            asData = Arrays.copyOfRange(asData,0, index + 1);
            // If no '#' was found, index stays 0 and one byte remains, which lands here.
            // listPackage is cleared only on success.
            if (asData.length < 4){
                Log.w(TAG, "reply data is incomplete.");
                return;
            }

            // The expected value comes from the two checksum characters before '#'. It is compared
            // with getXORValue over the text between '$' and those characters, the same span the
            // sender checksums.
            byte als = TsUtils.getXORFormBytes(Arrays.copyOfRange(asData, asData.length - 3, asData.length - 1));
            if (SerialVerifyUtils.getXORValue((byte)1,
                    Arrays.copyOfRange(asData, 1, asData.length - 3)) == als){
                Log.d(TAG,"query unlock reply data:." + new String(asData));
                listPackage.clear();
                // Switches parsing to transport replies before queuing the transport query, so its
                // first fragment is not handled as an unlock-query reply.
                prepareTransportReply();
                //查询运输数据
                scheduleQueryUnlockReplyData();

            }else{
                Log.w(TAG, "check XOR is wrong.");

            }
        }
    }

    /**
     * Message 259 runs queryTransportData after 100 ms.
     */
    public void scheduleQueryUnlockReplyData(){
        handler.sendEmptyMessageDelayed(259, 100);
    }

    /**
     * Same shape as the unlock query with code 3: "$3,<YYMMDDHHMMSS>,<XX>#", two chunks.
     */
    public void queryTransportData(){
        Log.i(TAG, "queryTransportData");

        StringBuffer sendData = new StringBuffer();
        sendData.append(3);
        sendData.append(",");
        sendData.append(DateUtils.getDateYYMMDDHHMMSS(System.currentTimeMillis()));
        sendData.append(",");
        sendData.append(String.format("%02X", SerialVerifyUtils.getXORValue((byte)1,sendData.toString().getBytes())));
        sendData.append("#");
        sendData.insert(0, "$");

        Log.d(TAG,sendData.toString());

        int all;
        if (sendData.toString().length() % 16 == 0){
            all = sendData.toString().length() / 16;
        }else{
            all = (sendData.toString().length() / 16) + 1 ;
        }

        dataPackages.clear();
        for (int i=0; i<all; i++){

            byte[] temp = new byte[16];
            if (sendData.toString().length() >= (16 * (i+1))){
                temp = sendData.toString().substring(i*16, i*16+16).getBytes();
            }else{
                byte[] remain = sendData.toString().substring(i*16, sendData.length()).getBytes();

                for (int j=0; j<16; j++){
                    if (j < remain.length){
                        temp[j] = remain[j];
                    }else{
                        temp[j] = 0x00;
                    }
                }
            }

            DataPacket dataPacket = new DataPacket(temp,sendData.toString().length());
            dataPackages.add(dataPacket);
        }

        //因为已经分片好,下次发送的是packageIndex + 1
        packageIndex = 0;
        writeCharacteristic(dataPackages.get(packageIndex).getData(),
                packageIndex, dataPackages.get(packageIndex).getTotal());
    }

    public void prepareTransportReply(){
        Log.i(TAG,"readCharacterisricUnlockTransportReply");
        commandState = BLEDateTypeEnum.UNLOCK_QUERY_TRANSPORT_REPLY;
        listPackage.clear();
    }

    /**
     * Same reassembly and check as dealQueryUnlockReplyData; on success it moves the sequence on
     * to the unlock command.
     */
    private void dealQueryTransportReplyData(byte[] data){
        Log.i(TAG,"dealQueryTransportReplyData.");

        int all = TsUtils.bytesOfTwoToInt(Arrays.copyOfRange(data,17,19));
        Log.d(TAG, "current:" + data[16] + " all:" + all );
        //加入集合
        listPackage.add(data);
        int packageNum;
        if (all % 16 == 0){
            packageNum = all / 16;
        }else{
            packageNum = all/16 + 1;
        }
        Log.d(TAG,"mListPackage size:" + listPackage.size() + " packageNum:" + packageNum);
        // This condition recomputes packageNum inline, the same rounded-up chunk count.
        if (listPackage.size() == (all % 16 == 0 ? all / 16 : (all / 16) + 1)){
            //加入集合的包数(向上取整)达到总包数
            //排序
            Collections.sort(listPackage, new PacketComparator());
            //转为byte数组
            byte[] asData = TsUtils.combineBytesOfPackage(listPackage);
            //去掉无用的数据
            int index = 0;
            for (int i=0; i<asData.length; i++){
                if (asData[i] == 35){
                    index = i;
                }
            }
            asData = Arrays.copyOfRange(asData,0, index+1);
            if (asData.length < 4){
                Log.w(TAG, "reply data is incomplete.");
                return;
            }

            byte als = TsUtils.getXORFormBytes(Arrays.copyOfRange(asData, asData.length - 3, asData.length - 1));
            if (SerialVerifyUtils.getXORValue((byte)1,
                    Arrays.copyOfRange(asData, 1, asData.length - 3)) == als){

                Log.d(TAG,"query transport reply data:." + new String(asData));
                listPackage.clear();

                // The state changes before scheduling, so the unlock command's reply is handled by
                // dealUnlockReplyData.
                prepareUnlockReply();
                scheduleTransportData();

            }else{
                Log.w(TAG, "check XOR is wrong.");

            }
        }
    }

    /**
     * Message 257 runs dealUnlockData after 100 ms.
     */
    public void scheduleTransportData(){
        handler.sendEmptyMessageDelayed(257, 100);
    }

    /**
     * Builds "$4,<YYMMDDHHMMSS>,<XX>#" and sends it in chunks like the query frames.
     */
    public void dealUnlockData(){
        Log.i(TAG,"dealUnlockData");

        StringBuffer sendData = new StringBuffer();
        sendData.append(4);
        sendData.append(",");
        sendData.append(DateUtils.getDateYYMMDDHHMMSS(System.currentTimeMillis()));
        sendData.append(",");
        sendData.append(String.format("%02X", SerialVerifyUtils.getXORValue((byte)1,sendData.toString().getBytes())));
        sendData.append("#");
        sendData.insert(0, "$");

        Log.d(TAG,sendData.toString());

        int all;
        if (sendData.toString().length() % 16 == 0){
            all = sendData.toString().length() / 16;
        }else{
            all = (sendData.toString().length() / 16) + 1 ;
        }

        dataPackages.clear();
        for (int i=0; i<all; i++){

            byte[] temp = new byte[16];
            if (sendData.toString().length() >= (16 * (i+1))){
                temp = sendData.toString().substring(i*16, i*16+16).getBytes();
                Log.d(TAG,sendData.toString().substring(i*16, i*16+16));
            }else{
                Log.d(TAG,sendData.toString().substring(i*16, sendData.length()));

                byte[] remain = sendData.toString().substring(i*16, sendData.length()).getBytes();

                for (int j=0; j<16; j++){
                    if (j < remain.length){
                        temp[j] = remain[j];
                    }else{
                        temp[j] = 0x00;
                    }
                }
            }

            DataPacket dataPacket = new DataPacket(temp,sendData.toString().length());
            dataPackages.add(dataPacket);
        }

        //因为已经分片好,下次发送的是packageIndex + 1
        packageIndex = 0;
        writeCharacteristic(dataPackages.get(packageIndex).getData(),
                packageIndex, dataPackages.get(packageIndex).getTotal());
    }

    public void prepareUnlockReply(){
        Log.i(TAG,"readUnlockReply");
        commandState = BLEDateTypeEnum.UNLOCK_REPLY;
        listPackage.clear();
    }

    /**
     * Same check and success test as dealLockReplyData, but it broadcasts the unlock action and
     * reports isLock false.
     */
    private void dealUnlockReplyData(byte[] data){
        Log.i(TAG,"dealUnlockReplyData.");

        TsUtils.printBytesWithHex(TAG,data);

        Log.d(TAG,new String(data));

        byte checkBit = TsUtils.getXORFormBytes(Arrays.copyOfRange(data, 5, 7));
        if (SerialVerifyUtils.getXORValue((byte)1,Arrays.copyOfRange(data,1,5)) == checkBit){

            if (data[3] == 0x30){
                //开锁成功后、广播开锁成功动作
                Log.i(TAG, "unlock success.");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLock", false);
                bundle.putString("no", deviceAddress);
                bundle.putString("vehicle",selectedVehicle.getVehicle());
                bundle.putString("code",selectedVehicle.getCode());
                bundle.putString("time",DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis()));
                bundle.putString("location",TsUtils.isLocationSuccess(location) ? location.getAddress().address : "");
                bundle.putDouble("lon",TsUtils.isLocationSuccess(location) ? location.getLongitude() : 0);
                bundle.putDouble("lat",TsUtils.isLocationSuccess(location) ? location.getLatitude() : 0);
                //向下一个阶段传数据
                broadcastActionWithExtras("com.e6yun.e6yunts.ACTION_UNLOCK_SUCCEED", bundle);
                disconnect();
                //请求网络服务
                requestReport(bundle);
            }
        }else{
            Log.w(TAG, "check XOR is wrong.");
        }
    }

    /******************************密钥服务******************************/
    private void sendSecretKey(){
        // Runs only from message 260 and passes device number 1, length 1 and a fixed 16-byte key.
        byte bluetoothNumber = 1;
        byte length = 1;
        byte[] secretKey = {0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30,
                0x30,0x30,0x30,0x30,0x30,0x30,0x30,0x30};
        writeSecretKey(bluetoothNumber,length,secretKey);
    }

    /**
     * Frame of 19 bytes: byte 0 checksum over bytes 1..18, byte 1 number, byte 2 length, bytes
     * 3..18 key. A key longer than 16 bytes throws; a shorter one leaves zeros.
     */
    public void writeSecretKey(byte bluetoothNumber, byte length, byte[] secretKey){
        Log.i(TAG, "writeCharacteristicSecretKey.");

        if (bluetoothGatt == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        byte[] packageData = new byte[19];
        packageData[1] = bluetoothNumber;
        packageData[2] = length;

        for (int i=0; i<secretKey.length; i++){
            packageData[3+i] = secretKey[i];
        }
        packageData[0] = SerialVerifyUtils.getXORValue((byte)1, Arrays.copyOfRange(packageData, 1, 19));
        TsUtils.printBytesWithHex(TAG, packageData);
        BluetoothGattCharacteristic characteristic = bluetoothGatt
                .getService(UUID.fromString("6b228fce-4f7f-7528-6613-6d4175359501"))
                .getCharacteristic(UUID.fromString("66136d41-7535-9501-53d8-5bc653d18d77"));
        characteristic.setValue(packageData);
        bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Only status 0 is logged as success; any other status is ignored.
     */
    private void dealSecretKeyReply(byte valve){
        Log.i(TAG, "dealSecretKeyReplyData.");
        if (valve == (byte)0x00){
            Log.d(TAG, "succeed.");
        }
    }

    /******************************闭锁回传服务******************************/
    private void requestReport(Bundle bundle){
        // Posts the finished operation to the server; the result is only logged and nothing
        // retries.
        LogUtil.printi(TAG,"requestReport");
        AjaxParams params = ReqParams.getParams(this);
        params.put("rightToken",appHelper.getBleLockToken());//司机端的token
        // operateType is "1" for lock and "2" for unlock, taken from the bundle's isLock flag.
        params.put("operateType",bundle.getBoolean("isLock") ? "1" : "2");//1：闭锁，2:开锁
        // Coordinates go as Java double strings, so a missing fix is sent as "0.0".
        params.put("lon",bundle.getDouble("lon")+"");
        params.put("lat",bundle.getDouble("lat")+"");
        params.put("commids",deviceAddress);

        LogUtil.printd(TAG,"params: operateType=" + (bundle.getBoolean("isLock") ? "1" : "2") + " commids=" + deviceAddress);
        HttpUtils.getSSLFinalClinet().post(UrlBean.getSaveOperateUrl(), params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Casts the response to String, so it assumes the client delivers text.
                parseResult((String) o);
            }

            public void parseResult(String result){
                LogUtil.printd(TAG,"result:" + result);
                HttpResponseModel res = new HttpResponseModel(result);
                if (res.isSuccess()){
                    LogUtil.printd(TAG,"successed");

                }
            }
            
            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogUtil.printe(TAG,"onFailure");
            }
        });


    }

    /**
     * Keeps only the reference; the success handlers read it when a reply arrives, so an update
     * must come before that moment to be reported.
     */
    public void setmDLocation(BDLocation location){
        this.location = location;
    }

    /**
     * Orders reply fragments by their index byte at position 16 before they are joined.
     */
    class PacketComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            byte[] l = (byte[])lhs;

            byte[] r = (byte[])rhs;

            // Compares signed bytes and never returns 0, which is enough here because each
            // fragment index appears once.
            return l[16] > r[16] ? 1 : -1;
        }
    }

}
