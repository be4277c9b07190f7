package app.ads.signal;

import android.text.TextUtils;

import java.util.Map;

/**
 * This listener passes the "render_in_browser" value to the specified {@link RenderModeTarget}
 * in order to inform it about whether or not to render in the browser.
 */
public final class RenderInBrowserListener implements ParamsHandler {
  public final RenderModeTarget renderHandler;

  /** Create a new listener that notifies the specified handler about render_in_browser state. */
  public RenderInBrowserListener(RenderModeTarget renderHandler) {
    this.renderHandler = renderHandler;
  }

  @Override
  public final void handle(Map<String, String> data) {
    String render_in_browser = data.get("render_in_browser");
    // A missing or empty value leaves the handler untouched.
    if (!TextUtils.isEmpty(render_in_browser)) {
      try {
        // parseBoolean itself never throws, and any text other than "true" (in any case) yields
        // false. A failure in the handler is rethrown without its cause.
        renderHandler.setRenderInBrowser(Boolean.parseBoolean(render_in_browser));
      } catch (Exception e) {
        throw new IllegalStateException("Invalid render_in_browser state");
      }
    }
  }
}
