/*
 * Holds one shared Gson and two readers: parseJsonBykey pulls a single top-level value out of a
 * JSON object without a bean, and parseBean maps the whole text onto a class.
 */
package com.alsavo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class DDJsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * The value under the key as JSON text, a string as it is. Never null: broken JSON or a
     * missing key give "".
     */
    public static String parseJsonBykey(String json, String key) {
        try {
            JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (value == null) {
                return "";
            }
            // For {"a":5,"b":{"c":1}}, key a gives 5 as text and key b gives {"c":1}; a JSON null
            // is not a primitive, so it comes back as null in text form.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Null for null or empty JSON; throws on broken JSON. */
    public static <T> T parseBean(String json, Class<T> beanClass) {
        return gson.fromJson(json, beanClass);
    }
}
