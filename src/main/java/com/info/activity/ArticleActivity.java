package com.info.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.info.entity.Post;

/** Affiche un site (mode "Site") ou un article d'un flux RSS dans une WebView */
public class ArticleActivity extends AbstractInfoActivity {
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras. Without any, bundle is null and this line throws.
		setTitle(bundle.getString("category"));
		webView = new WebView(this);
		setContentView(webView);

		if ("Site".equals(bundle.getString("Mode"))) {
			webView.loadUrl(bundle.getString("BaseUrl"));
		} else {
			// L'url de l'article sert de base pour ses liens et images relatifs
			Post post = (Post) bundle.getSerializable("Post");
			// Only the title is HTML-escaped ("&" becomes "&amp;"). The date and the description
			// go into the page as they are, so the description is rendered as HTML.
			String html = "<h3>" + TextUtils.htmlEncode(post.getTitle()) + "</h3><p><i>"
					+ post.getPubDate() + "</i></p>" + post.getDescription();
			webView.loadDataWithBaseURL(post.getUrl(), html, "text/html", "UTF-8", null);
		}
	}
}
