/*
 * Single-method interface that supplies a list of URL strings.
 */
package app.predownload;

import java.util.List;

public interface UrlList {
    List<String> getUrls();
}
