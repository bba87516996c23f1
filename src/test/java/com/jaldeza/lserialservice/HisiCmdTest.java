/*
 * Drives SerialService end to end as the factory tool does: each test builds a Board, which
 * creates and starts the service on a pseudo-terminal, sends framed commands on the tool's end and
 * compares the hex reply with expected frames. A frame is 0xAA, a length byte counting every byte
 * including the two CRC bytes (or 0xFE and a 16-bit length), a command and its data; replies start
 * with 0xAB. Most commands need P mode, entered by pMode, first. Effects are checked through
 * broadcasts, started activities, system properties and log lines under each manager's tag.
 */
package com.jaldeza.lserialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.view.KeyEvent;

import com.hisilicon.android.tvapi.impl.SourceManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The factory tool's frames over the serial line, through SerialService and HisiCmd. */
@RunWith(BoardRunner.class)
public class HisiCmdTest {
    /**
     * The acknowledgment: a five-byte reply frame, its length byte 05 counting the two CRC bytes.
     * Commands answer with it alone, or put it before or after their own reply.
     */
    static final String ACK = "AB 05 0A DF 4E";

    Application app;
    Board board;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts on source 0, which the channel test treats as ATV; it is set before
        // Board creates and starts the service.
        SourceManagerImpl.getInstance().selectSource(0, 0);
        board = new Board();
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the service and the pseudo-terminal process and removes their links, so each
        // test gets a fresh line and service.
        board.close();
    }

    private void pMode() throws Exception {
        // 0x10 with 0x01 turns P mode on and is acked; outside P mode the other commands get no
        // reply.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x10, 0x01));
    }

    private String cmdError() {
        // The CMD error frame: 0x0E where the ack has 0x0A, with its own CRC.
        return board.hex(0xAB, 0x05, 0x0E);
    }

    /** The ack followed by the reply frame, as SendSuccessMessage sends it. */
    private String ackAnd(int... reply) {
        // read joins the frames' hex with single spaces, so the ack and the reply are joined the
        // same way.
        return ACK + " " + board.hex(reply);
    }

    static boolean told(String tag, String call) {
        // Holds when any log line under the tag begins with the call text. A ShadowLog.clear()
        // beforehand limits the match to calls made after it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(call));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast becomes its action, then " true" or " false" from a status extra and
            // " aging true" or " aging false" from an aging extra, e.g.
            // "com.android.jaldeza.AgingBySerial aging true".
            actions.add(i.getAction() + (i.hasExtra("status") ? " " + i.getBooleanExtra("status", false) : "")
                    + (i.hasExtra("aging") ? " aging " + i.getBooleanExtra("aging", false) : ""));
        }
        return actions;
    }

    @Test
    public void framesAreCheckedAndRefusedBeforeAnyCommandRuns() throws Exception {
        // The two error replies differ only in their third byte: 0x0F answers the frames below
        // that fail the CRC or length check, and 0x0E answers refused commands.
        String crcError = board.hex(0xAB, 0x05, 0x0F);
        String cmdError = board.hex(0xAB, 0x05, 0x0E);
        // Outside P mode every command but 0x10 is refused without a reply.
        assertEquals("", board.send(0xAA, 0x06, 0x11, 0x01));
        // The refused frame sent no broadcast either, so P mode was not entered.
        assertTrue(broadcasts().isEmpty());
        // A bad CRC, a short frame, a frame without data, and a length past what arrived.
        assertEquals(crcError, board.sendRaw(new byte[] {(byte) 0xAA, 0x06, 0x10, 0x01, 0x00, 0x00}));
        assertEquals(crcError, board.sendRaw(new byte[] {(byte) 0xAA, 0x06, 0x10}));
        // Length 5 covers 0xAA, the length byte, the command and the two CRC bytes, which leaves
        // no data byte.
        assertEquals(crcError, board.send(0xAA, 0x05, 0x10));
        // The length byte says 9, but only 4 + 2 = 6 bytes arrive.
        assertEquals(crcError, board.sendRaw(board.frame(0xAA, 0x09, 0x10, 0x01)));
        // The long form carries a 16-bit length.
        assertEquals(ACK, board.send(0xAA, 0xFE, 0x00, 0x08, 0x10, 0x01));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x11, 0x01));
        // An unsupported command, a bad argument, and an unknown command.
        assertEquals(cmdError, board.send(0xAA, 0x06, 0x1B, 0x00));
        assertEquals(cmdError, board.send(0xAA, 0x06, 0x10, 0x05));
        // The unknown command is answered with the CMD error and then an ack.
        assertEquals(cmdError + " " + ACK, board.send(0xAA, 0x06, 0x01, 0x00));
        // A frame read while the one before still waits for the handler keeps each its own bytes.
        board.write(board.frame(0xAA, 0x06, 0x7A, 0x00));
        Thread.sleep(200);
        board.write(board.frame(0xAA, 0x06, 0x10, 0x00));
        Thread.sleep(200);
        // Expected: 0x7A's 0x7B reply and its ack, then the ack for 0x10 0x00, which leaves P
        // mode.
        assertEquals(board.hex(0xAB, 0x07, 0x7B, 0x00, 0x00) + " " + ACK + " " + ACK, board.read(1500));
    }

    @Test
    public void pModeMenusAndAgingAreBroadcast() throws Exception {
        pMode();
        for (int menu = 0; menu < 4; menu++) {
            // Arguments 0 to 3 send one broadcast each, in the order checked below.
            assertEquals(ACK, board.send(0xAA, 0x06, 0x11, menu));
        }
        // 0x13 with 0x01 and then 0x00 sends the aging broadcast with aging true and then false.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x13, 0x01));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x13, 0x00));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x10, 0x00));
        // The first and last entries come from entering and leaving P mode; the menu and aging
        // broadcasts fall between them.
        assertEquals(List.of("com.android.jaldeza.serial true", "com.android.jaldeza.exitPmenu",
                "com.android.jaldeza.shwoPmenu", "com.android.jaldeza.showDmenu", "com.android.jaldeza.exitDmenu",
                "com.android.jaldeza.AgingBySerial aging true", "com.android.jaldeza.AgingBySerial aging false",
                "com.android.jaldeza.serial false"), broadcasts());
        // P mode is off again.
        assertEquals("", board.send(0xAA, 0x06, 0x11, 0x01));
    }

    /** A key pressed on the device of that name, as the key test dialog gets it. */
    private void press(Dialog dialog, String deviceName, int keyCode) {
        // The shadow gives the event an input device of that name, so the dialog sees which device
        // the key came from.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(deviceName));
        dialog.dispatchKeyEvent(event);
    }

    @Test
    public void keyTestReportsKeypadAndRemoteKeys() throws Exception {
        pMode();
        // 0x14 with 0x01 shows the key test dialog, which is then the latest dialog.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x14, 0x01));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checks that the dialog's theme resource is packaged under that name.
        assertEquals("modeDialogTheme", app.getResources().getResourceEntryName(R.style.modeDialogTheme));
        press(dialog, "Hi Keypad", KeyEvent.KEYCODE_CHANNEL_UP);
        // A key press is reported unprompted as a 0x77 frame, so the test reads it without sending
        // anything.
        assertEquals(board.hex(0xAB, 0x06, 0x77, 0x04), board.read(1500));
        // 0x76 asks for the key report again: the ack, then the same 0x77 frame.
        assertEquals(ackAnd(0xAB, 0x06, 0x77, 0x04), board.send(0xAA, 0x06, 0x76, 0x00));

        press(dialog, "Hi keyboard", KeyEvent.KEYCODE_VOLUME_UP);
        // The remote's key gives its own code in the same kind of frame.
        assertEquals(board.hex(0xAB, 0x06, 0x77, 0x32), board.read(1500));
        assertEquals(ackAnd(0xAB, 0x06, 0x77, 0x32), board.send(0xAA, 0x06, 0x76, 0x30));

        // A divider-resistance keypad answers any key with every keypad key.
        ReflectionHelpers.setStaticField(HisiCmd.class, "KEYPAD_TYPE", 1);
        try {
            press(dialog, "Hi Keypad", KeyEvent.KEYCODE_MENU);
            StringBuilder all = new StringBuilder();
            // Seven frames, one per keypad key, in the order the service sends them.
            for (int key : new int[] {0x00, 0x01, 0x03, 0x02, 0x05, 0x04, 0x06}) {
                all.append(all.length() > 0 ? " " : "").append(board.hex(0xAB, 0x06, 0x77, key));
            }
            assertEquals(all.toString(), board.read(1500));
        } finally {
            ReflectionHelpers.setStaticField(HisiCmd.class, "KEYPAD_TYPE", 2);
        }
        // 0x14 with 0x00 closes the dialog.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x14, 0x00));
        assertFalse(dialog.isShowing());
    }

    private void topActivity(String pkg, String cls) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, cls);
        // Replaces the shadow's task list, so the given component becomes the only and top task in
        // place of Board's launcher.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
    }

    private String started() {
        // Takes the next started activity off the shadow's queue. It answers that activity's
        // action and SourceName extra (-1 without one), or null if nothing was started.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getIntExtra("SourceName", -1);
    }

    @Test
    public void channelAndPictureSetUp() throws Exception {
        pMode();
        // Clears the earlier logs so told() matches only calls made by these commands.
        ShadowLog.clear();
        assertEquals(ACK, board.send(0xAA, 0x06, 0x15, 0x30));
        assertTrue(told("CusEx", "cus_set_atv_ch_preset()"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x15, 0x31));
        // 0x15 with 0x31 imports the DTMB preset file.
        assertTrue(told("ChannelManager", "importDBFromIniFile(DTMB, /atv/dtv/etc/FAT_PreDATABASE_DTMB.ini)"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x15, 0x32));
        assertTrue(told("CusEx", "cus_update_tv_status()"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x16, 0x01));
        // 0x16 with 0x01 sets picture mode 0 and initialises colour temperature.
        assertTrue(told("Picture", "setPictureMode(0)") && told("CusEx", "cus_set_tcl_colortemp_init()"));

        // 0x20 selects the preset program on ATV, then acks.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x20, 0x31));
        assertTrue(told("AtvChannel", "selectProg(2)"));
        // Argument 0x00 is refused with the CMD error.
        assertEquals(cmdError(), board.send(0xAA, 0x06, 0x20, 0x00));
        // Off ATV it asks for ATV every 500 ms; the source never comes, so after six tries the CMD error.
        SourceManagerImpl.getInstance().selectSource(3, 0);
        // The tries take 6 × 500 = 3000 ms, longer than send's 1.5 s window, so send sees nothing
        // and read waits up to 5 s for the late CMD error.
        assertEquals("", board.send(0xAA, 0x06, 0x20, 0x30));
        assertEquals(cmdError(), board.read(5000));
        assertEquals("android.intent.hisiaction.HisiATV 0", started());

        // 0x1c brings ATV to the top unless it is there already.
        SourceManagerImpl.getInstance().selectSource(0, 0);
        // Clears the activities left from the tries above, so started() sees only what 0x1C
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // With Board's launcher on top, 0x1C starts ATV and answers 0x1D 0x00.
        assertEquals(ackAnd(0xAB, 0x06, 0x1D, 0x00), board.send(0xAA, 0x06, 0x1C, 0x30));
        assertEquals("android.intent.hisiaction.HisiATV 0", started());
        topActivity("com.hisilicon.atv", "com.hisilicon.atv.ATVMainActivity");
        // With ATV's main activity on top, it answers 0x1D 0x01 and starts nothing.
        assertEquals(ackAnd(0xAB, 0x06, 0x1D, 0x01), board.send(0xAA, 0x06, 0x1C, 0x30));
        assertEquals(null, started());
    }

    @Test
    public void storageCheckFindsTheUsbDisk() throws Exception {
        File usbDev = new File("/dev/usb/usb1");
        File disk = new File("/mnt/sda1");
        // The board's paths are made on the host; madeDisk keeps a /mnt/sda1 that already existed
        // from being deleted.
        boolean madeDisk = !disk.exists();
        pMode();
        try {
            // Before either directory exists, the check answers 0x18 0x00.
            assertEquals(ackAnd(0xAB, 0x06, 0x18, 0x00), board.send(0xAA, 0x06, 0x17, 0x00));
            // mkdirs answers false for a disk folder that already existed, which is accepted only
            // when this test did not create it.
            assertTrue(usbDev.mkdirs() && (disk.mkdirs() || !madeDisk));
            assertEquals(ackAnd(0xAB, 0x06, 0x18, 0x01), board.send(0xAA, 0x06, 0x17, 0x00));
            assertEquals(ackAnd(0xAB, 0x06, 0x18, 0x01), board.send(0xAA, 0x06, 0x17, 0x30));
            // 0x21 asks the same of the second port, which has no disk.
            assertEquals(ackAnd(0xAB, 0x06, 0x22, 0x00), board.send(0xAA, 0x06, 0x21, 0x01));
            // With the same directories present, argument 0x32 answers 0 and 0x40 answers 1.
            assertEquals(ackAnd(0xAB, 0x06, 0x18, 0x00), board.send(0xAA, 0x06, 0x17, 0x32));
            assertEquals(ackAnd(0xAB, 0x06, 0x18, 0x01), board.send(0xAA, 0x06, 0x17, 0x40));
            // 0x21 with 0x30 is refused.
            assertEquals(cmdError(), board.send(0xAA, 0x06, 0x21, 0x30));
        } finally {
            // /dev/usb/usb1 and then /dev/usb are removed, each only if it is empty.
            usbDev.delete();
            usbDev.getParentFile().delete();
            if (madeDisk) {
                disk.delete();
            }
        }
    }

    @Test
    public void factoryResetClearsTheBoardAndLeavesFactoryMode() throws Exception {
        pMode();
        // A single 0x19 0x01 both resets the board and, as the properties below show, leaves
        // factory mode.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x19, 0x01));
        // The reset imports DATABASE_DTMB.ini, not the FAT preset file that 0x15 0x31 imports.
        assertTrue(told("ChannelManager", "importDBFromIniFile(DTMB, /atv/dtv/etc/DATABASE_DTMB.ini)"));
        assertTrue(told("Factory", "resetNVM()") && told("CusEx", "cus_set_atv_user_ch_preset()"));
        // getBoolean defaults to true here, so each check holds only if the property was actually
        // set to false.
        assertFalse(SystemProperties.getBoolean("persist.sys.power.event", true));
        assertFalse(SystemProperties.getBoolean("sys.key.lock.mode", true));
        assertFalse(SystemProperties.getBoolean("sys.jaldeza.fatt.mode", true));
    }

    @Test
    public void sourcesAreSelectedAndReported() throws Exception {
        pMode();
        // 0x22 0x01 starts ATV with SourceName 3.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x22, 0x01));
        assertEquals("android.intent.hisiaction.HisiATV 3", started());
        assertEquals(ACK, board.send(0xAA, 0x06, 0x22, 0x30));
        // 0x22 0x30 first deselects the current source 0, then starts DTV with SourceName 2.
        assertTrue(told("SourceManager", "deselectSource(0, true)"));
        assertEquals("android.intent.hisiaction.HisiDTV 2", started());
        // The board has no fourth HDMI: refused without a reply.
        shadowOf(app).clearNextStartedActivities();
        // 0x25 0x04 gets no reply and starts nothing.
        assertEquals("", board.send(0xAA, 0x06, 0x25, 0x04));
        assertEquals(null, started());
        assertEquals(cmdError(), board.send(0xAA, 0x06, 0x22, 0x05));
        // The android source is the file explorer, from ATV as from DTV; DTV asked for again on DTV stays DTV.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x26, 0x01));
        assertEquals("com.explorer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // On source 2, asking for DTV starts DTV 2 again.
        SourceManagerImpl.getInstance().selectSource(2, 0);
        assertEquals(ACK, board.send(0xAA, 0x06, 0x22, 0x30));
        assertEquals("android.intent.hisiaction.HisiDTV 2", started());
        assertEquals(ACK, board.send(0xAA, 0x06, 0x26, 0x01));
        assertEquals("com.explorer", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        SourceManagerImpl.getInstance().selectSource(9, 0);
        // The 0xA1 report sits between two acks, ackAnd's leading one and one after it; source 9
        // reports 0x25 0x01.
        assertEquals(ackAnd(0xAB, 0x07, 0xA1, 0x25, 0x01) + " " + ACK, board.send(0xAA, 0x06, 0xA0, 0x30));
        SourceManagerImpl.getInstance().selectSource(13, 0);
        // Source 13 reports 0xFF 0xFF.
        assertEquals(ackAnd(0xAB, 0x07, 0xA1, 0xFF, 0xFF) + " " + ACK, board.send(0xAA, 0x06, 0xA0, 0x30));
    }

    @Test
    public void pictureRgbAndColourTemperature() throws Exception {
        pMode();
        // 0x30 0x03 sets picture mode 1, and 0x31 0x02 sets colour temperature 1.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x30, 0x03));
        assertTrue(told("Picture", "setPictureMode(1)"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x31, 0x02));
        assertTrue(told("Picture", "setColorTemp(1)"));
        // Brightness is passed as given: 50 sets 50, while 101 gets no reply and sets nothing.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x32, 50));
        assertTrue(told("Picture", "setBrightness(50)"));
        assertEquals("", board.send(0xAA, 0x06, 0x32, 101));
        assertFalse(told("Picture", "setBrightness(101)"));
        // RGB: green gain of the current colour temperature and source.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x41, 0x80));
        assertTrue(told("CusEx", "cus_save_tcl_colortemp(1, 0, gain 0/128/0 offset 0/0/0)"));
        // Whole colour-temperature data for AV (source 3), then its offsets alone.
        assertEquals(ACK, board.send(0xAA, 0x0D, 0x4A, 0x01, 0x02, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60));
        assertTrue(told("CusEx", "cus_save_tcl_colortemp(1, 3, gain 16/32/48 offset 64/80/96)"));
        // 0x4D with length 0x0B = 11 carries three offsets, which replace 64/80/96 while the gains
        // 16/32/48 stay.
        assertEquals(ACK, board.send(0xAA, 0x0B, 0x4D, 0x01, 0x02, 0x02, 0x01, 0x02, 0x03));
        assertTrue(told("CusEx", "cus_save_tcl_colortemp(1, 3, gain 16/32/48 offset 1/2/3)"));
        // Level 0x04 is refused with the 0x0F frame, and nothing is saved.
        assertEquals(board.hex(0xAB, 0x05, 0x0F), board.send(0xAA, 0x0D, 0x4A, 0x01, 0x04, 1, 2, 3, 4, 5, 6));
        // Levels run from 1, and the data must all be there.
        assertEquals(board.hex(0xAB, 0x05, 0x0F), board.send(0xAA, 0x0D, 0x4A, 0x01, 0x00, 1, 2, 3, 4, 5, 6));
        assertEquals(board.hex(0xAB, 0x05, 0x0F), board.send(0xAA, 0x07, 0x4A, 0x01, 0x02));
        // None of the refused frames led to a save with an index of -1.
        assertFalse(told("CusEx", "cus_save_tcl_colortemp(-1"));
    }

    @Test
    public void reportsAnswerWhatTheBoardHolds() throws Exception {
        pMode();
        // 0x50 answers 0x51 0x01.
        assertEquals(ackAnd(0xAB, 0x06, 0x51, 0x01), board.send(0xAA, 0x06, 0x50, 0x00));
        SystemProperties.set("ro.build.date.ver", "20261216");
        // 0x57 0x30 answers 0x30 and then the characters of ro.build.date.ver; its length 0x0E =
        // 14 is 4 + 8 + 2.
        assertEquals(ackAnd(0xAB, 0x0E, 0x58, 0x30, '2', '0', '2', '6', '1', '2', '1', '6'), board.send(0xAA, 0x06, 0x57, 0x30));
        SystemProperties.set("ro.build.display.id", "V1.0");
        // 0x57 0x00 answers the characters of ro.build.display.id with no sub byte; its length
        // 0x09 is 3 + 4 + 2.
        assertEquals(ackAnd(0xAB, 0x09, 0x58, 'V', '1', '.', '0'), board.send(0xAA, 0x06, 0x57, 0x00));
        // 0x7A's reply comes before its ack, not after it as with ackAnd.
        assertEquals(board.hex(0xAB, 0x07, 0x7B, 0x00, 0x00) + " " + ACK, board.send(0xAA, 0x06, 0x7A, 0x00));
        assertEquals(ackAnd(0xAB, 0x06, 0x85, 0x00), board.send(0xAA, 0x06, 0x84, 0x00));
        assertEquals(ackAnd(0xAB, 0x06, 0xCF, 0x01), board.send(0xAA, 0x06, 0xCE, 0x00));
        assertEquals(ackAnd(0xAB, 0x06, 0xE6, 0x01), board.send(0xAA, 0x06, 0xE5, 0x00));
    }

    @Test
    public void soundSettings() throws Exception {
        pMode();
        // 0x60 with 0x00 mutes and sets volume 0; with 0x30 it unmutes and sets 0x30 = 48.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x60, 0x00));
        assertTrue(told("Audio", "setMute(0, true)") && told("Audio", "setVolume(0, 0)"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x60, 0x30));
        assertTrue(told("Audio", "setMute(0, false)") && told("Audio", "setVolume(0, 48)"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0x62, 0x31));
        assertTrue(told("Audio", "setSPDIFOutput(1)"));
        // Clears the mute logged by 0x60 0x00, so the next check sees 0x67's own mute.
        ShadowLog.clear();
        assertEquals(ACK, board.send(0xAA, 0x06, 0x67, 0x01));
        assertTrue(told("Audio", "setMute(0, true)"));
        // 0x67 0x02 is refused.
        assertEquals(cmdError(), board.send(0xAA, 0x06, 0x67, 0x02));
    }

    @Test
    public void panelBarcodeHdcpLvdsAndLeds() throws Exception {
        pMode();
        assertEquals(ACK, board.send(0xAA, 0x06, 0x70, 0x05));
        assertTrue(told("Factory", "setPanelIndex(5)"));
        // Length 8 = 3 + 3 + 2, so the barcode is the three characters BCD.
        assertEquals(ACK, board.send(0xAA, 0x08, 0x71, 'B', 'C', 'D'));
        assertTrue(told("CusEx", "cus_set_barcode(BCD)"));
        // An HDCP key is 320 bytes, so it comes in the long form; its first byte is not the key.
        int[] hdcp = new int[327 - 2];
        // The header is 0xAA, the long-form marker 0xFE, the length 327 as 0x01 0x47, and the
        // command. The 320 zero bytes after it are data, and the two CRC bytes bring the 325 to
        // 327.
        hdcp[0] = 0xAA;
        hdcp[1] = 0xFE;
        hdcp[2] = 327 >> 8;
        hdcp[3] = 327 & 0xff;
        hdcp[4] = 0x86;
        assertEquals(ACK, board.send(hdcp));
        // The 320 data bytes less the first give the 319 bytes logged.
        assertTrue(told("CusEx", "cus_set_hdcp_key(319 bytes)"));
        // 0x87 reports 0x88 0x01.
        assertEquals(ackAnd(0xAB, 0x06, 0x88, 0x01), board.send(0xAA, 0x06, 0x87, 0x00));
        assertEquals(ACK, board.send(0xAA, 0x06, 0xCA, 0x30));
        assertTrue(told("CusEx", "cus_set_lvds_map_no_save(0)"));
        assertEquals(ACK, board.send(0xAA, 0x06, 0xCB, 0x00));
        // 0xCB 0x00 turns the LEDs off and the red one on.
        assertTrue(told("CusEx", "cus_led_off()") && told("CusEx", "cus_led_r_on()"));
    }

    @Test
    public void networkMacIdsWifiBluetoothAndSim() throws Exception {
        pMode();
        // 0xB0 reports Ethernet: 0x00 until the connectivity shadow holds a connected Ethernet
        // network, then 0x01.
        assertEquals(ackAnd(0xAB, 0x06, 0xB1, 0x00), board.send(0xAA, 0x06, 0xB0, 0x00));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ackAnd(0xAB, 0x06, 0xB1, 0x01), board.send(0xAA, 0x06, 0xB0, 0x00));

        // Six MAC bytes, so the length 0x0B is 3 + 6 + 2; the address is logged as lowercase,
        // colon-separated hex.
        assertEquals(ACK, board.send(0xAA, 0x0B, 0xB3, 0x00, 0x11, 0x22, 0xA3, 0x44, 0x55));
        assertTrue(told("CusEx", "cus_set_mac_address(00:11:22:a3:44:55)"));
        // After this MAC, 0xB4 answers 0x01, and 0xBE 0x00 reads the MAC back after a 0x00 byte.
        assertEquals(ackAnd(0xAB, 0x06, 0xB5, 0x01), board.send(0xAA, 0x06, 0xB4, 0x00));
        assertEquals(ackAnd(0xAB, 0x0C, 0xBF, 0x00, 0x00, 0x11, 0x22, 0xA3, 0x44, 0x55), board.send(0xAA, 0x06, 0xBE, 0x00));
        assertEquals(ACK, board.send(0xAA, 0x0B, 0xB3, 0x10, 0x11, 0x22, 0x33, 0x44, 0x55));
        // With 0x10 as the first MAC byte, 0xB4 answers 0x02.
        assertEquals(ackAnd(0xAB, 0x06, 0xB5, 0x02), board.send(0xAA, 0x06, 0xB4, 0x00));

        byte[] id = Build.SERIAL.getBytes();
        // 0xBE 0x01 answers the first six bytes of Build.SERIAL.
        assertEquals(ackAnd(0xAB, 0x0C, 0xBF, 0x01, id[0], id[1], id[2], id[3], id[4], id[5]), board.send(0xAA, 0x06, 0xBE, 0x01));
        // Before a barcode is written, 0xBE 0x03 is refused.
        assertEquals(cmdError(), board.send(0xAA, 0x06, 0xBE, 0x03));
        int[] barcode = new int[3 + 22];
        barcode[0] = 0xAA;
        // The frame's length is 27 = 3 + 22 + 2; the reply's 28 = 4 + 22 + 2 adds the sub byte
        // 0x03.
        barcode[1] = 3 + 22 + 2;
        barcode[2] = 0x71;
        int[] reply = new int[4 + 22];
        reply[0] = 0xAB;
        reply[1] = 28;
        reply[2] = 0xBF;
        reply[3] = 0x03;
        for (int i = 0; i < 22; i++) {
            // The 22 characters 'A' to 'V' go into both the barcode frame and the expected reply.
            barcode[3 + i] = reply[4 + i] = 'A' + i;
        }
        assertEquals(ACK, board.send(barcode));
        assertEquals(ackAnd(reply), board.send(0xAA, 0x06, 0xBE, 0x03));
        // 0xBE 0x31 writes L123 (length 0x0A = 4 + 4 + 2), and 0xBE 0x30 reads it back.
        assertEquals(ACK, board.send(0xAA, 0x0A, 0xBE, 0x31, 'L', '1', '2', '3'));
        assertEquals(ackAnd(0xAB, 0x0A, 0xBF, 0x30, 'L', '1', '2', '3'), board.send(0xAA, 0x06, 0xBE, 0x30));

        WifiManager wifi = app.getSystemService(WifiManager.class);
        // 0xDA 0x01 turns Wi-Fi on and starts HisiCmd's mWifiThread.
        assertEquals(ACK, board.send(0xAA, 0x06, 0xDA, 0x01));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(((Thread) ReflectionHelpers.getField(board.hisiCmd(), "mWifiThread")).isAlive());
        // The expected bytes come from HisiCmd's own conversion of the current connection's MAC
        // address.
        byte[] mac = board.hisiCmd().getMacBytes(wifi.getConnectionInfo().getMacAddress());
        // 0xDA 0x02 answers 0xF0 0x00 and the six MAC bytes, then an ack.
        assertEquals(ackAnd(0xAB, 0x0C, 0xF0, 0x00, mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]) + " " + ACK,
                board.send(0xAA, 0x06, 0xDA, 0x02));
        // Wi-Fi just switched on may have no MAC yet.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf(wifi).setConnectionInfo(noMac);
        assertEquals(cmdError(), board.send(0xAA, 0x06, 0xDA, 0x02));
        // 0xDA 0x00 turns Wi-Fi off.
        assertEquals(ACK, board.send(0xAA, 0x06, 0xDA, 0x00));
        assertFalse(wifi.isWifiEnabled());

        // Bluetooth: the search finds the factory's device.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x97, 0x30));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(ackAnd(0xAB, 0x06, 0x98, 0x00), board.send(0xAA, 0x06, 0x97, 0x31));
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("JALDEZA_BT");
        // An ACTION_FOUND broadcast for the device named above makes 0x31 answer 0x01.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertEquals(ackAnd(0xAB, 0x06, 0x98, 0x01), board.send(0xAA, 0x06, 0x97, 0x31));
        // 0x97 0x32 turns the Bluetooth adapter off.
        assertEquals(ACK, board.send(0xAA, 0x06, 0x97, 0x32));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // 0x97 0x33 reports the SIM: 0x00 when absent, 0x01 when ready.
        assertEquals(ackAnd(0xAB, 0x06, 0x98, 0x00), board.send(0xAA, 0x06, 0x97, 0x33));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals(ackAnd(0xAB, 0x06, 0x98, 0x01), board.send(0xAA, 0x06, 0x97, 0x33));
    }
}
