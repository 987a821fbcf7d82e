/*
 * getLinkData walks every meta tag, reads its attributes and fills the Link from Open Graph keys
 * as it goes, keeping any plain description aside. After the scan it reads the first title
 * element, and uses it and the kept description only where no Open Graph value was set. Image and
 * URL values pass through resolve so they are absolute against the page's own address.
 */
package cn.rongcloud.rce.kit.share.utils;

import android.text.Html;

import cn.rongcloud.rce.kit.share.model.Link;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a web page's preview from its HTML: the Open Graph tags (og:title, og:description, og:image, og:url)
 * where the page has them, else its title element and description meta tag.
 */
public class ParseUtils {
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Only quoted attribute values match; an unquoted value such as content=foo is skipped, so
     * that tag may yield no content.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static Link getLinkData(URL url, String html) {
        Link link = new Link();
        String title = null;
        String description = null;
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String key = null;
            String content = null;
            Matcher attribute = ATTRIBUTE.matcher(meta.group());
            while (attribute.find()) {
                String name = attribute.group(1).toLowerCase();
                String value = attribute.group(2);
                // Strips the surrounding quote marks, which group 2 always includes.
                value = value.substring(1, value.length() - 1);
                // The last property or name attribute in a tag wins, and keys are lower-cased so
                // OG:Title matches og:title.
                if (name.equals("property") || name.equals("name")) {
                    key = value.toLowerCase();
                } else if (name.equals("content")) {
                    // Html.fromHtml turns entities such as &amp; into their characters before the
                    // value is trimmed.
                    content = Html.fromHtml(value).toString().trim();
                }
            }
            if (key == null || content == null) {
                continue;
            }
            // When a key repeats, a later tag overwrites the earlier one; the plain description
            // likewise keeps the last one found.
            if (key.equals("og:title")) {
                link.setTitle(content);
            } else if (key.equals("og:description")) {
                link.setDescription(content);
            } else if (key.equals("og:image")) {
                link.setImage(resolve(url, content));
            } else if (key.equals("og:url")) {
                link.setUrl(resolve(url, content));
            } else if (key.equals("description")) {
                description = content;
            }
        }
        Matcher titleMatcher = TITLE.matcher(html);
        if (titleMatcher.find()) {
            title = Html.fromHtml(titleMatcher.group(1)).toString().trim();
        }
        // An Open Graph title always beats the title element; the fallback is still null when the
        // page has neither.
        if (link.getTitle() == null) {
            link.setTitle(title);
        }
        if (link.getDescription() == null) {
            link.setDescription(description);
        }
        // The page's own address is the last fallback when no og:url was found.
        if (link.getUrl() == null && url != null) {
            link.setUrl(url.toString());
        }
        return link;
    }

    /** A relative address on the page, made absolute against the page's own. */
    private static String resolve(URL base, String address) {
        if (base == null) {
            return address;
        }
        try {
            // Relative paths resolve against the page: for a page at /x/page on some host,
            // img/p.png becomes /x/img/p.png on that host.
            return new URL(base, address).toString();
        } catch (MalformedURLException e) {
            // An address that can't be resolved is kept as written rather than dropped.
            return address;
        }
    }
}
