package com.lanlatra.basic.gson

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A time in epoch millis, which JSON gives either as that number or as a "yyyy-MM-dd HH:mm:ss"
 * date in the device's time zone; written back as the number.
 */
class TimeTypeAdapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Long {
        val text = reader.nextString()
        return text.toLongOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text, ParsePosition(0))?.time
            ?: throw JsonSyntaxException("not a time: $text")
    }
}
