/*
 * Declares an app-level Glide module with default options for Glide's annotation processor.
 */
package com.evrarel.apptimepro.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyGlideModule : AppGlideModule()
