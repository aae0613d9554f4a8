package com.nearme.instant.quickgame.announce

import org.json.JSONException
import org.json.JSONObject

/**
 * What is kept for one subscribe popup: whether the game was booked, the day the popup was last
 * shown ("yyyy_MM_dd") and how many times it was shown that day.
 */
class GameSubscribeRecord(
    val hintShown: Boolean,
    val gameHasShowDate: String,
    val hintCount: Int
) {
    companion object {
        /**
         * Null when the text is not a stored record.
         */
        fun fromJson(json: String): GameSubscribeRecord? {
            return try {
                val obj = JSONObject(json)
                GameSubscribeRecord(
                    obj.getBoolean("subscribed"),
                    obj.getString("date"),
                    obj.getInt("count")
                )
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * The record as the JSON text that fromJson reads back.
         */
        fun create(appId: String, hintCount: Int, date: String, hintShown: Boolean): String {
            return JSONObject()
                .put("appId", appId)
                .put("count", hintCount)
                .put("date", date)
                .put("subscribed", hintShown)
                .toString()
        }
    }
}
