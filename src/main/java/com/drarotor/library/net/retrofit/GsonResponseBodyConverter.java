/*
 * Reads the response body once and parses it as an InfoResult envelope. Depending on the
 * envelope's data, it either decodes the whole text with the target type's adapter, or returns a
 * DataResultException built from the data and code, cast to T. Callers can therefore receive a
 * DataResultException where they expect T.
 */
package com.drarotor.library.net.retrofit;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.drarotor.library.net.retrofit.bean.InfoResult;

import java.io.IOException;

import retrofit2.Converter;

class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T parseResponse(ResponseBody value) throws IOException {

        try {
            // The text is read once and reused for both parses, because a response body can be
            // consumed only once; finally closes the body even when parsing throws.
            String string = value.string();
            InfoResult infoResult = this.gson.fromJson(string, InfoResult.class);
            // Without an envelope or a data value, the whole text is decoded as the target type.
            if (infoResult == null || infoResult.getData() == null) {
                return adapter.fromJson(string);
            }

            // The decision uses the data's text form. A plain value such as "not found" starts
            // with neither "{" nor "[" and becomes an exception message.
            if (!infoResult.getData().toString().startsWith("{") && !infoResult.getData().toString().startsWith("[")) {
                DataResultException info = new DataResultException(infoResult.getData().toString(), infoResult.getCode());
                return (T) info;
            } else {
                // Data whose text form begins with "{alertCode=" is also treated as an error, even
                // though it starts with a brace.
                if (infoResult.getData().toString().startsWith("{alertCode=")) {
                    return (T) new DataResultException(infoResult.getData().toString(), infoResult.getCode());
                }
                return adapter.fromJson(string);
            }

        } finally {
            value.close();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }
}
