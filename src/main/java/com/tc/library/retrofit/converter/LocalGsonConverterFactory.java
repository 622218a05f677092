package com.tc.library.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.tc.library.retrofit.BaseResponse;
import com.tc.library.utils.GsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every reply body as JSON into the declared type with the app's shared Gson. A reply typed
 * as a BaseResponse whose isSuccess() is false becomes an error, so callers only get successes.
 */
public class LocalGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static LocalGsonConverterFactory create() {
        return new LocalGsonConverterFactory(GsonUtils.getGSON());
    }

    private LocalGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            // A body that is not JSON for the type throws JsonParseException, an error for the caller.
            try {
                Object reply = adapter.read(gson.newJsonReader(body.charStream()));
                if (reply instanceof BaseResponse && !((BaseResponse) reply).isSuccess()) {
                    throw new JsonParseException("reply is not a success");
                }
                return reply;
            } finally {
                body.close();
            }
        };
    }
}
