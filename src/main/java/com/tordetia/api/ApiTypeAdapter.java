package com.tordetia.api;

import com.google.common.base.CaseFormat;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tordetia.models.ApiModel;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * This class is to un-nest our data from the server
 *
 * @param <T> the generic object
 */
class ApiTypeAdapter<T> implements JsonSerializer<ApiModel>,  JsonDeserializer<T> {

    private final ApiServiceSupport support;

    public ApiTypeAdapter(ApiServiceSupport support) {
        this.support = support;
    }
    /**
     * Expects a top-level JSON object; any other body makes getAsJsonObject throw before anything
     * is read.
     */
    @Override
    public T deserialize(JsonElement element, Type type,
                         JsonDeserializationContext context) throws JsonParseException {
        JsonElement unnestedElement = null;
        // pull out the part that we care about
        Set<Map.Entry<String, JsonElement>> objectSet = element.getAsJsonObject().entrySet();
        // Every key except "meta" is taken as the payload. With several such keys the last one
        // iterated wins, and with only "meta" the payload stays null.
        for (Map.Entry<String, JsonElement> entry : objectSet) {
            // get auth token out of meta
            if (entry.getKey().equals("meta")) {
                parseMeta(entry);
            } else {
                unnestedElement = entry.getValue();
            }
        }
        // return Team, User, Error, etc.. rather than a data object

        return gson().fromJson(unnestedElement, type);
    }

    private void parseMeta(Map.Entry<String, JsonElement> entry) {
        JsonObject meta = entry.getValue().getAsJsonObject();
        // The stored token is replaced only when meta carries a non-null auth_token; a meta without
        // it leaves the current token unchanged.
        if (meta != null && meta.get("auth_token") != null && !meta.get("auth_token").isJsonNull()) {
            String authToken = meta.get("auth_token").getAsString();
            support.setAuthToken(authToken);
        }
    }

    @Override
    public JsonElement serialize(ApiModel src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement srcAsElement = gson().toJsonTree(src, typeOfSrc);
        JsonObject codifiedElement = new JsonObject();
        // Uses the runtime class, so a subclass is keyed by its own name, e.g. PracticeTemplate is
        // wrapped as {"practice_template": {...}}.
        String modelClassName = src.getClass().getSimpleName();
        // key is the model class name in snake_case
        String key = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, modelClassName);
        codifiedElement.add(key, srcAsElement);
        return codifiedElement;
    }

    // gson has a convenience method that does camelCase to snake_case mapping
    private Gson gson() {
        // A plain Gson with no adapters, so the inner conversion never re-enters this adapter.
        // Only @Expose fields are read or written.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithoutExposeAnnotation()
                .create();

    }
}
