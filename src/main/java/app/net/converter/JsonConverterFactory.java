/*
 * Supplies Retrofit converters that share one Gson instance. Request bodies are always written as
 * JSON. A response body becomes raw text when the declared type is a CharSequence class, and is
 * parsed by Gson otherwise. Parameters marked with ArrayParam become strings through
 * ImageStringConverter: an image file becomes a PNG data URI, and a FileList becomes a JSON array
 * of such URIs, which ApiRequestInterceptor later reads back out of the form body.
 */
package app.net.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.lanlatra.basic.annotation.ArrayParam;
import com.lanlatra.basic.reflect.AnnotationUtils;
import com.lanlatra.httplib.retrofit.bean.FileList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new JsonConverterFactory(gson);
    }

    @Override public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                    Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

    @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                      Annotation[] annotations, Retrofit retrofit) {
        // Only a plain Class can pass here; a parameterized type goes to Gson. For String the body
        // text is returned as it is, with no JSON parsing.
        if (type instanceof Class && CharSequence.class.isAssignableFrom((Class<?>) type)) {
            return new ResponseStringConverter();
        }

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        ArrayParam arrayParam = AnnotationUtils.find(annotations, ArrayParam.class);
        if (arrayParam != null) {
            return new ImageStringConverter(gson, arrayParam);
        }
        // Returning null for parameters without ArrayParam lets Retrofit try later factories or
        // use its default string conversion.
        return null;
    }

    private static class ImageStringConverter implements Converter<Object, String> {

        private final Gson gson;

        public ImageStringConverter(Gson gson, ArrayParam arrayParam) {
            this.gson = gson;
        }

        @Override
        public String convert(Object value) throws IOException {
            if (value instanceof File) {
                try {
                    // A failure while decoding, compressing or encoding, including a file that
                    // cannot be decoded, is swallowed, and the method then returns null for that
                    // file.
                    Bitmap bitmap = BitmapFactory.decodeFile(((File) value).getAbsolutePath());
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    //通过调用Bitmap对象的compress()方法进行压缩
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    bitmap.recycle();
                    byte[] buf = output.toByteArray();
                    return "data:image/png;base64," + Base64.encodeToString(buf, 0, buf.length, Base64.DEFAULT);
                } catch (Throwable ignore) {
                }
            } else if (value instanceof FileList) {
                FileList fileList = (FileList) value;
                int size = fileList.size();
                String[] images = new String[size];
                for (int i = 0; i < size; i++) {
                    // A file that fails to convert leaves null at its index, which Gson writes as
                    // null in the array. For example, two files where the second is unreadable
                    // give ["data:image/png;base64,...",null].
                    images[i] = convert(fileList.get(i));
                }
                return gson.toJson(images);
            }
            return null;
        }
    }
}
