package com.duanqu.qupai.utils;

public class MathUtil {

    /**
     * 把 value 向上取整到 alignment 的倍数 (alignment 为 2 的幂).
     */
    public static int align2(int value, int alignment) {
        return (value + alignment - 1) & ~(alignment - 1);
    }
}
