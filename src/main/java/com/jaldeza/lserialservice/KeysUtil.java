/*
 * Hands out a serial number and MAC address to the device from Updatekeys/key.csv on the USB
 * mount, and marks the used row in the file. UpdateKeys first checks the mount and folder, then
 * reads the device's current serial through ReadKeys. If that serial is missing, has no 'L', or an
 * "erase" file is present, it takes the first row whose serial flag is 0 or 2 and writes that
 * serial. Otherwise it uses only the row whose serial matches the device. It then writes the MAC
 * when that row's MAC flag is 0 or 2, overwrites any 0 flag in place with "1", and returns one of
 * the E_FLAG codes.
 */
package com.jaldeza.lserialservice;

import android.content.Context;
import android.util.Log;

import com.hisilicon.android.tvapi.CusEx;
import com.hisilicon.android.tvapi.HitvManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class KeysUtil {
    private RandomAccessFile csvFileStream;

    private static final String TAG = "KeysUtil";
    private static final String USB_PATH = "/mnt/sda1";
    private static final String KEYS_FOLD = "Updatekeys";
    private static final String CSV_FILE = "key.csv";
    private static final int KEY1_INDEX = 0;
    private static final int KEY1_FLAG_INDEX = 1;
    /**
     * A row is laid out as serial,serialFlag,macFlag,mac, which is why the MAC flag index comes
     * before the MAC index.
     */
    private static final int KEY2_INDEX = 3;
    private static final int KEY2_FLAG_INDEX = 2;

    public static final String SNCODE_KEY = "sncode";
    public static final String MAC_KEY = "macaddr";

    /**
     * Result codes of UpdateKeys; only E_FLAG_SUCCESS means keys were written or the csv was
     * absent.
     */
    public static final int E_FLAG_UPDATE_FAIL = 7;
    public static final int E_FLAG_HDCP_KEY_FAIL = 6;
    public static final int E_FLAG_MAC_FAIL = 5;
    public static final int E_FLAG_SERIAL_FAIL = 4;
    public static final int E_FLAG_KEY_EMPTY = 3;
    public static final int E_FLAG_NO_KEYS = 2;
    public static final int E_FLAG_NO_USB = 1;
    public static final int E_FLAG_SUCCESS = 0;
    public static final int E_FLAG_KEY_EXIST = 8;

    private String serial;
    private String []keyBuf;

    public KeysUtil(Context context) {}


    public int UpdateKeys() {
        int ret = E_FLAG_SUCCESS;

        File usbPathFile = new File(USB_PATH);
        if(!usbPathFile.exists()){
            return E_FLAG_NO_USB;
        }

        String usbname = usbPathFile.getAbsolutePath();
        Log.w(TAG,"usbname: " + usbname);
        if(!CheckFoldExist(usbname + File.separator + KEYS_FOLD)){
            return E_FLAG_NO_KEYS;
        }

        boolean forceFlag = false;
        serial = ReadKeys(SNCODE_KEY);
        // Force mode assigns a fresh serial from the file; without it the device keeps its serial
        // and only its own row is looked up.
        if(serial == null || serial.equals("") || !serial.contains("L")) {
        	forceFlag = true;
        } else if(CheckFileExist(usbname + File.separator + KEYS_FOLD + File.separator + "erase")) {
        	forceFlag = true;
        }

        String filePath = usbname + File.separator + KEYS_FOLD + File.separator + CSV_FILE;
        File csvFile = new File(filePath);
        // When key.csv is absent nothing is written and ret keeps E_FLAG_SUCCESS.
        if(csvFile.exists()){
            String buffer;
            long bufferIndex = 0;
            long currentIndex =0;
            boolean isChange = false;
            try
            {
                csvFileStream = new RandomAccessFile(csvFile, "rw");        // open the csv file
                while((buffer = csvFileStream.readLine()) != null)
                {
                    keyBuf = buffer.split(",");
                    // A blank or short line holds no serial, flags and MAC to hand out.
                    if(keyBuf.length < 4) {
                        continue;
                    }
                    // currentIndex marks the end of the line just read; bufferIndex is its start,
                    // found by subtracting the text length plus one terminator byte. Example:
                    // "L12,0,0,AA" read from offset 0 leaves the pointer at 11, giving 11 - 10 - 1
                    // = 0.
                    currentIndex = csvFileStream.getFilePointer();
                    bufferIndex = csvFileStream.getFilePointer() - buffer.length() - 1;
                    csvFileStream.seek(bufferIndex);
                    // step back one more byte when the line did not start where expected (e.g. "\r\n" line endings)
                    if(csvFileStream.readByte() != 'L') {
                        if(bufferIndex > 0) {
                            bufferIndex = bufferIndex - 1;
                        }
                    }

                    Log.i(TAG,"bufferIndex: " + bufferIndex);

                    // Returns the pointer to the line end, since the readByte check moved it, so
                    // the next readLine continues with the following row.
                    csvFileStream.seek(currentIndex);
                    if (forceFlag) {
                        // Flag 1 rows are already used and are skipped in force mode.
                        if(keyBuf[KEY1_FLAG_INDEX].equals("0") || keyBuf[KEY1_FLAG_INDEX].equals("2")) {
                            boolean rst = WriteKeys(SNCODE_KEY, keyBuf[KEY1_INDEX]);
                            if(rst){
                                isChange = true;
                                // The serial flag sits one comma after the serial. Example: a row
                                // at offset 100 with serial "L123" has its flag at 100 + 1 + 4 =
                                // 105. Writing "1" over "0" keeps the line length, so later rows
                                // do not shift.
                                currentIndex = bufferIndex + 1 + keyBuf[KEY1_INDEX].length();
                                csvFileStream.seek(currentIndex);
                                if(keyBuf[KEY1_FLAG_INDEX].equals("0")) {
                                    csvFileStream.write("1".getBytes());
                                }
                            }else{
                                // Returning here still runs the finally block, which closes the
                                // stream.
                                return E_FLAG_SERIAL_FAIL;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Only the row whose serial equals the device's current serial is
                        // processed in normal mode.
                        if(!keyBuf[KEY1_INDEX].equals(serial)) {
                            continue;
                        }
                    }

                    if(keyBuf[KEY2_FLAG_INDEX].equals("0") || keyBuf[KEY2_FLAG_INDEX].equals("2")) {    // 0:first in ; 2:test key ; 1;used key
                        boolean rst = WriteKeys(MAC_KEY, keyBuf[KEY2_INDEX]);
                        if(rst){
                            isChange = true;
                            // The MAC flag follows serial, comma, one-character serial flag and
                            // comma: 100 + 3 + 4 = 107 for the same row. Flag 2 rows are written
                            // to the device but not marked, so test keys stay reusable.
                            currentIndex = bufferIndex + 3 + keyBuf[KEY1_INDEX].length();
                            csvFileStream.seek(currentIndex);
                            if(keyBuf[KEY2_FLAG_INDEX].equals("0")) {
                                csvFileStream.write("1".getBytes());
                            }

                        }else{
                            return E_FLAG_MAC_FAIL;
                        }
                    }

                    // sync pushes the in-place flag bytes to the USB storage before the file is
                    // closed.
                    if(isChange){
                        csvFileStream.getFD().sync();
                        csvFileStream.close();
                    }
                    // At most one row is processed per call.
                    break;
                }
                // A null buffer means the loop ran out of rows without reaching the break. A
                // processed row that changed nothing had both flags used, so the key already
                // exists.
                if(buffer == null) {
                    ret = E_FLAG_KEY_EMPTY;
                    Log.w(TAG,"#############key is empty");
                } else if(!isChange) {
                	ret = E_FLAG_KEY_EXIST;
                	Log.w(TAG,"#############key is exist");
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
                ret = E_FLAG_NO_KEYS;
            }catch(IOException e){
                e.printStackTrace();
                ret = E_FLAG_UPDATE_FAIL;
            }finally{
                try{
                    if(csvFileStream != null) {
                        csvFileStream.close();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        Log.w(TAG,"#############macaddr: " + ReadKeys(MAC_KEY));
        Log.w(TAG,"#############serial: " + ReadKeys(SNCODE_KEY));
        return ret;
    }

    /**
     * True only for an existing regular file; used for the "erase" marker.
     */
    private boolean CheckFileExist(String filename){
        boolean ret = false;
        File fp = new File(filename);
        if(fp != null && fp.exists() && fp.isFile()){
            ret = true;
        }
        return ret;
    }

    private boolean CheckFoldExist(String filename){
        boolean ret = false;
        File fp = new File(filename);
        if(fp != null && fp.exists() && fp.isAbsolute()){
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false only when the serial setter reports a nonzero result.
     */
    private boolean WriteKeys(String keys,String value){
        int factoryRet1 = 0;
        HitvManager hitv = HitvManager.getInstance();
        CusEx cus_ex = hitv.getCusEx();

                Log.d("KeysUtil", "value: " + value);
        // Keys are compared by reference, so callers must pass the SNCODE_KEY or MAC_KEY constants
        // themselves.
        if(keys == MAC_KEY){
            cus_ex.cus_set_mac_address(value);
        }else if(keys == SNCODE_KEY){
            factoryRet1 = cus_ex.cus_set_sn_code(value);
        }

        if(factoryRet1 != 0){
            return false;
        }
        return true;
    }

    /**
     * Returns null for any key other than the two constants.
     */
    public String ReadKeys(String keys){
        HitvManager hitv = HitvManager.getInstance();
        hitv.getFactory();
        CusEx cus_ex = hitv.getCusEx();
        String ret = null;
        if(keys == MAC_KEY){
            ret = cus_ex.cus_get_mac_address();
            Log.d("KeysUtil", "retStr: " + ret);
        }else if(keys == SNCODE_KEY){
            ret = cus_ex.cus_get_sn_code();
            Log.d("KeysUtil", "retStr: " + ret);
        }

        return ret;
    }
}
