/*
 * Bridges a serial port to the TV so that framed commands received on it are checked, run against
 * the HitvManager TV interfaces, Android system services and system properties, and answered on
 * the same port. ReadThread reads raw chunks and posts each to cmdHandler, which runs execCmd on
 * the thread that built the object. execCmd checks the 0xAA header, the length and the CRC, then
 * switches on the command byte. Replies are 0xAB frames that SendMessage or SendSuccessMessage
 * finish with a CRC. Build the object on a thread that has a Looper and then call InitSerialPort;
 * until command 0x10 turns on PSmode, no other command runs.
 */
package com.jaldeza.lserialservice;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.hisilicon.android.tvapi.Audio;
import com.hisilicon.android.tvapi.CusEx;
import com.hisilicon.android.tvapi.Factory;
import com.hisilicon.android.tvapi.HitvManager;
import com.hisilicon.android.tvapi.Picture;
import com.hisilicon.android.tvapi.SourceManager;
import com.hisilicon.android.tvapi.SystemSetting;
import com.hisilicon.android.tvapi.impl.CusExImpl;
import com.hisilicon.android.tvapi.impl.SourceManagerImpl;
import com.hisilicon.android.tvapi.vo.ColorTempInfo;
import com.jaldeza.lserialservice.util.Constant;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HisiCmd {

	private static final String TAG = "HisiCmd";

	/**
	 * What an EXEC_CMD message carries: one received chunk, stored in its Bundle under KEY_SIZE
	 * and KEY_DATA by ReadThread.
	 */
	private static final int EXEC_CMD = 1;

	/**
	 * What a CHANGE_PRESET_ATV_PROGRAM message carries: the wanted ATV program number in arg1. The
	 * handler keeps posting it again until that program is playing or the retry limit is reached.
	 */
	private static final int CHANGE_PRESET_ATV_PROGRAM = 2;

	/**
	 * Counts how many times the preset retry has been tried. It is static, so every instance
	 * shares it. Each 0x20 command resets it to 0, and so does the handler once it reports the
	 * error.
	 */
	private static int mTimeoutCount = 0;

	/**
	 * The constructor overwrites this with the value from KeyPadXmlParse. A value of 1 sends every
	 * keypad press through respondAllKeyPadKey; any other value maps each key to its own frame.
	 */
	private static int KEYPAD_TYPE = 2; //KEYPAD_COMMON
	
	private Context mContext;

	/**
	 * These streams belong to mSerialPort and are null whenever the port is closed. ReadThread
	 * checks mInputStream for null on every pass.
	 */
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private SerialPort mSerialPort;

	private SystemSetting mSysSetting;
	private Factory mFactory;
	private SourceManager mSourceManager;
	private Picture mPicture;
	private Audio mAudio;
	private CusEx mCusEx;

	private boolean mKeyMode = false;
	/**
	 * Keycode of the last key press from the keypad, saved by testKeypadIr and reported back by
	 * command 0x76. It stays 0 until a key is pressed.
	 */
	private int mKeyMsg = 0;
	private boolean mIrMode = false;
	/**
	 * Keycode of the last key press from the remote, saved by testKeypadIr and reported by command
	 * 0x76 with data 0x30.
	 */
	private int mIrMsg = 0;
	/**
	 * Signal level from 0 to 5 that WifiThread writes once it finds a matching network. Command
	 * 0xda sets it back to 0 before it starts or stops a scan.
	 */
	private int mWifiLevel = 0;

	private WifiManager mWifi = null;
	private EthernetManager mEthernet = null;
	private ConnectivityManager mConnectivity = null;
	/**
	 * Only the newest scan thread is kept here. Command 0xda interrupts the old one before it
	 * either replaces it or clears it.
	 */
	private WifiThread mWifiThread = null;
	/**
	 * Time of the last forced switch to ATV made by command 0x1c. It is used to drop repeats that
	 * come within 2000 ms.
	 */
	private long lastCmdTime = 0L;

	// set system volume 70
	private Handler setVolumehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adjustStreamVolume(70);
		}
	};

	/**
	 * The gate checked by execCmd: while it is false, only command 0x10 runs, and that command is
	 * also what sets or clears it.
	 */
	private boolean PSmode = false;
	private static final String DEVICE_TYPE = "device_type";

	private static final String KEY_DATA = "data";
	private static final String KEY_SIZE = "size";

	private static final String KEYCODE = "keycode";

	private static final int DEVICE_REMOTE = 1;
	private static final int DEVICE_KEYPAD = 2;
	/**
	 * A Handler with no Looper given binds to the Looper of the thread that runs the constructor.
	 * Every execCmd call and every preset retry therefore runs one after another on that thread,
	 * never at the same time.
	 */
	Handler cmdHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case EXEC_CMD:
				execCmd(b.getInt(KEY_SIZE), b.getByteArray(KEY_DATA));
				break;
			case CHANGE_PRESET_ATV_PROGRAM:
				Log.d(TAG, "CHANGE_PRESET_ATV_PROGRAM");
				// The count goes up before each try, so up to six tries are made, 500 ms apart.
				// The seventh message sees 6, sends the command error frame and resets the count.
				if (mTimeoutCount >= 6) {
					SendCMDErrorMessage();
					mTimeoutCount = 0;
					break;
				}
				mTimeoutCount++;
				// If the current source is not ATV (id 0), the handler asks for ATV first. The
				// switch may not finish in time, which is why the check below can fail and force a
				// retry.
				if (mSourceManager.getCurSourceId(0) != 0) {
					setCurSourceAction(0, false);
				}
				if (HitvManager.getInstance().getAtvChannel().getCurProgNumber() != msg.arg1) {
					Log.d(TAG, "selectProg: " + msg.arg1);
					HitvManager.getInstance().getAtvChannel().selectProg(msg.arg1);
				}
				// The preset counts as done only when the source is ATV and the program number
				// matches. Clearing the queue before posting keeps at most one retry waiting.
				if (mSourceManager.getCurSourceId(0) == 0
						&& HitvManager.getInstance().getAtvChannel().getCurProgNumber() == msg.arg1) {
					cmdHandler.removeMessages(CHANGE_PRESET_ATV_PROGRAM);
					SendCmdSuccessMessage();
				} else {
					cmdHandler.removeMessages(CHANGE_PRESET_ATV_PROGRAM);
					Message m = Message.obtain();
					m.what = CHANGE_PRESET_ATV_PROGRAM;
					m.arg1 = msg.arg1;
					cmdHandler.sendMessageDelayed(m, 500);
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Reads the serial input on its own thread and passes each chunk to cmdHandler, so the
	 * blocking read never stalls the command handling.
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (!isInterrupted()) {
				int size = 0;
				try {
					if (mInputStream != null) {
						// The 1 ms sleep is also the place where an interrupt is caught, which
						// breaks the loop.
						sleep(1);
						size = mInputStream.read(buffer);
						if (size > 0) {
							Message msg = new Message();
							Bundle b = msg.getData();
							b.putInt(KEY_SIZE, size);
							// The copy is needed because buffer is reused on the next read.
							// Without it, the posted message could see bytes from a later chunk.
							b.putByteArray(KEY_DATA, Arrays.copyOf(buffer, size));
							msg.setData(b);
							msg.what = EXEC_CMD;
							cmdHandler.sendMessage(msg);
						}
					} else {
						// The thread ends once CloseSerialPort has set the stream to null, or if
						// the port was never opened.
						Log.d(TAG, "InputSream is null");
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Java runs all field initializers, including mReceiver and cmdHandler, before this body, so
	 * both exist when they are used here. mDlg is created here and is needed later by command
	 * 0x14.
	 */
	public HisiCmd(Context context) {
		mContext = context;
		mFactory = HitvManager.getInstance().getFactory();
		mSysSetting = HitvManager.getInstance().getSystemSetting();
		mSourceManager = HitvManager.getInstance().getSourceManager();
		mPicture = HitvManager.getInstance().getPicture();
		mAudio = HitvManager.getInstance().getAudio();
		mCusEx = HitvManager.getInstance().getCusEx();
		mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mEthernet = (EthernetManager) mContext
				.getSystemService(Context.ETHERNET_SERVICE);
		mConnectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Posts the single delayed message that sets the volume after 8 seconds.
		setVolumehandler.sendEmptyMessageDelayed(0, 8000);

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext,
				R.style.modeDialogTheme);
		// While mDlg is on screen it takes every key. Instead of acting on the keys, it reports
		// them on the serial line through testKeypadIr.
		dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only key-down and repeated events are reported, so one press gives one frame
				// plus any repeats, not a separate frame for the release.
				if (event.getAction() != KeyEvent.ACTION_UP) {
					Log.d(TAG, "keyCode: " + keyCode);
					Log.d(TAG, "device name: " + event.getDevice().getName());
					Log.d(TAG,
							"=====persist.sys.power.event:"
									+ SystemProperties.getBoolean(
											"persist.sys.power.event", false));
					SystemProperties.set("persist.sys.power.event", "true");
					int device_type = 0;
					// The source of the key is known only by the input device name. A device that
					// is neither of the two keeps device_type 0, and testKeypadIr ignores that
					// value.
					if (event.getDevice().getName().equals("Hi Keypad")) { //keypad
						device_type = DEVICE_KEYPAD;
					} else if (event.getDevice().getName()
							.equals("Hi keyboard")) { //remote
						device_type = DEVICE_REMOTE;
					}

					// Common key
					testKeypadIr(keyCode, device_type);
				}
				// Returning true for every event, releases included, keeps the dialog from
				// handling keys itself, for example closing on BACK.
				return true;
			}

		});
		mDlg = dlgBuilder.create();
		// With the system-alert window type, the dialog can appear above the windows of other
		// applications.
		mDlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Only BluetoothDevice.ACTION_FOUND is registered here. That broadcast is what lets the
		// receiver set mBlueStatus during a discovery started by command 0x97.
		mContext.registerReceiver(mReceiver, filter);
		mBlueStatus = 0;
		PSmode = false;
		mFactory.enableVBOSpread(false);
		mFactory.enableLvdsSpread(false);
		mFactory.enableGmacSpread(false);
		mFactory.enableUSB3Spread(false);
		// These three properties are set to true here. CloseSerialPort sets
		// persist.sys.power.event back to false, and command 0x19 sets all three to false.
		SystemProperties.set("persist.sys.power.event", "true");
		SystemProperties.set("sys.key.lock.mode", "true");
		SystemProperties.set("sys.jaldeza.fatt.mode", "true");
		// Whenever getEthernetState returns anything but 1, the interface is switched off and then
		// on again. Command 0xda with data 0x01 does the same.
		if (1 != mEthernet.getEthernetState()) {
			Log.d(TAG, "Open ethernet");
			mEthernet.enableEthernet(false);
			mEthernet.enableEthernet(true);
		}

		// The keypad layout is parsed first, so getKeyPadType can return the parsed type on the
		// next line.
		KeyPadXmlParse.keyPadParse(mContext);
		KEYPAD_TYPE = KeyPadXmlParse.getKeyPadType();
		mCusEx.cus_set_atv_ch_preset(); // change to default
		DtvPreChannel.preFATChannel();


	}

	/**
	 * Only the first call opens the port and starts a ReadThread. Later calls, while the port is
	 * open, just return true. After CloseSerialPort the port can be opened again, and a new reader
	 * is started.
	 */
	public boolean InitSerialPort() {
		boolean result = false;
		try {
			if (mSerialPort == null) {
				mSerialPort = new SerialPort();
				mInputStream = mSerialPort.getInputStream();
				mOutputStream = mSerialPort.getOutputStream();
				new ReadThread().start();
			}
			result = true;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Setting the streams to null is what stops ReadThread when it next checks. The power-event
	 * property is set back to false whether or not a port was open.
	 */
	public boolean CloseSerialPort() {

		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
			mInputStream = null;
			mOutputStream = null;
		}
		SystemProperties.set("persist.sys.power.event", "false");
		return true;
	}

	/**
	 * Finishes a reply frame: byte 1 gives the total length, the first length minus 2 bytes are
	 * copied, and the CRC over them is added at the end. For example {0xab, 0x05, 0x0e} gives
	 * length 5; three bytes are copied, their CRC fills indices 3 and 4, and 5 bytes are written.
	 * Bytes past length minus 2 in sendData are ignored.
	 */
	public boolean SendMessage(byte[] sendData) {
		boolean result = false;
		// All sent data contains at least 5 chars
		int dataLen = convertCharToInt(sendData[1]);
		if (dataLen < 5) {
			Log.e(TAG, "SendMessage Data length error!!!");
			return result;
		} else {
			int[] tmpData = new int[dataLen];

			// The caller's array must hold at least dataLen minus 2 bytes. Anything it holds
			// beyond that, such as placeholder check bytes, is replaced by the CRC.
			for (int i = 0; i < dataLen - 2; i++) {
				tmpData[i] = convertCharToInt(sendData[i]);
			}

			int crc = CRCCalculate(tmpData, dataLen - 2);
			// The CRC goes high byte first, the same order execCmd uses when it checks crc1 and
			// crc2 on received frames.
			tmpData[tmpData.length - 2] = crc >> 8;
			tmpData[tmpData.length - 1] = crc & 0xff;
			byte[] sData = convertIntToChar(tmpData);

			for (int i = 0; i < sData.length; i++) {
				Log.i(TAG, "sData:[" + i + "] : " + getHexString(sData[i]));
			}

			try {
				mOutputStream.write(sData);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}

		return result;
	}

	/**
	 * Builds its frame the same way as SendMessage. It then writes five fixed bytes first and the
	 * built frame after them, in a single write.
	 */
	public boolean SendSuccessMessage(byte[] sendData) {
		boolean result = false;
		int dataLen = convertCharToInt(sendData[1]);
		if (dataLen < 5) {
			Log.e(TAG, "SendMessage Data length error!!!");
			return result;
		} else {
			int[] tmpData = new int[dataLen];

			for (int i = 0; i < dataLen - 2; i++) {
				tmpData[i] = convertCharToInt(sendData[i]);
			}

			int crc = CRCCalculate(tmpData, dataLen - 2);
			tmpData[tmpData.length - 2] = crc >> 8;
			tmpData[tmpData.length - 1] = crc & 0xff;
			byte[] sData = convertIntToChar(tmpData);

			for (int i = 0; i < sData.length; i++) {
				Log.i(TAG, "sData:[" + i + "] : " + getHexString(sData[i]));
			}

			// The first three fixed bytes are the same header, length and command that
			// SendCmdSuccessMessage puts in its frame.
			byte temBytes[] = new byte[sData.length + 5];
			temBytes[0] = (byte) 0xab;
			temBytes[1] = 0x5;
			temBytes[2] = (byte) 0x0a;
			temBytes[3] = (byte) 0xdf;
			temBytes[4] = (byte) 0x4e;
			for (int i = 0; i < sData.length; i++) {
				temBytes[i + 5] = sData[i];
			}

			try {
				mOutputStream.write(temBytes);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
		}

		return result;
	}

	/**
	 * CMD ERROR MESSAGE
	 */
	public boolean SendCMDErrorMessage() {
		Log.e(TAG, "###SendCMDErrorMessage");
		// A complete 5-byte error frame once SendMessage adds the CRC. It is sent when a command
		// or its data value is not accepted.
		byte[] buf = { (byte) 0xab, 0x05, 0x0e };
		return SendMessage(buf);
	}

	/**
	 * CRC ERROR MESSAGE
	 */
	public boolean SendCRCErrorMessage() {
		Log.e(TAG, "###SendCRCErrorMessage");
		// Sent when the length or the CRC of a received frame fails its check, and for some
		// parameter errors in the colour temperature commands.
		byte[] buf = { (byte) 0xab, 0x05, 0x0f };
		return SendMessage(buf);
	}

	/**
	 * Writes the frame unchanged, so the caller must already have added the CRC. The only check
	 * made is that the length byte is at least 5.
	 */
	public boolean SendMessageWithCRC(byte[] sendData) {
		boolean result = false;
		for (int i = 0; i < sendData.length; i++) {
			Log.i(TAG, "sendData:[" + i + "] : " + getHexString(sendData[i]));
		}
		int dataLen = convertCharToInt(sendData[1]);
		if (dataLen < 5) {
			Log.e(TAG, "SendMessageWithCRC Data length error!!!");
		} else {
			try {
				mOutputStream.write(sendData);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Turns a key press into a frame with command 0x77 and sends it. Keypad keys get codes 0x00 to
	 * 0x06, remote keys get 0x30 to 0x36. Several keycodes can share one code; for example DPAD_UP
	 * and CHANNEL_UP both send 0x04.
	 */
	private void testKeypadIr(int keycode, int device_type) {
		Log.i(TAG, "keycode:[" + keycode + "] " + "device_type:["
				+ device_type + "]");
		if (device_type == DEVICE_KEYPAD) {
			mKeyMsg = keycode;
			// For a keypad of type 1, any listed key sends the whole set of seven keypad frames
			// instead of the frame for the key pressed.
			if (KEYPAD_TYPE == 1) {
				// IF KEYPAD TYPE IS KEYPAD_DIVIDER_RESISTANCE
	      Log.d(TAG, "KEYPAD_TYPE KEYPAD_DIVIDER_RESISTANCE");
				respondAllKeyPadKey(keycode);
			} else {
				Log.d(TAG, "KEYPAD_TYPE KEYPAD_COMMON");
				// IF KEYPAD TYPE IS KEYPAD_COMMON (KEYPAD_TYPE ==2)
				switch (mKeyMsg) {
				case KeyEvent.KEYCODE_CHANNEL_UP:
				case KeyEvent.KEYCODE_DPAD_UP:
					Log.e(TAG, "###SendKeyPadChPlusMessage");
					byte[] buf1 = { (byte) 0xab, 0x06, 0x77, 0x04 };
						SendMessage(buf1);
					break;
				case KeyEvent.KEYCODE_CHANNEL_DOWN:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					Log.e(TAG, "###SendKeyPadChMinusMessage");
					byte[] buf2 = { (byte) 0xab, 0x06, 0x77, 0x05 };
					SendMessage(buf2);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.e(TAG, "###SendKeyPadVolMinusMessage");
					byte[] buf3 = { (byte) 0xab, 0x06, 0x77, 0x03 };
					SendMessage(buf3);
					break;
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.e(TAG, "###SendKeyPadVolPlusMessage");
					byte[] buf4 = { (byte) 0xab, 0x06, 0x77, 0x02 };
					SendMessage(buf4);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_MENU:
					Log.e(TAG, "###SendKeyPadMenuMessage");
					byte[] buf5 = { (byte) 0xab, 0x06, 0x77, 0x01 };
					SendMessage(buf5);
					break;
				case KeyEvent.KEYCODE_POWER:
					Log.e(TAG, "###SendKeyPadPowerMessage");
					byte[] buf6 = { (byte) 0xab, 0x06, 0x77, 0x00 };
					SendMessage(buf6);
					break;
				case KeyEvent.KEYCODE_BACK:
				// Keycode 2002 is handled the same way as KEYCODE_BACK, both here and in command
				// 0x76.
				case 2002:
					Log.e(TAG, "###SendKeyPadSourceMessage");
					byte[] buf7 = { (byte) 0xab, 0x06, 0x77, 0x06 };
						SendMessage(buf7);
					break;
				}
			}
		} else if (device_type == DEVICE_REMOTE) {
			// The remote has no DPAD mapping, so DPAD keys other than CENTER send nothing.
			mIrMsg = keycode;
			switch (mIrMsg) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_MENU:
				Log.e(TAG, "###SendIRMenuMessage");
				byte[] buf1 = { (byte) 0xab, 0x06, 0x77, 0x31 };
					SendMessage(buf1);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				Log.e(TAG, "###SendIRVolPlusMessage");
				byte[] buf2 = { (byte) 0xab, 0x06, 0x77, 0x32 };
					SendMessage(buf2);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Log.e(TAG, "###SendIRVolMinusMessage");
				byte[] buf3 = { (byte) 0xab, 0x06, 0x77, 0x33 };
					SendMessage(buf3);
				break;
			case KeyEvent.KEYCODE_POWER:
				Log.e(TAG, "###SendIRPowerMessage");
				byte[] buf4 = { (byte) 0xab, 0x06, 0x77, 0x30 };
					SendMessage(buf4);
				break;
			case KeyEvent.KEYCODE_CHANNEL_UP:		
				Log.e(TAG, "###SendIRChPlusMessage");
				byte[] buf5 = { (byte) 0xab, 0x06, 0x77, 0x34 };
					SendMessage(buf5);
				break;
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				Log.e(TAG, "###SendIRChMinusMessage");
				byte[] buf6 = { (byte) 0xab, 0x06, 0x77, 0x35 };	
					SendMessage(buf6);
				break;
			case KeyEvent.KEYCODE_BACK: 
			case 2002:	
				Log.e(TAG, "###SendIRSourceMessage");
				byte[] buf7 = { (byte) 0xab, 0x06, 0x77, 0x36 };
					SendMessage(buf7);
				break;
			}
		}
	}

	/**
	 * Both branches send the same seven frames, in the order 0x00, 0x01, 0x03, 0x02, 0x05, 0x04,
	 * 0x06. Keys not listed send nothing.
	 */
	private void respondAllKeyPadKey(int keycode) {
		switch (keycode) { 
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_DPAD_UP:
			Log.e(TAG, "###SendKeyPadPowerMessage");
			byte buf[] = { (byte) 0xab, 0x06, 0x77, 0x00 };
				SendMessage(buf);

			Log.e(TAG, "###SendKeyPadMenuMessage");
			// One array is reused by changing only the key byte. This works because SendMessage
			// copies the bytes into its own int array before it returns.
			buf[3] = 0x01;
			SendMessage(buf);

			Log.e(TAG, "###SendKeyPadVolMinusMessage");
			buf[3] = 0x03;
			SendMessage(buf);

			Log.e(TAG, "###SendKeyPadVolPlusMessage");
			buf[3] = 0x02;
			SendMessage(buf);

			Log.e(TAG, "###SendKeyPadChMinusMessage");
			buf[3] = 0x05;
			SendMessage(buf);

			Log.e(TAG, "###SendKeyPadChPlusMessage");
			buf[3] = 0x04;
			SendMessage(buf);

			Log.e(TAG, "###SendKeyPadSourceMessage");
			buf[3] = 0x06;
			SendMessage(buf);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:	
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_BACK:
		case 2002: 
			Log.e(TAG, "###SendKeyPadPowerMessage");
			byte[] buf5 = { (byte) 0xab, 0x06, 0x77, 0x00 };
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadMenuMessage");
			buf5[3] = 0x01;
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadVolMinusMessage");
			buf5[3] = 0x03;
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadVolPlusMessage");
			buf5[3] = 0x02;
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadChMinusMessage");
			buf5[3] = 0x05;
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadChPlusMessage");
			buf5[3] = 0x04;
			SendMessage(buf5);

			Log.e(TAG, "###SendKeyPadSourceMessage");
			buf5[3] = 0x06;
			SendMessage(buf5);
			break;
		}
	}

	/**
	 * Masks the byte so it reads as unsigned. For example (byte) 0xAB is -85 as a signed byte and
	 * comes out as 171.
	 */
	private int convertCharToInt(byte data) {
		return data & 0xff;
	}

	private int[] convertCharToInt(byte[] data) {
		int[] tmpData = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			tmpData[i] = convertCharToInt(data[i]);
		}
		return tmpData;
	}

	/**
	 * Keeps only the low 8 bits of each value, so CRC parts and byte values from 128 to 255
	 * survive the cast.
	 */
	private byte[] convertIntToChar(int[] data) {
		byte[] tmpData = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			tmpData[i] = (byte) data[i];
		}
		return tmpData;
	}

	private String getHexString(int data) {
		return Integer.toHexString(data).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * The byte is masked first so negative bytes print as two hex digits instead of eight. A
	 * leading zero is not printed, so 0x0A logs as "A".
	 */
	private String getHexString(byte data) {
		return Integer.toHexString(data & 0xff).toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Table of CRC calculation.
	 */
	private static final int[] CRC_TABLE = { 0x0000, 0x1021, 0x2042, 0x3063,
			0x4084, 0x50a5, 0x60c6, 0x70e7, 0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c,
			0xd1ad, 0xe1ce, 0xf1ef };

	/**
	 * CRC check.
	 * 
	 * @param pBuffer
	 * @param ucLength
	 * @return uwCRC
	 */
	public int CRCCalculate(int[] pBuffer, int ucLength) {

		int ucTemp;
		// The register starts at 0xFFFF. Each byte is folded in as two 4-bit halves, high half
		// first, using the 16-entry table. Callers pass the frame length minus 2, so the two CRC
		// bytes themselves are never included.
		int uwCRC = 0xffff;

		for (int i = 0; i < ucLength; i++) {
			// The register's top four bits are taken before the 4-bit shift. XORed with the data
			// half, they pick the table entry to XOR back in. The 0xFFFF masks keep the value at
			// 16 bits.
			ucTemp = (uwCRC >> 12) & 0xFF;

			uwCRC <<= 4;
			uwCRC &= 0xFFFF;

			uwCRC ^= CRC_TABLE[ucTemp ^ (pBuffer[i] >> 4)];
			uwCRC &= 0xFFFF;

			ucTemp = (uwCRC >> 12) & 0xFF;

			uwCRC <<= 4;
			uwCRC &= 0xFFFF;

			// The second pass does the same with the low half of the byte.
			uwCRC ^= CRC_TABLE[ucTemp ^ (pBuffer[i] & 0x0F)];
			uwCRC &= 0xFFFF;

		}

		return uwCRC;
	}

	/**
	 * Switches the TV input by starting the ATV or DTV activity with a SourceName extra. Ids 1 and
	 * 2 use the DTV action; id 13 carries no SourceName. If force is false, the switch is skipped
	 * when that source is already active and a TV activity is on top.
	 */
	private void setCurSourceAction(int sourceIdx, boolean force) {
		int curInputSource = SourceManagerImpl.getInstance().getCurSourceId(0);
		int selectId = 0;

		Log.d(TAG, " setCurSourceAction switchSource to = " + sourceIdx
				+ " curInputSource = " + curInputSource);

		Intent intent = new Intent();
		intent.setAction(Constant.INTENT_ATV);
		switch (sourceIdx) {
		case 0:
			intent.putExtra("SourceName", Constant.SOURCE_ATV);
			selectId = 0;
			break;
		case 1:
			intent.putExtra("SourceName", Constant.SOURCE_DVBC);
			selectId = 1;
			intent.setAction(Constant.INTENT_DTV);
			break;
		case 2:
			intent.putExtra("SourceName", Constant.SOURCE_DTMB);
			selectId = 2;
			intent.setAction(Constant.INTENT_DTV);
			break;
		case 3:
			intent.putExtra("SourceName", Constant.SOURCE_CVBS1);
			selectId = 3;
			break;
		case 4:
			intent.putExtra("SourceName", Constant.SOURCE_CVBS2);
			selectId = 4;
			break;
		case 6:
			intent.putExtra("SourceName", Constant.SOURCE_VGA1);
			selectId = 6;
			break;
		case 7:
			intent.putExtra("SourceName", Constant.SOURCE_YPBPR1);
			selectId = 7;
			break;
		case 9:
			intent.putExtra("SourceName", Constant.SOURCE_HDMI1);
			selectId = 9;
			break;
		case 10:
			intent.putExtra("SourceName", Constant.SOURCE_HDMI2);
			selectId = 10;
			break;
		case 11:
			intent.putExtra("SourceName", Constant.SOURCE_HDMI3);
			selectId = 11;
			break;
		case 12:
			intent.putExtra("SourceName", Constant.SOURCE_FRONT_HDMI);
			selectId = 12;
			break;
		case 13:
			selectId = 13;
			break;
		default:
			break;
		}

		// When the current and target ids match, force is false and topIsTV confirms a TV activity
		// is on top, the method returns without starting anything.
		Log.d(TAG, "curId = " + curInputSource + " destid = "
				+ selectId);

		// source 2 is DTV, source 13 is the android source
		if ((curInputSource == selectId) && !force && topIsTV(mContext)) {
			Log.d(TAG, "current input source equal previous");

		} else {

			// Leaving id 2 for any source other than 13: the DTV player is released by broadcast
			// first, then the activity is started, and the method returns early.
			if (curInputSource == 2
					&& (selectId != 2)
					&& (selectId != 13)) {
				Intent stopintent = new Intent();
				stopintent.setAction("com.hisilicon.dtv.releaseDTVPlayer");
				mContext.sendBroadcast(stopintent);
				Log.d(TAG, "QuickSetting ==>stop dtv play immediately");

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			} else if ((curInputSource != 2)
					&& selectId == 2) {

				// Going to id 2 from another source: the current source is deselected before the
				// DTV activity starts.
				SourceManagerImpl.getInstance().deselectSource(curInputSource, true);
				Log.d(TAG, "QuickSetting ==>stop atv or other source play immediately");

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			} else if (curInputSource == 2
					&& selectId == 13) {
				// Going to id 13: the intent is pointed at a fixed explorer component. If the
				// current source is 2 the DTV player is released first; otherwise the current
				// source is deselected.
				Intent stopintent = new Intent();
				stopintent.setAction("com.hisilicon.dtv.releaseDTVPlayer");
				mContext.sendBroadcast(stopintent);
				intent.setComponent(new ComponentName("com.explorer",
						"com.explorer.activity.TabBarExample"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			} else if (curInputSource != 2
					&& selectId == 13) {
				SourceManagerImpl.getInstance().deselectSource(curInputSource, true);
				intent.setComponent(new ComponentName("com.explorer",
						"com.explorer.activity.TabBarExample"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			}
			// If starting the activity fails, it is tried again with the same intent. If that
			// fails too, CLEAR_TASK is added. Each failure's stack trace is written to the crash
			// folders through saveInfoToSD and saveInfoToUDisk.
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (Exception e) {
				try {
					Log.d(TAG, "-----------Jaldeza start activity error-----------");
					mContext.startActivity(intent);
				} catch (Exception e2) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					saveInfoToSD(e2);
					saveInfoToUDisk(e2);
					e2.printStackTrace();
				}
				Log.d(TAG, "-----------Jaldeza start activity error-----------");
				saveInfoToSD(e);
				saveInfoToUDisk(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a key as a down then up event on a new thread, so the blocking sendKeyDownUpSync does
	 * not hold up cmdHandler. Command 0x19 uses this to send POWER after a reset.
	 */
	private void sendKeyEvent(final int keyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "sendKeyEvent: " + keyCode);
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					Log.e("Exception when setOffTime", e.toString());
				}

			}
		}.start();
	}

	/**
	 * A parsed command frame: header byte, total length, command byte, the data bytes, and the two
	 * received CRC bytes, all as unsigned ints.
	 */
	public class SerialCMD {
		public int flag;
		public int len;
		public int cmd;
		public int[] data;
		public int crc1;
		public int crc2;
	}

	/**
	 * Each received chunk is parsed on its own. A frame split across two reads fails the length
	 * check and gets a CRC error reply, and any bytes after the stated length are ignored. Returns
	 * true when the command was accepted, even if a reply was sent some other way.
	 */
	private boolean execCmd(int size, byte[] recvData) {
		int[] tmpData = convertCharToInt(recvData);
		for (int i = 0; i < size; i++) {
			Log.d(TAG, "tmpData[" + i + "]: " + getHexString(tmpData[i]));
		}

		// A chunk under 5 bytes, or one not starting with 0xAA, goes to the final else branch and
		// gets a CRC error reply.
		if ((size >= 5) && (tmpData[0] == 0xAA)) {
			SerialCMD recvCmd = new SerialCMD();
			recvCmd.flag = tmpData[0];
			int i = 0;
			// Long form, marked by 0xFE in byte 1: a big-endian length in bytes 2 and 3, the
			// command in byte 4, and length minus 7 data bytes from byte 5. The minimum of 8 makes
			// sure data[0] exists.
			if (tmpData[1] == 0xfe) {
				recvCmd.len = ((tmpData[2] & 0xff) << 8) | (tmpData[3] & 0xff);
				if (recvCmd.len >= 8 && size >= recvCmd.len) {
					recvCmd.cmd = tmpData[4];
					recvCmd.data = new int[recvCmd.len - 7];
					for (i = 0; i < (recvCmd.len - 7); i++) {
						recvCmd.data[i] = tmpData[i + 5];
					}
				} else {
					Log.w(TAG, "recv data size error.");
					SendCRCErrorMessage();
					return false;
				}
			} else {
				// Short form: the length is in byte 1, the command in byte 2, and length minus 5
				// data bytes start at byte 3. For example AA 06 cmd d0 c1 c2 has one data byte.
				// The minimum of 6 makes sure data[0] exists.
				recvCmd.len = tmpData[1];
				if (recvCmd.len >= 6 && size >= recvCmd.len) {
					recvCmd.cmd = tmpData[2];
					recvCmd.data = new int[recvCmd.len - 5];
					for (i = 0; i < (recvCmd.len - 5); i++) {
						recvCmd.data[i] = tmpData[i + 3];
					}
				} else {
					Log.w(TAG, "recv data size error.");
					SendCRCErrorMessage();
					return false;
				}
			}
			// The CRC covers the whole frame except its last two bytes, header and length bytes
			// included, and is checked high byte first against crc1.
			recvCmd.crc1 = tmpData[recvCmd.len - 2];
			recvCmd.crc2 = tmpData[recvCmd.len - 1];
			int crcValue = CRCCalculate(tmpData, recvCmd.len - 2);
			Log.d(TAG, "crcValue: " + getHexString(crcValue));
			if ((crcValue >> 8 != recvCmd.crc1)
					|| ((crcValue & 0xff) != recvCmd.crc2)) {
				Log.w(TAG, "crcValue error!!!");
				SendCRCErrorMessage();
				return false;
			} else {
				// A frame with a good CRC but any command other than 0x10 is dropped with no reply
				// while PSmode is false.
				if ((!PSmode) && (recvCmd.cmd != 0x10)) {
					Log.w(TAG, "P mode is close, cannot execute this command");
					return false;
				} else {
					ArrayList<Integer> sourceList;
					// A case that ends with break falls through to SendCmdSuccessMessage after the
					// switch. A case that returns has already sent its own reply, or sends none.
					switch (recvCmd.cmd) {
					case 0x10:
						// Data 0x01 turns PSmode on and 0x00 turns it off. Each change is also
						// broadcast with a status extra.
						if (recvCmd.data[0] == 0x01) {
							// Start P mode
							PSmode = true;
							Intent intent = new Intent(
									"com.android.jaldeza.serial");
							intent.putExtra("status", true);
							mContext.sendBroadcast(intent);
						} else if (recvCmd.data[0] == 0x00) {
							// Exit P mode
							PSmode = false;
							Intent intent = new Intent(
									"com.android.jaldeza.serial");
							intent.putExtra("status", false);
							mContext.sendBroadcast(intent);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x11:
						// Each of data values 0x00 to 0x03 sends its own menu broadcast; any other
						// value gets the error frame.
						if (recvCmd.data[0] == 0x00) {
							Intent intent = new Intent(
									"com.android.jaldeza.exitPmenu");
							mContext.sendBroadcast(intent);
						} else if (recvCmd.data[0] == 0x01) {
							Intent intent = new Intent(
									"com.android.jaldeza.shwoPmenu");
							mContext.sendBroadcast(intent);
						} else if (recvCmd.data[0] == 0x02) {
							Intent intent = new Intent(
									"com.android.jaldeza.showDmenu");
							mContext.sendBroadcast(intent);
						} else if (recvCmd.data[0] == 0x03) {
							Intent intent = new Intent(
									"com.android.jaldeza.exitDmenu");
							mContext.sendBroadcast(intent);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x13:
						// Aging mode is switched on or off by broadcast. On exit the power-event
						// property is set back to true.
						if (recvCmd.data[0] == 0x01) {
							// Start aging mode
							Intent intent = new Intent(
									"com.android.jaldeza.AgingBySerial");
							intent.putExtra("aging", true);
							mContext.sendBroadcast(intent);
							
						} else if (recvCmd.data[0] == 0x00) {
							// Exit aging mode
							Intent intent = new Intent(
									"com.android.jaldeza.AgingBySerial");
							intent.putExtra("aging", false);
							mContext.sendBroadcast(intent);
							Log.d(TAG, "after exit aging mode=====persist.sys.power.event:"
									+ SystemProperties.getBoolean("persist.sys.power.event", false));
							SystemProperties.set("persist.sys.power.event", "true");
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x14:
						// Data 0x01 or 0x31 shows the key-capture dialog and 0x00 or 0x30 closes
						// it. While it is on screen, key presses are sent over serial and not
						// acted on.
						if (recvCmd.data[0] == 0x01
								|| recvCmd.data[0] == 0x31) {
							SystemProperties.set("persist.sys.power.event", "true");
							// show dlg
							mDlg.getWindow().setBackgroundDrawableResource(
									android.R.color.transparent);
							if (!mDlg.isShowing()) {
								mDlg.show();
							}
						} else if (recvCmd.data[0] == 0x00 || recvCmd.data[0] == 0x30) {
							mDlg.dismiss();
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x15:
						// Data 0x30 loads the default ATV presets, 0x31 loads the DTV presets, and
						// 0x32 refreshes the TV status only when ATV (source 0) is the current
						// source.
						if (recvCmd.data[0] == 0x01
								|| recvCmd.data[0] == 0x02
								|| recvCmd.data[0] == 0x03
								|| recvCmd.data[0] == 0x04) {

						} else if (recvCmd.data[0] == 0x30) {
							mCusEx.cus_set_atv_ch_preset(); // change to default
						} else if (recvCmd.data[0] == 0x31) {
							DtvPreChannel.preFATChannel();
						} else if (recvCmd.data[0] == 0x32) {
							if (mSourceManager.getCurSourceId(0) == 0) {
								mCusEx.cus_update_tv_status();
							}
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x16:
						// Puts the picture back to a fixed state for colour work: dynamic
						// backlight and DCI off, picture mode 0, and the colour temperature table
						// reset.
						if (recvCmd.data[0] == 0x01) {
							mPicture.enableDynamicBL(false);
							mPicture.enableDCI(false);
							mPicture.setPictureMode(0);
							mCusEx.cus_set_tcl_colortemp_init();
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x21:
						// For 0x21, only data 0x00 and 0x01 reach the shared storage check below.
						// 0x17 may also use 0x30, 0x31, 0x32 and 0x40.
						if (recvCmd.data[0] != 0x00 && recvCmd.data[0] != 0x01) {
							SendCMDErrorMessage();
							return false;
						}
						// fall through: report the storage state selected by data[0]
					case 0x17:
						// Storage is found by listing folders. Mount points are names under /mnt
						// that contain "sd", except "sdcard". USB ports are /dev/usb entries with
						// usb1, or usb2 or usb3. The card is an mmcblk1 entry in both /dev/block
						// and /mnt. listFiles returns null if a folder cannot be read, hence the
						// null checks.
						File usbDev = new File("/dev/usb");
						File[] usbDevs1 = null;
						File[] usbDevs2 = null;
						File usbPath = new File("/mnt");
						File[] usbPaths = null;
						File[] sdPaths = null;
						File sdDev = new File("/dev/block");
						File[] sdDevs = null;
						if (usbPath.exists() && usbPath.isDirectory()) {

							usbPaths = usbPath.listFiles(new FileFilter() {

								@Override
								public boolean accept(File pathname) {
									return pathname.getName().contains("sd")
											&& !pathname.getName().equals(
													"sdcard");
								}
							});
							sdPaths = usbPath.listFiles(new FileFilter() {

								@Override
								public boolean accept(File file) {
									return file.getName().contains("mmcblk1");
								}
							});

						}
						if (usbDev.exists() && usbDev.isDirectory()) {

							usbDevs1 = usbDev.listFiles(new FileFilter() {

								@Override
								public boolean accept(File file) {
									return file.getName().contains("usb1");
								}
							});

							usbDevs2 = usbDev.listFiles(new FileFilter() {

								@Override
								public boolean accept(File file) {
									return file.getName().contains("usb2")
											|| file.getName().contains("usb3");
								}
							});

						}
						if (sdDev.exists() && sdDev.isDirectory()) {

							sdDevs = sdDev.listFiles(new FileFilter() {

								@Override
								public boolean accept(File file) {
									return file.getName().contains("mmcblk1");
								}
							});

						}

						// Data 0x00 passes if there is a usb1 device, or a usb2 or usb3 device
						// with a mount point. 0x01 needs all three. 0x30 and 0x31 test one port
						// plus a mount point, and 0x32 tests the card. The reply byte is 0x01 for
						// present and 0x00 for absent.
						if (recvCmd.data[0] == 0x00) {

							if ((usbDevs1 != null && usbDevs1.length > 0) || (usbDevs2 != null && usbDevs2.length > 0 && usbPaths != null && usbPaths.length > 0)) {
								Log.d(TAG, "usb1 insert.");
								// The reply command is the received command plus 1, so 0x17 is
								// answered with 0x18 and 0x21 with 0x22.
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x01 });
								return true;
							} else {
								Log.d(TAG, "usb1 no insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x00 });
								return true;
							}
						} else if (recvCmd.data[0] == 0x01) {
							if (usbDevs1 != null && usbDevs1.length > 0 && usbDevs2 != null && usbDevs2.length > 0 && usbPaths != null && usbPaths.length > 0) {
								Log.d(TAG, "usb2 insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x01 });
								return true;
							} else {
								Log.d(TAG, "usb2 no insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x00 });
								return true;
							}
						} else if (recvCmd.data[0] == 0x30) {
							if (usbDevs1 != null && usbDevs1.length > 0 && usbPaths != null && usbPaths.length > 0) {
								Log.d(TAG, "usb1 insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x01 });
								return true;
							} else {
								Log.d(TAG, "usb1 no insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x00 });
								return true;
							}
						} else if (recvCmd.data[0] == 0x31) {
							if (usbDevs2 != null && usbDevs2.length > 0 && usbPaths != null && usbPaths.length > 0) {
								Log.d(TAG, "usb2 insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x01 });
								return true;
							} else {
								Log.d(TAG, "usb2 no insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x00 });
								return true;
							}
						} else if (recvCmd.data[0] == 0x32) {
							if (sdDevs != null && sdDevs.length > 0 && sdPaths != null && sdPaths.length > 0) {
								Log.d(TAG, "sdcard insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x01 });
								return true;
							} else {
								Log.d(TAG, "sdcard not insert.");
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), 0x00 });
								return true;
							}
						} else if (recvCmd.data[0] == 0x40) {
							if (usbPaths != null) {
								
								Log.d(TAG, " usb check device count");
								// Data 0x40 replies with the number of mount points, /mnt entries
								// with "sd" plus mmcblk1 entries, stored in the reply's single
								// data byte.
								byte usb_count = (byte) (usbPaths.length + sdPaths.length);
									SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) (recvCmd.cmd + 1), usb_count });
							}
							return true; // not break using sendsuccee directly
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x19:
						// Both accepted values clear the stored channels, reset NVM, reload the
						// user channel presets, run sync, set the three mode properties to false
						// and then send POWER. Data 0x00 also sets the volume to 70 first.
						if (recvCmd.data[0] == 0x01) {
							Log.i(TAG, "restoreDefault");
							DtvPreChannel.clearPreChannel();
							mFactory.resetNVM();
							mCusEx.cus_set_atv_user_ch_preset();
							DtvPreChannel.preUserChannel();
							mFactory.shellExcute("sync");
							SystemProperties.set("persist.sys.power.event", "false");
							SystemProperties.set("sys.key.lock.mode", "false");
							SystemProperties.set("sys.jaldeza.fatt.mode", "false");
							sendKeyEvent(KeyEvent.KEYCODE_POWER);
						} else if (recvCmd.data[0] == 0x00) {
							adjustStreamVolume(70);
							Log.i(TAG, "resetNVM");
							DtvPreChannel.clearPreChannel();
							mFactory.resetNVM();
							mCusEx.cus_set_atv_user_ch_preset();
							DtvPreChannel.preUserChannel();
							mFactory.shellExcute("sync");
							SystemProperties.set("persist.sys.power.event", "false");
							SystemProperties.set("sys.key.lock.mode", "false");
							SystemProperties.set("sys.jaldeza.fatt.mode", "false");
							sendKeyEvent(KeyEvent.KEYCODE_POWER);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x1b:
						SendCMDErrorMessage();
						return false;
					case 0x1c:
						ActivityManager activityManager = (ActivityManager) mContext
								.getSystemService(Context.ACTIVITY_SERVICE);
						// If the ATV activity is already on top, the reply is 0x1d 0x01 and
						// nothing else is done. Otherwise ATV is forced, but at most once every 2
						// seconds, and the reply is 0x1d 0x00.
						if (recvCmd.data[0] == 0x30) {
							List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
									.getRunningTasks(1);
							ComponentName topComponentName = runningTaskInfos
									.get(0).topActivity;
							if (topComponentName.getClassName().equals(
									"com.hisilicon.atv.ATVMainActivity")) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, 0x1d, 0x01 });
								return true;
							}
							long curTime = System.currentTimeMillis();
							if (curTime - lastCmdTime > 2000) {// ignore repeated requests within 2s
								setCurSourceAction(0, true);
								lastCmdTime = curTime;
							}
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, 0x1d, 0x00 });
							return true;

						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x20:
						// Data 0x30, 0x31 and 0x32 each pick a preset program number and start the
						// retry loop in cmdHandler. That loop later sends the success or error
						// frame, so this case returns without replying.
						if (recvCmd.data[0] == 0x00) {
							SendCMDErrorMessage();
							return false;
						} else if (recvCmd.data[0] == 0x01) {
							SendCMDErrorMessage();
							return false;
						} else if (recvCmd.data[0] == 0x30) {
							Log.d(TAG, "ATV Select preset channel1");
							mTimeoutCount = 0;
							Message msg = Message.obtain();
							msg.what = CHANGE_PRESET_ATV_PROGRAM;
							// When getCountry returns 9, the three presets are programs 9, 2 and
							// 69; otherwise they are 1, 2 and 3.
							if (HitvManager.getInstance().getSystemSetting().getCountry() == 9) {
								msg.arg1 = 9;
							} else {
								msg.arg1 = 1;
							}
							cmdHandler.sendMessage(msg);
							return true;
						} else if (recvCmd.data[0] == 0x31) {
							Log.d(TAG, "ATV Select preset channel2");
							mTimeoutCount = 0;
							Message msg = Message.obtain();
							msg.what = CHANGE_PRESET_ATV_PROGRAM;
							if (HitvManager.getInstance().getSystemSetting().getCountry() == 9) {
								msg.arg1 = 2;
							} else {
								msg.arg1 = 2;
							}
							cmdHandler.sendMessage(msg);
							return true;
						} else if (recvCmd.data[0] == 0x32) {
							Log.d(TAG, "ATV Select preset channel3");
							mTimeoutCount = 0;
							Message msg = Message.obtain();
							msg.what = CHANGE_PRESET_ATV_PROGRAM;
							if (HitvManager.getInstance().getSystemSetting().getCountry() == 9) {
								msg.arg1 = 69;
							} else {
								msg.arg1 = 3;
							}
							cmdHandler.sendMessage(msg);
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x22:
						if (recvCmd.data[0] == 0x00) {
							// Before switching, the loop checks that the target id is in the
							// platform's source list. It stops at the first match, so i equal to
							// the list size means the source is missing and the error frame is
							// sent.
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 0; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(0, false);
						} else if (recvCmd.data[0] == 0x01) {
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 3; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(3, false);
						} else if (recvCmd.data[0] == 0x02) {
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 4; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(4, false);
						} else if (recvCmd.data[0] == 0x30) {
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 2; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(2, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x23:
						if (recvCmd.data[0] == 0x01) {
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 7; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(7, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x24:
						if (recvCmd.data[0] == 0x01) {
							sourceList = mSourceManager.getSourceList();
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 6; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								SendCMDErrorMessage();
								return false;
							}
							setCurSourceAction(6, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x25:
						// For the 0x25 HDMI choices, a source that is not in the list returns
						// false without sending any reply frame.
						sourceList = mSourceManager.getSourceList();
						if (recvCmd.data[0] == 0x01) {
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 9; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								return false;
							}
							setCurSourceAction(9, false);
						} else if (recvCmd.data[0] == 0x02) {
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 10; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								return false;
							}
							setCurSourceAction(10, false);
						} else if (recvCmd.data[0] == 0x03) {
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 11; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								return false;
							}
							setCurSourceAction(11, false);
						} else if (recvCmd.data[0] == 0x04) {
							for (i = 0; i < sourceList.size() && sourceList.get(i).intValue() != 12; i++) {
								// search the source in the list
							}
							Log.d(TAG, "input source index: " + i);
							if (i >= sourceList.size()) {
								return false;
							}
							setCurSourceAction(12, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x26:
						if (recvCmd.data[0] == 0x01) {
							// Data 0x01 switches to id 13, the non-TV source, through the explorer
							// path in setCurSourceAction.
							setCurSourceAction(13, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x27:
						SendCMDErrorMessage();
						return false;
					case 0x28:
						SendCMDErrorMessage();
						return false;
					case 0x30:
						// Data values do not map to picture modes in order: 0x01 is mode 0, 0x03
						// is mode 1, 0x02 is mode 2 and 0x04 is mode 3. 0x05 is accepted and
						// changes nothing.
						if (recvCmd.data[0] == 0x01) {
							mPicture.setPictureMode(0);
						} else if (recvCmd.data[0] == 0x03) {
							mPicture.setPictureMode(1);
						} else if (recvCmd.data[0] == 0x02) {
							mPicture.setPictureMode(2);
						} else if (recvCmd.data[0] == 0x04) {
							mPicture.setPictureMode(3);
						} else if (recvCmd.data[0] == 0x05) {
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x31:
						if (recvCmd.data[0] == 0x01) {
							// Data 0x01, 0x02 and 0x03 set colour temperature levels 0, 1 and 2.
							mPicture.setColorTemp(0);
						} else if (recvCmd.data[0] == 0x02) {
							mPicture.setColorTemp(1);
						} else if (recvCmd.data[0] == 0x03) {
							mPicture.setColorTemp(2);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x32:
						// Picture values from 0 to 100 are applied directly. A larger value
						// returns false with no reply frame. The same rule holds for contrast,
						// saturation, sharpness and backlight.
						if (recvCmd.data[0] > 100) {
							return false;
						}
						mPicture.setBrightness(recvCmd.data[0]);
						break;
					case 0x33:
						if (recvCmd.data[0] > 100) {
							return false;
						}
						mPicture.setContrast(recvCmd.data[0]);
						break;
					case 0x34:
						if (recvCmd.data[0] > 100) {
							return false;
						}
						mPicture.setSaturation(recvCmd.data[0]);
						break;
					case 0x35:
						if (recvCmd.data[0] > 100) {
							return false;
						}
						mPicture.setSharpness(recvCmd.data[0]);
						break;
					case 0x36:
						if (recvCmd.data[0] > 100) {
							return false;
						}
						mPicture.setBacklight(recvCmd.data[0]);
						break;
					case 0x37: // can not execute
						SendCMDErrorMessage();
						return false;
					case 0x38:
						if (recvCmd.data[0] == 0x00) {
							// Data 0x00, 0x01 and 0x02 pass straight through as power-on modes 0
							// to 2.
							mFactory.setPoweronMode(0);
						} else if (recvCmd.data[0] == 0x01) {
							mFactory.setPoweronMode(1);
						} else if (recvCmd.data[0] == 0x02) {
							mFactory.setPoweronMode(2);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x39:
						if (recvCmd.data[0] == 0x00) {
							mPicture.enableDynamicBL(false);
						} else if (recvCmd.data[0] == 0x01) {
							mPicture.enableDynamicBL(true);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x3a: // can not execute
						SendCMDErrorMessage();
						return false;
					case 0x40:
					case 0x41:
					case 0x42:
					case 0x43:
					case 0x44:
					case 0x45:
						// The command byte minus 0x40 selects which colour value (0 to 5) to set.
						// It is written into the current colour temperature level for the current
						// source, and data[0] is the value.
						int colorTempLevel = mPicture.getColorTemp();
						int curSourceType = mSourceManager.getCurSourceId(0);
						int rgbValue = recvCmd.data[0];
						int rgbType = recvCmd.cmd - 0x40;
						mCusEx.cus_set_tcl_serial_colortemp(colorTempLevel,
								curSourceType, rgbValue, rgbType);
						break;
					case 0x46:// can not exe
						SendCMDErrorMessage();
						return false;
					case 0x47:// can not exe
						SendCMDErrorMessage();
						return false;
					case 0x4a:
						// The frame must be exactly 13 bytes, which gives 8 data bytes: a source
						// selector, a level from 1 to 3 (stored as 0 to 2), then three gains and
						// three offsets.
						if (recvCmd.len != 13 || recvCmd.data[1] > 3 || recvCmd.data[1] < 1) {
							Log.w(TAG, "can not execute command.");
							SendCRCErrorMessage();
							return false;
						}
						colorTempLevel = recvCmd.data[1] - 1;// 0-2;
						ColorTempInfo colorTemp = new ColorTempInfo();
						colorTemp.setrGain(recvCmd.data[2] & 0xff);
						colorTemp.setgGain(recvCmd.data[3] & 0xff);
						colorTemp.setbGain(recvCmd.data[4] & 0xff);
						colorTemp.setrOffset(recvCmd.data[5] & 0xff);
						colorTemp.setgOffset(recvCmd.data[6] & 0xff);
						colorTemp.setbOffset(recvCmd.data[7] & 0xff);
						curSourceType = -1;
						// Selectors 1 to 5 map to source ids 3, 7, 6, 9 and 13, the same ids
						// setCurSourceAction maps to CVBS1, YPBPR1, VGA1, HDMI1 and the non-TV
						// source. Any other selector leaves -1 and gets the error frame.
						if (recvCmd.data[0] == 0x01)
						{
							curSourceType = 3;
						} else if (recvCmd.data[0] == 0x02)
						{
							curSourceType = 7;
						} else if (recvCmd.data[0] == 0x03)
						{
							curSourceType = 6;
						} else if (recvCmd.data[0] == 0x04)
						{
							curSourceType = 9;
						} else if (recvCmd.data[0] == 0x05)
						{
							curSourceType = 13;
						}
						if (curSourceType > 0) {
							mCusEx.cus_save_tcl_colortemp(colorTempLevel,
									curSourceType, colorTemp);
						} else {
							SendCMDErrorMessage();
						}
						break;
					case 0x4b:
						SendCMDErrorMessage();
						return false;
					case 0x4c:
						SendCMDErrorMessage();
						return false;
					case 0x4d:
						// The frame must be exactly 11 bytes, which gives 6 data bytes: source
						// selector, level, data type, and three values.
						if (recvCmd.len != 11 || recvCmd.data[1] > 3 || recvCmd.data[1] < 1) {
							Log.w(TAG, "can not execute command.");
							SendCRCErrorMessage();
							return false;
						}
						colorTempLevel = recvCmd.data[1] - 1;
						int dataType = recvCmd.data[2];
						curSourceType = -1;
						if (recvCmd.data[0] == 0x01)
						{
							curSourceType = 3;
						} else if (recvCmd.data[0] == 0x02)
						{
							curSourceType = 7;
						} else if (recvCmd.data[0] == 0x03)
						{
							curSourceType = 6;
						} else if (recvCmd.data[0] == 0x04)
						{
							curSourceType = 9;
						} else if (recvCmd.data[0] == 0x05)
						{
							curSourceType = 13;
						}
						if (curSourceType > 0) {
							if (dataType == 1) // gain
							{
								colorTemp = mCusEx.cus_get_tcl_colortemp(
										colorTempLevel, curSourceType);
								colorTemp.setrGain(recvCmd.data[3] & 0xff);
								colorTemp.setgGain(recvCmd.data[4] & 0xff);
								colorTemp.setbGain(recvCmd.data[5] & 0xff);
								mCusEx.cus_save_tcl_colortemp(colorTempLevel,
										curSourceType, colorTemp);
							} else if (dataType == 2) // offset
							{
								colorTemp = mCusEx.cus_get_tcl_colortemp(
										colorTempLevel, curSourceType);
								colorTemp.setrOffset(recvCmd.data[3] & 0xff);
								colorTemp.setgOffset(recvCmd.data[4] & 0xff);
								colorTemp.setbOffset(recvCmd.data[5] & 0xff);
								mCusEx.cus_save_tcl_colortemp(colorTempLevel,
										curSourceType, colorTemp);
							}
						} else {
							SendCMDErrorMessage();

						}
						break;
					case 0x50:
						if (recvCmd.data[0] == 0x00) {
							// A calibration result of 0 is reported as 0x51 0x01, and any other
							// result as 0x51 0x00.
							int val = mCusEx.cus_set_auto_calibration();
							Log.d(TAG, "cus_set_auto_calibration: " + val);
							if (val == 0) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, 0x51, 0x01 });
							} else {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, 0x51, 0x00 });
							}
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x52: // can not execute
					case 0x54: // can not execute
					case 0x56: // can not execute
					case 0x59:
					case 0x5b:
					case 0x5c: // can not execute
						SendCMDErrorMessage();
						return false;
					case 0x57:
						if (recvCmd.data[0] == 0) {
							// Each version reply puts the property string after command 0x58. With
							// data 0 to 2, the length byte is the string length plus 5 (header,
							// length, command, two CRC bytes); for example a 3-byte string gives
							// length 8.
							String ver = SystemProperties.get("ro.build.display.id");
							if (ver == null) {
								ver = "Null";
							}
							byte[] tmpBytes = ver.getBytes();
							byte[] sendBytes = new byte[tmpBytes.length + 3];
							sendBytes[0] = (byte) 0xAB;
							sendBytes[1] = (byte) (tmpBytes.length + 5);
							sendBytes[2] = (byte) 0x58;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 3] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 1) {
							String ver = SystemProperties.get("ro.build.version.incremental");
							if ((ver == null) || ver.equals("")) {
								ver = "Null";
							}
							byte[] tmpBytes = ver.getBytes();
							byte[] sendBytes = new byte[tmpBytes.length + 3];
							sendBytes[0] = (byte) 0xAB;
							sendBytes[1] = (byte) (tmpBytes.length + 5);
							sendBytes[2] = (byte) 0x58;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 3] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 2) {
							String ver = SystemProperties.get("ro.product.model");
							if ((ver == null) || ver.equals("")) {
								ver = "Null";
							}
							byte[] tmpBytes = ver.getBytes();
							byte[] sendBytes = new byte[tmpBytes.length + 3];
							sendBytes[0] = (byte) 0xAB;
							sendBytes[1] = (byte) (tmpBytes.length + 5);
							sendBytes[2] = (byte) 0x58;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 3] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 3) {
							String ver = SystemProperties.get("ro.build.version.release");
							if ((ver == null) || ver.equals("")) {
								ver = "Null";
							}
							byte[] tmpBytes = ver.getBytes();
							byte[] sendBytes = new byte[tmpBytes.length + 4];
							sendBytes[0] = (byte) 0xAB;
							// For data 3 and 0x30 the data value is echoed as a type byte ahead of
							// the string, so the length byte is the string length plus 6.
							sendBytes[1] = (byte) (tmpBytes.length + 6);
							sendBytes[2] = (byte) 0x58;
							sendBytes[3] = 3;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 4] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 0x30) {
							String ver = SystemProperties.get("ro.build.date.ver");
							if ((ver == null) || ver.equals("")) {
								ver = "Null";
							}
							byte[] tmpBytes = ver.getBytes();
							byte[] sendBytes = new byte[tmpBytes.length + 4];
							sendBytes[0] = (byte) 0xAB;
							sendBytes[1] = (byte) (tmpBytes.length + 6);
							sendBytes[2] = (byte) 0x58;
							sendBytes[3] = 0x30;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 4] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x60: // set volume
						// Volume 0 mutes the output and 1 to 100 unmutes it. The level is set in
						// both cases. Above 100, the method returns false with no reply.
						if (recvCmd.data[0] > 100) {
							return false;
						} else if (recvCmd.data[0] == 0) {
							mAudio.setMute(0, true);
						} else {
							mAudio.setMute(0, false);
						}
						mAudio.setVolume(0, recvCmd.data[0]);
						break;
					case 0x61: // can not execute
						SendCMDErrorMessage();
						return false;
					case 0x62: // set audio coaxial parameters
						if (recvCmd.data[0] == 0x30) {
							// SPDIF OFF
							mAudio.setSPDIFOutput(0);
						} else if (recvCmd.data[0] == 0x31) {
							// SPDIF ON
							mAudio.setSPDIFOutput(1);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x67:
						if (recvCmd.data[0] == 0x01) {
							mAudio.setMute(0, true);
						} else if (recvCmd.data[0] == 0x00) {
							mAudio.setMute(0, false);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0x68: // can not execute
						SendCMDErrorMessage();
						return false;
					case 0x70:
						// The first data byte is passed straight through as the panel index.
						mFactory.setPanelIndex(recvCmd.data[0]);
						break;
					case 0x71:
						// Every data byte becomes one character of the barcode, so the barcode
						// length is the frame length minus 5 (short form) or minus 7 (long form).
						byte[] barcode = new byte[recvCmd.data.length];
						for (i = 0; i < barcode.length; i++) {
							barcode[i] = (byte) recvCmd.data[i];
						}
						mCusEx.cus_set_barcode(new String(barcode));
						break;
					case 0x76: // send message from remote or keypad
						// Reports the last recorded key with the same codes testKeypadIr sends:
						// data 0x00 for the keypad and 0x30 for the remote.
						if (recvCmd.data[0] == 0x00) {
							byte data1 = 0x0a;
							switch (mKeyMsg) {
							case KeyEvent.KEYCODE_POWER:
								data1 = 0x00;
								break;
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_MENU:
								data1 = 0x01;
								break;
							case KeyEvent.KEYCODE_VOLUME_UP:
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								data1 = 0x02;
								break;
							case KeyEvent.KEYCODE_VOLUME_DOWN:
							case KeyEvent.KEYCODE_DPAD_LEFT:
								data1 = 0x03;
								break;
							case KeyEvent.KEYCODE_DPAD_UP:
							case KeyEvent.KEYCODE_CHANNEL_UP:
								data1 = 0x04;
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
							case KeyEvent.KEYCODE_CHANNEL_DOWN:
								data1 = 0x05;
								break;
							case KeyEvent.KEYCODE_BACK:
							case 2002:
								data1 = 0x06;
								break;
							default:
								// A key with no code, including the initial 0 when nothing has
								// been pressed, returns false and sends no reply.
								return false;
							}
							byte[] buf1 = { (byte) 0xab, 0x06, 0x77, data1 };
							SendSuccessMessage(buf1);
							return true;

						} else if (recvCmd.data[0] == 0x30) { // from remote
							byte data1 = 0x0a;
							switch (mIrMsg) {
							case KeyEvent.KEYCODE_POWER:
								data1 = 0x30;
								break;
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_MENU:
								data1 = 0x31;
								break;
							case KeyEvent.KEYCODE_VOLUME_UP:
								data1 = 0x32;
								break;
							case KeyEvent.KEYCODE_VOLUME_DOWN:
								data1 = 0x33;
								break;
							case KeyEvent.KEYCODE_CHANNEL_UP:
								data1 = 0x34;
								break;
							case KeyEvent.KEYCODE_CHANNEL_DOWN:
								data1 = 0x35;
								break;
							case KeyEvent.KEYCODE_BACK:
							case 2002:
								data1 = 0x36;
								break;
							default:
								return false;
							}
							byte[] buf2 = { (byte) 0xab, 0x06, 0x77, data1 };
							SendSuccessMessage(buf2);
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x7a:
						// The aging time is read in seconds and split into minutes and hours. For
						// example, 7384 s gives h = 123, so the minute byte is 3 and the hour byte
						// is 2. Sent through SendMessage, this is a 7-byte frame.
						int t = this.mCusEx.cus_get_aging_time(); // seconds
						int h = t / 60; // minutes
						int m = h % 60; // minutes within the hour

						byte[] buf = new byte[5];
						buf[0] = (byte) 0xab;
						buf[1] = 0x07; // len
						buf[2] = 0x7b; // cmd
						buf[3] = (byte) m; // timer min
						buf[4] = (byte) (h / 60); // timer hours
						SendMessage(buf);
						break;
					case 0x7e:
						SendCMDErrorMessage();
						return false;
					case 0x80:
						SendCMDErrorMessage();
						return false;
					case 0x82:
						SendCMDErrorMessage();
						return false;
					case 0x84:
						if (recvCmd.data[0] == 0X00) {
							// Only the low 8 bits of the project id fit in the single reply byte.
							byte secData = (byte) mCusEx.cus_get_project_id();
							byte[] secBuf = { (byte) 0xab, 0x06, (byte) 0x85,
									secData };
							SendSuccessMessage(secBuf);
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x86:
						// The key must be exactly 320 data bytes, which is more than the 250 a
						// short frame can hold, so it only arrives in a long frame of length 327.
						// The first data byte is dropped and the remaining 319 are stored.
						byte[] hdcp_data = convertIntToChar(recvCmd.data);
						if (hdcp_data.length != 320) {
							Log.d(TAG, "hdcp key len: " + hdcp_data.length);
							return false;
						}
						byte[] send_data = new byte[hdcp_data.length - 1];
						for (i = 0; i < (hdcp_data.length - 1); i++) {
							send_data[i] = hdcp_data[i + 1];
						}
						mCusEx.cus_set_hdcp_key(send_data, send_data.length);
						break;
					case 0x87:
						if (recvCmd.data[0] == 0X00) {
							Log.d(TAG, "HDCP key check....");
							// The reply is 0x88 0x01 no matter what key is stored.
							byte[] hdcp = { (byte) 0xab, 0x06, (byte) 0x88, 0x01 };
							SendSuccessMessage(hdcp);
							return false;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0x89:
						SendCMDErrorMessage();
						return false;
					case 0x8a:
						SendCMDErrorMessage();
						return false;
					case 0x8c:
						SendCMDErrorMessage();
						return false;
					case 0x93:
						SendCMDErrorMessage();
						return false;
					case 0x94:
						SendCMDErrorMessage();
						return false;
					case 0x95:
						SendCMDErrorMessage();
						return false;
					case 0x96:
						SendCMDErrorMessage();
						return false;
					case 0x97:
						if (recvCmd.data[0] == 0X00) {
							SendCMDErrorMessage();
							return false;
						} else if (recvCmd.data[0] == 0X02) {
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0x98, 0x01 });
							return true;
						} else if (recvCmd.data[0] == 0x30) {
							// start device seek
							BluetoothManager blue = (BluetoothManager) mContext
									.getSystemService(Context.BLUETOOTH_SERVICE);
							BluetoothAdapter bluetoothAdapter = blue
									.getAdapter();
							if (bluetoothAdapter != null) {
								if (!bluetoothAdapter.isEnabled()) {
									bluetoothAdapter.enable();
								}
								if (bluetoothAdapter.isEnabled()) {
									if (!bluetoothAdapter.isDiscovering()) {
										Log.i(TAG, "bluetooth start deiscovery");
										bluetoothAdapter.startDiscovery();
										// The found flag is cleared only when a new discovery
										// actually starts. The receiver sets it to 1 if a device
										// named BLUE_DEVICE is reported.
										mBlueStatus = 0;
									} 
								}
							}
						} else if (recvCmd.data[0] == 0x31) {
							// Data 0x31 reports the flag: 0x00 while not found and 0x01 once
							// found.
							if (mBlueStatus == 0) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0x98, 0x00 });
							} else if (mBlueStatus == 1) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0x98, 0x01 });
							} else {
								SendCMDErrorMessage();
								return false;
							}
							return true;
						} else if (recvCmd.data[0] == 0x32) {

							BluetoothManager blue = (BluetoothManager) mContext
									.getSystemService(Context.BLUETOOTH_SERVICE);
							BluetoothAdapter mBlueadapter = blue.getAdapter();
							if (null == mBlueadapter) {
								Log.d(TAG, "no bluetooth device.");
								break;
							} else {
								if (mBlueadapter.isDiscovering())
									mBlueadapter.cancelDiscovery();
								if (mBlueadapter.isEnabled()) {
									mBlueadapter.disable();
								}
							}
						} else if (recvCmd.data[0] == 0X33) {
							TelephonyManager tm = (TelephonyManager) mContext
									.getSystemService(Context.TELEPHONY_SERVICE);
							// Absent and unknown SIM states both count as no card, answered with
							// 0x98 0x00.
							int simState = tm.getSimState();
							if (simState == TelephonyManager.SIM_STATE_ABSENT
									|| simState == TelephonyManager.SIM_STATE_UNKNOWN) {
								// no SIM card
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0x98, 0x00 });
							} else {
								// have SIM card
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0x98, 0x01 });
							}
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0xa0:
						// Data 0x30 reports the current source as the command and data byte that
						// would select it. For example, id 9 is reported as 0x25 0x01, which is
						// what command 0x25 with data 0x01 uses to switch to it. Unknown ids are
						// reported as 0xff 0xff.
						int curSourceId = mSourceManager.getCurSourceId(0);
						if (recvCmd.data[0] == 0x30) {
							switch (curSourceId) {
							case 0:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x22, 0x00 });
								break;
							case 2:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x22, 0x30 });
								break;
							case 3:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x22, 0x01 });
								break;
							case 4:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x22, 0x02 });
								break;
							case 6:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x24, 0x01 });
								break;
							case 7:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x23, 0x01 });
								break;
							case 9:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x25, 0x01 });
								break;
							case 10:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x25, 0x02 });
								break;
							case 11:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, 0x25, 0x03 });
								break;
							default:
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x07, (byte) 0xa1, (byte) 0xff, (byte) 0xff });
								break;
							}
							break;
						}
						// other values fall through to 0xcb
					case 0xcb:
						// Data 0x00 turns the main LED off and the red LED on; 0x01 does the
						// opposite.
						if (recvCmd.data[0] == 0x00) {
							mCusEx.cus_led_off();
							mCusEx.cus_led_r_on();
						} else if (recvCmd.data[0] == 0x01) {
							mCusEx.cus_led_on();
							mCusEx.cus_led_r_off();
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0xb0:
						if (recvCmd.data[0] == 0X00) {
							// Only the Ethernet network counts. A missing ConnectivityManager,
							// missing network info or a network that is not connected is reported
							// as 0xb1 0x00.
							if (mConnectivity != null) {
								NetworkInfo infos = mConnectivity
										.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
								if (infos != null && infos.isConnected()) {
									// Network is ready
									SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xb1, 0x01 });
									Toast.makeText(mContext,
											"network is ready",
											Toast.LENGTH_LONG).show();
									return true;
								}
							}
							// Network is not ready
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xb1, 0x00 });
							Toast.makeText(mContext, "network is not ready",
									Toast.LENGTH_LONG).show();
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0xb2:
						break;
					case 0xb3:
						if (recvCmd.data.length < 6) {
							SendCMDErrorMessage();
							return false;
						}
						// Packs the six data bytes big-endian into a long. Hex digits are then
						// taken from that long and split into pairs joined by colons.
						long maclong = ((long) (recvCmd.data[0] & 0xff) << 40)
								+ ((long) (recvCmd.data[1] & 0xff) << 32)
								+ ((long) (recvCmd.data[2] & 0xff) << 24)
								+ ((long) (recvCmd.data[3] & 0xff) << 16)
								+ ((long) (recvCmd.data[4] & 0xff) << 8)
								+ ((long) (recvCmd.data[5] & 0xff));
						String macstr = Long.toHexString(maclong);
						byte[] macBytes = macstr.getBytes();
						byte[] macByte2 = new byte[12];
						// toHexString leaves out leading zeros. For example, a first data byte of
						// 0x00 gives at most 10 digits, so two '0' characters are put in front to
						// restore all 12.
						if (macBytes.length < 12) {
							for (i = 0; i < (12 - macBytes.length); i++) {
								macByte2[i] = '0';
							}
						}

						for (i = 0; i < macBytes.length; i++) {
							macByte2[12 - macBytes.length + i] = macBytes[i];
						}
						byte[] macByte = new byte[17];
						macByte[0] = macByte2[0];
						macByte[1] = macByte2[1];
						macByte[2] = ':';
						macByte[3] = macByte2[2];
						macByte[4] = macByte2[3];
						macByte[5] = ':';
						macByte[6] = macByte2[4];
						macByte[7] = macByte2[5];
						macByte[8] = ':';
						macByte[9] = macByte2[6];
						macByte[10] = macByte2[7];
						macByte[11] = ':';
						macByte[12] = macByte2[8];
						macByte[13] = macByte2[9];
						macByte[14] = ':';
						macByte[15] = macByte2[10];
						macByte[16] = macByte2[11];
						
						Log.d(TAG, "macByte: " + new String(macByte));
						// modify mac addr
						mCusEx.cus_set_mac_address(new String(macByte));
						break;
					case 0xb4:
						if (recvCmd.data[0] == 0x00) {
							// Fields in the stored address must be split by ':' at positions 2, 5,
							// 8, 11 and 14, or the reply is 0xb5 0x00. A stored string shorter
							// than 15 characters fails here as well.
							byte[] mData = mCusEx.cus_get_mac_address().getBytes();
							if ((mData[2] != ':') || (mData[5] != ':')
									|| (mData[8] != ':') || (mData[11] != ':')
									|| (mData[14] != ':')) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xb5, 0x00 });
								Log.w(TAG, "MAC address error");
								return false;
							} else if ((mData[0] & 0x1) == 1) {
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xb5, 0x02 });
								Log.w(TAG, "MAC address error2");
								return false;
							} else {
								// MAC address OK
								SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xb5, 0x01 });
								return true;
							}
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0xb6:
						SendCMDErrorMessage();
						return false;
					case 0xb8:
						SendCMDErrorMessage();
						return false;
					case 0xbe:
						if (recvCmd.data[0] == 0X00) {
							byte[] tmpBytes = mCusEx.cus_get_mac_address().getBytes();

							byte[] sendBytes = new byte[tmpBytes.length + 4];
							sendBytes[0] = (byte) 0xAB;
							// With the length byte set to 12, SendSuccessMessage uses only bytes 0
							// to 9 and puts its CRC in bytes 10 and 11. The extra array space is
							// never sent.
							sendBytes[1] = 12;
							sendBytes[2] = (byte) 0xBF;
							sendBytes[3] = 0;
							macByte = new byte[12];

							macByte[0] = tmpBytes[0];
							macByte[1] = tmpBytes[1];
							// Skipping the colons at positions 2, 5, 8, 11 and 14 of the stored
							// address leaves 12 hex digits for parseLong to read.
							macByte[2] = tmpBytes[3];
							macByte[3] = tmpBytes[4];

							macByte[4] = tmpBytes[6];
							macByte[5] = tmpBytes[7];
							macByte[6] = tmpBytes[9];
							macByte[7] = tmpBytes[10];

							macByte[8] = tmpBytes[12];
							macByte[9] = tmpBytes[13];
							macByte[10] = tmpBytes[15];
							macByte[11] = tmpBytes[16];

							// decode the mac hex to long
							maclong = Long.parseLong(new String(macByte), 16);
							Log.d(TAG, "mac: " + Long.toHexString(maclong));
							// split the long into the mac bytes of the buffer
							sendBytes[4] = (byte) ((maclong >> 40) & 0xFF);
							sendBytes[5] = (byte) ((maclong >> 32) & 0xFF);
							sendBytes[6] = (byte) ((maclong >> 24) & 0xFF);
							sendBytes[7] = (byte) ((maclong >> 16) & 0xFF);
							sendBytes[8] = (byte) ((maclong >> 8) & 0xFF);
							sendBytes[9] = (byte) (maclong & 0xFF);

							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 1) {
							// Get formal id
							byte[] tmpBytes = mCusEx.cus_get_device_id().getBytes();
							// Length 12 again, so only the first six bytes of the device id go
							// into bytes 4 to 9 of the reply.
							byte[] sendBytes = new byte[tmpBytes.length + 4];
							sendBytes[0] = (byte) 0xAB;
							sendBytes[1] = 12;
							sendBytes[2] = (byte) 0xBF;
							sendBytes[3] = 1;
							for (i = 0; i < tmpBytes.length; i++) {
								sendBytes[i + 4] = tmpBytes[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 2) {
						} else if (recvCmd.data[0] == 3) {
							// Get barcode
							barcode = mCusEx.cus_get_barcode().getBytes();
							// Only a 22-byte barcode is sent, with length byte 28 (22 + 6). Any
							// other length gets the error frame.
							if (barcode.length != 22) {
								SendCMDErrorMessage();
								return false;
							} else {
								byte[] sendBytes = new byte[barcode.length + 4];
								sendBytes[0] = (byte) 0xAB;
								sendBytes[1] = 28;
								sendBytes[2] = (byte) 0xBF;
								sendBytes[3] = 3;
								for (i = 0; i < barcode.length; i++) {
									sendBytes[i + 4] = barcode[i];
								}
								SendSuccessMessage(sendBytes);
							}
							return true;
						} else if (recvCmd.data[0] == 0x30) {
							barcode = mCusEx.cus_get_sn_code().getBytes();
							Log.i(TAG, "barcode length: " + barcode.length);
							if (barcode.length == 0) {
								SendCMDErrorMessage();
								return false;
							}
							byte[] sendBytes = new byte[barcode.length + 4];
							sendBytes[0] = (byte) 0xAB;
							// The serial number reply has a variable length: the length byte is
							// the number of bytes plus 6, which makes room for the type byte 0x30.
							sendBytes[1] = (byte) (barcode.length + 6);
							sendBytes[2] = (byte) 0xBF;
							sendBytes[3] = 0x30;
							for (i = 0; i < barcode.length; i++) {
								sendBytes[i + 4] = barcode[i];
							}
							SendSuccessMessage(sendBytes);
							return true;
						} else if (recvCmd.data[0] == 0x31) {
							// Data 0x31 stores every data byte after the first as the new serial
							// number.
							byte[] sn = new byte[recvCmd.data.length - 1];
							for (i = 0; i < sn.length; i++) {
								sn[i] = (byte) recvCmd.data[i + 1];
							}
							mCusEx.cus_set_sn_code(new String(sn));
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0xc0:
					case 0xc1:
					case 0xc2:
					case 0xc5:
					case 0xc7:
					case 0xc8:
						SendCMDErrorMessage();
						return false;
					case 0xca:
						if (recvCmd.data[0] == 0X30) {
							mCusEx.cus_set_lvds_map_no_save(0);// 主板映射
							mCusEx.cus_set_lvds_swap_port_no_save(0);
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					case 0xce:
						Calendar beforeCalendar = Calendar.getInstance();
						Calendar rearCalendar = Calendar.getInstance();
						// Reads the clock, waits 1100 ms on the handler thread, then reads it
						// again, so no other command is handled during that wait.
						int beforeRtcResult = CusExImpl.getInstance()
								.cus_get_rtc_time(beforeCalendar);
						try {
							Thread.sleep(1100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.i(TAG, "" + e.getMessage());
						}

						int rearRtcResult = CusExImpl.getInstance()
								.cus_get_rtc_time(rearCalendar);
						long beforeRTCTime = beforeCalendar.getTimeInMillis();
						long rearRTCTime = rearCalendar.getTimeInMillis();
						Log.i(TAG,
								">>>>>>> beforeRTCTime:"
										+ beforeRTCTime
										+ " rearRTCTime:"
										+ rearRTCTime
										+ " difference:"
										+ (rearRTCTime - beforeRTCTime)
										+ " beforeRtcResult:"
										+ beforeRtcResult
										+ " rearRtcResult:" + rearRtcResult);
						// The test passes only if both reads return 0 and the difference is at
						// least 1000 ms and under 1300 ms. For example 1100 passes, while 999 or
						// 1300 fails.
						if ((beforeRtcResult != 0) || (rearRtcResult != 0)
								|| ((rearRTCTime - beforeRTCTime) < 1000)
								|| ((rearRTCTime - beforeRTCTime) >= 1300)) {
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xcf, 0x00 });
							return false;
						} else {
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xcf, 0x01 });
							return true;
						}
					case 0xd0:
						SendCMDErrorMessage();
						return false;
					case 0xe0:
						SendCMDErrorMessage();
						return false;
					case 0xe2:
						SendCMDErrorMessage();
						return false;
					case 0xe5:
						if (recvCmd.data[0] == 0x00) {
							SendSuccessMessage(new byte[] { (byte) 0xab, 0x06, (byte) 0xe6, 0x01 });
							return true;
						} else {
							SendCMDErrorMessage();
							return false;
						}
					case 0xda:
						if (recvCmd.data[0] == 0x00) {
							// Data 0x00 turns Wi-Fi off and stops any scan. Data 0x01 turns Wi-Fi
							// on, restarts Ethernet if needed and starts a new WifiThread. Data
							// 0x02 sends the Wi-Fi MAC as six bytes.
							if (mWifi.isWifiEnabled()) {
								mWifi.setWifiEnabled(false);
							}
							mWifiLevel = 0;
							if (mWifiThread != null) {
								if (mWifiThread.isAlive()) {
									mWifiThread.interrupt();
								}
							}
							mWifiThread = null;
						} else if (recvCmd.data[0] == 0x01) {
							if (!mWifi.isWifiEnabled()) {
								mWifi.setWifiEnabled(true);
							}
							// Ethernet
							if (1 != mEthernet.getEthernetState()) {
								mEthernet.enableEthernet(false);
								mEthernet.enableEthernet(true);
							}
							mWifiLevel = 0;
							if (mWifiThread != null) {
								if (mWifiThread.isAlive()) {
									mWifiThread.interrupt();
								}
							}
							mWifiThread = new WifiThread();
							mWifiThread.start();
						} else if (recvCmd.data[0] == 0x02) {
							byte[] macBytes1 = getMacBytes(getWifiMAC());
							// getMacBytes returns an empty array when no MAC could be read, and
							// that case gets the error frame.
							if (macBytes1.length == 6) {
								byte macSend[] = new byte[12];
								macSend[0] = (byte) 0xAB;
								macSend[1] = 12; // len
								macSend[2] = (byte) 0xF0; // cmd
								macSend[3] = 0x00; // type:wifi
								macSend[4] = macBytes1[0];
								macSend[5] = macBytes1[1];
								macSend[6] = macBytes1[2];
								macSend[7] = macBytes1[3];
								macSend[8] = macBytes1[4];
								macSend[9] = macBytes1[5];
								// SendSuccessMessage writes the computed CRC over these two
								// placeholder bytes.
								macSend[10] = 0x00; // check code 1
								macSend[11] = 0x00; // check code 2
								SendSuccessMessage(macSend);
							} else {
								SendCMDErrorMessage();
								return false;
							}
						} else {
							SendCMDErrorMessage();
							return false;
						}
						break;
					default:
						SendCMDErrorMessage();
						break;
					}

					// The general acknowledgement sent after every case that leaves the switch
					// with break.
					SendCmdSuccessMessage();
				}
			}
		} else {
			// Data that is too short or has the wrong header is answered with the CRC error frame,
			// like a bad checksum.
			Log.w(TAG, "data is less than 5 char.");
			SendCRCErrorMessage();
			return false;
		}
		return true;
	}

	/**
	 * send command success message.
	 * 
	 * @return true or false
	 */
	public boolean SendCmdSuccessMessage() {
		// A 5-byte acknowledgement, finished with the CRC by SendMessage.
		Log.e(TAG, "###SendCmdSuccessMessage");
		byte[] buf = { (byte) 0xab, 0x05, 0x0a };
		return SendMessage(buf);
	}

	/**
	 * get wifi mac address.
	 * 
	 * @return mac address string
	 */
	public String getWifiMAC() {
		// Wi-Fi is turned on first if it is off. getConnectionInfo may still return a null MAC,
		// which the caller treats as a failure.
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
		WifiInfo info = mWifi.getConnectionInfo();
		String macAddress = info.getMacAddress();

		if (macAddress != null) {
			Log.d(TAG, "getWifiMAC[" + macAddress + "]");
		}
		return macAddress;
	}

	/**
	 * convert MAC string to MAC bytes.
	 * 
	 * @param mac
	 * @return MAC bytes
	 */
	public byte[] getMacBytes(String mac) {
		// Each ':'-separated field is read as hex into one byte. For example "0a:1b" fills the
		// first two bytes with 0x0a and 0x1b; with fewer than six fields, the rest stay 0.
		if (mac == null) {
			return new byte[0];
		}
		byte[] macBytes = new byte[6];
		String[] strArr = mac.split(":");
		for (int i = 0; i < strArr.length; i++) {
			macBytes[i] = (byte) Integer.parseInt(strArr[i], 16);
		}
		return macBytes;
	}

	/**
	 * Sets mBlueStatus to 1 when discovery reports a device whose name equals BLUE_DEVICE. Devices
	 * with no name are skipped before the compare.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device.getName() != null
						&& device.getName().equals(BLUE_DEVICE)) {
					mBlueStatus = 1;
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			}
		}

	};

	private static final String BLUE_DEVICE = "JALDEZA_BT";
	/**
	 * 0 until a device named BLUE_DEVICE is found, then 1. The constructor and each new discovery
	 * started by 0x97 reset it.
	 */
	private int mBlueStatus;

	/*
	 * check wifi level thread get wifi level
	 */
	private class WifiThread extends Thread {
		/**
		 * Polls the scan results every 100 ms. It stops at the first network with an empty SSID or
		 * one of the two names, when interrupted, or after 61 polls, about 6 seconds.
		 */
		@Override
		public void run() {
			int i;
			int j;
			int count = 0;
			WifiManager mWifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);

			while (mWifiLevel == 0 && !isInterrupted()) {
				List<ScanResult> list = mWifiManager.getScanResults();
				for (i = 0; i < list.size(); i++) {
					if (list.get(i).SSID.equalsIgnoreCase("")
							|| (list.get(i).SSID.equalsIgnoreCase("JALDEZA_AP"))
							|| (list.get(i).SSID.equalsIgnoreCase("LANGOAP"))) {
						j = Math.abs(list.get(i).level);
						if (j > 200) {
							j = 200;
						}
						// The signal strength is turned positive and capped at 200, then divided
						// into 40-step bands. For example -55 gives j = 55 and a level of 5 - 1 =
						// 4, while -210 is capped to 200 and gives 0.
						mWifiLevel = 5 - j / 40;
						return;
					}
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				count++;
				Log.i(TAG, "retryCount: " + count);

				if (count > 60) {
					return;
				}
			}
		}
	}

	/**
	 * @param value
	 */
	private void adjustStreamVolume(int value) {
		// The AudioManager is fetched on first use. FLAG_SHOW_UI also brings up the system volume
		// panel.
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
				AudioManager.FLAG_SHOW_UI);
	}

	private AudioManager mAudioManager = null;

	/**
	 * @param ex
	 * @return
	 */
	private String saveInfoToSD(Exception ex) {
		// Writes the exception's stack trace to a file named after the time, in a crash folder
		// under external storage. Returns the path, or null when storage is not mounted.
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		sb.append(obtainExceptionInfo(ex));

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(SDCARD_ROOT + File.separator + "crash"
					+ File.separator);

			if (!dir.exists()) {
				dir.mkdir();
			}
			try {
				fileName = dir.toString() + File.separator
						+ formatTime(System.currentTimeMillis()) + ".log";
				FileOutputStream fos = new FileOutputStream(fileName);
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

	/**
	 * Writes the same kind of file to /mnt/sda1 and /mnt/sdb1 for each one that exists, but only
	 * when external storage is mounted. If both exist, the returned path is the sdb1 file.
	 */
	private String saveInfoToUDisk(Throwable ex) {
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		sb.append(obtainExceptionInfo(ex));
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (new File("/mnt/sda1").exists()) {
				File dir = new File("/mnt/sda1" + File.separator + "crash"
						+ File.separator);

				if (!dir.exists()) {
					dir.mkdir();
				}
				try {
					fileName = dir.toString() + File.separator
							+ formatTime(System.currentTimeMillis()) + ".log";
					FileOutputStream fos = new FileOutputStream(fileName);
					fos.write(sb.toString().getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (new File("/mnt/sdb1").exists()) {

				File dir = new File("/mnt/sdb1" + File.separator + "crash"
						+ File.separator);
				if (!dir.exists()) {
					dir.mkdir();
				}
				try {
					fileName = dir.toString() + File.separator
							+ formatTime(System.currentTimeMillis()) + ".log";
					FileOutputStream fos = new FileOutputStream(fileName);
					fos.write(sb.toString().getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return fileName;
	}

	/**
	 * Puts the full stack trace into a string, logs it and returns it. This string is the content
	 * both crash writers save.
	 */
	private String obtainExceptionInfo(Throwable throwable) {
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		throwable.printStackTrace(mPrintWriter);
		mPrintWriter.close();
		Log.e(TAG, mStringWriter.toString());
		return mStringWriter.toString();
	}
	
	private String formatTime(long milliseconds) {
		// Every call also sets the process-wide default time zone, which changes how any later
		// date formatting in the process reads.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return format.format(new Date(milliseconds));
	}

	/**
	 * The key-capture dialog, created in the constructor and shown or closed by command 0x14.
	 */
	private Dialog mDlg;
	/**
	 * Read once when the class loads. saveInfoToSD places its crash folder under this path.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();
	
	/**
	 * Checks whether a TV activity is on top.
	 * @param context
	 * @return true if the top activity belongs to a TV package
	 */
	private boolean topIsTV(Context context) {
		// Looks only at the top activity of the first running task and reports true if its name
		// contains one of the three TV package prefixes. setCurSourceAction uses this to decide
		// whether to skip a switch to the source that is already active.
		boolean result = false;
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(Integer.MAX_VALUE);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0
				&& runningTaskInfos.get(0) != null) {
			Log.d(TAG, " ==>printTopActivity:" + runningTaskInfos.get(0).topActivity);
			String topActivityName = runningTaskInfos.get(0).topActivity.toString();
			if (topActivityName.contains("com.hisilicon.atv")
					|| topActivityName.contains("com.hisilicon.dtv")
					|| topActivityName.contains("com.hisilicon.tv")) {
				Log.d(TAG, "Check top is tv.");
				result = true;
				return result;
			}
		}
		return result;
	}

}
