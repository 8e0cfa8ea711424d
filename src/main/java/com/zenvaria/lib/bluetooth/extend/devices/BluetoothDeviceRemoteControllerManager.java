/*
 * Handles remote-controller commands for a connected device. Outgoing frames are built and sent
 * through BluetoothDeviceCommandManager, and reply frames come back through setCommand.
 * getDeviceType stores one static listener and sends a type query. When a reply with first byte 2,
 * second byte 2 and exactly three bytes arrives, its third byte is reported to that listener as
 * the controller type. send pushes a single key code, normally one of the Command constants, and
 * Type lists the controller versions a reply can report.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;

public class BluetoothDeviceRemoteControllerManager {
    /**
     * Shared instance, created in the static initializer when the class is loaded, so getInstance
     * normally returns this object.
     */
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
    /**
     * Only one type listener is held at a time, shared by every caller. Each getDeviceType call
     * replaces it. It stays registered after a reply, so any later type reply that reaches parse
     * is delivered to it as well.
     */
    private static OnBluetoothDeviceRemoteControllerTypeListener sOnBluetoothDeviceRemoteControllerTypeListener;

    static {
        sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
    }

    public static BluetoothDeviceRemoteControllerManager getInstance() {
        if (sBluetoothDeviceRemoteControllerManager == null) {
            sBluetoothDeviceRemoteControllerManager = new BluetoothDeviceRemoteControllerManager();
        }

        return sBluetoothDeviceRemoteControllerManager;
    }

    /**
     * Asynchronous: nothing is returned here, and the answer arrives later when the reply frame is
     * passed to setCommand and parsed.
     */
    public void getDeviceType(
            OnBluetoothDeviceRemoteControllerTypeListener onBluetoothDeviceRemoteControllerTypeListener) {
        // The listener is stored before the query is sent, so it is already in place when the
        // reply is parsed.
        sOnBluetoothDeviceRemoteControllerTypeListener = onBluetoothDeviceRemoteControllerTypeListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
                .build(6,
                        2,
                        2,
                        new int[]{0}));
    }

    /**
     * The key code is placed unchecked as the only payload value. Values outside the Command
     * constants are sent as they are.
     */
    public void send(int command) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager
                .build(6,
                        3,
                        1,
                        new int[]{command}
                ));
    }

    /**
     * Entry point for frames received from the device; all decoding happens in parse.
     */
    public void setCommand(byte[] byteArray) {
        parse(byteArray);
    }

    /**
     * Reads byteArray[0] and byteArray[1] before any length check. An empty array throws
     * ArrayIndexOutOfBoundsException at once, and a one-byte array whose first byte is 2 or 4
     * throws at the second index. Other first bytes are ignored.
     */
    private void parse(byte[] byteArray) {
        switch (byteArray[0]) {
            case 2://响应
                switch (byteArray[1]) {
                    case 2://遥控类型
                        // tag + value
                        if (byteArray.length != 2 + 1) {
                            // A type reply of any other length is dropped silently and the
                            // listener is not called.
                            break;
                        }

                        // With no listener registered, a valid type reply is discarded.
                        if (sOnBluetoothDeviceRemoteControllerTypeListener != null) {
                            sOnBluetoothDeviceRemoteControllerTypeListener.
                                    onBluetoothDeviceRemoteControllerType((int) byteArray[2]);
                        }
                        break;
                }

                break;
            case 4://改变
                switch (byteArray[1]) {
                }
                break;
        }
    }

    /**
     * Controller versions that can be delivered to onBluetoothDeviceRemoteControllerType.
     */
    public static class Type {
        public static final int ONE = 1;//第一版遥控
        public static final int TWO = 2;//第二版遥控
        public static final int THREE = 3;//第三版遥控
        public static final int FOUR = 4;//第四版遥控
    }

    /**
     * Key codes for send. They start at 1 for STAND_BY, and 0 is kept as NULL.
     */
    public static class Command {

        public static final int NULL = 0;//null
        public static final int STAND_BY = 1;//Stand By
        public static final int MUTE = 2;//Mute
        public static final int ZERO = 3;//0
        public static final int ONE = 4;//1
        public static final int TWO = 5;//2
        public static final int THREE = 6;//3
        public static final int FOUR = 7;//4
        public static final int FIVE = 8;//5
        public static final int SIX = 9;//6
        public static final int SEVEN = 10;//7
        public static final int EIGHT = 11;//8
        public static final int NINE = 12;//9
        public static final int NUMBER_DIGIT = 13;//% digit
        public static final int ALTERNATION = 14;//Alternation
        public static final int GRAPHICS_MODE = 15;//Arithmetic signal
        public static final int AUDIO_MODE = 16;//Audio signal
        public static final int ZOOM = 17;//Enlarge to minify
        public static final int SIGNAL_SOURCE = 18;//Signal source
        public static final int DISPLAY = 19;//Display output
        public static final int UP = 20;//Up
        public static final int DOWN = 21;//Down
        public static final int LEFT = 22;//Left
        public static final int RIGHT = 23;//Right
        public static final int OK = 24;//OK
        public static final int EXIT = 25;//Exit
        public static final int MENU = 26;//Menu
        public static final int VOLUME_PLUS = 27;//Volume +
        public static final int VOLUME_MINUS = 28;//Volume -
        public static final int CHANNEL_PLUS = 29;//Channel +
        public static final int CHANNEL_MINUS = 30;//Channel -
        public static final int HOME_PAGE = 31;//Home page
        public static final int THREE_DIMENTIONAL = 32;//3 dimentional
        public static final int INPUT = 33;//Input
        public static final int REFRESH = 34;//Refresh
        public static final int SEARCH = 35;//Search
        public static final int CALIBRATION = 36;//Calibration(OK)
        public static final int PLAY_PAUSE = 37;//Play/ Pause
        public static final int PREVIOUS = 38;//Previous
        public static final int NEXT = 39;//next
        public static final int FAST_FORWORD = 40;//fast forowrd
        public static final int FAST_BACKWORD = 41;//fast backword
        public static final int STOP = 42;//Stop
        public static final int COMPUTER = 43;//Computer
        public static final int MULTI_MEDIA = 44;//Multi-media
        public static final int SLEEP = 45;//Sleep
        public static final int ANGLE = 46;//Angle
        public static final int OK_VOLUME_PLUS = 47;//OK + Volume
        public static final int OK_VOLUME_MINUS = 48;//OK - Volume
        public static final int REVERBERATION_PLUS = 49;//Reverberation +
        public static final int REVERBERATION_MINUS = 50;//Reverberation -
        public static final int OK_DELAY = 51;//OK delay broadcast
        public static final int OK_HIGH_PITCH_PLUS = 52;//OK+High pitch +
        public static final int OK_HIGH_PITCH_MINUS = 53;//OK+High pitch -
        public static final int OK_LOW_PITCH_PLUS = 54;//OK + low pitch +
        public static final int OK_LOW_PITCH_MINUS = 55;//OK + low pitch -
        public static final int LONG_PRESS_VOLUME_PLUS = 56;//Long press volume +
        public static final int LONG_PRESS_VOLUME_MINUS = 57;//Long press volume -
        public static final int LONG_PRESS_CHANNEL_PLUS = 58;//Long press channel +
        public static final int LONG_PRESS_CHANNEL_MINUS = 59;//Long press channel -
        public static final int LONG_PRESS_OK_VOLUME_PLUS = 60;//Long press OK + volume
        public static final int LONG_PRESS_OK_VOLUME_MINUS = 61;//Long press OK - volume
        public static final int LONG_PRESS_REVERBERATION_PLUS = 62;//Long press reverberation +
        public static final int LONG_PRESS_REVERBERATION_MINUS = 63;//Long press reverberation -
        public static final int LONG_PRESS_OK_HIGH_PITCH_PLUS = 64;//Long press OK + high pitch +
        public static final int LONG_PRESS_OK_HIGH_PITCH_MINUS = 65;//Long press OK + high pitch -
        public static final int LONG_PRESS_OK_LOW_PITCH_PLUS = 66;//Long press OK + low pitch +
        public static final int LONG_PRESS_OK_LOW_PITCH_MINUS = 67;//Long press OK + low pitch -
        public static final int MICROPHONE_TURN_ON = 68;//Microphone turn on
        public static final int MICROPHONE_TURN_OFF = 69;//Microphone turn off
    }

    /**
     * Called synchronously inside setCommand, on whatever thread passes the reply frame in.
     */
    public interface OnBluetoothDeviceRemoteControllerTypeListener {
        void onBluetoothDeviceRemoteControllerType(int type);
    }
}
