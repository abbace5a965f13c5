package com.lanlatra.gsonadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanlatra.bean2.VideoTag
import java.lang.reflect.Type

/**
 * Reads a video's tags, which JSON gives as one string ("动作,喜剧") or as an array of names or of
 * tag objects.
 */
class VideoTagTypeAdapter : JsonDeserializer<List<VideoTag>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<VideoTag> =
        if (json.isJsonArray) {
            json.asJsonArray.map {
                if (it.isJsonPrimitive) VideoTag(it.asString) else context.deserialize(it, VideoTag::class.java)
            }
        } else {
            json.asString.split(',', '，').map { it.trim() }.filter { it.isNotEmpty() }.map(::VideoTag)
        }
}
