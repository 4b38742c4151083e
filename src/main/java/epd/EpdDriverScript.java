/*
 * Builds a script of EPD driver commands grouped into numbered blocks, plus a map from data id to
 * bitmap converter name. EpdDriverScriptBuilder registers converters, accepting only names in
 * supportedConverters, and hands out BlockBuilders with increasing ids through its newBlockTypeN
 * methods. Each BlockBuilder appends commands, each a function code with parameter bytes, and its
 * build wraps them in an EpdDriverScriptBlock, adds that to the owner and returns the owner for
 * chaining. Converters must be registered before commands that name their data id, and the final
 * build hands the builder's own map and list to the script.
 */
package epd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import util.ByteUtil;

public class EpdDriverScript {
    /**
     * Exact, case-sensitive names that addBitmapConverter accepts; the list from Arrays.asList has
     * a fixed size.
     */
    public static final List<String> supportedConverters = Arrays.asList(
            "bitmapToBlackWhiteData",
            "bitmapToRedData",
            "bitmapToACePData",
            "bitmapMirrorY",
            "bitmapMirrorX",
            "bitmapInterlaceHGD"
    );

    /**
     * Keys are the data ids that setPlane, addEepromImageData and addEepromImageLoad check before
     * encoding them; through the builder, values are names from supportedConverters.
     */
    public final Map<Integer, String> bitmapConverters;
    public final List<EpdDriverScriptBlock> blocks;

    /**
     * Stores both arguments as given, without copying or checking them.
     */
    public EpdDriverScript(Map<Integer, String> bitmapConverters, List<EpdDriverScriptBlock> blocks) {
        this.bitmapConverters = bitmapConverters;
        this.blocks = blocks;
    }

    /**
     * Holds one function code with its parameter bytes; the BlockBuilder add methods create these.
     */
    public static class EpdDriverScriptCommand {
        /**
         * Position of the command in its block when made by BlockBuilder, counting from 0 in the
         * order the add methods were called.
         */
        public int commandId;

        /** Command function code */
        public int function;

        /** Parameter */
        public byte[] parameter;

        /**
         * The parameter is null for functions 1 (in addBusyWait) and 5 (in addRefreshWait).
         */
        public EpdDriverScriptCommand(int commandId, int function, byte[] parameter) {
            this.commandId = commandId;
            this.function = function;
            this.parameter = parameter;
        }

        @Override
        public String toString() {
            return "EPDDriverScriptCommand{" +
                    "id=" + commandId +
                    ", function=" + function +
                    ", parameter=" + Arrays.toString(parameter) +
                    '}';
        }
    }

    public static class EpdDriverScriptBlock {
        public final int id;
        public final int blockType;
        /**
         * When built by BlockBuilder this is the builder's own list, so later adds through that
         * builder also appear here.
         */
        public ArrayList<EpdDriverScriptCommand> commands;

        public EpdDriverScriptBlock(int id, int blockType, ArrayList<EpdDriverScriptCommand> commands) {
            // Only types 0 to 3 are accepted; the newBlockTypeN methods create just these, so this
            // fires only when a block or BlockBuilder is constructed directly with another type.
            if (blockType != 0 && blockType != 1 && blockType != 2 && blockType != 3) {
                throw new IllegalArgumentException("Unsupported block");
            }
            this.id = id;
            this.blockType = blockType;
            this.commands = commands;
        }

        @Override
        public String toString() {
            return "EPDDriverScriptBlock{" +
                    "id=" + id +
                    ", blockType=" + blockType +
                    ", commands=" + commands +
                    '}';
        }

        public static class BlockBuilder {
            public final EpdDriverScriptBuilder owner;
            public final int blockId;
            public final int blockType;
            /**
             * Kept equal to commands.size(): every add method uses it as the new command's id and
             * then increments it, giving ids 0, 1, 2 in call order.
             */
            public int commandCount;
            public ArrayList<EpdDriverScriptCommand> commands;

            public BlockBuilder(EpdDriverScriptBuilder owner, int blockId, int blockType) {
                this.owner = owner;
                this.blockId = blockId;
                this.blockType = blockType;
                this.commandCount = 0;
                this.commands = new ArrayList<EpdDriverScriptCommand>();
            }

            /**
             * Each call adds a new block to the owner; the commands list is passed, not copied, so
             * calling build twice gives two blocks sharing one list and one id.
             */
            public EpdDriverScript.EpdDriverScriptBuilder build() {
                EpdDriverScriptBlock block = new EpdDriverScriptBlock(blockId, blockType, commands);
                owner.addBlock(block);
                return owner;
            }

            /**
             * Function 0 with the value as parameter bytes
             * @param data 0-65535
             */
            public EpdDriverScriptBlock.BlockBuilder addDelay(int data) {
                byte[] parameter = ByteUtil.uint16ToBytesLE(data);
                EpdDriverScriptCommand resultTemp = new EpdDriverScriptCommand(commandCount, 0, parameter);
                commands.add(resultTemp);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 100 with raw parameter bytes
             * @param parameter raw bytes
             */
            public EpdDriverScriptBlock.BlockBuilder addOperationDone(byte[] parameter) {
                // The array is kept as given, so changing it afterwards changes the command.
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 100, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 1 without parameter
             */
            public EpdDriverScriptBlock.BlockBuilder addBusyWait() {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 1, null);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 31 with a single byte parameter
             * @param data byte value
             * @return this
             */
            public EpdDriverScriptBlock.BlockBuilder writeByteValue(int data) {
                byte[] parameter = new byte[1];
                // The cast keeps only the low 8 bits, so 300 is stored as 44 and -1 as 0xFF.
                parameter[0] = (byte) data;
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 31, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 101 with raw parameter bytes
             * @param parameter raw bytes
             * @return this
             */
            public EpdDriverScriptBlock.BlockBuilder addRefreshStart(byte[] parameter) {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 101, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 5 without parameter
             */
            public EpdDriverScriptBlock.BlockBuilder addRefreshWait() {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 5, null);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 2 with the duration as two bytes, low byte first
             */
            public EpdDriverScriptBlock.BlockBuilder addInit(int duration) {
                if (duration > 0xFFFF || duration < 1) {
                    throw new IllegalArgumentException("Duration must between 1~65535");
                }
                byte[] parameter = new byte[2];
                // Low byte first: 1000 becomes E8 03, since 1000 = 3 * 256 + 232.
                parameter[0] = (byte) (duration & 0xFF);
                // Division gives the high byte because the check above keeps duration between 1
                // and 65535.
                parameter[1] = (byte) (duration / 256);
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 2, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 16 with raw parameter bytes
             * @param parameter raw bytes
             */
            public EpdDriverScriptBlock.BlockBuilder addArbCmd(byte[] parameter) {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 16, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 26 with the data id as parameter
             * @param data data id
             */
            public EpdDriverScriptBlock.BlockBuilder addEepromImageLoad(int data) {
                // A data id is accepted only once the owner has a bitmap converter for it.
                if (!owner.bitmapConverters.containsKey(data)) {
                    throw new IllegalArgumentException("This dataId not in BitmapConverters");
                }
                byte[] parameter = ByteUtil.uint16ToBytesLE(data);
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 26, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 13 with raw parameter bytes
             */
            public EpdDriverScriptBlock.BlockBuilder addData(byte[] data) {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 13, data);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 84 with raw parameter bytes
             */
            public EpdDriverScriptBlock.BlockBuilder addEpdRawData(byte[] data) {
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 84, data);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 1 with a single byte parameter
             * @param data byte
             * @return this
             */
            public EpdDriverScriptBlock.BlockBuilder addBusyWait(int data) {
                byte[] parameter = new byte[1];
                // Same truncation as writeByteValue, so only the low 8 bits of data are kept.
                parameter[0] = (byte) data;
                // Uses function 1, the same as addBusyWait, but with a one-byte parameter
                // instead of null.
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 1, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 15 with the data id as parameter
             */
            public EpdDriverScriptBlock.BlockBuilder setPlane(int data) {
                // Checked when the command is added, so addBitmapConverter for this id must run
                // first; registering it afterwards does not help.
                if (!owner.bitmapConverters.containsKey(data)) {
                    throw new IllegalArgumentException("This dataId not in BitmapConverters");
                }
                byte[] parameter = ByteUtil.uint16ToBytesLE(data);
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 15, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }

            /**
             * Function 25 with the data id as parameter
             */
            public EpdDriverScriptBlock.BlockBuilder addEepromImageData(int data) {
                // Same rule: the id must already be registered on the owner.
                if (!owner.bitmapConverters.containsKey(data)) {
                    throw new IllegalArgumentException("This dataId not in BitmapConverters");
                }
                byte[] parameter = ByteUtil.uint16ToBytesLE(data);
                EpdDriverScriptCommand result = new EpdDriverScriptCommand(commandCount, 25, parameter);
                commands.add(result);
                commandCount = commandCount + 1;
                return this;
            }
        }
    }

    public static class EpdDriverScriptBuilder {
        /**
         * Advanced when a BlockBuilder is handed out, not when it builds, so a BlockBuilder never
         * built leaves a gap in block ids.
         */
        public int blockCounter = 0;
        public ArrayList<EpdDriverScriptBlock> blocks = new ArrayList<EpdDriverScriptBlock>();
        public Map<Integer, String> bitmapConverters = new HashMap<Integer, String>();

        /**
         * Appends in call order without checking ids, so the script's block order follows the
         * order of BlockBuilder.build calls, not the ids.
         */
        public final void addBlock(EpdDriverScriptBlock block) {
            this.blocks.add(block);
        }

        public EpdDriverScriptBuilder addBitmapConverter(int dataId, String converter) {
            if (!supportedConverters.contains(converter)) {
                throw new IllegalArgumentException("Unsupported bitmap converter");
            }
            // Registering an id again replaces its converter.
            bitmapConverters.put(dataId, converter);
            return this;
        }

        public EpdDriverScript build() {
            // Passes this builder's own map and list, so later changes to the builder also show in
            // the returned script and in any built earlier.
            return new EpdDriverScript(this.bitmapConverters, this.blocks);
        }

        /**
         * Each newBlockTypeN takes the next id and differs only in the type number; one counter
         * serves all four types.
         */
        public EpdDriverScriptBlock.BlockBuilder newBlockType1() { //0x01
            EpdDriverScriptBlock.BlockBuilder blockBuilder = new EpdDriverScriptBlock.BlockBuilder(this, blockCounter, 1);
            this.blockCounter += 1;
            return blockBuilder;
        }

        public EpdDriverScriptBlock.BlockBuilder newBlockType0() { //0x00
            EpdDriverScriptBlock.BlockBuilder blockBuilder = new EpdDriverScriptBlock.BlockBuilder(this, blockCounter, 0);
            this.blockCounter += 1;
            return blockBuilder;
        }

        public EpdDriverScriptBlock.BlockBuilder newBlockType2() { //0x02
            EpdDriverScriptBlock.BlockBuilder blockBuilder = new EpdDriverScriptBlock.BlockBuilder(this, blockCounter, 2);
            this.blockCounter += 1;
            return blockBuilder;
        }

        public EpdDriverScriptBlock.BlockBuilder newBlockType3() { //0x03
            EpdDriverScriptBlock.BlockBuilder blockBuilder = new EpdDriverScriptBlock.BlockBuilder(this, blockCounter, 3);
            this.blockCounter += 1;
            return blockBuilder;
        }
    }

    @Override
    public String toString() {
        // Nested toString calls print each block and its commands.
        return "EPDDriverScript{" +
                "bitmapConverter=" + bitmapConverters +
                ", blocks=" + blocks +
                '}';
    }
}
