/*
 * Builds the content of a fullscreen notification dialog whose image fills the background, with an
 * optional title and dismiss button. NotificationDialog supplies the inflater and parent to
 * onInflate. Each path without a usable image ends in removeViewFromWindow, so the dialog stays up
 * only while its background image can load.
 */
package com.android.devicecontrol.ui.notification

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.core.ui.notification.NotificationDialog
import com.android.devicecontrol.databinding.NotificationDialogFullscreenViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brimevia.services.data.model.notification.Notification

class NotificationDialogFullscreenView(context: Context, notification: Notification) :
  NotificationDialog(
    context = context,
    isFullscreen = true,
    notification = notification,
  ) {
  override fun onInflate(attachToParent: Boolean, inflater: LayoutInflater, parent: ViewGroup) {
    val binding =
      NotificationDialogFullscreenViewBinding.inflate(inflater, parent, attachToParent)

    // The dismiss button keeps its inflated visibility unless dismissText is non-null. Its click
    // closes the dialog the same way a failed image load does.
    notification.dismissText?.let {
      binding.buttonDismiss.setOnClickListener { removeViewFromWindow() }
      binding.buttonDismiss.text = it
      binding.buttonDismiss.visibility = View.VISIBLE
    }

    notification.title?.let {
      binding.textTitle.text = it
      binding.textTitle.visibility = View.VISIBLE
    }

    if (notification.image != null) {
      // Exceptions thrown while starting the request reach onFailure; a load that fails later in
      // Glide removes the view through onLoadFailed.
      runCatching {
        Glide.with(context).load(notification.image).listener(
          object : RequestListener<Drawable> {
            override fun onLoadFailed(
              e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean,
            ): Boolean {
              // The button or the countdown may have removed the view already.
              if (isAttachedToWindow) removeViewFromWindow()
              // Returning false lets Glide go on and notify the background target as well.
              return false
            }

            // Returning false leaves it to Glide to put the loaded drawable into
            // binding.background.
            override fun onResourceReady(
              resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
              isFirstResource: Boolean,
            ): Boolean = false
          },
        ).into(binding.background)
      }
        .onFailure { cause ->
          "CustomNotificationsDialog".logE(
            message = "NotificationDialogFullscreenView",
            throwable = cause,
          )
          removeViewFromWindow()
        }
    } else {
      // Without an image, the dialog is removed right after inflating, even if a title or dismiss
      // text was set.
      removeViewFromWindow()
    }
  }
}
