// Stand-in for the sign-in service's client API (the service cannot be had here): its logger.
package com.dradalin.api.log

import android.util.Log

object ClerkLog {
  fun e(message: String) {
    Log.e("ClerkLog", message)
  }
}
