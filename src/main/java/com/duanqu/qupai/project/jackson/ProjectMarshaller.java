/*
 * Converts a Project to and from JSON in a file or a string, with one shared ObjectMapper. The
 * mapper uses custom serializers for Matrix and File. Each failure is logged at verbose level and
 * turned into false or null instead of an exception.
 */
package com.duanqu.qupai.project.jackson;

import android.graphics.Matrix;
import android.util.Log;

import com.duanqu.qupai.project.Project;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.File;
import java.io.IOException;

public class ProjectMarshaller {

    private static final String TAG = ProjectMarshaller.class.getSimpleName();

    private final ObjectMapper _Mapper = new ObjectMapper();

    public ProjectMarshaller(){
        SimpleModule mod = new SimpleModule("Project");
        mod.addDeserializer(Matrix.class, new MatrixDeserializer());
        mod.addSerializer(Matrix.class, new MatrixSerializer());
        mod.addDeserializer(File.class, new FileDeserializer());
        mod.addSerializer(File.class, new FileSerializer());

        // With setter, getter, field and is-getter auto-detection all set to NONE, only members
        // that Project marks for JSON explicitly are read or written. Properties in the input that
        // Project does not know are ignored rather than failing.
        _Mapper.registerModule(mod)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);


    }
    /**
     * Returns false on any I/O or mapping error, which may leave a partly written file.
     */
    public boolean marshall(Project p, File file) {

        try {
            _Mapper.writeValue(file, p);
            return true;
        }catch(IOException e){
            Log.v(TAG, "error marshalling project", e);
            return false;
        }
    }

    public Project unmarshall(File file) {
        Project p;
        try {
            p = _Mapper.readValue(file, Project.class);
        }catch(IOException e){
            Log.v(TAG, "error unmarshalling project", e);
            return null;
        }

        // A project that parses but fails validate() is logged at error level and reported as
        // null, the same as a parse failure.
        if(p != null && !p.validate()){
            Log.e(TAG, "project validation failure: " + file);
            p = null;
        }

        return p;
    }

    public String marshallToString(Project p){
        try {
            return _Mapper.writeValueAsString(p);
        }catch(JsonProcessingException e){
            Log.v(TAG, "error marshalling project", e);
            return null;
        }
    }

    /**
     * Unlike the file overload, this one returns the parsed project without calling validate().
     */
    public Project unmarshall(String content) {
        Project p;
        try {
            p = _Mapper.readValue(content, Project.class);
        }catch(IOException e){
            Log.v(TAG, "error unmarshalling project", e);
            return null;
        }


        return p;
    }



}
