/*
 * Rebuilds an android.graphics.Matrix from a JSON array of floats, reading back what
 * MatrixSerializer writes.
 */
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/** 由 9 个数的数组读回 Matrix */
public class MatrixDeserializer extends JsonDeserializer<Matrix> {

    @Override
    public Matrix deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The array needs at least nine numbers, because Matrix.setValues reads indices 0 to 8.
        float[] values = p.readValueAs(float[].class);
        Matrix m = new Matrix();
        m.setValues(values);
        return m;
    }
}
