/*
 * Describes one display palette as parallel lists in which position i ties a color value to its
 * raw panel index and, optionally, a transfer index. The use_bitremap flag, switched by
 * enableBitRemap and disableBitRemap, decides which index list and bit width the lookups use.
 * getRemappingData packs both index lists into one table.
 */
package com.velrifen.ImageProcess;

import java.util.ArrayList;
import java.util.List;

public class DitherPalette {

    String palette_name;
    /**
     * When set, palette_color, raw_palette_index and tx_palette_index must keep the same length
     * and order, since every lookup reads them by shared position.
     */
    private List<Integer> palette_color;
    private List<Integer> raw_palette_index;
    private List<Integer> tx_palette_index;
    private int raw_bitw;
    private int tx_bitw;
    private float gamma_correction;
    private List<Float> color_weight;
    private boolean use_bitremap = false;

    /**
     * gamma_correction keeps Java's default 0.0f here, and tx_palette_index stays null with
     * tx_bitw 0, so bit remapping must not be enabled on such a palette.
     */
    public DitherPalette() {
        palette_color = new ArrayList<>();
        raw_palette_index = new ArrayList<>();
    }

    public DitherPalette(String pname, ArrayList<Integer> pcolor, ArrayList<Integer> rpindex, int rawbit) {
        palette_name = pname;
        // The lists are stored, not copied, so addColor also grows the caller's lists.
        palette_color = pcolor;
        raw_palette_index = rpindex;
        raw_bitw = rawbit;
        tx_palette_index = null;
        tx_bitw = 0;
        gamma_correction = 1.0f;
    }

    public DitherPalette(String pname, ArrayList<Integer> pcolor, ArrayList<Integer> rpindex, int rawbit, ArrayList<Integer> txpindex, int txbit) {
        palette_name = pname;
        palette_color = pcolor;
        raw_palette_index = rpindex;
        raw_bitw = rawbit;
        tx_palette_index = txpindex;
        tx_bitw = txbit;
        gamma_correction = 1.0f;
    }

    public DitherPalette(String pname, ArrayList<Integer> pcolor, ArrayList<Float> colorweight, ArrayList<Integer> rpindex, int rawbit, float gamma_correction) {
        palette_name = pname;
        palette_color = pcolor;
        raw_palette_index = rpindex;
        raw_bitw = rawbit;
        tx_palette_index = null;
        tx_bitw = 0;
        color_weight = colorweight;
        this.gamma_correction = gamma_correction;
    }

    public DitherPalette(String pname, ArrayList<Integer> pcolor, ArrayList<Float> colorweight, ArrayList<Integer> rpindex, int rawbit, ArrayList<Integer> txpindex, int txbit, float gamma_correction) {
        palette_name = pname;
        palette_color = pcolor;
        raw_palette_index = rpindex;
        raw_bitw = rawbit;
        tx_palette_index = txpindex;
        tx_bitw = txbit;
        color_weight = colorweight;
        this.gamma_correction = gamma_correction;
    }

    public void addColor(int pindex, int vcolor) {
        palette_color.add(vcolor);
        raw_palette_index.add(pindex);
    }

    // each entry holds the raw index in the high byte and the transfer index in the low byte
    public int[] getRemappingData() {
        if (isSupportBitRemap()) {
            // The table has 2^tx_bitw slots; e.g. tx_bitw 2 with raw index 3 and transfer index 1
            // at position 0 gives slot 0 = 3 << 8 | 1 = 769, and slots past the palette size stay
            // 0.
            int[] remapping_table = new int[(int) Math.pow(2, tx_bitw)];
            for (int i = 0; i < remapping_table.length; i++) {
                if(i < raw_palette_index.size()){
                    remapping_table[i] = raw_palette_index.get(i);
                    remapping_table[i] = remapping_table[i] << 8;
                    remapping_table[i] = remapping_table[i] | tx_palette_index.get(i);
                }
                else{
                    remapping_table[i] = 0;
                }
            }
            return remapping_table;
        } else {
            return null;
        }
    }

    public boolean isSupportBitRemap() {
        // Support depends only on tx_bitw; enableBitRemap does not check it.
        return !(tx_bitw == 0);
    }

    public void enableBitRemap() {
        use_bitremap = true;
    }

    public void disableBitRemap() {
        use_bitremap = false;
    }

    public int getColorID(int argb) {
        int colorIndex;
        // Matches the exact ARGB int, alpha included, and takes the first position when a color
        // repeats; -1 means not in the palette.
        colorIndex = palette_color.indexOf(argb);
        if (colorIndex == -1) return -1;
        if (use_bitremap)
            return tx_palette_index.get(colorIndex);
        else
            return raw_palette_index.get(colorIndex);
    }

    public int getColorValue(int colorIndex) {
        int _colorIndex = -1;
        if (use_bitremap)
            _colorIndex = tx_palette_index.indexOf(colorIndex);
        else
            _colorIndex = raw_palette_index.indexOf(colorIndex);

        if (_colorIndex == -1) return -1;
        // Forces full alpha, e.g. stored 0x00FF0000 returns 0xFFFF0000.
        return palette_color.get(_colorIndex) | 0xFF000000;
    }

    public int[] getPalette() {
        int[] getpalette = new int[palette_color.size()];
        for (int i = 0; i < palette_color.size(); i++) {
            getpalette[i] = palette_color.get(i) | 0xFF000000;
        }
        return getpalette;
    }

    public float[] getColorWeight() {
        float[] getcolorweight = new float[palette_color.size()];
        // Without weights every color gets 1.0f; with fewer weights than colors the rest stay
        // 0.0f, and the weight list must not be longer than the color list.
        if (color_weight == null) {
            for (int i = 0; i < palette_color.size(); i++) {
                getcolorweight[i] = 1.0f;
            }
        } else {
            for (int i = 0; i < color_weight.size(); i++) {
                getcolorweight[i] = color_weight.get(i);
            }
        }
        return getcolorweight;
    }

    public float getGamma() {
        return this.gamma_correction;
    }

    public int getColorIDbyIndex(int index) {
        // Reads by list position, not by color, so index must be below the palette size.
        return use_bitremap ? tx_palette_index.get(index) : raw_palette_index.get(index);
    }

    public int getTxBitwidth() {
        return tx_bitw;
    }

    public int getRawBitwidth() {
        return raw_bitw;
    }

    public int getBitwidth() {
        return use_bitremap ? tx_bitw : raw_bitw;
    }

    public String getPalette_name() {
        return this.palette_name;
    }

}
