/*
 * Builds the content of a non-fullscreen notification pop-up from the notification's optional
 * title, message, dismiss text and image, and shows each view only when its value is non-null.
 * Unlike the fullscreen dialog, a missing or failed image never removes the view: load errors are
 * only logged and the pop-up appears without a picture. The image is fetched with preload, and the
 * listener places it itself rather than a Glide target.
 */
package com.android.devicecontrol.ui.notification

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.devicecontrol.addons.utils.extensions.logE
import com.android.devicecontrol.core.ui.notification.NotificationDialog
import com.android.devicecontrol.databinding.NotificationDialogViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brimevia.services.data.model.notification.Notification

class NotificationDialogPopUp(context: Context, notification: Notification) :
  NotificationDialog(
    context = context,
    isFullscreen = false,
    notification = notification,
  ) {
  override fun onInflate(attachToParent: Boolean, inflater: LayoutInflater, parent: ViewGroup) {
    val binding =
      NotificationDialogViewBinding.inflate(inflater, parent, attachToParent)

    notification.title?.also {
      binding.textTitle.text = it
      binding.textTitle.visibility = View.VISIBLE
    }

    notification.message?.also {
      binding.textMessage.text = it
      binding.textMessage.visibility = View.VISIBLE
    }

    // Without dismissText no button becomes visible, and this method adds no other way to close
    // the pop-up.
    notification.dismissText?.also {
      binding.buttonPositive.setOnClickListener { removeViewFromWindow() }
      binding.buttonPositive.text = it
      binding.buttonPositive.visibility = View.VISIBLE
    }

    if (notification.image != null) {
      runCatching {
        // preload loads into no view, so the drawable reaches the screen only through
        // onResourceReady below.
        Glide.with(context).load(notification.image).listener(
          object : RequestListener<Drawable> {
            override fun onLoadFailed(
              e: GlideException?,
              model: Any?,
              target: Target<Drawable>,
              isFirstResource: Boolean,
            ): Boolean {
              "CustomNotificationsDialog".logE(
                message = "NotificationDialogPopUp.onLoadFailed",
                throwable = e,
              )
              // don't show image if image cannot be loaded
              return true
            }

            // Returning true marks the result as handled, so the image view is filled and made
            // visible here, and only after a successful load.
            override fun onResourceReady(
              resource: Drawable,
              model: Any,
              target: Target<Drawable>?,
              dataSource: DataSource,
              isFirstResource: Boolean,
            ): Boolean {
              binding.imageView.setImageDrawable(resource)
              binding.imageView.visibility = View.VISIBLE
              return true
            }
          },
        ).preload()
      }.onFailure { cause ->
        "CustomNotificationsDialog".logE(
          message = "NotificationDialogPopUp",
          throwable = cause,
        )
      }
    }
  }
}
