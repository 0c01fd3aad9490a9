// Stand-in for the Mintegral banner size.
package com.mintegral.msdk.out;

public class b_2 {
    public final int type;
    public final int width;
    public final int height;

    public b_2(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
