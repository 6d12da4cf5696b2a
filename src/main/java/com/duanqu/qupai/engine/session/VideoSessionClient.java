/*
 * Bundles the objects one recording session shares: an AssetRepository, a Jackson ObjectMapper,
 * the session's VideoSessionCreateInfo and a factory that makes one Tracker per Activity. Each is
 * created with the client, and the getters always return those same instances.
 */
package com.duanqu.qupai.engine.session;

import android.app.Activity;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.tracking.ActivityTrackerFactory;
import com.duanqu.qupai.tracking.Tracker;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 录制会话: 各界面组件共用的资源库, json 序列化, 会话参数与用户行为记录.
 */
public class VideoSessionClient {

    private final AssetRepository _AssetRepository = new AssetRepository();
    /**
     * A single mapper instance, reused for every serialization in the session.
     */
    private final ObjectMapper _ObjectMapper = new ObjectMapper();
    private final VideoSessionCreateInfo _CreateInfo = new VideoSessionCreateInfo();
    /**
     * Each newInstance call makes a fresh Tracker for the given activity.
     */
    private final ActivityTrackerFactory _TrackerFactory = new ActivityTrackerFactory() {
        @Override
        public Tracker newInstance(Activity activity) {
            return new Tracker(activity);
        }
    };

    public AssetRepository getAssetRepository() {
        return _AssetRepository;
    }

    public ObjectMapper getObjectMapper() {
        return _ObjectMapper;
    }

    public VideoSessionCreateInfo getCreateInfo() {
        return _CreateInfo;
    }

    public ActivityTrackerFactory getTrackerFactory() {
        return _TrackerFactory;
    }
}
