/*
 * Describes one grid cell: its index, the frame at which it starts moving, and its start and end
 * offset, scale, rotation and alpha; width and height scale the offset.
 */
package com.evrarel.applock.modules.lock.animation

class AnimationLayer {
    var index = 0
    var position = 0
    var width = 0f
    var height = 0f
    var startX = 0f
    var startY = 0f
    var endX = 0f
    var endY = 0f
    var scaleStartX = 0f
    var scaleStartY = 0f
    var endScaleX = 0f
    var endScaleY = 0f
    var startRotationX = 0f
    var startRotationY = 0f
    var startRotationZ = 0f
    var endRotationX = 0f
    var endRotationY = 0f
    var endRotationZ = 0f
    var startAlpha = 0f
    var endAlpha = 0f
}
