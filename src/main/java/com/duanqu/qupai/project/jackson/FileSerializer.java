/*
 * Jackson serializer that writes a File as its absolute path string, so FileDeserializer reads
 * back a path that does not depend on the working directory.
 */
package com.duanqu.qupai.project.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.File;
import java.io.IOException;

/** File 写成绝对路径 */
public class FileSerializer extends JsonSerializer<File> {

    @Override
    public void serialize(File value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A relative File is resolved against the working directory at the moment it is written.
        gen.writeString(value.getAbsolutePath());
    }
}
