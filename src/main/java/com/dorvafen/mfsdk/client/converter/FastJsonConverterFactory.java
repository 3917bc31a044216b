/*
 * Retrofit response converter on fastjson: a String result gets the body's text, any other type
 * is parsed from the text with its full generic type (BaseResponse<Init> gets an Init in data).
 */
package com.dorvafen.mfsdk.client.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseConverter(type);
    }

    private static class ResponseConverter implements Converter<ResponseBody, Object> {
        private final Type type;

        ResponseConverter(Type type) {
            this.type = type;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            try {
                String text = value.string();
                if (type == String.class) {
                    return text;
                }
                return JSON.parseObject(text, type);
            } finally {
                value.close();
            }
        }
    }
}
