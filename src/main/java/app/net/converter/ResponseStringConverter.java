/*
 * Returns the whole response body as text, which OkHttp decodes with the body's charset before
 * closing it.
 */
package app.net.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResponseStringConverter implements Converter<ResponseBody, String> {
    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
