/*
 * Checks KeysUtil.UpdateKeys against CSV rows, each a serial, two flags and a MAC. Each test
 * asserts the E_FLAG code returned, the serial and MAC that ReadKeys then gives, and the exact
 * text UpdateKeys writes back to the CSV. setUp notes whether the disk path already existed,
 * builds a KeysUtil on the Robolectric application and blanks the stored serial. tearDown deletes
 * what the tests may have made, files before folders.
 */
package com.jaldeza.lserialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hisilicon.android.tvapi.impl.CusExImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** UpdateKeys on a key.csv in /mnt/sda1/Updatekeys, the USB disk's fixed path, removed afterwards. */
@RunWith(RobolectricTestRunner.class)
public class KeysUtilTest {
    /**
     * The two MACs differ only in their last byte, so each assertion shows which row's MAC was
     * written.
     */
    static final String MAC1 = "00:11:22:33:44:55";
    static final String MAC2 = "00:11:22:33:44:66";

    final File usb = new File("/mnt/sda1");
    final File keys = new File(usb, "Updatekeys");
    final File csv = new File(keys, "key.csv");
    /**
     * True when setUp found no /mnt/sda1. Only then can the no-disk code be checked, and only then
     * does tearDown remove that folder.
     */
    boolean madeUsb;
    KeysUtil keysUtil;

    @Before
    public void setUp() {
        madeUsb = !usb.exists();
        keysUtil = new KeysUtil(RuntimeEnvironment.getApplication());
        // The stored serial lives in the static CusExImpl instance, so it is reset before each
        // test; a test that needs one sets it itself, as the L200 test does.
        CusExImpl.getInstance().cus_set_sn_code("");
    }

    @After
    public void tearDown() {
        // File.delete removes only empty directories, so the CSV and erase file must go before
        // Updatekeys, and Updatekeys before /mnt/sda1.
        csv.delete();
        new File(keys, "erase").delete();
        keys.delete();
        if (madeUsb) {
            usb.delete();
        }
    }

    /**
     * Rows are written verbatim, so the caller picks the line ending, and the rewritten file is
     * expected to keep it (CRLF in the force-mode test).
     */
    private void writeCsv(String rows) throws Exception {
        keys.mkdirs();
        Files.write(csv.toPath(), rows.getBytes(StandardCharsets.UTF_8));
    }

    private String csv() throws Exception {
        return new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void missingDiskFolderOrRowsGiveTheirCodes() throws Exception {
        if (madeUsb) {
            // Creating the disk folder moves the next call on to the missing-folder case.
            assertEquals(KeysUtil.E_FLAG_NO_USB, keysUtil.UpdateKeys());
            usb.mkdirs();
        }
        // The disk exists but has no Updatekeys/key.csv.
        assertEquals(KeysUtil.E_FLAG_NO_KEYS, keysUtil.UpdateKeys());
        // A blank line is passed over.
        writeCsv("\nL100,1,1," + MAC1 + "\n");
        // The only row has both flags at 1, so nothing is taken and the serial stays as blanked in
        // setUp.
        assertEquals(KeysUtil.E_FLAG_KEY_EMPTY, keysUtil.UpdateKeys());
        assertEquals("", keysUtil.ReadKeys(KeysUtil.SNCODE_KEY));
    }

    @Test
    public void forceModeTakesTheFirstNewRowAndMarksIt() throws Exception {
        // With no stored serial, L100 is passed over for its 1,1 flags, L101 is the first 0,0 row
        // and is taken, and L102 stays untouched.
        writeCsv("L100,1,1," + MAC1 + "\r\nL101,0,0," + MAC2 + "\r\nL102,0,0," + MAC1 + "\r\n");
        assertEquals(KeysUtil.E_FLAG_SUCCESS, keysUtil.UpdateKeys());
        assertEquals("L101", keysUtil.ReadKeys(KeysUtil.SNCODE_KEY));
        assertEquals(MAC2, keysUtil.ReadKeys(KeysUtil.MAC_KEY));
        assertNull(keysUtil.ReadKeys("other"));
        assertEquals("L100,1,1," + MAC1 + "\r\nL101,1,1," + MAC2 + "\r\nL102,0,0," + MAC1 + "\r\n", csv());
        // The stored serial's row has nothing left to write.
        assertEquals(KeysUtil.E_FLAG_KEY_EXIST, keysUtil.UpdateKeys());
    }

    @Test
    public void storedSerialsRowWritesItsMacAndTestRowsStayReusable() throws Exception {
        // Although L100 comes first with 0,0, the stored serial makes L200's row the one used; its
        // second flag goes from 0 to 1.
        CusExImpl.getInstance().cus_set_sn_code("L200");
        writeCsv("L100,0,0," + MAC1 + "\nL200,1,0," + MAC2 + "\n");
        assertEquals(KeysUtil.E_FLAG_SUCCESS, keysUtil.UpdateKeys());
        assertEquals("L200", keysUtil.ReadKeys(KeysUtil.SNCODE_KEY));
        assertEquals(MAC2, keysUtil.ReadKeys(KeysUtil.MAC_KEY));
        assertEquals("L100,0,0," + MAC1 + "\nL200,1,1," + MAC2 + "\n", csv());

        // An erase file forces a new serial; a test MAC keeps its flag.
        Files.write(new File(keys, "erase").toPath(), new byte[0]);
        writeCsv("L300,0,2," + MAC1 + "\n");
        assertEquals(KeysUtil.E_FLAG_SUCCESS, keysUtil.UpdateKeys());
        // L300 replaces L200, which was still stored from the first half.
        assertEquals("L300", keysUtil.ReadKeys(KeysUtil.SNCODE_KEY));
        assertEquals("L300,1,2," + MAC1 + "\n", csv());
    }
}
