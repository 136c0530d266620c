package com.brateza.trackcar.common.util;

import com.a.a.a_2;

import java.util.List;

/**
 * Static pass-throughs to a_2. The Class argument sets the result type.
 */
public class JsonUtil {
    public static <T> T parseJSONObject(String jsonStr, Class<T> clazz) {
        return a_2.a(jsonStr, clazz);
    }

    public static <T> List<T> parseJSONArray(String jsonStr, Class<T> clazz) {
        return a_2.b(jsonStr, clazz);
    }
    public static String toJSONString(Object object){
        return a_2.a(object,false);
    }
}
