// Stand-in for ExoPlayer r1, which no registry here serves: it decodes and draws nothing.
package com.google.android.exoplayer.dash.mpd;

import android.util.Base64;

import com.google.android.exoplayer.chunk.Format;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a DASH manifest: its duration, and each adaptation set with its type, ContentProtection
 * (init data from cenc:pssh) and representations with their BaseURL.
 */
public class MediaPresentationDescriptionParser {
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?");

    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        Element mpd;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            mpd = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Not a DASH manifest: " + connectionUrl, e);
        }
        if (!"MPD".equals(mpd.getLocalName())) {
            throw new IOException("Not a DASH manifest: " + connectionUrl);
        }
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        // Sets are collected from anywhere under the root, so Period boundaries are lost and every
        // set lands in one list; ExoPlayer's parser keeps them per Period.
        for (Element set : children(mpd, "AdaptationSet")) {
            String mimeType = set.getAttribute("mimeType");
            String contentType = set.getAttribute("contentType");
            String kind = contentType.isEmpty() ? mimeType.split("/")[0] : contentType;
            int type = kind.equals("video") ? AdaptationSet.TYPE_VIDEO : kind.equals("audio") ? AdaptationSet.TYPE_AUDIO
                    : kind.equals("text") ? AdaptationSet.TYPE_TEXT : AdaptationSet.TYPE_UNKNOWN;
            List<ContentProtection> protections = new ArrayList<>();
            for (Element protection : children(set, "ContentProtection")) {
                List<Element> pssh = children(protection, "pssh");
                byte[] data = pssh.isEmpty() ? null : Base64.decode(pssh.get(0).getTextContent().trim(), Base64.DEFAULT);
                protections.add(new ContentProtection(protection.getAttribute("schemeIdUri"), data));
            }
            List<Representation> representations = new ArrayList<>();
            for (Element representation : children(set, "Representation")) {
                String ownMimeType = representation.getAttribute("mimeType");
                Format format = new Format(representation.getAttribute("id"), ownMimeType.isEmpty() ? mimeType : ownMimeType,
                        number(representation, "width"), number(representation, "height"),
                        number(representation, "frameRate"), number(representation, "bandwidth"), set.getAttribute("lang"));
                // Only the Representation's own first BaseURL counts, and no SegmentBase,
                // SegmentList or SegmentTemplate is read; ExoPlayer also resolves BaseURL from the
                // MPD, Period and AdaptationSet levels.
                List<Element> baseUrl = children(representation, "BaseURL");
                String url = baseUrl.isEmpty() ? connectionUrl
                        : new URL(new URL(connectionUrl), baseUrl.get(0).getTextContent().trim()).toString();
                representations.add(new Representation(format, url));
            }
            adaptationSets.add(new AdaptationSet(type, representations, protections));
        }
        return new MediaPresentationDescription(parseDuration(mpd.getAttribute("mediaPresentationDuration")), adaptationSets);
    }

    private static List<Element> children(Element parent, String localName) {
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static int number(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        return value.isEmpty() ? -1 : Integer.parseInt(value);
    }

    /**
     * Only hours, minutes and seconds are read, and any other form gives 0; ExoPlayer parses the
     * full xs:duration form, days included.
     */
    private static long parseDuration(String value) {
        Matcher matcher = DURATION.matcher(value);
        if (!matcher.matches()) {
            return 0;
        }
        long seconds = 0;
        if (matcher.group(1) != null) {
            seconds += Long.parseLong(matcher.group(1)) * 3600;
        }
        if (matcher.group(2) != null) {
            seconds += Long.parseLong(matcher.group(2)) * 60;
        }
        double fraction = matcher.group(3) == null ? 0 : Double.parseDouble(matcher.group(3));
        return seconds * 1000 + (long) (fraction * 1000);
    }
}
