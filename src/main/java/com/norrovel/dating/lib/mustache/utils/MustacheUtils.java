package com.norrovel.dating.lib.mustache.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the mustache data files of the assets: each one is a JSON object of key to shown value,
 * in the order of the picker (e.g. {"1":"Male","2":"Female"}). Files are read once and kept.
 */
public class MustacheUtils {

    private static MustacheUtils sInstance;

    /**
     * Parsed files by asset path. Empty paths and files that fail to open or parse are cached as
     * empty maps, so they are not read again.
     */
    private final Map<String, LinkedHashMap<String, String>> mCache = new HashMap<>();

    public static synchronized MustacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MustacheUtils();
        }
        return sInstance;
    }

    /**
     * Synchronized, so two callers cannot read and cache the same file at once. A copy is
     * returned, so callers may change it without touching the cache.
     */
    public synchronized LinkedHashMap<String, String> getData(Context context, String dataPath) {
        LinkedHashMap<String, String> data = mCache.get(dataPath);
        if (data == null) {
            data = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(dataPath)) {
                try (InputStream in = context.getAssets().open(dataPath)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Reads the whole asset into memory before parsing.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // OrderedField keeps the keys in file order, so {"2":"b","1":"a"} yields 2
                    // then 1.
                    data = JSON.parseObject(out.toString("UTF-8"),
                            new TypeReference<LinkedHashMap<String, String>>() {
                            }, Feature.OrderedField);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCache.put(dataPath, data);
        }
        return new LinkedHashMap<>(data);
    }

    public List<Map.Entry<String, String>> getDataList(Context context, String dataPath) {
        // Entries of a fresh copy, so a change made through them leaves the cache as it was.
        return new ArrayList<>(getData(context, dataPath).entrySet());
    }
}
