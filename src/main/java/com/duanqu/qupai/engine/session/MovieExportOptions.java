/*
 * Holds a mutable map of muxer options; callers change the returned map directly.
 */
package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

/** 导出影片时交给封装器的选项 (名 → 值) */
public class MovieExportOptions {

    /**
     * Starts empty; entries are only what callers add through getMuxerOptions.
     */
    private final Map<String, String> _MuxerOptions = new HashMap<String, String>();

    public Map<String, String> getMuxerOptions() {
        return _MuxerOptions;
    }
}
