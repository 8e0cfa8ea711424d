package com.velvavio.babylisten.devices;

import com.csr.gaia.android.library.gaia.Gaia;
import com.csr.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.GaiaResultPayloadParser;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The frames the story machine and the sound bar exchange: what is accepted and what is rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFramesTest {

    @Test
    public void storyMachineFramesAreCheckedByLengthHeadAndChecksum() {
        byte[] frame = BluetoothDeviceCommandManager.build(2, 3, 3, new int[]{255, 1, 1});
        assertArrayEquals(new byte[]{(byte) 0xAA, 9, 2, 3, 3, (byte) 0xFF, 1, 1, (byte) 0xBC}, frame);
        assertTrue(BluetoothDeviceCommandManager.isCommandValid(frame));

        byte[] badSum = frame.clone();
        badSum[8]++;
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(badSum));
        byte[] badLength = frame.clone();
        badLength[1] = 8;
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(badLength));
        byte[] badHead = frame.clone();
        badHead[0] = 0x55;
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(badHead));
        assertFalse(BluetoothDeviceCommandManager.isCommandValid(new byte[]{(byte) 0xAA, 5, 2, 3, 3}));
        // an int parameter keeps its low byte
        assertEquals(1, BluetoothDeviceCommandManager.build(2, 3, 4, new int[]{0x101})[5]);
    }

    @Test
    public void resolverHandsTheFrameBodyToTheLampOfItsDeviceType() {
        final int[] seen = new int[4];
        BluetoothDeviceColorLampManager.getInstance().setOnBluetoothDeviceColorLampStatusChangedListener(
                new BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener() {
                    @Override
                    public void onBluetoothDeviceColorLampStatusChanged(int caseNumber, boolean isOn, int brightness,
                                                                        int red, int green, int blue, int effect) {
                        seen[0]++;
                        seen[1] = brightness;
                        seen[2] = red;
                        seen[3] = effect;
                    }

                    @Override
                    public void onBluetoothDeviceColorLampStatusChanged(int caseNumber, boolean isOn, int brightness,
                                                                        int red, int green, int blue, int warm,
                                                                        int cold, int effect, int speed, int mode) {
                        seen[0] += 100;
                    }
                });
        BluetoothDeviceColorLampManager.getInstance().setColorCalibration(false);
        // the colour lamp (type 2) answers a status inquiry: on, brightness 80, red, effect 5
        BluetoothDeviceCommandResolver.parse(BluetoothDeviceCommandManager.build(2, 2, 2, new int[]{1, 80, 255, 0, 0, 5}));
        assertArrayEquals(new int[]{1, 80, 255, 5}, seen);
        // the same body for another device type does not reach the colour lamp
        BluetoothDeviceCommandResolver.parse(BluetoothDeviceCommandManager.build(5, 2, 2, new int[]{1, 80, 255, 0, 0, 5}));
        assertEquals(1, seen[0]);
        BluetoothDeviceColorLampManager.getInstance().setOnBluetoothDeviceColorLampStatusChangedListener(null);
        BluetoothDeviceColorLampManager.getInstance().setColorCalibration(true);
    }

    @Test
    public void gaiaPacketsFrameAndParse() throws Exception {
        byte[] ack = Gaia.frame(Gaia.VENDOR_CSR, 0x0806 | Gaia.ACK_MASK, (byte) 0, (byte) 17);
        GaiaCommand command = Gaia.read(new ByteArrayInputStream(concat(new byte[]{1, 2}, ack)));
        assertTrue(command.isAcknowledgement());
        assertEquals(0x0806, command.getCommand());
        assertEquals(Gaia.Status.SUCCESS, command.getStatus());
        assertEquals((byte) 17, GaiaResultPayloadParser.findParse(0x0806).parse(command));
        assertEquals(Gaia.Status.NOT_SUPPORTED,
                Gaia.read(new ByteArrayInputStream(Gaia.frame(10, 0x8214, (byte) 1))).getStatus());
        assertNull(Gaia.read(new ByteArrayInputStream(new byte[]{1, 2, 3})));

        byte[] checked = Gaia.frame(10, 0x8806, (byte) 0, (byte) 5);
        checked[2] = Gaia.FLAG_CHECK;
        byte sum = 0;
        for (byte b : checked) sum ^= b;
        try {
            Gaia.read(new ByteArrayInputStream(concat(checked, new byte[]{(byte) (sum + 1)})));
            fail("a wrong checksum is rejected");
        } catch (IOException expected) {
        }
        assertEquals(5, Gaia.read(new ByteArrayInputStream(concat(checked, new byte[]{sum}))).getByte());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
