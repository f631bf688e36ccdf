/*
 * Wires a client to the layout's WebView and loads the passed link, so that progressBar2 is
 * visible from the moment a load starts until it finishes.
 */
package com.norreria.withlogin2

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.norreria.withlogin2.databinding.PageViewBinding

/** Shows one image link (the "keyUrl" extra) in its own WebView, with a progress bar while it loads. */
class PageView : AppCompatActivity() {
    private lateinit var binding: PageViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The client is set before loadUrl, so the first load's callbacks already reach it.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar2.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar2.visibility = View.GONE
            }
        }
        // A missing extra falls back to an empty string, so loadUrl never gets null.
        binding.webView.loadUrl(intent.getStringExtra("keyUrl") ?: "")
    }
}
