/*
 * Writes an android.graphics.Matrix as a flat JSON array of its nine values, the shape
 * MatrixDeserializer reads back.
 */
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/** Matrix 写成 9 个数的数组 */
public class MatrixSerializer extends JsonSerializer<Matrix> {

    @Override
    public void serialize(Matrix value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // getValues fills in row-major order, so an identity matrix is written as
        // [1,0,0,0,1,0,0,0,1].
        float[] values = new float[9];
        value.getValues(values);
        gen.writeStartArray();
        for (float v : values) {
            gen.writeNumber(v);
        }
        gen.writeEndArray();
    }
}
