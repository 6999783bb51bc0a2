package com.melnovio.client

import support.LoginCallbackManager

/** State of the page's Facebook login: the current attempt's callback manager and permissions. */
object FacebookLoginState {
    var callbackManager: LoginCallbackManager? = null
    var permissions: List<String>? = null
}
