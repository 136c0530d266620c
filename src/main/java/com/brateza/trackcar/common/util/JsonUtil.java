package com.brateza.trackcar.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Static pass-throughs to fastjson's JSON. The Class argument sets the result type.
 */
public class JsonUtil {
    public static <T> T parseJSONObject(String jsonStr, Class<T> clazz) {
        return JSON.parseObject(jsonStr, clazz);
    }

    public static <T> List<T> parseJSONArray(String jsonStr, Class<T> clazz) {
        return JSON.parseArray(jsonStr, clazz);
    }
    public static String toJSONString(Object object){
        return JSON.toJSONString(object, false);
    }
}
