/*
 * Shows a web page whose URL and site name arrive as intent extras, with arrow buttons for
 * history, a header naming the site and a copy-URL view that can be shown or hidden. onCreate
 * reads the extras before setupViews loads the page. A WebViewClient recolours the arrows after
 * each page finishes to show whether back or forward is possible. Tapping the site name toggles
 * the copy view, and tapping the copy view puts the URL on the clipboard.
 */
package eltefen.recipe.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eltefen.recipe.app.R;

public class WebViewActivity extends AppCompatActivity {
  @Bind(R.id.webView)
  WebView webView;
  @Bind(R.id.iv_arrow_back)
  ImageView ivArrowBack;
  @Bind(R.id.iv_arrow_forward)
  ImageView ivArrowForward;
  @Bind(R.id.tv_web_site_name)
  TextView tvWebSiteName;
  @Bind(R.id.tv_copy_url)
  TextView tvCopyUrl;
  private String url;
  private String name;
  private boolean isCopyViewVisible;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_web_view);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    // Both extras are read with no fallback, so url and name hold whatever the starting intent
    // supplied.
    url = intent.getStringExtra("key_url");
    name = intent.getStringExtra("key_web_site_name");
    setupViews();

  }

  private void setupViews() {
    // The header reads "from <name>", and getSpanUrlName colours only the part after the
    // five-character prefix.
    tvWebSiteName.setText(getSpanUrlName(String.format("%s %s", "from", name)));
    webView.loadUrl(url);
    webView.setWebViewClient(getWebViewClient());
  }

  @OnClick(R.id.iv_btn_back)
  public void back() {
    finish();
  }

  @OnClick(R.id.tv_web_site_name)
  public void webSiteName() {
    if (isCopyViewVisible) {
      tvCopyUrl.setVisibility(View.GONE);
    } else {
      tvCopyUrl.setVisibility(View.VISIBLE);
    }
    // Flips the flag to match the new visibility: it starts false, the first tap shows the view
    // and sets it true, and the second tap hides it again.
    isCopyViewVisible = !isCopyViewVisible ? true : false;
  }

  @OnClick(R.id.tv_copy_url)
  public void copyUrl() {
    copyTextToClipboard();
    Toast.makeText(this, getString(R.string.url_copied), Toast.LENGTH_SHORT).show();
  }

  @OnClick(R.id.iv_arrow_back)
  public void arrowBack() {
    // An arrow tap does nothing when there is no history in that direction, which the
    // onPageFinished tint already signals.
    if (webView.canGoBack()) {
      webView.goBack();
    }
  }

  @OnClick(R.id.iv_arrow_forward)
  public void arrowForward() {
    if (webView.canGoForward()) {
      webView.goForward();
    }
  }

  private WebViewClient getWebViewClient() {
    return new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Arrows turn green when a move is possible and global_color_primary otherwise; this runs
        // only when a page finishes, so until then the arrows keep their layout tint.
        setArrowColor(ivArrowBack, view.canGoBack());
        setArrowColor(ivArrowForward, view.canGoForward());
      }
    };
  }

  private void setArrowColor(ImageView image, boolean needToChange) {
    if (needToChange)
      image.setColorFilter(ContextCompat.getColor(this, R.color.green_primary), PorterDuff.Mode.SRC_IN);
    else
      image.setColorFilter(ContextCompat.getColor(this, R.color.global_color_primary), PorterDuff.Mode.SRC_IN);
  }

  private void copyTextToClipboard() {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    // The clip holds the URL from the intent, not the page shown after any in-page navigation.
    ClipData clip = ClipData.newPlainText("", url);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * For the name "Foo", flatText is "from Foo" with length 8, so the span covers indices 5 to 8,
   * which is "Foo". A null name formats as "from null", and then "null" is the part that gets
   * coloured.
   */
  private SpannableString getSpanUrlName(String flatText) {
    SpannableString spannableString = new SpannableString(flatText);
    // Colours everything after the "from " prefix
    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(WebViewActivity.this, R.color.green_primary))
        , 5, flatText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

}
