/*
 * Replacement for the CacheWebView library (not served): a WebView that keeps the pages and
 * resources it fetches over HTTP in a cache folder of the app while caching is enabled, and
 * serves them from there the next time.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheWebView extends WebView {
    private final File mCacheDir;
    private boolean mEnableCache = true;

    public CacheWebView(Context context) {
        super(context);
        mCacheDir = new File(context.getCacheDir(), "CacheWebView");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!mEnableCache || !"GET".equals(request.getMethod()) || !url.startsWith("http")) {
                    return null;
                }
                try {
                    File file = cacheFile(url);
                    if (!file.exists() && !fetch(url, file)) {
                        return null;
                    }
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    return new WebResourceResponse(type == null ? "text/html" : type, null, new FileInputStream(file));
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    public void setEnableCache(boolean enableCache) {
        mEnableCache = enableCache;
    }

    public void clearCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void deleteCacheByUrl(String url) throws IOException {
        File file = cacheFile(url);
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete the cache of " + url);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(mCacheDir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Downloads url into file; false when the server does not answer 200. */
    private boolean fetch(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            mCacheDir.mkdirs();
            File part = new File(mCacheDir, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }
}
