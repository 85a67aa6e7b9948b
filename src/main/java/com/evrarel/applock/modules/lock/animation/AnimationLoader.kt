/*
 * Builds an AnimationConfig from a JSON asset, reading the top-level timing, grid and curve values
 * and then one AnimationLayer per entry of the layers array. Any read or parse error is printed
 * and the config built so far is returned. Callers therefore always get a config, though it may be
 * partly filled or empty. loadRandomConfig picks one of a fixed set of asset files by orientation.
 */
package com.evrarel.applock.modules.lock.animation

import android.content.Context
import com.evrarel.apptimepro.util.AssetTextReader
import org.json.JSONObject
import java.util.Random

object AnimationLoader {

    fun loadConfig(ctx: Context, savePath: String): AnimationConfig {
        val config = AnimationConfig()
        // Every key is read with a strict getter, so a missing key or a value that can't be read
        // as a number throws and stops loading at that point.
        try {
            val content = AssetTextReader.readAssetText(ctx, savePath)
            val jsonSource = JSONObject(content)
            config.duration = jsonSource.getLong("d")
            config.frameCount = jsonSource.getInt("f")
            config.width = jsonSource.getInt("w")
            config.height = jsonSource.getInt("h")
            config.rows = jsonSource.getInt("r")
            config.columns = jsonSource.getInt("c")
            config.cx1 = jsonSource.getDouble("cx1").toFloat()
            config.cy1 = jsonSource.getDouble("cy1").toFloat()
            config.cx2 = jsonSource.getDouble("cx2").toFloat()
            config.cy2 = jsonSource.getDouble("cy2").toFloat()
            // Layers added before a failing entry stay in the config; later ones are skipped.
            val layers = jsonSource.getJSONArray("layers")
            val count = layers.length()
            for (i in 0 until count) {
                val jsonLayer = layers.getJSONObject(i)
                val layer = AnimationLayer()
                // i locates the cell in the rows by columns grid, and pos is the frame at which
                // the cell starts to move.
                layer.index = jsonLayer.getInt("i")
                layer.position = jsonLayer.getInt("pos")
                layer.width = jsonLayer.getDouble("w").toFloat()
                layer.height = jsonLayer.getDouble("h").toFloat()
                layer.startX = jsonLayer.getDouble("sx").toFloat()
                layer.startY = jsonLayer.getDouble("sy").toFloat()
                layer.endX = jsonLayer.getDouble("ex").toFloat()
                layer.endY = jsonLayer.getDouble("ey").toFloat()
                layer.scaleStartX = jsonLayer.getDouble("ssx").toFloat()
                layer.scaleStartY = jsonLayer.getDouble("ssy").toFloat()
                layer.endScaleX = jsonLayer.getDouble("esx").toFloat()
                layer.endScaleY = jsonLayer.getDouble("esy").toFloat()
                layer.startRotationX = jsonLayer.getDouble("srx").toFloat()
                layer.startRotationY = jsonLayer.getDouble("sry").toFloat()
                layer.startRotationZ = jsonLayer.getDouble("srz").toFloat()
                layer.endRotationX = jsonLayer.getDouble("erx").toFloat()
                layer.endRotationY = jsonLayer.getDouble("ery").toFloat()
                layer.endRotationZ = jsonLayer.getDouble("erz").toFloat()
                layer.startAlpha = jsonLayer.getDouble("sa").toFloat()
                layer.endAlpha = jsonLayer.getDouble("ea").toFloat()
                config.layers.add(layer)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        return config
    }

    fun loadRandomConfig(ctx: Context, isLandscape: Boolean): AnimationConfig {
        return if (isLandscape) {
            // nextInt(4) + 1 gives 1..4, so landscape loads unlock_land1.json to
            // unlock_land4.json, and portrait uses 1..9; the file is read again on every call.
            loadConfig(ctx, "anim/unlock_land${Random().nextInt(4) + 1}.json")
        }else {
            loadConfig(ctx, "anim/unlock${Random().nextInt(9) + 1}.json")
        }
    }
}
