/*
 * Turns a JSON object string into nested maps and lists whose leaf values are all strings.
 * jsonToMap parses the text once, then convertObject and convertArray recurse into each other:
 * objects become HashMaps, arrays become ArrayLists, primitives become their string form and JSON
 * null becomes an empty string. The raw json text is passed unchanged through every level
 * alongside the node.
 */
package com.quavitec.bzframeworkfoundation.conversion

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun String.jsonToMap(): Map<String, Any> {
    return convertObject(this, parseObject())
}

private fun String.parseObject(): JsonObject {
    return try {
        val parser = JsonParser()
        val objectNode = parser.parse(this).asJsonObject
        objectNode
    } catch (e: Exception) {
        // Malformed text, or valid JSON whose top level is not an object (such as an array or a
        // number), makes parse or asJsonObject throw, so jsonToMap returns an empty map.
        JsonObject()
    }
}

private fun convertObject(json: String, objectNode: JsonObject): Map<String, Any> {
    val childMap = HashMap<String, Any>()
    objectNode.entrySet().forEach { entry ->
        val key = entry.key
        val value = entry.value

        when {
            value.isJsonArray -> {
                // 如果值是数组，调用convertArray方法处理
                childMap[key] = convertArray(json, value.asJsonArray)
            }
            value.isJsonObject -> {
                // 如果值是对象，递归调用convertObject方法处理
                childMap[key] = convertObject(json, value.asJsonObject)
            }
            value.isJsonPrimitive -> {
                // 如果值是基本类型（字符串、数字、布尔值），直接获取值
                childMap[key] = value.asString
            }
            value.isJsonNull -> {
                childMap[key] = ""
            }
            else -> {
                childMap[key] = value
            }
        }
    }
    return childMap
}

/**
 * Elements are read by index, so list order matches the JSON array order, e.g. [1,null,[true]]
 * gives ["1", "", ["true"]].
 */
private fun convertArray(json: String, arrayNode: JsonArray): List<Any> {
    val childs = ArrayList<Any>()
    arrayNode.size().let { size ->
        for (index in 0 until size) {
            val element = arrayNode[index]

            when {
                element.isJsonArray -> {
                    childs.add(convertArray(json, element.asJsonArray))
                }
                element.isJsonObject -> {
                    childs.add(convertObject(json, element.asJsonObject))
                }
                element.isJsonPrimitive -> {
                    childs.add(element.asString)
                }
                element.isJsonNull -> {
                    childs.add("")
                }
                else -> {
                    childs.add(element)
                }
            }
        }
    }
    return childs
}
