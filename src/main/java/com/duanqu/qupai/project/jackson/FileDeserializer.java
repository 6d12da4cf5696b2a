/*
 * Jackson deserializer that turns a JSON string back into a File; it is the counterpart of
 * FileSerializer.
 */
package com.duanqu.qupai.project.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.File;
import java.io.IOException;

/** 由路径读回 File */
public class FileDeserializer extends JsonDeserializer<File> {

    @Override
    public File deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The path is taken exactly as written, so a relative one would later resolve against the
        // current working directory.
        return new File(p.getValueAsString());
    }
}
