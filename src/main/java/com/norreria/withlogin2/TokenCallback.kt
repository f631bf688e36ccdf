/*
 * One-method callback that receives a token string, which may be null.
 */
package com.norreria.withlogin2

interface TokenCallback {
    fun onTokenReceived(token: String?)
}
