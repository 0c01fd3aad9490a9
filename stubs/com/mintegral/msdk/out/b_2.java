// Stand-in for the Mintegral banner size.
package com.mintegral.msdk.out;

public class b_2 {
    public b_2(int type, int width, int height) {
    }
}
