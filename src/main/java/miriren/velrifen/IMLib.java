/*
 * Java bindings to a native image library: dithering forwards its arguments unchanged to a private
 * native method, next to a public native compression call.
 */
package miriren.velrifen;

public class IMLib {
    static {
        // Runs once when the class initializes, so if the library is missing, the first use of any
        // method here throws.
        System.loadLibrary("native-imlib");
    }

    public static int dither(int[] argb, int[] palette, int w, int h, int levels, float h_spacing, float v_spacing, float[] weights, float posterize) {
        return erw(argb, palette, w, h, levels, h_spacing, v_spacing, weights, posterize);
    }

    static private native int erw(int[] argb, int[] palette, int w, int h, int levels, float h_spacing, float v_spacing, float[] weights, float posterize);

    public static native int FcompressL1(byte[] data, byte[] palette, int size);
}
