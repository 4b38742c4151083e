/*
 * Drives one e-paper panel update: it turns the panel's driver script into device commands, sends
 * them through the inherited send methods and reports progress to a listener. onPrepare must run
 * before execute, because it chooses between the regular script and a converted single-block
 * EEPROM script, renders and optionally compresses each image plane into bitmapDataMap keyed by
 * the script command's hashCode, and fixes the step budget. execute then walks the blocks by type
 * (plain commands, image transfers, power-checked refresh commands or a packed EEPROM script) and
 * stops at the first failure. onFinish drops the payloads and restores the panel's script on the
 * shared EPDInfo. Progress runs on a 0 to 100 scale, where the images share what the reserved
 * steps leave and values above 100 carry capacitor readings and the end of a refresh wait.
 */
package app.epd;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.velrifen.ImageProcess.Util;
import com.velrifen.R;
import com.velrifen.constant.DriverConstant;
import com.velrifen.driver.bean.DeviceInfo;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.bean.PowerProfileData;
import com.velrifen.driver.exception.CommonError;

import callback.ProgressListener;
import calc.CurveCalc;
import command.AckCommand;
import command.ChunkPushCommand;
import command.ChunkSendCommand;
import command.ChunkedTransferCommand;
import command.Command;
import command.CommandConstants;
import command.CompressCommand;
import command.DataTransferCommand;
import command.DelayCommand;
import command.DeviceCommand;
import command.HeaderCommand;
import command.ResultCommand;
import epd.EpdDriverScript;
import epd.EpdDriverScript.EpdDriverScriptBlock;
import epd.EpdDriverScript.EpdDriverScriptCommand;
import util.ByteUtil;
import util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Sending, timed sending, retries, logging and the running check all come from BaseController.
 * This class decides what to send, in which order, and how each step maps to a progress value.
 */
public class EpdDriver extends BaseController {
    public DeviceInfo deviceInfo;

    /**
     * countSteps sets this to 100 in onPrepare, so it is also the ceiling that
     * updateCurrentProgress enforces.
     */
    public int totalSteps;
    /**
     * Steps kept for non-image work, counted by countSteps. Image transfers split the rest evenly,
     * one share per bitmapDataMap entry.
     */
    public int reservedSteps;
    /**
     * Progress reached so far. waitForDeviceReady and checkElectricForRefresh bump it directly,
     * and image listeners compute their values from a snapshot of it.
     */
    public int currentProgress;
    /**
     * The last value handed to the listener. Below 100, notifyProgress drops anything smaller than
     * this, so reported progress never goes backwards in that range.
     */
    public int lastProgress = 0;
    public Bitmap bitmap;

    public ProgressListener progressListener;
    /**
     * Encoded payloads built in onPrepare and keyed by the hashCode of the script command they
     * belong to. The run methods look them up with the commands of the script onPrepare walked, so
     * lookups hit only while that same script is in place.
     */
    public Map<Integer, byte[]> bitmapDataMap;

    /**
     * Set true when onPrepare switches to the converted EEPROM script.
     */
    public boolean useEeprom = false;

    /**
     * Starts as the same object as deviceInfo. onPrepare reloads the script from it before
     * deciding on the EEPROM path.
     */
    public DeviceInfo sourceDeviceInfo;
    // The panel's own script: the EEPROM procedure converts the shared EPDInfo's script, and onFinish puts this back.
    public final EpdDriverScript sourceScript;

    /**
     * The script is captured here, before any onPrepare call can replace it with a converted one.
     */
    public EpdDriver(DeviceInfo deviceInfo) {
        super("");
        this.deviceInfo = deviceInfo;
        this.sourceDeviceInfo = deviceInfo;
        this.sourceScript = deviceInfo.epdInfo.epdDriverScript;
    }

    /**
     * Sets the current progress unless it exceeds totalSteps.
     *
     * @param percent new progress value
     */
    public final void updateCurrentProgress(int percent) {
        // After onPrepare totalSteps is 100, so a call with 105 is dropped without touching
        // currentProgress, while 100 itself is accepted and reported.
        if (percent > totalSteps) {
            return;
        }
        currentProgress = percent;
        notifyProgress(currentProgress);
    }

    /**
     * Builds a single type-3 block from the blocks of deviceInfo's current script, not from the
     * argument; the argument is only returned as is when a type-3 block is already present. Plain
     * commands become builder steps, and each 0x00f image command adds a load step whose id is
     * queued. All data steps follow the loads, and a byte value and an operation-done step close
     * the block.
     */
    public EpdDriverScript convertScript(EpdDriverScript epdDriverScript) {

        EpdDriverScript.EpdDriverScriptBuilder ebuilder = new EpdDriverScript.EpdDriverScriptBuilder();

        // Reads converters by key 1 up to size and re-adds each under the same key.
        for (int i = 0; i < epdDriverScript.bitmapConverters.size(); i++) {
            ebuilder = ebuilder.addBitmapConverter(i + 1, epdDriverScript.bitmapConverters.get(i + 1));
        }
        List<EpdDriverScript.EpdDriverScriptBlock> blocks = this.deviceInfo.epdInfo.epdDriverScript.blocks;

        EpdDriverScript.EpdDriverScriptBlock.BlockBuilder blockBuilder =
                ebuilder.newBlockType3();
        List<Byte> idlist = new ArrayList<Byte>();
        for (int i = 0; i < blocks.size(); i++) {
            EpdDriverScript.EpdDriverScriptBlock block = blocks.get(i);
            // A type-3 block anywhere means the script is already in this form, so the original is
            // returned unchanged even if earlier blocks were already read.
            if (block.blockType == 3) {
                return epdDriverScript;
            }
            // Marks where the refresh block's commands begin inside the merged block.
            if (block.blockType == 2) {
                blockBuilder = blockBuilder.addRefreshStart(null);
            }

            for (int j = 0; j < block.commands.size(); j++) {
                EpdDriverScriptCommand command = block.commands.get(j);
                switch (command.function) {
                    // The two parameter bytes form a little-endian count, e.g. {0xE8, 0x03} gives
                    // 0x03E8 = 1000.
                    case 0x000:
                        blockBuilder = blockBuilder.addDelay((int) (0xff & command.parameter[0]) << 0 |
                                (int) (0xff & command.parameter[1]) << 8);
                        break;
                    case 0x001:
                        blockBuilder = blockBuilder.addBusyWait();
                        break;
                    // The init duration uses the same little-endian byte pair as the delay.
                    case 0x002:
                        blockBuilder = blockBuilder.addInit((int) (0xff & command.parameter[0]) << 0 |
                                (int) (0xff & command.parameter[1]) << 8);
                        break;

                    case 0x00d:
                        blockBuilder = blockBuilder.addData(command.parameter);
                        break;
                    case 0x00f:
                        // When remapping is allowed, the mapping table goes ahead of the image
                        // load. Three entries make 3*2+5 = 11 bytes, and an entry of 0x0102 is
                        // stored as 0x02, 0x01.
                        if (isBitRemapSupported()) {
                            int[] mapdata = deviceInfo.epdInfo.palette.get(0).getRemappingData();
                            //0xcd, 0x86, raw bitwidth, tx bitwidth, entry count, then each entry as two little-endian bytes
                            byte[] mapbytes = new byte[(mapdata.length * 2 + 1) + 4];
                            mapbytes[0] = (byte) 0xcd;
                            mapbytes[1] = (byte) 0x86;
                            mapbytes[2] = (byte) deviceInfo.epdInfo.palette.get(0).getRawBitwidth();
                            mapbytes[3] = (byte) deviceInfo.epdInfo.palette.get(0).getTxBitwidth();
                            mapbytes[4] = (byte) mapdata.length;
                            for (int idx = 0; idx < mapdata.length; idx++) {
                                mapbytes[(idx * 2) + 5] = (byte) (mapdata[idx] & 0xff);
                                mapbytes[(idx * 2) + 1 + 5] = (byte) ((mapdata[idx] >> 8) & 0xff);
                            }
                            blockBuilder = blockBuilder.addArbCmd(mapbytes);
                        }
                        // Only the first parameter byte is used as the image id here.
                        blockBuilder = blockBuilder.addEepromImageLoad(command.parameter[0]);
                        idlist.add(command.parameter[0]);
                        break;

                    // These functions, and any not listed, add nothing to the converted block.
                    case 0x00e:
                    case 0x010:
                    case 0x054:
                    case 0x019:
                        break;
                    default:
                        break;
                }
            }
        }

        // Data steps come after all load steps, in the order the images were loaded; a duplicate
        // id gives a duplicate step.
        for (Byte id : idlist) {
            blockBuilder = blockBuilder.addEepromImageData(id);
        }
        // The value 1 is written right before the operation-done step.
        blockBuilder = blockBuilder.writeByteValue(1);
        blockBuilder = blockBuilder.addOperationDone(null);

        return blockBuilder.build().build();

    }

    public final void notifyProgress(int progress) {
        // Nothing is reported once the controller has stopped running.
        if (!isRunning()) {
            return;
        }
        // Below 100, progress only rises: after 40 is reported, 35 is ignored. Values of 100 and
        // above always pass, which lets voltage readings go out as 200 plus a percentage and the
        // end of a refresh wait go out as 101.
        if (progress < 100) {
            if (progress < lastProgress) {
                return;
            }
        }
        // lastProgress is updated even when no listener is set, so the filter still applies to
        // later calls.
        lastProgress = progress;
        if (progressListener != null && isRunning()) {
            log("* epdProgress = " + lastProgress);
            progressListener.onProgress(lastProgress, 0);
        }
    }

    /**
     * Polls command until it succeeds or interval milliseconds pass, moving progress linearly
     * toward 99 in the meantime. On timeout it throws CommonError instead of returning.
     */
    public final void waitForRefresh(long interval, Command command) throws CommonError {
        long begin = System.currentTimeMillis();
        boolean isSuccess = true;
        int stepTime = 1;
        // Spreads the remaining progress over 50 polls. From 60, each poll adds 0.8, so the first
        // poll reports 60 and the fifth reports 64.
        float utile = (100 - currentProgress) * 1.0f / 50;
        Logger.logInfo("interval = " + utile);
        while (true) {
            // Elapsed time is checked against interval before each poll, and each failed poll
            // costs its own send wait plus the 100 ms sleep.
            if (System.currentTimeMillis() - begin >= interval) {
                isSuccess = false;
                break;
            }
            int progress = (int) (currentProgress + utile * stepTime);
            // Capped at 99, so 100 is only reported after success.
            if (progress >= 100) {
                progress = 99;
            }
            notifyProgress(progress);
            Logger.logInfo(progress + "");
            if (sendWithTimeout(1, command)) {
                // Success within the first four polls returns at once, without reporting 100.
                if (stepTime < 5) {
                    return;
                }
                Logger.logInfo("刷新完成！！！");
                notifyProgress(100);
                break;
            } else {
                stepTime++;
                SystemClock.sleep(100);
            }
        }
        if (isSuccess == false) {
            throw new CommonError("", "",
                    R.string.app_send_image_failed);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Runs one script command at once. type is the block type and only matters for busy waits.
     * Returns false when a send fails and true otherwise, including for unknown functions.
     */
    public final boolean executeCommand(int type, EpdDriverScriptCommand command) throws CommonError {
        switch (command.function) {
            case 0x000:
                // The parameter is a 16-bit delay passed straight to SystemClock.sleep, so it
                // counts milliseconds.
                int time = ByteUtil.readUint16LE(command.parameter);
                log("* execute delay = " + time);
                SystemClock.sleep(time);
                break;
            case 0x001:

                log("* execute busy");

                Command busyCommand;

                // With an explicit parameter, a non-zero first byte selects ack34 and zero selects
                // ack17. Without a parameter the panel's busy level decides, with the mapping the
                // other way round.
                if (command.parameter != null) {
                    if (command.parameter[0] != 0x00) {
                        busyCommand = CommandConstants.ack34Command;
                    } else {
                        busyCommand = CommandConstants.ack17Command;
                    }
                } else {
                    if (deviceInfo.epdInfo.busy != 0x00) {
                        busyCommand = CommandConstants.ack17Command;
                    } else {
                        busyCommand = CommandConstants.ack34Command;
                    }
                }

                // Normal blocks wait only when a normal busy duration is set. With zero they fall
                // through the refresh check below and send nothing.
                if (type == 0) {
                    if (deviceInfo.epdInfo.busyDurationNormal > 0) {
                        sendWithTimeout(deviceInfo.epdInfo.busyDurationNormal, busyCommand);
                        break;
                    }
                }

                // Refresh blocks report the current progress again, then poll with waitForRefresh,
                // which throws if the panel stays busy too long. Other block types skip the wait
                // entirely.
                if (type == 2) {
                    updateCurrentProgress(currentProgress);
                    if (deviceInfo.epdInfo.busyDurationRefresh > 0) {
                        waitForRefresh(deviceInfo.epdInfo.busyDurationRefresh, busyCommand);
                    }
                }

                break;
            case 0x005:
                log("* execute busy or efull");
                byte[] params;
                // The two-byte parameter depends only on whether the panel's busy level is zero.
                if (deviceInfo.epdInfo.busy == 0) {
                    params = new byte[]{0x11, 0x11};
                } else {
                    params = new byte[]{0x22, 0x22};
                }

                Command c = new DeviceCommand(new byte[]{(byte) 0xcd, (byte) 0x08}, params, deviceInfo, System.currentTimeMillis()) {
                    @Override
                    public boolean onPayload(byte[] payload, long startMillis) {
                        // The capacitor voltage arrives as a big-endian millivolt count in the
                        // first two payload bytes and is clamped to the board maximum.
                        int vvcap = (payload[0] << 8 & 0x0000ff00) | (payload[1] << 0 & 0x000000ff);
                        if (vvcap / 1000.0 > EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage) {
                            vvcap = (int) (EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage * 1000);
                        }
                        double cap = vvcap / 1000.0;
                        // Charge share from squared voltages, since stored energy grows with the
                        // square. With a minimum of 2.0 V and a maximum of 5.0 V, a 4.0 V reading
                        // gives (16-4)*100/(25-4) = 57, reported as 257. Readings below the
                        // minimum clamp to 0.
                        int process =
                                (int) (((cap * cap - EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage * EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage) * 100.0) /
                                        (EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage * EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage - EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage * EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage));

                        if (process < 0) {
                            process = 0;
                        }
                        EpdDriver.this.log("Vcap:" + vvcap);
                        EpdDriver.this.notifyProgress(200 + process);

                        // The board model picks the check, and the stable variant also takes the
                        // output voltage. Both get the time since this command was created.
                        if (EpdDriver.this.deviceInfo.boardHardwareInfo.modelType == 0) {

                            if (CurveCalc.checkVoltageSimple(
                                    EpdDriver.this.deviceInfo.epdInfo.powerProfileData.getArray(),
                                    cap,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.capacitance,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.efficiency,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.leakageCurrent,
                                    EpdDriver.this.deviceInfo.epdInfo.powerProfileData.sample_interval,
                                    System.currentTimeMillis() - startMillis)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            if (CurveCalc.checkVoltageStable(
                                    EpdDriver.this.deviceInfo.epdInfo.powerProfileData.getArray(),
                                    cap,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.capacitance,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.outputVoltage,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.efficiency,
                                    EpdDriver.this.deviceInfo.boardHardwareInfo.leakageCurrent,
                                    EpdDriver.this.deviceInfo.epdInfo.powerProfileData.sample_interval,
                                    System.currentTimeMillis() - startMillis)) {
                                return true;
                            } else {
                                return false;
                            }

                        }
                    }
                };

                // Jumps to 100 before the wait. 101 afterwards marks the end of the wait whatever
                // sendWithTimeout returned, since that result is ignored.
                updateCurrentProgress(totalSteps);
                if (deviceInfo.epdInfo.busyDurationRefresh > 0) {
                    sendWithTimeout(deviceInfo.epdInfo.busyDurationRefresh, c);    // wait for refresh done
                }

                notifyProgress(101);

                break;

            case 0x00d:
                log("* execute epdCmd");
                // Each send failure ends the command with false, which stops the enclosing block.
                if (!send(new HeaderCommand(command.parameter))) {
                    return false;
                }
                break;
            case 0x00e:
                if (!send(new ChunkSendCommand(command.parameter))) {
                    return false;
                }
                log("* execute epdData");
                break;
            case 0x010:
                log("* execute ArbCmd");
                if (!send(new AckCommand(command.parameter))) {
                    return false;
                }
                break;

            // Init sends start, holds for the 16-bit parameter in milliseconds, then sends stop;
            // failure of either send aborts.
            case 0x002:
                log("* execute init");
                if (!send(CommandConstants.startCommand)) {
                    return false;
                }
                SystemClock.sleep(ByteUtil.readUint16LE(command.parameter));
                if (!send(CommandConstants.stopCommand)) {
                    return false;
                }
                break;

            case 0x054:
                if (!send(new ChunkPushCommand(command.parameter))) {
                    return false;
                }
                log("* execute epdRawData");
                break;

            // After the ack, control falls into default, which only breaks.
            case 100:
                log("* notify operation done");
                if (!send(new AckCommand(new byte[]{(byte) 0xCD, (byte) 0xDD}))) {
                    return false;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Collects all transfers of an image block into one command array and sends it with a single
     * send call. Progress within each transfer is mapped onto that image's share.
     */
    public final boolean runImageBlock(EpdDriverScript.EpdDriverScriptBlock block) throws CommonError {
        int start = currentProgress;
        // Needs at least one entry in bitmapDataMap, or the division throws ArithmeticException.
        // With 10 reserved steps and two images, each share is (100-10)/2 = 45.
        int oneSize = (totalSteps - reservedSteps) / bitmapDataMap.size();
        int index = 0;
        boolean lastReport = false;        //上次执行结果

        // The compression flag picks the command class for every transfer in this block.
        boolean compressFlag = deviceInfo.boardFirmwareInfo.hasCompress();
        Logger.logInfo("* runImageBlock isCompress = " + compressFlag);

        // Each image command adds two or three entries, so ten spare slots are added beyond one
        // per script command.
        Command[] commands = new Command[block.commands.size() + 10];
        for (int i = 0; i < block.commands.size(); i++) {
            EpdDriverScriptCommand command = block.commands.get(i);
            switch (command.function) {

                case 0x00d:
                    log("img.before= " + ByteUtil.bytesToHex(command.parameter));
                    commands[index++] = new HeaderCommand(command.parameter);
                    break;
                case 0x010:

                    commands[index++] = new AckCommand(command.parameter);
                    break;
                case 0x00f:
                case 0x00e: {

                    // This mapping table has a four-byte header with no entry count, so three
                    // entries make 10 bytes.
                    if (isBitRemapSupported()) {
                        int[] mapdata = deviceInfo.epdInfo.palette.get(0).getRemappingData();
                        //0xcd, 0x86, raw bitwidth, tx bitwidth, then each entry as two little-endian bytes
                        byte[] mapbytes = new byte[(mapdata.length * 2) + 4];
                        mapbytes[0] = (byte) 0xcd;
                        mapbytes[1] = (byte) 0x86;
                        mapbytes[2] = (byte) deviceInfo.epdInfo.palette.get(0).getRawBitwidth();
                        mapbytes[3] = (byte) deviceInfo.epdInfo.palette.get(0).getTxBitwidth();
                        for (int idx = 0; idx < mapdata.length; idx++) {
                            mapbytes[(idx * 2) + 4] = (byte) (mapdata[idx] & 0xff);
                            mapbytes[(idx * 2) + 1 + 4] = (byte) ((mapdata[idx] >> 8) & 0xff);
                        }
                        commands[index++] = new AckCommand(mapbytes);
                    }

                    // Finds the payload onPrepare stored under this command object's hash; 0x00f
                    // and 0x00e take the same path.
                    Integer hashKey = command.hashCode();
                    log("img.key= " + hashKey);
                    byte[] data = bitmapDataMap.get(hashKey);//数据
                    ChunkSendCommand chunkSendCommand = null;
                    if (compressFlag) {
                        chunkSendCommand = new CompressCommand(data);
                        commands[index++] = chunkSendCommand;
                        commands[index++] = new CompressCommand(new byte[0]); // trailing empty command
                    } else {
                        chunkSendCommand = new ChunkSendCommand(data);
                        commands[index++] = chunkSendCommand;
                        commands[index++] = new ChunkSendCommand(new byte[0]); // trailing empty command
                    }

                    // start is fixed when the listener is made, so all listeners of this block
                    // share it. With start 2 and a share of 45, a 50 percent report gives 2 +
                    // 22.5, set as 24. Each listener's own lastReport drops repeated or falling
                    // percentages.
                    chunkSendCommand.setProgressListener(new ProgressListener() {
                        private int lastReport = 0;
                        final int start = currentProgress;
                        final int oneSize = (totalSteps - reservedSteps) / bitmapDataMap.size();

                        @Override
                        public void onProgress(int progress, int resId) {
                            if (lastReport < progress) {
                                lastReport = progress;
                                updateCurrentProgress((int) (start + oneSize * (progress / 100.0)));
                            }
                        }
                    });

                    break;
                }

                case 0x019: {
                    Integer hashKey = command.hashCode();
                    log("img.key= " + hashKey);
                    byte[] data = bitmapDataMap.get(hashKey);//数据

                    ChunkedTransferCommand chunkedTransferCommand = null;
                    // Raw image size in bytes: 400x300 at bitwidth 2 gives 400*300/8*2 = 30000.
                    // The first parameter byte goes to the transfer, and the empty trailer uses 1
                    // in that place.
                    int imageSize = deviceInfo.epdInfo.width * deviceInfo.epdInfo.height / 8 * deviceInfo.epdInfo.palette.get(0).getBitwidth();
                    if (compressFlag) {
                        chunkedTransferCommand = new DataTransferCommand(data, command.parameter[0], imageSize);
                        commands[index++] = chunkedTransferCommand;
                        commands[index++] = new DataTransferCommand(new byte[0], (byte) 1, imageSize); // trailing empty command
                    } else {
                        chunkedTransferCommand = new ChunkedTransferCommand(data, command.parameter[0], imageSize);
                        commands[index++] = chunkedTransferCommand;
                        commands[index++] = new ChunkedTransferCommand(new byte[0], (byte) 1, imageSize); // trailing empty command
                    }

                    chunkedTransferCommand.setProgressListener(new ProgressListener() {
                        private int lastReport = 0;
                        final int start = currentProgress;
                        final int oneSize = (totalSteps - reservedSteps) / bitmapDataMap.size();

                        @Override
                        public void onProgress(int progress, int resId) {
                            if (lastReport < progress) {
                                lastReport = progress;
                                updateCurrentProgress((int) (start + oneSize * (progress / 100.0)));
                            }
                        }
                    });
                    break;
                }
                case 0x01A: {

                    int imageSize = deviceInfo.epdInfo.width * deviceInfo.epdInfo.height / 8 * deviceInfo.epdInfo.palette.get(0).getBitwidth();
                    // With p the first parameter byte, this rounds p-1 images of imageSize+1024
                    // bytes down to whole KiB and adds one KiB. imageSize 15000 and p 2 give
                    // (16024/1024 + 1)*1024 = 16384, and p 1 gives 1024.
                    int delaySize = ((((imageSize + 1024) * (command.parameter[0] - 1)) / 1024) + 1) * 1024;

                    Command delayCommand = new DelayCommand(delaySize, imageSize);

                    commands[index++] = delayCommand;
                    commands[index++] = new DelayCommand(0, 0); // trailing empty command
                    break;
                }

                default:
                    break;
            }
        }

        {
            // Only the filled entries are sent, trimmed to index, as one sequence.
            Command[] lcommands = Arrays.copyOf(commands, index);
            lastReport = send(lcommands);
        }

        // Whatever the send returned, progress is nudged to a fifth of one share past start, e.g.
        // 2 + 45/5 = 11. notifyProgress ignores this if the transfers already reported more.
        updateCurrentProgress((int) (start + oneSize / 5.0f));
        return lastReport;
    }

    @Override
    public void onFinish() {
        // Clearing the map needs onPrepare to have created it first.
        bitmapDataMap.clear();
        this.deviceInfo.epdInfo.epdDriverScript = sourceScript;
    }

    /**
     * Stops at the first command that returns false. The block type is passed on so busy waits
     * know whether they sit in a refresh block.
     */
    public final boolean runCommandBlock(EpdDriverScriptBlock block) throws CommonError {
        for (int j = 0; j < block.commands.size(); j++) {
            EpdDriverScriptCommand command = block.commands.get(j);
            if (executeCommand(block.blockType, command) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Packs the block's commands into a byte script of at most 256 bytes and asks the board to
     * compare CRCs first. Only when they differ are the images, the script and a 64-byte header
     * transferred; a match skips the upload and just waits out the refresh.
     */
    public final boolean runScriptBlock(EpdDriverScriptBlock block) throws CommonError {
        int index = 0;
        byte img_header[] = new byte[64];
        // Room for ten image transfers, filled in order by 0x019 commands.
        Command[] commands = new Command[10];

        int start = currentProgress;
        int oneSize = (totalSteps - reservedSteps) / bitmapDataMap.size();
        long crc32out = 0;
        boolean compressFlag = deviceInfo.boardFirmwareInfo.hasCompress();

        // arraycopy throws once the encoded script passes 256 bytes.
        byte[] scriptbuf = new byte[256];
        int scriptbufidx = 0;

        byte[] buf;
        for (int j = 0; j < block.commands.size(); j++) {
            EpdDriverScriptCommand command = block.commands.get(j);

            switch (command.function) {
                case 0x000:
                    // The delay bytes are swapped to big-endian, so {0xE8, 0x03} becomes cc 03 03
                    // e8.
                    buf = new byte[]{(byte) 0xcc, (byte) 0x03, command.parameter[1], command.parameter[0]};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, buf.length);
                    scriptbufidx += buf.length;
                    break;

                case 0x001:
                    // wait while the panel is busy (as cd 08)
                    buf = new byte[]{(byte) 0xcc, (byte) 0x08};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 2);
                    scriptbufidx += 2;
                    break;

                case 0x002:
                    // power the panel on, wait, power it off (as cd 01 / cd 02)
                    buf = new byte[]{(byte) 0xcc, (byte) 0x11};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 2);
                    scriptbufidx += 2;

                    buf = new byte[]{(byte) 0xcc, (byte) 0x03, command.parameter[1], command.parameter[0]};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, buf.length);
                    scriptbufidx += buf.length;

                    buf = new byte[]{(byte) 0xcc, (byte) 0x12};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 2);
                    scriptbufidx += 2;
                    break;

                case 0x019: {
                    // Image CRCs are shifted in 32 bits at a time. With two images the first sits
                    // in the high half and the second in the low half; a third pushes the first
                    // one out.
                    Integer hashKey = command.hashCode();
                    log("img.key= " + hashKey);
                    byte[] data = bitmapDataMap.get(hashKey);//数据
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    crc32out = (crc32out << 32) | crc.getValue();

                    int imageSize = deviceInfo.epdInfo.width * deviceInfo.epdInfo.height / 8 * deviceInfo.epdInfo.palette.get(0).getBitwidth();

                    ChunkedTransferCommand tcmd;
                    if (compressFlag) {
                        tcmd = new DataTransferCommand(data, command.parameter[0], imageSize);
                    } else {
                        tcmd = new ChunkedTransferCommand(data, command.parameter[0], imageSize);
                    }
                    commands[index++] = tcmd;
                }
                break;

                case 0x01A: {
                    int imageSize = deviceInfo.epdInfo.width * deviceInfo.epdInfo.height / 8 * deviceInfo.epdInfo.palette.get(0).getBitwidth();
                    int delaySize = ((((imageSize + 1024) * (command.parameter[0] - 1)) / 1024) + 1) * 1024;

                    // Sizes above 32767 switch to 64-byte units with the top bit set: 66560
                    // becomes 0x8000 | 1040 = 0x8410.
                    if (delaySize > 32767) {
                        delaySize = 0x8000 | (delaySize >> 6);
                    }

                    // image size and its EEPROM slot, laid out as the cd 24 delay command
                    buf = new byte[]{(byte) 0xcc, (byte) 0x24, (byte) (imageSize >> 24), (byte) (imageSize >> 16),
                            (byte) (imageSize >> 8), (byte) imageSize, (byte) (delaySize >> 8), (byte) delaySize};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 8);
                    scriptbufidx += 8;
                }
                break;

                case 0x00d:
                    // The length prefix is one byte, and the whole entry must still fit in the
                    // 256-byte buffer.
                    buf = new byte[]{(byte) 0xcc, (byte) 0x03, (byte) command.parameter.length};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, buf.length);
                    scriptbufidx += buf.length;

                    System.arraycopy(command.parameter, 0, scriptbuf, scriptbufidx, command.parameter.length);
                    scriptbufidx += command.parameter.length;
                    break;
                case 0x010:
                    // The parameter is copied as is, with no prefix added.
                    System.arraycopy(command.parameter, 0, scriptbuf, scriptbufidx, command.parameter.length);
                    scriptbufidx += command.parameter.length;
                    break;
                case 0x001f:
                    // Only records a header flag; after the upload a value of 0x02 triggers an
                    // extra cc 01 ack.
                    img_header[48] = command.parameter[0];
                    break;
                case 100:
                    // operation done (as cd dd)
                    buf = new byte[]{(byte) 0xcc, (byte) 0xdd};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 2);
                    scriptbufidx += 2;
                    break;
                case 101:
                    // the refresh part begins; the panel may stay busy this long (ms)
                    long refresh = deviceInfo.epdInfo.busyDurationRefresh;
                    // The duration is written as four big-endian bytes, and the higher bits of the
                    // long are dropped.
                    buf = new byte[]{(byte) 0xcc, (byte) 0x0c, (byte) (refresh >> 24), (byte) (refresh >> 16), (byte) (refresh >> 8), (byte) refresh};
                    System.arraycopy(buf, 0, scriptbuf, scriptbufidx, 6);
                    scriptbufidx += 6;
                    break;
                default:
                    // Any other function, such as raw data 0x00e, aborts the whole run with an
                    // unchecked exception.
                    throw new RuntimeException("unsupported command in script mode.");
            }
        }

        // The trimmed script; its CRC goes into the check command beside the image CRCs.
        byte[] ret = Arrays.copyOf(scriptbuf, scriptbufidx);

        CRC32 crc32 = new CRC32();
        crc32.update(ret);
        int crc32out2 = (int) crc32.getValue();

        // 18 bytes in all: the prefix, eight bytes of combined image CRCs, four zero bytes, then
        // four bytes of script CRC, all big-endian.
        buf = new byte[]{(byte) 0xcc, (byte) 0x02,
                (byte) (crc32out >> 56),
                (byte) (crc32out >> 48),
                (byte) (crc32out >> 40),
                (byte) (crc32out >> 32),
                (byte) (crc32out >> 24),
                (byte) (crc32out >> 16),
                (byte) (crc32out >> 8),
                (byte) (crc32out >> 0),
                (byte) (0x00), (byte) (0x00), (byte) (0x00), (byte) (0x00),
                (byte) (crc32out2 >> 24),
                (byte) (crc32out2 >> 16),
                (byte) (crc32out2 >> 8),
                (byte) (crc32out2 >> 0),
        };

        // A successful reply takes the shortcut below and returns without sending any image.
        if (sendWithRetry(1, 100, new AckCommand(buf))) {
            // the EEPROM already holds identical data
            if (!send(new AckCommand(new byte[]{(byte) 0xcc, (byte) 0x01}))) {
                return false;
            }
            // progressListener is called here and below without a null check, so script mode
            // expects one to be set.
            progressListener.onProgress(0, R.string.driver_eeprom_identical);
            Command[] cmds = new Command[1];
            // An empty transfer given the refresh duration plus 15000 ms. Its send result is
            // ignored, and the method reports success.
            cmds[0] = new ChunkedTransferCommand(new byte[0], 1, 0, deviceInfo.epdInfo.busyDurationRefresh + 15000L);
            send(cmds);
            return true;
        }

        // Waits one second before taking the upload path.
        SystemClock.sleep(1000);

        // Header layout: byte 0 holds the busy level, bytes 16 to 31 the CRC fields, and byte 48
        // the flag taken from 0x001f.
        img_header[0] = (byte) deviceInfo.epdInfo.busy;
        // the crc fields of the header command, without its 0xcc 0x02 prefix
        System.arraycopy(buf, 2, img_header, 16, 16);

        Command[] lcommands = Arrays.copyOf(commands, index);

        // Images go out one send each, so a failure stops before later images. After each send,
        // progress is set to the end of that image's share, e.g. 2 + 45*(i+1).
        for (int i = 0; i < index; i++) {
            ChunkedTransferCommand chunkSendCommand = (ChunkedTransferCommand) lcommands[i];
            chunkSendCommand.setProgressListener(new ProgressListener() {
                private int lastReport = 0;
                final int start = currentProgress;
                final int oneSize = (totalSteps - reservedSteps) / bitmapDataMap.size();

                @Override
                public void onProgress(int progress, int resId) {
                    if (lastReport < progress) {
                        lastReport = progress;
                        updateCurrentProgress((int) (start + oneSize * (progress / 100.0)));
                    }
                }
            });
            boolean ret2 = send(chunkSendCommand);
            updateCurrentProgress((int) (start + oneSize * (i + 1)));
            if (ret2 == false) {
                return false;
            }
        }

        Command[] cmds = new Command[3];

        // The script, header and empty trailer go out together after all images, with 256, 0 and 1
        // as their second arguments.
        cmds[0] = new ChunkedTransferCommand(ret, 256, ret.length);
        cmds[1] = new ChunkedTransferCommand(img_header, 0, img_header.length);
        cmds[2] = new ChunkedTransferCommand(new byte[0], 1, 0);

        if (send(cmds) == false) {
            return false;
        }

        if (img_header[48] == 0x02) {
            buf = new byte[]{(byte) 0xcc, (byte) 0x01};
            if (send(new AckCommand(buf)) == false) {
                return false;
            }
        }

        // Reports that the transfer is done, then pauses one second before returning.
        progressListener.onProgress(0, R.string.driver_eeprom_transfer_done);
        SystemClock.sleep(1000);
        return true;
    }

    @Override
    public void onPrepare() {
        // Reset so a new run can report values below the previous run's last one.
        lastProgress = 0;

        this.deviceInfo.epdInfo.epdDriverScript = sourceDeviceInfo.epdInfo.epdDriverScript;

        // A non-zero high nibble in the EEPROM size byte means the board reports EEPROM;
        // isEepromUsable then checks whether it has room.
        if ((this.deviceInfo.boardFirmwareInfo.getEepromSize() & 0xf0) > 0) {
            if (isEepromUsable()) {
                Logger.logInfo("Use EEPROM procedure, size checked OK.");
                this.deviceInfo.epdInfo.epdDriverScript = convertScript(this.deviceInfo.epdInfo.epdDriverScript);
                if (progressListener != null && isRunning()) {
                    log("* epdProgress = " + lastProgress);
                    progressListener.onProgress(0, R.string.driver_use_eeprom);
                }
                useEeprom = true;
            } else {
                Logger.logInfo("EEPROM is too small, use regular procedure.");
                if (progressListener != null && isRunning()) {
                    log("* epdProgress = " + lastProgress);
                    progressListener.onProgress(0, R.string.driver_eeprom_too_small);
                }
                // Pauses one second after the too-small notice, then goes on with the regular
                // script.
                SystemClock.sleep(1000);
            }
        }

        // Enables remapping on the active palette only when both the firmware and that palette
        // allow it.
        if (isBitRemapSupported()) {
            deviceInfo.epdInfo.palette.get(deviceInfo.epdInfo.getActivePalette()).enableBitRemap();
        }

        EPDInfo epdInfo = this.deviceInfo.epdInfo;

        // The converters come from whichever script was chosen above.
        Map<Integer, String> converters = this.deviceInfo.epdInfo.epdDriverScript.bitmapConverters;

        bitmapDataMap = new HashMap<Integer, byte[]>();

        Bitmap bitmap = this.bitmap;

        // Geometry converters run in the map's key order, each producing a new bitmap.
        // Colour-plane converters are ignored here and used per image command below.
        Iterator<Integer> iter = converters.keySet().iterator();
        while (iter.hasNext()) {
            String func = converters.get(iter.next());
            if (func.equals("bitmapMirrorY")) {
                bitmap = Util.makeMirrorVariationY(bitmap);
            } else if (func.equals("bitmapMirrorX")) {
                bitmap = Util.makeMirrorVariationX(bitmap);
            } else if (func.equals("bitmapInterlaceHGD")) {
                bitmap = Util.makeHGDInterlaceX(bitmap);
            }
        }

        boolean isCompress = this.deviceInfo.boardFirmwareInfo.hasCompress();

        List<EpdDriverScriptBlock> blocks = this.deviceInfo.epdInfo.epdDriverScript.blocks;

        for (int i = 0; i < blocks.size(); i++) {
            EpdDriverScript.EpdDriverScriptBlock block = blocks.get(i);

            // Regular image blocks: raw data commands store their own parameter, and image
            // commands render a plane from the transformed bitmap.
            if (block.blockType == 1) {

                for (int j = 0; j < block.commands.size(); j++) {
                    EpdDriverScriptCommand command = block.commands.get(j);
                    byte data[] = null;
                    if (command.function == 0x00e) {
                        data = command.parameter;
                        if (isCompress) {
                            int level = this.deviceInfo.boardFirmwareInfo.getCompressedSize();
                            // The board's compressed-size value is used as the compression level.
                            data = Util.compress(command.parameter, level);
                        }
                        bitmapDataMap.put(command.hashCode(), data);
                    } else if ((command.function == 0x00f) || (command.function == 0x019)) { // Image data command
                        // The image id is a 16-bit value from the parameter and must name a
                        // converter, or get(id).equals throws. A name that matches none of the
                        // three leaves data null.
                        Integer id = ByteUtil.readUint16LE(command.parameter);
                        if (converters.get(id).equals("bitmapToBlackWhiteData")) {
                            // Plane 0 for black/white and 2 for red, both using the active
                            // palette.
                            data = Util.EPD_getSectionData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    0
                            );
                            Logger.logInfo("img.bw : " + data.length + "   " + id);
                        } else if (converters.get(id).equals("bitmapToRedData")) {
                            data = Util.EPD_getSectionData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    2
                            );
                            Logger.logInfo("img.red : " + data.length + "   " + id);
                        } else if (converters.get(id).equals("bitmapToACePData")) {
                            // Multi-colour data encodes every pixel with the active palette's
                            // bitwidth.
                            data = Util.EPD_getUnifiedData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    epdInfo.palette.get(epdInfo.getActivePalette()).getBitwidth()
                            );

                            Logger.logInfo("img.acep.clear : " + data.length + "   " + id);
                        }

                        if (isCompress) {
                            data = Util.compress(data, this.deviceInfo.boardFirmwareInfo.getCompressedSize());
                        }

                        bitmapDataMap.put(command.hashCode(), data);
                    }
                }
            } else if (block.blockType == 3) {
                // Script blocks carry only 0x019 image commands; their other commands need no
                // payload.
                for (int j = 0; j < block.commands.size(); j++) {
                    EpdDriverScriptCommand command = block.commands.get(j);
                    byte data[] = null;
                    if ((command.function == 0x019)) { // Image data command
                        Integer id = ByteUtil.readUint16LE(command.parameter);
                        if (converters.get(id).equals("bitmapToBlackWhiteData")) {
                            data = Util.EPD_getSectionData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    0
                            );
                            Logger.logInfo("img.bw : " + data.length + "   " + id);
                        } else if (converters.get(id).equals("bitmapToRedData")) {
                            data = Util.EPD_getSectionData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    2
                            );
                            Logger.logInfo("img.red : " + data.length + "   " + id);
                        } else if (converters.get(id).equals("bitmapToACePData")) {
                            data = Util.EPD_getUnifiedData(
                                    bitmap,
                                    epdInfo.width,
                                    epdInfo.height,
                                    epdInfo.palette.get(epdInfo.getActivePalette()),
                                    epdInfo.palette.get(epdInfo.getActivePalette()).getBitwidth()
                            );

                            Logger.logInfo("img.acep.clear : " + data.length + "   " + id);
                        }

                        if (isCompress) {
                            data = Util.compress(data, this.deviceInfo.boardFirmwareInfo.getCompressedSize());
                        }

                        // The log shows commandId, but the map key is hashCode.
                        Logger.logInfo("img.bitmapDataMap  key=" + command.commandId);
                        bitmapDataMap.put(command.hashCode(), data);
                    }
                }
            }
        }

        // Returns 100 and fills reservedSteps as a side effect.
        this.totalSteps = countSteps();
        // recycle the transformed copy
        if (bitmap != this.bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * Needs room for 1024 bytes plus each image rounded up to whole KiB, times dataTxType+1. A
     * size byte of 0x15 gives 1024<<5 = 32768; a 15000-byte image needs (14+1)*1024 = 15360, and
     * with dataTxType 1 the total is 1024 + 30720 = 31744, which fits.
     */
    public boolean isEepromUsable() {
        byte b = this.deviceInfo.boardFirmwareInfo.getEepromSize();
        if ((b & 0xf0) == 0) {
            return false;
        }
        EPDInfo epdInfo = this.deviceInfo.epdInfo;
        // The image size uses palette 0 whatever the active palette is.
        int imgsize = epdInfo.width * epdInfo.height / 8 *
                epdInfo.palette.get(0).getBitwidth();
        int customsize = 1024 << (b & 0x0f);
        if (customsize < (1024 + (((imgsize / 1024) + 1) * 1024) * (this.deviceInfo.epdInfo.dataTxType + 1))) {
            return false;
        }

        return true;
    }

    @Override
    public boolean execute() throws CommonError {
        long start = System.currentTimeMillis();
        // Starts from 0. waitForDeviceReady then adds one step before the blocks run.
        currentProgress = 0;
        notifyProgress(0);

        // A device that never becomes ready raises CommonError rather than returning false.
        if (!waitForDeviceReady()) { //等待设备准备好发图
            throw new CommonError("设备未准备好发图", R.string.driver_device_not_ready);
        }

        boolean runcheck = true;

        List<EpdDriverScript.EpdDriverScriptBlock> blocks = this.deviceInfo.epdInfo.epdDriverScript.blocks;

        for (int i = 0; i < blocks.size(); i++) {
            EpdDriverScript.EpdDriverScriptBlock block = blocks.get(i);
            if (block.blockType == 0) {
                runcheck = runCommandBlock(block);
            } else if (block.blockType == 1) {
                // run image block commands
                runcheck = runImageBlock(block);
                if (runcheck) {
                    log("runtime.image_time = " + (System.currentTimeMillis() - start));
                }
            } else if (block.blockType == 2) {
                // Power check before refresh. A failed check throws unless forced refresh is
                // configured, and it runs before any of the block's commands.
                if (deviceInfo.epdInfo.isCheckElectricForRefresh) {
                    if (!checkElectricForRefresh() && !DriverConstant.isEPDForceRefreshWhenLossPower()) {
                        throw new CommonError("能量不足刷新图片", "请移开手机重试", R.string.driver_err_common_suggest);
                    }
                }
                runcheck = runCommandBlock(block);
            } else if (block.blockType == 3) {
                // run script block commands
                runcheck = runScriptBlock(block);
                if (runcheck) {
                    log("runtime.script_time = " + (System.currentTimeMillis() - start));
                }
            }

            if (runcheck == false) {
                break;
            }
        }


        // 当model_number不为空时才发这个cmd给board
        log("* notify operation done");


        // The ack goes out whenever model is anything but the empty string, null included, since
        // equals(null) is false.
        if (!"".equals(deviceInfo.epdInfo.model) || !"".equals(deviceInfo.epdInfo.model) ||
                !"".equals(deviceInfo.epdInfo.model)) {
            if (!send(new AckCommand(new byte[]{(byte) 0xCD, (byte) 0xDD}))) {
                return false;
            }
        }

        if (runcheck == true) {
            long eclip = System.currentTimeMillis() - start;
            log("runtime.total_time = " + eclip);
        }
        return runcheck;
    }

    /**
     * Counts the steps kept outside image transfers, stores them in reservedSteps and returns a
     * fixed total of 100. A normal block with 5 counted commands, a refresh block with 3 commands
     * before its first busy wait, the extra step and the measuring step give 10 reserved, leaving
     * 90 for images.
     */
    public final int countSteps() {
        List<EpdDriverScript.EpdDriverScriptBlock> blocks = this.deviceInfo.epdInfo.epdDriverScript.blocks;
        int steps = 0;
        for (int i = 0; i < blocks.size(); i++) {
            EpdDriverScript.EpdDriverScriptBlock block = blocks.get(i);
            if (block.blockType == 0) {
                for (int j = 0; j < block.commands.size(); j++) {
                    EpdDriverScriptCommand command = block.commands.get(j);
                    int fun = command.function;
                    // Only these seven functions count; others in a normal block add nothing.
                    if (fun != 0x002 && fun != 0x000 && fun != 0x001 &&
                            fun != 0x00d && fun != 0x00e && fun != 0x054 && fun != 0x010) {
                        continue;
                    }
                    steps++;
                }
            } else if (block.blockType == 2) {
                for (int j = 0; j < block.commands.size(); j++) {
                    EpdDriverScriptCommand command = block.commands.get(j);
                    // Counting stops at the first busy wait, and that wait itself is not counted.
                    if (command.function != 0x001) {
                        steps++;
                        continue;
                    }
                    break;
                }
            } else if (block.blockType == 3) {
                for (int j = 0; j < block.commands.size(); j++) {
                    EpdDriverScriptCommand command = block.commands.get(j);
                    // 0x064 is 100, the operation-done function.
                    if ((command.function == 0x019) || (command.function == 0x064)) {
                        steps++;
                    }
                }
            }
        }

        steps++;

        // one more step for the power check before refreshing
        if (deviceInfo.epdInfo.isCheckElectricForRefresh) {
            if (deviceInfo.boardFirmwareInfo.hasMeasure()) {
                steps++;
            }
        }

        reservedSteps = steps;

        return 100;
    }

    /**
     * Asks the board for load and capacitor readings and passes only if the computed score is
     * positive, allowing up to the configured refresh-check time.
     */
    public final boolean checkCapacitorVoltage() throws CommonError {
        PowerProfileData powerCurveInfo = deviceInfo.epdInfo.powerProfileData;
        double[] curveData = powerCurveInfo.getArray();
        Command command = new ResultCommand(new byte[]{(byte) 0xbd, (byte) 0x57}, new byte[]{01, 01}) {
            @Override
            public boolean onPayload(byte[] payload) {
                // The payload is offset by one: big-endian 16-bit values sit at bytes 1-2, 3-4,
                // 7-8 and 9-10, and bytes 5-6 are skipped.
                int lastcur = (payload[0 + 1] << 8 & 0xff00) | (payload[1 + 1] << 0 & 0x00ff);
                int lastVolt = (payload[2 + 1] << 8 & 0xff00) | (payload[3 + 1] << 0 & 0x00ff);

                int cur = (payload[6 + 1] << 8 & 0xff00) | (payload[7 + 1] << 0 & 0x00ff);
                int volt = (payload[8 + 1] << 8 & 0xff00) | (payload[9 + 1] << 0 & 0x00ff);

                int simlimit = -1;
                if (EpdDriver.this.deviceInfo.boardHardwareInfo.modelType == 0) {
                    simlimit = CurveCalc.calcMinPowerCurve(curveData, lastcur / 1000.0, EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage, volt / 1000.0,
                            cur,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.capacitance,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.outputVoltage,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.efficiency,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.leakageCurrent,
                            powerCurveInfo.sample_interval);
                } else {
                    simlimit = CurveCalc.calcMinPowerPlan(curveData, lastcur / 1000.0, EpdDriver.this.deviceInfo.boardHardwareInfo.maxVoltage, volt / 1000.0,
                            cur,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.capacitance,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.outputVoltage,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.efficiency,
                            EpdDriver.this.deviceInfo.boardHardwareInfo.leakageCurrent,
                            powerCurveInfo.sample_interval);
                }

                // Less than 1 V above the minimum fails whatever the score: with a 2.8 V minimum,
                // Vcap 3500 gives 3.5 < 3.8 and a score of -1.
                if (volt / 1000.0 < EpdDriver.this.deviceInfo.boardHardwareInfo.minVoltage + 1) {
                    simlimit = -1;
                }

                EpdDriver.this.log("" + lastcur + "   VLoad=" + lastVolt + "" + cur + "   Vcap=" + volt + "   Score=" + simlimit);

                return simlimit > 0;
            }
        };
        return sendWithTimeout(DriverConstant.getEPDMaxTimeCheckForRefresh(), command);
    }

    /**
     * Without measuring firmware the check passes. With it, V2 firmware uses the capacitor model
     * and other firmware the simple ratio. The reserved step is taken by bumping currentProgress
     * without reporting it.
     */
    public final boolean checkElectricForRefresh() throws CommonError {
        if (deviceInfo.boardFirmwareInfo.hasMeasure()) {
            boolean ret = false;
            if (deviceInfo.boardFirmwareInfo.isMeasureV2()) {
                ret = checkCapacitorVoltage();
            } else {
                ret = checkVoltageForRefresh();
            }
            ++this.currentProgress;
            return ret;
        }
        return true;
    }

    /**
     * Progress advances one step after the start command whatever its result; the caller acts on
     * false.
     */
    public final boolean waitForDeviceReady() throws CommonError {
        boolean ret = sendWithTimeout(DriverConstant.getEPDMaxTimeCheckForStart(), CommandConstants.startCommand);
        updateCurrentProgress(++currentProgress);
        return ret;
    }

    /**
     * Passes when the first reading is at least the configured fraction of the second: a fraction
     * of 0.8 and a second reading of 4000 give 3200, so 3100 fails. Bytes 5-6 are read and
     * discarded.
     */
    public final boolean checkVoltageForRefresh() throws CommonError {
        Command command = new ResultCommand(new byte[]{(byte) 0xbd, (byte) 0x51}, new byte[]{01, 01}) {
            @Override
            public boolean onPayload(byte[] payload) {
                int v1 = ByteUtil.readUint16BE(new byte[]{payload[0 + 1], payload[1 + 1]});
                int v2 = ByteUtil.readUint16BE(new byte[]{payload[2 + 1], payload[3 + 1]});
                ByteUtil.readUint16BE(new byte[]{payload[4 + 1], payload[5 + 1]});

                float vMin = 1.0f * v1;
                float vCap = 1.0f * v2;
                Logger.logInfo("" + vMin + "" + vCap + "" + DriverConstant.getEPDMinVoltPercentForRefresh()
                        + "=" + DriverConstant.getEPDMinVoltPercentForRefresh() * vCap);
                if (vMin < vCap * DriverConstant.getEPDMinVoltPercentForRefresh()) {
                    return false;
                }
                return true;
            }
        };
        return sendWithTimeout(DriverConstant.getEPDMaxTimeCheckForRefresh(), command);
    }

    /**
     * Firmware api bytes 1 and 2 must reach 6 and 1: {_,5,9} and {_,6,0} fail, while {_,6,1} and
     * {_,7,0} go on to the palette check. The bytes are signed, so a value of 0x80 or more in byte
     * 1 fails.
     */
    public final boolean isBitRemapSupported() {
        if (deviceInfo.boardFirmwareInfo.getApiBytes()[1] < 6) {
            return false;
        } else if (deviceInfo.boardFirmwareInfo.getApiBytes()[1] == 6) {
            if (deviceInfo.boardFirmwareInfo.getApiBytes()[2] < 1) {
                return false;
            }
        }

        EPDInfo epdInfo = this.deviceInfo.epdInfo;
        if (!epdInfo.palette.get(epdInfo.getActivePalette()).isSupportBitRemap()) {
            return false;
        }

        return true;
    }
}
