// Device stand-in: an electronic seal (a Bluetooth LE lock) next to the phone, and the phone's
// Bluetooth (on). The seal has the address ADDRESS, as the backend's seed lists it (bleLocks). When
// the app starts an LE scan, the seal wakes, as when the driver presses it, and advertises its
// service every second until the app connects. It then serves its GATT service as the app's
// BluetoothLeService reads it: once the app has turned on its three notifications, it sends an
// authentication challenge, checks the app's encrypted answer and tells the app what it is to do:
// an open seal is to be closed with the vehicle's data ($1), a closed one is queried ($2, $3) and
// opened ($4). Commands come in 16-byte packets of 20 bytes (XOR, data, index, total length), the
// answers go out the same way; a command whose check digits are wrong is answered as failed. After
// one exchange the seal sleeps until the app scans again. The seal starts open; each test's new
// default adapter makes it anew. Registered in robolectric.properties (shadows=BleSeal$Adapter).
package com.beldalin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class BleSeal {
	public static final String ADDRESS = "C8:FD:19:5E:A1:01";
	private static final UUID SERVICE = UUID.fromString("6b228fce-4f7f-7528-6613-6d4175359501");
	private static final UUID AUTH_NOTIFY = UUID.fromString("66136d41-7535-9501-9274-674353d18d77");
	private static final UUID AUTH_WRITE = UUID.fromString("66136d41-7535-9501-9274-67435e947b54");
	private static final UUID DATA_NOTIFY = UUID.fromString("66136d41-7535-9501-6570-636e5e947b54");
	private static final UUID DATA_WRITE = UUID.fromString("66136d41-7535-9501-6570-636e53d18d77");
	private static final UUID KEY_NOTIFY = UUID.fromString("66136d41-7535-9501-53d8-5bc65e947b54");
	private static final UUID KEY_WRITE = UUID.fromString("66136d41-7535-9501-53d8-5bc653d18d77");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** the key and IV that the seal shares with the app */
	private static final byte[] KEY = new byte[16];
	private static final byte[] IV = "1234567890ABCDEF".getBytes(StandardCharsets.US_ASCII);

	private static BleSeal seal = new BleSeal();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private Adapter adapter;
	private boolean awake, advertising, closed;
	private BluetoothGatt link;
	private BluetoothGattCallback app;
	private final Set<UUID> notifying = new HashSet<>();
	private byte[] challenge;
	private final TreeMap<Integer, byte[]> packets = new TreeMap<>();
	/** the last closing: its time and the vehicle code the app wrote */
	private String closedAt = "", vehicle = "";

	private BleSeal() {
	}

	/** Whether the seal is closed now. */
	public static boolean isClosed() {
		return seal.closed;
	}

	/** The phone's Bluetooth adapter, on, with the seal in range of its scans. */
	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		@RealObject
		private BluetoothAdapter real;

		/** Made once a test (Robolectric makes the default adapter anew): the seal starts open and asleep. */
		public Adapter() {
			setState(BluetoothAdapter.STATE_ON);
			seal = new BleSeal();
		}

		@Implementation
		@Override
		protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
			boolean started = super.startLeScan(callback);
			seal.adapter = this;
			if (seal.link == null) {
				seal.awake = true;
				seal.advertise(200);
			}
			return started;
		}

		@Implementation
		@Override
		protected synchronized BluetoothDevice getRemoteDevice(String address) {
			BluetoothDevice device = super.getRemoteDevice(address);
			if (ADDRESS.equals(address)) {
				((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(gatt -> seal.connected(gatt));
			}
			return device;
		}
	}

	/** Advertises the seal's service to the app's scans every second while it is awake and unlinked. */
	private void advertise(long delay) {
		if (advertising) {
			return;
		}
		advertising = true;
		main.postDelayed(() -> {
			advertising = false;
			if (!awake || link != null || adapter.getLeScanCallbacks().isEmpty()) {
				return;
			}
			BluetoothDevice device = adapter.real.getRemoteDevice(ADDRESS);
			for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
				callback.onLeScan(device, -60, record());
			}
			advertise(1000);
		}, delay);
	}

	/** The advertisement: flags, the 128-bit service UUID (little-endian), the seal's name. */
	private static byte[] record() {
		byte[] name = "E-SEAL".getBytes(StandardCharsets.US_ASCII);
		byte[] r = new byte[3 + 18 + 2 + name.length];
		r[0] = 2;
		r[1] = 1;
		r[2] = 6;
		r[3] = 17;
		r[4] = 7;
		long[] halves = {SERVICE.getLeastSignificantBits(), SERVICE.getMostSignificantBits()};
		for (int i = 0; i < 16; i++) {
			r[5 + i] = (byte) (halves[i / 8] >>> (8 * (i % 8)));
		}
		r[21] = (byte) (name.length + 1);
		r[22] = 9;
		System.arraycopy(name, 0, r, 23, name.length);
		return r;
	}

	/** The app's connectGatt: the seal offers its service and comes up on the link. */
	private void connected(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID uuid : new UUID[] {AUTH_NOTIFY, DATA_NOTIFY, KEY_NOTIFY}) {
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_READ);
			c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(c);
			shadow.allowCharacteristicNotification(c);
		}
		for (UUID uuid : new UUID[] {AUTH_WRITE, DATA_WRITE, KEY_WRITE}) {
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE,
					BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		shadow.addDiscoverableService(service);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Wire());
		link = gatt;
		notifying.clear();
		packets.clear();
		main.post(() -> shadow.notifyConnection(ADDRESS));
	}

	/** Hands the GATT events to the app's callback and lets the seal hear what the app writes. */
	private class Wire extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == link) {
				link = null;
				awake = false;
			}
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				notifying.add(descriptor.getCharacteristic().getUuid());
				if (notifying.size() == 3 && challenge == null) {
					main.post(BleSeal.this::challenge);
				}
			}
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			UUID uuid = characteristic.getUuid();
			byte[] value = characteristic.getValue().clone();
			app.onCharacteristicWrite(gatt, characteristic, status);
			main.post(() -> received(uuid, value));
		}
	}

	private static byte xor(byte[] data, int from, int to) {
		byte x = 1;
		for (int i = from; i < to; i++) {
			x ^= data[i];
		}
		return x;
	}

	/** Sets value on the notifying characteristic uuid and tells the app it changed. */
	private void notifyApp(UUID uuid, byte[] value) {
		if (link == null) {
			return;
		}
		BluetoothGattCharacteristic c = link.getService(SERVICE).getCharacteristic(uuid);
		c.setValue(value);
		app.onCharacteristicChanged(link, c);
	}

	/** The first authentication: 14 random bytes (bit 6 of the third clear), then the check byte. */
	private void challenge() {
		challenge = new byte[14];
		random.nextBytes(challenge);
		challenge[2] &= (byte) 0xBF;
		notifyApp(AUTH_NOTIFY, auth(challenge));
	}

	private static byte[] auth(byte[] data) {
		byte[] v = Arrays.copyOf(data, 16);
		v[15] = xor(v, 0, 15);
		return v;
	}

	private void received(UUID uuid, byte[] value) {
		if (AUTH_WRITE.equals(uuid)) {
			answered(value);
		} else if (DATA_WRITE.equals(uuid) && value.length == 20 && xor(value, 1, 20) == value[0]) {
			packets.put(value[17] & 0xff, Arrays.copyOfRange(value, 1, 17));
			int total = ((value[18] & 0xff) << 8) | (value[19] & 0xff);
			if (packets.size() * 16 >= total) {
				byte[] all = new byte[packets.size() * 16];
				int i = 0;
				for (byte[] p : packets.values()) {
					System.arraycopy(p, 0, all, 16 * i++, 16);
				}
				packets.clear();
				command(new String(all, 0, total, StandardCharsets.US_ASCII));
			}
		}
	}

	/** The app's answer to the challenge: when it is the challenge encrypted with the shared key, the seal says what to do. */
	private void answered(byte[] value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			if (challenge == null || !Arrays.equals(cipher.doFinal(challenge), value)) {
				Shadow.<ShadowBluetoothGatt>extract(link).notifyDisconnection(ADDRESS);
				return;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		byte[] second = new byte[14];
		random.nextBytes(second);
		// bit 6: authenticated; bit 7: an open seal is to be closed (1), a closed one opened (0)
		second[2] = (byte) ((second[2] & 0x3F) | 0x40 | (closed ? 0 : 0x80));
		challenge = null;
		notifyApp(AUTH_NOTIFY, auth(second));
	}

	/** One whole command "$N,...,XX#" of the app. */
	private void command(String text) {
		int end = text.lastIndexOf('#');
		boolean ok = text.startsWith("$") && end >= 4;
		if (ok) {
			byte[] b = text.substring(1, end - 2).getBytes(StandardCharsets.US_ASCII);
			ok = String.format("%02X", xor(b, 0, b.length)).equals(text.substring(end - 2, end));
		}
		String[] f = text.substring(1, Math.max(1, end)).split(",");
		String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		switch (f[0]) {
			case "1":
				boolean shut = ok && !closed;
				if (shut) {
					closed = true;
					closedAt = time;
					for (String field : f) {
						vehicle = field.startsWith("2") && field.length() > 1 ? field.substring(1) : vehicle;
					}
				}
				answer("1," + (shut ? 0 : 1) + ",");
				break;
			case "2":
				answer("2," + (ok ? 0 : 1) + ",1" + closedAt + ",2" + vehicle + ",");
				break;
			case "3":
				answer("3," + (ok ? 0 : 1) + ",2" + vehicle + ",");
				break;
			case "4":
				boolean opened = ok && closed;
				closed &= !opened;
				answer("4," + (opened ? 0 : 1) + ",");
				break;
			default:
				answer(f[0] + ",1,");
		}
	}

	/** Sends "$body XX#" in 16-byte packets on the data notification. */
	private void answer(String body) {
		byte[] b = body.getBytes(StandardCharsets.US_ASCII);
		byte[] text = ("$" + body + String.format("%02X", xor(b, 0, b.length)) + "#").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i * 16 < text.length; i++) {
			byte[] v = new byte[20];
			System.arraycopy(text, i * 16, v, 1, Math.min(16, text.length - i * 16));
			v[17] = (byte) i;
			v[18] = (byte) (text.length >> 8);
			v[19] = (byte) text.length;
			v[0] = xor(v, 1, 20);
			notifyApp(DATA_NOTIFY, v);
		}
	}
}
